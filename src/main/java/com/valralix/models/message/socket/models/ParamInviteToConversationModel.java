/*
 * Request that names users for a conversation; each User pairs a name with a boxed Long id, so the
 * id can be null, and uName travels with convId and requestId.
 */
package com.valralix.models.message.socket.models;

import java.util.List;

public class ParamInviteToConversationModel extends BaseMessageParamModel {

    public static class User {
        public String name;
        public Long id;
    }

    public static class ParamData {
        public String uName;
        public String requestId;
        public String convId;
        public List<User> users;
    }

    public static class Data {
        public String type;
        public ParamData data;
    }

    public Data data;
}
