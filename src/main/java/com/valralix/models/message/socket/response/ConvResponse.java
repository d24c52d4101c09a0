/*
 * Response carrying one conversation, one message and a list of ConversationInfoDBModel entries;
 * its Data extends BaseData, so it also has totals and block.
 */
package com.valralix.models.message.socket.response;

import com.valralix.models.message.database.models.ConversationDBModel;
import com.valralix.models.message.database.models.ConversationInfoDBModel;
import com.valralix.models.message.database.models.MessageDBModel;

import java.util.List;

public class ConvResponse extends BaseResponse {
    public Data data;

    public static class Data extends BaseData {
        public ConversationDBModel conv;
        public MessageDBModel msg;
        public List<ConversationInfoDBModel> convInfo;
    }
}
