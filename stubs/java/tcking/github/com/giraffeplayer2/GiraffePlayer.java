// Stand-in for GiraffePlayer2 (tcking.github.com.giraffeplayer2.GiraffePlayer), which is not served.
// It decodes nothing: it keeps the player state and reports each change to the listener.
package tcking.github.com.giraffeplayer2;

/**
 * The player behind a VideoView. start() prepares and starts at once, pause() and release()
 * report to the listener.
 */
public class GiraffePlayer {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_RELEASE = 6;

    private final VideoInfo videoInfo;
    private PlayerListener listener;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private boolean mute;

    GiraffePlayer(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public GiraffePlayer setPlayerListener(PlayerListener listener) {
        this.listener = listener;
        return this;
    }

    public PlayerListener getPlayerListener() {
        return listener;
    }

    /**
     * Without a video path only the target state changes.
     */
    public GiraffePlayer start() {
        if (currentState == STATE_RELEASE) {
            return this;
        }
        setTargetState(STATE_PLAYING);
        if (videoInfo.getUri() == null || currentState == STATE_PLAYING) {
            return this;
        }
        if (currentState == STATE_IDLE || currentState == STATE_ERROR) {
            // onPreparing, onPrepared and onStart all fire within this one call, and no media is
            // opened; in GiraffePlayer2 the player prepares asynchronously, so onPrepared arrives
            // later.
            setCurrentState(STATE_PREPARING);
            if (listener != null) {
                listener.onPreparing(this);
            }
            setCurrentState(STATE_PREPARED);
            if (listener != null) {
                listener.onPrepared(this);
            }
        }
        setCurrentState(STATE_PLAYING);
        if (listener != null) {
            listener.onStart(this);
        }
        return this;
    }

    public GiraffePlayer pause() {
        setTargetState(STATE_PAUSED);
        if (currentState == STATE_PLAYING) {
            setCurrentState(STATE_PAUSED);
            if (listener != null) {
                listener.onPause(this);
            }
        }
        return this;
    }

    public void release() {
        if (currentState == STATE_RELEASE) {
            return;
        }
        setTargetState(STATE_RELEASE);
        setCurrentState(STATE_RELEASE);
        if (listener != null) {
            listener.onRelease(this);
        }
    }

    public GiraffePlayer setMute(boolean mute) {
        this.mute = mute;
        return this;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isReleased() {
        return currentState == STATE_RELEASE;
    }

    public int getCurrentState() {
        return currentState;
    }

    private void setTargetState(int newState) {
        int oldState = targetState;
        targetState = newState;
        if (listener != null && oldState != newState) {
            listener.onTargetStateChange(oldState, newState);
        }
    }

    private void setCurrentState(int newState) {
        int oldState = currentState;
        currentState = newState;
        if (listener != null && oldState != newState) {
            listener.onCurrentStateChange(oldState, newState);
        }
    }
}
