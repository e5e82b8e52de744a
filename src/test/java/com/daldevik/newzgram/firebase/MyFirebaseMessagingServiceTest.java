/*
 * Feeds data pushes to the messaging service and checks when a notification appears and which
 * screen it opens. The type numbers follow Utils.getIntentForNotification: 5 and 3 are post types
 * that lead to NewsDetailActivity, 8 is a chat, and 9 maps to no screen, so nothing is shown. A
 * screen that is already open can take a push meant for it, reload itself and show no
 * notification: the conversation list takes chats, and an open post takes pushes about that same
 * post. A notification's id is the push's resource_id.
 */
package com.daldevik.newzgram.firebase;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.daldevik.client.model.PostInput;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.async.AppAsync;
import com.daldevik.newzgram.view.explore.MainActivity;
import com.daldevik.newzgram.view.explore.NewsDetailActivity;
import com.daldevik.server.Host;
import com.daldevik.server.Hosted;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import static com.daldevik.server.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyFirebaseMessagingServiceTest extends Hosted {

    @Test
    public void aPushShowsANotificationThatOpensItsPostUnlessAnOpenScreenTakesIt() throws Exception {
        // A signed-in user is needed to create the post whose id the later pushes carry.
        Host.signUp("ann");
        PostInput input = new PostInput();
        input.setTitle("Flood in the valley");
        input.setCategoryIds(Collections.singletonList(1));
        int post = await(new AppAsync().createPost(input)).getId();
        // the conversation list takes a chat push: it reloads, no notification
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.iv_Messages).performClick();
        push("8", "40", null, "bob: hi");
        assertEquals(0, notifications().size());

        // Nothing is open for this post yet, so the comment push produces a notification with id
        // 41.
        push("5", "41", String.valueOf(post), "bob has commented on your post");
        assertEquals(1, notifications().size());
        Notification shown = notifications().getNotification(41);
        assertEquals("bob has commented on your post", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow gives back the intent wrapped by the PendingIntent, and the activity is
        // started from it, as a tap would start it.
        Activity detail = Host.start(shadowOf(shown.contentIntent).getSavedIntent());
        assertTrue(detail instanceof NewsDetailActivity);
        Host.runUntil(() -> text(detail, R.id.tvPostTitle).length() > 0); // the post's answer came
        assertEquals("Flood in the valley", text(detail, R.id.tvPostTitle));

        // the open post takes a push about itself: it reloads (one view more), no notification
        Host.runUntil(() -> "1".equals(text(detail, R.id.tvViewsCount)));
        // The views count going from 1 to 2 shows that the open screen reloaded the post because
        // of this push.
        push("3", "42", String.valueOf(post), "bob marked your post valid");
        Host.runUntil(() -> "2".equals(text(detail, R.id.tvViewsCount)));
        assertEquals(1, notifications().size());
    }

    @Test
    public void aPushOfATypeMappedToNoScreenShowsNoNotification() {
        // Type 9 with no post_id maps to no screen, so no notification is shown at all.
        push("9", "43", null, "something new");
        assertEquals(0, notifications().size());
    }

    /** A data push handed to the service as the platform hands it (the push's fields as string extras). */
    private static void push(String type, String resource, String post, String message) {
        // Every field is a string extra, as the platform delivers a data push; the user_id is
        // fixed, and the post_id is added only when one is given.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender")
                .putExtra("type", type).putExtra("user_id", "2").putExtra("resource_id", resource).putExtra("message", message);
        if (post != null) intent.putExtra("post_id", post);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // Idling the main looper runs work the service posted there, so notifications and screen
        // reloads exist before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowNotificationManager notifications() {
        // The shadow records every notification posted through the application's
        // NotificationManager.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
