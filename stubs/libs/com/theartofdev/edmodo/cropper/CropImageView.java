// Stand-in for Android-Image-Cropper's CropImageView: a small working cropper. It shows the image loaded from a Uri
// with a crop window (kept at the aspect ratio asked, if any) that a drag moves or, from a corner, resizes; each move
// is reported to the overlay listener, and getCroppedImageAsync() delivers the cropped Bitmap to the complete-listener.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint();
    private final Rect window = new Rect();
    private Bitmap bitmap;
    private int aspectX, aspectY;
    private float lastX, lastY;
    private int corner = -1;
    private OnSetCropOverlayMovedListener overlayMovedListener;
    private OnCropImageCompleteListener completeListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    /**
     * Unlike the library, which loads in the background, this decodes the image at full size on
     * the main thread with no EXIF rotation; a failed load only logs and leaves no image.
     */
    public void setImageUriAsync(Uri uri) {
        handler.post(() -> {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                Log.e("CropImageView", "cannot load " + uri, e);
                bitmap = null;
            }
            setImageBitmap(bitmap);
            resetWindow();
        });
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        resetWindow();
    }

    /** The largest window at the aspect ratio that fits the image, shrunk to 80% and centred. */
    private void resetWindow() {
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if (w * aspectY > h * aspectX) {
                w = h * aspectX / aspectY;
            } else {
                h = w * aspectY / aspectX;
            }
        }
        w = Math.max(1, w * 4 / 5);
        h = Math.max(1, h * 4 / 5);
        int left = (bitmap.getWidth() - w) / 2, top = (bitmap.getHeight() - h) / 2;
        window.set(left, top, left + w, top + h);
        invalidate();
    }

    public void setOnSetCropOverlayMovedListener(OnSetCropOverlayMovedListener listener) {
        overlayMovedListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        completeListener = listener;
    }

    /**
     * The crop runs on the calling thread and only its delivery is posted, whereas the library
     * crops in the background and can report an error; here a missing image or empty window gives
     * a result whose bitmap is null.
     */
    public void getCroppedImageAsync() {
        Bitmap cropped = bitmap == null || window.isEmpty() ? null
                : Bitmap.createBitmap(bitmap, window.left, window.top, window.width(), window.height());
        handler.post(() -> {
            if (completeListener != null) {
                completeListener.onCropImageComplete(this, new CropResult(cropped));
            }
        });
    }

    /** Maps a point in view coordinates to image coordinates. */
    private float[] toImage(float x, float y) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {x - getPaddingLeft(), y - getPaddingTop()};
        inverse.mapPoints(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        float[] p = toImage(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = Math.max(window.width(), window.height()) / 5f;
                int[] xs = {window.left, window.right, window.left, window.right};
                int[] ys = {window.top, window.top, window.bottom, window.bottom};
                corner = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(p[0] - xs[i]) < slop && Math.abs(p[1] - ys[i]) < slop) {
                        corner = i;
                    }
                }
                lastX = p[0];
                lastY = p[1];
                return true;
            // Only the window's body and its four corners respond to drags; the library also
            // resizes from the edges.
            case MotionEvent.ACTION_MOVE:
                if (corner < 0) {
                    int dx = Math.round(p[0] - lastX), dy = Math.round(p[1] - lastY);
                    dx = Math.max(-window.left, Math.min(bitmap.getWidth() - window.right, dx));
                    dy = Math.max(-window.top, Math.min(bitmap.getHeight() - window.bottom, dy));
                    window.offset(dx, dy);
                    lastX += dx;
                    lastY += dy;
                } else {
                    resizeTo(p[0], p[1]);
                }
                invalidate();
                if (overlayMovedListener != null) {
                    overlayMovedListener.onCropOverlayMoved(new Rect(window));
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the dragged corner to (x, y), the opposite corner staying put, within the image and the aspect ratio. */
    private void resizeTo(float x, float y) {
        int fixedX = corner % 2 == 0 ? window.right : window.left;
        int fixedY = corner < 2 ? window.bottom : window.top;
        int maxW = corner % 2 == 0 ? fixedX : bitmap.getWidth() - fixedX;
        int maxH = corner < 2 ? fixedY : bitmap.getHeight() - fixedY;
        int w = Math.max(1, Math.min(maxW, Math.round(Math.abs(x - fixedX))));
        int h = Math.max(1, Math.min(maxH, Math.round(Math.abs(y - fixedY))));
        if (aspectX > 0 && aspectY > 0) {
            h = w * aspectY / aspectX;
            if (h > maxH) {
                h = maxH;
                w = h * aspectX / aspectY;
            }
            w = Math.max(1, w);
            h = Math.max(1, h);
        }
        window.set(corner % 2 == 0 ? fixedX - w : fixedX, corner < 2 ? fixedY - h : fixedY,
                corner % 2 == 0 ? fixedX : fixedX + w, corner < 2 ? fixedY : fixedY + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !window.isEmpty()) {
            RectF shown = new RectF(window);
            getImageMatrix().mapRect(shown);
            shown.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(shown, paint);
        }
    }

    public interface OnSetCropOverlayMovedListener {
        void onCropOverlayMoved(Rect rect);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
