/*
 * Shows one image or video given by url and mediaType. onCreate reads the arguments, and
 * onViewCreated picks the views: for an image, Glide loads a bitmap, scales it to the display
 * width and hands it to the zoomable ImageViewTouch; for a video, only the player view and its
 * buttons are shown. The ExoPlayer for a video exists only between onResume, which builds it with
 * initializePlayer, and onPause, which frees it with releasePlayer. The click handlers and the
 * player listener share the player field and keep the play/pause icon, the volume icon and the
 * spinner in step with playback.
 */
package com.daldevik.newzgram.presenter.explore;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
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

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * A media viewer page whose image view supports zooming. Images are scaled to the display width
 * before display.
 */
public class ZoomMediaViewerFragment extends BaseFragment {

    /**
     * Bundle keys shared by newInstance and onCreate; a value only comes back if both sides use
     * the same key.
     */
    private static String MEDIA_ID = "media_id";
    private static String MEDIA_URL = "media_url";
    private static String MEDIA_TYPE = "media_type";
    private static String CAPTION = "caption";
    private int mediaId;
    private String url;
    /**
     * 0 for an image and 1 for a video; onViewCreated, onResume and onPause all branch on it.
     */
    private int mediaType;
    private String caption;
    private RelativeLayout rootContainer;
    private ImageViewTouch ivMedia;
    private TextView etCaption;
    private SimpleExoPlayerView simpleExoPlayerView;
    /**
     * Non-null only from initializePlayer until releasePlayer, that is, while a video page is
     * resumed.
     */
    private SimpleExoPlayer player;
    private ImageView ivPlayPause;
    private ImageView ivVolumn;
    private DefaultTrackSelector trackSelector;
    private ProgressBar progressBar;
    /**
     * Read from SharedPreferences each time the view is created.
     */
    private UserPreferencesOutput userPreferencesOutput;

    /**
     * The framework recreates fragments through this constructor, so all state has to come back
     * from the arguments bundle set in newInstance.
     */
    public ZoomMediaViewerFragment() {
        // Required empty public constructor
    }

    /**
     * Only id, url and type are stored. CAPTION is read in onCreate but never put here, so caption
     * stays null.
     */
    public static ZoomMediaViewerFragment newInstance(int mediaId, String url, int mediaType) {
        ZoomMediaViewerFragment fragment = new ZoomMediaViewerFragment();
        Bundle args = new Bundle();
        args.putInt(MEDIA_ID, mediaId);
        args.putString(MEDIA_URL, url);
        args.putInt(MEDIA_TYPE, mediaType);
        // Arguments survive the fragment being recreated, whereas fields set directly on the new
        // instance would be lost.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mediaType stays 0, so the image branch runs with a null url.
        if (getArguments() != null) {
            mediaId = getArguments().getInt(MEDIA_ID);
            url = getArguments().getString(MEDIA_URL);
            mediaType = getArguments().getInt(MEDIA_TYPE);
            caption = getArguments().getString(CAPTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold every id looked up in onViewCreated; findViewById returns null for
        // a missing one.
        return inflater.inflate(R.layout.fragment_media_view_pager2, container, false);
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
        userPreferencesOutput = SharedPrefencesHelper.getInstance(getActivity()).loadUserSettings();



        // Only 0 and 1 change visibility; other values keep the layout defaults.
        switch (mediaType) {
            // Image pages never get a player, because onResume and onPause act only on type 1.
            case 0:
                ivMedia.setVisibility(View.VISIBLE);
                simpleExoPlayerView.setVisibility(View.GONE);
                ivPlayPause.setVisibility(View.GONE);
                ivVolumn.setVisibility(View.GONE);
                // Glide.with(this) ties the request to this fragment, so it is cancelled when the
                // fragment is stopped or destroyed.
                Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // getActivity() must still be attached when the bitmap arrives.
                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        // Only the width drives the scaling, so a tall bitmap can end up taller
                        // than the screen.
                        int width = size.x;
                        int height = size.y;

                         // Scales so the bitmap width equals the display width. Example: display
                         // 1080 wide, bitmap 540x720 gives ratio 2.0 and a 1080x1440 result.
                         float ratio = (float) width / (float) resource.getWidth();
                         // With filter true, scaling blends neighbouring pixels; the height is
                         // truncated to an int.
                         resource = Bitmap.createScaledBitmap(resource, width, (int) (resource.getHeight() * ratio), true);

                        // FIT_WIDTH fits the width to the view at the initial zoom level.
                        ivMedia.setDisplayType(ImageViewTouchBase.DisplayType.FIT_WIDTH);
                        // The display type is set first, so this bitmap is laid out with
                        // FIT_WIDTH.
                        ivMedia.setImageBitmap(resource);
                    }
                });
                break;
            // The player itself is not built here but in onResume, which runs after the view
            // exists.
            case 1:
                ivMedia.setVisibility(View.GONE);
                simpleExoPlayerView.setVisibility(View.VISIBLE);
                ivPlayPause.setVisibility(View.VISIBLE);
                ivVolumn.setVisibility(View.VISIBLE);
                break;
        }
        rootContainer = view.findViewById(R.id.rlContainer);

        // Only works while a player exists, which is between onResume and onPause on a video page.
        ivPlayPause.setOnClickListener(view1 -> {
            // playWhenReady holds the user's wish to play; flipping it starts or pauses playback,
            // and the icon shows what the next tap will do.
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
                ivPlayPause.setImageResource(R.drawable.ic_play_video);

            } else {
                player.setPlayWhenReady(true);
                ivPlayPause.setImageResource(R.drawable.ic_pause_video);

            }
        });

        ivVolumn.setOnClickListener(view1 -> {
            // Volume toggles only between 0 and 1; a new player starts muted.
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
     * Called from onResume whenever player is null. A rebuilt player starts from position 0.
     */
    private void initializePlayer() {

        // The same bandwidth meter goes to the adaptive track selection and to the data source, so
        // measured downloads feed the estimates used to pick tracks.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // getContext() is non-null here because this only runs from onResume, while the fragment
        // is attached.
        player = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The user agent sent with each request is built from the app name.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, Util
                .getUserAgent(getContext(), getString(R.string.app_name)), bandwidthMeter);

        // The url is loaded as a single media file, and DefaultExtractorsFactory supplies the
        // extractors that read its container. The two nulls are the event handler and its
        // listener, so load events are not reported through them.
        ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);
        // prepare starts loading but does not start playback, since a new player's playWhenReady
        // is false.
        player.prepare(videoSource);

        if (simpleExoPlayerView != null) {
            simpleExoPlayerView.setPlayer(player);
        }

        /**
         * Mute audio initially
         */
        player.setVolume(0);

        // A new player has playWhenReady false, so the play icon is shown.
        if (player.getPlayWhenReady()) {
            ivPlayPause.setImageResource(R.drawable.ic_pause_video);
        } else {
            ivPlayPause.setImageResource(R.drawable.ic_play_video);
        }

        // Player.EventListener is an interface here, so every callback must be implemented; only
        // onPlayerStateChanged does any work.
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
                // Rewind and pause so a single tap replays the video.
                if (playbackState == Player.STATE_ENDED) {
                    player.seekTo(0);
                    player.setPlayWhenReady(false);
                    ivPlayPause.setImageResource(R.drawable.ic_play_video);

                }
                // The spinner hides the button until any other state.
                if (playbackState == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                    ivPlayPause.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    ivPlayPause.setVisibility(View.VISIBLE);

                }
                // The icon follows the current playWhenReady.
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
        // The listener reads the player field rather than a local, so its seek and pause calls
        // always act on the current player.
        player.addListener(listener);

    }

    /**
     * A null player makes the next onResume build a fresh one.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
            // Detaching the view keeps it from holding on to the released player.
            simpleExoPlayerView.setPlayer(null);
        }
    }

    /**
     * This and the other empty lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only video pages create a player.
        switch (mediaType) {
            case 1:
                // The null check keeps a second player from being built if onResume runs again
                // before onPause; a rebuilt player starts the video from the beginning.
                if (player == null) {
                    initializePlayer();
                }
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        switch (mediaType) {
            case 1:
                // After release the field is null, so the next onResume builds a fresh player.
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

    /**
     * Visibility hints are only passed on; the player follows onResume and onPause alone.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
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
