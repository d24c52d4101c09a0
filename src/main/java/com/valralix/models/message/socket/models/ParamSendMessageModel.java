/*
 * Request carrying a text and a link for conversation convId, tagged with client_id and requestId
 * under a type string.
 */
package com.valralix.models.message.socket.models;

public class ParamSendMessageModel extends BaseMessageParamModel {

    public static class ParamData {
        public String requestId;
        public String text;
        public String convId;
        public String client_id;
        public String link;
    }

    public static class Data {
        public String type;
        public ParamData data;
    }

    public Data data;
}
