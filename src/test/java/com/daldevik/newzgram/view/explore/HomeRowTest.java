/*
 * Drives Home feed rows against the test server. The tests delete an own post through the detail
 * screen, follow an author from a row, check where the friends row sits among posts, and check
 * video playback in rows and in the detail pager. Each test signs users up, posts through the
 * PostActionsTest helpers, and opens Home with the expected row count. It then waits with
 * Host.runUntil until the UI shows the expected state. The title and follow helpers read a row's
 * text views. The two player helpers read the ExoPlayer held in a field named player by
 * reflection.
 */
package com.daldevik.newzgram.view.explore;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldevik.client.model.PostOutput;
import com.daldevik.client.model.UserPreferencesInput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.models.ContactList;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;
import com.daldevik.server.NewzServer;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.daldevik.newzgram.view.explore.PostActionsTest.detail;
import static com.daldevik.newzgram.view.explore.PostActionsTest.home;
import static com.daldevik.newzgram.view.explore.PostActionsTest.menu;
import static com.daldevik.newzgram.view.explore.PostActionsTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a Home row offers: the owner's delete (through the detail), follow, videos. */
@Config(qualifiers = "h1200dp")
public class HomeRowTest extends Hosted {

    /**
     * Reads the post title shown in the row at a position; the tests compare titles, not post ids.
     */
    static String title(RecyclerView list, int position) {
        return ((TextView) PostActionsTest.row(list, position).findViewById(R.id.tvPostTitle)).getText().toString();
    }

    /**
     * Returns the follow button's label, Follow or Following, which the tests treat as the visible
     * follow state.
     */
    static String follow(RecyclerView list, int position) {
        return ((TextView) PostActionsTest.row(list, position).findViewById(R.id.btFollow)).getText().toString();
    }

    @Test
    public void theOwnerDeletesAPostAndHomeDropsIt() throws Exception {
        Host.signUp("ann");
        post("Keep me", "", "Harbour");
        // The later post sits at row 0, since Home lists newest first.
        PostOutput gone = post("Delete me", "", "Square");
        RecyclerView list = home(2);
        assertEquals("Delete me", title(list, 0));
        NewsDetailActivity detail = detail(list, 0);

        // The menu helper's result must be 3. After it, the detail must finish with the deletion
        // toast, and the server's reports lookup for the post must return null.
        assertEquals(3, menu(detail, 2));
        Host.runUntil(detail::isFinishing);
        assertEquals("this Post is deleted", ShadowToast.getTextOfLatestToast());
        assertNull(NewzServer.shared().reports(gone.getId()));

        ShadowActivity done = shadowOf(detail);
        // Robolectric does not hand a finished activity's result back by itself, so the detail's
        // result code and intent are delivered to Home here. Only after this does Home drop the
        // row, leaving one item.
        shadowOf((Activity) list.getContext()).receiveResult(detail.getIntent(), done.getResultCode(), done.getResultIntent());
        Host.runUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Keep me", title(list, 0));
    }

    @Test
    public void followingFromARowMarksEveryRowOfThatAuthor() throws Exception {
        Host.signUp("bob");
        post("Bob one", "", "Harbour");
        post("Bob two", "", "Square");
        Host.signUp("ann");
        RecyclerView list = home(2);
        assertEquals("Follow", follow(list, 0));

        PostActionsTest.row(list, 1).findViewById(R.id.btFollow).performClick();
        // Both rows have the same author, so following from row 1 must relabel row 0 as well, and
        // the server must count one follower.
        Host.runUntil(() -> follow(list, 0).equals("Following") && follow(list, 1).equals("Following"));
        assertEquals(1, (int) NewzServer.shared().user("bob").getFollowersCount());

        // Tapping either row again unfollows, relabelling both rows and bringing the count back to
        // zero.
        PostActionsTest.row(list, 0).findViewById(R.id.btFollow).performClick();
        Host.runUntil(() -> follow(list, 0).equals("Follow") && follow(list, 1).equals("Follow"));
        assertEquals(0, (int) NewzServer.shared().user("bob").getFollowersCount());
    }

    @Test
    public void amongSevenPostsTheFriendsRowSitsAtFiveAndEachPostBelowItKeepsItsVideoAndFollowButton() throws Exception {
        Host.signUp("ann");
        post("Clip", "", "video");
        // The Runnable taken here is run after the second sign-up, and the News posts below are
        // made after it.
        Runnable ann = session();
        Host.signUp("bob");
        post("Bob writes", "");
        ann.run();
        // Expected order, newest first: News 5 down to News 1, then Bob writes, then Clip.
        List<String> titles = new ArrayList<>(Arrays.asList("Bob writes", "Clip"));
        for (int i = 1; i <= 5; i++) {
            post("News " + i, "");
            titles.add(0, "News " + i);
        }
        // what MainActivity's upload of the contacts leaves: a user to follow (a row at 5) and a contact to invite (at 10)
        SharedPrefencesHelper prefs = SharedPrefencesHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveUsersToFollow(Collections.singletonList(new ContactList("1", "Cat Wu", null)));
        prefs.saveContactsToInvite(Collections.singletonList(new ContactList("2", "Dan Roe", null)));
        RecyclerView list = home(1);

        // Seven posts plus the friends row at 5 make eight items. Positions 0 to 4 hold News 5 to
        // News 1, 6 holds Bob writes and 7 holds the video post Clip. That leaves no room for the
        // invite row at 10.
        assertEquals(titles, FeedJobsTest.scrollThrough(list, R.id.tvPostTitle, 7));
        assertEquals(8, list.getAdapter().getItemCount()); // and the friends row: no post twice, no invite row yet
        assertEquals("Friends on Newzician", text(row(list, 5), R.id.tvLabelFriendsOnNewzician));
        // Waits until the video row below the friends row has built its player.
        Host.runUntil(() -> ReflectionHelpers.getField(row(list, 7).findViewById(R.id.player), "player") != null);
        // Row 6 is the other user's post, so its follow button must still work though it sits
        // below the inserted row.
        row(list, 6).findViewById(R.id.btFollow).performClick();
        Host.runUntil(() -> follow(list, 6).equals("Following"));
    }

    @Test
    public void withTheFriendsRowTheSecondPageAndADeletionLandOnTheirOwnRows() throws Exception {
        Host.signUp("ann");
        List<String> titles = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            post("News " + i, "");
            titles.add(0, "News " + i);
        }
        SharedPrefencesHelper.getInstance(RuntimeEnvironment.getApplication()).saveUsersToFollow(Collections.singletonList(new ContactList("1", "Cat Wu", null)));
        RecyclerView list = home(1);
        List<String> inserts = inserts(list);
        assertEquals(titles, FeedJobsTest.scrollThrough(list, R.id.tvPostTitle, 12));
        // Twelve posts and the friends row make thirteen items. Ten posts plus that row fill
        // positions 0 to 10, so the second page is recorded as one insert of two at 11.
        assertEquals(Collections.singletonList("11+2"), inserts); // after the friends row at 5

        // the eighth post, below that row, in view
        row(list, 8);
        // Row 8 holds News 5: positions 0 to 4 are News 12 to News 8, 5 is the friends row, and 6
        // and 7 are News 7 and News 6.
        NewsDetailActivity detail = detail(list, 8);
        menu(detail, 2);
        Host.runUntil(detail::isFinishing);
        shadowOf((Activity) list.getContext()).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // After the result reaches Home the count falls to twelve. News 6 stays at 7 and News 4
        // moves up to 8, so the post removed is the one actually tapped below the friends row, not
        // one shifted by it.
        Host.runUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("News 6", text(row(list, 7), R.id.tvPostTitle));
        assertEquals("News 4", text(row(list, 8), R.id.tvPostTitle));
    }

    /** Saves the autoplay setting as the settings screen does once the server takes it. */
    static void autoplay(boolean on) {
        UserPreferencesInput input = new UserPreferencesInput();
        input.setAutoplayVideo(on);
        // The setting goes to the server first, and the settings the server returns are what gets
        // stored locally.
        SharedPrefencesHelper.getInstance(RuntimeEnvironment.getApplication()).saveUserSettings(Host.await(new AppAsync().updateSettings(input)));
    }

    static SimpleExoPlayer player(RecyclerView list) {
        View view = PostActionsTest.row(list, 0).findViewById(R.id.player);
        // Null both when row 0 has no player view and when that view has not built its player yet.
        return view == null ? null : ReflectionHelpers.getField(view, "player");
    }

    @Test
    public void aVideoRowPlaysMutedWhenItSettlesUnlessAutoplayIsOff() throws Exception {
        Host.signUp("ann");
        post("Clip", "", "video");
        autoplay(false);
        RecyclerView still = home(1);
        Host.runUntil(() -> player(still) != null);
        Host.runFor(500);
        // With autoplay off the player is built but must still be paused half a second later.
        assertTrue(!player(still).getPlayWhenReady());

        autoplay(true);
        RecyclerView list = home(1);
        // A fresh Home with autoplay on must start row 0 by itself, at volume 0.
        Host.runUntil(() -> player(list) != null && player(list).getPlayWhenReady());
        SimpleExoPlayer player = player(list);
        assertEquals(0f, player.getVolume(), 0f);

        // The play icon toggles playback at once, with no wait on the looper between tap and
        // check.
        PostActionsTest.row(list, 0).findViewById(R.id.ivPlayIcon).performClick();
        assertTrue(!player.getPlayWhenReady());
        PostActionsTest.row(list, 0).findViewById(R.id.ivPlayIcon).performClick();
        assertTrue(player.getPlayWhenReady());
        PostActionsTest.row(list, 0).findViewById(R.id.ivVolumnOn).performClick();
        PostActionsTest.row(list, 0).findViewById(R.id.ivVolumnOn).performClick();
        // After two taps on the volume icon the volume must be back at 1.
        assertEquals(1f, player.getVolume(), 0f);

        // The views are captured before the redraw, so the taps below reach a row whose player has
        // been released. The test passes only if those taps do not throw and row 0 gets a player
        // again once laid out.
        View play = PostActionsTest.row(list, 0).findViewById(R.id.ivPlayIcon), volume = PostActionsTest.row(list, 0).findViewById(R.id.ivVolumnOn);
        list.getAdapter().notifyDataSetChanged(); // the list redrawn: its players are released until it is laid out again
        play.performClick();
        volume.performClick();
        Host.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null && player(list) != null);
    }

    @Test
    public void aDetailVideoSwipedOutOfViewPausesWithAutoplayOn() throws Exception {
        Host.signUp("ann");
        // A post with two videos, shown in the detail as pages of the media pager.
        PostOutput clips = post("Clips", "", "video", "video");
        autoplay(true);
        ViewPager pages = openDetail(clips.getId()).findViewById(R.id.vpPostMedia);
        FragmentStatePagerAdapter media = (FragmentStatePagerAdapter) pages.getAdapter();
        Fragment first = media.getItem(0), second = media.getItem(1);
        // With autoplay on, the first page must play by itself once both pages have built their
        // players.
        Host.runUntil(() -> player(first) != null && player(second) != null && player(first).getPlayWhenReady());
        // Jumping to the second page without animation must start its player and pause the first
        // one.
        pages.setCurrentItem(1, false);
        Host.runUntil(() -> player(second).getPlayWhenReady());
        assertFalse(player(first).getPlayWhenReady());
    }

    static SimpleExoPlayer player(Fragment page) {
        // Reads the page fragment's player field by reflection; it is null until the page has
        // built its player.
        return ReflectionHelpers.getField(page, "player");
    }
}
