/*
 * Request that fetches a single conversation, identified by convId and tagged with a requestId,
 * under a type string.
 */
package com.valralix.models.message.socket.models;

public class ParamGetConversationByIdModel extends BaseMessageParamModel {

    public static class ParamData {
        public String convId;
        public String requestId;
    }

    public static class Data {
        public String type;
        public ParamData data;
    }

    public Data data;
}
