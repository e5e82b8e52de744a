/*
 * Robolectric tests of EditProfileActivity, reached from the Profile tab of MainActivity.
 * editFromProfileTab signs ann up, opens the tab and then the edit screen, and pauses and stops
 * home. back hands edit's result to main and restarts home, so tests call the two in that order.
 * The tests check field errors, what the server saved for ann, and what the Profile tab shows
 * afterwards. One also covers a picked picture that is cropped square and uploaded.
 */
package com.daldevik.newzgram.view.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;

import com.daldevik.client.ApiClient;
import com.daldevik.client.model.DocumentOuput;
import com.daldevik.client.model.UserFull;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.utils.ImageUpload;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.explore.MainActivity;
import com.daldevik.newzgram.view.explore.PhotoViewerActivity;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditProfileActivityTest extends Hosted {

    /**
     * home drives main's lifecycle; main and edit are the two activities that results pass
     * between.
     */
    ActivityController<MainActivity> home;
    Activity main, edit;

    /** ann, signed in, on her Profile tab (main), taps its toolbar's edit icon (edit). */
    void editFromProfileTab() throws Exception {
        Host.signUp("ann");
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        main.findViewById(R.id.iv_Profile).performClick();
        // The tab counts as loaded once the toolbar shows "@ann" and the post count starts with 0.
        Host.runUntil(() -> text(main, R.id.tvToolbarTitle).equals("@ann") && text(main, R.id.tvPostCounts).startsWith("0"));
        main.findViewById(R.id.ivToolbarRightIcon).performClick();
        edit = Host.follow(main);
        // Paused and stopped as if covered by edit; back reverses this.
        home.pause().stop();
    }

    /** edit closed: its result goes back to the Profile tab, which comes back to the front. */
    void back() {
        // Edit's own intent stands for the request that main made.
        shadowOf(main).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        home.restart().start().resume();
    }

    static String error(Activity a, int id) {
        CharSequence error = ((EditText) a.findViewById(id)).getError();
        // Returns null when no error is set, so assertions can compare with null.
        return error == null ? null : error.toString();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    @Test
    public void editProfileSavesTheFieldsAndTheCountryFromTheDialogAndTheProfileShowsThem() throws Exception {
        editFromProfileTab();
        // The first name starts out as the sign-up name.
        assertEquals("ann", text(edit, R.id.etFirstName));

        type(edit, R.id.etFirstName, "");
        type(edit, R.id.etLastName, "Lee");
        edit.findViewById(R.id.btUpdate).performClick();
        // An empty first name blocks the update and sets an error on that field.
        assertEquals("Please set First Name", error(edit, R.id.etFirstName));

        type(edit, R.id.etFirstName, "Ann");
        type(edit, R.id.etStatusorDescription, "Reading the news");
        edit.findViewById(R.id.rlFemaleOption).performClick();
        // The country field is clicked repeatedly until an AlertDialog appears.
        Host.runUntil(() -> {
            edit.findViewById(R.id.etSelectCountry).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog;
        });
        ListView countries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int france = 0;
        while (!countries.getAdapter().getItem(france).equals("France")) france++;
        countries.performItemClick(null, france, france);
        assertEquals("France", text(edit, R.id.etSelectCountry));

        type(edit, R.id.etPhone, "0151-2345");
        edit.findViewById(R.id.btUpdate).performClick();
        // "0151-2345" is rejected with an error, and the server still has no phone for ann.
        assertEquals("Enter a valid Phone Number", error(edit, R.id.etPhone));
        assertEquals(null, Host.server().user("ann").getPhone());

        // An accepted number is stored without its leading "+", as "4915112345678".
        type(edit, R.id.etPhone, "+4915112345678");
        edit.findViewById(R.id.btUpdate).performClick();
        Host.runUntil(edit::isFinishing);
        assertEquals("Profile Updated Successfully", ShadowToast.getTextOfLatestToast());
        UserFull saved = Host.server().user("ann");
        // First and last names are saved joined by a space; the female option saves gender false.
        assertEquals("Ann Lee", saved.getName());
        assertEquals("Reading the news", saved.getStatusUpdate());
        assertEquals(Boolean.FALSE, saved.getGender());
        assertEquals("France", saved.getCountry().getName());
        assertEquals("4915112345678", saved.getPhone());

        back();
        Host.runUntil(() -> text(main, R.id.tvUserName).equals("Ann Lee"));
        assertEquals("France", text(main, R.id.tvLocation));
        assertEquals("Reading the news", text(main, R.id.tvUserDescription));
    }

    @Test
    public void aOneWordNameWithATrailingSpaceOrNoNameOpensInTheFirstName() throws Exception {
        editFromProfileTab();
        // "Ann " with an empty last name must come back, on reopening, as "Ann " in the first name
        // and nothing in the last.
        type(edit, R.id.etFirstName, "Ann ");
        edit.findViewById(R.id.btUpdate).performClick();
        Host.runUntil(edit::isFinishing);
        back();
        main.findViewById(R.id.ivToolbarRightIcon).performClick();
        edit = Host.follow(main);
        assertEquals("Ann ", text(edit, R.id.etFirstName));
        assertEquals("", text(edit, R.id.etLastName));

        SharedPrefencesHelper prefs = SharedPrefencesHelper.getInstance(RuntimeEnvironment.getApplication());
        // The "name" key is removed from the saved user's JSON and the user saved again, so a
        // fresh edit screen must show an empty first name.
        JsonObject nameless = ApiClient.createGson().toJsonTree(prefs.loadUser()).getAsJsonObject();
        nameless.remove("name");
        prefs.saveUser(ApiClient.createGson().fromJson(nameless, UserFull.class));
        edit = Host.start(new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class));
        assertEquals("", text(edit, R.id.etFirstName));
    }

    static void drag(CropImageView view, float dx) {
        // Drags sideways by dx pixels from the view's centre, with down, move and up events 10 ms
        // apart.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (MotionEvent e : new MotionEvent[]{MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0),
                MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y, 0),
                MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y, 0)})
            view.dispatchTouchEvent(e);
    }

    @Test
    public void aPickedPictureIsCroppedSquareUploadedAndSavedAndTheProfileShowsIt() throws Exception {
        editFromProfileTab();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.ivEditProfilePic).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), ProfileFragmentTest.jpeg());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Activity crop = Host.follow(edit);
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        Host.runUntil(() -> cropView.getDrawable() != null);
        // A tap before any drag must not finish the crop screen, checked after 200 ms. After a
        // 20-pixel drag to the left, the same tap must finish it.
        crop.findViewById(R.id.tvToolbarRightText).performClick();
        Host.runFor(200);
        assertFalse(crop.isFinishing());
        drag(cropView, -20);
        crop.findViewById(R.id.tvToolbarRightText).performClick();
        Host.runUntil(crop::isFinishing);
        // The crop screen's own intent stands for the request that edit made.
        shadowOf(edit).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        Intent upload;
        // The ImageUpload service is found among the started services and run by hand, so the
        // upload takes place here.
        do upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!String.valueOf(upload.getComponent()).contains(ImageUpload.class.getName()));
        Robolectric.buildService(ImageUpload.class, upload).create().get().onStartCommand(upload, 0, 1);
        Host.runUntil(() -> "Image Upload SuccessFully".equals(ShadowToast.getTextOfLatestToast()));
        edit.findViewById(R.id.btUpdate).performClick();
        Host.runUntil(edit::isFinishing);
        DocumentOuput picture = Host.server().user("ann").getProfilePicture();
        // The saved picture is square and narrower than 48 pixels.
        assertEquals(picture.getWidthpx(), picture.getHeightpx());
        assertTrue(picture.getWidthpx() < 48);

        back();
        // The Profile tab's initials are hidden once the picture shows.
        Host.runUntil(() -> main.findViewById(R.id.tvProfileFragment_FirstLetters).getVisibility() == View.GONE);
        // Tapping the picture must start PhotoViewerActivity with the saved picture's URL as
        // "image_url".
        Activity viewer = Host.start(ProfileFragmentTest.tapUntil(main, R.id.ivProfileFragment_profilePic, PhotoViewerActivity.class));
        assertEquals(picture.getUrl(), viewer.getIntent().getStringExtra("image_url"));
        Host.runUntil(() -> ProfileFragmentTest.red(viewer.findViewById(R.id.ivFullImage)));
    }
}
