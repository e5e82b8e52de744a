/*
 * Runs the home feed, a post's detail, its marks and its comments through the app's screens. Each
 * test first builds its data with AppAsync calls awaited one by one, so the server holds every
 * post, mark and comment before the screen opens. It then reads the screens through helpers that
 * keep retrying in Host.runUntil until rows, pager pages, suggestions or dialogs exist. row and
 * scrollThrough read RecyclerViews by adapter position and follow their paging, pictured watches
 * row images while scrolling, page picks a ViewPager tab's list, and alert finds the app's own
 * dialog. inserts records list insertions so page boundaries can be checked.
 */
package com.daldevik.newzgram.view.explore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.daldevik.client.model.CommentInput;
import com.daldevik.client.model.PostInput;
import com.daldevik.client.model.UserProfileInput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.authentication.AuthenticationActivity;
import com.daldevik.newzgram.view.authentication.SplashActivity;
import com.daldevik.newzgram.view.authentication.SplashActivityTest;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import static com.daldevik.server.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Jobs 1-8 of the feed issue: the home feed, a post's detail, its marks and its comments, run
// through the app's screens against the server replacement, with posts made through AppAsync.
public class FeedJobsTest extends Hosted {
    /**
     * Robolectric gives each test a fresh application, so this is reset in setUp; it is static so
     * the static helpers can use it too.
     */
    static Context APP;

    @Before
    public void setUp() throws Exception {
        APP = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns only the new post's id. Media ids are varargs, so passing none gives an empty list;
     * post("Vote 12", 1, upload(...)) attaches one image.
     */
    static int post(String title, int category, Integer... media) {
        PostInput input = new PostInput();
        input.setTitle(title);
        input.setDescription("About " + title);
        input.setCategoryIds(Collections.singletonList(category));
        input.setMediaIds(Arrays.asList(media));
        return await(new AppAsync().createPost(input)).getId();
    }

    /**
     * Each text is posted and awaited in turn, so later texts are newer; the screens list newest
     * first, so "four" comes before "three".
     */
    static void comment(int post, String... texts) {
        for (String text : texts) await(new AppAsync().postComment(post, new CommentInput().content(text)));
    }

    /**
     * Counts the post's comments as the server returns them, apart from anything a screen shows.
     */
    static int comments(int post) {
        return await(new AppAsync().getPostComments(post, 0, "")).getComments().size();
    }

    /** The text of a view in the list's row at this position, once that row (not a loading row) is there. */
    static String row(RecyclerView list, int position, int id) {
        Host.runUntil(() -> {
            // Scrolls only when the position has no holder, so a row already bound stays in place;
            // the check runs again on each round until the row is laid out.
            if (list.findViewHolderForAdapterPosition(position) == null) list.scrollToPosition(position);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            return row != null && row.itemView.findViewById(id) != null;
        });
        // The wait has returned, so the holder and its view exist here.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Scrolls down through the list as a user does, paging as it goes, and returns the rows' texts in order. */
    static List<String> scrollThrough(RecyclerView list, int id, int count) {
        // A TreeMap keyed by adapter position keeps the texts in list order and drops repeats when
        // a row is seen over several rounds.
        Map<Integer, String> seen = new TreeMap<>();
        Host.runUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView view = list.getChildAt(i).findViewById(id);
                // Children without an adapter position (NO_POSITION, below 0) are being removed or
                // are not yet bound, so they are skipped.
                int position = list.getChildAdapterPosition(list.getChildAt(i));
                if (view != null && position >= 0) seen.put(position, view.getText().toString());
            }
            // One screen height per round; reaching the end is what lets the list ask for its next
            // page before a later round.
            list.scrollBy(0, list.getHeight());
            // Finishes only once count rows were seen and the list cannot scroll further down, so
            // a page still loading keeps the wait going.
            return seen.size() >= count && !list.canScrollVertically(1);
        });
        // Back to the top, so later reads by position start from the first rows.
        list.scrollToPosition(0);
        return new ArrayList<>(seen.values());
    }

    /** The signed-in user takes a picture as a profile picture. */
    public static void picture() throws Exception {
        UserProfileInput input = new UserProfileInput();
        // Uploads a 40 by 30 PNG and sets its id as the picture of the user saved in preferences.
        input.setProfilePictureId(upload(png(40, 30)));
        await(new AppAsync().updateProfile(String.valueOf(SharedPrefencesHelper.getInstance(RuntimeEnvironment.getApplication()).loadUser().getId()), input));
    }

    /** Whether the image shows a loaded picture, not the grey circle (the layout's, or Glide's placeholder). */
    public static boolean picture(ImageView image) {
        // Any drawable not created from iv_circle_grey counts as a picture.
        return shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.iv_circle_grey;
    }

    /**
     * Scrolls down through the list a third of its height at a time, as a user does, till its row at count - 1;
     * returns the names (the text of the view name) of the rows whose image showed a picture meanwhile.
     */
    public static Set<String> pictured(RecyclerView list, int name, int image, int count) {
        // A TreeSet collects the names seen on any round, sorted and without repeats.
        Set<String> pictured = new TreeSet<>();
        Host.runUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++)
                if (list.getChildAt(i).findViewById(image) != null && picture(list.getChildAt(i).findViewById(image)))
                    pictured.add(text(list.getChildAt(i), name));
            // A third of the height per round keeps each row on screen for several rounds, so a
            // picture that loads late is still caught.
            list.scrollBy(0, list.getHeight() / 3);
            RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(count - 1);
            // Stops once the row at count - 1 shows its name and the list is at its end; count 11
            // waits for position 10.
            return last != null && last.itemView.findViewById(name) != null && !list.canScrollVertically(1);
        });
        return pictured;
    }

    /**
     * The last n items, or the whole list when it is shorter; used to check only the final
     * insertion, such as page two's "10+2", after those of the first load.
     */
    static List<String> last(List<String> list, int n) {
        return list.subList(Math.max(0, list.size() - n), list.size());
    }

    static RecyclerView page(ViewPager pager, int tab, int list) {
        // A child per tab and an adapter show the pager has built its pages before the tab is
        // selected.
        Host.runUntil(() -> pager.getAdapter() != null && pager.getChildCount() > tab);
        pager.setCurrentItem(tab);
        // The adapter is asked for the tab's fragment, and its view is awaited before the list is
        // looked up in it.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        Host.runUntil(() -> fragment.getView() != null);
        return fragment.getView().findViewById(list);
    }

    static void type(AutoCompleteTextView field, String text) {
        // Moves the cursor to the end and inserts there, adding to the text as a keyboard would
        // and keeping what was typed before.
        field.setSelection(field.length());
        field.getText().insert(field.length(), text);
    }

    static List<String> suggestions(AutoCompleteTextView field, int count) {
        ListAdapter adapter = field.getAdapter();
        // The adapter's filtering runs off the main thread, so the test waits for exactly count
        // entries before building any row.
        Host.runUntil(() -> adapter.getCount() == count);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < count; i++)
            shown.add(((TextView) adapter.getView(i, null, (ViewGroup) field.getParent()).findViewById(R.id.textViewName)).getText().toString());
        return shown;
    }

    /** The app's alert (utils.Dialog) on the screen, or null. */
    static android.app.Dialog alert() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it shows and contains tvDialogMessage; any
        // other dialog gives null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tvDialogMessage) != null ? dialog : null;
    }

    @Test
    public void homeFeedPagesEachCategoryAndRefreshes() throws Exception {
        Host.signUp("ann");
        // votes is built newest first, Vote 12 down to Vote 1, the order the feed is expected to
        // show.
        List<String> votes = new ArrayList<>();
        for (int i = 1; i <= 12; i++) votes.add(0, "Vote " + i);
        // Eleven plain Politics posts and a twelfth with an image, a valid mark and a comment, so
        // row 0's counts and image can be checked.
        for (int i = 1; i < 12; i++) post("Vote " + i, 1);
        int top = post("Vote 12", 1, upload(png(40, 30)));
        await(new AppAsync().putMarkValid(top));
        comment(top, "Agreed");
        // A later Business post heads the All tab but never appears under Politics.
        post("Markets", 2);
        // The app is entered through the splash, as at launch.
        Activity main = Host.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        ViewPager pager = main.findViewById(R.id.vpCategoriesViewPager);

        RecyclerView all = page(pager, 0, R.id.rvGetPosts);
        assertEquals("Markets", row(all, 0, R.id.tvPostTitle));
        assertEquals("Business", row(all, 0, R.id.tvPostType));
        TabLayout tabs = main.findViewById(R.id.tbCategoriesTabLayout);
        assertEquals("Politics", tabs.getTabAt(1).getText().toString());
        RecyclerView politics = page(pager, 1, R.id.rvGetPosts);
        List<String> inserts = inserts(politics);
        // Twelve posts at ten per page: all must show in order, and the last insertion is two rows
        // at position 10.
        assertEquals(votes, scrollThrough(politics, R.id.tvPostTitle, 12));
        assertEquals(Collections.singletonList("10+2"), last(inserts, 1));
        assertEquals("Politics", row(politics, 0, R.id.tvPostType));
        assertEquals("ann", row(politics, 0, R.id.tvUserName));
        assertEquals("1", row(politics, 0, R.id.tvValidCounts));
        assertEquals("1", row(politics, 0, R.id.tvCommentsCount));
        // The pattern asks for a two-digit day, a three-letter month, a four-digit year and a
        // 12-hour time with AM or PM.
        assertTrue(row(politics, 0, R.id.tvPostDatetime).matches("\\d\\d \\w{3} \\d{4}, \\d\\d:\\d\\d [AP]M"));
        assertEquals(View.VISIBLE, politics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivPostImage).getVisibility());

        // Posted after the list loaded, so it can only show after a refresh.
        post("Vote 13", 1);
        // The listener is read by reflection from SwipeRefreshLayout's private mListener field and
        // called directly.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) politics.getParent();
        // what the widget calls once the user has pulled the list down far enough
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        Host.runUntil(() -> row(politics, 0, R.id.tvPostTitle).equals("Vote 13"));
        // The refresh reloads from the top: Vote 13 first and Vote 12 moved to 1.
        assertEquals("Vote 12", row(politics, 1, R.id.tvPostTitle));

        // another tab takes Home's place, and Home's pages go with it
        main.findViewById(R.id.iv_Search).performClick();
        Host.runUntil(() -> main.findViewById(R.id.etSearch) != null);
        // No HomeViewPagerFragment may be left in the activity's fragment manager after the swap.
        for (Fragment page : ((AppCompatActivity) main).getSupportFragmentManager().getFragments())
            assertFalse(page instanceof HomeViewPagerFragment);
    }

    @Test
    public void aRowTapOrAShareLinkOpensThePost() throws Exception {
        Host.signUp("ann");
        // Budget has two images and four comments; Linked has one comment, for the share-link
        // screen.
        int budget = post("Budget #tax", 1, upload(png(40, 30)), upload(png(40, 30)));
        comment(budget, "one", "two", "three", "four");
        int linked = post("Linked", 2);
        comment(linked, "from the link");
        Activity main = Host.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        RecyclerView all = page(main.findViewById(R.id.vpCategoriesViewPager), 0, R.id.rvGetPosts);
        // Budget is row 1 because Linked is newer and sits at 0.
        assertEquals("Budget #tax", row(all, 1, R.id.tvPostTitle));
        all.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rootContainer).performClick();

        Activity detail = Host.follow(main);
        // The heading shows the comment total, and "4 COMMENTS" means the comments have loaded.
        Host.runUntil(() -> text(detail, R.id.tvCommentsHeading).equals("4 COMMENTS"));
        assertEquals("Budget #tax", text(detail, R.id.tvPostTitle));
        assertEquals("About Budget #tax", text(detail, R.id.tv_Description));
        assertEquals("Politics", text(detail, R.id.tvPostType));
        // One media page and one indicator view per image: two of each.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.vpPostMedia)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.indicator)).getChildCount());
        // Opening the detail is the post's first view, so the count reads 1.
        assertEquals("1", text(detail, R.id.tvViewsCount));
        assertEquals("4", text(detail, R.id.tvCommentsCounts));
        RecyclerView shown = detail.findViewById(R.id.rvComments);
        // Only three of the four comments are shown, newest first, with the Show all heading
        // visible for the rest.
        assertEquals(3, shown.getAdapter().getItemCount());
        assertEquals("four", row(shown, 0, R.id.tvComment));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvShowAllHeading).getVisibility());

        // The manifest must resolve a share link carrying the post id after "#/" to
        // NewsDetailActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.postshare.example/share/#/" + linked));
        assertEquals(NewsDetailActivity.class.getName(), APP.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // setClassName names the screen outright while the link stays as the intent's data.
        Activity shared = Host.start(link.setClassName(APP, NewsDetailActivity.class.getName()));
        RecyclerView linkedComments = shared.findViewById(R.id.rvComments);
        Host.runUntil(() -> linkedComments.getAdapter() != null && linkedComments.getAdapter().getItemCount() == 1);
        assertEquals("Linked", text(shared, R.id.tvPostTitle));
        assertEquals("from the link", row(linkedComments, 0, R.id.tvComment));
        // A valid mark from the screen opened by the link counts 1 and raises no alert.
        shared.findViewById(R.id.rlValid).performClick();
        Host.runUntil(() -> text(shared, R.id.tvValidCounts).equals("1"));
        assertNull(alert());

        // A link with nothing after "share/" carries no id: the screen finishes at once and shows
        // the toast "Post id is null".
        Activity noId = Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.postshare.example/share/")).setClassName(APP, NewsDetailActivity.class.getName()));
        assertTrue(noId.isFinishing());
        assertEquals("Post id is null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void markingValidThenInvalidMovesTheMark() throws Exception {
        Host.signUp("ann");
        int post = post("Rates", 1);
        // bob marks a post that ann wrote.
        Host.signUp("bob");
        Activity detail = openDetail(post);
        // colorPrimaryDark marks the chosen side and colorAccentDark the other one.
        int marked = ContextCompat.getColor(APP, R.color.colorPrimaryDark), unmarked = ContextCompat.getColor(APP, R.color.colorAccentDark);

        detail.findViewById(R.id.rlValid).performClick();
        Host.runUntil(() -> text(detail, R.id.tvValidCounts).equals("1"));
        assertEquals(marked, ((TextView) detail.findViewById(R.id.tvValidCounts)).getCurrentTextColor());
        // An invalid mark after a valid one moves it: invalid reads 1, valid goes back to 0, and
        // the colours swap.
        detail.findViewById(R.id.rlInValid).performClick();
        Host.runUntil(() -> text(detail, R.id.tvInValidCounts).equals("1"));
        assertEquals("0", text(detail, R.id.tvValidCounts));
        assertEquals(marked, ((TextView) detail.findViewById(R.id.tvInValidCounts)).getCurrentTextColor());
        assertEquals(unmarked, ((TextView) detail.findViewById(R.id.tvValidCounts)).getCurrentTextColor());
        // The server agrees: the post's stats report it as marked invalid.
        assertTrue(await(new AppAsync().getPost(post)).getStats().getMarkedInvalid());
    }

    @Test
    public void aGuestWhoMarksIsSentToSignIn() throws Exception {
        Host.signUp("ann");
        int post = post("Rates", 1);
        // Clearing the login info makes the viewer a guest, and marking then leads to
        // AuthenticationActivity.
        SharedPrefencesHelper.getInstance(APP).removeLoginInfo();
        Activity detail = openDetail(post);
        detail.findViewById(R.id.rlValid).performClick();
        assertTrue(Host.follow(detail) instanceof AuthenticationActivity);
    }

    @Test
    public void aLongPressListsWhoMarkedEachSide() throws Exception {
        Host.signUp("ann");
        int post = post("Rates", 1);
        List<String> valid = new ArrayList<>();
        // Eleven voters, one more than a page, listed newest first.
        for (int i = 1; i <= 11; i++) {
            Host.signUp("voter" + i);
            await(new AppAsync().putMarkValid(post));
            valid.add(0, "voter" + i);
        }
        picture(); // voter11's, in the first row
        Host.signUp("critic");
        await(new AppAsync().putMarkInValid(post));
        Activity detail = openDetail(post);
        // A long press on the valid side opens the list of who marked, valid on tab 0 and invalid
        // on tab 1.
        detail.findViewById(R.id.rlValid).performLongClick();

        Activity list = Host.follow(detail);
        ViewPager pager = list.findViewById(R.id.vpValidInvalidList);
        RecyclerView validList = page(pager, 0, R.id.rvValidList);
        List<String> inserts = inserts(validList);
        assertEquals(valid, scrollThrough(validList, R.id.tvValidList_UserName, 11));
        // Eleven rows at ten per page: the last insertion is one row at position 10.
        assertEquals(Collections.singletonList("10+1"), last(inserts, 1));
        // No voter set a location, so the row reads "Unknown".
        assertEquals("Unknown", row(validList, 0, R.id.tvValidList_Location));
        ImageView first = row(validList, 0).findViewById(R.id.ivValidList_UserPic);
        // The picture loads after the row is bound, so the test waits for it before scanning the
        // rest.
        Host.runUntil(() -> picture(first));
        // the rows below reuse the first row's view: they show no picture
        assertEquals(Collections.singleton("voter11"), pictured(validList, R.id.tvValidList_UserName, R.id.ivValidList_UserPic, 11));
        // Tab 1 holds the single invalid mark, critic's.
        RecyclerView invalidList = page(pager, 1, R.id.rvValidList);
        assertEquals(Collections.singletonList("critic"), scrollThrough(invalidList, R.id.tvValidList_UserName, 1));
    }

    @Test
    public void commentingSuggestsNamesAndTagsAndRefusesAnEmptyComment() throws Exception {
        Host.signUp("ann");
        post("Budget #tax #tariffs", 1);
        int post = post("Rates", 1);
        // Two users whose names begin with "na" fill the mention list.
        Host.signUp("nadia");
        Host.signUp("nathan");
        Activity detail = openDetail(post);
        AutoCompleteTextView field = detail.findViewById(R.id.etComment);

        type(field, "Ask @na");
        // "@na" suggests both names, in alphabetical order.
        assertEquals(Arrays.asList("nadia", "nathan"), suggestions(field, 2));
        field.setText("");
        type(field, "Read #ta");
        // "#ta" suggests the tags of the other post, tariffs before tax.
        assertEquals(Arrays.asList("tariffs", "tax"), suggestions(field, 2));
        field.setText("Thanks @nadia");
        detail.findViewById(R.id.ivSend).performClick();
        // The field is cleared on send, before the new comment shows.
        assertEquals("", field.getText().toString());
        RecyclerView shown = detail.findViewById(R.id.rvComments);
        Host.runUntil(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 1);
        assertEquals("Thanks @nadia", row(shown, 0, R.id.tvComment));

        // Spaces alone count as empty: the field shows an error, and after 500 ms the server still
        // holds one comment.
        field.setText("   ");
        detail.findViewById(R.id.ivSend).performClick();
        assertEquals("This field is Empty", field.getError().toString());
        Host.runFor(500);
        assertEquals(1, comments(post));
    }

    @Test
    public void allCommentsPageAfterAMentionSearchAndACommentThereReloadsTheDetail() throws Exception {
        // nadia exists so that "@na" has exactly one match.
        Host.signUp("nadia");
        Host.signUp("ann");
        int post = post("Rates", 1);
        List<String> texts = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // Twelve comments, and texts holds them newest first.
            comment(post, "remark " + i);
            texts.add(0, "remark " + i);
        }
        Activity detail = openDetail(post);
        // Waits for the Show all heading to appear before pressing it.
        Host.runUntil(() -> detail.findViewById(R.id.tvShowAllHeading).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tvShowAllHeading).performClick();

        Activity all = Host.follow(detail);
        RecyclerView list = all.findViewById(R.id.rvComments);
        List<String> inserts = inserts(list);
        Host.runUntil(() -> row(list, 0, R.id.tvComment).equals("remark 12"));
        AutoCompleteTextView field = all.findViewById(R.id.etComment);
        // A mention search is typed before scrolling, so paging must still work while the
        // suggestions are open.
        type(field, "Ask @na");
        assertEquals(Collections.singletonList("nadia"), suggestions(field, 1));
        assertEquals(texts, scrollThrough(list, R.id.tvComment, 12));
        // As in the feed, twelve comments load as ten and then two inserted at position 10.
        assertEquals(Collections.singletonList("10+2"), last(inserts, 1));
        field.setText("late remark");
        all.findViewById(R.id.ivSend).performClick();
        // A comment sent here goes to the top of the list, and the server then holds 13.
        Host.runUntil(() -> row(list, 0, R.id.tvComment).equals("late remark"));
        assertEquals(13, comments(post));

        // Toolbar back finishes the screen. No result arrives on its own here, so receiveResult
        // hands the finished screen's result to detail.
        all.findViewById(R.id.ivToolbarLeftIcon).performClick();
        assertTrue(all.isFinishing());
        shadowOf(detail).receiveResult(all.getIntent(), shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        // The detail reloads: 13 comments, with the late one first.
        Host.runUntil(() -> text(detail, R.id.tvCommentsHeading).equals("13 COMMENTS"));
        assertEquals("late remark", row(detail.findViewById(R.id.rvComments), 0, R.id.tvComment));
    }

    @Test
    public void onlyOwnCommentsOfferDeletion() throws Exception {
        Host.signUp("ann");
        int post = post("Rates", 1);
        comment(post, "mine");
        // ann.run() is expected to bring back ann's session, so ann views the list with bob's
        // newer comment at 0 and her own at 1.
        Runnable ann = session();
        Host.signUp("bob");
        comment(post, "from bob");
        ann.run();
        Activity detail = openDetail(post);
        RecyclerView shown = detail.findViewById(R.id.rvComments);
        Host.runUntil(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 2);

        // A long press on bob's comment raises no alert within 200 ms.
        shown.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Host.runFor(200);
        assertNull(alert());
        // A long press on ann's own comment asks to confirm the deletion.
        shown.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        Host.runUntil(() -> alert() != null);
        android.app.Dialog confirm = alert();
        assertEquals("you want to delete this comment", ((TextView) confirm.findViewById(R.id.tvDialogMessage)).getText().toString());
        confirm.findViewById(R.id.btDialogPositive).performClick();
        // After confirming, one row is left, bob's, and the server holds one comment.
        Host.runUntil(() -> shown.getAdapter().getItemCount() == 1);
        assertEquals("from bob", row(shown, 0, R.id.tvComment));
        assertEquals(1, comments(post));
    }

    @Test
    public void deletingAShownCommentBringsUpTheNextOne() throws Exception {
        Host.signUp("ann");
        int post = post("Rates", 1);
        // Five comments, of which three are shown: five, four, three.
        comment(post, "one", "two", "three", "four", "five");
        Activity detail = openDetail(post);
        RecyclerView shown = detail.findViewById(R.id.rvComments);
        Host.runUntil(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 3);
        // inserts is hooked up after the first load, so it records only the refill.
        List<String> inserts = inserts(shown);
        // Deleting "four" at position 1 closes the gap, and the next older comment, "two", is
        // inserted at the end: "2+1".
        shown.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        Host.runUntil(() -> alert() != null);
        alert().findViewById(R.id.btDialogPositive).performClick();
        Host.runUntil(() -> inserts.size() == 1);
        assertEquals(Collections.singletonList("2+1"), inserts);
        assertEquals(Arrays.asList("five", "three", "two"), Arrays.asList(row(shown, 0, R.id.tvComment), row(shown, 1, R.id.tvComment), row(shown, 2, R.id.tvComment)));
    }

    @Test
    public void aCommentTypedOfflineIsSentByRetry() throws Exception {
        Host.signUp("ann");
        int post = post("Rates", 1);
        sendOfflineThenRetry(openDetail(post), "from the detail");
        // ShowAllCommentsActivity takes the post id in the "postId" extra.
        Activity all = Host.start(new Intent(APP, ShowAllCommentsActivity.class).putExtra("postId", post));
        row((RecyclerView) all.findViewById(R.id.rvComments), 0, R.id.tvComment); // its first page is in
        sendOfflineThenRetry(all, "from all comments");
        // Each retry reached the server once, so the post holds two comments.
        assertEquals(2, comments(post));
    }

    /**
     * The text is typed and then the network goes down, so the send raises the app's alert. The
     * network comes back before the positive button, whose press must send the text, close the
     * alert and put the comment at the top.
     */
    private static void sendOfflineThenRetry(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.etComment)).setText(text);
        SplashActivityTest.online(false);
        screen.findViewById(R.id.ivSend).performClick();
        Host.runUntil(() -> alert() != null);
        SplashActivityTest.online(true);
        alert().findViewById(R.id.btDialogPositive).performClick();
        assertNull(alert());
        Host.runUntil(() -> row((RecyclerView) screen.findViewById(R.id.rvComments), 0, R.id.tvComment).equals(text));
    }

    @Test
    public void translatedCommentsEachShowTheirOwnOriginalAgain() throws Exception {
        Host.signUp("ann");
        int post = post("Rates", 1);
        // "Good night" is newer, so it is row 0 and "Good morning" row 1.
        comment(post, "Good morning", "Good night");
        // The same checks run on both comment screens.
        translateBothThenSeeTheOlderOnesOriginal(Host.start(new Intent(APP, ShowAllCommentsActivity.class).putExtra("postId", post)));
        translateBothThenSeeTheOlderOnesOriginal(openDetail(post));
    }

    private static void translateBothThenSeeTheOlderOnesOriginal(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rvComments);
        Host.runUntil(() -> row(list, 1, R.id.tvComment).equals("Good morning"));
        assertEquals("See Translation", label(list, 1).getText().toString());
        label(list, 1).performClick();
        // The label is disabled right after the press, before the translation shows.
        assertFalse(label(list, 1).isEnabled());
        // The translated text is expected to read "[ar] " followed by the original.
        Host.runUntil(() -> row(list, 1, R.id.tvComment).equals("[ar] Good morning"));
        assertEquals("See Original", label(list, 1).getText().toString());
        // Translating row 0 and then reverting row 1 must leave row 0 translated: each row keeps
        // its own original.
        label(list, 0).performClick();
        Host.runUntil(() -> row(list, 0, R.id.tvComment).equals("[ar] Good night"));
        label(list, 1).performClick();
        Host.runUntil(() -> row(list, 1, R.id.tvComment).equals("Good morning"));
        assertEquals("[ar] Good night", row(list, 0, R.id.tvComment));
    }

    /**
     * Each row's label switches between "See Translation" and "See Original"; the test reads its
     * text and its enabled state.
     */
    private static TextView label(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.tvSeeTranslation);
    }
}
