/*
 * Splash screen that chooses the next screen while setting up the visitor account and bookshelf in
 * the background. Once both the phone-state and storage permissions pass, it asks the server
 * whether to show an ad. If so, it shows the ad with a countdown; if not, or on any failure, a
 * 3-second delayed task makes the jump. GuideActivity is opened on first launch and
 * MainAutoActivity otherwise. Meanwhile it gets a visitor token if none is stored, then loads user
 * info and the bookshelf list. Every server reply comes back into one callback that branches on
 * the request id, and the bookshelf reply updates or inserts LitePal rows and starts free-chapter
 * downloads.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.activity.MainAutoActivity;
import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 启动页
 */
public class StartPageActivity extends BaseActivity {

    /**
     * Read from the "userInfo" preferences under "is_first_launch", defaulting to true; it decides
     * Guide versus main on every exit path.
     */
    private boolean isFirstLaunch;
    // 第一个timer
    private Timer timer_one = new Timer();

    // 第二个time
    private Timer timer_two = new Timer();

    // 无广告时延时跳转的任务
    private TimerTask task;

    // 广告页面
    private RelativeLayout rl_ad_parent;

    // 广告页图片
    private ImageView iv_ad_image;

    // 跳转按钮ll
    private LinearLayout ll_jump_btn;

    // 读取手机状态权限
    public final int READ_STATE = 645;

    // 获取写入权限
    public final int WRITE_EXTERNAL_STORAGE = 646;
    // 获取书架数据
    public final int GET_BOOK_RACK_DATA = 3003;

    // 游客注册获取token
    public final int GET_TOKEN = 3004;

    // 用户下载免费拍一本
    public final int DOWNLOAD_FREE_BOOK = 3005;
    // 倒计时秒数
    private int countDown = 5;
    // 倒计时文本
    private TextView tv_count_down;
    /**
     * Opened with mode 0, which is Context.MODE_PRIVATE.
     */
    private SharedPreferences setting;

    // 获取用户数据
    public final int GET_USER_INFO = 309;
    /**
     * Static, so the profile parsed from the GET_USER_INFO reply outlives this activity.
     */
    public static UserInfoModel userInfoModel;

    // 跳转的小说ID
    public static String jumpNovelId = null;

    private int duration;

    // 广告跳转页面
    private String jumpUrl;

    // 广告名称
    private String title;

    // 获取广告页数据
    public final int GET_START_PAGE_ADVERTISING_DATA = 3070;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start_page);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            String data = intent.getDataString();
            if (!TextUtils.isEmpty(data)) {
                String[] parts = data.split("data=");
                if (parts.length > 1) {
                    jumpNovelId = parts[1];
                }
            }
        }
    }

    @Override
    public void initView() {
        rl_ad_parent = (RelativeLayout) findViewById(R.id.rl_ad_parent);
        iv_ad_image = (ImageView) findViewById(R.id.iv_ad_image);
        ll_jump_btn = (LinearLayout) findViewById(R.id.ll_jump_btn);
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);

    }

    @Override
    public void initFunction() {
        ll_jump_btn.setOnClickListener(this);
        iv_ad_image.setOnClickListener(this);
        // Mode 0 is MODE_PRIVATE, the same "userInfo" file read for the first-launch flag.
        setting = getSharedPreferences("userInfo", 0);
        isFirstLaunch = setting.getBoolean("is_first_launch", true);
        // 获取读取手机状态权限和写入权限
        if (permissionsValidation(Manifest.permission.READ_PHONE_STATE, READ_STATE) && permissionsValidation(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) {
            // The ad reply schedules task, which is assigned right after this call, so task must
            // be set before any reply is handled.
            startHttp("post", "http://api.reader.example/Novelinfo/getIsopenadInfo", null, GET_START_PAGE_ADVERTISING_DATA);
            // Fallback jump used when no ad is shown; timer_two runs it 3 seconds after
            // scheduling.
            task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFirstLaunch) {
                                launchActivity(GuideActivity.class);
                            } else {
                                launchActivity(MainAutoActivity.class);
                            }
                            finish();
                        }
                    });
                }
            };
            // With no stored token, a visitor registration is sent, but only if an IMEI can be
            // read; with no IMEI, a toast is shown and every activity is closed. With a token, the
            // bookshelf and user info load straight away.
            try {
                if (TextUtils.isEmpty(((MyApp) mApp).getToken())) {
                    if (!TextUtils.isEmpty(FunctionHelperUtil.getImei(this))) {
                        startHttp("post", "http://api.reader.example//UserAccount/visitorRegisterOrLogin", null, GET_TOKEN);
                    } else {
                        showToast("请前往安全中心设置相关权限");
                        ActivityTaskManager.getInstance().closeAllActivity();
                    }
                } else {
                    checkRackBookDetail(((MyApp) mApp).getToken());
                    getUserInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void initNetCallback() {
        // One callback serves every request, and id selects the branch. A JSONException in any
        // branch is caught at the end and only logged, so that reply is dropped.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    // The isFinishing check keeps ad timers from starting after the user has
                    // already left this screen.
                    if (id == GET_START_PAGE_ADVERTISING_DATA && !isFinishing()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject j = jsonObject.getJSONObject("data");
                                if (j.getInt("isopenad") == 1) { // 0 不显示， 1 显示广告页面
                                    String adUrl = j.getString("adlitpicurl");
                                    jumpUrl = j.getString("adurl");
                                    Glide.with(StartPageActivity.this).load(adUrl).into(iv_ad_image);
                                    // First tick after 1 second, then one every second. With
                                    // countDown at 5, the ticks show 5s, 4s, 3s, 2s, 1s and 0s,
                                    // and the sixth tick, at about 6 seconds, sees -1 and
                                    // navigates. The ad layout becomes visible on the first tick,
                                    // not when the image loads.
                                    timer_one.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    rl_ad_parent.setVisibility(View.VISIBLE);
                                                    tv_count_down.setText(countDown + "s");
                                                    countDown--;
                                                    if (countDown == -1) {
                                                        if (isFirstLaunch) {
                                                            launchActivity(GuideActivity.class);
                                                        } else {
                                                            launchActivity(MainAutoActivity.class);
                                                        }
                                                        // Cancelling stops further ticks, so only one screen
                                                        // is launched.
                                                        timer_one.cancel();
                                                        finish();
                                                    }

                                                }
                                            });

                                        }
                                    }, 1000, 1000);
                                } else {
                                    timer_two.schedule(task, 3000);
                                }
                            } else {
                                // A non-200 code in the ad reply falls back to the 3-second jump.
                                timer_two.schedule(task, 3000);
                            }

                        } catch (Exception e) {
                            // Any parse failure, such as a missing key, also falls back to the
                            // 3-second jump.
                            timer_two.schedule(task, 3000);
                        }

                    } else if (id == GET_TOKEN) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            // The new token is stored on the application object before the
                            // follow-up requests that use it.
                            String token = jsonObject.getString("token");
                            ((MyApp) getApplication()).setToken(token);
                            getUserInfo();
                            checkRackBookDetail(token);
                        }
                    } else if (id == GET_BOOK_RACK_DATA) {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            // Bookshelf sync: each server entry is matched to a local row by
                            // novel_id.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            List<RackBookModel> rackModels = (List<RackBookModel>) BaseJson.parserArray(RackBookModel.class, jsonArray.toString());

                            for (int i = 0; i < rackModels.size(); i++) {
                                RackBookModel rackBookModel = rackModels.get(i);
                                if (DataSupport.where("novel_id = ?", rackBookModel.getNovel_id()).find(RackBookModel.class).size() > 0) {  // 如果在数据库中找得到 说明本地已存在书架书籍，刷新书籍的rid
                                    ContentValues values = new ContentValues();
                                    values.put("rid", rackBookModel.getRid());
                                    DataSupport.updateAll(RackBookModel.class, values, "novel_id = ?", rackBookModel.getNovel_id());
                                    ContentValues v = new ContentValues();
                                    v.put("isChapterUpdate", "1");   // 通过筛选条件找到对应书籍，标记章节有更新
                                    DataSupport.updateAll(RackBookModel.class, v, "novel_id = ?", rackBookModel.getNovel_id());
                                } else {
                                    // Books not yet stored are saved only when novel_name is
                                    // non-empty and resolves inside the reader directory. Progress
                                    // gets a percent sign, for example "30" becomes "30%". Reading
                                    // starts at chapter 1, offset 0.
                                    if (!TextUtils.isEmpty(rackBookModel.getNovel_name()) && isInsideReaderPath(rackBookModel.getNovel_name())) {
                                        rackBookModel.setAddRack(true);
                                        rackBookModel.setReading_progress(rackBookModel.getReading_progress() + "%");
                                        rackBookModel.setAddRackTime(System.currentTimeMillis());
                                        rackBookModel.setNowChapter(1);
                                        rackBookModel.setChapterUpdate(true);
                                        rackBookModel.setReadBegin(0);
                                        rackBookModel.setBookPath(BookFileDownload.READER_PATH + rackBookModel.getNovel_name());
                                        rackBookModel.save();

                                        // The free book is requested only when its file is not
                                        // already on disk.
                                        if (!new File(rackBookModel.getBookPath()).exists()) {
                                            downloadFreeBookFile(rackBookModel);
                                        }
                                    }

                                }
                            }
                        } else if (code == 300) {
                            if (!TextUtils.isEmpty(FunctionHelperUtil.getImei(StartPageActivity.this))) {
                                startHttp("post", "http://api.reader.example//UserAccount/visitorRegisterOrLogin", null, GET_TOKEN);
                            } else {
                                showToast("请前往安全中心设置相关权限");
                                ActivityTaskManager.getInstance().closeAllActivity();
                            }
                        }
                    } else if (id == DOWNLOAD_FREE_BOOK) {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                // Each entry gives a chapter URL; "num" is passed both as the name
                                // and, via Integer.parseInt, as a number.
                                String url = j.getString("chapter_download_url");
                                String name = j.getString("num");
                                String bookName = j.getString("novel_name");
                                // Entries whose book name would resolve outside the reader
                                // directory are skipped.
                                if (!isInsideReaderPath(bookName)) {
                                    continue;
                                }
                                BookFileDownload.downloadFile(url, bookName, name, Integer.parseInt(name));
                            }
                        } else if (code == 300) {
                            if (!TextUtils.isEmpty(FunctionHelperUtil.getImei(StartPageActivity.this))) {
                                startHttp("post", "http://api.reader.example//UserAccount/visitorRegisterOrLogin", null, GET_TOKEN);
                            } else {
                                showToast("请前往安全中心设置相关权限");
                                ActivityTaskManager.getInstance().closeAllActivity();
                            }
                        } else {
                            // Any other code shows the server's msg text.
                            showToast(jsonObject.getString("msg"));
                        }
                    } else if (id == GET_USER_INFO) {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            // Parsed into the static userInfoModel; when present, its user_id is
                            // sent with the AppLaunch analytics event.
                            userInfoModel = (UserInfoModel) BaseJson.parserObject(UserInfoModel.class, jsonObject.getString("data"));
                            if (userInfoModel != null && null != userInfoModel) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("user_id", userInfoModel.getUser_id());
                                MobclickAgent.onEvent(StartPageActivity.this, "AppLaunch", map);
                            }
                        } else if (code == 300) {
                            if (!TextUtils.isEmpty(FunctionHelperUtil.getImei(StartPageActivity.this))) {
                                startHttp("post", "http://api.reader.example//UserAccount/visitorRegisterOrLogin", null, GET_TOKEN);
                            } else {
                                showToast("请前往安全中心设置相关权限");
                                ActivityTaskManager.getInstance().closeAllActivity();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Only a failed ad request triggers the fallback jump; failures for other ids are
                // handled by super alone.
                if (id == GET_START_PAGE_ADVERTISING_DATA && !isFinishing()) {
                    timer_two.schedule(task, 3000);
                }
            }
        };
    }

    @Override
    public void onRefresh() {

    }

    // 判断书名拼出的路径是否仍在阅读目录内
    private boolean isInsideReaderPath(String bookName) {
        // getCanonicalPath resolves ".." and links before the prefix test. A separator is appended
        // to the base so a sibling such as "/base2" does not pass as "/base". For example, with
        // the base at "/base", "a.txt" gives "/base/a.txt" (true), while "../x" gives "/x"
        // (false).
        try {
            String base = new File(BookFileDownload.READER_PATH).getCanonicalPath();
            String target = new File(BookFileDownload.READER_PATH + bookName).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    // 首次登陆下载免费拍一本书的书本
    private void downloadFreeBookFile(RackBookModel rackBookModel) {
        // Asks to buy the free book with buy_type "1"; the reply arrives under DOWNLOAD_FREE_BOOK
        // and starts the chapter downloads.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", ((MyApp) mApp).getToken());
        map.put("novel_nid", rackBookModel.getNovel_nid());
        map.put("buy_type", String.valueOf(1));
        map.put("company_type", rackBookModel.getCompany_type());
        startHttp("post", "http://api.reader.example/Buychapter/addUserBuyChapterInfo", map, DOWNLOAD_FREE_BOOK);
    }

    /**
     * 获取用户数据
     */
    private void getUserInfo() {
        // Sent without parameters; the reply fills userInfoModel.
        startHttp("post", "http://api.reader.example/UserCenter/getUserInfoByToken", null, GET_USER_INFO);
    }

    /**
     * 检查书架书籍是否是最新的
     */
    private void checkRackBookDetail(String token) {
        // With no network, no request is made and nothing retries later.
        if (FunctionHelperUtil.isNetworkAvailable(this)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", token);
            startHttp("post", "http://api.reader.example/BookShelf/getMyBookShelfList", null, GET_BOOK_RACK_DATA);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 跳转按钮
            case R.id.ll_jump_btn:
                // Both timers are cancelled so neither the countdown nor the delayed task can
                // launch a second screen after this one.
                ActivityTaskManager.getInstance().finisActivity(this);
                timer_one.cancel();
                timer_two.cancel();
                if (isFirstLaunch) {
                    launchActivity(GuideActivity.class);
                } else {
                    launchActivity(MainAutoActivity.class);
                }
                break;
            // 广告页
            case R.id.iv_ad_image:
                ActivityTaskManager.getInstance().finisActivity(this);
                timer_one.cancel();
                timer_two.cancel();
                Bundle bundle = new Bundle();
                // The keys "url" and "title" match the extras AdWebActivity reads in initData.
                bundle.putString("url", jumpUrl);
                bundle.putString("title", title);
                launchActivity(AdWebActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * 权限请求回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked; a denial of either permission calls
        // showPermissionDialog(true).
        if (requestCode == READ_STATE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After phone state is granted, storage must pass too before start-up continues,
                // as in initFunction.
                if (permissionsValidation(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) {
                    startHttp("post", "http://api.reader.example/Novelinfo/getIsopenadInfo", null, GET_START_PAGE_ADVERTISING_DATA);
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFirstLaunch) {
                                        launchActivity(GuideActivity.class);
                                    } else {
                                        launchActivity(MainAutoActivity.class);
                                    }
                                    finish();
                                }
                            });
                        }
                    };

                    // Unlike initFunction, the visitor registration here sends user_id from
                    // getInvitationCode, which can throw IOException; that is only logged.
                    HashMap<String, String> map = new HashMap<>();
                    try {
                        String userCode = FunctionHelperUtil.getInvitationCode(StartPageActivity.this);
                        map.put("user_id", userCode);
                        if (TextUtils.isEmpty(((MyApp) mApp).getToken())) {
                            if (!TextUtils.isEmpty(FunctionHelperUtil.getImei(this))) {
                                startHttp("post", "http://api.reader.example//UserAccount/visitorRegisterOrLogin", map, GET_TOKEN);
                            } else {
                                showToast("请前往安全中心设置相关权限");
                                ActivityTaskManager.getInstance().closeAllActivity();
                            }
                        } else {
                            getUserInfo();
                            checkRackBookDetail(((MyApp) mApp).getToken());
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            } else {
                showPermissionDialog(true);
            }
        } else if (requestCode == WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Phone state is not rechecked in this branch; the same start-up steps run,
                // including the user_id parameter.
                startHttp("post", "http://api.reader.example/Novelinfo/getIsopenadInfo", null, GET_START_PAGE_ADVERTISING_DATA);
                task = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFirstLaunch) {
                                    launchActivity(GuideActivity.class);
                                } else {
                                    launchActivity(MainAutoActivity.class);
                                }
                                finish();
                            }
                        });
                    }
                };
                HashMap<String, String> map = new HashMap<>();
                try {
                    String userCode = FunctionHelperUtil.getInvitationCode(StartPageActivity.this);
                    map.put("user_id", userCode);
                    if (TextUtils.isEmpty(((MyApp) mApp).getToken())) {
                        if (!TextUtils.isEmpty(FunctionHelperUtil.getImei(this))) {
                            startHttp("post", "http://api.reader.example//UserAccount/visitorRegisterOrLogin", map, GET_TOKEN);
                        } else {
                            showToast("请前往安全中心设置相关权限");
                            ActivityTaskManager.getInstance().closeAllActivity();
                        }
                    } else {
                        checkRackBookDetail(((MyApp) mApp).getToken());
                        getUserInfo();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                showPermissionDialog(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking pairs this call with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both timers stops a pending countdown tick or delayed jump from launching a
        // screen after this activity is gone.
        timer_one.cancel();
        timer_two.cancel();
    }
}
