/*
 * Builds styled text in two steps. append collects plain text and records where each span-carrying
 * piece starts. build then copies the text into a new SpannableStringBuilder and applies the
 * recorded spans, so each build call shares the same span objects.
 */
package com.daldevik.newzgram.utils;

import android.text.ParcelableSpan;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

public class SimpleSpanBuilder {

    /* State collected during the build process */
    private StringBuilder stringBuilder = new StringBuilder();
    private List<SpanSection> spanSections = new ArrayList<>();

    public SimpleSpanBuilder append(String text, ParcelableSpan... spans) {
        // Only text given spans gets a section, and its start is the length before appending;
        // after "Hi ", a bold "Bob" starts at 3.
        if (spans != null && spans.length > 0)
            spanSections.add(new SpanSection(text, stringBuilder.length(), spans));
        stringBuilder.append(text);

        return this;
    }

    public SpannableStringBuilder build() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(this.stringBuilder.toString());

        for (SpanSection spanSection : spanSections) {
            spanSection.apply(stringBuilder);
        }

        return stringBuilder;
    }

    public String toString() {
        // Returns the plain text without spans.
        return stringBuilder.toString();
    }

    private class SpanSection {
        private final ParcelableSpan[] spans;
        private final String text;
        private final int startIndex;

        public SpanSection(String text, int startIndex, ParcelableSpan... spans) {
            this.spans = spans;
            this.text = text;
            this.startIndex = startIndex;
        }

        public void apply(SpannableStringBuilder stringBuilder) {
            if (stringBuilder == null) {
                return;
            }
            for (ParcelableSpan span : spans) {
                // Each span runs from start to start plus length, which is 3 to 6 for "Bob";
                // INCLUSIVE_EXCLUSIVE extends it over text inserted at its start but not at its
                // end.
                stringBuilder.setSpan(span, startIndex, startIndex + text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
