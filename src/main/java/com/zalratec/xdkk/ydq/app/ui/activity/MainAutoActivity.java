/*
 * Runs the app's main screen: five tabs that take turns in one fragment container, with each tab's
 * icon and title marked to match the fragment on show. On setup it opens the second tab, either at
 * once or after a tourist login request, and then starts an update check, two reward queries and a
 * log report, whose replies may pop dialogs on the UI thread. Bus events from the fragments switch
 * tabs or swap the bottom tab strip for a delete bar while the book rack is being edited. The
 * activity listens to the bus only between onStart and onStop, and isNotPause, kept by onResume
 * and onPause, decides whether reward dialogs appear.
 */
package com.zalratec.xdkk.ydq.app.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.BaseHttpRequestModel;
import com.zalratec.xdkk.ydq.app.model.InviteAwardModel;
import com.zalratec.xdkk.ydq.app.model.PublicModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.UserLoginBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.model.event.MainChangeRackEvent;
import com.zalratec.xdkk.ydq.app.model.event.PageToBookMallEvent;
import com.zalratec.xdkk.ydq.app.model.event.PageToInvitationEvent;
import com.zalratec.xdkk.ydq.app.model.event.RackChangeEditModeEvent;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.MyBookCoinAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.TotalIncomeActivity;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.fragment.BookMallFragment;
import com.zalratec.xdkk.ydq.app.ui.fragment.BookRackFragment;
import com.zalratec.xdkk.ydq.app.ui.fragment.DiscoverFragment;
import com.zalratec.xdkk.ydq.app.ui.fragment.InvitationFragment;
import com.zalratec.xdkk.ydq.app.ui.fragment.MineFragment;
import com.zalratec.xdkk.ydq.app.util.ApkUpdateUtil;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.ReportLogUtil;
import com.zalratec.xdkk.ydq.app.util.SharedPreUtils;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.common.UmLog;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainAutoActivity extends BaseAutoActivity {

    /** The user and the global settings that the older screens read and write. */
    public static UserInfoModel userInfoModel;
    public static PublicModel publicModel;

    private FragmentManager mFragmentManager;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show the hint, since now minus 0 is far above 2000.
     */
    private long exitTime = 0;
    /**
     * Number of tabs; selectedFragment walks indexes 0 to 4 of tabIcons and tabTitles, so this
     * must equal the sizes of the lists built in initTab, or get() throws.
     */
    private static final int moduleSize = 5;
    private boolean isShowToast = false;
    /**
     * One toast reused for every exit hint, so exit() can cancel the same instance that showToast
     * displayed.
     */
    private Toast toast;
    private TextView textView;

    /**
     * 定义5个tab下的textview
     */
    private TextView tvTab1, tvTab2, tvTab3, tvTab4, tvTab5;

    /**
     * 定义5个tab下的icon
     */
    private ImageView ivTab1, ivTab2, ivTab3, ivTab4, ivTab5;

    /**
     * 定义5个父布局
     */
    private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4, rlTab5, rl_deleteBook;

    private TextView tv_deleteAll;
    private TextView tv_selectNum;
    private ImageView img_apprentice;

    private ArrayList<TextView> tabTitles = new ArrayList<>();
    private ArrayList<ImageView> tabIcons = new ArrayList<>();

    /**
     * Each tab fragment stays null until its tab is first chosen, then is added once and after
     * that only hidden or shown, so its state survives tab switches.
     */
    private BookRackFragment fragment0;
    private DiscoverFragment fragment1;
    private BookMallFragment fragment2;
    private InvitationFragment fragment3;
    private MineFragment fragment4;
    private LinearLayout ll_bottom_tab;
    /**
     * True from onResume to onPause; a dialog built by a network reply while this is false is
     * never shown.
     */
    private boolean isNotPause = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check avoids registering twice when onStart runs again after a restart, since
        // EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_main;
    }

    /**
     * 初始化tab的text属性，icon属性。
     */
    @Override
    protected void initView() {
        tvTab1 = (TextView) findViewById(R.id.tv_tab1);
        tvTab2 = (TextView) findViewById(R.id.tv_tab2);
        tvTab3 = (TextView) findViewById(R.id.tv_tab3);
        tvTab4 = (TextView) findViewById(R.id.tv_tab4);
        tvTab5 = (TextView) findViewById(R.id.tv_tab5);
        ivTab1 = (ImageView) findViewById(R.id.iv_tab1);
        ivTab2 = (ImageView) findViewById(R.id.iv_tab2);
        ivTab3 = (ImageView) findViewById(R.id.iv_tab3);
        ivTab4 = (ImageView) findViewById(R.id.iv_tab4);
        ivTab5 = (ImageView) findViewById(R.id.iv_tab5);
        rlTab1 = (RelativeLayout) findViewById(R.id.rl_tab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rl_tab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rl_tab3);
        rlTab4 = (RelativeLayout) findViewById(R.id.rl_tab4);
        rlTab5 = (RelativeLayout) findViewById(R.id.rl_tab5);

        rl_deleteBook = (RelativeLayout) findViewById(R.id.rl_deleteBook);
        ll_bottom_tab = (LinearLayout) findViewById(R.id.ll_bottom_tab);
        tv_deleteAll = (TextView) findViewById(R.id.tv_deleteAll);
        tv_selectNum = (TextView) findViewById(R.id.tv_selectNum);
        img_apprentice = (ImageView) findViewById(R.id.img_apprentice);

        // The hint toast uses a custom white-text view on a toast background, and duration 0 is
        // the value of Toast.LENGTH_SHORT.
        toast = new Toast(MainAutoActivity.this);
        textView = new TextView(MainAutoActivity.this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.toast_bg);
        toast.setDuration(0);
        toast.setView(textView);

        // initTab and the fragment manager must be ready before selectedFragment runs, because it
        // indexes the tab lists and opens a transaction.
        initTab();
        mFragmentManager = getSupportFragmentManager();
        // The app opens on the second tab (DiscoverFragment), not the book rack. With no stored
        // user it first logs in as a tourist, so the tabs load with that user's token.
        if (isLogin()) {
            selectedFragment(1);
        } else {
            touristLogin();
        }

        // Asks the in-app message manager to show any card message for the "main" label; closing
        // it only writes a log line.
        InAppMessageManager.getInstance(MainAutoActivity.this).showCardMessage(MainAutoActivity.this, "main", new IUmengInAppMsgCloseCallback() {
            @Override
            public void onColse() {
                UmLog.i("info", "card message close");
            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RackChangeEditModeEvent rackChangeEditModeEvent) {
        // The event either opens the delete bar and shows how many books are selected, or closes
        // the bar and brings the tabs back.
        if (rackChangeEditModeEvent.isBarOpen()) {
            editBookRackMode(true);
            tv_selectNum.setText("已选中" + rackChangeEditModeEvent.getBookCount() + "本书");
        } else {
            editBookRackMode(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PageToBookMallEvent pageToBookMallEvent) {
        selectedFragment(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PageToInvitationEvent pageToInvitationEvent) {
        selectedFragment(3);
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void setListener() {
        rlTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFragment(0);
            }
        });
        rlTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFragment(1);
            }
        });
        rlTab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFragment(2);
            }
        });
        rlTab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFragment(3);
            }
        });
        rlTab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedFragment(4);
            }
        });
        tv_deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts type 4 and then type 3 from the main thread; MAIN-mode subscribers are
                // then called at once, in that order, so type 4 reaches its handlers before this
                // activity's own type-3 handler closes the delete bar.
                EventBus.getDefault().post(new MainChangeRackEvent(4));
                EventBus.getDefault().post(new MainChangeRackEvent(3));
            }
        });
        img_apprentice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the welfare center page in the web screen, titled with the given text.
                WebActivity.startWebActivity(MainAutoActivity.this, HttpConstants.H5_WELFARE_CENTER, "福利中心");
            }
        });
    }

    @Override
    protected void initData() {

        // Starts a check for a newer app version.
        new ApkUpdateUtil(MainAutoActivity.this, 2).loadNewestAppVersion();

        loadUpdateAward();

        loadInviteAward();


        ReportLogUtil.getInstance().reportLog();
    }


    /**
     * 游客登录，保存返回的用户后再打开发现页
     */
    private void touristLogin() {
        // OkHttp calls these callbacks on a background thread, so tab switching is posted to the
        // UI thread; on failure no user is saved and the second tab still opens.
        HttpRepository.getInstance().TouristLogin().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectedFragment(1);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read only when the HTTP code equals HTTP_SUCCESS; for any other code
                // the bean is null, so nothing is saved but the tab still opens. The response is
                // closed after parsing in both cases.
                final UserLoginBean userLoginBean = response.code() == HttpConstants.HTTP_SUCCESS
                        ? GsonUtil.getInstance().gsonParse(response.body().string(), UserLoginBean.class) : null;
                response.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user is stored only when the parsed bean has ret_code "200"; its
                        // fields are copied into a new UserBean, with the numeric id turned into a
                        // string.
                        if (userLoginBean != null && "200".equals(userLoginBean.getRet_code())) {
                            UserLoginBean.DataBean.UserInfoBean userInfo = userLoginBean.getData().getUser_info();
                            UserBean user = new UserBean();
                            user.setUser_id(String.valueOf(userInfo.getUser_id()));
                            user.setIs_tourist(userInfo.getIs_tourist());
                            user.setUser_name(userInfo.getUser_name());
                            user.setUser_img(userInfo.getUser_img());
                            user.setUpdate_time(userInfo.getUpdate_time());
                            DBRepository.getInstance().saveUser(user);
                        }
                        selectedFragment(1);
                    }
                });
            }
        });
    }

    private void loadInviteAward() {
        // The stored value is the time of the last invite check. On first use it is null or empty,
        // so now is stored and no request is sent. Otherwise the old time is sent and now is
        // stored before the request goes out. Example: stored "1000", now 5000, so the request
        // carries "1000" and "5000" is stored, even if the request then fails.
        String update_time = SharedPreUtils.getInstance().getString("invite_award_uptime");
        if (update_time == null || "".equals(update_time)) {//第一次安装使用
            SharedPreUtils.getInstance().putString("invite_award_uptime", "" + TimeUtils.getNowMills());
            return;
        }
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("update_time", update_time);

        SharedPreUtils.getInstance().putString("invite_award_uptime", "" + TimeUtils.getNowMills());
        HttpRepository.getInstance().loadInviteAward(dataMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Only an HTTP_SUCCESS reply with ret_code "200" and non-null data can lead to a
                // dialog; any other reply is dropped without a message.
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    String responseText = response.body().string();
                    Log.e("info", "onResponse: ======" + responseText);
                    final InviteAwardModel inviteAwardModel = GsonUtil.getInstance().gsonParse(responseText, InviteAwardModel.class);
                    if (inviteAwardModel != null && "200".equals(inviteAwardModel.getRet_code()) && inviteAwardModel.getData() != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The two checks are independent: when both the new profit and the
                                // new student count are non-empty, two dialogs open, the profit
                                // one (type 1) first and the student one (type 2) second.
                                if (inviteAwardModel.getData().getNew_profit() != null && !"".equals(inviteAwardModel.getData().getNew_profit())) {
                                    //显示邀请收益弹窗
                                    showInviteAwardDialog(1, inviteAwardModel);
                                }
                                if (inviteAwardModel.getData().getNew_students() != null && !"".equals(inviteAwardModel.getData().getNew_students())) {
                                    //显示成功邀请新增学徒
                                    showInviteAwardDialog(2, inviteAwardModel);
                                }
                            }
                        });
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * 查询版本升级奖励，成功则弹窗提示
     */
    private void loadUpdateAward() {
        // Sends the current version name and the platform string; any reply with HTTP_SUCCESS and
        // ret_code "200" shows the update-award dialog, and nothing else in the body is read.
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("app_version", FunctionHelperUtil.getNowVersionName(this));
        dataMap.put("app_type", getResources().getString(R.string.xs_platform));
        HttpRepository.getInstance().loadUpdateAward(dataMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    final BaseHttpRequestModel baseHttpRequestModel = GsonUtil.getInstance().gsonParse(response.body().string(), BaseHttpRequestModel.class);
                    if (baseHttpRequestModel != null && "200".equals(baseHttpRequestModel.getRet_code())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateAwardDialog();
                            }
                        });
                    }
                } else {
                    response.close();
                }
            }
        });
    }


    /**
     * Bottom-style dialog telling the user about an update award: cancel only closes it, while the
     * coin button closes it and opens the book-coin screen.
     */
    private void showUpdateAwardDialog() {
        final Dialog dialog = new Dialog(MainAutoActivity.this, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_update_success);

        TextView tvUpdateInfo = (TextView) dialog.findViewById(R.id.tv_updateInfo);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tv_checkCoin = (TextView) dialog.findViewById(R.id.tv_checkCoin);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_checkCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(MainAutoActivity.this, MyBookCoinAutoActivity.class));
            }
        });
        // The dialog is built in any case but shown only while the activity is resumed; when
        // paused it is simply dropped.
        if (isNotPause) {
            dialog.show();
        }
    }


    /**
     * Fills one invite-award dialog: type 1 shows the new and total profit in yuan, and any other
     * type shows the new and total student counts. The numbers are shown as the strings sent by
     * the server, each followed by a unit label.
     */
    private void showInviteAwardDialog(final int type, InviteAwardModel inviteAwardModel) {
        final Dialog dialog = new Dialog(MainAutoActivity.this, R.style.MyDialogStyleBottom);
        dialog.setContentView(R.layout.dialog_invite_award);

        ImageView iv_header = (ImageView) dialog.findViewById(R.id.iv_header);
        ImageView iv_coin = (ImageView) dialog.findViewById(R.id.iv_coin);
        TextView tv_info1 = (TextView) dialog.findViewById(R.id.tv_info1);
        TextView tv_info2 = (TextView) dialog.findViewById(R.id.tv_info2);
        TextView tv_info3 = (TextView) dialog.findViewById(R.id.tv_info3);
        TextView tv_info4 = (TextView) dialog.findViewById(R.id.tv_info4);
        TextView tv_util1 = (TextView) dialog.findViewById(R.id.tv_util1);
        TextView tv_util2 = (TextView) dialog.findViewById(R.id.tv_util2);

        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tv_checkCoin = (TextView) dialog.findViewById(R.id.tv_checkCoin);

        if (type == 1) {
            iv_header.setImageResource(R.mipmap.invite_award_header_icon);
            iv_coin.setImageResource(R.mipmap.invite_income_icon);
            tv_cancel.setText("查看收益");
            tv_cancel.setBackgroundResource(R.drawable.bg_invite_check_award);
            tv_cancel.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv_checkCoin.setText("继续邀请");
            tv_info1.setText("恭喜您，获得好友充值收益");
            tv_info2.setText(inviteAwardModel.getData().getNew_profit());
            tv_util1.setText("元，");
            tv_info3.setText("累计获得收益");
            tv_info4.setText(inviteAwardModel.getData().getSum_profit());
            tv_util2.setText("元");
        } else {
            iv_header.setImageResource(R.mipmap.invite_student_header_icon);
            iv_coin.setImageResource(R.mipmap.invite_student_icon);
            tv_cancel.setText("取消");
            tv_checkCoin.setText("继续邀请");
            tv_info1.setText("恭喜您，成功邀请好友");
            tv_info2.setText(inviteAwardModel.getData().getNew_students());
            tv_util1.setText("人，");
            tv_info3.setText("累计邀请好友");
            tv_info4.setText(inviteAwardModel.getData().getSum_students());
            tv_util2.setText("人");
        }

        // In the profit dialog the left button opens the income screen with earnCount "0" before
        // closing; in the student dialog it only closes.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 1) {
                    Intent intent = new Intent(MainAutoActivity.this, TotalIncomeActivity.class);
                    intent.putExtra("earnCount", "0");
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        tv_checkCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // "Continue inviting" jumps to the invitation tab at index 3.
                selectedFragment(3);
            }
        });

        if (isNotPause) {
            dialog.show();
        }
    }


    /**
     * @param i 在tab中选中碎片。
     */
    private void selectedFragment(int i) {
        // Hides every fragment already created, then adds or shows the chosen one, all in one
        // transaction, so only one is visible. Example: the first call with 2 hides any existing
        // fragments and adds a new BookMallFragment; tab 2's icon and title are selected and the
        // other four cleared. An index outside 0 to 4 hides everything and selects no tab.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (i) {
            case 0:
                if (fragment0 == null) {
                    fragment0 = new BookRackFragment();
                    transaction.add(R.id.my_fragment_fl, fragment0);
                } else {
                    transaction.show(fragment0);
                }
                break;
            case 1:
                if (fragment1 == null) {
                    fragment1 = new DiscoverFragment();
                    transaction.add(R.id.my_fragment_fl, fragment1);
                } else {
                    transaction.show(fragment1);
                }
                break;
            case 2:
                if (fragment2 == null) {
                    fragment2 = new BookMallFragment();
                    transaction.add(R.id.my_fragment_fl, fragment2);
                } else {
                    transaction.show(fragment2);
                }
                break;
            case 3:
                if (fragment3 == null) {
                    fragment3 = new InvitationFragment();
                    transaction.add(R.id.my_fragment_fl, fragment3);
                } else {
                    transaction.show(fragment3);
                }
                break;
            case 4:
                if (fragment4 == null) {
                    fragment4 = new MineFragment();
                    transaction.add(R.id.my_fragment_fl, fragment4);
                } else {
                    transaction.show(fragment4);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss does not throw when state is already saved; this method is also
        // reached from network callbacks and bus events that can arrive after that point.
        transaction.commitAllowingStateLoss();

        for (int j = 0; j < moduleSize; j++) {
            if (i == j) {
                tabIcons.get(j).setSelected(true);
                tabTitles.get(j).setSelected(true);
            } else {
                tabIcons.get(j).setSelected(false);
                tabTitles.get(j).setSelected(false);
            }
        }
    }

    /**
     * Only fragments that were already created are hidden; null ones were never added.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fragment0 != null) {
            transaction.hide(fragment0);
        }
        if (fragment1 != null) {
            transaction.hide(fragment1);
        }
        if (fragment2 != null) {
            transaction.hide(fragment2);
        }
        if (fragment3 != null) {
            transaction.hide(fragment3);
        }
        if (fragment4 != null) {
            transaction.hide(fragment4);
        }
    }


    private void initFragment() {
        fragment0 = new BookRackFragment();
        fragment1 = new DiscoverFragment();
        fragment2 = new BookMallFragment();
        fragment3 = new InvitationFragment();
        fragment4 = new MineFragment();
    }

    /**
     * List order is the tab index used by selectedFragment (tab1 is index 0), and both lists are
     * rebuilt here after their views are found.
     */
    private void initTab() {
        tabTitles = new ArrayList<>();
        tabTitles.add(tvTab1);
        tabTitles.add(tvTab2);
        tabTitles.add(tvTab3);
        tabTitles.add(tvTab4);
        tabTitles.add(tvTab5);
        tabIcons = new ArrayList<>();
        tabIcons.add(ivTab1);
        tabIcons.add(ivTab2);
        tabIcons.add(ivTab3);
        tabIcons.add(ivTab4);
        tabIcons.add(ivTab5);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainChangeRackEvent mainChangeRackEvent) {
        // Only type 3 is handled here: it closes the delete bar and brings back the bottom tabs;
        // other types are left to other subscribers.
        switch (mainChangeRackEvent.getType()) {
            case 3:
                editBookRackMode(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // While the delete bar is open, back posts type 3 to leave edit mode instead of starting
        // the exit check; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rl_deleteBook.getVisibility() == View.VISIBLE) {
                EventBus.getDefault().post(new MainChangeRackEvent(3));
            } else {
                exit();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The delete bar and the bottom tab strip swap places: exactly one of the two is visible after
     * each call.
     */
    private void editBookRackMode(boolean isEdit) {
        if (isEdit) {
            rl_deleteBook.setVisibility(View.VISIBLE);
            ll_bottom_tab.setVisibility(View.GONE);
        } else {
            rl_deleteBook.setVisibility(View.GONE);
            ll_bottom_tab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 退出App
     */
    public void exit() {
        // Exits only when two back presses fall within 2000 ms. Example: a press at 10000 shows
        // the hint and stores 10000; a press at 11500 gives 1500, so the toast is cancelled and
        // the activity finishes. A press at 12500 instead gives 2500, which shows the hint again
        // and stores 12500.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            toast.cancel();
            finish();
        }
    }

    /**
     * Puts the text into the shared toast view and shows the single toast again.
     */
    public void showToast(String text) {
        textView.setText(text);
        toast.show();
        isShowToast = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isNotPause = true;
        // The analytics agent's onResume here and onPause in onPause together mark when this
        // screen is in use.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        isNotPause = false;
        MobclickAgent.onPause(this);
    }

}
