/*
 * Builds chat requests for conversations, messages and per-conversation info, and hands each one
 * to the shared ChatSocketUtils instance. Every method fills the same three-level shape. The outer
 * model carries a url route: "/conv/common", "/msg/common" or "/convinfo/common". Its Data wrapper
 * carries a type string naming the action, and the inner ParamData carries the arguments. The
 * class keeps no state, so calls are independent and can come in any order. No argument is checked
 * before it is sent; most methods take the requestId from the caller.
 */
package com.valralix.models.message.socket;

import com.valralix.models.message.socket.models.ParamClearConversationModel;
import com.valralix.models.message.socket.models.ParamCreateConversation;
import com.valralix.models.message.socket.models.ParamGetConversationByIdModel;
import com.valralix.models.message.socket.models.ParamGetConversationInfoModel;
import com.valralix.models.message.socket.models.ParamGetConversationListModel;
import com.valralix.models.message.socket.models.ParamGetListAllMessageModel;
import com.valralix.models.message.socket.models.ParamGetListMessageByConvId;
import com.valralix.models.message.socket.models.ParamInviteToConversationModel;
import com.valralix.models.message.socket.models.ParamLeftConversationModel;
import com.valralix.models.message.socket.models.ParamRemoveConversationModel;
import com.valralix.models.message.socket.models.ParamSendImageMessageModel;
import com.valralix.models.message.socket.models.ParamSendMessageModel;
import com.valralix.models.message.socket.models.ParamSetAdminConversationModel;
import com.valralix.models.message.socket.models.ParamSetCoverConversationModel;
import com.valralix.models.message.socket.models.ParamSetNameConversationModel;
import com.valralix.models.message.socket.models.ParamSetSeenConversationInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Every method is static and returns void, so a caller gets nothing back here; the only effect of
 * a call is the object passed to emit.
 */
public class EmitUtils {
    /**
     * Asks for conversations within a fromDate..toDate range, capped at limit and sorted by order.
     * Unlike most methods here, it makes its own requestId, so the caller never learns which id
     * went out.
     */
    public static void getListConversation(long fromDate, long toDate, int limit, String order) {
        ParamGetConversationListModel model = new ParamGetConversationListModel();
        model.url = "/conv/common";
        ParamGetConversationListModel.ParamData data = new ParamGetConversationListModel.ParamData();
        data.fromDate = fromDate;
        data.toDate = toDate;
        data.order = order;
        // A fresh random UUID is made on every call, so two identical calls still carry different
        // request ids.
        data.requestId = UUID.randomUUID().toString();
        data.limit = limit;
        ParamGetConversationListModel.Data params = new ParamGetConversationListModel.Data();
        params.data = data;
        // "getList" is reused as the type on "/msg/common" and "/convinfo/common" too; only
        // model.url tells these list requests apart.
        params.type = "getList";
        model.data = params;
        // Sending goes through the singleton returned by getInstance, which is the same path every
        // method in this class uses.
        ChatSocketUtils.getInstance().emit(model);
    }

    /**
     * Fetches one conversation by convId. getUnread uses the same model and route and differs only
     * in the type string, so changing one of their payloads affects both.
     */
    public static void getConversationById(String convId, String requestId) {
        ParamGetConversationByIdModel model = new ParamGetConversationByIdModel();
        model.url = "/conv/common";
        ParamGetConversationByIdModel.ParamData data = new ParamGetConversationByIdModel.ParamData();
        data.requestId = requestId;
        data.convId = convId;
        ParamGetConversationByIdModel.Data params = new ParamGetConversationByIdModel.Data();
        params.data = data;
        params.type = "getById";
        model.data = params;
        ChatSocketUtils.getInstance().emit(model);
    }

    /**
     * Splits its arguments into two levels. The conversation's own settings (name, members, group
     * flag, cover, owner, admin) go into Info. The first message's text, client_id and link sit
     * beside Info in ParamData.
     */
    public static void createConversation(String name, ArrayList<Long> user_ids, boolean is_group, String cover_photo,
                                          long owner_id, long admin_id, String requestId, String message, String client_id, String link) {
        ParamCreateConversation model = new ParamCreateConversation();
        model.url = "/conv/common";
        ParamCreateConversation.ParamData data = new ParamCreateConversation.ParamData();
        ParamCreateConversation.Info info = new ParamCreateConversation.Info();
        info.name = name;
        // The caller's list is stored by reference, not copied, so changes the caller makes to it
        // later are visible through this model.
        info.user_ids = user_ids;
        info.is_group = is_group;
        info.cover_photo = cover_photo;
        info.owner_id = owner_id;
        info.admin_id = admin_id;
        data.requestId = requestId;
        data.client_id = client_id;
        data.message = message;
        data.info = info;
        data.link = link;
        ParamCreateConversation.Data params = new ParamCreateConversation.Data();
        params.data = data;
        params.type = "create";
        model.data = params;
        ChatSocketUtils.getInstance().emit(model);
    }

    /**
     * Adds the given users to convId; uName is sent alongside them. The users list is stored by
     * reference, like user_ids in createConversation.
     */
    public static void inviteToConversation(List<ParamInviteToConversationModel.User> users, String uName, String requestId,
                                            String convId) {
        ParamInviteToConversationModel model = new ParamInviteToConversationModel();
        model.url = "/conv/common";
        ParamInviteToConversationModel.ParamData data = new ParamInviteToConversationModel.ParamData();
        data.convId = convId;
        data.requestId = requestId;
        data.users = users;
        data.uName = uName;
        ParamInviteToConversationModel.Data params = new ParamInviteToConversationModel.Data();
        params.data = data;
        params.type = "invite";
        model.data = params;
        ChatSocketUtils.getInstance().emit(model);
    }

    /**
     * Changes a conversation's cover. It shares its field layout with setNameConversation, which
     * differs only in sending name instead of cover and in its type string.
     */
    public static void setCoverConversation(String convId, String requestId, String uName, String cover) {
        ParamSetCoverConversationModel model = new ParamSetCoverConversationModel();
        model.url = "/conv/common";
        ParamSetCoverConversationModel.ParamData data = new ParamSetCoverConversationModel.ParamData();
        data.requestId = requestId;
        data.convId = convId;
        data.uName = uName;
        data.cover = cover;
        ParamSetCoverConversationModel.Data params = new ParamSetCoverConversationModel.Data();
        params.data = data;
        params.type = "setCover";
        model.data = params;
        ChatSocketUtils.getInstance().emit(model);
    }

    /**
     * Renames a conversation; convId selects it and uName is sent along with the new name.
     */
    public static void setNameConversation(String convId, String requestId, String uName, String name) {
        ParamSetNameConversationModel model = new ParamSetNameConversationModel();
        model.url = "/conv/common";
        ParamSetNameConversationModel.ParamData data = new ParamSetNameConversationModel.ParamData();
        data.requestId = requestId;
        data.convId = convId;
        data.uName = uName;
        data.name = name;
        ParamSetNameConversationModel.Data params = new ParamSetNameConversationModel.Data();
        params.data = data;
        params.type = "setName";
        model.data = params;
        ChatSocketUtils.getInstance().emit(model);
    }

    /**
     * Tells the server that the current side leaves convId. The action string is "leave", which
     * differs from the method's name, so search for "leave" when tracing it.
     */
    public static void leftConversation(String convId, String requestId, String uName) {
        ParamLeftConversationModel model = new ParamLeftConversationModel();
        model.url = "/conv/common";
        ParamLeftConversationModel.ParamData data = new ParamLeftConversationModel.ParamData();
        data.requestId = requestId;
        data.convId = convId;
        data.uName = uName;
        ParamLeftConversationModel.Data params = new ParamLeftConversationModel.Data();
        params.data = data;
        params.type = "leave";
        model.data = params;
        ChatSocketUtils.getInstance().emit(model);
    }

    /**
     * Sends timeClear exactly as given, with no range or sign check, as the point that the clear
     * action refers to.
     */
    public static void clearConversation(String convId, long timeClear, String requestId) {
        ParamClearConversationModel model = new ParamClearConversationModel();
        model.url = "/conv/common";
        ParamClearConversationModel.ParamData data = new ParamClearConversationModel.ParamData();
        data.requestId = requestId;
        data.convId = convId;
        data.timeClear = timeClear;
        ParamClearConversationModel.Data params = new ParamClearConversationModel.Data();
        params.data = data;
        params.type = "clear";
        model.data = params;
        ChatSocketUtils.getInstance().emit(model);
    }

    /**
     * Gives admin rights to the user identified by both a numeric userId and a userName; both are
     * sent and neither is checked against the other.
     */
    public static void setAdminConversation(String convId, String requestId, long userId, String userName) {
        ParamSetAdminConversationModel model = new ParamSetAdminConversationModel();
        model.url = "/conv/common";
        ParamSetAdminConversationModel.ParamData data = new ParamSetAdminConversationModel.ParamData();
        data.requestId = requestId;
        data.convId = convId;
        data.userId = userId;
        data.userName = userName;
        ParamSetAdminConversationModel.Data params = new ParamSetAdminConversationModel.Data();
        params.data = data;
        params.type = "setAdmin";
        model.data = params;
        ChatSocketUtils.getInstance().emit(model);
    }

    /**
     * Removes a member from convId. Unlike setAdminConversation it carries two names: userName for
     * the removed user, plus uName.
     */
    public static void removeUser(String convId, String requestId, long userId, String userName, String uName) {
        ParamRemoveConversationModel model = new ParamRemoveConversationModel();
        model.url = "/conv/common";
        ParamRemoveConversationModel.ParamData data = new ParamRemoveConversationModel.ParamData();
        data.requestId = requestId;
        data.convId = convId;
        data.userId = userId;
        data.userName = userName;
        data.uName = uName;
        ParamRemoveConversationModel.Data params = new ParamRemoveConversationModel.Data();
        params.data = data;
        params.type = "remove";
        model.data = params;
        ChatSocketUtils.getInstance().emit(model);
    }

    /**
     * Pages messages of one conversation within fromDate..toDate, limited and ordered by the
     * caller's values. It uses the same "getList" type as the conversation list but goes to
     * "/msg/common".
     */
    public static void getAllListMessage(String convId, long fromDate, long toDate, int limit, String order, String requestId) {
        ParamGetListAllMessageModel model = new ParamGetListAllMessageModel();
        model.url = "/msg/common";
        ParamGetListAllMessageModel.ParamData data = new ParamGetListAllMessageModel.ParamData();
        data.convId = convId;
        data.fromDate = fromDate;
        data.toDate = toDate;
        data.order = order;
        data.requestId = requestId;
        data.limit = limit;
        ParamGetListAllMessageModel.Data params = new ParamGetListAllMessageModel.Data();
        params.data = data;
        params.type = "getList";
        model.data = params;
        ChatSocketUtils.getInstance().emit(model);
    }

    /**
     * Fetches messages of convId, with the boolean last sent as-is to choose the variant. The type
     * "getByConvId" is also used by getConversationInfoById, but on a different route.
     */
    public static void getListMessageByConversationId(String convId, boolean last, String requestId) {
        ParamGetListMessageByConvId model = new ParamGetListMessageByConvId();
        model.url = "/msg/common";
        ParamGetListMessageByConvId.ParamData data = new ParamGetListMessageByConvId.ParamData();
        data.convId = convId;
        data.last = last;
        data.requestId = requestId;
        ParamGetListMessageByConvId.Data params = new ParamGetListMessageByConvId.Data();
        params.data = data;
        params.type = "getByConvId";
        model.data = params;
        ChatSocketUtils.getInstance().emit(model);
    }

    /**
     * Sends a text message. The caller supplies client_id and requestId, so both ids go out
     * exactly as given; link rides alongside the text.
     */
    public static void sendText(String convId, String client_id, String requestId, String text, String link) {
        ParamSendMessageModel model = new ParamSendMessageModel();
        model.url = "/msg/common";
        ParamSendMessageModel.ParamData data = new ParamSendMessageModel.ParamData();
        data.convId = convId;
        data.client_id = client_id;
        data.text = text;
        data.requestId = requestId;
        data.link = link;
        ParamSendMessageModel.Data params = new ParamSendMessageModel.Data();
        params.data = data;
        params.type = "sendText";
        model.data = params;
        ChatSocketUtils.getInstance().emit(model);
    }

    /**
     * Sends an image message by path, with its pixel width and height passed through unchecked.
     * Zero or negative sizes go out unchanged.
     */
    public static void sendImage(String convId, String client_id, String requestId, String path, int width, int height) {
        ParamSendImageMessageModel model = new ParamSendImageMessageModel();
        model.url = "/msg/common";
        ParamSendImageMessageModel.ParamData data = new ParamSendImageMessageModel.ParamData();
        data.convId = convId;
        data.client_id = client_id;
        data.requestId = requestId;
        data.path = path;
        data.width = width;
        data.height = height;
        ParamSendImageMessageModel.Data params = new ParamSendImageMessageModel.Data();
        params.data = data;
        params.type = "sendImage";
        model.data = params;
        ChatSocketUtils.getInstance().emit(model);
    }


    /**
     * Requests conversation info through the conversation-list model but on the "/convinfo/common"
     * route. The date window is always computed here from the clock, not taken from the caller, so
     * only limit and requestId come from the arguments.
     */
    public static void getListConversationInfo(String convId, int limit, boolean last, String requestId) {
        ParamGetConversationListModel model = new ParamGetConversationListModel();
        model.url = "/convinfo/common";
        ParamGetConversationListModel.ParamData data = new ParamGetConversationListModel.ParamData();

        // The clock is read once so both bounds come from the same instant. The window is
        // 2,592,000,000 ms, which is 30 × 86,400,000 ms per day. For example, at currentTime
        // 5,000,000,000 the fromDate becomes 2,408,000,000.
        long currentTime = System.currentTimeMillis();

        // last 30 days
        data.fromDate = currentTime - 2592000000L;
        // toDate is the same instant the window was measured from, so the window ends at the time
        // of the call.
        data.toDate = currentTime;

        data.limit = limit;
        data.requestId = requestId;
        ParamGetConversationListModel.Data params = new ParamGetConversationListModel.Data();
        params.data = data;
        params.type = "getList";
        model.data = params;
        ChatSocketUtils.getInstance().emit(model);
    }

    /**
     * Same model as getConversationById, but sent to "/convinfo/common" with type "getByConvId".
     * The route and type together select the info lookup rather than the conversation lookup.
     */
    public static void getConversationInfoById(String convId, String requestId) {
        ParamGetConversationByIdModel model = new ParamGetConversationByIdModel();
        model.url = "/convinfo/common";
        ParamGetConversationByIdModel.ParamData data = new ParamGetConversationByIdModel.ParamData();
        data.convId = convId;
        data.requestId = requestId;
        ParamGetConversationByIdModel.Data params = new ParamGetConversationByIdModel.Data();
        params.data = data;
        params.type = "getByConvId";
        model.data = params;
        ChatSocketUtils.getInstance().emit(model);
    }

    /**
     * Marks convId as seen up to lastSeenTime. The value is passed through untouched, so the
     * caller decides the time base and precision.
     */
    public static void setSeenConversation(String convId, String requestId, long lastSeenTime) {
        ParamSetSeenConversationInfoModel model = new ParamSetSeenConversationInfoModel();
        model.url = "/convinfo/common";
        ParamSetSeenConversationInfoModel.ParamData data = new ParamSetSeenConversationInfoModel.ParamData();
        data.convId = convId;
        data.requestId = requestId;
        data.lastSeenTime = lastSeenTime;
        ParamSetSeenConversationInfoModel.Data params = new ParamSetSeenConversationInfoModel.Data();
        params.data = data;
        params.type = "seen";
        model.data = params;
        ChatSocketUtils.getInstance().emit(model);
    }

    /**
     * Requests info for an explicit list of conversation ids within fromDate..toDate. Like
     * getListConversation, it makes its own random requestId that is not returned. It shares route
     * and type with getListConversationInfo, but its payload carries convIds instead of a single
     * conversation.
     */
    public static void getConversationInfo(ArrayList<String> convIds, long fromDate, long toDate, int limit) {
        ParamGetConversationInfoModel model = new ParamGetConversationInfoModel();
        model.url = "/convinfo/common";
        ParamGetConversationInfoModel.ParamData data = new ParamGetConversationInfoModel.ParamData();
        data.fromDate = fromDate;
        data.toDate = toDate;
        data.requestId = UUID.randomUUID().toString();
        // The caller's list is stored by reference, so editing it after the call changes what this
        // model holds.
        data.convIds = convIds;
        data.limit = limit;
        ParamGetConversationInfoModel.Data params = new ParamGetConversationInfoModel.Data();
        params.data = data;
        params.type = "getList";
        model.data = params;
        ChatSocketUtils.getInstance().emit(model);
    }

    /**
     * Asks for the unread state of convId on the conversation route, reusing the by-id model with
     * only the type changed to "getUnread".
     */
    public static void getUnread(String convId, String requestId) {
        ParamGetConversationByIdModel model = new ParamGetConversationByIdModel();
        model.url = "/conv/common";
        ParamGetConversationByIdModel.ParamData data = new ParamGetConversationByIdModel.ParamData();
        data.requestId = requestId;
        data.convId = convId;
        ParamGetConversationByIdModel.Data params = new ParamGetConversationByIdModel.Data();
        params.data = data;
        params.type = "getUnread";
        model.data = params;
        ChatSocketUtils.getInstance().emit(model);
    }
}
