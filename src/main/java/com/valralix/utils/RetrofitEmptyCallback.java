package com.valralix.utils;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A callback for fire-and-forget requests: the answer is not used, failures are only logged.
 */
public class RetrofitEmptyCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!response.isSuccessful()) {
            Log.d("RetrofitEmptyCallback", "request failed with code " + response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.d("RetrofitEmptyCallback", "request failed", t);
    }
}
