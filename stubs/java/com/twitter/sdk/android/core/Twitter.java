// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core 3.x, not served): keeps the configuration; no network is used.
package com.twitter.sdk.android.core;

public class Twitter {

    private static volatile TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
