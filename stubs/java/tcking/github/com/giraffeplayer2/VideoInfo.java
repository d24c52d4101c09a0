// Stand-in for GiraffePlayer2 (tcking.github.com.giraffeplayer2.VideoInfo), which is not served.
package tcking.github.com.giraffeplayer2;

import android.net.Uri;

/**
 * What a VideoView plays and how the picture is fitted.
 */
public class VideoInfo {
    public static final int AR_ASPECT_FIT_PARENT = 0;

    private Uri uri;
    private int aspectRatio = AR_ASPECT_FIT_PARENT;

    public Uri getUri() {
        return uri;
    }

    public VideoInfo setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public int getAspectRatio() {
        return aspectRatio;
    }

    public VideoInfo setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }
}
