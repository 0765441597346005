/*
 * Receives the result WeChat sends back after a login or share request started elsewhere in the
 * app, and reacts to it. On a successful login it exchanges the returned auth code with the app
 * server through OkHttp. It then parses the reply on the main thread, replaces the stored user and
 * posts a LoginEvent for subscribers. A cancelled or denied login, or any failed server step,
 * posts LoginEvent(false) instead. Two further helpers fetch the book rack from the server and
 * rewrite the local bookshelf table from a parsed rack.
 */
package com.zalratec.xdkk.ydq.app.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.BookRackBean;
import com.zalratec.xdkk.ydq.app.model.UserLoginBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookShelfBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.model.event.LoginEvent;
import com.zalratec.xdkk.ydq.app.model.event.UploadBookRackEvent;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Matched against resp.getType() in onResp to tell a login reply from a share reply.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the launching intent to the shared WeChat API object, which calls back onReq or
        // onResp on this activity.
        MyApp.mWxApi.handleIntent(this.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("info", "onResp: =====" + resp.errStr);
        Log.e("info", "onResp: =====错误码 : " + resp.errCode);
        // The error code is checked before the type, so a failed login never reaches the
        // code-exchange path.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK: {
                Log.e("info", "onResp: =========================");
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        // Only login replies are SendAuth.Resp, so the cast is reached only under
                        // the login type.
                        String code = ((SendAuth.Resp) resp).code;
                        // The request is asynchronous; the activity finishes right after
                        // enqueueing it. The anonymous callback keeps a reference to this
                        // activity, so saveUserInfo still runs after finish.
                        loginWithCode(code);
                        finish();
                        finish();
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        ToastUtils.show("微信分享成功");
                        finish();
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Any type other than share, including unknown ones, is treated as a login here
                // and posts LoginEvent(false).
                if (RETURN_MSG_TYPE_SHARE == resp.getType()) {
                    ToastUtils.show("分享失败");
                } else {
                    EventBus.getDefault().post(new LoginEvent(false));
                    ToastUtils.show("登录失败");
                }
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    private void loginWithCode(String code) {
        Log.e("info", "onResp: code received");
        // OkHttp runs both callbacks on a background thread. Each outcome is posted to the main
        // looper so EventBus subscribers and the database work see the main thread.
        HttpRepository.getInstance().loginWeChat(code).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("info", "onFailure: 登陆接口异常================");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new LoginEvent(false));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    // The body is read here on the background thread, because reading it is
                    // network IO and can happen only once. string() also closes the response.
                    String dataString = response.body().string();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            saveUserInfo(dataString);
                        }
                    });
                } else {
                    // Closed explicitly because the body is not read on this path.
                    response.close();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new LoginEvent(false));
                        }
                    });
                }

            }
        });
    }


    private void saveUserInfo(String dataJson) {
        Log.e("登陆返回", "onResponse: ========" + dataJson);

        UserLoginBean userLoginBean = GsonUtil.getInstance().gsonParse(dataJson, UserLoginBean.class);
        // ret_code is compared as a string, so a reply whose ret_code is "200" succeeds and any
        // other value, or an unparsable reply (null), posts a failure.
        if (userLoginBean != null && "200".equals(userLoginBean.getRet_code())) {
            UserBean user = new UserBean();
            user.setUpdate_time(userLoginBean.getData().getUser_info().getUpdate_time());
            user.setIs_tourist(userLoginBean.getData().getUser_info().getIs_tourist());
            // The numeric id is stored as text, for example 42 becomes "42".
            user.setUser_id(String.valueOf(userLoginBean.getData().getUser_info().getUser_id()));
            user.setUser_name(userLoginBean.getData().getUser_info().getUser_name());
            user.setUser_img(userLoginBean.getData().getUser_info().getUser_img());
            user.setUser_sex(userLoginBean.getData().getUser_info().getUser_sex());
            user.setUser_age(userLoginBean.getData().getUser_info().getUser_age());
            user.setUser_city(userLoginBean.getData().getUser_info().getUser_city());
            user.setPhone_num(userLoginBean.getData().getUser_info().getPhone_no());
            // Stored users are cleared first so the new login replaces any earlier user rather
            // than sitting beside it.
            DBRepository.getInstance().deleteAllUser();
            DBRepository.getInstance().saveUser(user);
            // Posted only after the user is saved, so subscribers reading the database on this
            // event find the new user.
            EventBus.getDefault().post(new LoginEvent(true));

        } else {
            EventBus.getDefault().post(new LoginEvent(false));
        }
    }


    private void initBookRackFromNet() {
        HttpRepository.getInstance().downloadBookRack().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("info", "onFailure: ==========error");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is only logged here; nothing is parsed or saved from it.
                Log.e("info", "onResponse: =====" + response.body().string());
            }
        });
    }

    private void saveBookRack(BookRackBean.DataBean data) {
        // All shelf rows are deleted before the rebuild, so the table ends up holding exactly the
        // novels in data.
        DBRepository.getInstance().deleteBookShelfs();
        List<BookShelfBean> beans = new ArrayList<>();
        for (int i = 0; i < data.getNovel_list().size(); i++) {
            BookShelfBean bean = new BookShelfBean();
            // Both the row id and novel_id come from the novel's id, so two entries with the same
            // novel id produce the same row id.
            bean.setId(String.valueOf(data.getNovel_list().get(i).getNovel_id()));
            bean.setNovel_id(String.valueOf(data.getNovel_list().get(i).getNovel_id()));
            bean.setUser_id("2222222" + i);
            bean.setNovel_name(data.getNovel_list().get(i).getNovel_name());
            bean.setNovel_img(data.getNovel_list().get(i).getNovel_img());
            bean.setReading_progress(data.getNovel_list().get(i).getReading_progress());
            bean.setRead_time(data.getNovel_list().get(i).getRead_time());
            bean.setChapter_num(data.getNovel_list().get(i).getChapter_num());
            bean.setChapter_words(data.getNovel_list().get(i).getChapter_words());
            bean.setAction_type("A");
            bean.setReport_flag(1);
            beans.add(bean);
        }
        DBRepository.getInstance().saveBookShelfs(beans);
        // Posted sticky so a subscriber that registers after this call still receives the event.
        EventBus.getDefault().postSticky(new UploadBookRackEvent(true));

    }

}
