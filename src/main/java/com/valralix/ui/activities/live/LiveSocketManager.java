/*
 * Keeps one Socket.IO connection to the live-stream server and turns server events into calls on a
 * LiveEventTracker. initialize sets up the single manager from getInstance: it builds a
 * websocket-only socket from the current environment's live URL and binds the listener fields to
 * event names. connect then opens the socket, emit sends events, and disconnect closes it and
 * detaches the same listener objects. The socket is held in a public static field, so every caller
 * shares it, and each listener reads the handler field at the moment it fires.
 */
package com.valralix.ui.activities.live;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

import com.valralix.services.EnvironmentConfig;

public class LiveSocketManager {
    /**
     * Built lazily by getInstance and never cleared, so the same manager and its listener objects
     * last for the whole process.
     */
    private static LiveSocketManager instance;

    /**
     * Null until initialize runs; connect and emit use it without a null check, so they must only
     * be called after initialize.
     */
    public static Socket socket;
    /**
     * Set by initialize; every listener forwards to whichever tracker is stored here when the
     * event arrives, so a second initialize redirects all of them.
     */
    private LiveEventTracker handler;

    /**
     * The three connection-state listeners and the two CREATED_* listeners drop the event
     * arguments and call the tracker's no-argument methods; the room, message, gift and follow
     * listeners below pass args through unchanged.
     */
    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackStart();
        }
    };

    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackStop();
        }
    };

    private Emitter.Listener connectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackPause();
        }
    };

    private Emitter.Listener createdSuccessListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackResume();
        }
    };

    private Emitter.Listener createdFailListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackCancel();
        }
    };

    private Emitter.Listener joinSuccessListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackEvent(args);
        }
    };

    private Emitter.Listener joinFailListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackWarning(args);
        }
    };

    private Emitter.Listener ownerReconnectSuccessListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackStart(args);
        }
    };

    private Emitter.Listener allMessageListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackInfo(args);
        }
    };

    private Emitter.Listener sendLikeFailListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackResume(args);
        }
    };

    private Emitter.Listener sendGiftSuccessListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackCancel(args);
        }
    };

    private Emitter.Listener sendGiftAllListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackUpdate(args);
        }
    };

    private Emitter.Listener sendGiftFailListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackFailure(args);
        }
    };

    private Emitter.Listener followFailListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackRetry(args);
        }
    };

    private Emitter.Listener followMessageAllListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackSuccess(args);
        }
    };

    private Emitter.Listener followSuccessListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackTimeout(args);
        }
    };

    private Emitter.Listener adminCloseRoomListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackClick(args);
        }
    };

    private Emitter.Listener closeRoomListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackStop(args);
        }
    };

    private Emitter.Listener closeExistRoomListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackPause(args);
        }
    };

    private Emitter.Listener userKickedListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackLoad(args);
        }
    };

    private Emitter.Listener unusedCreatedListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackDebug(args);
        }
    };

    private Emitter.Listener unusedCreatedFailListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackRender(args);
        }
    };

    private Emitter.Listener unusedRoomListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.trackDebug(args);
        }
    };

    private LiveSocketManager() {

    }

    /**
     * Returns the one shared manager, building it on the first call; the private constructor
     * leaves all state empty until initialize.
     */
    public static LiveSocketManager getInstance() {
        if (instance == null) {
            instance = new LiveSocketManager();
        }

        return instance;
    }

    public void connect() {
        socket.connect();
    }

    /**
     * Hands the event name and the varargs array to the shared socket; before initialize this
     * throws NullPointerException because socket is unset.
     */
    public void emit(String event, Object... args) {
        socket.emit(event, args);
    }

    /**
     * Builds a fresh socket on every call and replaces any earlier one in the static field without
     * disconnecting it, then registers the listeners on the new socket only.
     */
    public void initialize(LiveEventTracker handler) {
        try {
            EnvironmentConfig.EnvironmentUrls urls = EnvironmentConfig.current();
            IO.Options options = new IO.Options();
            // Restricting transports to websocket keeps the client from using the library's HTTP
            // long-polling transport.
            options.transports = new String[]{"websocket"};
            socket = IO.socket(urls.liveUrl(), options);
        } catch (URISyntaxException e) {
            // A malformed live URL is rethrown unchecked, so initialize fails before the handler
            // or any listener is set.
            throw new RuntimeException(e);
        }

        // Stored before the listeners are registered, so the tracker is in place before connect
        // can deliver any event.
        this.handler = handler;

        // These event names and listener objects must match the list in unregisterListeners
        // exactly, because off removes a listener only for the name and object it was added with.
        socket.on(Socket.EVENT_CONNECT, connectListener);
        socket.on(Socket.EVENT_DISCONNECT, disconnectListener);
        socket.on(Socket.EVENT_CONNECT_ERROR, connectErrorListener);
        socket.on("CREATED_SUCCESS", createdSuccessListener);
        socket.on("CREATED_FAIL", createdFailListener);
        socket.on("JOIN_SUCCESS", joinSuccessListener);
        socket.on("JOIN_FAIL", joinFailListener);
        socket.on("OWNER_RECONECT_SUCCESS", ownerReconnectSuccessListener);
        socket.on("CLOSE_ROOM", closeRoomListener);
        socket.on("CLOSE_EXIST_ROOM", closeExistRoomListener);
        socket.on("ALL_MESSAGE", allMessageListener);
        socket.on("SEND_LIKE_FAIL", sendLikeFailListener);
        socket.on("SEND_GIFT_SUCCESS", sendGiftSuccessListener);
        socket.on("SEND_GIFT_ALL", sendGiftAllListener);
        socket.on("SEND_GIFT_FAIL", sendGiftFailListener);
        socket.on("FOLLOW_FAIL", followFailListener);
        socket.on("FOLLOW_MESSAGE_ALL", followMessageAllListener);
        socket.on("FOLLOW_SUCCESS", followSuccessListener);
        socket.on("ADMIN_CLOSE_ROOM", adminCloseRoomListener);
        socket.on("USER_KICKED", userKickedListener);
    }

    /**
     * The null check makes this harmless before initialize; the socket field stays set afterwards,
     * so a later connect would reopen it with no listeners until initialize runs again.
     */
    public void disconnect() {
        if (socket != null) {
            socket.disconnect();
            unregisterListeners();
        }
    }

    /**
     * Passes the same listener instances that initialize registered; off matches by object, so
     * newly created anonymous listeners here would remove nothing.
     */
    private void unregisterListeners() {
        socket.off(Socket.EVENT_CONNECT, connectListener);
        socket.off(Socket.EVENT_DISCONNECT, disconnectListener);
        socket.off(Socket.EVENT_CONNECT_ERROR, connectErrorListener);
        socket.off("CREATED_SUCCESS", createdSuccessListener);
        socket.off("CREATED_FAIL", createdFailListener);
        socket.off("JOIN_SUCCESS", joinSuccessListener);
        socket.off("JOIN_FAIL", joinFailListener);
        socket.off("OWNER_RECONECT_SUCCESS", ownerReconnectSuccessListener);
        socket.off("CLOSE_ROOM", closeRoomListener);
        socket.off("CLOSE_EXIST_ROOM", closeExistRoomListener);
        socket.off("ALL_MESSAGE", allMessageListener);
        socket.off("SEND_LIKE_FAIL", sendLikeFailListener);
        socket.off("SEND_GIFT_SUCCESS", sendGiftSuccessListener);
        socket.off("SEND_GIFT_ALL", sendGiftAllListener);
        socket.off("SEND_GIFT_FAIL", sendGiftFailListener);
        socket.off("FOLLOW_FAIL", followFailListener);
        socket.off("FOLLOW_MESSAGE_ALL", followMessageAllListener);
        socket.off("FOLLOW_SUCCESS", followSuccessListener);
        socket.off("ADMIN_CLOSE_ROOM", adminCloseRoomListener);
        socket.off("USER_KICKED", userKickedListener);
    }

}
