/*
 * Shows the image whose path comes in the "ImageUrl" extra, lets the user pick a square crop
 * region, and writes the cropped bitmap back over that same file as a JPEG. onCreate loads the
 * image and locks the crop to 1:1. Moving the crop overlay sets cropImage, and the Done toolbar
 * action asks the view for the cropped bitmap only after that. saveCroppedImage compresses the
 * bitmap on an IO thread, then on the main thread it either returns RESULT_OK with the
 * scheme-prefixed path in the "url" extra or shows an error toast.
 */
package com.daldevik.newzgram.view.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.daldevik.newzgram.R;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.view.common.BaseActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropProfileImageActivity extends BaseActivity {

    private CropImageView cropImageView;
    private String url;
    /**
     * Target of the JPEG write: the same path as url without the scheme.
     */
    private File file;
    /**
     * Stays false until the user drags the crop overlay, and the Done action ignores taps while it
     * is false.
     */
    private boolean cropImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_crop_profile_image);
        cropImageView = findViewById(R.id.cropImageView);

        if (getIntent() != null) {
            url = getIntent().getStringExtra("ImageUrl");
            // The File is built from the extra without its scheme, so the cropped output
            // overwrites the source image at its plain path.
            file = new File(url.replace("file://", ""));
            if (!url.contains("file://")) {
                url = "file://" + url;
            }
            cropImageView.setImageUriAsync(Uri.parse(url));
            // A fixed 1:1 ratio keeps the crop square.
            cropImageView.setAspectRatio(1, 1);
            setToolbar();
        }

        cropImageView.setOnSetCropOverlayMovedListener(new CropImageView.OnSetCropOverlayMovedListener() {
            @Override
            public void onCropOverlayMoved(Rect rect) {
                cropImage = true;
            }
        });
    }

    public void setToolbar() {
        hideAllToolbarButton();
        setToolbar("Crop Image");
        setToolbarTitleColor(R.color.white);
        setToolbarLeftIcon(R.drawable.left_icon, R.color.white, view -> {
            finish();
        });
        setToolbarRightText(getString(R.string.done), R.color.white, view -> {
            if (cropImage) {
                // Registering the completion listener just before getCroppedImageAsync sends the
                // result to saveCroppedImage; each tap registers the same listener again.
                cropImageView.setOnCropImageCompleteListener((cropView, result) ->
                        saveCroppedImage(result.getBitmap())
                );
                cropImageView.getCroppedImageAsync();
            }
        });
    }

    private void saveCroppedImage(Bitmap bitmap) {
        // Every outcome dismisses this progress dialog: success, a false result, a stream error or
        // a null bitmap.
        Progress.show(this, getString(R.string.cropping_image));
        if (bitmap != null) {
            Observable.just(bitmap)
                    .map(cropped -> {
                        //create a file to write bitmap data
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            // Quality 100 is the maximum JPEG quality. The boolean that compress
                            // returns is not read, so success depends only on opening and closing
                            // the stream.
                            cropped.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        } catch (FileNotFoundException e) {
                            // When the file cannot be opened, fos stays null, so the code falls
                            // through to return false and the subscriber shows the failure toast.
                            Log.d("", "File not found: " + e.getMessage());
                        } catch (Throwable t) {
                            // Any other throwable closes the stream first and is then rethrown, so
                            // it reaches the subscriber's error handler.
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            throw t;
                        }
                        // Returns true only when the stream was opened and then closed without an
                        // IOException.
                        if (fos != null) {
                            try {
                                fos.close();
                                return true;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        if (aBoolean != null && aBoolean) {
                            Toast.makeText(this, "Image Cropped and Saved Successfully.", Toast.LENGTH_SHORT).show();
                            Progress.dismiss();
                            // Reuses the launching intent as the result, so the caller receives
                            // its original extras plus "url".
                            Intent intent = getIntent();
                            intent.putExtra("url", url);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Progress.dismiss();
                            Toast.makeText(this, "Unable to crop image.", Toast.LENGTH_SHORT).show();
                        }
                    }, throwable -> {
                        Progress.dismiss();
                        Toast.makeText(this, "Unable to crop image.", Toast.LENGTH_SHORT).show();
                        throwable.printStackTrace();
                    });

        } else {
            Progress.dismiss();
            Toast.makeText(this, "Unable to crop image.", Toast.LENGTH_SHORT).show();
        }
    }
}
