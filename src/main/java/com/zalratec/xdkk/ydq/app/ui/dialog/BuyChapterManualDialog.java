/*
 * Lets the user type how many chapters after the current one to buy, fetches a server quote on
 * every edit, and then either buys them or sends the user to recharge. Typing in et_chapter_num
 * calls loadManualBuyInfo, whose main-thread update fills the price fields, stores
 * chapter_after_num and reality_chapter, and relabels the buy button through changeBtnState. The
 * button's label is the state the click handler reads: "立即购买" calls buyManyChapters, which reports
 * through BuyChaptersCallBack, and any other label posts a sticky BackAutoBuyEvent and opens the
 * recharge page. The back arrow swaps this dialog for BuyChapterCustomDialog.
 */
package com.zalratec.xdkk.ydq.app.ui.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.BaseHttpRequestModel;
import com.zalratec.xdkk.ydq.app.model.CustomChapterInfo;
import com.zalratec.xdkk.ydq.app.model.ManualBuyInfoModel;
import com.zalratec.xdkk.ydq.app.model.event.BackAutoBuyEvent;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BuyChaptersCallBack;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 手动购买多章节
 */
public class BuyChapterManualDialog extends BaseDialog {

    private ImageView iv_back, iv_exit;//返回按钮，关闭按钮

    private TextView tv_buy_discount;
    private TextView tv_chapter_gratis_num;//赠送章节的数量
    private TextView tv_chapter_pay_num;//需支付章节的数量

    private TextView tv_beans_coin;//余额

    private TextView tv_present_price;//当前价格

    private TextView tv_should_beans_coin;//应支付的豆子

    private TextView tv_manual_down;//购买按钮
    private TextView tv_surplus_count;
    private TextView tv_manual_back;

    //当前的章节数
    private int current_chapter = 0;
    //传递给服务器的章节之后的章节数
    private int chapter_after_num = 20;
    //实际收取的章节数
    private int reality_chapter = 0;

    /**
     * Used only to rebuild BuyChapterCustomDialog when the back arrow is tapped.
     */
    private CustomChapterInfo customChapterInfo;
    private BuyChaptersCallBack buyChaptersCallBack;
    private String novel_id;
    /**
     * Upper bound for the typed chapter count, also shown in the remaining-chapters label.
     */
    private int chapter_total;
    private EditText et_chapter_num;

    /**
     * Only stores the arguments; the listeners set up later read these fields.
     */
    public BuyChapterManualDialog(Context context, CustomChapterInfo customChapterInfo, BuyChaptersCallBack buyChaptersCallBack, String novel_id, int current_chapter, int chapter_total) {
        super(context, R.style.MyDialog);
        this.customChapterInfo = customChapterInfo;
        this.buyChaptersCallBack = buyChaptersCallBack;
        this.novel_id = novel_id;
        this.current_chapter = current_chapter;
        this.chapter_total = chapter_total;
    }

    @Override
    protected boolean canCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getContentId() {
        return R.layout.dialog_download_manual;
    }

    @Override
    protected void initView() {

        iv_back = findViewById(R.id.iv_back);
        iv_exit = findViewById(R.id.iv_exit);

        tv_buy_discount = findViewById(R.id.tv_buy_discount);
        tv_chapter_gratis_num = findViewById(R.id.tv_chapter_gratis_num);
        tv_chapter_pay_num = findViewById(R.id.tv_chapter_pay_num);

        tv_beans_coin = findViewById(R.id.tv_beans_coin);
        tv_present_price = findViewById(R.id.tv_present_price);

        tv_should_beans_coin = findViewById(R.id.tv_should_beans_coin);
        // setFlags replaces every paint flag, so anti-aliasing is OR-ed back in beside
        // strike-through. This view shows the undiscounted total, and tv_present_price shows the
        // amount actually charged.
        tv_should_beans_coin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        tv_manual_down = findViewById(R.id.tv_manual_down);
        // The click handler compares against this exact text. Before any quote arrives, a tap buys
        // with the field defaults, chapter_after_num 20 and reality_chapter 0.
        tv_manual_down.setText("立即购买");

        tv_surplus_count = findViewById(R.id.tv_surplus_count);
        tv_surplus_count.setText("剩余章节数：" + chapter_total + "章");

        et_chapter_num = findViewById(R.id.et_chapter_num);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The custom dialog is built without chapter_total, then this one is dismissed so
                // only one sheet stays open.
                BuyChapterCustomDialog buyChapterCustomDialog = new BuyChapterCustomDialog(getContext(), customChapterInfo, buyChaptersCallBack, novel_id, current_chapter);
                buyChapterCustomDialog.show();
                dismiss();
            }
        });

        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tv_manual_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any label other than "立即购买", which in practice is "充值并购买" from changeBtnState,
                // takes the recharge branch.
                String tv_beans_coin_downString = tv_manual_down.getText().toString();
                if ("立即购买".equals(tv_beans_coin_downString)) {
                    // Passes the values stored by the most recent successful quote, not the raw
                    // text in the input box.
                    buyManyChapters(novel_id, current_chapter, chapter_after_num, reality_chapter);
                } else {
                    // The event describes a pending multi-chapter purchase (singleChapter false,
                    // setSetAutoBuy false). It is posted sticky, so a subscriber that registers
                    // later, after recharging, still receives the most recent one.
                    BackAutoBuyEvent backAutoBuyEvent = new BackAutoBuyEvent();
                    backAutoBuyEvent.setNeedAutoBuy(true);
                    backAutoBuyEvent.setLong(true);
                    backAutoBuyEvent.setBuy(true);
                    backAutoBuyEvent.setSingleChapter(false);
                    backAutoBuyEvent.setSetAutoBuy(false);
                    backAutoBuyEvent.setCurrent_chapter(current_chapter);
                    backAutoBuyEvent.setChapter_after_num(chapter_after_num);
                    backAutoBuyEvent.setReality_chapter(reality_chapter);
                    EventBus.getDefault().postSticky(backAutoBuyEvent);
                    //跳转充值页面
                    WebActivity.startWebActivity(getContext(), HttpConstants.H5_RECHARGE, "充值");
                }
                // Runs on both branches, so the dialog closes whether it buys or goes to recharge.
                dismiss();
            }
        });

        //监听当前输入的文字长度
        et_chapter_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //限制输入框输入文字的最大值
                if (et_chapter_num.getText() != null && !"".equals(et_chapter_num.getText().toString()) && Float.valueOf(et_chapter_num.getText().toString()) > Float.valueOf(chapter_total)) {
                    et_chapter_num.setText(String.valueOf(chapter_total));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(et_chapter_num.getText().toString())) {
                    // Each non-empty edit, including the clamp's own setText, sends a separate
                    // quote request.
                    loadManualBuyInfo();
                } else {
                    // An empty box clears the shown quote. The stored chapter_after_num,
                    // reality_chapter and the button label keep their values from the last quote.
                    et_chapter_num.setHint("0");
                    tv_buy_discount.setVisibility(View.GONE);
                    tv_chapter_pay_num.setText("");
                    tv_should_beans_coin.setText("");
                    tv_present_price.setText("");
                }

                // Keeps the cursor at the end of the text, including after the clamp has replaced
                // it.
                et_chapter_num.setSelection(et_chapter_num.getText().length());
            }
        });
    }

    /**
     * 设置按钮显示
     *
     * @param user_coin
     * @param reality_coin
     */
    private void changeBtnState(int user_coin, int reality_coin) {
        // A balance equal to the price counts as enough. For example, a balance of 100 against a
        // price of 100 shows "立即购买", and 99 shows "充值并购买".
        if (user_coin >= reality_coin) {
            tv_manual_down.setText("立即购买");
        } else {
            tv_manual_down.setText("充值并购买");
        }
    }

    /**
     * 加载数据
     */
    private void loadManualBuyInfo() {
        // start_chapter_num carries current_chapter, and chapter_after_num is sent as the raw
        // input string.
        HashMap<Object, Object> postMap = new HashMap<>();
        postMap.put("novel_id", novel_id);
        postMap.put("start_chapter_num", current_chapter);
        postMap.put("chapter_after_num", et_chapter_num.getText().toString());
        // OkHttp runs enqueue callbacks on a background thread, which is why the view updates
        // below are posted to the main looper.
        HttpRepository.getInstance().loadManualBuyInfo(postMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On the success path, body().string() reads and closes the body. The other path
                // closes the response explicitly.
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    final ManualBuyInfoModel manualBuyInfoModel = GsonUtil.getInstance().gsonParse(response.body().string(), ManualBuyInfoModel.class);
                    if (manualBuyInfoModel == null) return;
                    // ret_code is the result code inside the JSON body, separate from the HTTP
                    // status checked above.
                    if ("200".equals(manualBuyInfoModel.getRet_code())) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                //设置折扣
                                int buy_discount = manualBuyInfoModel.getData().getBuy_discount();
                                // 100 and 0 both mean no discount. Any other value is divided by
                                // 10 for display, so 85 becomes "购买另享8.5折优惠".
                                if (buy_discount == 100 || buy_discount == 0) {
                                    tv_buy_discount.setVisibility(View.GONE);
                                } else {
                                    tv_buy_discount.setText(String.format("购买另享%.1f折优惠", manualBuyInfoModel.getData().getBuy_discount() / 10.0));
                                    tv_buy_discount.setVisibility(View.VISIBLE);
                                }

                                //设置收取章节的数目
                                tv_chapter_pay_num.setText(manualBuyInfoModel.getData().getChapter_pay_num() + "");

                                //设置当前的余额
                                tv_beans_coin.setText(manualBuyInfoModel.getData().getUser_coin() + "");

                                //设置需要支付的余额
                                tv_should_beans_coin.setText(manualBuyInfoModel.getData().getChapter_pay_total() + "");

                                //设置最真实的支付数目
                                tv_present_price.setText(manualBuyInfoModel.getData().getReality_coin() + "");

                                // chapter_after_num is overwritten with the server's chargeable
                                // count, not the typed number. This value and reality_chapter feed
                                // both the purchase request and the recharge event.
                                chapter_after_num = manualBuyInfoModel.getData().getChapter_pay_num();
                                reality_chapter = manualBuyInfoModel.getData().getReality_chapter();
                                //如果数目不足改变按钮
                                changeBtnState(manualBuyInfoModel.getData().getUser_coin(), manualBuyInfoModel.getData().getReality_coin());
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
     * 购买章节
     *
     * @param novel_id
     * @param current_chapter
     * @param chapter_after_num
     * @param reality_chapter
     */
    private void buyManyChapters(String novel_id, int current_chapter, int chapter_after_num, int reality_chapter) {
        // Only novel_id, current_chapter and chapter_after_num are sent. reality_chapter is only
        // handed back through the callback. These parameters hide the fields of the same names,
        // and the anonymous callbacks capture them.
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("novel_id", novel_id);
        dataMap.put("current_chapter", current_chapter);
        dataMap.put("chapter_after_num", chapter_after_num);
        HttpRepository.getInstance().buyManyChapters(dataMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports false for both flags. It is posted to the main thread
                // like the success call.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        buyChaptersCallBack.buyResultCallBack(false, false, current_chapter, reality_chapter);
                    }
                });
            }

            // An HTTP success carrying ret_code "200" calls back true, a network failure false.
            // Every other outcome produces no callback.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    BaseHttpRequestModel baseHttpRequestModel = GsonUtil.getInstance().gsonParse(response.body().string(), BaseHttpRequestModel.class);
                    if (baseHttpRequestModel == null) return;
                    if ("200".equals(baseHttpRequestModel.getRet_code())) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                buyChaptersCallBack.buyResultCallBack(true, false, current_chapter, reality_chapter);
                            }
                        });
                    }
                } else {
                    response.close();
                }
            }
        });
    }
}
