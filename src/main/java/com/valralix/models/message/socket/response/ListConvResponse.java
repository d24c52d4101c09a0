/*
 * Response listing conversations in convs together with separate lists of UnReadModel entries and
 * MessageDBModel last messages, plus totals and block inherited from BaseData.
 */
package com.valralix.models.message.socket.response;

import com.valralix.models.message.database.models.ConversationDBModel;
import com.valralix.models.message.database.models.MessageDBModel;
import com.valralix.models.message.socket.models.UnReadModel;

import java.util.ArrayList;

public class ListConvResponse extends BaseResponse {
    public Data data;

    public static class Data extends BaseData {
        public ArrayList<ConversationDBModel> convs;
        public ArrayList<UnReadModel> unreads;
        public ArrayList<MessageDBModel> lastMsgs;
    }
}
