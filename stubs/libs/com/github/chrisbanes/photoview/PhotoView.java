// Stand-in for PhotoView (a zoomable ImageView): hands on to the imagezoom library's ImageViewTouch.
package com.github.chrisbanes.photoview;

import android.content.Context;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class PhotoView extends ImageViewTouch {
    public PhotoView(Context context) {
        super(context, null);
    }
}
