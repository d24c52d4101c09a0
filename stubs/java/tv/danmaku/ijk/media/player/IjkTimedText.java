// Stand-in for ijkplayer (tv.danmaku.ijk.media.player.IjkTimedText), which is not served.
package tv.danmaku.ijk.media.player;

import android.graphics.Rect;

/**
 * A subtitle line and where it is drawn.
 */
public final class IjkTimedText {

    private final Rect mTextBounds;
    private final String mTextChars;

    public IjkTimedText(Rect bounds, String text) {
        mTextBounds = bounds;
        mTextChars = text;
    }

    public Rect getBounds() {
        return mTextBounds;
    }

    public String getText() {
        return mTextChars;
    }
}
