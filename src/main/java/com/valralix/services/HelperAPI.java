/*
 * Retrofit service for a PUT of a raw body to a full URL passed per call.
 */
package com.valralix.services;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface HelperAPI {

    @PUT
    Call<Void> updateImage(@Url String url, @Body RequestBody body);
}
