/*
 * Receives push messages and turns those with a data payload into app notifications through
 * PushUtils, using the application instance as the context. A message that also has a notification
 * block passes the whole data map and the notification body to handleNow. A data-only message has
 * three mp_ keys read out and passed to sendNotificationFromMP.
 */
package com.valralix.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valralix.MyApplication;
import com.valralix.utils.PushUtils;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Messages with an empty data map stop here once the sender is logged, even when they
        // carry a notification.
        if (remoteMessage.getData().size() > 0) {

            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            if (remoteMessage.getNotification() != null) {
                Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

                PushUtils.handleNow(MyApplication.getInstance(), remoteMessage.getData(), remoteMessage.getNotification().getBody());

            } else {

                Map<String, String> data = remoteMessage.getData();
                // A key that is missing comes back from the map as null and is passed on as null.
                String campaignId = data.get("mp_campaign_id");
                String messageId = data.get("mp_message_id");
                String messageContent = data.get("mp_message");

                PushUtils.sendNotificationFromMP(MyApplication.getInstance(), campaignId, messageId, messageContent);

            }
        }
    }

}
