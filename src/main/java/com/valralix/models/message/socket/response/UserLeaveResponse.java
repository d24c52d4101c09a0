/*
 * Response carrying one ConversationInfoDBModel, one MessageDBModel and one ConversationDBModel,
 * with totals and block inherited from BaseData.
 */
package com.valralix.models.message.socket.response;

import com.valralix.models.message.database.models.ConversationDBModel;
import com.valralix.models.message.database.models.ConversationInfoDBModel;
import com.valralix.models.message.database.models.MessageDBModel;

public class UserLeaveResponse extends BaseResponse {
    public Data data;

    public static class Data extends BaseData {
        public ConversationInfoDBModel convInfo;
        public MessageDBModel msg;
        public ConversationDBModel conv;
    }
}
