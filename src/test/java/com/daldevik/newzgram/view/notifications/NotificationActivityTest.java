/*
 * One end-to-end test of NotificationActivity. Ann posts, and bob follows her, marks her post
 * valid then invalid five times each, and comments. Ann's session is then brought back, and her
 * notifications screen is opened from MainActivity's toolbar. The list must page from 10 rows to
 * 12, show each kind of notification's text, and open bob's profile and the post detail when rows
 * are tapped.
 */
package com.daldevik.newzgram.view.notifications;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daldevik.client.model.CommentInput;
import com.daldevik.client.model.PostInput;
import com.daldevik.client.model.UserFull;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.view.explore.MainActivity;
import com.daldevik.newzgram.view.explore.NewsDetailActivity;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.joda.time.DateTime;

import java.util.Collections;
import java.util.List;

import static com.daldevik.server.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationActivityTest extends Hosted {

    @Test
    public void anotherUsersFollowMarksAndCommentAreListedPagedAndOpen() throws Exception {
        UserFull ann = Host.signUp("ann");
        // Run after bob's actions so the notifications are loaded as ann.
        Runnable annSession = session();
        PostInput input = new PostInput();
        input.setTitle("Flood in the valley");
        input.setCategoryIds(Collections.singletonList(1));
        int post = await(new AppAsync().createPost(input)).getId();

        Host.signUp("bob");
        AppAsync app = new AppAsync();
        await(app.followUser(String.valueOf(ann.getId())));
        // The follow, ten marks and the comment make 12 notifications, two more than a page of 10.
        for (int i = 0; i < 5; i++) {
            await(app.putMarkValid(post));
            await(app.putMarkInValid(post));
        }
        await(app.postComment(post, new CommentInput().content("Roads are closed")));
        annSession.run();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivToolbarRightIcon).performClick();
        // Built from the intent main started and only created, so inserts(rows) is attached before
        // the first page loads.
        ActivityController<NotificationActivity> screen = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(main).getNextStartedActivity()).create();
        RecyclerView rows = screen.get().findViewById(R.id.rvNotifications);
        List<String> inserted = inserts(rows);
        // The remaining lifecycle steps make the screen visible and start loading.
        screen.start().postCreate(null).resume().visible();
        // a page of 10 (and the loading row), then the rest as the list scrolls to its end
        Host.runUntil(() -> rows.getAdapter().getItemCount() > 10);
        rows.scrollToPosition(10);
        Host.runUntil(() -> rows.getAdapter().getItemCount() == 12);
        // Expected among the recorded inserts: "10+2", which matches the second page's two rows at
        // position 10.
        assertTrue(inserted.toString(), inserted.contains("10+2"));

        // Newest first: the comment, then the last invalid mark and the last valid mark. The
        // follow, oldest, is at 11.
        View commented = row(rows, 0), invalid = row(rows, 1), valid = row(rows, 2);
        assertEquals("bob", text(commented, R.id.tvNotificationUserName));
        assertEquals("has commented on your post", text(commented, R.id.tvNotificationListItem_title));
        assertEquals("Roads are closed", text(commented, R.id.tvNotificationListItem_Comment));
        // The date column starts with today's date in "dd MMM yy, " form.
        assertTrue(text(commented, R.id.tvNotificationListItem_Date).startsWith(new DateTime().toString("dd MMM yy, ")));
        assertEquals("marked your post invalid", text(invalid, R.id.tvNotificationListItem_title));
        assertEquals("Flood in the valley", text(invalid, R.id.tvNotificationListItem_PostTitle));
        assertEquals("marked your post valid", text(valid, R.id.tvNotificationListItem_title));
        View follow = row(rows, 11);
        assertEquals("bob", text(follow, R.id.tvNotificationUserName));
        assertEquals("is now following you", text(follow, R.id.tvNotificationListItem_title));

        follow.performClick();
        // Tapping the follow row opens bob's profile, which shows his name once loaded.
        Activity profile = Host.follow(screen.get());
        Host.runUntil(() -> "bob".equals(text(profile, R.id.tvUserName)));
        // Row 0, the comment, opens NewsDetailActivity for the post.
        row(rows, 0).performClick();
        Activity detail = Host.follow(screen.get());
        assertTrue(detail instanceof NewsDetailActivity);
        Host.runUntil(() -> text(detail, R.id.tvPostTitle).length() > 0); // the post's answer came
        assertEquals("Flood in the valley", text(detail, R.id.tvPostTitle));
    }
}
