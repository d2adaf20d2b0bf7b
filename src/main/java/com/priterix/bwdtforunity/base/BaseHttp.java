/*
 * Builds the single HttpApi and keeps it in a static field. It uses an OkHttp client whose logging
 * interceptor passes each line to ShowJson, Gson for bodies, and RxJava 2 call adapters, so calls
 * return observables.
 */
package com.priterix.bwdtforunity.base;

import android.content.Context;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the HttpApi that Http calls. initHttpRx builds it for AppConfig.BASE_URL as it is at that
 * moment; call it again after changing the setting.
 */
public class BaseHttp {
    /**
     * Replaced whole on each initHttpRx call, never changed in place.
     */
    protected static HttpApi httpApi;

    public static void initHttpRx(Context context) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new ShowJson());
        // BASIC logs request and response lines with body sizes, but no headers or bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging).build();
        httpApi = new Retrofit.Builder()
                .baseUrl(AppConfig.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HttpApi.class);
    }
}
