/*
 * Shows a swipeable, zoomable full-screen gallery of message images. The images arrive as a JSON
 * list in the "imagesList" intent extra, which is parsed into MessageOutput objects with the
 * client's Gson. The list goes to a nested pager adapter that builds one PhotoView per page and
 * loads each item's document URL into it with Glide. The pager then opens at the index given in
 * the "position" extra.
 */
package com.daldevik.newzgram.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.daldevik.client.ApiClient;
import com.daldevik.client.model.MessageOutput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.view.common.BaseActivity;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class PhotoZoomActivity extends BaseActivity {
    protected List<MessageOutput> images;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearLightStatusBar();
        setContentView(R.layout.activity_photo_zoom);

        ViewPager viewPager = findViewById(R.id.view_pager);
        // The default of -1 is used when the caller sends no "position" extra.
        position = getIntent().getIntExtra("position", -1);
        String imagesList = getIntent().getStringExtra("imagesList");
        JsonReader reader = new JsonReader(new StringReader(imagesList));
        // Lenient mode lets the reader accept JSON that a strict reader would reject.
        reader.setLenient(true);
        images = ApiClient.createGson().fromJson(reader, new TypeToken<List<MessageOutput>>() {}.getType());
        MediaPagerAdapter adapter = new MediaPagerAdapter(this, images);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
    }

    static class MediaPagerAdapter extends PagerAdapter {

        private List<MessageOutput> images = new ArrayList<>();
        private Context context;

        MediaPagerAdapter(Context context, List<MessageOutput> images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page gets a new PhotoView, with no recycling between pages, so destroyItem has
            // to remove the view again.
            PhotoView photoView = new PhotoView(container.getContext());
            Glide.with(context).load((images.get(position)).getDocumentUrl()).into(photoView);

            // Both dimensions are MATCH_PARENT, so the zoomable view fills the whole pager page.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the view itself as the page key, so the key can be cast to
            // View and removed here; isViewFromObject depends on the same identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
