// Stand-in for Twitter Kit's tweet composer (com.twitter.sdk.android:tweet-composer 3.x, not served). No tweet
// can be posted from this build: the activity reports the compose as cancelled, with the broadcast the real
// composer sends, and finishes.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {

    static final String EXTRA_USER_TOKEN = "EXTRA_USER_TOKEN";
    static final String EXTRA_TEXT = "EXTRA_TEXT";
    static final String EXTRA_HASHTAGS = "EXTRA_HASHTAGS";
    static final String TWEET_COMPOSE_CANCEL = "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent cancel = new Intent(TWEET_COMPOSE_CANCEL);
        cancel.setPackage(getPackageName());
        sendBroadcast(cancel);
        finish();
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private String text;
        private String[] hashtags;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            if (session == null) {
                throw new IllegalArgumentException("TwitterSession must not be null.");
            }
            this.session = session;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder hashtags(String... hashtags) {
            this.hashtags = hashtags;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("Must set a TwitterSession.");
            }
            Intent intent = new Intent(context, ComposerActivity.class);
            // Puts the session's user name under the token key, where the library's builder puts
            // the session's TwitterAuthToken.
            intent.putExtra(EXTRA_USER_TOKEN, session.getUserName());
            intent.putExtra(EXTRA_TEXT, text);
            intent.putExtra(EXTRA_HASHTAGS, hashtags);
            return intent;
        }
    }
}
