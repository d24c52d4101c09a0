// Stand-in for the LINE SDK (com.linecorp:linesdk, not served): the login screen. It reaches no LINE server: it
// finishes at once with the login cancelled, as when the user backs out of the real screen.
package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linesdk.LineApiResponseCode;

public class LineAuthenticationActivity extends Activity {

    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_RESPONSE_CODE = "response_code";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";
    /** A successful answer also carries the account's id, picture and access token. */
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_PICTURE_URL = "picture_url";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent()
                .putExtra(EXTRA_RESPONSE_CODE, LineApiResponseCode.CANCEL.name())
                .putExtra(EXTRA_ERROR_MESSAGE, "Login cancelled.");
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
