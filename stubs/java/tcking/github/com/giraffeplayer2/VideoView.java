// Stand-in for GiraffePlayer2 (tcking.github.com.giraffeplayer2.VideoView), which is not served.
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a GiraffePlayer plays into. getPlayer() gives a new player after the last one was
 * released.
 */
public class VideoView extends FrameLayout {

    private final VideoInfo videoInfo = new VideoInfo();
    private GiraffePlayer player;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * A new path releases the player of the old one.
     */
    public VideoView setVideoPath(String path) {
        Uri uri = Uri.parse(path);
        if (player != null && videoInfo.getUri() != null && !videoInfo.getUri().equals(uri)) {
            player.release();
        }
        videoInfo.setUri(uri);
        return this;
    }

    public GiraffePlayer getPlayer() {
        if (player == null || player.isReleased()) {
            player = new GiraffePlayer(videoInfo);
        }
        return player;
    }
}
