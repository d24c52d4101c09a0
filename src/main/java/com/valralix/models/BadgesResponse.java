/*
 * Extends the shared result response with a data block that holds two counters, message_count and
 * notify_count.
 */
package com.valralix.models;

import com.valralix.models.response.ResultResponse;

public class BadgesResponse extends ResultResponse {

    public Data data;

    public class Data {
        public int message_count;

        public int notify_count;
    }
}
