/*
 * Response carrying a ConversationDBModel and a MessageDBModel; its Data does not extend BaseData,
 * so totals and block are absent.
 */
package com.valralix.models.message.socket.response;

import com.valralix.models.message.database.models.ConversationDBModel;
import com.valralix.models.message.database.models.MessageDBModel;

public class SetAdminResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public ConversationDBModel conv;
        public MessageDBModel msg;
    }
}
