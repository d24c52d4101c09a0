/*
 * Response carrying one MessageDBModel, plus totals and block inherited from BaseData.
 */
package com.valralix.models.message.socket.response;

import com.valralix.models.message.database.models.MessageDBModel;

public class MessageResponse extends BaseResponse {
    public Data data;

    public static class Data extends BaseData {
        public MessageDBModel msg;
    }
}
