/*
 * Request that targets one user of conversation convId by userId and userName, tagged with a
 * requestId under a type string.
 */
package com.valralix.models.message.socket.models;

public class ParamSetAdminConversationModel extends BaseMessageParamModel {

    public static class ParamData {
        public String requestId;
        public String convId;
        public long userId;
        public String userName;
    }

    public static class Data {
        public String type;
        public ParamData data;
    }

    public Data data;
}
