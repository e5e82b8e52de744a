// Stand-in for SocialView's SocialAutoCompleteTextView: an AutoCompleteTextView that, while the user types a #hashtag
// or @mention word, calls the hashtag or mention text-changed listener with the word (without its # or @), offers the
// items of the hashtag or mention adapter through the adapter's own Filter (the listener's search fills them), and
// replaces the word with the chosen one (as that Filter converts it). With hyperlinks enabled, URLs in the text are links whose taps
// go to the hyperlink click listener.
package com.hendraanggrian.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;

import java.util.regex.Matcher;

public class SocialAutoCompleteTextView extends MultiAutoCompleteTextView {
    /** A listener given the view and a text: the word typed after # or @, or the tapped URL. */
    public interface OnTextListener {
        Object invoke(SocialAutoCompleteTextView view, String text);
    }

    private ArrayAdapter<?> mentions, hashtags;
    private OnTextListener mentionListener, hashtagListener, hyperlinkListener;
    private boolean hyperlinkEnabled;

    public SocialAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
        setTokenizer(new Tokenizer() {
            @Override
            public int findTokenStart(CharSequence text, int cursor) {
                int start = wordStart(text, cursor);
                return start >= 0 ? start : cursor;
            }

            @Override
            public int findTokenEnd(CharSequence text, int cursor) {
                int end = cursor;
                while (end < text.length() && isWordChar(text.charAt(end))) {
                    end++;
                }
                return end;
            }

            @Override
            public CharSequence terminateToken(CharSequence text) {
                return text + " ";
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int end = getSelectionEnd();
                int start = wordStart(s, end);
                OnTextListener listener = start <= 0 ? null : s.charAt(start - 1) == '#' ? hashtagListener : mentionListener;
                if (listener != null && end > start) {
                    listener.invoke(SocialAutoCompleteTextView.this, s.subSequence(start, end).toString());
                }
                markHyperlinks(s);
            }
        });
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '.';
    }

    /** Where the #/@ word ending at cursor starts (just after its symbol), or -1 when the cursor is in no such word. */
    private static int wordStart(CharSequence text, int cursor) {
        int start = cursor;
        while (start > 0 && isWordChar(text.charAt(start - 1))) {
            start--;
        }
        return start > 0 && (text.charAt(start - 1) == '#' || text.charAt(start - 1) == '@') ? start : -1;
    }

    public void setMentionAdapter(ArrayAdapter<?> adapter) {
        mentions = adapter;
        if (getAdapter() == null) {
            setAdapter(mentions);
        }
    }

    public void setHashtagAdapter(ArrayAdapter<?> adapter) {
        hashtags = adapter;
        if (getAdapter() == null) {
            setAdapter(hashtags);
        }
    }

    public void setMentionTextChangedListener(OnTextListener listener) {
        mentionListener = listener;
    }

    public void setHashtagTextChangedListener(OnTextListener listener) {
        hashtagListener = listener;
    }

    public void setOnHyperlinkClickListener(OnTextListener listener) {
        hyperlinkListener = listener;
    }

    public void setHyperlinkEnabled(boolean enabled) {
        hyperlinkEnabled = enabled;
        markHyperlinks(getText());
    }

    /** Offers the suggestions of the kind of word being typed. */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        int start = wordStart(text, getSelectionEnd());
        ArrayAdapter<?> wanted = start <= 0 ? null : text.charAt(start - 1) == '#' ? hashtags : mentions;
        if (wanted != null && getAdapter() != wanted) {
            setAdapter(wanted);
        }
        super.performFiltering(text, keyCode);
    }

    private void markHyperlinks(Editable text) {
        for (Hyperlink span : text.getSpans(0, text.length(), Hyperlink.class)) {
            text.removeSpan(span);
        }
        if (hyperlinkEnabled) {
            Matcher matcher = Patterns.WEB_URL.matcher(text);
            while (matcher.find()) {
                text.setSpan(new Hyperlink(matcher.group()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getLayout() != null) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            for (Hyperlink span : getText().getSpans(offset, offset, Hyperlink.class)) {
                span.onClick(this);
            }
        }
        return super.onTouchEvent(event);
    }

    private class Hyperlink extends ClickableSpan {
        private final String url;

        Hyperlink(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if (hyperlinkListener != null) {
                hyperlinkListener.invoke(SocialAutoCompleteTextView.this, url);
            }
        }
    }
}
