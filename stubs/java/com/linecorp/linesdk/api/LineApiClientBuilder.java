// Stand-in for the LINE SDK (com.linecorp:linesdk, not served). No LINE login ever succeeds in this build, so the
// client holds no access token and its logout has nothing to revoke.
package com.linecorp.linesdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.linecorp.linesdk.LineApiResponse;

public class LineApiClientBuilder {

    private final Context context;
    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            throw new IllegalArgumentException("channel id is empty");
        }
        this.context = context.getApplicationContext();
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return () -> LineApiResponse.createAsSuccess(null);
    }
}
