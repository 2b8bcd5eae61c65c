package com.fennofen.miotvgo.tablet.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One shared OkHttp client, so file downloads reuse its connection pool and threads.
 */
public class OkHttpSingleton {
    private static OkHttpSingleton instance;
    private final OkHttpClient client;

    private OkHttpSingleton() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkHttpSingleton getInstance() {
        if (instance == null) {
            instance = new OkHttpSingleton();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
