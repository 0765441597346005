/*
 * Builds the user's profile screen from two sources. The local user database supplies the avatar,
 * name and account id. Two asynchronous HTTP calls supply the coin and profit balances and the VIP
 * status, and each response is applied on the main thread only if the fragment still has an
 * activity. onCreateView finds the views, wires the click handlers and then loads local user info
 * if logged in. onResume, and onHiddenChanged when the fragment is shown again, reload all three
 * sources. The VIP entry's click depends on isVip and userVipInfoModel, which only the VIP
 * response callback sets.
 */
package com.zalratec.xdkk.ydq.app.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.UserAccountModel;
import com.zalratec.xdkk.ydq.app.model.UserVipInfoModel;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.BindPhoneAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.BuyHistoryAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.MyBookCoinAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.MyCommentActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.MyInfoAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.MyVipAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.SettingAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.TotalIncomeActivity;
import com.zalratec.xdkk.ydq.app.ui.base.BaseFragment;
import com.zalratec.xdkk.ydq.app.util.GlideCircleTransform;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MineFragment extends BaseFragment {

    private SwipeRefreshLayout srl_pull_frame;
    private ImageView iv_setting,iv_userIcon,iv_userVIP,iv_itemVip;
    private TextView tv_userName,tv_userId,tv_bookCoin,tv_earnCount,tv_vipEndTime;
    private RelativeLayout rl_item1,rl_item2,rl_item3,rl_item4,rl_item5,rl_item6,rl_item7,rl_item8,rl_item9;
    private LinearLayout ll_myCoin,ll_myEarn;
    private RelativeLayout rl_userInfo;
    /**
     * Stays false until a VIP response arrives with a non-zero vip_end, so until then rl_item2
     * opens the VIP purchase page.
     */
    private boolean isVip = false;
    /**
     * Null until the first successful VIP response. The rl_item2 handler reads it only when isVip
     * is true, and both are set in the same main-thread runnable, so it is non-null there.
     */
    private UserVipInfoModel userVipInfoModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mine, container, false);

        // The order matters: setListener attaches handlers to the fields that initView assigns, so
        // running it first would throw a NullPointerException.
        initView(view);
        setListener();
        // Loads only the local database record. The account and VIP requests start in onResume,
        // which runs after onCreateView.
        initData();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Showing a fragment with FragmentTransaction.show does not call onResume, so the same
        // refresh is repeated here.
        if(!hidden){//展示页面
            initUserInfo();
            initUserAccount();
            initUserVip();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the screen, so changes made in the activities opened from here
        // appear when the user comes back.
        initUserInfo();
        initUserAccount();
        initUserVip();
    }

    /**
     * @effects 启动请求用户VIP信息
     * */
    private void initUserVip() {
        // onFailure is empty, so on a network error the views keep whatever they showed before.
        HttpRepository.getInstance().loadUserVipInfo().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // ResponseBody.string() reads and closes the body. The else branch closes it
                // explicitly so the connection is released when the body is not read.
                if(response.code() == HttpConstants.HTTP_SUCCESS){
                    final UserVipInfoModel vipInfoModel = GsonUtil.getInstance().gsonParse(response.body().string(),UserVipInfoModel.class);
                    // The server's own ret_code is checked as the string "200", separately from
                    // the HTTP status. A null parse result is skipped silently.
                    if(vipInfoModel != null && "200".equals(vipInfoModel.getRet_code())){
                        // OkHttp calls onResponse on a background thread. By then the fragment may
                        // be detached and getActivity() null, in which case the update is dropped.
                        if (getActivity()!=null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    userVipInfoModel = vipInfoModel;
                                    // A vip_end of 0 means the user has no VIP. Any other value
                                    // goes to TimeUtils.getVIPDataFromLong, and "到期" is appended
                                    // to the result.
                                    if (userVipInfoModel.getData().getVip_end() == 0){
                                        isVip = false;
                                        // Non-VIP state: hide the item badge, show grey "未开通" and
                                        // the porfile_vip1 icon. The else branch shows orange
                                        // expiry text and porfile_vip2.
                                        iv_itemVip.setVisibility(View.GONE);
                                        tv_vipEndTime.setText("未开通");
                                        tv_vipEndTime.setTextColor(Color.parseColor("#666666"));
                                        iv_userVIP.setImageResource(R.mipmap.porfile_vip1);
                                    }else {
                                        isVip = true;
                                        iv_itemVip.setVisibility(View.VISIBLE);
                                        tv_vipEndTime.setText(TimeUtils.getVIPDataFromLong(userVipInfoModel.getData().getVip_end())+"到期");
                                        tv_vipEndTime.setTextColor(Color.parseColor("#ff6600"));
                                        iv_userVIP.setImageResource(R.mipmap.porfile_vip2);
                                    }
                                }
                            });
                        }
                    }
                }else {
                    response.body().close();
                }
            }
        });
    }

    /**
     * @effects 启动请求用户书币和收益
     * */
    private void initUserAccount() {
        HttpRepository.getInstance().loadUserAccount().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if(response.code() == HttpConstants.HTTP_SUCCESS){
                    // Same pattern as initUserVip. A response that is non-200 or unparsable leaves
                    // the coin and profit labels unchanged.
                    final UserAccountModel userAccountModel = GsonUtil.getInstance().gsonParse(response.body().string(),UserAccountModel.class);
                    if(userAccountModel != null && "200".equals(userAccountModel.getRet_code())){
                        if (getActivity()!=null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_bookCoin.setText(String.valueOf(userAccountModel.getData().getUser_coin()));
                                    // Profit goes through Double.valueOf and is formatted to two
                                    // decimals, so 12.5 becomes "12.50". String.format uses the
                                    // default locale, so some locales show a comma as the decimal
                                    // separator.
                                    tv_earnCount.setText(String.format("%.2f",Double.valueOf(userAccountModel.getData().getUser_profit())));
                                }
                            });
                        }
                    }
                }else {
                    response.body().close();
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        // Each cast must match the widget type declared in fragment_mine, or a ClassCastException
        // is thrown here.
        srl_pull_frame = (SwipeRefreshLayout) view.findViewById(R.id.srl_pull_frame);
        iv_setting = (ImageView) view.findViewById(R.id.iv_setting);
        iv_userIcon = (ImageView) view.findViewById(R.id.iv_userIcon);
        iv_userVIP = (ImageView) view.findViewById(R.id.iv_userVIP);
        iv_itemVip = (ImageView) view.findViewById(R.id.iv_itemVip);
        tv_userName = (TextView) view.findViewById(R.id.tv_userName);
        tv_userId = (TextView) view.findViewById(R.id.tv_userId);
        tv_bookCoin = (TextView) view.findViewById(R.id.tv_bookCoin);
        tv_earnCount = (TextView) view.findViewById(R.id.tv_earnCount);
        tv_vipEndTime = (TextView) view.findViewById(R.id.tv_vipEndTime);
        rl_item1 = (RelativeLayout) view.findViewById(R.id.rl_item1);
        rl_item2 = (RelativeLayout) view.findViewById(R.id.rl_item2);
        rl_item3 = (RelativeLayout) view.findViewById(R.id.rl_item3);
        rl_item4 = (RelativeLayout) view.findViewById(R.id.rl_item4);
        rl_item5 = (RelativeLayout) view.findViewById(R.id.rl_item5);
        rl_item6 = (RelativeLayout) view.findViewById(R.id.rl_item6);
        rl_item7 = (RelativeLayout) view.findViewById(R.id.rl_item7);
        rl_item8 = (RelativeLayout) view.findViewById(R.id.rl_item8);
        rl_item9 = (RelativeLayout) view.findViewById(R.id.rl_item9);
        rl_userInfo = (RelativeLayout) view.findViewById(R.id.rl_userInfo);
        ll_myCoin = (LinearLayout) view.findViewById(R.id.ll_myCoin);
        ll_myEarn = (LinearLayout) view.findViewById(R.id.ll_myEarn);
    }

    @Override
    protected void setListener() {
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SettingAutoActivity.class);
                startActivity(intent);
            }
        });

        ll_myCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MyBookCoinAutoActivity.class);
                // Passes the label's current CharSequence. Before the account response arrives,
                // this is whatever the label held, such as the layout's default text.
                intent.putExtra("coinNum", tv_bookCoin.getText());
                startActivity(intent);
            }
        });

        ll_myEarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),TotalIncomeActivity.class);
                // Like coinNum, this is the formatted text on screen, such as "12.50", not a
                // numeric value.
                intent.putExtra("earnCount", tv_earnCount.getText());
                startActivity(intent);
            }
        });

        rl_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Web entries share one helper that takes the H5 address constant and the page
                // title shown by WebActivity.
                WebActivity.startWebActivity(getActivity(),HttpConstants.H5_WELFARE_CENTER,"福利中心");
            }
        });

        rl_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A VIP user opens the native VIP page with the stored description and end time.
                // Everyone else gets the purchase web page.
                if(isVip){
                    Bundle bundle = new Bundle();
                    bundle.putString("vip_desc",userVipInfoModel.getData().getVip_desc());
                    // vip_end travels as an int extra, so the receiving activity must read it with
                    // getInt.
                    bundle.putInt("vip_end",userVipInfoModel.getData().getVip_end());
                    Intent intent = new Intent(getActivity(),MyVipAutoActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    WebActivity.startWebActivity(getActivity(),HttpConstants.H5_BUY_VIP,"购买VIP");
                }
            }
        });

        rl_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWebActivity(getActivity(),HttpConstants.H5_RECHARGE,"充值");
            }
        });

        rl_item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),BuyHistoryAutoActivity.class);
                startActivity(intent);
            }
        });

        rl_item5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWebActivity(getActivity(),HttpConstants.H5_WITHDRAW,"提现");
            }
        });

        rl_item6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),BindPhoneAutoActivity.class);
                startActivity(intent);
            }
        });

        rl_item7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWebActivity(getActivity(),HttpConstants.H5_FEEDBACK,"意见反馈");
            }
        });

        rl_item8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWebActivity(getActivity(),HttpConstants.H5_AUTHOR,"成为作家");
            }
        });

        rl_item9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MyCommentActivity.class);
                startActivity(intent);
            }
        });

        rl_userInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MyInfoAutoActivity.class);
                startActivity(intent);
            }
        });

        // Pull-to-refresh reloads only the synchronous database query, so the spinner is cleared
        // straight away. Coin, profit and VIP status are not re-requested here.
        srl_pull_frame.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initUserInfo();
                if (srl_pull_frame.isRefreshing()) {
                    srl_pull_frame.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void initData() {

        // When isLogin() is false the labels keep their layout defaults for now. onResume calls
        // initUserInfo without this check.
        if(isLogin()){
            initUserInfo();
        }
    }

    /**
     * Left empty, so nothing is reloaded when the network comes back. The next onResume or show
     * refreshes the data instead.
     */
    @Override
    protected void initNetworkRecoverData() {
    }

    /**
     * @effects 初始化用户界面
     *          1.初始化用户头像
     *          2.初始化用户名字
     *          3.初始化用户账号
     * */

    private void initUserInfo() {

        // The first row of the users table is treated as the current user. An empty or null list
        // leaves every view untouched.
        List<UserBean> userBeans = DBRepository.getInstance().queryUsers();
        if(userBeans != null && userBeans.size() > 0){
            UserBean userBean = userBeans.get(0);
            // Each field is null-checked separately. A null field leaves its view with the
            // previous value rather than clearing it.
            if(userBean.getUser_img() != null){
                // Skipping both the memory and disk caches forces a fresh download each time, so a
                // changed avatar at the same address still updates. The default image covers both
                // the loading and failure cases, and GlideCircleTransform crops the result.
                Glide.with(getActivity()).load(userBean.getUser_img())
                        .placeholder(R.mipmap.porfile_touxiang)
                        .error(R.mipmap.porfile_touxiang)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new BitmapTransformation[]{new GlideCircleTransform(getActivity())})
                        .into(iv_userIcon);
            }

            if(userBean.getUser_name() != null){
                tv_userName.setText(userBean.getUser_name());
            }

            if(userBean.getUser_id() != null){
                // The id is shown with the "账号：" prefix, for example "账号：10086" for id 10086.
                tv_userId.setText("账号："+userBean.getUser_id());
            }
        }
    }

}
