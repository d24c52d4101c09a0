/*
 * Request to clear a conversation, carrying its convId, a requestId and a long timeClear inside a
 * data envelope with a type string.
 */
package com.valralix.models.message.socket.models;

public class ParamClearConversationModel extends BaseMessageParamModel {

    public static class ParamData {
        public String requestId;
        public String convId;
        public long timeClear;
    }

    public static class Data {
        public String type;
        public ParamData data;
    }

    public Data data;
}
