/*
 * Request that creates a conversation: ParamData carries a requestId, a message, a link and
 * client_id, and Info describes the conversation by name, cover_photo, owner_id, admin_id, the
 * is_group flag and the member list in user_ids.
 */
package com.valralix.models.message.socket.models;

import java.util.ArrayList;

public class ParamCreateConversation extends BaseMessageParamModel {

    public static class Info {
        public String name;
        public String cover_photo;
        public long owner_id;
        public long admin_id;
        public boolean is_group;
        public ArrayList<Long> user_ids;
    }

    public static class ParamData {
        public String requestId;
        public String message;
        public String link;
        public String client_id;
        public Info info;
    }

    public static class Data {
        public String type;
        public ParamData data;
    }

    public Data data;
}
