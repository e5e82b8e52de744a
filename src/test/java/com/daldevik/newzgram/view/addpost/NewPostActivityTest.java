/*
 * Drives NewPostActivity under Robolectric from title and category through the camera, the gallery
 * and the media editor to the ImageUpload service. It then reads the created or edited post back
 * through AppAsync, and the media bytes over HTTP. Each test signs a user up on the Host server
 * first. The helpers wait with Host.runUntil for a view or fragment before touching it, because
 * fragment changes and server calls finish later. Uploads never run by themselves: upload and
 * uploadNext take each started ImageUpload intent from the application shadow and run the service
 * by hand, so a test decides when and whether each medium is sent.
 */
package com.daldevik.newzgram.view.addpost;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevik.client.model.DocumentOuput;
import com.daldevik.client.model.PostInput;
import com.daldevik.client.model.PostOutput;
import com.daldevik.client.model.UserFull;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.utils.Utils;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.utils.ImageUpload;
import com.daldevik.newzgram.view.explore.MainActivity;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;
import com.erikagtierrez.multiple_media_picker.Gallery;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.daldevik.server.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Relies on Hosted for the server that Host.signUp, AppAsync and fetch reach.
 */
public class NewPostActivityTest extends Hosted {

    /**
     * Walks the whole creation flow: each validation message in the order the Post button checks
     * them (title, category, media), two camera media, two gallery pictures with one cropped and
     * captioned, a fifth picture, the five-media limit, then the upload and the post's place at
     * the top of MainActivity's list.
     */
    @Test
    public void aPostMadeOfCameraAndGalleryMediaIsUploadedAndShownFirstOnHome() throws Exception {
        UserFull ann = Host.signUp("ann");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_AddPost).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // MainActivity starts this screen for a result with request code 1006; the intent is kept
        // so the result can be handed back at the end.
        assertEquals(1006, started.requestCode);
        NewPostActivity add = (NewPostActivity) Host.start(started.intent);

        // The checks stop at the first missing field, so the title error comes first, then the
        // category toast, then the media toast.
        click(add, R.id.bt_Post);
        assertEquals("Title cannot be empty", ((EditText) add.findViewById(R.id.et_Title)).getError().toString());
        type(add, R.id.et_Title, "Flood in the valley");
        type(add, R.id.et_Description, "Roads closed #flood, says @ann");
        click(add, R.id.bt_Post);
        assertEquals("Please Select a category", ShadowToast.getTextOfLatestToast());
        chooseCategories(add, "Politics", "Sports");
        // The selected names are joined with " , " in the category label.
        assertEquals("Politics , Sports", text(add, R.id.tvLabelCategory));
        click(add, R.id.bt_Post);
        assertEquals("Please add some Media in the post", ShadowToast.getTextOfLatestToast());
        // Tags are added one at a time through the tag field and its add button; the order the
        // server returns is asserted further down.
        for (String tag : new String[]{"weather", "valley"}) {
            type(add, R.id.et_EnterTag, tag);
            click(add, R.id.tvAddTags);
        }

        // the camera: a picture, then a video, each through the media editor
        item(add, 0).performClick();
        // Row 0 is the "+" footer while the strip is empty; it opens the camera screen, a capture
        // goes on to the media editor, and the editor's right toolbar text accepts the medium and
        // returns to the strip.
        click(add, R.id.ivCaptureButton);
        Host.runUntil(() -> shown(add) instanceof EditMediaFragment);
        click(add, R.id.tvToolbarRightText);
        item(add, 1).performClick();
        // Row 1 is now the footer; iv_Video switches to video, the first capture press starts
        // recording and the second stops it.
        click(add, R.id.iv_Video);
        click(add, R.id.ivCaptureButton);
        click(add, R.id.ivCaptureButton);
        Host.runUntil(() -> shown(add) instanceof EditMediaFragment);
        click(add, R.id.tvToolbarRightText);
        // the gallery: two pictures
        item(add, 2).performClick();
        // Three pictures of distinct widths, 80, 90 and 50 px, so their server copies can be told
        // apart later.
        File[] picked = {picture(80, 60), picture(90, 70), picture(50, 50)};
        // maxSelection is 3 because two of the five slots are already taken by the camera media.
        pick(add, 3, picked[0], picked[1]);

        // crop the first picked picture and give it a caption
        item(add, 2).findViewById(R.id._image).performClick();
        // Waits until the crop view is laid out and holds its bitmap; before that its width is 0
        // and the touch below would land at 0,0.
        Host.runUntil(() -> shown(add) instanceof EditMediaFragment && add.findViewById(R.id.cropImageView).getWidth() > 0
                && ((ImageView) add.findViewById(R.id.cropImageView)).getDrawable() != null);
        View crop = add.findViewById(R.id.cropImageView);
        // The drag starts at the view's centre and moves 30 px right and down over 50 ms of event
        // time before the picture is saved.
        float x = crop.getWidth() / 2f, y = crop.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 30, y + 30, 0));
        type(add, R.id.et_Caption, "The bridge");
        click(add, R.id.tvToolbarRightText);
        // Saving is awaited through its toast instead of being assumed done after the click.
        Host.runUntil(() -> "Image Cropped and Saved Successfully.".equals(ShadowToast.getTextOfLatestToast()));

        // a fifth medium: the gallery takes one of two; then there is no room for a sixth
        item(add, 4).performClick();
        // With four media one slot is left, so the picker gets maxSelection 1 and only the first
        // of the two files, the 50 px picture, is added; row 5 is then the footer and refuses with
        // a toast.
        pick(add, 1, picked[2], picked[1]);
        item(add, 5).performClick();
        assertEquals("You can only add 5 images or videos", ShadowToast.getTextOfLatestToast());

        click(add, R.id.bt_Post);
        // One ImageUpload run per medium, five in all.
        assertEquals(5, upload());
        Host.runUntil(() -> shadowOf(add).getResultCode() == Activity.RESULT_OK && add.isFinishing());
        // Robolectric does not deliver the result to MainActivity by itself; the toast and the
        // first title checked next depend on this hand-over.
        shadowOf(main).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals("Post Created.", ShadowToast.getTextOfLatestToast());
        Host.runUntil(() -> firstTitle(main) != null);
        assertEquals("Flood in the valley", firstTitle(main));

        // Read back through the app's own client as ann's first page of posts.
        List<PostOutput> posts = await(new AppAsync().fetchCurrentUserPosts(String.valueOf(ann.getId()), 1, null)).getPosts();
        assertEquals(1, posts.size());
        PostOutput post = posts.get(0);
        assertEquals("Roads closed #flood, says @ann", post.getDescription());
        // The two added tags come back with the later one first, followed by the #flood taken from
        // the description.
        assertEquals(Arrays.asList("valley", "weather", "flood"), post.getTags());
        assertEquals("Politics", post.getCategories().get(0).getName());
        assertEquals("Sports", post.getCategories().get(1).getName());
        // Type 0 is checked as a picture by decoding it and comparing its width, type 1 as an MP4
        // by the "ftyp" box name at bytes 4 to 7. The camera picture and the cropped 80 px picture
        // are expected 64 px wide, the untouched gallery pictures keep 90 and 50, and the video's
        // width entry is never read.
        int[] types = {0, 1, 0, 0, 0}, widths = {64, 0, 64, 90, 50};
        for (int i = 0; i < 5; i++) {
            DocumentOuput doc = post.getMedia().get(i);
            assertEquals((Integer) types[i], doc.getMediaType());
            byte[] bytes = fetch(doc.getUrl());
            if (types[i] == 1) assertEquals("ftyp", new String(bytes, 4, 4, "US-ASCII"));
            else assertEquals(widths[i], ImageIO.read(new ByteArrayInputStream(bytes)).getWidth());
        }
        assertEquals("The bridge", post.getMedia().get(2).getCaption());
        // The thumbnail is the first medium, the camera picture.
        assertEquals(post.getMedia().get(0).getId(), post.getThumb().getId());
    }

    /**
     * Creates the post directly through AppAsync (one base64 picture, category id 1, tag weather),
     * then edits it from the detail screen's overflow menu, whose item 1 opens NewPostActivity
     * prefilled.
     */
    @Test
    public void theOwnerEditsAPostFromItsDetailMenu() throws Exception {
        Host.signUp("ann");
        DocumentOuput image = new DocumentOuput();
        image.setInput(Base64.getEncoder().encodeToString(Files.readAllBytes(picture(80, 60).toPath())));
        PostInput input = new PostInput();
        input.setTitle("Flood in the valley");
        input.setDescription("Roads closed");
        // The document is created first; the post refers to it only by id.
        input.setMediaIds(Collections.singletonList(await(new AppAsync().createDocument(image)).getId()));
        input.setCategoryIds(Collections.singletonList(1));
        input.setTags(new ArrayList<>(Collections.singletonList("weather")));
        int id = await(new AppAsync().createPost(input)).getId();

        Activity detail = openDetail(id);
        detail.findViewById(R.id.ivToolbarRightIconMore).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        NewPostActivity edit = (NewPostActivity) Host.follow(detail);
        // Edit mode shows in the button label; the form is filled from the server's post, and
        // category id 1 shows as Politics.
        Host.runUntil(() -> shown(edit) instanceof DetailsMediaFragment && edit.findViewById(R.id.bt_Post) != null);
        assertEquals("Edit Post", text(edit, R.id.bt_Post));
        assertEquals("Flood in the valley", text(edit, R.id.et_Title));
        assertEquals("Roads closed", text(edit, R.id.et_Description));
        assertEquals("Politics", text(edit, R.id.tvLabelCategory));
        type(edit, R.id.et_Title, "Flood in the valley: roads open again");
        type(edit, R.id.et_EnterTag, "update");
        click(edit, R.id.tvAddTags);
        click(edit, R.id.bt_Post);
        Host.runUntil(edit::isFinishing);
        assertEquals("Your Post is edit", ShadowToast.getTextOfLatestToast());

        Activity again = openDetail(id);
        assertEquals("Flood in the valley: roads open again", text(again, R.id.tvPostTitle));
        PostOutput post = await(new AppAsync().getPost(id));
        // The new tag is listed before the existing one, and the single medium is kept unchanged.
        assertEquals(Arrays.asList("update", "weather"), post.getTags());
        assertEquals(1, post.getMedia().size());
    }

    /**
     * Two gallery pictures whose second upload fails; Retry on the failure dialog sends only that
     * medium again, so one more run completes the post with both media in picking order.
     */
    @Test
    public void aFailedUploadIsRetriedForItsOwnMedium() throws Exception {
        NewPostActivity add = titledInPolitics();
        item(add, 0).performClick();
        pick(add, 5, picture(80, 60), picture(90, 70));
        click(add, R.id.bt_Post);

        assertTrue(uploadNext());
        // the second upload fails: its resized copy can't be written while the folder is away
        File folder = Utils.getOutputMediaFile(0).getParentFile(), aside = new File(folder + ".aside");
        assertTrue(folder.renameTo(aside) && folder.createNewFile());
        assertTrue(uploadNext());
        assertTrue(folder.delete() && aside.renameTo(folder));
        // the failure is shown, and the upload starts again only on Retry
        assertFalse(uploadNext());
        failure().findViewById(R.id.btDialogPositive).performClick();
        assertEquals(1, upload());
        Host.runUntil(() -> shadowOf(add).getResultCode() == Activity.RESULT_OK && add.isFinishing());
        PostOutput post = await(new AppAsync().listPosts("", 1, null)).getPosts().get(0);
        assertEquals(2, post.getMedia().size());
        // Widths 80 and 90 show that both media arrived, in the order they were picked.
        assertEquals(80, (int) post.getMedia().get(0).getWidthpx());
        assertEquals(90, (int) post.getMedia().get(1).getWidthpx());
    }

    /**
     * A capture made while the media folder is unusable adds nothing and keeps the camera screen;
     * a picked video whose cached copy is deleted fails its upload, and Cancel keeps the draft
     * open.
     */
    @Test
    public void aPictureThatCannotBeSavedIsNotAddedAndAVideoThatCannotBeReadFailsItsUpload() throws Exception {
        NewPostActivity add = titledInPolitics();
        item(add, 0).performClick();
        File folder = Utils.getOutputMediaFile(0).getParentFile(), aside = new File(folder + ".aside");
        // Same folder swap as above, this time around the camera capture.
        assertTrue(folder.renameTo(aside) && folder.createNewFile());
        click(add, R.id.ivCaptureButton);
        // The "Picture Taken" toast still appears; idling lets the save run before the folder
        // comes back, and staying on GetMediaFragment shows no editor was opened for it.
        Host.runUntil(() -> "Picture Taken".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(folder.delete() && aside.renameTo(folder));
        assertTrue(shown(add) instanceof GetMediaFragment);

        // a picked video whose file is gone by the time of the upload
        pick(add, 5, File.createTempFile("picked", ".mp4"));
        // The picked file is an empty temp .mp4; the copy the app keeps in its cache dir is
        // deleted so the upload cannot read it, and maxSelection is still 5 because the failed
        // picture was never added.
        assertTrue(add.getCacheDir().listFiles((dir, name) -> name.endsWith(".mp4"))[0].delete());
        click(add, R.id.bt_Post);
        assertTrue(uploadNext());
        // Cancel on the failure dialog leaves the draft screen open.
        failure().findViewById(R.id.btDialogNegative).performClick();
        assertFalse(add.isFinishing());
    }

    /**
     * recreate() destroys and rebuilds the activity as a configuration change would: here with the
     * category screen open, on the camera screen before the gallery is used, and inside the media
     * editor; title, category, picture and caption must all reach the post.
     */
    @Test
    public void theDraftLivesOnWhenTheSystemRecreatesItsScreens() throws Exception {
        Host.signUp("ann");
        ActivityController<NewPostActivity> screen = Robolectric.buildActivity(NewPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewPostActivity.class)).setup();
        type(screen.get(), R.id.et_Title, "Flood in the valley");
        click(screen.get(), R.id.rlCategory);
        screen.recreate();
        // The back icon leaves the restored category screen, and categories are then chosen
        // through the usual path.
        click(screen.get(), R.id.ivToolbarLeftIcon);
        chooseCategories(screen.get(), "Politics");
        assertEquals("Flood in the valley", text(screen.get(), R.id.et_Title));

        item(screen.get(), 0).performClick();
        screen.recreate();
        // The gallery is opened from the restored camera screen, and its result goes to the
        // rebuilt activity.
        pick(screen.get(), 5, picture(80, 60));
        item(screen.get(), 0).findViewById(R.id._image).performClick();
        Host.runUntil(() -> shown(screen.get()) instanceof EditMediaFragment);
        screen.recreate();
        type(screen.get(), R.id.et_Caption, "The bridge");
        click(screen.get(), R.id.tvToolbarRightText);
        click(screen.get(), R.id.bt_Post);
        assertEquals(1, upload());
        Host.runUntil(() -> screen.get().isFinishing());
        PostOutput post = await(new AppAsync().listPosts("", 1, null)).getPosts().get(0);
        assertEquals("Flood in the valley", post.getTitle());
        assertEquals("Politics", post.getCategories().get(0).getName());
        assertEquals("The bridge", post.getMedia().get(0).getCaption());
    }

    /**
     * Records a video, then pauses and stops the activity: the player shown before must be in
     * STATE_IDLE, and after restart and resume the view holds a player in STATE_READY with repeat
     * mode 1, ExoPlayer's REPEAT_MODE_ONE.
     */
    @Test
    public void theVideoEditorReleasesItsPlayerWhenStoppedAndShowsANewRepeatingOneWhenStartedAgain() throws Exception {
        Host.signUp("ann");
        ActivityController<NewPostActivity> screen = Robolectric.buildActivity(NewPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewPostActivity.class)).setup();
        NewPostActivity add = screen.get();
        item(add, 0).performClick();
        click(add, R.id.iv_Video);
        click(add, R.id.ivCaptureButton);
        click(add, R.id.ivCaptureButton);
        Host.runUntil(() -> shown(add) instanceof EditMediaFragment && add.findViewById(R.id.player_view) != null);
        SimpleExoPlayerView view = add.findViewById(R.id.player_view);
        SimpleExoPlayer first = view.getPlayer();
        screen.pause().stop();
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
        screen.restart().resume();
        // Idling the main looper lets the new player prepare before its state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Player.STATE_READY, view.getPlayer().getPlaybackState());
        assertEquals(1, view.getPlayer().getRepeatMode());
    }

    // ---- steps through the screens

    /** Ann's new post, titled and in Politics, on its details screen. */
    private static NewPostActivity titledInPolitics() throws Exception {
        Host.signUp("ann");
        // Started straight from an intent, without going through MainActivity.
        NewPostActivity add = (NewPostActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), NewPostActivity.class));
        type(add, R.id.et_Title, "Flood in the valley");
        chooseCategories(add, "Politics");
        return add;
    }

    /**
     * The fragment in the activity's rlcontainer, the one currently shown; null before any has
     * been added.
     */
    private static Fragment shown(NewPostActivity add) {
        return add.getSupportFragmentManager().findFragmentById(R.id.rlcontainer);
    }

    private static void click(Activity a, int id) {
        // Waits for the view to exist and be shown; idling afterwards runs the work the click
        // posted to the main looper.
        Host.runUntil(() -> a.findViewById(id) != null && a.findViewById(id).isShown());
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        // Only waits for the view to exist, not for it to be shown.
        Host.runUntil(() -> a.findViewById(id) != null);
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The media strip's row at this position (the last is the "+" footer), once the strip is shown. */
    private static View item(NewPostActivity add, int position) {
        // The strip lives in DetailsMediaFragment, so this also waits until the camera screen or
        // the editor has been left.
        Host.runUntil(() -> shown(add) instanceof DetailsMediaFragment && add.findViewById(R.id.rv_images) != null);
        return row(add, R.id.rv_images, position);
    }

    private static void chooseCategories(NewPostActivity add, String... names) {
        click(add, R.id.rlCategory);
        // More than three rows means the categories have loaded; the names are then matched
        // against the rendered rows only.
        Host.runUntil(() -> add.findViewById(R.id.rvCategory) != null
                && ((RecyclerView) add.findViewById(R.id.rvCategory)).getChildCount() > 3);
        RecyclerView list = add.findViewById(R.id.rvCategory);
        // Each name clicks the row whose label matches it; a name with no such row is skipped
        // without failing.
        for (String name : names)
            for (int i = 0; i < list.getChildCount(); i++)
                if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tvCategoryName)).getText().toString()))
                    list.getChildAt(i).findViewById(R.id.rlCategoryListItem).performClick();
        // The back icon closes the category list, and the helper waits for the form before
        // returning.
        click(add, R.id.ivToolbarLeftIcon);
        Host.runUntil(() -> shown(add) instanceof DetailsMediaFragment);
    }

    /** From the camera screen: the gallery picker, in which the user picks these files. */
    private static void pick(NewPostActivity add, int max, File... files) {
        click(add, R.id.iv_Gallery);
        ShadowActivity.IntentForResult toGallery = shadowOf(add).getNextStartedActivityForResult();
        // The app tells the picker how many media it may return: the free slots out of five.
        assertEquals(max, toGallery.intent.getIntExtra("maxSelection", 0));
        Gallery gallery = Robolectric.buildActivity(Gallery.class, toGallery.intent).setup().get();
        // ClipData.newRawUri takes the first file; the rest are added as further items in order.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        Intent chosen = new Intent();
        chosen.setClipData(clip);
        // The Gallery activity built from the app's intent receives the chosen files as the result
        // of the picker it started; its own result is then handed to NewPostActivity, as the
        // platform would after both close.
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_OK, chosen);
        shadowOf(add).receiveResult(toGallery.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    /** The error dialog shown when an upload failed. */
    private static android.app.Dialog failure() {
        // Waits for a dialog that is showing; the message check ties it to the upload failure.
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Uploading Media failed.", text(dialog.getWindow().getDecorView(), R.id.tvDialogMessage));
        return dialog;
    }

    /** Runs the ImageUpload services the app started, one at a time, as the platform would; returns how many. */
    private static int upload() {
        int count = 0;
        while (uploadNext()) count++;
        return count;
    }

    private static boolean uploadNext() {
        Intent intent;
        // Intents that are not ImageUpload are taken off the queue and dropped, so a later call
        // never sees them again.
        do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // (skipping the Facebook SDK's ad-id lookup)
        while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(ImageUpload.class.getName())));
        if (intent == null) return false;
        // The service is created and its command is called by hand, with start id 1 on every run.
        ServiceController<ImageUpload> service = Robolectric.buildService(ImageUpload.class, intent).create();
        service.get().onStartCommand(intent, 0, 1);
        // Waits for the service to call stopSelf, then destroys it and idles the main looper to
        // handle what it posted.
        Host.runUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    private static String firstTitle(MainActivity main) {
        RecyclerView posts = main.findViewById(R.id.rvGetPosts);
        // null tells runUntil that the list is not drawn yet.
        if (posts == null || posts.getChildCount() == 0) return null;
        TextView title = posts.getChildAt(0).findViewById(R.id.tvPostTitle);
        return title == null ? null : title.getText().toString();
    }

    // ---- test data and reads

    private static File picture(int width, int height) throws Exception {
        // Two flat colour halves split at width / 2 (columns 0-39 and 40-79 for width 80), written
        // as a JPEG temp file whose decoded width the tests compare.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++) image.setRGB(x, y, x < width / 2 ? 0x3366cc : 0xcc6633);
        File file = File.createTempFile("picked", ".jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }

    private static byte[] fetch(String url) throws Exception {
        // A plain GET; the whole body is read into memory.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }
}
