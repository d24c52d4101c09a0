/*
 * Common response fields code, message, requestId and status; BaseData supplies totals and block
 * to the Data classes that extend it.
 */
package com.valralix.models.message.socket.response;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    public int code;
    public String message;
    public String requestId;
    public String status;

    public static class BaseData {
        public int totals;
        public int block;
    }
}
