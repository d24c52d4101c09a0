/*
 * Response carrying one ConversationInfoDBModel, plus the totals and block fields inherited from
 * BaseData.
 */
package com.valralix.models.message.socket.response;

import com.valralix.models.message.database.models.ConversationInfoDBModel;

public class ConvSeenResponse extends BaseResponse {
    public Data data;

    public static class Data extends BaseData {
        public ConversationInfoDBModel convInfo;
    }
}
