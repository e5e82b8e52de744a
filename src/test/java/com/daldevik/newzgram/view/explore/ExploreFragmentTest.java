/*
 * Checks the explore tab of MainActivity against the hosted server. Typing in its search field
 * lists posts, users after @ and hashtags after #, and each result row opens its own screen. The
 * explore cards show post counts and open ExploreNewsActivity lists, expected to rank by marks,
 * views and comments, split local from international by the user's country, and page ten at a
 * time. Data is created through AppAsync and awaited under whichever user signed up last. The
 * helpers create posts, set the country, open the search tab and pop the intent a tap started.
 */
package com.daldevik.newzgram.view.explore;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.daldevik.client.model.CommentInput;
import com.daldevik.client.model.PostInput;
import com.daldevik.client.model.PostOutput;
import com.daldevik.client.model.UserFull;
import com.daldevik.client.model.UserProfileInput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.profile.ProfileActivity;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;
import com.daldevik.server.NewzServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.daldevik.server.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExploreFragmentTest extends Hosted {

    /**
     * Creates a post as the signed-in user with a description built from the title, and blocks
     * until the server answers; the returned PostOutput carries the new id.
     */
    static PostOutput post(String title) {
        PostInput input = new PostInput();
        input.setTitle(title);
        input.setDescription("About " + title);
        return await(new AppAsync().createPost(input));
    }

    /** The signed-in user's country, set as EditProfileActivity sets it. */
    static void country(UserFull user, int id) {
        UserProfileInput input = new UserProfileInput();
        input.setCountryId(id);
        // The updated user from the server is saved to preferences as well, so the local copy of
        // the user carries the new country id.
        SharedPrefencesHelper.getInstance(RuntimeEnvironment.getApplication())
                .saveUser(await(new AppAsync().updateProfile(String.valueOf(user.getId()), input)));
    }

    /** MainActivity with its search tab open. */
    static MainActivity explore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The search icon swaps the explore screen in; once etSearch can be found, its view is
        // inflated.
        main.findViewById(R.id.iv_Search).performClick();
        Host.runUntil(() -> main.findViewById(R.id.etSearch) != null);
        return main;
    }

    /**
     * Takes the next started intent from the shadow, so each call consumes one; it fails with
     * "nothing started" at once rather than with a null dereference later.
     */
    static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        return next;
    }

    @Test
    public void searchListsPostsUsersAndHashtagsAndEachTapOpensItsScreen() throws Exception {
        // bobby writes the posts and ann searches, so bobby is a user other than the searcher and
        // can be found by @bob.
        Host.signUp("bobby");
        PostOutput solar = post("Solar farm opens #energy");
        post("Wind park delayed");
        Host.signUp("ann");
        MainActivity main = explore();
        EditText search = main.findViewById(R.id.etSearch);
        RecyclerView results = main.findViewById(R.id.rvPosts);

        // The mistake: two letters send no post search at all.
        search.append("s");
        search.append("o");
        // 1500 ms of clock lets any pending request go out; the server must still count no
        // posts/search call, and the list must not be visible.
        Host.runFor(1500);
        assertEquals(0, NewzServer.shared().asked("GET posts/search"));
        assertNotEquals(View.VISIBLE, results.getVisibility());

        // The third letter makes "sol", the first query sent: exactly one posts/search request,
        // matching only the Solar post.
        search.append("l");
        Host.runUntil(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() == 1);
        assertEquals(1, NewzServer.shared().asked("GET posts/search"));
        View found = row(results, 0);
        assertEquals("Solar farm opens #energy", text(found, R.id.tvPostTitle));
        // The tap goes to rootContainer inside the row; the started intent must name
        // NewsDetailActivity and carry the post's id as post_id.
        found.findViewById(R.id.rootContainer).performClick();
        Intent detail = started(main);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(solar.getId(), detail.getExtras().get("post_id"));

        // setText replaces the whole query. The wait also checks the visible child's name, so the
        // click lands on bobby's row and not a leftover post row.
        search.setText("@bob");
        Host.runUntil(() -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1
                && "bobby".equals(text(results.getChildAt(0), R.id.textViewName)));
        results.getChildAt(0).performClick();
        Intent profile = started(main);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("bobby", profile.getStringExtra("username"));

        // With the # prefix the row names the tag, and the intent must carry "energy" without the
        // #.
        search.setText("#ener");
        Host.runUntil(() -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1
                && text(results.getChildAt(0), R.id.textViewName).contains("energy"));
        results.getChildAt(0).performClick();
        Intent hashtag = started(main);
        assertEquals(HastagPostsActivity.class.getName(), hashtag.getComponent().getClassName());
        assertEquals("energy", hashtag.getStringExtra("hashtag"));
    }

    /** Opens explore card i, checks its counts line, and returns the list it opened once loaded with n posts. */
    static ExploreNewsActivity card(MainActivity main, int i, String count, String title, int n) {
        RecyclerView cards = main.findViewById(R.id.rvSearchPosts);
        View card = row(cards, i);
        // The count line is checked before the tap; for example, count "12" must read "12 new
        // stories".
        assertEquals(count + " new stories", text(card, R.id.tvExplorePostCounts));
        card.performClick();
        // The tap only records an intent; Host.start brings up the list it names.
        ExploreNewsActivity list = (ExploreNewsActivity) Host.start(started(main));
        RecyclerView posts = list.findViewById(R.id.rvExplorePost);
        // n is a minimum, so the Local list may already hold its whole first page of 10 when n is
        // 10.
        Host.runUntil(() -> posts.getAdapter().getItemCount() >= n && posts.getChildCount() > 0
                && !text(posts.getChildAt(0), R.id.tvPostTitle).isEmpty()); // a post's row first, not the loading row
        assertEquals(title, text(list, R.id.tvToolbarTitle));
        return list;
    }

    @Test
    public void theExploreCardsCountAndPageTheirListsWithLocalForTheUsersCountry() throws Exception {
        // bob, in country 2, writes Abroad and Seen; ann, in country 1, writes twelve Local posts.
        // For ann this gives 12 local and 2 international posts.
        UserFull bob = Host.signUp("bob");
        country(bob, 2);
        PostOutput abroad = post("Abroad");
        PostOutput seen = post("Seen");
        UserFull ann = Host.signUp("ann");
        country(ann, 1);
        for (int i = 1; i <= 12; i++) post("Local " + i);
        // Abroad gets one valid mark and one comment and Seen one view, so each leads its own card
        // while every other post has none.
        await(new AppAsync().putMarkValid(abroad.getId()));
        await(new AppAsync().getPost(seen.getId()));
        await(new AppAsync().postComment(abroad.getId(), new CommentInput().content("Good")));

        MainActivity main = explore();
        RecyclerView cards = main.findViewById(R.id.rvSearchPosts);
        // Waits until card 4, International, reads 2 before any card is opened.
        Host.runUntil(() -> text(row(cards, 4), R.id.tvExplorePostCounts).equals("2 new stories"));
        // Cards are opened in index order except Local, card 3, which is left for last to check
        // paging; each card call starts a new ExploreNewsActivity from main.
        assertEquals("Abroad", text(row(card(main, 0, "1", "Popular", 1).findViewById(R.id.rvExplorePost), 0), R.id.tvPostTitle));
        assertEquals("Seen", text(row(card(main, 1, "1", "Most Viewed", 1).findViewById(R.id.rvExplorePost), 0), R.id.tvPostTitle));
        assertEquals("Abroad", text(row(card(main, 2, "1", "Most Commented", 1).findViewById(R.id.rvExplorePost), 0), R.id.tvPostTitle));
        assertEquals("Seen", text(row(card(main, 4, "2", "International", 2).findViewById(R.id.rvExplorePost), 0), R.id.tvPostTitle));

        // Local, paged: ten posts, then the next page once the list is scrolled to its end.
        RecyclerView local = card(main, 3, "12", "Local", 10).findViewById(R.id.rvExplorePost);
        // A further half second lets any extra request go out; only one posts/local call may have
        // been made for the first page.
        Host.runFor(500);
        assertEquals(1, NewzServer.shared().asked("GET posts/local"));
        // Newest first: Local 12 heads the list.
        assertEquals("Local 12", text(local.getChildAt(0), R.id.tvPostTitle));
        // inserts is hooked up only now, so it records the page-two insertion and nothing from the
        // first load.
        List<String> inserted = inserts(local);
        // Row 9 is the tenth and last row of page one; asking for it is how the test reaches the
        // list's end.
        row(local, 9);
        Host.runUntil(() -> local.getAdapter().getItemCount() == 12);
        // The list announces page 2 where it goes: two rows from position 10.
        assertEquals("[10+2]", inserted.toString());
        assertEquals("Local 2", text(row(local, 10), R.id.tvPostTitle));
        assertEquals("Local 1", text(row(local, 11), R.id.tvPostTitle));
    }

    @Test
    public void withoutACountryTheLocalCardIsDroppedAndTheFourthOpensInternational() throws Exception {
        // ann sets no country here, unlike the test above.
        Host.signUp("ann");
        post("Everywhere");
        MainActivity main = explore();
        RecyclerView cards = main.findViewById(R.id.rvSearchPosts);
        // Four cards instead of five, so index 3, which was Local, now opens International with
        // the single post.
        Host.runUntil(() -> cards.getAdapter().getItemCount() == 4);
        ExploreNewsActivity list = card(main, 3, "1", "International", 1);
        assertEquals("Everywhere", text(row(list.findViewById(R.id.rvExplorePost), 0), R.id.tvPostTitle));
    }
}
