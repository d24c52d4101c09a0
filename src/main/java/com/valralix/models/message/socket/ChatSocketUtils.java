/*
 * Wraps a single Socket.IO client. initWebSocket must run before connectSocket: it drops any
 * earlier socket and builds a websocket-only one for the configured chat URL. It then attaches
 * listeners that forward each server event as an Intent of the same name, with the raw argument
 * array under "data", sent synchronously through LocalBroadcastManager. A transport connect only
 * counts once the server confirms a "/common/connect" request. Until then, and after any
 * disconnect, error or timeout, isConnected() is false and emit(T) drops requests.
 */
package com.valralix.models.message.socket;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.valralix.MyApplication;
import com.valralix.models.message.socket.models.ParamConnectSocketModel;
import com.valralix.services.EnvironmentConfig;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSocketUtils {
    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static ChatSocketUtils mSocketUtils;
    /**
     * Null until initWebSocket runs; closeSocket sets it back to null.
     */
    private Socket mSocket;
    /**
     * Event name for every request sent through emit(T). The connect handshake emits on the same
     * name as a literal.
     */
    public static final String GET = "get";

    public static ChatSocketUtils getInstance() {
        if (mSocketUtils == null) {
            mSocketUtils = new ChatSocketUtils();
        }

        return mSocketUtils;
    }

    /**
     * Set to true only by a successful handshake reply. The disconnect, error and timeout
     * listeners reset it, and so does the start of every reply.
     */
    boolean isConnected;

    /**
     * Throws NullPointerException if initWebSocket has not run, since mSocket is still null.
     */
    public void connectSocket() {
        mSocket.connect();
    }

    public void initWebSocket() {
        // Disconnects and discards any earlier socket so that only one client is live.
        closeSocket();

        try {
            IO.Options options = new IO.Options();
            // Limits the client to the websocket transport, with no polling fallback.
            options.transports = new String[]{"websocket"};
            mSocket = IO.socket(EnvironmentConfig.current().chatUrl(), options);
        } catch (URISyntaxException e) {
            // A malformed chat URL surfaces as an unchecked exception wrapping the
            // URISyntaxException.
            throw new RuntimeException(e);
        }

        // Listeners are attached here, before connectSocket can be called, so the connect event
        // always finds its handler.
        registerCallBack();
    }

    private void registerCallBack() {
        mSocket.on(Socket.EVENT_CONNECT, onSocketConnected);
        mSocket.on(Socket.EVENT_DISCONNECT, onSocketDisconnected);
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onSocketConnectError);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectionTimeout);
        // "packet" events are only logged and never rebroadcast.
        mSocket.on("packet", args -> {
            Log.d("PACKET", Arrays.toString(args));
        });
        // Each handler below broadcasts an Intent whose action equals the event name. For example,
        // "listConv" arrives as action "listConv", so receivers must register those exact strings,
        // including "convExsit" and "kichOut".
        mSocket.on("listConv", onGetListConversation);
        mSocket.on("itemConv", onGetItemConversation);
        mSocket.on("createConv", onCreateConversation);
        mSocket.on("inviteConv", onInviteConversation);
        mSocket.on("convExsit", onConversationExist);
        mSocket.on("sendInvite", onSendInvite);
        mSocket.on("newMessage", onNewMessage);
        mSocket.on("setCover", onSetCoverConverSation);
        mSocket.on("setName", onSetConversationName);
        mSocket.on("leaveRoom", onLeftRoom);
        mSocket.on("userLeave", onUserLeft);
        mSocket.on("clearMsg", onClearMessage);
        mSocket.on("setAdmin", onSetAdmin);
        mSocket.on("setAdminSuccess", onSetAdminSuccess);
        mSocket.on("removeUser", onRemoveUser);
        mSocket.on("kichOut", onKickOut);
        mSocket.on("listMsg", onGetListMessage);
        mSocket.on("listMsgByConvId", onGetListMessageByConversationId);
        mSocket.on("sendTextSuccess", onSendTextSuccess);
        mSocket.on("sendText", onSendText);
        mSocket.on("sendImageSuccess", onSendImageSuccess);
        mSocket.on("sendImage", onsendImage);
        mSocket.on("listConvInfo", onGetListConversationInfo);
        mSocket.on("itemConvInfo", onGetItemConversationInfo);
        mSocket.on("seenConvInfo", onSeenConversationInfo);
        mSocket.on("getUnreadSuccess", onGetUnreadSuccess);
        mSocket.on("setCoverConv", onSetCoverConverSationR);
        mSocket.on("setNameConv", onSetNameConverSationR);

    }

    /**
     * Passes the arguments straight to the socket with no connection check, unlike emit(T).
     */
    public void emit(String eventNames, Object... data) {
        mSocket.emit(eventNames, data);
    }


    public boolean isConnected() {
        // Both conditions must hold. After a transport reconnect but before the handshake reply,
        // connected() is true while the flag is false, so this returns false.
        return isConnected && mSocket.connected();
    }

    /**
     * Requests made while disconnected are dropped with no error or queueing.
     */
    public <T> void emit(T request) {
        if (!isConnected()) {
            return;
        }

        try {
            // Gson turns the request into JSON text, which is parsed back into a JSONObject for
            // the socket. A JSONException is printed and the request is lost.
            JSONObject obj = new JSONObject(new Gson().toJson(request));
            mSocket.emit(GET, obj);
            Log.d("send", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Disconnects and then removes every listener but keeps the socket. A later connectSocket
     * would therefore reconnect without handlers, so initWebSocket must run again first.
     */
    public void destroyWebsocket() {
        if (mSocket != null) {
            mSocket.disconnect();
            offAllEvent();
        }
    }

    /**
     * Any exception during disconnect is printed and swallowed, and in that case mSocket keeps its
     * old value.
     */
    private void closeSocket() {
        try {
            if (mSocket != null) {
                mSocket.disconnect();
                mSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void offAllEvent() {
        // Called with no arguments, off() removes all listeners on every event of this socket.
        mSocket.off();
    }

    /**
     * All listener fields are set by instance initializers at construction, so they are non-null
     * by the time registerCallBack attaches them.
     */
    private Emitter.Listener onConnectionTimeout = args -> {
        isConnected = false;
        Intent i = new Intent("connect_timeout");
        i.putExtra("data", (Serializable) args);
        // sendBroadcastSync runs matching receivers on the calling socket thread before returning.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    // After the transport connects, the server must acknowledge "/common/connect"
    // with a success status before the socket counts as connected.
    private Emitter.Listener onSocketConnected = args -> {

        ParamConnectSocketModel post = new ParamConnectSocketModel();
        ParamConnectSocketModel.Data connect = new ParamConnectSocketModel.Data();
        connect.data = new ParamConnectSocketModel.ParamData();
        connect.type = "connect";
        post.url = "/common/connect";
        post.data = connect;
        try {
            // The Ack callback receives the server's reply to this handshake request.
            mSocket.emit("get", new JSONObject(new Gson().toJson(post)), new Ack() {
                @Override
                public void call(Object... args) {
                    // Resetting first means any reply that is not a success leaves the socket
                    // counted as disconnected.
                    isConnected = false;
                    if (args == null || args.length <= 0 || !(args[0] instanceof JSONObject)) {
                        return;
                    }

                    JSONObject obj = (JSONObject) args[0];

                    Log.d("ChatSocketUtils", obj.toString());

                    // optInt yields 0 when statusCode is missing, so such a reply fails the 200
                    // check.
                    int status = obj.optInt("statusCode");

                    if (status == 200) {
                        obj = obj.optJSONObject("body");
                        if (obj == null) {
                            return;
                        }

                        String state = obj.optString("status");

                        // For example, statusCode 200 with a body status of "SUCCESS" matches,
                        // because the comparison ignores case. Body status "fail" leaves the flag
                        // false and broadcasts nothing.
                        if ("success".equalsIgnoreCase(state)) {
                            isConnected = true;
                            Intent i = new Intent("connect");
                            // This args is the handshake reply, which shadows the connect event's
                            // own arguments.
                            i.putExtra("data", args);
                            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    };

    /**
     * The flag is cleared before the broadcast, so receivers already see isConnected() as false.
     */
    private Emitter.Listener onSocketDisconnected = args -> {
        isConnected = false;
        Intent i = new Intent("disconnect");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    /**
     * Connect errors clear the flag in the same way as a disconnect.
     */
    private Emitter.Listener onSocketConnectError = args -> {
        isConnected = false;
        Intent i = new Intent("connect_error");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    /**
     * From here to the end, each handler only forwards its event unchanged and never touches the
     * connection flag.
     */
    private Emitter.Listener onGetListConversation = args -> {
        Intent i = new Intent("listConv");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onGetItemConversation = args -> {
        Intent i = new Intent("itemConv");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onCreateConversation = args -> {
        Intent i = new Intent("createConv");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onInviteConversation = args -> {
        Intent i = new Intent("inviteConv");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onConversationExist = args -> {
        Intent i = new Intent("convExsit");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onSendInvite = args -> {
        Intent i = new Intent("sendInvite");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onNewMessage = args -> {
        Intent i = new Intent("newMessage");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onSetCoverConverSation = args -> {
        Intent i = new Intent("setCover");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onSetConversationName = args -> {
        Intent i = new Intent("setName");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onLeftRoom = args -> {
        Intent i = new Intent("leaveRoom");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onUserLeft = args -> {
        Intent i = new Intent("userLeave");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onClearMessage = args -> {
        Intent i = new Intent("clearMsg");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    /**
     * "setAdmin" and "setAdminSuccess" are broadcast under separate actions, so a receiver needs
     * both to see both.
     */
    private Emitter.Listener onSetAdmin = args -> {
        Intent i = new Intent("setAdmin");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onSetAdminSuccess = args -> {
        Intent i = new Intent("setAdminSuccess");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onRemoveUser = args -> {
        Intent i = new Intent("removeUser");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onKickOut = args -> {
        Intent i = new Intent("kichOut");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onGetListMessage = args -> {
        Intent i = new Intent("listMsg");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onGetListMessageByConversationId = args -> {
        Intent i = new Intent("listMsgByConvId");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onSendTextSuccess = args -> {
        Intent i = new Intent("sendTextSuccess");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    /**
     * "sendText" and "sendTextSuccess" are distinct actions, as are the two image events below.
     */
    private Emitter.Listener onSendText = args -> {
        Intent i = new Intent("sendText");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onSendImageSuccess = args -> {
        Intent i = new Intent("sendImageSuccess");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onsendImage = args -> {
        Intent i = new Intent("sendImage");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onGetListConversationInfo = args -> {
        Intent i = new Intent("listConvInfo");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onGetItemConversationInfo = args -> {
        Intent i = new Intent("itemConvInfo");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onSeenConversationInfo = args -> {
        Intent i = new Intent("seenConvInfo");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onGetUnreadSuccess = args -> {
        Intent i = new Intent("getUnreadSuccess");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    /**
     * "setCoverConv" is separate from "setCover", and "setNameConv" below is separate from
     * "setName". A receiver registered for one of each pair does not get the other.
     */
    private Emitter.Listener onSetCoverConverSationR = args -> {
        Intent i = new Intent("setCoverConv");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };

    private Emitter.Listener onSetNameConverSationR = args -> {
        Intent i = new Intent("setNameConv");
        i.putExtra("data", (Serializable) args);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcastSync(i);
    };
}
