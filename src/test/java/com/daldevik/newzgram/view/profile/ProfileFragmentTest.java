/*
 * Robolectric tests that drive the app's profile screens against the server reached through Host,
 * checking shown texts, list rows and the activities each tap starts. Helpers create accounts,
 * posts and pictures through AppAsync, then open MainActivity's profile tab or ProfileActivity.
 * annAndBob builds the fixture most tests start from: two users whose posts mention each other,
 * bob with a profile picture, and ann signed in. Order matters because post and updateProfile take
 * no author, so each acts for whichever account is signed in when it runs.
 */
package com.daldevik.newzgram.view.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevik.client.model.DocumentOuput;
import com.daldevik.client.model.InterestsInput;
import com.daldevik.client.model.PostInput;
import com.daldevik.client.model.UserFull;
import com.daldevik.client.model.UserProfileInput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.view.authentication.AuthenticationActivity;
import com.daldevik.newzgram.view.explore.FeedJobsTest;
import com.daldevik.newzgram.view.explore.MainActivity;
import com.daldevik.newzgram.view.messages.ConversationActivity;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static com.daldevik.server.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileFragmentTest extends Hosted {

    /**
     * Used to read the signed-in user with loadUser and to sign out with removeLoginInfo.
     */
    static SharedPrefencesHelper prefs() {
        return SharedPrefencesHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    static void post(String title) {
        PostInput in = new PostInput();
        in.setTitle(title);
        await(new AppAsync().createPost(in));
    }

    /**
     * Gives null until the rlTaggedPost layout exists, so a polling condition can retry instead of
     * throwing. Both the own-posts view and the tagged-posts view are read from this same
     * rvGetPosts.
     */
    static RecyclerView posts(Activity a) {
        View tab = a.findViewById(R.id.rlTaggedPost);
        return tab == null ? null : tab.findViewById(R.id.rvGetPosts);
    }

    /**
     * Gives "" when the row is not bound yet, so a startsWith check simply fails and the poll goes
     * on.
     */
    static String title(RecyclerView list, int row) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        return holder == null ? "" : text(holder.itemView, R.id.tvPostTitle);
    }

    /** The profile's post list once it holds one row, a post whose title starts so (not the loading row). */
    static RecyclerView onePost(Activity a, String start) {
        // A count of 1 alone is not enough, because a loading row also counts as one item; the
        // title prefix proves the row is a real post.
        Host.runUntil(() -> posts(a) != null && posts(a).getAdapter().getItemCount() == 1 && title(posts(a), 0).startsWith(start));
        return posts(a);
    }

    /** ann and bob; bob's post mentions ann, ann's post mentions bob; ann is signed in. */
    static UserFull annAndBob() throws Exception {
        // session() is taken while ann is the signed-in user, and running it later signs her back
        // in.
        Host.signUp("ann");
        Runnable ann = session();
        // Signing bob up makes him the current user, so the next post and the picture belong to
        // him.
        UserFull bob = Host.signUp("bob");
        post("Bob writes to @ann");
        DocumentOuput doc = new DocumentOuput();
        doc.setMediaType(0);
        // Flag 0 is Base64.DEFAULT, which breaks lines every 76 characters.
        doc.setInput(Base64.encodeToString(jpeg(), 0));
        UserProfileInput in = new UserProfileInput();
        in.setProfilePictureId(await(new AppAsync().createDocument(doc)).getId());
        // bob is replaced by the updated user so that the returned UserFull carries the profile
        // picture, which the picture test reads through getProfilePicture().getUrl().
        bob = await(new AppAsync().updateProfile(String.valueOf(bob.getId()), in));
        ann.run();
        post("Ann writes to @bob");
        return bob;
    }

    @Test
    public void theProfileTabShowsOnesOwnProfilePostsAndTaggedPosts() throws Exception {
        annAndBob();
        // After the fixture ann is signed in, so loadUser gives her id.
        String ann = String.valueOf(prefs().loadUser().getId());
        InterestsInput interests = new InterestsInput();
        // The category id 3 and the country id 5 set below are checked as the server names them,
        // "Technology" and "France".
        interests.setCategoryIds(Collections.singletonList(3));
        await(new AppAsync().updateInterest(Integer.parseInt(ann), interests));
        UserProfileInput in = new UserProfileInput();
        in.setStatusUpdate("Reading the news");
        in.setCountryId(5);
        await(new AppAsync().updateProfile(ann, in));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_Profile).performClick();
        // The location turning to "France" shows that the updated profile has loaded, so the other
        // fields can be asserted directly.
        Host.runUntil(() -> text(main, R.id.tvLocation).equals("France"));
        assertEquals("@ann", text(main, R.id.tvToolbarTitle));
        assertEquals("ann", text(main, R.id.tvUserName));
        assertEquals("Reading the news", text(main, R.id.tvUserDescription));
        RecyclerView categories = main.findViewById(R.id.rvCategory);
        assertEquals(1, categories.getAdapter().getItemCount());
        assertEquals("Technology", text(categories.getChildAt(0), R.id.tvCategoryName));
        // Each count is the number and its label on two lines. ann has one post of her own and
        // follows no one.
        assertEquals("1\nPOSTS", text(main, R.id.tvPostCounts));
        assertEquals("0\nFOLLOWINGS", text(main, R.id.tvFollowingCounts));
        assertEquals("0\nFOLLOWERS", text(main, R.id.tvFollowerCounts));
        // Her own tab lists only her post, not bob's post that mentions her.
        assertEquals("Ann writes to @bob", title(onePost(main, "Ann"), 0));

        // The tagged tab swaps the list over to bob's post that mentions ann; the wait inside
        // onePost is the assertion.
        main.findViewById(R.id.tvLabelTaggedPost).performClick();
        onePost(main, "Bob");
    }

    /**
     * Opens ProfileActivity for the id passed in the "user_id" extra. The follow button becoming
     * visible serves as the sign that the profile has loaded.
     */
    static Activity profile(int userId) {
        Activity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("user_id", userId));
        Host.runUntil(() -> a.findViewById(R.id.btFollow).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void anotherUsersProfileOpensFromAPostsAuthorAndFromAMention() throws Exception {
        annAndBob();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_Profile).performClick();
        Spanned title = (Spanned) ((TextView) onePost(main, "Ann").findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvPostTitle)).getText();
        // The "@bob" mention in ann's title is a ClickableSpan, and its first span is invoked
        // directly with a null view.
        title.getSpans(0, title.length(), ClickableSpan.class)[0].onClick(null);
        Activity byName = Host.follow(main);
        Host.runUntil(() -> text(byName, R.id.tvToolbarTitle).equals("@bob"));
        assertEquals("bob", text(byName, R.id.tvUserName));
        // On someone else's profile the chat icon shows, and the button reads "Follow" because ann
        // does not follow bob.
        assertEquals(View.VISIBLE, byName.findViewById(R.id.ivChat).getVisibility());
        assertEquals("Follow", text(byName, R.id.btFollow));

        // Second route to the same profile: from the tagged tab, tapping the author picture on
        // bob's post.
        main.findViewById(R.id.tvLabelTaggedPost).performClick();
        onePost(main, "Bob").findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivProfilePic).performClick();
        Activity byId = Host.follow(main);
        // The wait includes the post count as well, so that bob's list is loading before it is
        // read below.
        Host.runUntil(() -> text(byId, R.id.tvToolbarTitle).equals("@bob") && text(byId, R.id.tvPostCounts).startsWith("1"));
        assertEquals(View.VISIBLE, byId.findViewById(R.id.btFollow).getVisibility());
        assertEquals("Bob writes to @ann", title(onePost(byId, "Bob"), 0));
    }

    @Test
    public void followThenUnfollowAndAGuestIsSentToSignIn() throws Exception {
        UserFull bob = annAndBob();
        Activity a = profile(bob.getId());
        a.findViewById(R.id.btFollow).performClick();
        // The button text is checked first, then the follower count stored on the server.
        Host.runUntil(() -> text(a, R.id.btFollow).equals("Following"));
        assertEquals(1, (int) Host.server().user("bob").getFollowersCount());
        a.findViewById(R.id.btFollow).performClick();
        Host.runUntil(() -> text(a, R.id.btFollow).equals("Follow"));
        assertEquals(0, (int) Host.server().user("bob").getFollowersCount());

        // Signing out turns the next visit into a guest one.
        prefs().removeLoginInfo();
        Activity guest = profile(bob.getId());
        guest.findViewById(R.id.btFollow).performClick();
        // For a guest, the follow tap starts AuthenticationActivity instead of following.
        assertEquals(AuthenticationActivity.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        // Gives any request that might still go out time to land, so the unchanged count of 0
        // means something.
        Host.runFor(300);
        assertEquals(0, (int) Host.server().user("bob").getFollowersCount());
    }

    @Test
    public void theChatIconOpensTheConversationWithThatUserTheSameOneAgain() throws Exception {
        UserFull bob = annAndBob();
        Activity a = profile(bob.getId());
        a.findViewById(R.id.ivChat).performClick();
        Activity chat = Host.follow(a);
        assertTrue(chat instanceof ConversationActivity);
        Host.runUntil(() -> text(chat, R.id.tvToolbarTitle).equals("bob"));
        // The default of -1 here and the default of -2 below differ, so two missing extras cannot
        // pass the check as equal.
        int id = chat.getIntent().getIntExtra("resourceId", -1);
        chat.finish();
        a.findViewById(R.id.ivChat).performClick();
        // A one-element array, because the lambda may only capture effectively final locals; the
        // poll stores the intent in it.
        Intent[] next = new Intent[1];
        Host.runUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(id, next[0].getIntExtra("resourceId", -2));
    }

    /** A real JPEG, 64 x 48, red. */
    static byte[] jpeg() throws IOException {
        // A 64 by 48 image filled wholly with red, so any pixel of the decoded result should read
        // as red.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(java.awt.Color.RED);
        g.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Taps the view until the app starts the given screen (once what it waits for came), and returns its intent. */
    static Intent tapUntil(Activity a, int id, Class<?> screen) {
        // Same array capture as in the chat test.
        Intent[] next = new Intent[1];
        Host.runUntil(() -> {
            // The view is tapped again on each poll, since an early tap may start nothing until
            // the data it needs has arrived. Every started intent is drained, and any intent for
            // another screen is dropped.
            a.findViewById(id).performClick();
            while ((next[0] = shadowOf(a).getNextStartedActivity()) != null)
                if (String.valueOf(next[0].getComponent()).contains(screen.getName())) return true;
            return false;
        });
        return next[0];
    }

    /** Whether the image shows the red picture (its corner: drawing scaled under Robolectric fills only part of it). */
    static boolean red(ImageView view) {
        // Until the loader sets a bitmap drawable this returns false, so the poll keeps going.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Pixel (1,1) lies in the corner that scaled drawing fills. The thresholds of red above
        // 200 and green below 60 allow for JPEG error; blue is not checked.
        int pixel = b.getPixel(1, 1);
        return Color.red(pixel) > 200 && Color.green(pixel) < 60;
    }

    @Test
    public void tappingTheProfilePictureShowsItFullScreen() throws Exception {
        UserFull bob = annAndBob();
        Activity a = profile(bob.getId());
        // The viewer must receive bob's picture URL in "image_url" and then display the red image.
        a.findViewById(R.id.ivProfileFragment_profilePic).performClick();
        Activity viewer = Host.follow(a);
        assertEquals(bob.getProfilePicture().getUrl(), viewer.getIntent().getStringExtra("image_url"));
        ImageView full = viewer.findViewById(R.id.ivFullImage);
        Host.runUntil(() -> red(full));
    }

    /** The list of the followers (0) or followings (1) tab. */
    static RecyclerView list(Activity a, int type) {
        // Each tab fragment has a "type" argument, 0 for followers and 1 for followings. Fragments
        // without a view are skipped, and the result is null until one with a view exists.
        for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments())
            if (f.getView() != null && f.getArguments().getInt("type") == type) return f.getView().findViewById(R.id.rvFollowersFollowings);
        return null;
    }

    /**
     * Unlike title, this gives null for an unbound row.
     */
    static String name(RecyclerView list, int row) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        return holder == null ? null : text(holder.itemView, R.id.tvFollowersFollowings_UserName);
    }

    @Test
    public void followersAndFollowingsArePagedListsAndARowOpensThatProfile() throws Exception {
        UserFull ann = Host.signUp("ann");
        Runnable annSession = session();
        UserFull fan1 = null;
        // Each of the 12 fans signs up and, while signed in as themselves, follows ann.
        for (int i = 1; i <= 12; i++) {
            UserFull fan = Host.signUp("fan" + i);
            if (i == 1) fan1 = fan;
            // The list is newest first, so fan n sits in row 12 − n: fan12 in row 0 and fan4 in
            // row 8.
            if (i == 12) FeedJobsTest.picture(); // in the first row
            if (i == 4) { // in the ninth row, without a name
                UserProfileInput nameless = new UserProfileInput();
                // An empty name should display as "Unknown", which is checked at row 8.
                nameless.setName("");
                await(new AppAsync().updateProfile(String.valueOf(fan.getId()), nameless));
            }
            await(new AppAsync().followUser(String.valueOf(ann.getId())));
        }
        // Back as ann, she follows fan1, which makes her followings count 1.
        annSession.run();
        await(new AppAsync().followUser(String.valueOf(fan1.getId())));
        int fan1Id = fan1.getId();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_Profile).performClick();
        // The tap only happens once ann's follower count reads 12.
        Host.runUntil(() -> text(main, R.id.tvFollowerCounts).startsWith("12\n"));
        // started as the platform would, watching what the followers list is told of its rows
        ActivityController<FollowersFollowingsAcitivity> start = Robolectric.buildActivity(
                FollowersFollowingsAcitivity.class, tapUntil(main, R.id.tvFollowerCounts, FollowersFollowingsAcitivity.class));
        // Records each insertion on the followers adapter as "position+count".
        List<String> added = new ArrayList<>();
        // Registered before setup so the callback sees the followers fragment's view being
        // created; false means child fragments are not watched.
        start.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f.getArguments().getInt("type") == 0)
                    ((RecyclerView) v.findViewById(R.id.rvFollowersFollowings)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                        @Override
                        public void onItemRangeInserted(int at, int count) {
                            added.add(at + "+" + count);
                        }
                    });
            }
        }, false);
        // setup runs the lifecycle, and during it the callback attaches the observer.
        Activity lists = start.setup().get();
        RecyclerView followers = list(lists, 0);
        TabLayout tabs = lists.findViewById(R.id.tbFollowers);
        assertEquals("Followers (12)", tabs.getTabAt(0).getText().toString());
        assertEquals("Followings (1)", tabs.getTabAt(1).getText().toString());
        Host.runUntil(() -> list(lists, 1) != null && "fan1".equals(name(list(lists, 1), 0)));
        // A first page of at least 10 rows is awaited. Scrolling to row 9 should load the rest,
        // and "10+2" shows 2 rows inserted at position 10, giving 12 = 10 + 2.
        Host.runUntil(() -> followers.getAdapter().getItemCount() >= 10);
        followers.scrollToPosition(9);
        Host.runUntil(() -> followers.getAdapter().getItemCount() == 12);
        assertTrue(added.toString(), added.contains("10+2"));
        ImageView first = row(followers, 0).findViewById(R.id.ivFollowersFollowings_UserPic);
        Host.runUntil(() -> FeedJobsTest.picture(first));
        // the rows below reuse the first rows' views: they show no picture, nor another's name
        assertEquals(Collections.singleton("fan12"), FeedJobsTest.pictured(followers, R.id.tvFollowersFollowings_UserName, R.id.ivFollowersFollowings_UserPic, 12));
        // Row 8 is fan4, whose name was set to "".
        assertEquals("Unknown", text(row(followers, 8), R.id.tvFollowersFollowings_UserName));
        followers.scrollToPosition(11);
        // Gives the rows scrolled into view time to bind.
        Host.runFor(200);
        // Row r shows fan(12 − r): rows 9, 10 and 11 hold fan3, fan2 and fan1.
        for (int row = 9; row < 12; row++) assertEquals("fan" + (12 - row), name(followers, row));
        // Row 11 is fan1, so the profile that opens must carry fan1's id in "user_id".
        followers.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.ivFollowersFollowings_Container).performClick();
        Activity profile = Host.follow(lists);
        Host.runUntil(() -> text(profile, R.id.tvToolbarTitle).equals("@fan1"));
        assertEquals(fan1Id, profile.getIntent().getIntExtra("user_id", -1));
    }
}
