/*
 * Lets the user adjust one photo or video picked for a post and edit its caption, working on the
 * MediaInput passed in the arguments. A photo (type 0) is loaded into a crop view, and a video
 * (type 1) plays on loop in an ExoPlayer view. The Done button copies the caption into the
 * MediaInput and pops the back stack. When the crop frame was moved, it first crops the photo and
 * overwrites its file on an IO thread. The player is built in onViewCreated, then paused, released
 * and rebuilt in the lifecycle callbacks, split differently at API 23 and below than above it.
 */
package com.daldevik.newzgram.view.addpost;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.models.MediaInput;
import com.daldevik.newzgram.utils.Progress;
import com.daldevik.newzgram.view.common.BaseFragment;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditMediaFragment extends BaseFragment {


    /**
     * The media's own file path is also the target that a saved crop overwrites in place. The
     * media goes in the arguments, so a screen the system recreates has it too.
     */
    public static EditMediaFragment newInstance(MediaInput media) {
        EditMediaFragment frag = new EditMediaFragment();
        frag.Goto = 1;
        Bundle args = new Bundle();
        args.putSerializable("media", media);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Null before a video is set up, for photos, and after releasePlayer; the pause, resume and
     * release helpers check for null first.
     */
    private SimpleExoPlayer player;
    private SimpleExoPlayerView playerView;

    private int Goto = 1;
    private File file;

    private CropImageView cropImageView;
    private EditText etCaption;
    private MediaInput mediaToEdit;

    /**
     * Set only by the crop overlay listener once the user moves the frame; while it is false, Done
     * leaves the image file untouched.
     */
    private boolean cropImage = false;

    private TrackSelector trackSelector;

    public EditMediaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; without them this line or the next throws a
        // NullPointerException.
        mediaToEdit = (MediaInput) getArguments().getSerializable("media");
        file = new File(mediaToEdit.getFilePath());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_media, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbar();
        initView(view);
        cropPhotoOrVideo();
    }

    private void cropPhotoOrVideo() {
        // Type 0 is treated as a photo and 1 as a video; any other value leaves both views as the
        // layout sets them and makes Done do nothing.
        switch (mediaToEdit.getType()) {
            case 0:
                playerView.setVisibility(View.GONE);
                // The listener only raises the flag; the crop itself waits for Done.
                cropImageView.setOnSetCropOverlayMovedListener(new CropImageView.OnSetCropOverlayMovedListener() {
                    @Override
                    public void onCropOverlayMoved(Rect rect) {
                        cropImage = true;
                    }
                });
                cropImageView.setVisibility(View.VISIBLE);
                String filepath = mediaToEdit.getFilePath();
                if (!filepath.contains("file://")) {
                    filepath = "file://" + filepath;
                }
                cropImageView.setImageUriAsync(Uri.parse(filepath));
                break;
            case 1:
                playerView.setVisibility(View.VISIBLE);
                cropImageView.setVisibility(View.GONE);
                // Order matters: the player is built from trackSelector and preparePlayer needs
                // the player, so attaching it to the view comes last.
                createDefaultTrackSelector();
                createMediaPlayer();
                preparePlayer();
                playerView.setPlayer(player);
                player.setPlayWhenReady(true);
                // repeat the current video
                player.setRepeatMode(Player.REPEAT_MODE_ONE);
                break;
        }
    }

    public void setToolbar() {
        activity.hideAllToolbarButton();

        activity.setToolbar("Edit Media");
        activity.setToolbarTitleColor(R.color.white);
        // Releases the player before leaving; onBackPressed releases again, which does nothing
        // because releasePlayer has already nulled the field.
        activity.setToolbarLeftIcon(R.drawable.left_icon, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getSupportFragmentManager().findFragmentById(R.id.rlcontainer);
                releasePlayer();
                onBackPressed();
            }
        });
        activity.setToolbarRightText(getString(R.string.done), R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mediaToEdit.getType()) {
                    case 0:
                        if (cropImage) {
                            // The completion listener is set before getCroppedImageAsync so that
                            // the later result reaches saveCroppedImage, and navigation waits
                            // until the save finishes.
                            cropImageView.setOnCropImageCompleteListener((view1, result) -> {

                                saveCroppedImage(result.getBitmap());

                            });
                            cropImageView.getCroppedImageAsync();
                        }else{
                            // An unmoved frame keeps the photo file as it is, and only the caption
                            // is committed.
                            goBack(false);
                        }
                        break;
                    case 1:
                        goBack(false);
                        releasePlayer();
                        break;
                }
            }
        });
    }


    @Override
    protected void onBackPressed() {
        // Releasing before super stops playback however the screen is left, including by the
        // toolbar arrow.
        releasePlayer();
        super.onBackPressed();
    }

    private void initView(View view) {
        cropImageView = view.findViewById(R.id.cropImageView);
        etCaption = view.findViewById(R.id.et_Caption);
        playerView = view.findViewById(R.id.player_view);
        // Shows the stored caption; whatever the field holds when Done is handled replaces it
        // through commitChanges.
        etCaption.setText(mediaToEdit.getCaption());
    }


    private void saveCroppedImage(Bitmap bitmap) {
        // The progress dialog opens before the null check, so the success path and each failure
        // path dismiss it.
        Progress.show(activity, getString(R.string.cropping_image));
        if (bitmap != null) {
            Observable.just(bitmap)
                    .map(bitmap1 -> {
                        // Runs on the IO scheduler. The crop is written as JPEG at quality 100
                        // over the media's own file, so the same path now holds the cropped image.
                        FileOutputStream out = null;
                        boolean saved = false;
                        try {
                            out = new FileOutputStream(file);
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            saved = true;
                        } catch (FileNotFoundException e) {
                            Log.d("", "File not found: " + e.getMessage());
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // a failed close counts as a failed save
                                saved = false;
                            }
                        }
                        // An open or close failure returns false rather than throwing, so it
                        // reaches the subscriber's else branch; other exceptions go to the error
                        // consumer.
                        return saved;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        // Runs on the main thread because of observeOn, so it may navigate and
                        // show toasts; on success the pops are requested before the toast appears.
                        if (aBoolean != null && aBoolean) {
                            goBack(true);
                            Toast.makeText(activity, "Image Cropped and Saved Successfully.", Toast.LENGTH_SHORT).show();
                            Progress.dismiss();
                        } else {
                            Progress.dismiss();
                            Toast.makeText(activity, "Unable to crop image.", Toast.LENGTH_SHORT).show();
                        }
                    }, e -> {
                        Progress.dismiss();
                        Toast.makeText(activity, "Unable to crop image.", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    });
        } else {
            // A null bitmap from the crop result skips the save entirely.
            Progress.dismiss();
            Toast.makeText(activity, "Unable to crop image.", Toast.LENGTH_SHORT).show();
        }

    }

    private void commitChanges(boolean status) {
        // The status argument is not read; only the caption text is copied onto mediaToEdit.
        mediaToEdit.setCaption(etCaption.getText().toString());
    }

    private void goBack(boolean status) {
        commitChanges(status);
        FragmentManager manager = activity.getSupportFragmentManager();
        // popBackStack is asynchronous, so the count stays fixed during the loop and one pop is
        // queued per entry: with 3 entries, 3 pops are queued and the stack empties.
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            manager.popBackStack();
        }
    }


    private void createDefaultTrackSelector() {
        // 1. Create a default TrackSelector
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive selection picks video tracks from the bandwidth meter's estimates; the selector
        // stays in a field so onStart can build a new player from it after a release.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
    }

    private void createMediaPlayer() {
        // 2. Create the player
        player =
                ExoPlayerFactory.newSimpleInstance(activity, trackSelector);
    }

    private void preparePlayer() {
        // Measures bandwidth during playback. Can be null if not required.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity,
                Util.getUserAgent(activity, "Newzician"), bandwidthMeter);
// This is the MediaSource representing the media to be played.

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The path is parsed as given, without the file scheme added for photos; the null handler
        // and listener mean no load events are reported.
        ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(mediaToEdit.getFilePath()),
                dataSourceFactory, extractorsFactory, null, null);
// Prepare the player with the source.

        player.prepare(videoSource);
        // Playback starts as soon as the source is ready, including for a player rebuilt in
        // onStart.
        player.setPlayWhenReady(true);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Nulling the field marks the player as gone; onStart tests for this to rebuild it,
            // and repeated release calls then do nothing.
            player = null;
        }
    }

    private void resumePlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Above API 23 the player lives from onStart to onStop, so it keeps running while the screen
     * is visible but not focused: one released in onStop is made again here, shown and repeating
     * as in cropPhotoOrVideo. At API 23 and below it is paused and resumed in onPause and
     * onResume instead.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mediaToEdit.getType() == 1) {
            if (Util.SDK_INT > Build.VERSION_CODES.M && player == null) {
                createMediaPlayer();
                preparePlayer();
                playerView.setPlayer(player);
                player.setRepeatMode(Player.REPEAT_MODE_ONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaToEdit.getType() == 1) {
            hideSystemUi();
            // resumePlayer does nothing while player is null, so in effect this resumes only at
            // API 23 and below, matching the pause in onPause; above it, onStart restarts
            // playback.
            if (Util.SDK_INT <= Build.VERSION_CODES.M || player == null) {
                resumePlayer();
            }
        }
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        // Reapplied on each resume for videos. The flags dim and hide the status and navigation
        // bars and lay out the player view as if they were absent; sticky immersive mode lets an
        // edge swipe show the bars briefly.
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaToEdit.getType() == 1) {
            // Pausing keeps the player and its position, so onResume can continue from the same
            // point.
            if (Util.SDK_INT <= Build.VERSION_CODES.M) {
                pausePlayer();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mediaToEdit.getType() == 1) {
            // Above API 23 the player is freed on stop and rebuilt in onStart, so the video plays
            // again from its start.
            if (Util.SDK_INT > Build.VERSION_CODES.M) {
                releasePlayer();
            }
        }
    }
}
