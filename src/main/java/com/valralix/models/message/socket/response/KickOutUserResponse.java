/*
 * Response carrying only a ConversationDBModel; its Data does not extend BaseData.
 */
package com.valralix.models.message.socket.response;

import com.valralix.models.message.database.models.ConversationDBModel;

public class KickOutUserResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public ConversationDBModel conv;
    }
}
