/*
 * Keeps a local chat database in step with a chat socket. Socket events arrive as local
 * broadcasts, are moved to a background thread pool, and are routed by action name to handlers.
 * Each handler parses the JSON payload with Gson, writes conversations, messages, conversation
 * info and users into tables, then notifies every fragment that implements SocketMessageListener.
 * Outgoing messages are stored as "pending" rows, and a status field lets only one of them be sent
 * at a time, with a delayed recheck after each result. Conversations are fetched page by page,
 * using a per-user sync record as a time cursor.
 */
package com.valralix.models.message.socket;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import bolts.Task;

import com.orm.sqlite.DatabaseManager;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.google.gson.Gson;
import com.valralix.MyApplication;
import com.valralix.data.session.SessionManager;
import com.valralix.models.UserModel;
import com.valralix.models.message.database.ValraLixDatabaseHelper;
import com.valralix.models.message.database.MessageDBManager;
import com.valralix.models.message.database.models.ConversationDBModel;
import com.valralix.models.message.database.models.ConversationInfoDBModel;
import com.valralix.models.message.database.models.MessageDBModel;
import com.valralix.models.message.database.models.SynDBModel;
import com.valralix.models.message.database.models.UserDBModel;
import com.valralix.models.message.socket.models.UnReadModel;
import com.valralix.models.message.socket.response.ConvResponse;
import com.valralix.models.message.socket.response.ConvSeenResponse;
import com.valralix.models.message.socket.response.ListConvInfoResponse;
import com.valralix.models.message.socket.response.ListConvResponse;
import com.valralix.models.message.socket.response.ListMessageResponse;
import com.valralix.models.message.socket.response.MessageResponse;
import com.valralix.models.message.socket.response.RemoveUserResponse;
import com.valralix.models.message.socket.response.SetAdminResponse;
import com.valralix.models.message.socket.response.UserLeaveResponse;
import com.valralix.models.response.UserList2Response;
import com.valralix.services.ApiClient;
import com.valralix.ui.activities.MainActivity;
import com.valralix.ui.activities.base.ActivityRegistry;
import com.valralix.ui.activities.base.BaseActivity;
import com.valralix.ui.fragments.ListConversationFragment;
import com.valralix.ui.fragments.ProfileFragment;
import com.valralix.ui.fragments.base.BaseFragment;
import com.valralix.ui.fragments.base.BaseHeLoBottomViewFragment;
import com.valralix.ui.fragments.base.FragmentStackManager;
import com.valralix.ui.fragments.message.GroupMessageMemberFragment;
import com.valralix.ui.fragments.message.GroupMessageSettingFragment;
import com.valralix.ui.fragments.message.MemberListFragment;
import com.valralix.ui.fragments.message.MessengerChatFragment;
import com.valralix.ui.fragments.message.NewMessageFragment;
import com.valralix.ui.fragments.message.SocketMessageListener;
import com.valralix.utils.PushUtils;
import com.valralix.utils.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Process-wide singleton. Creating it installs the database helper and the broadcast receiver, so
 * socket events are handled only once getInstance has been called. disConnectSocket undoes this
 * and clears the instance.
 */
public class SynDataBySocket {

    /**
     * Milliseconds that delaySendNextMessage waits before it asks checkSendNextMsg for the next
     * pending message.
     */
    private static final int DELAY_SEND_MESSAGE = 500;
    private static final int TIMEOUT_SEND_MESSAGE = 10 * 1000;

    /**
     * Created lazily by getInstance and set back to null by disConnectSocket, so the next
     * getInstance builds a fresh object with a new receiver, pool and user id.
     */
    private static SynDataBySocket mSynDataBySocket;
    private String TAG = SynDataBySocket.class.getSimpleName();
    private BroadcastReceiver broadcastReceiver;
    /**
     * Page size for listConv requests. updateConversationList treats a page with fewer entries
     * than this as the last page.
     */
    private static final int LIMIT = 20;
    // Send state of the outgoing queue: 1 = sending, 2 = sent, 4 = failed
    private int mCurrentStatusMessage = 2;

    /**
     * Core and maximum pool size are both twice the processor count, and the queue is unbounded,
     * so extra tasks wait instead of being rejected. Several broadcasts can be handled at the same
     * time, so handlers do not finish in arrival order.
     */
    private final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    private ThreadFactory backgroundPriorityThreadFactory =
            new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    ThreadPoolExecutor mThreadPoolExecutor =
            new ThreadPoolExecutor(NUMBER_OF_CORES * 2, NUMBER_OF_CORES * 2, 60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), backgroundPriorityThreadFactory);

    public static final String REQUEST_FAIL = "fail";
    public static final String REQUEST_SUCCESS = "success";
    /**
     * Read once, when the instance is built. The sync record is looked up with this id, so a
     * different logged-in user needs a new instance, created after disConnectSocket.
     */
    private final long mUserId = SessionManager.CURRENT.getUserId();

    /**
     * User ids already requested while listing conversations, so later pages do not fetch them
     * again. The list only grows during the life of the instance.
     */
    private final ArrayList<Long> cacheUserIds = new ArrayList<>();

    /**
     * Lazily creates the instance. The first call has side effects, because the constructor sets
     * the database helper and registers the receiver.
     */
    public static SynDataBySocket getInstance() {
        if (mSynDataBySocket == null) {
            mSynDataBySocket = new SynDataBySocket();
        }
        return mSynDataBySocket;
    }

    /**
     * The helper must be in place before any handler touches a table, which is why it is set
     * before the receiver starts delivering events.
     */
    private SynDataBySocket() {
        DatabaseManager.getInstance().setHelper(new ValraLixDatabaseHelper(MyApplication.getInstance()));
        registerListener();
    }

    /**
     * Builds the web socket and then connects it. Once connected, the "connect" action handled in
     * processData starts conversation sync and resumes the send queue.
     */
    public void initSocket() {
        ChatSocketUtils.getInstance().initWebSocket();
        ChatSocketUtils.getInstance().connectSocket();
    }

    /**
     * Teardown order matters. Unregistering the receiver first stops new tasks from being queued.
     * The local database is then deleted and the helper released, and any error there is printed
     * and swallowed so the socket is still destroyed. Clearing the singleton makes getInstance
     * build a new one. shutdown lets queued tasks finish but refuses new submissions.
     */
    public void disConnectSocket() {

        try {

            if (broadcastReceiver != null) {
                LocalBroadcastManager.getInstance(MyApplication.getInstance())
                        .unregisterReceiver(broadcastReceiver);
            }
            MessageDBManager.getInstance().deleteDatabase();
            DatabaseManager.getInstance().release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ChatSocketUtils.getInstance().destroyWebsocket();
        mSynDataBySocket = null;
        mThreadPoolExecutor.shutdown();
    }

    /**
     * Every action processData handles must be added to this filter. An action missing here never
     * reaches the receiver, even if processData has a branch for it.
     */
    private void registerListener() {

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("connect");
        mIntentFilter.addAction("connect_error");
        mIntentFilter.addAction("disconnect");
        mIntentFilter.addAction("connect_timeout");
        mIntentFilter.addAction("listConv");
        mIntentFilter.addAction("listConvInfo");
        mIntentFilter.addAction("listMsg");
        mIntentFilter.addAction("sendText");
        mIntentFilter.addAction("sendImage");
        mIntentFilter.addAction("sendTextSuccess");
        mIntentFilter.addAction("sendImageSuccess");

        mIntentFilter.addAction("createConv");
        mIntentFilter.addAction("convExsit");

        mIntentFilter.addAction("sendInvite");
        mIntentFilter.addAction("inviteConv");
        mIntentFilter.addAction("seenConvInfo");
        mIntentFilter.addAction("setAdmin");
        mIntentFilter.addAction("setAdminSuccess");
        mIntentFilter.addAction("removeUser");
        mIntentFilter.addAction("kichOut");

        mIntentFilter.addAction("setCover");
        mIntentFilter.addAction("setCoverConv");
        mIntentFilter.addAction("setName");
        mIntentFilter.addAction("setNameConv");
        mIntentFilter.addAction("leaveRoom");
        mIntentFilter.addAction("userLeave");
        mIntentFilter.addAction("clearMsg");
        mIntentFilter.addAction("getUnreadSuccess");
        mIntentFilter.addAction("itemConv");
        // One Gson instance is shared by all tasks submitted from this receiver.
        final Gson gson = new Gson();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                // onReceive runs on the main thread, but the handlers do database writes and a
                // blocking HTTP call in getUserAndInsertToDB, so the work runs on the pool. Every
                // Throwable is caught and printed, so one bad payload does not end the task with
                // an exception.
                mThreadPoolExecutor.submit(() -> {
                    try {
                        processData(intent, gson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                });
            }
        };
        LocalBroadcastManager.getInstance(MyApplication.getInstance())
            .registerReceiver(broadcastReceiver, mIntentFilter);
    }

    /**
     * Connection actions only change the send status, or start sync on "connect". Every other
     * action reads the "data" extra, which must be an Object[] whose first element is a
     * JSONObject. A "status" of "success" or "done" picks the success handler. "fail" runs the
     * failure path for a smaller set of actions. Any other status, or any other payload shape, is
     * ignored.
     */
    final void processData(Intent intent, Gson gson) throws JSONException, IOException {
        String action = intent.getAction();
        if ("connect_error".equalsIgnoreCase(action)) {

            // Status 4 marks the send as failed, so the next checkSendNextMsg call may start
            // sending again once the socket is back.
            mCurrentStatusMessage = 4;
        } else if ("disconnect".equalsIgnoreCase(action)) {

            mCurrentStatusMessage = 4;
        } else if ("connect_timeout".equalsIgnoreCase(action)) {
            mCurrentStatusMessage = 4;
        } else if ("connect".equalsIgnoreCase(action)) {
            // Adding one hundred years gives an upper time bound that no stored conversation will
            // reach. It acts as "no upper limit" for the listConv request.
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR) + 100);
            long timeGt = mCalendar.getTimeInMillis();
            SynDBModel synDBModel = MessageDBManager.getInstance().getSynDbModel(mUserId);
            // The first sync asks for everything from 1970 onward, newest first. Later syncs ask
            // only for conversations after the stored cursor, oldest first, so
            // updateConversationList can keep moving the cursor forward.
            if (synDBModel.is_first_syn_conv) {
                mCalendar = Calendar.getInstance();
                mCalendar.set(Calendar.YEAR, 1970);
                long timeFrom = mCalendar.getTimeInMillis();
                EmitUtils.getListConversation(timeFrom, timeGt, LIMIT, "DESC");
            } else {
                EmitUtils.getListConversation(synDBModel.last_syn_time_conv, timeGt, LIMIT,
                        "ASC");
            }
            // After a reconnect, the send queue is restarted, and open chat fragments are told to
            // reset their state.
            delaySendNextMessage();
            reloadAllMessageFragment();
        } else {
            // Expected shape: an Object[] whose first element is a JSONObject carrying "status"
            // and the handler's payload. The full JSON string is also passed on to handlers that
            // parse it themselves.
            Serializable serializable = intent.getSerializableExtra("data");
            if (serializable instanceof Object[]) {
                Object[] arrayObject = (Object[]) serializable;
                if (arrayObject.length > 0) {
                    Object object = arrayObject[0];
                    if (object instanceof JSONObject) {
                        JSONObject mJSONObject = (JSONObject) object;
                        String status = mJSONObject.optString("status");
                        String res = mJSONObject.toString();
                        Log.d("res", res);
                        // Both "success" and "done" count as success. "sendText" and "sendImage"
                        // carry incoming messages, and the "...Success" actions confirm the
                        // current user's own sends.
                        if (REQUEST_SUCCESS.equalsIgnoreCase(status) ||
                                "done".equalsIgnoreCase(status)) {
                            if ("listConv".equalsIgnoreCase(action)) {
                                updateConversationList(res, gson);
                            } else if ("listConvInfo".equalsIgnoreCase(action)) {
                                updateConversationInfo(res, gson, true, res);
                            } else if ("listMsg".equalsIgnoreCase(action)) {
                                getMessageList(gson, res, true, action);
                            } else if ("sendText".equalsIgnoreCase(action)
                                    || "sendImage".equalsIgnoreCase(action)) {
                                receiverMessage(res, gson, true);
                            } else if ("sendTextSuccess".equalsIgnoreCase(action)) {
                                sendMessageSuccess(res, gson);
                            } else if ("sendImageSuccess".equalsIgnoreCase(action)) {
                                sendImageSuccess(res, gson);
                            } else if ("createConv".equalsIgnoreCase(action)
                                    || "convExsit".equalsIgnoreCase(action)) {
                                onCreateConversation(gson, mJSONObject, action, true);
                            } else if ("inviteConv".equalsIgnoreCase(action) ||
                                    "sendInvite".equalsIgnoreCase(action)) {
                                onGetInviteToConversation(mJSONObject, gson, true, action);
                            } else if ("seenConvInfo".equalsIgnoreCase(action)) {
                                onSeenConversation(mJSONObject, gson);
                            } else if ("setCover".equalsIgnoreCase(action)
                                    || "setCoverConv".equalsIgnoreCase(action)
                                    || "setName".equalsIgnoreCase(action)
                                    || "setNameConv".equalsIgnoreCase(action)) {
                                onUpdateConversation(mJSONObject, gson, true, action);
                            } else if ("setAdmin".equalsIgnoreCase(action)) {
                                onSetAdmin(mJSONObject, gson);
                            } else if ("setAdminSuccess".equalsIgnoreCase(action)) {
                                onSetAdminSuccess(mJSONObject, gson);
                            } else if ("removeUser".equalsIgnoreCase(action)) {
                                onRemoveUser(mJSONObject, gson);
                            } else if ("kichOut".equalsIgnoreCase(action)) {
                                onKickOut(mJSONObject, gson);
                            } else if ("leaveRoom".equalsIgnoreCase(action)) {
                                userLeave(mJSONObject, gson, true, action);
                            } else if ("userLeave".equalsIgnoreCase(action)) {
                                userLeave(mJSONObject, gson, true, action);
                            } else if ("clearMsg".equalsIgnoreCase(action)) {
                                clearMessage(mJSONObject, gson, true, action);
                            } else if ("getUnreadSuccess".equalsIgnoreCase(action)) {
                                getUnread(res, gson, true, action);
                            } else if ("itemConv".equalsIgnoreCase(action)) {
                                updateConversationInfo(res, gson, true, action);
                            }
                        } else if (REQUEST_FAIL.equalsIgnoreCase(status)) {
                            if ("sendTextSuccess".equalsIgnoreCase(action) ||
                                    "sendImageSuccess".equalsIgnoreCase(action)) {
                                // A rejected send marks the queue as failed. The server's
                                // requestId is the client_id of the pending message that was sent.
                                mCurrentStatusMessage = 4;
                                String message = mJSONObject.optString("message");
                                int code = mJSONObject.optInt("code");
                                String requestId = mJSONObject.optString("requestId");
                                // Code 400 deletes only that pending message. Code 404 deletes
                                // every message of its conversation and the conversation itself,
                                // then passes the server message to listeners through
                                // onTitleChanged. Any other code leaves the pending row as it is.
                                switch (code) {
                                    case 400:
                                        ValraLixDatabaseHelper.MESSAGE_TABLE
                                                .deleteByCondition("client_id=?", new String[]{
                                                        requestId
                                                });
                                        break;
                                    case 404:
                                        String conv_id = MessageDBManager.getInstance()
                                                .getMessageByClientId(requestId).conv_id;
                                        ValraLixDatabaseHelper.MESSAGE_TABLE.deleteByCondition(
                                                "conv_id=?", new String[]{
                                                        conv_id
                                                });
                                        MessageDBManager.getInstance()
                                                .deleteConversationById(conv_id);
                                        List<SocketMessageListener> listenerList =
                                                getSocketChatFragment();
                                        if (!listenerList.isEmpty()) {
                                            for (SocketMessageListener listener : listenerList) {
                                                listener.onTitleChanged(conv_id, message, false);
                                            }
                                        }
                                        break;
                                }
                                // Whatever the code, the next check is scheduled. With status 4,
                                // checkSendNextMsg is allowed to send the next pending message.
                                delaySendNextMessage();
                            }

                            // These failure branches call the same handlers with isSuccess false.
                            // They mostly just pass the parsed response on, so the UI can show the
                            // failure.
                            if ("setCover".equalsIgnoreCase(action) ||
                                    "setName".equalsIgnoreCase(action)) {
                                onUpdateConversation(mJSONObject, gson, false, action);
                            }
                            if ("sendInvite".equalsIgnoreCase(action))
                                onGetInviteToConversation(mJSONObject, gson, false, action);
                            if ("clearMsg".equalsIgnoreCase(action))
                                clearMessage(mJSONObject, gson, false, action);
                            if ("listMsg".equalsIgnoreCase(action))
                                getMessageList(gson, res, false, action);
                            if ("createConv".equalsIgnoreCase(action) ||
                                    "convExsit".equalsIgnoreCase(action))
                                onCreateConversation(gson, mJSONObject, action, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called after "connect", so every listening fragment can reload its data from the refreshed
     * socket.
     */
    private void reloadAllMessageFragment() {
        List<SocketMessageListener> listenerList = getSocketChatFragment();
        if (!listenerList.isEmpty()) {
            for (SocketMessageListener listener : listenerList) {
                listener.onSocketReset();
            }
        }
    }

    /**
     * The response's requestId is used as the conversation id. Only the first unread entry is
     * read. For example, unreads [{count: 5}, {count: 2}] store 5. On success the count is written
     * to the conversation row. Listeners get the count, which is 0 if there were no entries or the
     * call failed.
     */
    private void getUnread(String res, Gson gson, boolean isSuccess, String action) {
        ListConvResponse response = gson.fromJson(res, ListConvResponse.class);
        int count = 0;
        if (isSuccess) {
            ArrayList<UnReadModel> unReadModels = response.data.unreads;
            if (unReadModels != null && !unReadModels.isEmpty()) {
                count = unReadModels.get(0).count;
            }
            updateUnreadCount(response.requestId, count);
        }
        List<SocketMessageListener> listenerList = getSocketChatFragment();
        if (!listenerList.isEmpty()) {
            for (SocketMessageListener listener : listenerList) {
                listener.onStatusChanged(response.requestId, count, isSuccess);
            }
        }
    }

    /**
     * On success the page of messages is inserted, if it is not empty. Listeners get the parsed
     * response either way, with isSuccess telling them which case it is.
     */
    private void getMessageList(Gson gson, String res, boolean isSuccess, String action) {
        ListMessageResponse response = gson.fromJson(res, ListMessageResponse.class);
        if (isSuccess) {
            ArrayList<MessageDBModel> messageDBModels = response.data.lists;
            if (!messageDBModels.isEmpty())
                ValraLixDatabaseHelper.MESSAGE_TABLE.insert(messageDBModels);
        }
        List<SocketMessageListener> listenerList = getSocketChatFragment();
        if (!listenerList.isEmpty()) {
            for (SocketMessageListener listener : listenerList) {
                listener.onMessageList(response, isSuccess);
            }
        }
    }

    /**
     * Missing users are fetched first, through a blocking HTTP call. The stored conversation row
     * then gets only its updatedAt and user_ids changed; no row is inserted here. The
     * conversation-info list is inserted whether or not a conversation came back, and isSuccess is
     * passed straight to listeners.
     */
    private void updateConversationInfo(String res, Gson gson, boolean isSuccess, String action)
            throws IOException, JSONException {
        ListConvInfoResponse response = gson.fromJson(res, ListConvInfoResponse.class);
        ConversationDBModel conversationDBModel = response.data.conv;
        if (conversationDBModel != null) {

            insertUserInfor(conversationDBModel.user_ids);
            ContentValues values = new ContentValues();
            values.put("updatedAt",
                    conversationDBModel.updatedAt);
            values.put("user_ids",
                    new JSONArray(conversationDBModel.user_ids).toString());
            ValraLixDatabaseHelper.CONVERSATION_TABLE.getSQLUpdateQuery()
                    .update(values,
                            "id=?", new String[]{
                                    conversationDBModel.id
                            });
        }
        ArrayList<ConversationInfoDBModel> conversationInfoDBModels = response.data.convInfo;
        ValraLixDatabaseHelper.CONVERSATION_INFO_TABLE.insert(conversationInfoDBModels);
        List<SocketMessageListener> listenerList = getSocketChatFragment();
        if (!listenerList.isEmpty()) {
            for (SocketMessageListener listener : listenerList) {
                listener.onConvInfoList(response, isSuccess);
            }
        }
    }

    /**
     * On success, deletes the conversation's messages created at or before clear_time, sets its
     * unread count to 0, and clears its last-message columns. Listeners are then told through
     * onConvSeen.
     */
    private void clearMessage(JSONObject object, Gson gson, boolean isSuccess, String action) {
        ConvSeenResponse response = gson.fromJson(object.toString(), ConvSeenResponse.class);
        if (isSuccess) {
            ConversationInfoDBModel convInfo = response.data.convInfo;
            ValraLixDatabaseHelper.MESSAGE_TABLE.deleteByCondition(
                    "createdAt <= ? AND conv_id = ?", new String[]{String.valueOf(convInfo.clear_time),
                            convInfo.conv_id});
            updateUnreadCount(convInfo.conv_id, 0);
            // With a null message, the last-message text columns become empty and
            // last_message_time falls back to the conversation's own updatedAt. Passing false
            // keeps the unread count at the 0 just written.
            updateConvFromMsgToDB(convInfo.conv_id, null, false);
        }
        List<SocketMessageListener> listenerList = getSocketChatFragment();
        if (!listenerList.isEmpty()) {
            for (SocketMessageListener listener : listenerList) {
                listener.onConvSeen(response, isSuccess);
            }
        }
    }

    /**
     * Collects listeners from the top activity: the current fragment of each entry in its
     * navigator, plus every back-stack fragment that is still added. The result is a new list,
     * empty when there is no activity or navigator, and never null.
     */
    private List<SocketMessageListener> getSocketChatFragment() {
        List<SocketMessageListener> listeners = new ArrayList<>();
        BaseActivity mBaseActivity = ActivityRegistry.getTop();
        if (mBaseActivity != null) {
            FragmentStackManager mFragmentStackManager = mBaseActivity.getNavigator();
            if (mFragmentStackManager != null) {
                Map<Integer, BaseFragment> currentFragmentMap =
                        mFragmentStackManager.getCurrentFragments();
                for (Map.Entry<Integer, BaseFragment> entrySet : currentFragmentMap.entrySet()) {
                    BaseFragment fragment = entrySet.getValue();
                    if (fragment != null && fragment instanceof SocketMessageListener) {
                        listeners.add((SocketMessageListener) fragment);
                    }
                }
                Map<Integer, Stack<BaseFragment>> mapBackStack =
                        mFragmentStackManager.getBackStacks();
                for (Map.Entry<Integer, Stack<BaseFragment>> entrySet : mapBackStack.entrySet()) {
                    Stack<BaseFragment> backStack = entrySet.getValue();
                    // A stack can be missing or empty for an entry that has never had fragments
                    // pushed onto it.
                    if (backStack == null || backStack.isEmpty()) continue;
                    for (BaseFragment fragment : backStack) {
                        if (fragment.isAdded() && fragment instanceof SocketMessageListener) {
                            listeners.add((SocketMessageListener) fragment);
                        }
                    }
                }
            }
        }
        return listeners;
    }

    /**
     * The action picks the path. For "createConv", the new conversation is inserted together with
     * its info and first message, and isCreate becomes false. For "convExsit", the stored row's
     * updatedAt and user_ids are updated, the full row is read back, and isCreate stays true. On
     * failure the conversation is null. The result then goes to whichever handled fragment is on
     * top of MainActivity.
     */
    private void onCreateConversation(Gson gson, JSONObject object, String action, boolean isSuccess)
            throws IOException, JSONException {
        ConversationDBModel conversationDBModel = null;
        boolean isCreate = true;
        if (isSuccess) {
            ConvResponse response = gson.fromJson(object.toString(), ConvResponse.class);
            conversationDBModel = response.data.conv;
            insertUserInfor(conversationDBModel.user_ids);
            if ("createConv".equalsIgnoreCase(action)) {
                // Users are inserted just before this, because a one-to-one conversation takes its
                // name and cover from the other user's stored record.
                updateInfoNonGroupConversation(conversationDBModel);
                List<ConversationInfoDBModel> convInfo = response.data.convInfo;
                if (convInfo != null)
                    ValraLixDatabaseHelper.CONVERSATION_INFO_TABLE.insert(convInfo);
                MessageDBModel messageDBModel = response.data.msg;
                if (messageDBModel != null) {
                    ValraLixDatabaseHelper.MESSAGE_TABLE.insert(messageDBModel);

                    // Copies the first message's preview fields into the conversation object, so
                    // the inserted row already shows its last message.
                    updateConversationFromMessage(conversationDBModel, messageDBModel);
                }
                ValraLixDatabaseHelper.CONVERSATION_TABLE.insert(conversationDBModel);
                isCreate = false;
            } else {
                ContentValues values = new ContentValues();
                values.put("updatedAt",
                        conversationDBModel.updatedAt);
                values.put("user_ids",
                        new JSONArray(conversationDBModel.user_ids).toString());
                ValraLixDatabaseHelper.CONVERSATION_TABLE.getSQLUpdateQuery()
                        .update(values,
                                "id=?", new String[]{
                                        conversationDBModel.id
                                });
                List<ConversationDBModel> convs =
                        MessageDBManager.getInstance().getConvById(conversationDBModel.id);
                // The stored row replaces the partial server object, so callers see the local
                // fields such as the last-message preview. If no row is found, the server object
                // is kept.
                if (!convs.isEmpty()) conversationDBModel = convs.get(0);
            }
        }

        checkChatConversationMessageOrProfilePage(conversationDBModel, isCreate, isSuccess,
                object.optString("message"));
    }

    /**
     * For "userLeave", the conversation info and system message are stored, and the conversation
     * row is updated with the unread count raised by one. For "leaveRoom", the conversation is
     * deleted locally. Listeners get refreshUserLeave for "leaveRoom" and onUserLeave for
     * "userLeave".
     */
    private void userLeave(JSONObject object, Gson gson, boolean isSuccess, String action) {
        UserLeaveResponse userLeaveResponse = gson.fromJson(object.toString(), UserLeaveResponse.class);
        if (isSuccess) {
            ConversationDBModel conv = userLeaveResponse.data.conv;
            MessageDBModel messageDBModel = userLeaveResponse.data.msg;
            if ("userLeave".equalsIgnoreCase(action)) {
                ConversationInfoDBModel convInfo = userLeaveResponse.data.convInfo;
                if (convInfo != null) {
                    ValraLixDatabaseHelper.CONVERSATION_INFO_TABLE.insert(convInfo);
                }
                if (messageDBModel != null)
                    ValraLixDatabaseHelper.MESSAGE_TABLE.insert(messageDBModel);
                if (conv != null) {
                    // The first call writes the row in the database. The second changes only the
                    // in-memory object that listeners receive through the response.
                    updateConvFromMsgToDB(conv, messageDBModel, true);
                    updateConversationFromMessage(conv, messageDBModel);
                }
            } else if ("leaveRoom".equalsIgnoreCase(action)) {
                MessageDBManager.getInstance().deleteConversationById(conv.id);
            }
        }
        List<SocketMessageListener> listenerList = getSocketChatFragment();
        if (!listenerList.isEmpty()) {
            for (SocketMessageListener listener : listenerList) {
                if ("leaveRoom".equalsIgnoreCase(action)) {
                    listener.refreshUserLeave(userLeaveResponse, isSuccess);
                } else if ("userLeave".equalsIgnoreCase(action)) {
                    listener.onUserLeave(userLeaveResponse, isSuccess);
                }
            }
        }
    }

    /**
     * Looks up the stored conversation by id and does nothing if it is not there. This means a
     * message for an unknown conversation does not create a row.
     */
    public void updateConvFromMsgToDB(String id, MessageDBModel model,
            boolean increaseUnreadCount) {
        List<ConversationDBModel> models =
                MessageDBManager.getInstance().getConvById(id);
        if (!models.isEmpty()) {
            ConversationDBModel conversationDBModel = models.get(0);
            if (conversationDBModel != null)
                updateConvFromMsgToDB(conversationDBModel, model, increaseUnreadCount);
        }
    }

    /**
     * Synchronized because the unread count is read, raised and written back. Without it, two pool
     * threads could each read 3 and both write 4. Name and cover are written only for groups, so a
     * one-to-one conversation keeps the name taken from the other user.
     */
    public synchronized void updateConvFromMsgToDB(ConversationDBModel conversationDBModel,
            MessageDBModel model, boolean increaseUnreadCount) {
        ContentValues values = new ContentValues();
        String last_message_id = "";
        String last_message_content = "";
        // These defaults are used when there is no message: empty preview fields, with the time
        // taken from the conversation.
        long last_message_time = conversationDBModel.updatedAt;
        String last_message_type = "";
        long last_message_user_id = 0;
        String last_message_user_name = "";
        if (model != null) {
            last_message_id = model.id;
            last_message_content = model.content;
            last_message_time = model.updatedAt;
            last_message_type = model.type;
            last_message_user_id = model.user_id;
            // The sender name comes from the local user table and stays empty if that user has not
            // been stored yet.
            ArrayList<UserDBModel> userDBModels =
                    (ArrayList<UserDBModel>) MessageDBManager.getInstance()
                            .getUserById(
                                    last_message_user_id);
            if (userDBModels != null && !userDBModels.isEmpty())
                last_message_user_name = userDBModels.get(0).username;
        }
        // The count is taken from the stored row, not from the object passed in. For example, a
        // stored 3 becomes 4. If the row is missing, the column is left out of the update.
        if (increaseUnreadCount) {
            List<ConversationDBModel> tmpConv = MessageDBManager.getInstance()
                    .getConvById(conversationDBModel.id);
            if (!tmpConv.isEmpty())
                values.put("unread_message_count",
                        tmpConv.get(0).unread_message_count + 1);
        }
        values.put("admin_id",
                conversationDBModel.admin_id);
        values.put("user_ids",
                new JSONArray(conversationDBModel.user_ids).toString());
        values.put("last_message_id",
                last_message_id);
        values.put("last_message_content",
                last_message_content);
        values.put("last_message_time",
                last_message_time);
        values.put("last_message_type",
                last_message_type);
        values.put("last_message_user_id",
                last_message_user_id);
        values.put("last_message_user_name",
                last_message_user_name);
        // updatedAt is moved to the last message's time, or to the conversation's own updatedAt
        // when no message is given.
        values.put("updatedAt", last_message_time);
        if (conversationDBModel.is_group) {
            values.put("cover_photo",
                    conversationDBModel.cover_photo);
            values.put("name",
                    conversationDBModel.name);
        }
        ValraLixDatabaseHelper.CONVERSATION_TABLE.getSQLUpdateQuery()
                .update(values,
                        "id=?", new String[]{
                                conversationDBModel.id
                        });
    }

    /**
     * Confirms a set-admin request made by the current user. The top fragment is read before the
     * database writes and is used for the member list and the notification check. Listeners get
     * onSetAdmin.
     */
    private void onSetAdminSuccess(final JSONObject object, Gson gson) {
        final BaseFragment topFragment = getCurrentFragment();
        SetAdminResponse setAdminResponse = gson.fromJson(object.toString(), SetAdminResponse.class);
        MessageDBModel messageDBModels = setAdminResponse.data.msg;
        ConversationDBModel conversationDBModel = setAdminResponse.data.conv;
        if (messageDBModels != null)
            ValraLixDatabaseHelper.MESSAGE_TABLE.insert(messageDBModels);
        if (conversationDBModel != null) {
            updateConvFromMsgToDB(conversationDBModel, messageDBModels, true);
        }
        // An open member list is refreshed directly from the new admin id and user ids in the
        // response.
        if (topFragment != null && topFragment instanceof MemberListFragment
                && conversationDBModel != null) {
            ((MemberListFragment) topFragment).updateMembers(
                    setAdminResponse.data.conv.admin_id,
                    setAdminResponse.data.conv.user_ids);
        }
        List<SocketMessageListener> listenerList = getSocketChatFragment();
        if (!listenerList.isEmpty()) {
            for (SocketMessageListener listener : listenerList) {
                listener.onSetAdmin(setAdminResponse, true);
            }
        }

        // Does nothing when the response has no message.
        handlePushNotification(setAdminResponse.data.msg, topFragment);
    }

    /**
     * Same storage and member-list steps as onSetAdminSuccess, used when a set-admin event arrives
     * from the server. The only difference is that listeners get refreshSetAdmin instead of
     * onSetAdmin.
     */
    private void onSetAdmin(final JSONObject object, Gson gson) {
        final BaseFragment topFragment = getCurrentFragment();
        SetAdminResponse setAdminResponse = gson.fromJson(object.toString(), SetAdminResponse.class);
        MessageDBModel messageDBModels = setAdminResponse.data.msg;
        ConversationDBModel conversationDBModel = setAdminResponse.data.conv;
        if (messageDBModels != null)
            ValraLixDatabaseHelper.MESSAGE_TABLE.insert(messageDBModels);
        if (conversationDBModel != null)
            updateConvFromMsgToDB(conversationDBModel, messageDBModels, true);

        if (topFragment != null && topFragment instanceof MemberListFragment
                && conversationDBModel != null) {
            ((MemberListFragment) topFragment).updateMembers(
                    setAdminResponse.data.conv.admin_id,
                    setAdminResponse.data.conv.user_ids);
        }
        List<SocketMessageListener> listenerList = getSocketChatFragment();
        if (!listenerList.isEmpty()) {
            for (SocketMessageListener listener : listenerList) {
                listener.refreshSetAdmin(setAdminResponse, true);
            }
        }

        handlePushNotification(setAdminResponse.data.msg, topFragment);
    }

    /**
     * Stores the new conversation info and the system message, and raises the conversation's
     * unread count. It then asks an open member list to reload, tells listeners through
     * refreshRemoveUser, and may post a notification.
     */
    private void onRemoveUser(final JSONObject object, Gson gson) {
        RemoveUserResponse removeUserResponse = gson.fromJson(object.toString(), RemoveUserResponse.class);
        MessageDBModel messageDBModels = removeUserResponse.data.msg;
        ConversationDBModel conversationDBModel = removeUserResponse.data.conv;
        List<ConversationInfoDBModel> conversationInfoDBModels = removeUserResponse.data.convInfo;
        if (conversationInfoDBModels != null)
            ValraLixDatabaseHelper.CONVERSATION_INFO_TABLE.insert(conversationInfoDBModels);
        if (messageDBModels != null)
            ValraLixDatabaseHelper.MESSAGE_TABLE.insert(messageDBModels);
        if (conversationDBModel != null)
            updateConvFromMsgToDB(conversationDBModel, messageDBModels, true);

        final BaseFragment topFragment = getCurrentFragment();
        if (topFragment != null && topFragment instanceof MemberListFragment) {
            ((MemberListFragment) topFragment).onMemberRemoved();
        }
        List<SocketMessageListener> listenerList = getSocketChatFragment();
        if (!listenerList.isEmpty()) {
            for (SocketMessageListener listener : listenerList) {
                listener.refreshRemoveUser(removeUserResponse, true);
            }
        }

        handlePushNotification(removeUserResponse.data.msg, topFragment);
    }

    /**
     * Deletes the conversation from the local store instead of updating it. Listeners get
     * onRemoveUser with the same response type that onRemoveUser parses.
     */
    private void onKickOut(final JSONObject object, Gson gson) {
        RemoveUserResponse removeUserResponse = gson.fromJson(object.toString(), RemoveUserResponse.class);
        ConversationDBModel conversationDBModel = removeUserResponse.data.conv;
        if (conversationDBModel != null)
            MessageDBManager.getInstance().deleteConversationById(conversationDBModel.id);
        final BaseFragment topFragment = getCurrentFragment();
        if (topFragment != null && topFragment instanceof MemberListFragment) {
            ((MemberListFragment) topFragment).onMemberRemoved();
        }
        List<SocketMessageListener> listenerList = getSocketChatFragment();
        if (!listenerList.isEmpty()) {
            for (SocketMessageListener listener : listenerList) {
                listener.onRemoveUser(removeUserResponse, true);
            }
        }
    }

    /**
     * response.data.conv must be present, because its user ids are read before anything else. For
     * "inviteConv", a new conversation row is inserted. For "sendInvite", the stored row is
     * updated and the result goes to an open group member screen. In both cases, listeners get
     * onConversation with the action.
     */
    private void onGetInviteToConversation(JSONObject object, Gson gson, boolean isSuccess,
            String action) throws IOException, JSONException {
        ConvResponse response = gson.fromJson(object.toString(), ConvResponse.class);
        insertUserInfor(response.data.conv.user_ids);
        ConversationDBModel conversationDBModel = response.data.conv;
        ValraLixDatabaseHelper.CONVERSATION_INFO_TABLE.insert(response.data.convInfo);
        MessageDBModel messageDBModel = response.data.msg;
        if (messageDBModel != null)
            ValraLixDatabaseHelper.MESSAGE_TABLE.insert(messageDBModel);
        if ("inviteConv".equalsIgnoreCase(action)) {

            updateInfoNonGroupConversation(conversationDBModel);
            if (messageDBModel != null) {

                updateConversationFromMessage(conversationDBModel, messageDBModel);
                // The new conversation starts with one unread message, the invite message itself,
                // instead of anything copied from the server object.
                conversationDBModel.unread_message_count = 1;
                handlePushNotification(messageDBModel, getCurrentFragment());
            }
            ValraLixDatabaseHelper.CONVERSATION_TABLE.insert(conversationDBModel);
            reloadUnreadConversation();
        } else if ("sendInvite".equalsIgnoreCase(action)) {
            if (conversationDBModel != null)
                updateConvFromMsgToDB(conversationDBModel, messageDBModel, true);
            final BaseFragment topFragment = getCurrentFragment();
            if (topFragment != null && topFragment instanceof GroupMessageMemberFragment) {
                ((GroupMessageMemberFragment) topFragment).onInviteResult(response, isSuccess,
                        action);
            }
        }
        List<SocketMessageListener> listenerList = getSocketChatFragment();
        if (!listenerList.isEmpty()) {
            for (SocketMessageListener listener : listenerList) {
                listener.onConversation(response, action, isSuccess);
            }
        }
    }

    /**
     * On success, stores the system message, updates the conversation row (including name and
     * cover for groups), and stores the conversation info. On failure nothing is written, but
     * listeners still get the response with the action that caused it.
     */
    private void onUpdateConversation(JSONObject object, Gson gson, boolean isSuccess,
            String action) {
        ConvResponse response = gson.fromJson(object.toString(), ConvResponse.class);
        if (isSuccess) {
            ConversationDBModel conversationDBModel = response.data.conv;
            MessageDBModel messageDBModel = response.data.msg;
            ValraLixDatabaseHelper.MESSAGE_TABLE.insert(messageDBModel);
            if (conversationDBModel != null)
                updateConvFromMsgToDB(conversationDBModel, messageDBModel, true);
            List<ConversationInfoDBModel> conversationInfoDBModels = response.data.convInfo;
            if (conversationInfoDBModels != null)
                ValraLixDatabaseHelper.CONVERSATION_INFO_TABLE.insert(conversationInfoDBModels);
        }
        List<SocketMessageListener> listenerList = getSocketChatFragment();
        if (!listenerList.isEmpty()) {
            for (SocketMessageListener listener : listenerList) {
                listener.onConversation(response, action, isSuccess);
            }
        }
    }

    /**
     * Only the conversation-info rows, which hold read state, are stored. Messages and
     * conversation rows are left as they are.
     */
    private void onSeenConversation(JSONObject object, Gson gson) {
        ConvSeenResponse convSeenResponse = gson.fromJson(object.toString(), ConvSeenResponse.class);
        ValraLixDatabaseHelper.CONVERSATION_INFO_TABLE.insert(convSeenResponse.data.convInfo);
        List<SocketMessageListener> listenerList = getSocketChatFragment();
        if (!listenerList.isEmpty()) {
            for (SocketMessageListener listener : listenerList) {
                listener.refreshConvSeen(convSeenResponse, true);
            }
        }
    }

    /**
     * Only the top fragment's badge is refreshed, and only when that fragment shows the bottom
     * view.
     */
    private void reloadUnreadConversation() {
        BaseFragment topFragment = getCurrentFragment();
        if (topFragment != null && topFragment instanceof BaseHeLoBottomViewFragment) {
            ((BaseHeLoBottomViewFragment) topFragment).updateUnreadBadge();
        }
    }

    /**
     * Returns null when no activity is registered. Otherwise it returns the navigator's current
     * fragment, which may also be null.
     */
    private BaseFragment getCurrentFragment() {
        BaseFragment topFragment = null;
        BaseActivity mBaseActivity = ActivityRegistry.getTop();
        if (mBaseActivity != null) {
            FragmentStackManager mFragmentStackManager = mBaseActivity.getNavigator();
            topFragment = mFragmentStackManager.getCurrentFragment();
        }
        return topFragment;
    }

    /**
     * An incoming message is inserted, and its conversation row gets the new preview with the
     * unread count raised by one. UI work and notifications happen only when there is a top
     * fragment; with none, only the database changes.
     */
    private void receiverMessage(String res, Gson gson, boolean isSuccess) {
        MessageResponse response = gson.fromJson(res, MessageResponse.class);
        MessageDBModel messageDBModel = response.data.msg;
        ValraLixDatabaseHelper.MESSAGE_TABLE.insert(messageDBModel);
        updateConvFromMsgToDB(messageDBModel.conv_id, messageDBModel, true);
        BaseFragment topFragment = getCurrentFragment();
        if (topFragment != null) {
            if (topFragment instanceof BaseHeLoBottomViewFragment) {
                ((BaseHeLoBottomViewFragment) topFragment).updateUnreadBadge();
            }
            List<SocketMessageListener> listenerList = getSocketChatFragment();
            if (!listenerList.isEmpty()) {
                for (SocketMessageListener listener : listenerList) {
                    listener.refreshMessage(response, isSuccess);
                }
            }
            handlePushNotification(response.data.msg, topFragment);
        }
    }

    /**
     * Sets an absolute count, unlike the increment in updateConvFromMsgToDB. For example, 0 clears
     * the badge for that conversation.
     */
    public void updateUnreadCount(String conv_id, int count) {
        ContentValues values = new ContentValues();
        values.put("unread_message_count", count);
        ValraLixDatabaseHelper.CONVERSATION_TABLE.getSQLUpdateQuery()
                .update(values,
                        "id=?", new String[]{
                                conv_id
                        });
    }

    /**
     * In the background, every message with a model produces a notification. In the foreground,
     * one is posted unless a chat for the same conversation is open (ids compared
     * case-insensitively) or the conversation list is on top. A null top fragment matches neither
     * type, so it gets a notification.
     */
    private void handlePushNotification(final MessageDBModel model, final BaseFragment topFragment) {
        if (model == null) return;
        String conv_id = model.conv_id;
        MyApplication myApplication = MyApplication.getInstance();
        if (PushUtils.isAppIsInBackground(myApplication)) {

            PushUtils.handlePushNow(myApplication, model);
        } else {
            if (topFragment instanceof MessengerChatFragment) {
                if (!((MessengerChatFragment) topFragment).getConversationId()
                        .equalsIgnoreCase(conv_id)) {
                    PushUtils.handlePushNow(myApplication, model);
                }
            } else if (!(topFragment instanceof ListConversationFragment)) {
                PushUtils.handlePushNow(myApplication, model);
            }
        }
    }

    /**
     * Stores the server's copy of the user's sent text and tells listeners. Setting status 2 marks
     * the queue idle, so the scheduled check can send the next pending message.
     */
    private void sendMessageSuccess(String res, Gson gson) {
        MessageResponse response = gson.fromJson(res, MessageResponse.class);
        MessageDBModel messageDBModel = response.data.msg;
        ValraLixDatabaseHelper.MESSAGE_TABLE.insert(messageDBModel);
        List<SocketMessageListener> listenerList = getSocketChatFragment();
        if (!listenerList.isEmpty()) {
            for (SocketMessageListener listener : listenerList) {
                listener.onMessage(response, true);
            }
        }
        mCurrentStatusMessage = 2;
        delaySendNextMessage();
    }

    /**
     * The same steps as sendMessageSuccess, for an image: store, notify, mark the queue idle, then
     * schedule the next check.
     */
    private void sendImageSuccess(String res, Gson gson) {
        MessageResponse response = gson.fromJson(res, MessageResponse.class);
        MessageDBModel messageDBModel = response.data.msg;
        ValraLixDatabaseHelper.MESSAGE_TABLE.insert(messageDBModel);
        List<SocketMessageListener> listenerList = getSocketChatFragment();
        if (!listenerList.isEmpty()) {
            for (SocketMessageListener listener : listenerList) {
                listener.onMessage(response, true);
            }
        }
        mCurrentStatusMessage = 2;
        delaySendNextMessage();
    }

    /**
     * Handles one page of conversations. User ids not seen in this page or earlier pages are
     * fetched in one request. Each conversation then gets its display name, last message and
     * unread count filled in, and the page is inserted. Finally, the sync cursor is moved and the
     * next page is requested, or the first sync is marked complete.
     */
    private void updateConversationList(String res, Gson gson) throws JSONException, IOException {

        ListConvResponse response = gson.fromJson(res, ListConvResponse.class);
        ArrayList<ConversationDBModel> conversationDBModels = response.data.convs;
        ArrayList<Long> userIds = new ArrayList<>();
        for (ConversationDBModel convModel : conversationDBModels) {
            for (Long id : convModel.user_ids) {
                // Ids are deduplicated within the page and against earlier pages. For example,
                // conversations with users [1,2] and [1,3], with 2 already cached, lead to a
                // request for [1,3].
                if (!userIds.contains(id) && !cacheUserIds.contains(id)) userIds.add(id);
            }
        }
        if (!userIds.isEmpty()) {
            JSONArray array = new JSONArray(userIds);
            JSONObject object = new JSONObject();
            object.put("ids", array);
            getUserAndInsertToDB(object);
        }
        cacheUserIds.addAll(userIds);
        boolean isLastPage = false;
        // With LIMIT 20, a page of 20 is not the last one, so another request follows. A page of 7
        // ends the sync.
        if (conversationDBModels.size() < LIMIT) {
            isLastPage = true;
        }
        if (!conversationDBModels.isEmpty()) {
            ArrayList<MessageDBModel> messageDBModels = response.data.lastMsgs;
            ArrayList<UnReadModel> unReadModels = response.data.unreads;

            // Matching is by conversation id, ignoring case, and stops at the first matching
            // message or unread entry. A conversation with no match keeps the values it came with.
            for (ConversationDBModel conversationDBModel : conversationDBModels) {
                updateInfoNonGroupConversation(conversationDBModel);
                if (messageDBModels != null && !messageDBModels.isEmpty()) {
                    for (MessageDBModel model : messageDBModels) {
                        if (model.conv_id.equalsIgnoreCase(conversationDBModel.id)) {
                            updateConversationFromMessage(conversationDBModel, model);
                            break;
                        }
                    }
                }
                if (unReadModels != null && !unReadModels.isEmpty()) {
                    for (UnReadModel unReadModel : unReadModels) {
                        if (unReadModel.conv_id.equalsIgnoreCase(conversationDBModel.id)) {
                            conversationDBModel.unread_message_count = unReadModel.count;
                            break;
                        }
                    }
                }
            }

            ValraLixDatabaseHelper.CONVERSATION_TABLE.insert(conversationDBModels);
            SynDBModel synDBModel = MessageDBManager.getInstance().getSynDbModel(mUserId);
            // The cursor becomes the updatedAt of the page's last entry. During the first sync,
            // pages are newest first, so the cursor becomes the upper bound and older
            // conversations follow. Afterwards, pages are oldest first, so it becomes the lower
            // bound and newer ones follow.
            if (!isLastPage) {
                synDBModel.last_syn_time_conv =
                        conversationDBModels.get(conversationDBModels.size() - 1).updatedAt;
                if (synDBModel.is_first_syn_conv) {

                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.set(Calendar.YEAR, 1970);
                    long timeFrom = mCalendar.getTimeInMillis();
                    EmitUtils.getListConversation(timeFrom, synDBModel.last_syn_time_conv, LIMIT,
                            "DESC");
                } else {

                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR) + 100);
                    long timeGt = mCalendar.getTimeInMillis();
                    EmitUtils.getListConversation(synDBModel.last_syn_time_conv, timeGt, LIMIT,
                            "ASC");
                }
            } else {

                // A short page ends the first sync. From then on, "connect" asks only for
                // conversations after the stored cursor.
                synDBModel.is_first_syn_conv = false;
                if (!conversationDBModels.isEmpty())
                    synDBModel.last_syn_time_conv =
                            conversationDBModels.get(conversationDBModels.size() - 1).updatedAt;
            }
            // The record is saved after every non-empty page. An empty page skips this whole
            // block, so the cursor and the first-sync flag stay as they were.
            ValraLixDatabaseHelper.SYN_TABLE.insert(synDBModel);
        }
    }

    /**
     * Changes only the object passed in; nothing is written to the database. The preview time
     * comes from the message's createdAt, while updatedAt comes from its updatedAt. The sender
     * name is set only when that user is stored locally.
     */
    public static void updateConversationFromMessage(ConversationDBModel conversationDBModel, MessageDBModel model) {
        conversationDBModel.last_message_user_id = model.user_id;
        conversationDBModel.last_message_id = model.id;
        ArrayList<UserDBModel> userDBModels =
                (ArrayList<UserDBModel>) MessageDBManager.getInstance()
                        .getUserById(model.user_id);
        if (userDBModels != null && !userDBModels.isEmpty())
            conversationDBModel.last_message_user_name = userDBModels.get(0).username;
        conversationDBModel.last_message_type = model.type;
        conversationDBModel.last_message_time = model.createdAt;
        conversationDBModel.last_message_content = model.content;
        conversationDBModel.updatedAt = model.updatedAt;
    }

    /**
     * Works out which of the given ids have no local user row and fetches only those, in one
     * blocking request. For example, ids [1,2,3] with user 2 already stored lead to a request for
     * [1,3]. If every id is stored, no request is made.
     */
    private void insertUserInfor(ArrayList<Long> userIds) throws JSONException, IOException {
        ArrayList<Long> missingUserIds = new ArrayList<>();
        missingUserIds.addAll(userIds);
        ArrayList<UserDBModel> userDBModels = (ArrayList<UserDBModel>) MessageDBManager.getInstance()
                .getUserListByUserIdList(userIds);
        if (userDBModels != null && !userDBModels.isEmpty()) {
            for (UserDBModel model : userDBModels) {
                // Long.valueOf makes remove delete by value. remove(int) would delete by position,
                // so removing user 5 would drop the sixth element instead.
                if (missingUserIds.contains(model.user_id))
                    missingUserIds.remove(Long.valueOf(model.user_id));
            }
        }
        if (!missingUserIds.isEmpty()) {
            JSONArray array = new JSONArray(missingUserIds);
            JSONObject object = new JSONObject();
            object.put("ids", array);
            getUserAndInsertToDB(object);
        }
    }

    /**
     * A synchronous Retrofit call, so it blocks the pool thread until the server replies. A
     * network IOException goes up to the catch in the receiver's task. A failed response, or an
     * empty user list, leaves the table unchanged.
     */
    private void getUserAndInsertToDB(JSONObject object) throws IOException {
        final RequestBody mRequestBody = RequestBody.create(
                MediaType.parse("application/json"), object.toString());
        Response<UserList2Response> response =
                ApiClient.getClientApi().getListUsers(mRequestBody).execute();
        UserList2Response apiResponse = response.body();
        if (response.isSuccessful()) {
            if (apiResponse != null && apiResponse.isSuccess()) {
                if (!apiResponse.data.users.isEmpty()) {
                    List<UserDBModel> userDBModels = new ArrayList<>();
                    for (UserModel userModel : apiResponse.data.users) {
                        UserDBModel userDBModel = new UserDBModel();
                        userDBModel.name = userModel.name;
                        userDBModel.username = userModel.username;
                        userDBModel.avatar = userModel.avatar;
                        userDBModel.user_id = userModel.id;
                        userDBModels.add(userDBModel);
                    }
                    ValraLixDatabaseHelper.USER_TABLE.insert(userDBModels);
                }
            }
        }
    }

    /**
     * For a one-to-one conversation, the name is set to the other user's username and the cover to
     * their avatar. The other user is the last id in user_ids that is not the current user. If no
     * such id exists, the id stays 0, and nothing changes unless a stored user has that id.
     */
    public static void updateInfoNonGroupConversation(ConversationDBModel model) {
        if (!model.is_group) {
            long friendUserId = 0;
            for (Long userId : model.user_ids) {
                // The long is compared with an unboxed Long, so this is a numeric comparison, not
                // a check of object identity.
                if (SessionManager.CURRENT.getUserId() != userId) {
                    friendUserId = userId;
                }
            }
            ArrayList<UserDBModel> userDBModels =
                    (ArrayList<UserDBModel>) MessageDBManager.getInstance()
                            .getUserById(friendUserId);
            if (userDBModels != null && !userDBModels.isEmpty()) {
                UserDBModel userDBModel = userDBModels.get(0);
                model.name = userDBModel.username;
                model.cover_photo = userDBModel.avatar;
            }
        }
    }

    /**
     * Only MainActivity's current fragment is checked, even if another activity is on top. Of the
     * three handled fragment types, each gets its own callback with the conversation, which is
     * null on failure. Any other top fragment is ignored.
     */
    private void checkChatConversationMessageOrProfilePage(ConversationDBModel conversationDBModel, boolean isCreate, boolean isSuccess, String message) {
        if (ActivityRegistry.contains(MainActivity.class.getName())) {
            BaseActivity activity =
                    ActivityRegistry.get(MainActivity.class.getName());
            BaseFragment topFragment = activity.getNavigator().getCurrentFragment();
            if (topFragment != null) {
                if (topFragment instanceof NewMessageFragment) {
                    ((NewMessageFragment) topFragment).onConversationCreated(conversationDBModel,
                            isCreate,
                            isSuccess);
                } else if (topFragment instanceof ProfileFragment) {
                    ((ProfileFragment) topFragment).startConversation(conversationDBModel,
                            isSuccess);
                } else if (topFragment instanceof GroupMessageSettingFragment) {
                    ((GroupMessageSettingFragment) topFragment).handleConversationResult(
                            conversationDBModel, isSuccess, message);
                }
            }
        }
    }

    public void insertUserToDb(List<UserDBModel> userModels) {
        ValraLixDatabaseHelper.USER_TABLE.insert(userModels);
    }

    /**
     * Saves a new outgoing message as a pending row and updates its conversation preview without
     * touching the unread count. Listeners then get the row through saveMessage. Sending does not
     * start here; it happens on the next checkSendNextMsg call.
     */
    public void insertDataToDb(long user_id, String conv_id, String client_id, String content,
            String full, int width, int height, long createdAt) {
        MessageDBModel model =
                getMessageDBModel(user_id, conv_id, client_id, content, full, full, width, height,
                        createdAt);
        ValraLixDatabaseHelper.MESSAGE_TABLE.insert(model);
        updateConvFromMsgToDB(conv_id, model, false);
        notifySendingMsg(model);
    }

    /**
     * The type depends on content. Null or empty content gives "photo", and any text gives "text".
     * The new message starts as "pending", with createdAt also used as updatedAt.
     */
    public MessageDBModel getMessageDBModel(long user_id, String conv_id, String client_id,
            String content, String full, String thumb, int width, int height, long createdAt) {
        MessageDBModel model = new MessageDBModel();
        model.user_id = user_id;
        model.content = content;
        model.conv_id = conv_id;
        model.client_id = client_id;
        model.type = TextUtils.isEmpty(content) ? "photo" : "text";
        model.status = "pending";
        model.createdAt = createdAt;
        model.updatedAt = createdAt;
        model.width = width;
        model.height = height;
        model.full = full;
        model.thumb = thumb;
        return model;
    }

    /**
     * Lets open chat screens show the message straight away, before the server confirms it.
     */
    public void notifySendingMsg(MessageDBModel model) {
        List<SocketMessageListener> listenerList = getSocketChatFragment();
        if (!listenerList.isEmpty()) {
            for (SocketMessageListener listener : listenerList) {
                listener.saveMessage(model);
            }
        }
    }

    /**
     * Synchronized so two threads cannot both see an idle status and send twice. A pending message
     * is sent only when the status is 2 (idle) or 4 (failed), and the status then becomes 1 until
     * a success, failure or error handler resets it. The pending message is returned even if
     * nothing was sent, and null when none is waiting.
     */
    public synchronized MessageDBModel checkSendNextMsg() {
        MessageDBModel messageDBModel =
                MessageDBManager.getInstance().getPendingSendMessage();

        if (messageDBModel != null) {
            if (mCurrentStatusMessage == 2 ||
                    mCurrentStatusMessage == 4) {
                mCurrentStatusMessage = 1;
                if ("photo".equalsIgnoreCase(messageDBModel.type)) {
                    sendImageMessage(messageDBModel);
                    Log.d(TAG, "send Photo");
                } else {
                    sendTextMessage(messageDBModel);
                    Log.d(TAG, "send Text");
                }
            }
        }
        return messageDBModel;
    }

    /**
     * The client id is passed in two argument positions. The url argument is the detected link, or
     * an empty string when the text has none.
     */
    private void sendTextMessage(MessageDBModel model) {
        String url = StringUtils.isContainUrl(model.content);
        if (url == null) url = "";
        EmitUtils.sendText(model.conv_id, model.client_id, model.client_id, model.content,
                url);
    }

    /**
     * The upload origin is prepared once and written back to the row, so a retry reuses it. With
     * the socket down, a SocketException goes to the catch. Any error marks the send as failed and
     * schedules another check. A missing file also deletes the message's row.
     */
    private void sendImageMessage(MessageDBModel messageDBModel) {
        try {
            if (TextUtils.isEmpty(messageDBModel.origin)) {
                messageDBModel.origin =
                        MessengerChatFragment.prepareOrigin("chat", messageDBModel.full);
                ContentValues values = new ContentValues();
                values.put("origin",
                        messageDBModel.origin);
                ValraLixDatabaseHelper.MESSAGE_TABLE.getSQLUpdateQuery()
                        .update(values,
                                "client_id = ?", new String[]{
                                        messageDBModel.client_id
                                });
            }
            if (!ChatSocketUtils.getInstance().isConnected()) {
                throw new SocketException("Socket is disconnected");
            }
            EmitUtils.sendImage(messageDBModel.conv_id, messageDBModel.client_id,
                    messageDBModel.client_id, messageDBModel.origin, messageDBModel.width,
                    messageDBModel.height);
        } catch (Throwable e) {
            if (e instanceof FileNotFoundException) {
                ValraLixDatabaseHelper.MESSAGE_TABLE.deleteByCondition(
                        "client_id = ?", new String[]{
                                messageDBModel.client_id
                        });
            }
            mCurrentStatusMessage = 4;
            delaySendNextMessage();
        }
    }

    /**
     * Waits DELAY_SEND_MESSAGE milliseconds, then calls checkSendNextMsg on the bolts background
     * executor. Send success, send failure, image errors and "connect" all go through here.
     */
    private void delaySendNextMessage() {
        Task.delay(DELAY_SEND_MESSAGE).continueWith(
                task -> {
                    checkSendNextMsg();
                    return null;
                }
                , Task.BACKGROUND_EXECUTOR);

    }
}
