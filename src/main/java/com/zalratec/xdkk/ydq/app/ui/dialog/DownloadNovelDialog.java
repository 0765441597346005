/*
 * Shows a bottom sheet for downloading a whole novel, with its chapter count, price and the user's
 * coin balance. When data setup runs, it posts the novel id to the price-info endpoint. If the
 * reply carries an HTTP success status and ret_code "200", it stores price, balance and chapter
 * total in fields and posts a main-thread update of the three labels. The buy button reads those
 * same fields: until the reply has arrived it only shows a toast. Afterwards it either opens the
 * recharge web page or asks BookUtil to buy and download the novel, then closes the sheet.
 */
package com.zalratec.xdkk.ydq.app.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.NovelPriceInfoModel;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BookUtil;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BuyNovelCallBack;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadNovelDialog extends BaseDialog {

    private ImageView iv_back;
    private TextView tv_buy;
    private TextView tv_chapterCount;
    private TextView tv_price;
    private TextView tv_userCoin;
    /**
     * price, userCoin and chapter_total stay 0 until a successful price reply fills them;
     * priceInfoSuccess keeps the button from acting on those defaults.
     */
    private int price;
    private int userCoin;
    private int chapter_total;
    private String novel_id;
    private boolean priceInfoSuccess = false;

    private NovelPriceInfoModel.DataBean novelPriceInfoModelData;
    private BuyNovelCallBack buyNovelCallBack;


    /**
     * novel_id is sent both in the price request and in the download call, and buyNovelCallBack is
     * handed to BookUtil when the download starts.
     */
    public DownloadNovelDialog(Context context, NovelPriceInfoModel.DataBean novelPriceInfoModelData, String novel_id, BuyNovelCallBack buyNovelCallBack) {
        super(context, R.style.MyDialog);
        this.novelPriceInfoModelData = novelPriceInfoModelData;
        this.novel_id = novel_id;
        this.buyNovelCallBack = buyNovelCallBack;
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
        return R.layout.dialog_buy_novel;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_chapterCount = findViewById(R.id.tv_chapterCount);
        tv_price = findViewById(R.id.tv_price);
        tv_userCoin = findViewById(R.id.tv_userCoin);
        tv_buy = findViewById(R.id.tv_buy);
        // The layout is shared with the buy flow, so the button label is set to the download text
        // here; a price above the balance later replaces it with the recharge prompt.
        tv_buy.setText("下载");
    }

    @Override
    protected void initData() {
        loadNovelPriceInfo();
    }

    /**
     * The request is enqueued, so this returns at once and the reply arrives on an OkHttp worker
     * thread. On failure nothing is assigned, priceInfoSuccess stays false, and every later button
     * press only shows the loading toast.
     */
    private void loadNovelPriceInfo() {
        HashMap<String, Object> postJson = new HashMap<>();
        postJson.put("novel_id", novel_id);

        HttpRepository.getInstance()
                .loadNovelPriceInfo(postJson)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only an HTTP success code is parsed; any other response is closed here
                        // and the flag stays false.
                        if (response.code() == HttpConstants.HTTP_SUCCESS) {
                            NovelPriceInfoModel novelPriceInfoModel = GsonUtil.getInstance().gsonParse(response.body().string(), NovelPriceInfoModel.class);
                            if (novelPriceInfoModel != null) {
                                // ret_code is compared as a string; a null model or any other code
                                // leaves the flag false and the labels unchanged.
                                if ("200".equals(novelPriceInfoModel.getRet_code())) {
                                    NovelPriceInfoModel.DataBean novelPriceInfoModelData = novelPriceInfoModel.getData();
                                    // All three values are assigned before priceInfoSuccess is set
                                    // to true.
                                    price = novelPriceInfoModelData.getReality_coin();
                                    userCoin = novelPriceInfoModelData.getUser_coin();
                                    chapter_total = novelPriceInfoModelData.getChapter_total();
                                    //购买信息获取成功
                                    priceInfoSuccess = true;

                                    // The callback is not on the UI thread, so the TextViews are
                                    // updated through a Runnable posted to the main looper.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_chapterCount.setText("" + novelPriceInfoModelData.getChapter_total());
                                            tv_price.setText("" + price);
                                            tv_userCoin.setText("" + userCoin);


                                            // With price 120 and userCoin 100 the label becomes
                                            // the recharge prompt. The click handler repeats the
                                            // same comparison, so label and action agree. With 100
                                            // and 100 the download label stays, because the test
                                            // is strictly greater.
                                            if (price > userCoin) {
                                                tv_buy.setText("余额不足，去充值");
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            response.close();
                        }
                    }
                });
    }

    /**
     * Writes straight to the views, so it needs initView to have run first. A later price reply
     * overwrites these labels.
     */
    public void setData(String chapterName, String chapterPrice, String userCoin) {
        tv_chapterCount.setText(chapterName);
        tv_price.setText(chapterPrice);
        tv_userCoin.setText(userCoin);
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the flag first, so a press before the reply neither charges nor opens the
                // recharge page.
                if (priceInfoSuccess) {
                    if (price > userCoin) {
                        //去充值
                        WebActivity.startWebActivity(getContext(), HttpConstants.H5_RECHARGE, "充值");
                    } else {
                        //下载书
                        BookUtil.getInstance().buyNovelAndDownload(novel_id, 1, chapter_total, buyNovelCallBack);
                    }


                    // Dismisses after either branch, whether the user goes to recharge or starts
                    // the download.
                    dismiss();
                } else {
                    ToastUtils.show("价格信息获取中");
                }


            }
        });
    }
}
