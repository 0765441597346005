/*
 * Gives the program one shared OkHttpClient and a JSON media type constant. The client is built
 * lazily on the first getInstance call, with a 10 s connect, 30 s read and 60 s write timeout.
 */
package com.zalratec.xdkk.ydq.app.http;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class HttpManager {

    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient mOkHttpClient;

    private static final byte[] LOCKER = new byte[0];
    /**
     * volatile makes a fully built instance visible to other threads once it is published.
     * getInstance checks the field once without the lock and again inside it, so concurrent first
     * calls create only one HttpManager.
     */
    private static volatile HttpManager mInstance;


    private HttpManager() {
        OkHttpClient.Builder ClientBuilder = new OkHttpClient.Builder();

        //设置读取超时处理
        ClientBuilder.readTimeout(30, TimeUnit.SECONDS);
        //设置连接超时处理
        ClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        //设置写入超时处理
        ClientBuilder.writeTimeout(60, TimeUnit.SECONDS);

        mOkHttpClient = ClientBuilder.build();
    }

    public static HttpManager getInstance() {
        if (mInstance == null) {
            synchronized (LOCKER) {
                if (mInstance == null) {
                    mInstance = new HttpManager();
                }
            }
        }

        return mInstance;
    }

    public OkHttpClient getmOkHttpClient() {
        return mOkHttpClient;
    }
}
