/*
 * Declares the callbacks a receiver implements to be told about conversation socket events:
 * conversation and seen updates, conversation-info and message lists, new messages, user removal,
 * admin and leave changes, and status and title changes. It also covers a request to persist a
 * message and a socket reset. Each event callback carries an isReconnect flag alongside its
 * payload. The refresh methods take the same response types as the matching on methods, giving a
 * second entry point for the same data.
 */
package com.valralix.ui.fragments.message;

import com.valralix.models.message.database.models.MessageDBModel;
import com.valralix.models.message.socket.response.ConvResponse;
import com.valralix.models.message.socket.response.ConvSeenResponse;
import com.valralix.models.message.socket.response.ListConvInfoResponse;
import com.valralix.models.message.socket.response.ListMessageResponse;
import com.valralix.models.message.socket.response.MessageResponse;
import com.valralix.models.message.socket.response.RemoveUserResponse;
import com.valralix.models.message.socket.response.SetAdminResponse;
import com.valralix.models.message.socket.response.UserLeaveResponse;

public interface SocketMessageListener
{
    /**
     * Only this callback also receives an oldId string next to the response.
     */
    void onConversation(ConvResponse response, String oldId, boolean isReconnect);

    void onConvSeen(ConvSeenResponse response, boolean isReconnect);

    void onConvInfoList(ListConvInfoResponse response, boolean isReconnect);

    void onMessageList(ListMessageResponse response, boolean isReconnect);

    void onMessage(MessageResponse response, boolean isReconnect);

    void onRemoveUser(RemoveUserResponse response, boolean isReconnect);

    void onSetAdmin(SetAdminResponse response, boolean isReconnect);

    void onUserLeave(UserLeaveResponse response, boolean isReconnect);

    void onStatusChanged(String convId, int status, boolean isReconnect);

    void onTitleChanged(String convId, String title, boolean isReconnect);

    void saveMessage(MessageDBModel messageData);

    void refreshMessage(MessageResponse response, boolean isReconnect);

    void refreshUserLeave(UserLeaveResponse response, boolean isReconnect);

    void refreshRemoveUser(RemoveUserResponse response, boolean isReconnect);

    void refreshSetAdmin(SetAdminResponse response, boolean isReconnect);

    void refreshConvSeen(ConvSeenResponse response, boolean isReconnect);

    /**
     * The only callback with no payload and no isReconnect flag.
     */
    void onSocketReset();
}
