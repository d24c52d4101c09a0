/*
 * Request that sets conversation convId to the given name string, with uName and a requestId under
 * a type string.
 */
package com.valralix.models.message.socket.models;

public class ParamSetNameConversationModel extends BaseMessageParamModel {

    public static class ParamData {
        public String requestId;
        public String uName;
        public String convId;
        public String name;
    }

    public static class Data {
        public String type;
        public ParamData data;
    }

    public Data data;
}
