/*
 * Response holding an ArrayList of ConversationInfoDBModel entries and one ConversationDBModel,
 * plus totals and block inherited from BaseData.
 */
package com.valralix.models.message.socket.response;

import com.valralix.models.message.database.models.ConversationDBModel;
import com.valralix.models.message.database.models.ConversationInfoDBModel;

import java.util.ArrayList;

public class ListConvInfoResponse extends BaseResponse {
    public Data data;

    public static class Data extends BaseData {
        public ArrayList<ConversationInfoDBModel> convInfo;
        public ConversationDBModel conv;
    }
}
