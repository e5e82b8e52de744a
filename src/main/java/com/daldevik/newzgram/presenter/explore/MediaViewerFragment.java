/*
 * Shows one media item by its type code: 0 loads an image with Glide and scales it to the view's
 * measured width, and 1 shows an ExoPlayer video view with play/pause and mute buttons. onCreate
 * reads the arguments from newInstance, and onViewCreated binds the views and sets the
 * type-specific visibility. For videos the player is built in onResume and released in onPause, so
 * the player field is non-null only between those two calls. The host calls imVisibleNow and
 * imHiddenNow to start or pause playback, which needs that resumed window. A player listener keeps
 * the buffering spinner and the play/pause icon in step with the player's state.
 */
package com.daldevik.newzgram.presenter.explore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.FacebookSdk;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.daldevik.client.model.UserPreferencesOutput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.common.BaseFragment;

public class MediaViewerFragment extends BaseFragment {

    /**
     * Bundle keys that newInstance writes and onCreate reads back; both sides must use the same
     * string for a value to survive.
     */
    private static String MEDIA_ID = "media_id";
    private static String MEDIA_URL = "media_url";
    private static String WIDTH_PX = "widthpx";
    private static String HEIGHT_PX = "heightpx";
    private static String MEDIA_TYPE = "media_type";
    private static String CAPTION = "caption";
    private int mediaId;
    private String url;
    private int width;
    private int height;
    private int mediaType;
    private String caption;
    private RelativeLayout rootContainer;
    private ImageView ivMedia;
    private TextView etCaption;
    private SimpleExoPlayerView simpleExoPlayerView;
    /**
     * Set in initializePlayer and cleared in releasePlayer, so it is null for images and whenever
     * the fragment is paused; the click handlers and imVisibleNow/imHiddenNow dereference it
     * directly.
     */
    private SimpleExoPlayer player;
    private ImageView ivPlayPause;
    private ImageView ivVolumn;
    private DefaultTrackSelector trackSelector;
    private ProgressBar progressBar;
    /**
     * Loaded in onViewCreated; its autoplay flag decides whether imVisibleNow starts playback.
     */
    private UserPreferencesOutput userPreferencesOutput;

    public MediaViewerFragment() {
        // Required empty public constructor
    }

    /**
     * mediaType 0 means image and 1 means video; any other value leaves the layout's visibility
     * untouched and never creates a player.
     */
    public static MediaViewerFragment newInstance(int mediaId, String url, int mediaType) {
        MediaViewerFragment fragment = new MediaViewerFragment();
        Bundle args = new Bundle();
        args.putInt(MEDIA_ID, mediaId);
        args.putString(MEDIA_URL, url);
        args.putInt(MEDIA_TYPE, mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its Java default, so mediaType is 0 and the image
        // branch runs with a null url.
        if (getArguments() != null) {
            mediaId = getArguments().getInt(MEDIA_ID);
            url = getArguments().getString(MEDIA_URL);
            // newInstance never stores width, height or caption, so these read back as 0 and null
            // through the Bundle defaults.
            width = getArguments().getInt(WIDTH_PX);
            height = getArguments().getInt(HEIGHT_PX);
            mediaType = getArguments().getInt(MEDIA_TYPE);
            caption = getArguments().getString(CAPTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_view_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivMedia = view.findViewById(R.id.media);
        etCaption = view.findViewById(R.id.etCaption);
        simpleExoPlayerView = view.findViewById(R.id.player);
        ivPlayPause = view.findViewById(R.id.ivPlayPause);
        ivVolumn = view.findViewById(R.id.ivVolumn);
        progressBar = view.findViewById(R.id.progressBar);
        // Read once per view creation, so a changed autoplay setting takes effect only when the
        // view is recreated.
        userPreferencesOutput = SharedPrefencesHelper.getInstance(getActivity()).loadUserSettings();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Only the views the type needs are shown; for video the player itself is attached later,
        // in onResume.
        switch (mediaType) {
            case 0:
                ivMedia.setVisibility(View.VISIBLE);
                simpleExoPlayerView.setVisibility(View.GONE);
                ivPlayPause.setVisibility(View.GONE);
                ivVolumn.setVisibility(View.GONE);
                // With the application context, Glide does not tie this request to the fragment's
                // lifecycle; the bitmap target lets the code resize the image before showing it.
                Glide.with(FacebookSdk.getApplicationContext()).asBitmap().load(url)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                // The view's width is known only after layout; before that it
                                // measures 0, and the bitmap is then shown unscaled.
                                int targetWidth = ivMedia.getMeasuredWidth();
                                int sourceWidth = bitmap.getWidth();

                                if (sourceWidth > 0) {
                                    // Keeps the aspect ratio at the view's width: an 800x600
                                    // bitmap in a 1080-pixel-wide view gives 1080 * 600 / 800 =
                                    // 810 pixels high. The check above avoids dividing by zero.
                                    int newHeight = (targetWidth * bitmap.getHeight()) / sourceWidth;

                                    if (targetWidth > 0 && newHeight > 0) {
                                        // The false filter flag picks nearest-neighbour sampling,
                                        // which is faster but can look blocky when enlarging.
                                        bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, newHeight, false);
                                    }
                                }
                                ivMedia.setImageBitmap(bitmap);
                            }
                        });
                break;
            case 1:
                ivMedia.setVisibility(View.GONE);
                simpleExoPlayerView.setVisibility(View.VISIBLE);
                ivPlayPause.setVisibility(View.VISIBLE);
                ivVolumn.setVisibility(View.VISIBLE);
                break;
        }
        rootContainer = view.findViewById(R.id.rlContainer);

        // Toggles playWhenReady and swaps the icon to match, so the icon always shows the action
        // the next tap will take.
        ivPlayPause.setOnClickListener(view1 -> {
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
                ivPlayPause.setImageResource(R.drawable.ic_play_video);

            } else {
                player.setPlayWhenReady(true);
                ivPlayPause.setImageResource(R.drawable.ic_pause_video);

            }
        });

        ivVolumn.setOnClickListener(view1 -> {
            // The player starts muted and only this handler changes the volume, so it is either 0
            // or 1 here.
            if (player.getVolume() == 0) {
                player.setVolume(1);
                ivVolumn.setImageResource(R.drawable.volume_on);
            } else {
                player.setVolume(0);
                ivVolumn.setImageResource(R.drawable.volume_off);
            }
        });
    }

    /**
     * Builds a fresh player for url on each call, so after a pause and resume the video restarts
     * from the beginning, muted again. One bandwidth meter feeds both the adaptive track selection
     * and the data source, so measured throughput guides which track is chosen.
     */
    private void initializePlayer() {

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The user agent built from the app name is sent with each HTTP request for the media.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, Util
                .getUserAgent(getContext(), getString(R.string.app_name)), bandwidthMeter);

        // The two nulls are the event handler and the load listener, so this source reports no
        // load events of its own.
        ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);
        player.prepare(videoSource);

        if (simpleExoPlayerView != null) {
            simpleExoPlayerView.setPlayer(player);
        }

        /**
         * Mute audio initially
         */
        player.setVolume(0);

        // A newly created ExoPlayer has playWhenReady false, so the play icon normally shows until
        // a tap or imVisibleNow starts playback.
        if (player.getPlayWhenReady()) {
            ivPlayPause.setImageResource(R.drawable.ic_pause_video);
        } else {
            ivPlayPause.setImageResource(R.drawable.ic_play_video);
        }

        com.google.android.exoplayer2.Player.EventListener listener = new com.google.android.exoplayer2.Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Rewinding and pausing lets one tap replay the video.
                if (playbackState == Player.STATE_ENDED) {
                    player.seekTo(0);
                    player.setPlayWhenReady(false);
                    ivPlayPause.setImageResource(R.drawable.ic_play_video);

                }
                // The spinner replaces the play button, and every
                // other state restores the button.
                if (playbackState == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                    ivPlayPause.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    ivPlayPause.setVisibility(View.VISIBLE);

                }
                // The icon is synced here because playWhenReady may have
                // been changed outside the button.
                if (playbackState == Player.STATE_READY) {
                    if (playWhenReady) {
                        ivPlayPause.setImageResource(R.drawable.ic_pause_video);
                    } else {
                        ivPlayPause.setImageResource(R.drawable.ic_play_video);
                    }
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        };
        player.addListener(listener);

    }

    /**
     * Releasing frees the decoders and network connections. The view is then detached so it keeps
     * no released instance, and nulling player lets the next onResume build a new one.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
            simpleExoPlayerView.setPlayer(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only videos need a player; the null check stops a repeated resume from creating a second
        // one.
        switch (mediaType) {
            case 1:
                if (player == null) {
                    initializePlayer();
                }
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Releasing on pause frees the player as soon as the page loses focus; the next onResume
        // creates it again.
        switch (mediaType) {
            case 1:
                if (player != null) {
                    releasePlayer();
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Requires a resumed video page, since player is null otherwise. A page out of view pauses,
     * whatever the autoplay setting.
     */
    public void imHiddenNow() {
        if (userPreferencesOutput.getAutoplayVideo()) {
            player.setPlayWhenReady(false);
        } else {
            player.setPlayWhenReady(false);
        }
    }

    public void imVisibleNow() {
        // With autoplay on, the video starts as soon as the page comes into view; otherwise it
        // stays paused until the play button is tapped.
        if (userPreferencesOutput.getAutoplayVideo()) {
            player.setPlayWhenReady(true);
        } else {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
