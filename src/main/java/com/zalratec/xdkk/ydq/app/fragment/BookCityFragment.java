/*
 * Book-city screen. It holds a tab bar over four child pages in a ViewPager, a search entry and a
 * task icon. initData registers with EventBus and logs an analytics event. initfunction wires
 * listeners and the pager, then schedules one-shot timers that load the icon and handle the
 * no-network overlay. The retry button sends a visitor login. A code-200 reply with a token stores
 * the token and runs initfunction again, which rebuilds the pager. A StartShakeEvent shakes the
 * task icon for about a second.
 */
package com.zalratec.xdkk.ydq.app.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.SearchActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.adapter.BookCityFragmentAdapter;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.StartShakeEvent;
import com.zalratec.xdkk.ydq.app.fragment.bookcity.ClassifyFragment;
import com.zalratec.xdkk.ydq.app.fragment.bookcity.HomeFragment;
import com.zalratec.xdkk.ydq.app.fragment.bookcity.ManFragment;
import com.zalratec.xdkk.ydq.app.fragment.bookcity.WomanFragment;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.widget.BookRackAnimation;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCityFragment extends BaseFragment {
    private RelativeLayout rl_network_null;
    private TabLayout tabs;
    private ViewPager viewPager;
    private RelativeLayout rl_start_search;
    private TextView tv_link_network;
    private ImageView img_apprentice;
    private Toolbar toolbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is inflated once and reused when the view is recreated.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_book_city, null);
        }


        return mRootView;
    }


    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Registration lets onMessageEvent receive StartShakeEvent on the main thread.
        EventBus.getDefault().register(this);
        // The analytics event is sent only once user info has loaded.
        if(MainActivity.userInfoModel != null){
            HashMap<String,String> map = new HashMap<>();
            map.put("user_id",MainActivity.userInfoModel.getUser_id());
            MobclickAgent.onEvent(mContext, "BookCityAccess", map);
        }
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
		rl_network_null= (RelativeLayout) mRootView.findViewById(R.id.rl_network_null);
        toolbar = (Toolbar) mRootView.findViewById(R.id.toolbar);
        tabs = (TabLayout) mRootView.findViewById(R.id.tabs);
        rl_start_search= (RelativeLayout) mRootView.findViewById(R.id.rl_start_search);
        viewPager = (ViewPager) mRootView.findViewById(R.id.viewpager);
        rl_network_null= (RelativeLayout) mRootView.findViewById(R.id.rl_network_null);
        tv_link_network= (TextView) mRootView.findViewById(R.id.tv_link_network);
        img_apprentice = (ImageView) mRootView.findViewById(R.id.img_apprentice);
    }

    @Override
    public void initfunction() {
        rl_start_search.setOnClickListener(this);
        tv_link_network.setOnClickListener(this);
        img_apprentice.setOnClickListener(this);
        // With four pages, a limit of 4 keeps every page alive while swiping.
        viewPager.setOffscreenPageLimit(4);
        if (viewPager != null) {
            setupViewPager((ViewPager) viewPager);
        }

        // Binds the tabs to the pager, so selecting a tab and swiping stay in sync.
        tabs.setupWithViewPager(viewPager);

/**延迟获取公共数据**/
        TimerTask picTask = new TimerTask() {
            @Override
            public void run() {
                //在UI线程更新任务图标
                mContext.runOnUiThread(new Runnable() {
                    // 在这里写我们要执行的更新UI 的代码
                    @Override
                    public void run() {
                        // Skipped if the activity is finishing, publicModel is still null or the
                        // pic URL is empty. In those cases the icon is left as it is.
                        if(!mContext.isFinishing() && MainActivity.publicModel != null && !TextUtils.isEmpty(MainActivity.publicModel.getTasklitpic()))
                            Glide.with(mContext)
                                    .load(MainActivity.publicModel.getTasklitpic()).into(img_apprentice);
                    }
                });
            }
        };
        Timer timer = new Timer();
        timer.schedule(picTask, 1000);
        boolean b = FunctionHelperUtil.isNetworkAvailable(mContext);
        // When offline, the overlay is shown and stays until initfunction runs again online.
        if (!b){//如果是没网络状态，则设置显示，
            rl_network_null.setVisibility(View.VISIBLE);

        }else {
            //优化网络没请求到数据就会显示布局遮住内容的显示问题
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    //在UI线程隐藏无网络布局
                    mContext.runOnUiThread(new Runnable() {
                        // 在这里写我们要执行的更新UI 的代码
                        @Override
                        public void run() {
                            rl_network_null.setVisibility(View.GONE);
                        }
                    });
                }
            };
            // Every call to initfunction, including the rerun after a token arrives, creates new
            // Timer objects.
            Timer timers = new Timer();
            timers.schedule(task, 500);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartShakeEvent startShakeEvent) {
        // Waits 500 ms, starts a repeating shake, then cancels it 1000 ms after it starts.
        // Handler() binds to the main looper because this subscriber runs on MAIN.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                final ObjectAnimator nopeAnimator = BookRackAnimation.nope(img_apprentice);
                nopeAnimator.setRepeatCount(-1);
                nopeAnimator.start();
                new Handler().postDelayed(new Runnable() {
                    public void run() { nopeAnimator.cancel(); }
                }, 1000);
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_link_network:
                // Clears the pager's views before the visitor login. A successful reply runs
                // initfunction, which sets up a new adapter.
                viewPager.removeAllViews();
                //如果获取token失败，则再次获取
                HashMap<String, String> map = new HashMap<>();
                try {
                    // The invitation code is sent as user_id. getInvitationCode can throw
                    // IOException, which is only printed.
                    String userCode = FunctionHelperUtil.getInvitationCode(mContext);
                    map.put("user_id", userCode);
                    // Request id 0. The callback below does not check the id.
                    startHttp("post", "http://api.example//UserAccount/visitorRegisterOrLogin", map, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_start_search:
                // Search opens only if isTourist returns true. Otherwise the login dialog is
                // shown.
                if(isTourist())
                launchActivity(SearchActivity.class);
                break;
            case R.id.img_apprentice:
                // If taskurl is non-empty, it opens with the version appended. For example,
                // taskurl T and version code 12 give T?version=12. A missing URL or a null
                // publicModel falls back to the welfare page.
                if(isTourist()) {
                    if (MainActivity.publicModel != null) {
                        if(!TextUtils.isEmpty(MainActivity.publicModel.getTaskurl()))
                            WebActivity.startWebActivity(mContext, MainActivity.publicModel.getTaskurl()+"?version="+FunctionHelperUtil.getNowVersionCode(mContext), MainActivity.publicModel.getTasktitle());
                        else
                            WebActivity.startWebActivity(mContext, "http://h5.example/welfare.html", getString(R.string.title_welfare_center));
                    }else {
                        WebActivity.startWebActivity(mContext, "http://h5.example/welfare.html", getString(R.string.title_welfare_center));
                    }
                }
                break;
        }
    }

    /**
     * 初始化网络回调
     */
    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 is handled. Any other code is ignored.
                    switch (jsonObject.getInt("code")) {
                        case 200:
                            String token = jsonObject.getString("token");
                            // An empty token leaves the stored token and the screen as they are.
                            if (!TextUtils.isEmpty(token)) {
                                ((MyApplication) mApp).setToken(jsonObject.getString("token"));
                                // Rerunning initfunction re-adds listeners, builds a new adapter
                                // with new child fragments and schedules new timers.
                                initfunction();//数据初始化完毕在初始化页面
                            }
                            break;
                    }
                } catch (JSONException e) {
                    // Also reached when the "code" or "token" key is missing, because getInt and
                    // getString throw on absent keys.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are only handed to the base callback. The overlay stays as it was.
                super.onError(call, e, id);

            }
        };
    }

    /**
     * Tab order follows the insertion order: home, woman, man, classify. The child fragment
     * manager keeps the pages nested in this fragment.
     */
    private void setupViewPager(ViewPager viewPager) {
        BookCityFragmentAdapter adapter = new BookCityFragmentAdapter(getChildFragmentManager());
        adapter.addFragment(new HomeFragment(), getString(R.string.home));
        adapter.addFragment(new WomanFragment(), getString(R.string.woman));
        adapter.addFragment(new ManFragment(), getString(R.string.man));
        adapter.addFragment(new ClassifyFragment(), getString(R.string.classify));
        viewPager.setAdapter(adapter);
    }


    @Override
    public void onRefresh() {

    }
}
