/*
 * Request for information on the conversations listed in convIds, bounded by fromDate and toDate,
 * paged with offset and limit, and tagged with requestId.
 */
package com.valralix.models.message.socket.models;

import java.util.ArrayList;

public class ParamGetConversationInfoModel extends BaseMessageParamModel {

    public static class ParamData {
        public long fromDate;
        public long toDate;
        public int offset;
        public int limit;
        public String requestId;
        public ArrayList<String> convIds;
    }

    public static class Data {
        public String type;
        public ParamData data;
    }

    public Data data;
}
