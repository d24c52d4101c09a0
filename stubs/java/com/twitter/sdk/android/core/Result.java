// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core 3.x, not served): the value a successful call delivers.
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
