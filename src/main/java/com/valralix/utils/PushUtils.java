package com.valralix.utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.valralix.R;
import com.valralix.models.message.database.MessageDBManager;
import com.valralix.models.message.database.models.MessageDBModel;
import com.valralix.models.message.database.models.UserDBModel;
import com.valralix.ui.activities.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows pushes and chat messages to the user.
 * <p>
 * While the app is in the foreground, a push is handed to the open screen as a local broadcast
 * ("INTENT_FILTER_FCM", read by BaseActivity, which shows a banner). In the background it becomes
 * a system notification; tapping it opens MainActivity with the push's data as extras, which
 * MainActivity uses to open the conversation or the notification list.
 */
public class PushUtils {

    private static final String CHANNEL_ID = "valralix_default";

    private PushUtils() {
    }

    /**
     * A push from the app's server: its data ("type", ids) and the notification body.
     */
    public static void handleNow(Context context, Map<String, String> data, String body) {
        if (isAppIsInBackground(context)) {
            Intent intent = new Intent(context, MainActivity.class);
            for (Map.Entry<String, String> entry : data.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            String title = data.get("title");
            showNotification(context, TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title, body, intent,
                    data.hashCode());
        } else {
            Intent broadcast = new Intent("INTENT_FILTER_FCM");
            broadcast.putExtra("FCM_MESSAGE", body);
            broadcast.putExtra("FCM_MESSAGE_DATA", new HashMap<>(data));
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
        }
    }

    /**
     * A campaign message sent through Mixpanel: always a system notification that opens the app.
     */
    public static void sendNotificationFromMP(Context context, String campaignId, String messageId, String message) {
        if (TextUtils.isEmpty(message)) return;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("mp_campaign_id", campaignId);
        intent.putExtra("mp_message_id", messageId);
        int id = messageId != null ? messageId.hashCode() : message.hashCode();
        showNotification(context, context.getString(R.string.app_name), message, intent, id);
    }

    /**
     * True unless one of the app's processes is in the foreground with a visible activity.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return true;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : process.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A new chat message: a system notification that opens its conversation when the app is in
     * the background, else a banner on the open screen.
     */
    public static void handlePushNow(Context context, MessageDBModel message) {
        if (isAppIsInBackground(context)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("OPEN_CHAT_PAGE", true);
            intent.putExtra("CONV_ID_OPEN_CHAT_PAGE", message.conv_id);
            showNotification(context, context.getString(R.string.app_name), describeMessage(context, message), intent,
                    message.conv_id != null ? message.conv_id.hashCode() : 0);
        } else {
            Intent broadcast = new Intent("INTENT_FILTER_FCM");
            broadcast.putExtra("FCM_MESSAGE_DATA_MESSAGE", message);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
        }
    }

    /**
     * The notification text of a chat message, worded as the in-app banner: a system message as
     * is, "[name] sent [text]" or the photo text with the sender's name.
     */
    private static String describeMessage(Context context, MessageDBModel message) {
        if ("system".equalsIgnoreCase(message.type)) {
            return message.content;
        }
        List<UserDBModel> users = MessageDBManager.getInstance().getUserById(message.user_id);
        String username = users == null || users.isEmpty() || users.get(0) == null ? "" : users.get(0).username;
        if ("photo".equalsIgnoreCase(message.type)) {
            return context.getString(R.string.photo_from_other, username);
        }
        return username + " " + context.getString(R.string.sent_label) + " " + message.content;
    }

    private static void showNotification(Context context, String title, String text, Intent intent, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);
        manager.notify(notificationId, builder.build());
    }
}
