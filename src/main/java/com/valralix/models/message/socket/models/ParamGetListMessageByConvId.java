/*
 * Request for the messages of one conversation by convId, sending the boolean last flag alongside
 * a requestId.
 */
package com.valralix.models.message.socket.models;

public class ParamGetListMessageByConvId extends BaseMessageParamModel {

    public static class ParamData {
        public String requestId;
        public String convId;
        public boolean last;
    }

    public static class Data {
        public String type;
        public ParamData data;
    }

    public Data data;
}
