// Stand-in for CameraView (a camera device): a View that keeps facing, flash, session type and video settings as set;
// capturePicture() hands the listeners a small solid JPEG, and startCapturingVideo(file)/stopCapturingVideo() (or the
// max duration running out) write a small MP4 stub to that file and hand it back. Results arrive on the main thread.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraView extends FrameLayout {
    /** An ISO base media "ftyp" box: the head of an MP4 file. */
    private static final byte[] MP4_HEAD = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private final List<CameraListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable maxDurationReached = this::stopCapturingVideo;
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;
    private SessionType sessionType = SessionType.PICTURE;
    private VideoQuality videoQuality = VideoQuality.MAX_480P;
    private int videoMaxDuration;
    private File videoFile;
    private boolean started;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    /**
     * Unlike the library, no camera is opened: start() just posts onCameraOpened with an empty
     * options object, once until stop().
     */
    public void start() {
        if (!started) {
            started = true;
            CameraOptions options = new CameraOptions();
            handler.post(() -> {
                for (CameraListener listener : listeners) {
                    listener.onCameraOpened(options);
                }
            });
        }
    }

    public void stop() {
        stopCapturingVideo();
        started = false;
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    /**
     * No frame is captured: the JPEG is a plain 64x48 image of one colour, which depends only on
     * the facing.
     */
    public void capturePicture() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(facing == Facing.BACK ? Color.rgb(70, 110, 160) : Color.rgb(160, 110, 70));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        bitmap.recycle();
        byte[] data = jpeg.toByteArray();
        handler.post(() -> {
            for (CameraListener listener : listeners) {
                listener.onPictureTaken(data);
            }
        });
    }

    public void startCapturingVideo(File file) {
        videoFile = file;
        scheduleMaxDuration();
    }

    public void stopCapturingVideo() {
        File file = videoFile;
        if (file == null) {
            return;
        }
        videoFile = null;
        handler.removeCallbacks(maxDurationReached);
        // Only a 24-byte ftyp header is written, so the file holds no playable video.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(MP4_HEAD);
        } catch (IOException e) {
            Log.e("CameraView", "cannot write " + file, e);
            return;
        }
        handler.post(() -> {
            for (CameraListener listener : listeners) {
                listener.onVideoTaken(file);
            }
        });
    }

    public void setVideoMaxDuration(int videoMaxDurationMillis) {
        videoMaxDuration = videoMaxDurationMillis;
        scheduleMaxDuration();
    }

    private void scheduleMaxDuration() {
        handler.removeCallbacks(maxDurationReached);
        if (videoFile != null && videoMaxDuration > 0) {
            handler.postDelayed(maxDurationReached, videoMaxDuration);
        }
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public Facing getFacing() {
        return facing;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    /**
     * Flash and video quality are only stored here; the library applies them to the camera.
     */
    public void setFlash(Flash flash) {
        this.flash = flash;
    }
}
