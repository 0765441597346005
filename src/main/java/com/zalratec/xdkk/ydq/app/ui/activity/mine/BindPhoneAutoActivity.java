/*
 * Lets the user bind a phone number in two steps: request an SMS verification code for the typed
 * number, then submit that code with the number. initView picks either the already-bound panel or
 * the bind form from the phone returned by UserUtils, and the change link switches back to the
 * form. The userPhone field is shared by these steps: it is set from the input when a code is
 * requested, sent again by bindPhoneNo, and on success written to the locally saved user record.
 * OkHttp callbacks run off the UI thread, so every view change is posted back to the main thread,
 * and the 60-second countdown is cancelled in onDestroy.
 */
package com.zalratec.xdkk.ydq.app.ui.activity.mine;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.BaseHttpRequestModel;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;
import com.zalratec.xdkk.ydq.app.util.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 绑定手机号页面
 */

public class BindPhoneAutoActivity extends BaseAutoActivity {

    private TextView tv_title;
    private RelativeLayout rl_back;
    private EditText et_phone;
    private TextView tv_confirmPhone;
    private RelativeLayout rl_bindPhone;
    private EditText et_code;
    private TextView tv_confirmCode;
    /**
     * Holds the stored number when the page opens, then whatever was typed when the code button
     * was last tapped; bindPhoneNo sends this value, not the current text of et_phone.
     */
    private String userPhone;
    private LinearLayout ll_bindAlready;
    private LinearLayout ll_bindSuccess;
    private TextView tv_bindAlreadyPhone;
    private TextView tv_changePhone;
    /**
     * Countdown that keeps the code button disabled after a code is sent; it stays null until the
     * first successful code request.
     */
    private CountDownTimer timer;

    @Override
    protected int getContentId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title.setText(R.string.mine_bind_phone);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_confirmPhone = (TextView) findViewById(R.id.tv_confirmPhone);
        rl_bindPhone = (RelativeLayout) findViewById(R.id.rl_bindPhone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_confirmCode = (TextView) findViewById(R.id.tv_confirmCode);
        ll_bindAlready = (LinearLayout) findViewById(R.id.ll_bindAlready);
        tv_bindAlreadyPhone = (TextView) findViewById(R.id.tv_bindAlreadyPhone);
        tv_changePhone = (TextView) findViewById(R.id.tv_changePhone);
        ll_bindSuccess = (LinearLayout) findViewById(R.id.ll_bindSuccess);
        //如果当前手机号已经绑定成功，显示提示界面，否则显示绑定界面
        userPhone = UserUtils.getUserPhone();
        // Null, empty and "0" all count as no bound phone, so a stored "0" shows the bind form
        // rather than the bound panel.
        if (userPhone != null && !"".equals(userPhone) && !"0".equals(userPhone)) {
            ll_bindAlready.setVisibility(View.VISIBLE);
            tv_bindAlreadyPhone.setText(userPhone);
        } else {
            rl_bindPhone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //获取验证码
        tv_confirmPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here; any non-empty text is accepted as the number.
                if (et_phone.getText() != null && et_phone.getText().length() > 0) {
                    userPhone = et_phone.getText().toString();
                    // The button is disabled before the request to block repeat taps. It is
                    // enabled again by the countdown's onFinish or by any failed outcome in
                    // getCode.
                    tv_confirmPhone.setClickable(false);
                    tv_confirmPhone.setTextColor(Color.GRAY);
                    tv_confirmPhone.setBackgroundResource(R.drawable.bg_btn_4pxradius_white);
                    //获取验证码的接口
                    getCode();
                } else {
                    ToastUtils.show("手机号不能为空");
                }

            }
        });

        //确定绑定
        tv_confirmCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //绑定手机号接口
                showLoadingDialog();
                bindPhoneNo();

            }
        });
        //修改绑定的手机号
        tv_changePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only swaps the panels; userPhone keeps the old number until a new code is
                // requested.
                ll_bindAlready.setVisibility(View.GONE);
                rl_bindPhone.setVisibility(View.VISIBLE);
            }
        });
    }

    //绑定手机号接口
    private void bindPhoneNo() {
        HashMap<String, Object> postMap = new HashMap<>();
        // Appending "" turns the Editable into a String, so an empty field is sent as an empty
        // code.
        postMap.put("verification_code", et_code.getText() + "");
        postMap.put("user_phone", userPhone);
        // The fixed value 2 is sent as os with every bind request.
        postMap.put("os", 2);

        HttpRepository.getInstance().bindPhone(postMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show("网络异常");
                        closeLoadingDialog();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The dialog is closed before the body is examined, whatever the HTTP status turns
                // out to be.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingDialog();
                    }
                });
                // Binding succeeds only when the HTTP status equals HTTP_SUCCESS and the parsed
                // ret_code is "200". A successful status carrying any other ret_code shows the
                // server's ret_msg instead.
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    // Reading the body with string() consumes and closes it, which is why only the
                    // non-success branch calls response.close().
                    final BaseHttpRequestModel baseHttpRequestModel = GsonUtil.getInstance().gsonParse(response.body().string(), BaseHttpRequestModel.class);
                    if (baseHttpRequestModel != null && "200".equals(baseHttpRequestModel.getRet_code())) {
                        //手机号绑定成功，修改本地缓存中的绑定手机号，修改界面，显示绑定成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The saved user record is rewritten with the number that was
                                // sent, and then the form is replaced by the success panel.
                                UserBean userBean = DBRepository.getInstance().queryUser();
                                userBean.setPhone_num(userPhone);
                                DBRepository.getInstance().saveUser(userBean);
                                rl_bindPhone.setVisibility(View.GONE);
                                ll_bindSuccess.setVisibility(View.VISIBLE);

                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the body could not be parsed, a generic server-error message
                                // is shown instead.
                                ToastUtils.show(baseHttpRequestModel != null ? baseHttpRequestModel.getRet_msg() : "服务器异常");
                            }
                        });
                    }

                } else {
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("服务器异常");
                        }
                    });
                }
            }
        });
    }

    private void startTimer() {
        // Runs 60 000 ms in 1 000 ms steps. onTick shows the whole seconds left, so 42 500 ms
        // remaining shows as "42s" because of integer division.
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long l) {
                tv_confirmPhone.setText(l / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Undoes the grey, unclickable style applied when the code was requested, so a new
                // code can be asked for.
                tv_confirmPhone.setClickable(true);
                tv_confirmPhone.setTextColor(Color.WHITE);
                tv_confirmPhone.setText(getResources().getString(R.string.btn_getcode));
                tv_confirmPhone.setBackgroundResource(R.drawable.bg_btn_4pxradius);
            }
        };
        timer.start();
    }

    @Override
    protected void initData() {

    }

    //获取验证码
    public void getCode() {
        // The request carries only userPhone, the value captured when the button was tapped.
        HashMap<Object, Object> postMap = new HashMap<>();
        postMap.put("user_phone", userPhone);
        HttpRepository.getInstance().getCode(postMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure shows no message; it only restores the button on the main
                // thread through a main-looper Handler.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        tv_confirmPhone.setClickable(true);
                        tv_confirmPhone.setTextColor(Color.WHITE);
                        tv_confirmPhone.setText(getResources().getString(R.string.btn_getcode));
                        tv_confirmPhone.setBackgroundResource(R.drawable.bg_btn_4pxradius);

                    }
                });


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    BaseHttpRequestModel baseHttpRequestModel = GsonUtil.getInstance().gsonParse(response.body().string(), BaseHttpRequestModel.class);
                    if (baseHttpRequestModel != null && "200".equals(baseHttpRequestModel.getRet_code())) {
                        // The countdown starts only once the server confirms the code was sent, so
                        // a rejected request leaves the button usable at once.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("验证码已发送");
                                startTimer();
                            }
                        });

                    } else {
                        // A rejection from the server restores the button without showing the
                        // server's message.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                tv_confirmPhone.setClickable(true);
                                tv_confirmPhone.setTextColor(Color.WHITE);
                                tv_confirmPhone.setText(getResources().getString(R.string.btn_getcode));
                                tv_confirmPhone.setBackgroundResource(R.drawable.bg_btn_4pxradius);
                            }
                        });
                    }
                } else {
                    // For a non-success status the unread body is closed before the button is
                    // reset.
                    response.close();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            tv_confirmPhone.setClickable(true);
                            tv_confirmPhone.setTextColor(Color.WHITE);
                            tv_confirmPhone.setText(getResources().getString(R.string.btn_getcode));
                            tv_confirmPhone.setBackgroundResource(R.drawable.bg_btn_4pxradius);

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below so Umeng can measure the time spent on this page.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Cancelling the countdown stops onTick and onFinish from touching the views of a
        // destroyed activity. The timer is still null here if no code was ever sent.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
