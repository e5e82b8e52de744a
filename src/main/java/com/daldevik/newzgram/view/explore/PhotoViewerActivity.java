/*
 * Shows post media full screen. When the intent carries a non-empty image_url, that single image
 * is loaded with Glide into an ImageView. Otherwise the post, passed as JSON, supplies a pager
 * with one zoomable fragment per media item. The pager opens at the given position, shows that
 * page's caption, and tapping it toggles the caption. While the pager scrolls, the previous page's
 * fragment is told it is hidden, the current one that it is visible, and the caption follows the
 * current page.
 */
package com.daldevik.newzgram.view.explore;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldevik.client.ApiClient;
import com.daldevik.client.model.PostOutput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.adapters.MediaViewPagerAdapter;
import com.daldevik.newzgram.presenter.explore.MediaViewerFragment;
import com.daldevik.newzgram.presenter.explore.ZoomMediaViewerFragment;
import com.daldevik.newzgram.view.common.BaseActivity;

import me.relex.circleindicator.CircleIndicator;

public class PhotoViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager vpPostMedia;
    private RelativeLayout rootContainer;
    private MediaViewPagerAdapter viewPagerAdapter;
    private CircleIndicator indicator;
    /**
     * Starting page from the "position" extra; it is -1 when the extra is absent.
     */
    private int position;
    private PostOutput postOutput;
    private TextView etCaption;
    /**
     * The page last reported visible, used to tell that fragment it is now hidden; it starts at 0.
     */
    private int mPreviousPos;
    private String imageUrl = null;
    private ImageView imageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_viewer);
        clearLightStatusBar();
        if (getIntent() != null) {
            position = getIntent().getIntExtra("position", -1);
            // The post arrives as a JSON string and is parsed with the Gson instance from
            // ApiClient.
            postOutput = ApiClient.createGson().fromJson(getIntent().getStringExtra("post_output"), PostOutput.class);
            imageUrl = getIntent().getStringExtra("image_url");
        }
        etCaption = findViewById(R.id.etCaption);
        vpPostMedia = findViewById(R.id.vpPostMedia);
        indicator = findViewById(R.id.indicator);
        imageView = findViewById(R.id.ivFullImage);


        // A non-empty image_url takes priority, and the pager is hidden. A null or empty URL falls
        // through to the post's media.
        if (imageUrl != null && !imageUrl.equals("")) {
            imageView.setVisibility(View.VISIBLE);
            vpPostMedia.setVisibility(View.GONE);
            Glide.with(this)
                    .load(imageUrl)
                    .into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
            vpPostMedia.setVisibility(View.VISIBLE);
            if (postOutput.getMedia() != null) {
                viewPagerAdapter = new MediaViewPagerAdapter(getSupportFragmentManager(), postOutput.getMedia());
                for (int i = 0; i < postOutput.getMedia().size(); i++) {
                    // Each fragment gets its media item's id, URL and media type, and the adapter
                    // receives the post title with each one.
                    viewPagerAdapter.addFragment(ZoomMediaViewerFragment.newInstance(postOutput.getMedia().get(i).getId(), postOutput.getMedia().get(i).getUrl(), postOutput.getMedia().get(i).getMediaType()), postOutput.getTitle());
                }
            }
            // With no media the adapter was never created, and null is set here.
            vpPostMedia.setAdapter(viewPagerAdapter);
            indicator.setViewPager(vpPostMedia);

            vpPostMedia.addOnPageChangeListener(this);
            vpPostMedia.setCurrentItem(position);
            vpPostMedia.setOffscreenPageLimit(0);
            rootContainer = findViewById(R.id.rootContainer);
            // A tap on the pager shows the caption if it is hidden and hides it otherwise.
            vpPostMedia.setOnClickListener(view -> {
                if (etCaption.getVisibility() == View.GONE)
                    etCaption.setVisibility(View.VISIBLE);
                else etCaption.setVisibility(View.GONE);

            });
            // Sets the caption for the starting page, using an empty string when that media item
            // has none. A post without media has no pages and no caption.
            if (postOutput.getMedia() != null) etCaption.setText(!TextUtils.isEmpty(postOutput.getMedia().get(position).getCaption()) && postOutput.getMedia().get(position).getCaption() != null ? postOutput.getMedia().get(position).getCaption() : "");
        }

    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // Casts fail unless the pages are MediaViewerFragment instances; any exception is printed
        // so scrolling goes on.
        try {
            ((MediaViewerFragment) viewPagerAdapter.getItem(mPreviousPos)).imHiddenNow();
            ((MediaViewerFragment) viewPagerAdapter.getItem(i)).imVisibleNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recorded after both calls, so the next scroll event hides this page.
        mPreviousPos = i;

        // The caption follows the page index reported by the scroll, with an empty string when
        // that item has no caption.
        etCaption.setText(!TextUtils.isEmpty(postOutput.getMedia().get(i).getCaption()) && postOutput.getMedia().get(i).getCaption() != null ? postOutput.getMedia().get(i).getCaption() : "");
    }


    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
