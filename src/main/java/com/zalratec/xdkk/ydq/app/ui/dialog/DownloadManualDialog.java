/*
 * Bottom dialog that lets the user type how many chapters to buy from a fixed start chapter, then
 * buys them or sends the user to recharge. Each edit of the count field is capped at chapter_total
 * and, if non-empty, triggers loadManualBuyInfo, whose response fills the price views and stores
 * the chapter counts and button label that the download click later uses. Nothing is fetched until
 * the user types. The back arrow returns to DownloadCustomDialog with the arguments this dialog
 * was given, while the exit icon only closes it.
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
import com.zalratec.xdkk.ydq.app.model.ManualBuyInfoModel;
import com.zalratec.xdkk.ydq.app.model.NovelPriceInfoModel;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BookUtil;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BuyChaptersCallBack;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadManualDialog extends BaseDialog {

    private ImageView iv_back, iv_exit;
    private TextView tv_buy_discount, tv_chapter_gratis_num, tv_chapter_pay_num;
    private TextView tv_beans_coin, tv_present_price, tv_should_beans_coin, tv_manual_down, tv_manual_back;
    private TextView tv_surplus_count;
    private EditText et_chapter_num;

    /**
     * chapter_total is both the shown remaining count and the upper bound of the typed value;
     * current_chapter is never changed here, so every price request and purchase starts from the
     * chapter the caller passed.
     */
    private int chapter_total,//总章节
            current_chapter = 0;//当前章节
    /**
     * Counts passed to buyManyChaptersAndDownload; they hold these defaults until a price response
     * arrives, then take chapter_pay_num and reality_chapter from it.
     */
    private int chapter_after_num = 20;
    private int reality_chapter = 0;

    private String novel_id;
    /**
     * Kept only to reopen DownloadCustomDialog from the back arrow.
     */
    private int start_chapter_num;
    private BuyChaptersCallBack buyChaptersCallBack;
    private NovelPriceInfoModel.DataBean novelPriceInfoModelData;

    public DownloadManualDialog(Context context, NovelPriceInfoModel.DataBean novelPriceInfoModelData, String novel_id, int chapter_total, int current_chapter, BuyChaptersCallBack buyChaptersCallBack) {
        super(context, R.style.MyDialog);
        this.novelPriceInfoModelData = novelPriceInfoModelData;
        this.novel_id = novel_id;
        this.chapter_total = chapter_total;
        this.start_chapter_num = current_chapter;
        this.current_chapter = current_chapter;
        this.buyChaptersCallBack = buyChaptersCallBack;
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
        tv_should_beans_coin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
        tv_manual_down = findViewById(R.id.tv_manual_down);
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
            public void onClick(View v) {
                dismiss();
                DownloadCustomDialog downloadCustomDialog = new DownloadCustomDialog(getContext(), novelPriceInfoModelData, novel_id, chapter_total, start_chapter_num, buyChaptersCallBack);
                downloadCustomDialog.show();
            }
        });

        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Branches on the label changeBtnState last wrote: "下载" buys using the counts from the
        // latest price response, and any other label opens the recharge page; the dialog closes
        // either way.
        tv_manual_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("下载".equals(tv_manual_down.getText().toString())) {
                    BookUtil.getInstance().buyManyChaptersAndDownload(novel_id, current_chapter, chapter_after_num, reality_chapter, buyChaptersCallBack);
                } else {
                    WebActivity.startWebActivity(getContext(), HttpConstants.H5_RECHARGE, "充值");
                }
                dismiss();
            }
        });

        et_chapter_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the typed count: with chapter_total 50, typing 80 replaces the text with
                // "50"; that setText fires this watcher again, where 50 > 50 is false, so the
                // replacement stops after one round.
                if (et_chapter_num.getText() != null && !"".equals(et_chapter_num.getText().toString())) {
                    if (Float.valueOf(et_chapter_num.getText().toString()) > Float.valueOf(chapter_total)) {
                        et_chapter_num.setText(String.valueOf(chapter_total));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty count is priced by the server; an empty one clears the price views
                // and hides the discount label instead of sending a request.
                if (!TextUtils.isEmpty(et_chapter_num.getText().toString())) {
                    // 加载计费信息
                    loadManualBuyInfo();
                } else {
                    et_chapter_num.setHint("0");
                    tv_buy_discount.setVisibility(View.GONE);
                    tv_chapter_pay_num.setText("");
                    tv_should_beans_coin.setText("");
                    tv_present_price.setText("");
                }
                // Puts the cursor back at the end, since a replacement such as the cap above would
                // otherwise leave it at the start.
                et_chapter_num.setSelection(et_chapter_num.getText().length());
            }
        });

    }

    private void changeBtnState(int userCoin, int totalCoin) {
        if (userCoin >= totalCoin) {
            tv_manual_down.setText("下载");
        } else {
            tv_manual_down.setText("余额不足，去充值");
        }
    }

    /**
     * Sends novel_id, the fixed start chapter and the raw typed text as the count. A network
     * failure, a non-success HTTP code or a ret_code other than "200" changes nothing on screen,
     * so the previous prices and button label stay.
     */
    private void loadManualBuyInfo() {
        HashMap<Object, Object> postMap = new HashMap<>();
        postMap.put("novel_id", novel_id);
        postMap.put("start_chapter_num", current_chapter);
        postMap.put("chapter_after_num", et_chapter_num.getText().toString());
        HttpRepository.getInstance().loadManualBuyInfo(postMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    // Declared final so the main-thread runnable below can read it; OkHttp
                    // delivers this callback off the main thread, hence the post.
                    final ManualBuyInfoModel manualBuyInfoModel = GsonUtil.getInstance().gsonParse(response.body().string(), ManualBuyInfoModel.class);
                    if (manualBuyInfoModel != null && "200".equals(manualBuyInfoModel.getRet_code())) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // A discount of 100 or 0 counts as no discount and hides the
                                // label; otherwise the value is shown divided by 10 with one
                                // decimal, so 85 reads as 8.5折.
                                if (100 == manualBuyInfoModel.getData().getBuy_discount() || 0 == manualBuyInfoModel.getData().getBuy_discount()) {
                                    tv_buy_discount.setVisibility(View.GONE);
                                } else {
                                    tv_buy_discount.setText(String.format("购买另享%.1f折优惠", (double) manualBuyInfoModel.getData().getBuy_discount() / 10));
                                    tv_buy_discount.setVisibility(View.VISIBLE);
                                }

                                tv_chapter_pay_num.setText(manualBuyInfoModel.getData().getChapter_pay_num() + "");
                                tv_beans_coin.setText(manualBuyInfoModel.getData().getUser_coin() + "");
                                tv_should_beans_coin.setText(manualBuyInfoModel.getData().getChapter_pay_total() + "");
                                tv_present_price.setText(manualBuyInfoModel.getData().getReality_coin() + "");
                                // Stored for the download click, while the button label comes from
                                // comparing the discounted reality_coin with the balance.
                                chapter_after_num = manualBuyInfoModel.getData().getChapter_pay_num();
                                reality_chapter = manualBuyInfoModel.getData().getReality_chapter();
                                changeBtnState(manualBuyInfoModel.getData().getUser_coin(), manualBuyInfoModel.getData().getReality_coin());
                            }
                        });
                    }
                } else {
                    // Non-success responses are closed here; the success branch consumes the body
                    // through string().
                    response.close();
                }
            }
        });

    }
}
