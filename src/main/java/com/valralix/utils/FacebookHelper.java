/*
 * Shares a link through the Facebook share dialog and, after a login, posts that link to the
 * user's feed through the Graph API when publish_actions is granted. The constructor registers a
 * login callback on the LoginManager singleton. The host activity must forward onActivityResult so
 * the CallbackManager can deliver login results. share stores the link that the later feed post
 * reads. Without the permission, the first login asks for publish permissions once; any later
 * denial, cancel or error shows a toast. release drops all references, so no method should be
 * called after it.
 */
package com.valralix.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.valralix.mp.AnalyticsTracker;
import com.valralix.ui.activities.base.BaseActivity;

import java.util.Arrays;

public class FacebookHelper {
    private BaseActivity mActivity;
    private AnalyticsTracker mMixPanelManager;
    private CallbackManager mCallbackManager;

    private String mShareLink;

    /**
     * Lets the publish-permission login run only once per helper, so a second login that still
     * lacks the permission shows a toast instead of asking again.
     */
    private boolean mFirstTimeLogin = true;

    public FacebookHelper(BaseActivity activity) {
        this.mActivity = activity;

        init();
    }

    private void init() {
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // A completed login is not enough; the post is only made once the permission check
                // below passes.
                checkFacebookPermission(accessToken);
            }

            @Override
            public void onCancel() {
                facebookEnableFailure();
            }

            @Override
            public void onError(FacebookException error) {
                facebookEnableFailure();
            }
        });
    }

    private void checkFacebookPermission(AccessToken accessToken) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        boolean havePublishPermission = false;
        // Permission names are compared without regard to case; the loop stops at the first match.
        for (String permission : token.getPermissions()) {
            if ("publish_actions".equalsIgnoreCase(permission)) {
                havePublishPermission = true;
                break;
            }
        }

        if (havePublishPermission) {
            Bundle bundle = new Bundle();
            bundle.putString("link", mShareLink);
            bundle.putString("tags", "sampleapp, live-streaming, Vine");
            // Posts asynchronously to the user's feed with the link most recently passed to share,
            // which is null if share was never called; the toast in the callback reports the
            // outcome.
            new GraphRequest(AccessToken.getCurrentAccessToken(),
                    "/me/feed",
                    bundle, HttpMethod.POST,
                    response -> {
                        if (response.getError() == null) {
                            Toast.makeText(mActivity, "Posted to your facebook timeline", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, "Permission not granted", Toast.LENGTH_SHORT).show();
                        }
                    }).executeAsync();
        } else {
            if (mFirstTimeLogin) {
                // First time logged in
                mFirstTimeLogin = false;

                // Show dialog
                LoginManager.getInstance().logInWithPublishPermissions(mActivity, Arrays.asList("publish_actions"));
            } else {
                // Reached on a later login that still lacks publish_actions, so the user sees a
                // toast instead of another login dialog.
                facebookEnableFailure();
            }
        }
    }

    private void facebookEnableFailure() {
        Toast.makeText(mActivity, "Permission not granted", Toast.LENGTH_SHORT).show();
    }

    /**
     * The link is saved before the dialog opens because the feed post after a later login reads it
     * from this field.
     */
    public void share(String title, String link) {
        mShareLink = link;

        ShareLinkContent content = new ShareLinkContent.Builder().setQuote(title)
                .setContentUrl(Uri.parse(link)).build();
        ShareDialog shareDialog = new ShareDialog(mActivity);
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this call the login callback registered in init never fires.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        mCallbackManager = null;
        mShareLink = null;
        mActivity = null;
        mMixPanelManager = null;
    }
}
