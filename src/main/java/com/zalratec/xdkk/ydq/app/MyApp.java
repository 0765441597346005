package com.zalratec.xdkk.ydq.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.commonsdk.UMConfigure;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalratec.xdkk.ydq.app.model.gen.DaoMaster;
import com.zalratec.xdkk.ydq.app.model.gen.DaoSession;
import com.zalratec.xdkk.ydq.app.util.UserUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.greendao.database.Database;
import org.litepal.LitePal;

/**
 * The application: holds the app context, the WeChat API and the greenDAO session that
 * DBRepository works on.
 */
public class MyApp extends Application {

    /** WeChat app id, the same value HttpRepository sends with a WeChat login. */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String DB_NAME = "novel.db";

    private static Context sContext;
    private static DaoSession sDaoSession;

    public static IWXAPI mWxApi;

    /** The older screens' WeChat handle (old SDK package). */
    public static com.tencent.mm.sdk.openapi.IWXAPI iwxapi;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // An upgrade keeps the stored tables and their rows, and adds the tables a newer schema brings.
        sDaoSession = new DaoMaster(new DaoMaster.OpenHelper(this, DB_NAME) {
            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                DaoMaster.createAllTables(db, true);
            }
        }.getWritableDb()).newSession();

        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);

        // The older screens' store (LitePal) and their requests through OkHttpUtils: with the setting
        // app.server.url set, each request goes to that server (path kept), else to the code's own host.
        LitePal.initialize(this);
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String server = System.getProperty("app.server.url");
                if (!TextUtils.isEmpty(server)) {
                    HttpUrl to = HttpUrl.get(server);
                    request = request.newBuilder().url(request.url().newBuilder()
                            .scheme(to.scheme()).host(to.host()).port(to.port()).build()).build();
                }
                return chain.proceed(request);
            }
        }).build());
        iwxapi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(this, WX_APP_ID, true);

        // Analytics: preInit only, which collects and sends nothing until a full init.
        UMConfigure.preInit(this, UMENG_APP_KEY, "official");
    }

    public static Context getContext() {
        return sContext;
    }

    public static DaoSession getDaoSession() {
        return sDaoSession;
    }

    /**
     * The older API's token: the one its login gave, else the signed-in user's token of the main
     * API (the stand-in server takes both), else "".
     */
    public String getToken() {
        String token = getSharedPreferences("userInfo", MODE_PRIVATE).getString("token", "");
        if (TextUtils.isEmpty(token) && !TextUtils.isEmpty(UserUtils.getUserId())) {
            token = UserUtils.getTocken();
        }
        return token;
    }

    public void setToken(String token) {
        getSharedPreferences("userInfo", MODE_PRIVATE).edit().putString("token", token).apply();
    }
}
