/*
 * Static shortcuts that start the live-stream calls of ClientAPI asynchronously and pass each
 * result or failure to the supplied Retrofit Callback.
 */
package com.valralix.services;

import com.valralix.models.livestream.InitLiveModel;
import com.valralix.models.livestream.LiveStatsModel;
import com.valralix.models.livestream.RandomUserModel;

import retrofit2.Callback;

public class LiveStreamApi {
    /**
     * Returns at once; IOExceptions from ApiClient's interceptor arrive later in the callback's
     * onFailure.
     */
    public static void initLive(String cdn, Callback<InitLiveModel> callback) {
        ApiClient.getClientApi().initLive(cdn).enqueue(callback);
    }

    public static void getLiveStats(String streamId, Callback<LiveStatsModel> callback) {
        ApiClient.getClientApi().getLiveStats(streamId).enqueue(callback);
    }

    public static void randomViewer(String streamId, String limit, Callback<RandomUserModel> callback) {
        ApiClient.getClientApi().randomViewer(streamId, limit).enqueue(callback);
    }

    public static void getViewer(String streamId, String limit, String offset, Callback<RandomUserModel> callback) {
        ApiClient.getClientApi().getViewer(streamId, limit, offset).enqueue(callback);
    }
}
