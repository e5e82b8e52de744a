/*
 * Captures a picture or video with an embedded CameraView, or picks files through a gallery
 * activity, and appends each result as a MediaInput to the AddPost passed in the arguments. A
 * capture callback saves or receives the file, adds it to the post's media list, then replaces the
 * container with EditMediaFragment for that item. Gallery results are added all at once, and the
 * fragment backs out. The fields isImgCapturing, isRecording and flashStatus are shared by the
 * click handlers: they decide what the capture button does, which flash mode each icon state maps
 * to, and which mode buttons stay enabled.
 */
package com.daldevik.newzgram.view.addpost;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.erikagtierrez.multiple_media_picker.Gallery;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.models.AddPost;
import com.daldevik.newzgram.models.MediaInput;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.view.common.BaseFragment;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.VideoQuality;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetMediaFragment extends BaseFragment implements View.OnClickListener {

    private static String MEDIA_COUNT = "mediaCount";
    /**
     * Cap on media per post, used by the gallery path: with 2 items already attached, the gallery
     * is asked for at most 5 - 2 = 3 more.
     */
    private static int MEDIA_MAX_LIMIT = 5;

    /**
     * True in picture mode and false in video mode; it picks the capture button's action and
     * whether the "on" flash state means Flash.ON or Flash.TORCH.
     */
    boolean isImgCapturing;
    private boolean isRecording;
    /**
     * Flash state: 0 is auto, 1 is on (torch in video mode), 2 is off. Only switchFlash and the
     * mode handlers change it.
     */
    int flashStatus;

    private CameraView mCameraView;
    private ImageView ivSwitchCamera, ivCapture, ivFlash, ivVideo, ivPicture, ivGallery;
    private TextView tvTimer;

    private AddPost addPostObject;
    /**
     * Set by startTimer and cancelled by closeTimer, so closeTimer relies on startTimer having run
     * first.
     */
    private CountDownTimer timer;

    /**
     * Milliseconds, used as both the recorder's maximum length and the countdown length, so the
     * on-screen timer starts at 01:32.
     */
    private int videoDuration = 92000;

    /**
     * Requested with request code 1 in onViewCreated and answered in the code 1 branch of
     * onRequestPermissionsResult.
     */
    private String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * Starts in picture mode with auto flash and no recording in progress, matching the state that
     * onViewCreated then applies.
     */
    public GetMediaFragment() {
        // Required empty public constructor
        flashStatus = 0;
        isImgCapturing = true;
        isRecording = false;
    }

    /**
     * The AddPost goes in the arguments Bundle, so a screen the system recreates carries it too.
     */
    public static GetMediaFragment newInstance(AddPost addPostObject) {
        GetMediaFragment fragment = new GetMediaFragment();
        Bundle args = new Bundle();
        args.putSerializable("add_post", addPostObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed non-null here, so the fragment must be created through
        // newInstance.
        addPostObject = (AddPost) getArguments().getSerializable("add_post");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_media, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!GetMediaFragment.hasPermissions(activity, permissions))
            ActivityCompat.requestPermissions(this.activity, permissions, 1);

        setToolbar();
        initViews(view);
        setClickListeners();

        // Runs the picture button through onClick, which sets picture mode and the icon tints.
        // With back facing and flashStatus 0, onCameraImageClick moves it to 2, and switchFlash
        // then turns 2 back to 0 with Flash.AUTO.
        ivPicture.performClick();
        // Repeats the auto flash setting, which also covers the front-facing case where
        // onCameraImageClick leaves the flash alone.
        if (flashStatus == 0) {
            ivFlash.setImageResource(R.drawable.ic_flash_auto);
            mCameraView.setFlash(Flash.AUTO);
        }

        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(CameraOptions options) {
                super.onCameraOpened(options);

            }

            @Override
            public void onPictureTaken(byte[] data) {
                super.onPictureTaken(data);
                Toast.makeText(activity, "Picture Taken", Toast.LENGTH_SHORT).show();
                // If no file is returned, or it can't be written, the picture is dropped and
                // nothing is added to the post.
                File pictureFile = Utils.getOutputMediaFile(0);
                if (pictureFile == null) {
                    return;
                }
                try {
                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    fos.write(data);
                    fos.close();
                } catch (FileNotFoundException e) {
                    Log.d("", "File not found: " + e.getMessage());
                    return;
                } catch (IOException e) {
                    Log.d("", "Error accessing file: " + e.getMessage());
                    return;
                }

                // Type 0 marks a picture and type 1 a video, the same values the gallery path
                // assigns by file extension.
                MediaInput mediaInput = new MediaInput();
                mediaInput.setFilePath(pictureFile.getAbsolutePath());
                mediaInput.setType(0);
                mediaInput.setUploaded(false);
                // The item goes into the shared AddPost list before the edit screen opens, so the
                // post holds it even if editing is abandoned.
                addPostObject.getMedias().add(mediaInput);
                editMedia(mediaInput);
            }

            @Override
            public void onVideoTaken(File video) {
                super.onVideoTaken(video);
                Toast.makeText(activity, "Video Saved", Toast.LENGTH_SHORT).show();
                // Uses the file handed back by the camera callback directly.
                MediaInput mediaInput = new MediaInput();
                mediaInput.setFilePath(video.getAbsolutePath());
                mediaInput.setType(1);
                mediaInput.setUploaded(false);
                addPostObject.getMedias().add(mediaInput);
                editMedia(mediaInput);
            }
        });
    }

    private void editMedia(MediaInput mediaInput) {
        // Releases the camera before the screen is replaced, so the next fragment does not open on
        // a camera that is still held.
        mCameraView.destroy();
        // Added to the back stack, so Back returns to this fragment rather than leaving the flow.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.rlcontainer, EditMediaFragment.newInstance(mediaInput))
                .addToBackStack(null).commit();
    }

    /**
     * Returns true below Android M, or when activity or permissions is null, since none are
     * checked then. Otherwise it returns false at the first permission that is not granted.
     */
    public static boolean hasPermissions(Activity activity, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Code 1122 expects exactly one permission and one result. Any other shape throws, and a
        // denial only shows a toast.
        if (requestCode == 1122) {
            if ((permissions.length == 1) && (grantResults.length == 1)) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(activity, "Camera Permissions not granted", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            throw new RuntimeException("Error on requesting camera permission.");
        }

        if (requestCode == 1) {
            // Only the first result is read: with read granted and write denied, the "granted"
            // toast still shows.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(activity, "All Permissions is granted", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    public void setToolbar() {
        activity.hideAllToolbarButton();
        activity.setToolbar(getString(R.string.add_post));
        activity.setToolbarTitleColor(R.color.white);
        activity.setToolbarLeftIcon(R.drawable.ic_cross, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon acts only while this fragment is the one in rlcontainer. Once
                // EditMediaFragment has replaced it, this listener does nothing.
                String className = activity.getSupportFragmentManager().findFragmentById(R.id.rlcontainer).getClass().getSimpleName();
                switch (className) {
                    case "GetMediaFragment":
                        onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    private void initViews(View view) {
        mCameraView = view.findViewById(R.id.sv_CameraView);
        ivSwitchCamera = view.findViewById(R.id.iv_SwitchCamera);
        ivCapture = view.findViewById(R.id.ivCaptureButton);
        ivFlash = view.findViewById(R.id.ivFlash);
        ivVideo = view.findViewById(R.id.iv_Video);
        ivPicture = view.findViewById(R.id.iv_Picture);
        ivGallery = view.findViewById(R.id.iv_Gallery);
        tvTimer = view.findViewById(R.id.tv_Timer);
    }

    private void setClickListeners() {
        ivSwitchCamera.setOnClickListener(this);
        ivCapture.setOnClickListener(this);
        ivFlash.setOnClickListener(this);
        ivVideo.setOnClickListener(this);
        ivPicture.setOnClickListener(this);
        ivGallery.setOnClickListener(this);
        // The gallery icon starts with the inactive tint. changeColor never gives it the active
        // tint.
        ivGallery.setColorFilter(ContextCompat.getColor(activity, R.color.colorAccentDark));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_SwitchCamera:
                switchingCamera();
                break;

            case R.id.ivCaptureButton:
                onCaptureButtonClick();
                break;

            case R.id.ivFlash:
                switchFlash();
                break;

            case R.id.iv_Video:
                onVideoClick();
                break;

            case R.id.iv_Picture:
                onCameraImageClick();
                break;

            case R.id.iv_Gallery:
                // Remaining slots before opening the gallery: with 5 items attached this is 0, so
                // a toast is shown instead.
                int mediaSelectionCount = MEDIA_MAX_LIMIT - addPostObject.getMedias().size();
                if (mediaSelectionCount > 0) {
                    Intent i = new Intent(activity, Gallery.class);
                    i.putExtra("maxSelection", mediaSelectionCount);
                    i.putExtra("title", "Select media");
                    i.putExtra("mode", 1);
                    // Request code 5430 is the one onActivityResult matches to read the selection.
                    startActivityForResult(i, 5430);
                } else {
                    Toast.makeText(activity, "You can select Maximum 5 Images", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }

        // Runs after every click, but only the video and picture ids change tints, so the tints
        // follow the selected mode.
        changeColor(view.getId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and empty intents are ignored, and the fragment
        // stays open.
        if (requestCode == 5430 && resultCode == Activity.RESULT_OK && null != data) {
            ArrayList<String> result = data.getStringArrayListExtra("result");
            List<MediaInput> mediaInputList = new ArrayList<>();
            // A null result list adds nothing, but the fragment still backs out below.
            for (int i = 0; result != null && i < result.size(); i++) {
                MediaInput mediaInput = new MediaInput();
                mediaInput.setFilePath(result.get(i));
                // The suffix test is case-sensitive: "clip.mp4" becomes a video (type 1), while
                // "clip.MP4" or any other name becomes a picture (type 0).
                if (result.get(i).endsWith(".mp4")) {
                    mediaInput.setType(1);
                } else {
                    mediaInput.setFilePath(result.get(i));
                    mediaInput.setType(0);
                }
                mediaInputList.add(mediaInput);
            }
            addPostObject.getMedias().addAll(mediaInputList);
            // Leaves this screen once the picks are attached. Unlike capture, gallery items skip
            // the edit screen.
            onBackPressed();
        }
    }

    private void onCaptureButtonClick() {
        // In picture mode the press only asks for a capture. The file is written later in
        // onPictureTaken. In video mode each press toggles recording on or off.
        if (isImgCapturing) {
            mCameraView.capturePicture();

        } else {
            if (!isRecording) {
                File videoFile = Utils.getOutputMediaFile(1);
                // Without an output file the press is ignored and the state stays not-recording.
                if (videoFile == null) {
                    return;
                }
                // Makes sure the session is in video mode before recording.
                if (mCameraView.getSessionType() == SessionType.PICTURE)
                    mCameraView.setSessionType(SessionType.VIDEO);
                mCameraView.startCapturingVideo(videoFile);
                mCameraView.setVideoMaxDuration(videoDuration);
                ivCapture.setSelected(true);
                tvTimer.setVisibility(View.VISIBLE);
                // The countdown uses the same length as the recorder limit, so it reaches zero
                // about when the recording would stop on its own.
                startTimer(videoDuration);
                isRecording = true;
            } else {
                mCameraView.stopCapturingVideo();
                ivCapture.setSelected(false);
                tvTimer.setVisibility(View.GONE);
                closeTimer();
                isRecording = false;
            }
            // The mode and gallery buttons are disabled while recording, so the mode cannot change
            // mid-recording.
            if (isRecording) {
                ivVideo.setEnabled(false);
                ivPicture.setEnabled(false);
                ivGallery.setEnabled(false);
            } else {
                ivPicture.setEnabled(true);
                ivGallery.setEnabled(true);
                ivVideo.setEnabled(true);
            }
        }
    }

    private void switchFlash() {
        // Picture mode cycles 0 to 1 (ON), 1 to 2 (OFF), 2 to 0 (AUTO). Video mode cycles 0 to 1
        // (TORCH), 1 to 2 (OFF), 2 to 1 (TORCH), so auto is skipped there.
        switch (flashStatus) {
            case 0:
                ivFlash.setImageResource(R.drawable.ic_flash_blue);
                flashStatus = 1;
                if (!isImgCapturing) {
                    mCameraView.setFlash(Flash.TORCH);
                } else {
                    mCameraView.setFlash(Flash.ON);
                }
                break;
            case 1:
                ivFlash.setImageResource(R.drawable.ic_flash_grey);
                flashStatus = 2;
                mCameraView.setFlash(Flash.OFF);
                break;
            case 2:
                if (!isImgCapturing) {
                    ivFlash.setImageResource(R.drawable.ic_flash_blue);
                    flashStatus = 1;
                    mCameraView.setFlash(Flash.TORCH);
                } else {
                    ivFlash.setImageResource(R.drawable.ic_flash_auto);
                    flashStatus = 0;
                    mCameraView.setFlash(Flash.AUTO);
                }
                break;
        }
    }

    private void onVideoClick() {
        isImgCapturing = false;
        mCameraView.setSessionType(SessionType.VIDEO);
        mCameraView.setVideoQuality(VideoQuality.MAX_480P);
        if (mCameraView.getFacing() == Facing.BACK) {
            // Steps the state back one so the switchFlash below reapplies it for video. Status 1
            // (ON) becomes 0 and then 1 as TORCH. Status 0 (auto) becomes 2 and then 1 as TORCH,
            // because video has no auto. Status 2 becomes 1 and then 2 (OFF).
            if (flashStatus > 0) {
                flashStatus--;
            } else if (flashStatus == 0) {
                flashStatus = 2;
            }
            switchFlash();
        }
    }

    private void onCameraImageClick() {
        isImgCapturing = true;
        mCameraView.setSessionType(SessionType.PICTURE);
        if (mCameraView.getFacing() == Facing.BACK) {
            // Same step-back for picture mode: status 1 (TORCH) becomes 0 and then 1 as ON, and
            // status 0 becomes 2 and then 0 as AUTO.
            if (flashStatus > 0) {
                flashStatus--;
            } else if (flashStatus == 0) {
                flashStatus = 2;
            }
            switchFlash();
        }
    }

    private void switchingCamera() {
        // The flash icon is hidden for the front camera, and flashStatus is kept unchanged while
        // it is hidden.
        if (mCameraView.getFacing() == Facing.BACK) {
            mCameraView.setFacing(Facing.FRONT);
            ivFlash.setVisibility(View.GONE);
        } else {
            mCameraView.setFacing(Facing.BACK);
            ivFlash.setVisibility(View.VISIBLE);
            // Unlike the mode handlers, this does not step back first, so the flash advances one
            // state: auto in picture mode becomes ON.
            switchFlash();
        }
    }

    public void startTimer(long videoDuration) {
        // Ticks once a second for the given length in milliseconds.
        timer = new CountDownTimer(videoDuration, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Converts whole seconds left to minutes and seconds: 92000 ms gives 92 s, shown
                // as 01:32, and 59500 ms shows 00:59.
                long second = (millisUntilFinished / 1000) % 60;
                long minute = (millisUntilFinished / 1000) / 60;
                tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", minute, second));
            }

            @Override
            public void onFinish() {
                // Puts the buttons and flags back to the not-recording state, so the next press of
                // the capture button starts a new recording instead of stopping one.
                ivCapture.setSelected(false);
                tvTimer.setVisibility(View.GONE);
                ivVideo.setEnabled(true);
                ivPicture.setEnabled(true);
                ivGallery.setEnabled(true);
                isRecording = false;
            }
        }.start();
    }

    private void closeTimer() {
        timer.cancel();
    }

    private void changeColor(int id) {
        // The selected mode's icon gets the primary color and the other icons get the accent
        // color.
        int accentColor = ContextCompat.getColor(activity, R.color.colorAccentDark);
        int primaryColor = ContextCompat.getColor(activity, R.color.colorPrimary);
        switch (id) {
            case R.id.iv_Video:
                ivVideo.setColorFilter(primaryColor);
                ivPicture.setColorFilter(accentColor);
                ivGallery.setColorFilter(accentColor);
                break;
            case R.id.iv_Picture:
                ivPicture.setColorFilter(primaryColor);
                ivVideo.setColorFilter(accentColor);
                ivGallery.setColorFilter(accentColor);
                break;
        }
    }

    //region Overridden Methods
    @Override
    public void onResume() {
        super.onResume();
        // The camera runs only while the fragment is resumed. onPause stops it and onDestroy
        // releases it.
        mCameraView.start();
    }

    @Override
    public void onPause() {
        mCameraView.stop();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mCameraView.destroy();
        super.onDestroy();
    }
    //endregion
}
