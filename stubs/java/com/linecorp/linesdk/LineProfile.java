// Stand-in for the LINE SDK (com.linecorp:linesdk, not served).
package com.linecorp.linesdk;

import android.net.Uri;

/**
 * Unlike the LINE SDK's LineProfile, this one has no display name or status message.
 */
public class LineProfile {

    private final String userId;
    private final Uri pictureUrl;

    public LineProfile(String userId, Uri pictureUrl) {
        this.userId = userId;
        this.pictureUrl = pictureUrl;
    }

    public String getUserId() {
        return userId;
    }

    public Uri getPictureUrl() {
        return pictureUrl;
    }
}
