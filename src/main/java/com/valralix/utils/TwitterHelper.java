package com.valralix.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.valralix.models.TalentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a stream on Twitter through the Tweet composer. Without a signed-in Twitter session the
 * user signs in first, and the composer opens once that succeeds. The owning activity must forward
 * onActivityResult here for the sign-in to finish. The composer's outcome arrives as a broadcast
 * (see TwitterReceiver).
 */
public class TwitterHelper {
    private Activity mActivity;
    private TwitterAuthClient mAuthClient;

    public TwitterHelper(Activity activity) {
        this.mActivity = activity;
        this.mAuthClient = new TwitterAuthClient();
    }

    /**
     * The tweet reads "[title] [link]" and carries the stream's talents as hashtags, e.g. "#Music".
     */
    public void share(List<TalentModel> talents, String title, String link) {
        final String text = TextUtils.isEmpty(title) ? link : title + " " + link;
        final String[] hashtags = toHashtags(talents);
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session != null) {
            openComposer(session, text, hashtags);
            return;
        }
        mAuthClient.authorize(mActivity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                openComposer(result.data, text, hashtags);
            }

            @Override
            public void failure(TwitterException exception) {
                if (mActivity != null) {
                    Toast.makeText(mActivity, "Share canceled", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void openComposer(TwitterSession session, String text, String[] hashtags) {
        // The helper may have been released while the sign-in was shown.
        if (mActivity == null) return;
        Intent intent = new ComposerActivity.Builder(mActivity)
                .session(session)
                .text(text)
                .hashtags(hashtags)
                .createIntent();
        mActivity.startActivity(intent);
    }

    private static String[] toHashtags(List<TalentModel> talents) {
        List<String> hashtags = new ArrayList<>();
        if (talents != null) {
            for (TalentModel talent : talents) {
                if (talent != null && !TextUtils.isEmpty(talent.name)) {
                    // A hashtag ends at the first space, so spaces are removed.
                    hashtags.add("#" + talent.name.replace(" ", ""));
                }
            }
        }
        return hashtags.toArray(new String[0]);
    }

    /**
     * Must be called from the activity's onActivityResult, and not after release().
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stops a sign-in in progress and drops the activity.
     */
    public void release() {
        mAuthClient.cancelAuthorize();
        mActivity = null;
    }
}
