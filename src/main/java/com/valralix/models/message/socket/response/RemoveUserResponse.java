/*
 * Response carrying a conversation, a message and a list of ConversationInfoDBModel entries;
 * unlike ConvResponse its Data does not extend BaseData, so it has no totals or block.
 */
package com.valralix.models.message.socket.response;

import com.valralix.models.message.database.models.ConversationDBModel;
import com.valralix.models.message.database.models.ConversationInfoDBModel;
import com.valralix.models.message.database.models.MessageDBModel;

import java.util.List;

public class RemoveUserResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public ConversationDBModel conv;
        public MessageDBModel msg;
        public List<ConversationInfoDBModel> convInfo;
    }
}
