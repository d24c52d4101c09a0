/*
 * Request naming a conversation by convId together with uName and a requestId, under a type
 * string.
 */
package com.valralix.models.message.socket.models;

public class ParamLeftConversationModel extends BaseMessageParamModel {

    public static class ParamData {
        public String uName;
        public String requestId;
        public String convId;
    }

    public static class Data {
        public String type;
        public ParamData data;
    }

    public Data data;
}
