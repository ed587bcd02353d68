/*
 * Hands out one shared Retrofit instance with Gson parsing and with callbacks posted to the main
 * thread. The instance is rebuilt whenever Constants.BASE_URL no longer equals its base URL.
 */
package com.belbenor.forallnewfortuner.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.belbenor.forallnewfortuner.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        // BASE_URL is mutable, so each call compares it; pointing it at a new server yields a new
        // client.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(Constants.BASE_URL)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}
