/*
 * Response with a live session's counters for views, follows, stars, likes, gifts and time, all as
 * longs; data or stats is null if absent.
 */
package com.valralix.models.livestream;

import com.valralix.models.response.ResultResponse;

public class LiveStatsModel extends ResultResponse {

    public Data data;

    public class Data {
        public Stats stats;
    }

    public class Stats {
        public long view;
        public long follow;
        public long star;
        public long like;
        public long gift;
        public long time;
    }
}
