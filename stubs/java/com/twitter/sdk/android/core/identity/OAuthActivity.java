// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core 3.x, not served): the authorize screen. It reaches no
// Twitter server: it finishes at once with RESULT_CANCELED, as when the user backs out of the real screen.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.os.Bundle;

public class OAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
