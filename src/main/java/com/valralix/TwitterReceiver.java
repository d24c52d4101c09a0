package com.valralix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Handles tweet composer result broadcasts. Any action other than the three below is ignored.
 */
public class TwitterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intentAction)) {
            // success, get the Tweet ID from the result
            Long tweetId = intent.getExtras().getLong("EXTRA_TWEET_ID");
            // Only success and cancel show a toast, so a failed upload gives no message.
            Toast.makeText(context, "Share successfully", Toast.LENGTH_SHORT).show();
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intentAction)) {
            // failure, get the retry Intent from the result
            Intent retryIntent = intent.getExtras().getParcelable("EXTRA_RETRY_INTENT");
        } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intentAction)) {
            // tweet compose cancelled by user
            Toast.makeText(context, "Share canceled", Toast.LENGTH_SHORT).show();
        }
    }

}
