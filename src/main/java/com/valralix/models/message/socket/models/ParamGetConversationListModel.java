/*
 * Request for conversations between fromDate and toDate, with a limit and an order string, tagged
 * with requestId under a type string.
 */
package com.valralix.models.message.socket.models;

public class ParamGetConversationListModel extends BaseMessageParamModel {

    public static class ParamData {
        public long fromDate;
        public long toDate;
        public int limit;
        public String order;
        public String requestId;
    }

    public static class Data {
        public String type;
        public ParamData data;
    }

    public Data data;
}
