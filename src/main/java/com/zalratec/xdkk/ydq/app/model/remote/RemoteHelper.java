/*
 * Holds one Retrofit instance for the process. It is created lazily on the first getInstance call
 * and shared by every caller of getRetrofit.
 */
package com.zalratec.xdkk.ydq.app.model.remote;

import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app: base URL HttpConstants.BASE_URL, the app's OkHttp client, Gson
 * answers and RxJava 2 calls.
 */
public class RemoteHelper {

    /**
     * volatile is what lets the double-checked locking publish a fully built instance: a thread
     * that reads a non-null reference also sees mRetrofit set.
     */
    private static volatile RemoteHelper sInstance;
    private Retrofit mRetrofit;

    private RemoteHelper() {
        // Retrofit rejects a base URL that does not end in "/", which is why one is appended here.
        mRetrofit = new Retrofit.Builder()
                .client(HttpManager.getInstance().getmOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(HttpConstants.BASE_URL + "/")
                .build();
    }

    public static RemoteHelper getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer one from each building an instance.
        if (sInstance == null) {
            synchronized (RemoteHelper.class) {
                if (sInstance == null) {
                    sInstance = new RemoteHelper();
                }
            }
        }
        return sInstance;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }
}
