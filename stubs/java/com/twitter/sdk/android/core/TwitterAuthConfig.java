// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core 3.x, not served): the app's consumer key and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    /**
     * The request code the authorize flow reports its result under.
     */
    public static final int DEFAULT_AUTH_REQUEST_CODE = 140;

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public int getRequestCode() {
        return DEFAULT_AUTH_REQUEST_CODE;
    }
}
