// Stand-in for AutoLinkTextView: a TextView that finds the #hashtags, @mentions and URLs asked for in the text given
// to setAutoLinkText, colours them (with the selected-state colour while pressed, underlined if asked) and calls
// onAutoLinkTextClick(mode, matchedText) when one is tapped. Taps elsewhere go on to the parent as usual.
package com.luseen.autolinklibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkTextView extends TextView {
    private static final String WORD = "[\\p{L}\\p{N}_]+";
    private static final Pattern HASHTAG = Pattern.compile("(?<![\\p{L}\\p{N}_#@])#" + WORD);
    private static final Pattern MENTION = Pattern.compile("(?<![\\p{L}\\p{N}_#@])@" + WORD + "(?:\\." + WORD + ")*");

    private final Set<AutoLinkMode> modes = EnumSet.noneOf(AutoLinkMode.class);
    private int hashtagColor = Color.BLUE, mentionColor = Color.BLUE, urlColor = Color.BLUE;
    private Integer selectedColor;
    private boolean underline;
    private AutoLinkOnClickListener listener;
    private LinkSpan pressed;

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        for (AutoLinkMode mode : autoLinkModes) {
            modes.add(mode);
        }
    }

    public void setHashtagModeColor(int color) {
        hashtagColor = color;
    }

    public void setMentionModeColor(int color) {
        mentionColor = color;
    }

    public void setUrlModeColor(int color) {
        urlColor = color;
    }

    public void setSelectedStateColor(int color) {
        selectedColor = color;
    }

    public void enableUnderLine() {
        underline = true;
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        this.listener = listener;
    }

    /** Shows the text with a link on each match; URLs are found first, so a # or @ inside a URL stays part of it. */
    public void setAutoLinkText(String text) {
        SpannableString spannable = new SpannableString(text);
        for (AutoLinkMode mode : new AutoLinkMode[]{AutoLinkMode.MODE_URL, AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_MENTION}) {
            if (!modes.contains(mode)) {
                continue;
            }
            Pattern pattern = mode == AutoLinkMode.MODE_URL ? Patterns.WEB_URL : mode == AutoLinkMode.MODE_HASHTAG ? HASHTAG : MENTION;
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                if (spannable.getSpans(matcher.start(), matcher.end(), LinkSpan.class).length == 0) {
                    spannable.setSpan(new LinkSpan(mode, matcher.group()), matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        setText(spannable);
    }

    private LinkSpan linkAt(MotionEvent event) {
        if (getLayout() == null || !(getText() instanceof Spanned)) {
            return null;
        }
        int offset = getOffsetForPosition(event.getX(), event.getY());
        LinkSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, LinkSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pressed = linkAt(event);
            invalidate();
        }
        if (pressed == null) {
            return super.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            LinkSpan span = pressed;
            pressed = null;
            invalidate();
            if (action == MotionEvent.ACTION_UP && linkAt(event) == span) {
                span.onClick(this);
            }
        }
        return true;
    }

    private class LinkSpan extends ClickableSpan {
        private final AutoLinkMode mode;
        private final String matchedText;

        LinkSpan(AutoLinkMode mode, String matchedText) {
            this.mode = mode;
            this.matchedText = matchedText;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onAutoLinkTextClick(mode, matchedText);
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(this == pressed && selectedColor != null ? selectedColor
                    : mode == AutoLinkMode.MODE_URL ? urlColor : mode == AutoLinkMode.MODE_HASHTAG ? hashtagColor : mentionColor);
            paint.setUnderlineText(underline);
        }
    }
}
