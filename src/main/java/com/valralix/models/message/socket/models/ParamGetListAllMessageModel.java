/*
 * Request for the messages of conversation convId between fromDate and toDate, with a limit and an
 * order string, tagged with requestId.
 */
package com.valralix.models.message.socket.models;

public class ParamGetListAllMessageModel extends BaseMessageParamModel {

    public static class ParamData {
        public String requestId;
        public String convId;
        public long fromDate;
        public long toDate;
        public int limit;
        public String order;
    }

    public static class Data {
        public String type;
        public ParamData data;
    }

    public Data data;
}
