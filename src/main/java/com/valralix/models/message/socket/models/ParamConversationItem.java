/*
 * Request envelope pairing a type string with a ParamData that holds a requestId and a convId for
 * one conversation.
 */
package com.valralix.models.message.socket.models;

public class ParamConversationItem extends BaseMessageParamModel {

    public class ParamData {
        private String requestId;
        private String convId;
    }

    public static class Data {
        public String type;
        public ParamData data;
    }

    public Data data;
}
