/*
 * Turns each incoming push's data payload into either an in-app local broadcast or a system
 * notification. onMessageReceived reads the type, resource id, optional post id and message text
 * from the payload and hands them to sendNotification. sendNotification builds the target intent
 * through Utils and tries the broadcast first. If the broadcast is not taken, it falls back to a
 * one-shot notification keyed by the resource id. A message carrying only a notification part,
 * with no data, is just logged.
 */
package com.daldevik.newzgram.firebase;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.daldevik.newzgram.R;
import com.daldevik.newzgram.utils.SharedPrefencesHelper;
import com.daldevik.newzgram.utils.Utils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            int type = Integer.parseInt(remoteMessage.getData().get("type"));
            int userID = Integer.parseInt(remoteMessage.getData().get("user_id"));
            int resourceID = Integer.parseInt(remoteMessage.getData().get("resource_id"));
            // Stays -1 when the payload has no post_id, the same default that is read back from
            // the intent below.
            int postID = -1;

            if (remoteMessage.getData().get("post_id") != null)
                postID = Integer.parseInt(remoteMessage.getData().get("post_id"));

            String message = remoteMessage.getData().get("message");


            sendNotification(type, resourceID, postID, message);

        }
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(int type, int resourceID, int postID,
                                  String message) {

        SharedPrefencesHelper.getInstance(MyFirebaseMessagingService.this).loadSavedInfo();

        Intent intent = Utils.getIntentForNotification(getApplicationContext(), type, resourceID, postID, message);
        // When Utils gives no intent the push is dropped, with neither a broadcast nor a
        // notification.
        if(intent==null){
            return;
        }
        // An open conversation, conversation list or post takes its push itself (as the local broadcast they
        // listen for); the notification below is shown only when none took it.
        String action = type == 8 ? "com.incubasys.conversation" : intent.hasExtra("post_id") ? "com.pantera.NewsDetail" : null;
        if (action != null && LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action).putExtra("resourceId", resourceID)
                .putExtra("post_id", intent.getIntExtra("post_id", -1)).putExtra("type", type).putExtra("messageBody", message)))
            return;
        // The request code is the resource id, so pushes for different resources get separate
        // pending intents; FLAG_ONE_SHOT lets each one be fired only once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                this, resourceID /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Utils.createNotification(this, resourceID, getString(R.string.app_name), message, resultPendingIntent);

    }



}
