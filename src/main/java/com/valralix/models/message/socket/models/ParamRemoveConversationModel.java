/*
 * Request that names conversation convId and a target user by userId and userName, alongside uName
 * and a requestId, under a type string.
 */
package com.valralix.models.message.socket.models;

public class ParamRemoveConversationModel extends BaseMessageParamModel {

    public static class ParamData {
        public String requestId;
        public String uName;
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
