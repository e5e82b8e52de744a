/*
 * Builds real posts through the app's client and drives the post detail screen for each job it
 * offers. The helpers run in order: post uploads one document per caption and creates the post;
 * home goes from splash to the Home list and waits for rows; detail taps a row and waits for the
 * detail screen; menu and tapLink act on that screen. Tests that sign up a second user make that
 * user the reader of the other's post. Each test then checks the effect on the screen, on the
 * clipboard, in the started intents or on the shared server.
 */
package com.daldevik.newzgram.view.explore;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.daldevik.client.model.DocumentOuput;
import com.daldevik.client.model.PostInput;
import com.daldevik.client.model.PostOutput;
import com.daldevik.client.model.UserFull;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.view.authentication.SplashActivity;
import com.daldevik.newzgram.view.profile.ProfileActivity;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;
import com.daldevik.server.NewzServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post detail's own jobs: translate, share and copy, report, @mention and URL links, media full screen. */
@Config(qualifiers = "h1200dp")
public class PostActionsTest extends Hosted {

    /**
     * A post by the signed-in user, made through the app's AppAsync, with one uploaded document per
     * caption: a small JPEG drawn here, or a video for the caption "video".
     */
    static PostOutput post(String title, String description, String... captions) {
        // Document ids are collected in caption order, which is the order the media appear in the
        // post.
        List<Integer> media = new ArrayList<>();
        for (String caption : captions) {
            DocumentOuput doc = new DocumentOuput();
            // The caption "video" turns into a video document, and a video document is given no
            // caption.
            if (caption.equals("video")) {
                // A short fixed byte sequence is Base64-encoded as the video input, without line
                // breaks.
                doc.setInputForVideo(Base64.encodeToString(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}, Base64.NO_WRAP));
            } else {
                // An 8 by 6 bitmap filled with blue gives a small, valid image to compress.
                Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.BLUE);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // JPEG at quality 90, encoded with Base64.DEFAULT, which may insert line breaks,
                // unlike the video branch.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                doc.setInput(Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT));
                doc.setCaption(caption);
            }
            // blockingFirst waits for the upload, so ids are known before the post is created.
            media.add(new AppAsync().createDocument(doc).blockingFirst().getId());
        }
        PostInput input = new PostInput();
        input.setTitle(title);
        input.setDescription(description);
        input.setMediaIds(media);
        // Every post is filed under category id 1.
        input.setCategoryIds(Collections.singletonList(1));
        return Host.await(new AppAsync().createPost(input));
    }

    /** Splash, then MainActivity's Home with at least this many rows in its first tab. */
    static RecyclerView home(int rows) {
        Activity main = Host.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        shadowOf(main).clearNextStartedActivities(); // its request for the contacts permission
        Host.runUntil(() -> { // a post's row at rows - 1, not the loading row
            RecyclerView list = main.findViewById(R.id.rvGetPosts);
            // The list may not be inflated yet, and the row may not be laid out yet; either case
            // keeps the wait going.
            RecyclerView.ViewHolder last = list == null ? null : list.findViewHolderForAdapterPosition(rows - 1);
            // Only a row with a post title counts, so a loading row at that position does not end
            // the wait.
            return last != null && last.itemView.findViewById(R.id.tvPostTitle) != null;
        });
        return main.findViewById(R.id.rvGetPosts);
    }

    /** The row laid out at this position (Hosted.row, which this hides, scrolls to it and waits). */
    public static View row(RecyclerView list, int position) {
        // The position must already be laid out, or the view holder is null; unlike Hosted.row
        // this does not scroll.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a Home row and waits for the post's detail. */
    static NewsDetailActivity detail(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.rootContainer).performClick();
        // The list's context is the Home activity, whose started intent is followed to the detail.
        NewsDetailActivity detail = (NewsDetailActivity) Host.follow((Activity) list.getContext());
        TextView title = detail.findViewById(R.id.tvPostTitle);
        // The title fills in asynchronously, and an empty title means the post has not loaded yet.
        Host.runUntil(() -> title.getText().length() > 0);
        return detail;
    }

    /** Opens the detail's menu and picks an item; returns the number of items it offered. */
    static int menu(NewsDetailActivity detail, int item) {
        detail.findViewById(R.id.ivToolbarRightIconMore).performClick();
        // The popup is read from the activity by reflection, since the test has no other handle on
        // it.
        ListPopupWindow popup = ReflectionHelpers.getField(detail, "popupWindow");
        // The count is read before the click, so it reports what the menu offered rather than what
        // remains.
        int items = popup.getListView().getCount();
        popup.performItemClick(item);
        return items;
    }

    /**
     * Sends a down and an up at the same point 50 ms apart, which the view receives as a tap.
     */
    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the link that starts with this text (through its span: text has no real glyph widths here). */
    static void tapLink(TextView view, String link) {
        // One past the match puts the offset inside the span rather than on its edge; for "Ask
        // @bob", indexOf gives 4 and at is 5.
        int at = view.getText().toString().indexOf(link) + 1;
        ((Spanned) view.getText()).getSpans(at, at, ClickableSpan.class)[0].onClick(view);
    }

    /**
     * Checks that translation replaces the title and description and that the same button toggles
     * back.
     */
    @Test
    public void aPostIsTranslatedAndTheOriginalComesBack() throws Exception {
        Host.signUp("ann");
        post("Rain in Oslo", "Streets are wet", "Harbour");
        NewsDetailActivity detail = detail(home(1), 0);

        detail.findViewById(R.id.tvSeeTranslation).performClick();
        // The server's translation prefixes "[ar] ", and the wait covers the asynchronous
        // translate call.
        Host.runUntil(() -> text(detail, R.id.tvPostTitle).equals("[ar] Rain in Oslo"));
        assertEquals("[ar] Streets are wet", text(detail, R.id.tv_Description));
        assertEquals("See Original", text(detail, R.id.tvSeeTranslation));

        // Going back is read with no wait, so the original text is restored without a server call.
        detail.findViewById(R.id.tvSeeTranslation).performClick();
        assertEquals("Rain in Oslo", text(detail, R.id.tvPostTitle));
        assertEquals("Streets are wet", text(detail, R.id.tv_Description));
        assertEquals("See Translation", text(detail, R.id.tvSeeTranslation));
    }

    @Test
    public void theLinkIsSharedAndCopied() throws Exception {
        Host.signUp("ann");
        PostOutput post = post("Rain in Oslo", "Streets are wet", "Harbour");
        NewsDetailActivity detail = detail(home(1), 0);
        // The expected share link is built from this host and the post id.
        String link = "www.postshare.example/share/#/" + post.getId();

        detail.findViewById(R.id.ivToolbarRightIcon).performClick();
        // Sharing wraps an ACTION_SEND intent in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Rain in Oslo", send.getStringExtra(Intent.EXTRA_SUBJECT));

        // Menu item 0 copies the same link to the clipboard.
        menu(detail, 0);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Post shared link has been copied clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherUsersPostIsReportedWithAReason() throws Exception {
        // Bob creates the post; ann signs up after him and reads it, so the post is someone
        // else's.
        Host.signUp("bob");
        PostOutput post = post("Bob's news", "Read it", "Harbour");
        UserFull ann = Host.signUp("ann");
        NewsDetailActivity detail = detail(home(1), 0);

        // Another user's post offers two menu items, and item 1 starts the report.
        assertEquals(2, menu(detail, 1));
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Mark as inappropriate", ((TextView) confirm.findViewById(R.id.tvDialogTitle)).getText().toString());
        confirm.findViewById(R.id.btDialogPositive).performClick();
        android.app.Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView list = reasons.findViewById(R.id.rvDialogList);
        // The reasons list loads asynchronously and is ready once its five rows exist.
        Host.runUntil(() -> list.getChildCount() == 5);
        // The reason at position 2 is picked, and its index is what the server records.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rootContainer).performClick();
        reasons.findViewById(R.id.btDialogPositive).performClick();

        Host.runUntil(() -> "Thank you for you feedback.".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps a single report for the post, mapping ann's id to reason 2.
        assertEquals(Collections.singletonMap(ann.getId(), 2), NewzServer.shared().reports(post.getId()));
        // After reporting, the reasons dialog is closed and the detail screen stays open.
        assertTrue(!reasons.isShowing() && !detail.isFinishing());
    }

    @Test
    public void aMentionOpensTheProfileAndAUrlTheBrowser() throws Exception {
        Host.signUp("bob");
        Host.signUp("ann");
        post("Rain in Oslo", "Ask @bob or see https://example.org/rain today", "Harbour");
        NewsDetailActivity detail = detail(home(1), 0);
        TextView description = detail.findViewById(R.id.tv_Description);

        // The mention link starts a ProfileActivity intent.
        tapLink(description, "@bob");
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Starting it shows that the intent leads to bob's profile, as the loaded user name
        // confirms.
        Activity bob = Host.start(profile);
        Host.runUntil(() -> text(bob, R.id.tvUserName).equals("bob"));

        // Tapping inside the URL opens the app's own browser screen.
        tapLink(description, "https://");
        Activity browser = Host.follow(detail);
        // The loaded URL stops before " today", so only the URL text is linked.
        assertEquals("https://example.org/rain", shadowOf((android.webkit.WebView) browser.findViewById(R.id.wvBrowser)).getLastLoadedUrl());
    }

    @Test
    public void theMediaOpenFullScreenWithTheirCaptions() throws Exception {
        Host.signUp("ann");
        // Two captioned images give the viewer two pages.
        post("Rain in Oslo", "Streets are wet", "Harbour", "Square");
        NewsDetailActivity detail = detail(home(1), 0);

        View pager = detail.findViewById(R.id.vpPostMedia);
        // A touch at the pager's centre opens the full-screen viewer; the tall screen set by
        // @Config gives it room.
        touch(pager, pager.getWidth() / 2f, pager.getHeight() / 2f);
        Activity viewer = Host.follow(detail);
        assertTrue(viewer instanceof PhotoViewerActivity);
        ViewPager pages = viewer.findViewById(R.id.vpPostMedia);
        assertEquals(2, pages.getAdapter().getCount());
        // The caption view is reached by reflection through the field etCaption.
        TextView caption = ReflectionHelpers.getField(viewer, "etCaption");
        assertEquals("Harbour", caption.getText().toString());

        // Paging without animation lets the caption switch be checked by a short wait.
        pages.setCurrentItem(1, false);
        Host.runUntil(() -> caption.getText().toString().equals("Square"));

        // A post given only as JSON with no media must still open at position 0.
        Activity none = Host.start(new Intent(viewer, PhotoViewerActivity.class).putExtra("post_output", "{\"title\":\"Rain in Oslo\"}").putExtra("position", 0));
        // With no media there is no caption, so the field stays empty.
        assertEquals("", ((TextView) ReflectionHelpers.getField(none, "etCaption")).getText().toString());
    }
}
