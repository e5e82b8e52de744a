/*
 * Shows one image filling the screen from the "imagePath" extra, loaded with Glide, scaled to fit
 * inside the view and showing black until it loads.
 */
package com.daldevik.newzgram.view.profile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daldevik.newzgram.R;

public class ZoomProfilePictureActivity extends AppCompatActivity {

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_profile_picture);

        imageView = findViewById(R.id.ivZoomProfilePicture_UserProfileImage);
        // A missing extra yields null, which is passed to Glide as is.
        String imagePath = getIntent().getStringExtra("imagePath");
        Glide.with(ZoomProfilePictureActivity.this)
                .load(imagePath)
                .apply(RequestOptions.centerInsideTransform().placeholder(R.color.black))
                .into(imageView);
    }
}
