package com.valralix.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a link through the system share sheet.
 */
public class ShareUtils {

    private ShareUtils() {
    }

    /**
     * Opens the chooser with a plain-text message: the given text followed by the link. For
     * example, "Watch me live!" and "https://example.com/s/1" send "Watch me live! https://example.com/s/1".
     */
    public static void shareLink(Context context, String link, String message) {
        if (context == null) return;
        String text = message == null || message.isEmpty() ? link : message + " " + link;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, message);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        // A context that is not an activity needs a new task to start the chooser from.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
