/*
 * Shows the user's profile page: avatar, name and ID, animated income and coin totals, VIP status,
 * and entries that open other screens or web pages. Every path to fresh data sends the same
 * user-info POST: onResume after a one-second delay, pull-to-refresh, a posted UserInfoModel
 * event, or a RackChangeEditModeEvent with id 900. The callback built in initNetCallback parses a
 * code-200 reply into the shared static MainActivity.userInfoModel and passes it to getUserInfo,
 * which fills the views. initView must bind the view fields before initfunction runs or any reply
 * arrives, since both dereference them.
 */
package com.zalratec.xdkk.ydq.app.fragment;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.AboutActivity;
import com.zalratec.xdkk.ydq.app.activity.MainActivity;
import com.zalratec.xdkk.ydq.app.activity.MyCollectActivity;
import com.zalratec.xdkk.ydq.app.activity.MyFriendActivtiy;
import com.zalratec.xdkk.ydq.app.activity.MyInfoActivity;
import com.zalratec.xdkk.ydq.app.activity.MyMessageActivity;
import com.zalratec.xdkk.ydq.app.activity.MyVipActivity;
import com.zalratec.xdkk.ydq.app.activity.RechargeRecordActivity;
import com.zalratec.xdkk.ydq.app.activity.SettingActivity;
import com.zalratec.xdkk.ydq.app.activity.TotalIncomeActivity;
import com.zalratec.xdkk.ydq.app.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.event.ShowWechatAlertEvent;
import com.zalratec.xdkk.ydq.app.event.StartShakeEvent;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.zalratec.xdkk.ydq.app.util.numberadd.RiseNumberTextView;
import com.zalratec.xdkk.ydq.app.widget.BookRackAnimation;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Registers itself on the default EventBus in initView, so its three onMessageEvent overloads
 * receive UserInfoModel, RackChangeEditModeEvent and StartShakeEvent posts on the main thread.
 */
public class MyFragment extends BaseFragment {
    private TextView tv_vip_detail_text;
    private TextView tv_my_vip;
    private TextView tv_my_recharge;
    private ImageView img_apprentice;
    private TextView tv_my_center;
    private RiseNumberTextView tv_total_income;
    private RiseNumberTextView tv_bean_count;
    private ImageView iv_user_image;
    private TextView tv_user_id;
    private TextView tv_user_name;
    private TextView tv_setting;
    private TextView tv_my_collect;
    private TextView tv_my_friend;
    private TextView tv_about;
    private TextView tv_backfeed;
    private LinearLayout ll_total_income;
    private LinearLayout ll_bean_count;
    private LinearLayout ll_my_info;
    private TextView tv_buy_record;
    private TextView tv_binding_three;
    private RelativeLayout rl_my_message;
    /**
     * Coin total as a string, the sum of paid and given coins, or "0" when paid coins are empty;
     * set only in getUserInfo.
     */
    private String beancount;
    /**
     * Raw total-revenue string from the last applied reply, or "0" when that value is empty;
     * handed unchanged to TotalIncomeActivity on click.
     */
    private String totalincome;
    int start = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only once and keeps the root in mRootView, so a later call returns the same
        // hierarchy rather than a new one.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_my, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {

    }

    /**
     * Looks up every view from mRootView and registers for EventBus; getUserInfo, initfunction and
     * onClick all assume these fields are already set.
     */
    @Override
    public void initView() {
        //注册eventbus
        EventBus.getDefault().register(this);
        /*我的信息*/
        tv_my_center = mRootView.findViewById(R.id.tv_my_center);
        tv_vip_detail_text = mRootView.findViewById(R.id.tv_vip_detail_text);
        tv_my_recharge = mRootView.findViewById(R.id.tv_my_recharge);
        tv_my_vip = mRootView.findViewById(R.id.tv_my_vip);
        img_apprentice = mRootView.findViewById(R.id.img_apprentice);
        tv_total_income = mRootView.findViewById(R.id.tv_total_income);
        tv_bean_count = mRootView.findViewById(R.id.tv_bean_count);
        iv_user_image = mRootView.findViewById(R.id.iv_user_image);
        tv_setting = mRootView.findViewById(R.id.tv_setting);
        tv_my_collect = mRootView.findViewById(R.id.tv_my_collect);
        rl_my_message = mRootView.findViewById(R.id.rl_my_message);
        tv_my_friend = mRootView.findViewById(R.id.tv_my_friend);
        tv_about = mRootView.findViewById(R.id.tv_about);
        tv_backfeed = mRootView.findViewById(R.id.tv_backfeed);
        ll_total_income = mRootView.findViewById(R.id.ll_total_income);
        ll_bean_count = mRootView.findViewById(R.id.ll_bean_count);
        ll_my_info = mRootView.findViewById(R.id.ll_my_info);
        tv_buy_record = mRootView.findViewById(R.id.tv_buy_record);
        tv_binding_three = mRootView.findViewById(R.id.tv_binding_three);
        tv_user_name = mRootView.findViewById(R.id.tv_user_name);
        tv_user_id = mRootView.findViewById(R.id.tv_user_id);
    }

    /**
     * Fills the page from one parsed reply, in order: avatar, name and ID, a delayed task image,
     * revenue, coins, then VIP state.
     */
    private void getUserInfo(final UserInfoModel userInfoModel) {
        // A ShowWechatAlertEvent is posted each time user info is applied, before any view
        // changes.
        EventBus.getDefault().post(new ShowWechatAlertEvent());
        //用户头像
        GlideHelperUtil.initUserHeadImage(mContext, userInfoModel.getUser_litpic(), iv_user_image);
        //用户名和userid
        tv_user_name.setText(userInfoModel.getUser_name());
        tv_user_id.setText("ID：" + userInfoModel.getUser_id());
        //徒弟入口
        final Timer timer = new Timer();
        // The task image loads one second later from a Timer thread; the task cancels its own
        // Timer so the thread ends, and switches to the UI thread because Glide's into must run
        // there. Nothing loads if MainActivity.publicModel is still null or has no task image at
        // that moment.
        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.publicModel != null && !TextUtils.isEmpty(MainActivity.publicModel.getTasklitpic())) {
                            try {
                                // Any exception from Glide here is caught and ignored.
                                Glide.with(mApp).load(MainActivity.publicModel.getTasklitpic()).into(img_apprentice);
                            } catch (Exception e) {

                            }
                        }
                    }
                });
            }
        };
        timer.schedule(t, 1000);
        //总收入
        if (TextUtils.isEmpty(userInfoModel.getTotal_revenue())) {
            // Empty revenue shows 0 with no count-up animation.
            tv_total_income.setText("0");
            totalincome = "0";
        } else {
            totalincome = userInfoModel.getTotal_revenue();
            tv_total_income.setText(userInfoModel.getTotal_revenue());
            // For "12.5" the view counts up to 12.5 over 600 ms. A non-numeric string throws
            // NumberFormatException here, which the reply callback catches, so the coin and VIP
            // sections below stay as they were.
            float all = Float.parseFloat(userInfoModel.getTotal_revenue());
            tv_total_income.withNumber(all);
            tv_total_income.setDuration(600);
            tv_total_income.start();
            tv_total_income.setOnEnd(new RiseNumberTextView.EndListener() {
                @Override
                public void onEndFinish() {

                }
            });
        }

        //书币数量
        if (TextUtils.isEmpty(userInfoModel.getBeans_coin())) {
            tv_bean_count.setText("0");
            beancount = "0";
        } else {
            // Coins shown are paid plus given, read from the static MainActivity.userInfoModel,
            // which onResponse has just set to this same object: "120" and "30" give 150, shown
            // animated and stored as "150".
            beancount = String.valueOf(Integer.parseInt(MainActivity.userInfoModel.getBeans_coin()) + Integer.parseInt(MainActivity.userInfoModel.getGive_coin()));
            int all = Integer.parseInt(MainActivity.userInfoModel.getBeans_coin()) + Integer.parseInt(MainActivity.userInfoModel.getGive_coin());
            tv_bean_count.withNumber(all);
            tv_bean_count.setDuration(600);
            tv_bean_count.start();
            tv_bean_count.setOnEnd(new RiseNumberTextView.EndListener() {
                @Override
                public void onEndFinish() {

                }
            });
        }
        //会员状态
        if (!userInfoModel.getIscount()) {
            // Non-VIP branch: fixed text, the describe colour and the ic_vip1 icon.
            tv_vip_detail_text.setText("未开通");
            tv_vip_detail_text.setTextColor(getResources().getColor(R.color.book_list_describe_color));
            Drawable rightDrawable = getResources().getDrawable(R.mipmap.ic_vip1);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; the same instance sits left of the status text and right of the
            // user name.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            tv_vip_detail_text.setCompoundDrawables(rightDrawable, null, null, null);
            tv_user_name.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            // count_time is in seconds, so it is scaled to milliseconds before formatting: "86400"
            // becomes 86400000.
            long endTime = Long.parseLong(userInfoModel.getCount_time()) * 1000;
            String date = FunctionHelperUtil.conversionDate(endTime);
            tv_vip_detail_text.setText(date + " " + "到期");
            tv_vip_detail_text.setTextColor(getResources().getColor(R.color.count_down_text_color));
            Drawable rightDrawable = getResources().getDrawable(R.mipmap.ic_vip2);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            tv_vip_detail_text.setCompoundDrawables(rightDrawable, null, null, null);
            tv_user_name.setCompoundDrawables(null, null, rightDrawable, null);
        }

    }

    /**
     * Any posted UserInfoModel, including the empty one this fragment posts when Settings opens,
     * starts a fresh user-info request; the event's contents are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoModel userInfoModel) {
        startHttp("post", "http://api.example/UserCenter/getUserInfoByToken", null, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RackChangeEditModeEvent event) {
        // Only an event whose id is 900 refreshes; other ids do nothing here.
        if (event.getId() == 900) {
            startHttp("post", "http://api.example/UserCenter/getUserInfoByToken", null, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartShakeEvent startShakeEvent) {
        // Waits 500 ms, then shakes the task image with an endlessly repeating animation (repeat
        // count -1) and cancels it 1000 ms later, so the shake lasts about one second. The
        // Handlers bind to the main thread because this subscriber runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final ObjectAnimator nopeAnimator = BookRackAnimation.nope(img_apprentice);
                nopeAnimator.setRepeatCount(-1);
                nopeAnimator.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nopeAnimator.cancel();
                    }
                }, 1000);
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request goes out one second after each resume, from the Timer's own thread; the task
        // cancels the Timer so its thread ends after this single run.
        final Timer t = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                t.cancel();
                startHttp("post", "http://api.example/UserCenter/getUserInfoByToken", null, 0);
            }
        };
        t.schedule(tt, 1000);
    }

    @Override
    public void initfunction() {
        // Every clickable entry routes to onClick below, which dispatches on the view id.
        tv_my_vip.setOnClickListener(this);
        tv_my_recharge.setOnClickListener(this);
        img_apprentice.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        tv_my_collect.setOnClickListener(this);
        tv_my_friend.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_backfeed.setOnClickListener(this);
        ll_total_income.setOnClickListener(this);
        ll_bean_count.setOnClickListener(this);
        ll_my_info.setOnClickListener(this);
        tv_buy_record.setOnClickListener(this);
        tv_binding_three.setOnClickListener(this);
        rl_my_message.setOnClickListener(this);
        tv_my_center.setOnClickListener(this);
    }

    @Override
    public void initNetCallback() {
        // Shared handler for every user-info request. The refresh spinner stops on any reply, but
        // views change only when the JSON code is 200; the data object replaces
        // MainActivity.userInfoModel for every screen that reads it, then fills this page. Parse
        // or display exceptions are printed and otherwise dropped.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                srl_pull_frame.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        MainActivity.userInfoModel = (UserInfoModel) BaseJson.parserObject(UserInfoModel.class, jsonObject.getString("data"));
                        getUserInfo(MainActivity.userInfoModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Clicks do anything only when isTourist() returns true and the network is reachable; with
        // no network a toast is shown and no screen opens.
        if (isTourist()) {
            if (!FunctionHelperUtil.isNetworkAvailable(mContext)) {
                showToast("当前网络不佳，请稍后再试");
            } else {
                switch (v.getId()) {
                    case R.id.tv_buy_record:
                        //购书记录
                        WebActivity.startWebActivity(mContext, "http://h5.example/records.html", getString(R.string.purchase_record));
                        break;
                    case R.id.tv_setting:
                        //设置
                        EventBus.getDefault().post(new UserInfoModel());
                        launchActivity(SettingActivity.class);
                        break;
                    case R.id.img_apprentice:
                        //徒弟入口
                        if (MainActivity.publicModel != null) {
                            // A configured task URL gets the app version code appended as a query
                            // parameter; a missing model or empty URL falls back to the welfare
                            // page, the same one tv_my_center opens.
                            if (!TextUtils.isEmpty(MainActivity.publicModel.getTaskurl())) {
                                WebActivity.startWebActivity(mContext, MainActivity.publicModel.getTaskurl() + "?version=" + FunctionHelperUtil.getNowVersionCode(mContext), MainActivity.publicModel.getTasktitle());
                            } else {
                                WebActivity.startWebActivity(mContext, "http://h5.example/welfare.html", getString(R.string.title_welfare_center));
                            }
                        } else {
                            WebActivity.startWebActivity(mContext, "http://h5.example/welfare.html", getString(R.string.title_welfare_center));
                        }
                        break;
                    case R.id.ll_my_info:
                        //我的信息
                        Bundle bundle1 = new Bundle();
                        // Nothing opens while no user info has been loaded. The bundle carries an
                        // empty string when no phone is bound.
                        if (MainActivity.userInfoModel != null) {
                            if (TextUtils.isEmpty(MainActivity.userInfoModel.getBind_phone())) {
                                bundle1.putString("bindingPhoneNumber", "");
                            } else {
                                bundle1.putString("bindingPhoneNumber", MainActivity.userInfoModel.getBind_phone().toString());
                            }
                            // Sex codes 1, 0 and 2 map to the three labels; any other code adds no
                            // gender key to the bundle.
                            switch (MainActivity.userInfoModel.getUser_sex().toString()) {
                                case "1":
                                    //男
                                    bundle1.putString("gender", "男");
                                    break;
                                case "0":
                                    //女
                                    bundle1.putString("gender", "女");
                                    break;
                                case "2":
                                    //保密
                                    bundle1.putString("gender", "保密");
                                    break;
                            }
                            bundle1.putString("nickName", MainActivity.userInfoModel.getUser_name());
                            bundle1.putString("userID", MainActivity.userInfoModel.getUser_id());
                            bundle1.putString("userPic", MainActivity.userInfoModel.getUser_litpic());
                            launchActivity(MyInfoActivity.class, bundle1);
                        }
                        break;
                    case R.id.ll_bean_count:
                        //充值记录
                        launchActivity(RechargeRecordActivity.class);
                        break;
                    case R.id.ll_total_income:
                        //总收入详情
                        Bundle Totalincomebundle = new Bundle();
                        // totalincome is null here if no reply has been applied yet.
                        Totalincomebundle.putString("totalincome", totalincome);
                        launchActivity(TotalIncomeActivity.class, Totalincomebundle);
                        break;
                    case R.id.tv_my_center:
                        //福利中心
                        WebActivity.startWebActivity(mContext, "http://h5.example/welfare.html", getString(R.string.title_welfare_center));
                        break;
                    case R.id.tv_my_vip:
                        //vip中心
                        if (MainActivity.userInfoModel.getIscount()) {
                            launchActivity(MyVipActivity.class);
                        } else {
                            UserReadOrRechargeStatisticsUtil.getInstance().setStartKey("myvip");
                            WebActivity.startWebActivity(mContext, "http://h5.example/ios_pay.html", getString(R.string.buy_bean_coins));
                        }
                        break;
                    case R.id.tv_my_recharge:
                        //我要充值
                        UserReadOrRechargeStatisticsUtil.getInstance().setStartKey("mywycz");
                        WebActivity.startWebActivity(mContext, "http://h5.example/ios_pay.html", getString(R.string.buy_bean_coins));
                        break;
                    case R.id.tv_my_friend:
                        //我的好友
                        launchActivity(MyFriendActivtiy.class);
                        break;
                    case R.id.tv_my_collect:
                        //我的收藏
                        launchActivity(MyCollectActivity.class);
                        break;
                    case R.id.rl_my_message:
                        //我的消息
                        launchActivity(MyMessageActivity.class);
                        break;
                    case R.id.tv_binding_three:
                        //绑定手机
                        try {
                            // A bound phone opens the already-bound page with phone and channel as
                            // query parameters; otherwise the binding page gets only the channel.
                            // Exceptions from either launch are caught and ignored.
                            if (MainActivity.userInfoModel != null && !TextUtils.isEmpty(MainActivity.userInfoModel.getBind_phone())) {
                                WebActivity.startWebActivity(mContext, "http://h5.example/hasbinding.html" + "?phone=" + MainActivity.userInfoModel.getBind_phone() + "&channel=" + FunctionHelperUtil.getChannel(mContext), getString(R.string.bind_mobile));
                            } else {
                                WebActivity.startWebActivity(mContext, "http://h5.example/bindingphone.html" + "?channel=" + FunctionHelperUtil.getChannel(mContext), getString(R.string.bind_mobile));
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case R.id.tv_about:
                        //关于
                        launchActivity(AboutActivity.class);
                        break;
                    case R.id.tv_backfeed:
                        //意见反馈
                        WebActivity.startWebActivity(mContext, "http://app.example/UserCenter/loadFeedbackView", getString(R.string.feedback));
                        break;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resets the inherited page counter to 1 and re-requests user info. Without a network the
        // spinner is stopped here and a toast shown; otherwise onResponse stops it.
        page = 1;
        startHttp("post", "http://api.example/UserCenter/getUserInfoByToken", null, 0);
        if (!FunctionHelperUtil.isNetworkAvailable(getActivity())) {
            showToast("当前网络不佳，请稍后再试");
            srl_pull_frame.setRefreshing(false);
        }
    }
}
