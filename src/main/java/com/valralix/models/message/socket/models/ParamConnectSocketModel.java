/*
 * Connect request whose envelope carries only a type string, because its ParamData declares no
 * fields.
 */
package com.valralix.models.message.socket.models;

public class ParamConnectSocketModel extends BaseMessageParamModel {

    public static class ParamData {

    }

    public static class Data {
        public String type;
        public ParamData data;
    }

    public Data data;
}
