/*
 * Request that records a long lastSeenTime for conversation convId, tagged with a requestId under
 * a type string.
 */
package com.valralix.models.message.socket.models;

public class ParamSetSeenConversationInfoModel extends BaseMessageParamModel {

    public static class ParamData {
        public String requestId;
        public String convId;
        public long lastSeenTime;
    }

    public static class Data {
        public String type;
        public ParamData data;
    }

    public Data data;
}
