/*
 * Response holding a list of MessageDBModel entries in lists, plus totals and block from BaseData.
 */
package com.valralix.models.message.socket.response;

import com.valralix.models.message.database.models.MessageDBModel;

import java.util.ArrayList;

public class ListMessageResponse extends BaseResponse {
    public Data data;

    public static class Data extends BaseData {
        public ArrayList<MessageDBModel> lists;
    }
}
