/*
 * Request that sets the cover of conversation convId to the cover string, with uName and a
 * requestId under a type string.
 */
package com.valralix.models.message.socket.models;

public class ParamSetCoverConversationModel extends BaseMessageParamModel {

    public static class ParamData {
        public String requestId;
        public String uName;
        public String convId;
        public String cover;
    }

    public static class Data {
        public String type;
        public ParamData data;
    }

    public Data data;
}
