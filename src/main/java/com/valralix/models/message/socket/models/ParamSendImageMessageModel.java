/*
 * Request that sends an image to conversation convId: path locates the image, width and height
 * give its size as ints, and client_id and requestId tag it.
 */
package com.valralix.models.message.socket.models;

public class ParamSendImageMessageModel extends BaseMessageParamModel {

    public static class ParamData {
        public String requestId;
        public String path;
        public String convId;
        public String client_id;
        public int width;
        public int height;
    }

    public static class Data {
        public String type;
        public ParamData data;
    }

    public Data data;
}
