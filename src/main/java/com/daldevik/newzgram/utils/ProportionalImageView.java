/*
 * Image view whose height follows the drawable's aspect ratio once the width is known; with no
 * drawable it measures like a plain ImageView.
 */
package com.daldevik.newzgram.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProportionalImageView extends ImageView {

    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProportionalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     *
     * Set the view's size proportional to the drawable's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        else {
            // Only the width spec's size is used, whatever its mode, and the height spec is
            // ignored.
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            final int diw = drawable.getIntrinsicWidth();
            final int dih = drawable.getIntrinsicHeight();
            // Integer math truncates: a width of 1080 with a 400 by 300 drawable gives 1080 * 300
            // / 400 = 810.
            final int height = width * dih / diw;
            setMeasuredDimension(width, height);
        }
    }
}
