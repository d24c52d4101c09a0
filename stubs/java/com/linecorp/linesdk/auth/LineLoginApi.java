// Stand-in for the LINE SDK (com.linecorp:linesdk, not served). The login intent opens the stand-in
// LineAuthenticationActivity, which reaches no LINE server and finishes with the login cancelled; a result
// with SUCCESS carries the profile and access token, as the real SDK's result does.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

public class LineLoginApi {

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(context, LineAuthenticationActivity.class)
                .putExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, new LineApiError(-1, "Callback intent is null"));
        }
        String code = intent.getStringExtra(LineAuthenticationActivity.EXTRA_RESPONSE_CODE);
        if (code == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, new LineApiError(-1, "Authentication result is not found."));
        }
        if (LineApiResponseCode.SUCCESS.name().equals(code)) {
            String picture = intent.getStringExtra(LineAuthenticationActivity.EXTRA_PICTURE_URL);
            return new LineLoginResult(
                    new LineProfile(intent.getStringExtra(LineAuthenticationActivity.EXTRA_USER_ID), picture == null ? null : Uri.parse(picture)),
                    new LineCredential(new LineAccessToken(intent.getStringExtra(LineAuthenticationActivity.EXTRA_ACCESS_TOKEN))));
        }
        return new LineLoginResult(LineApiResponseCode.valueOf(code),
                new LineApiError(-1, intent.getStringExtra(LineAuthenticationActivity.EXTRA_ERROR_MESSAGE)));
    }
}
