/*
 * A dialog anchored at the bottom of the screen that offers to buy a whole novel. When data is
 * initialised, it requests the novel's price info on an OkHttp background thread. It stores the
 * price and the user's coins, sets priceInfoSuccess, and posts the label updates to the main
 * thread. Until that flag is set, the buy button only shows a toast. After that, the button either
 * posts a sticky recharge event and opens the recharge web page when the price exceeds the coins,
 * or sends the purchase request and reports the result through the callback. The dialog dismisses
 * itself right away in both cases, so the callback can fire after it has closed.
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
import com.zalratec.xdkk.ydq.app.model.BaseHttpRequestModel;
import com.zalratec.xdkk.ydq.app.model.NovelPriceInfoModel;
import com.zalratec.xdkk.ydq.app.model.event.BackAutoBuyEvent;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BuyNovelCallBack;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class BuyNovelDialog extends BaseDialog {


    //返回
    private ImageView iv_back;
    //章节数量
    private TextView tv_chapterCount;
    //价格
    private TextView tv_price;
    //用户金币
    private TextView tv_userCoin;
    //开始购买或充值并购买
    private TextView tv_buy;

    /**
     * Written on the OkHttp callback thread and read later by the buy click listener. Both stay 0
     * until a price request succeeds.
     */
    private int price;
    private int userCoin;
    //小说id
    private String novel_id;

    private BuyNovelCallBack buyNovelCallBack;

    /**
     * Gates the buy button. It is set only after an HTTP success response whose ret_code is "200".
     * This class requests the price only from initData, so a failed or rejected request leaves the
     * button showing the toast.
     */
    private boolean priceInfoSuccess = false;


    /**
     * novel_id is the only parameter sent in both requests. buyNovelCallBack gets true only for a
     * purchase response with HTTP success and ret_code "200".
     */
    public BuyNovelDialog(Context context, BuyNovelCallBack buyNovelCallBack, String novel_id) {
        super(context, R.style.MyDialog);
        this.buyNovelCallBack = buyNovelCallBack;
        this.novel_id = novel_id;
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
        //返回
        iv_back = findViewById(R.id.iv_back);
        //章节数量
        tv_chapterCount = findViewById(R.id.tv_chapterCount);
        //价格
        tv_price = findViewById(R.id.tv_price);
        //用户金币
        tv_userCoin = findViewById(R.id.tv_userCoin);
        //开始购买或充值并购买
        tv_buy = findViewById(R.id.tv_buy);
    }

    @Override
    protected void initData() {
        loadNovelPriceInfo();
    }


    private void loadNovelPriceInfo() {


        HashMap<String, Object> postJson = new HashMap<>();
        postJson.put("novel_id", novel_id);
        HttpRepository.getInstance().loadNovelPriceInfo(postJson).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A non-success response is closed with no UI change, and onFailure does nothing.
                // In either case the labels keep their layout text and priceInfoSuccess stays
                // false.
                if (response.code() == HttpConstants.HTTP_SUCCESS) {

                    NovelPriceInfoModel novelPriceInfoModel = GsonUtil.getInstance().gsonParse(response.body().string(), NovelPriceInfoModel.class);
                    if (novelPriceInfoModel != null && "200".equals(novelPriceInfoModel.getRet_code())) {

                        NovelPriceInfoModel.DataBean novelPriceInfoModelData = novelPriceInfoModel.getData();


                        // Kept in fields because the click listener compares them later. For
                        // example, price 50 and userCoin 30 send the user to recharge instead of
                        // buying.
                        price = novelPriceInfoModelData.getReality_coin();
                        userCoin = novelPriceInfoModelData.getUser_coin();
                        priceInfoSuccess = true;


                        // OkHttp runs this callback off the main thread, so the view updates are
                        // posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                tv_chapterCount.setText(novelPriceInfoModelData.getChapter_total() + "");

                                tv_price.setText(price + "");

                                tv_userCoin.setText(userCoin + "");

                                // The label changes only when coins are short; otherwise the
                                // layout's own text stays. The click listener repeats this
                                // comparison on the stored fields and does not read the label.
                                if (price > userCoin) {
                                    tv_buy.setText("充值并购买");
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
     * 购买小说
     */
    private void buyNovel() {

        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("novel_id", novel_id);

        HttpRepository.getInstance().buyNovel(dataMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports false. Like every other result here, it arrives on
                // OkHttp's thread, not the main thread.
                buyNovelCallBack.callBack(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any non-success HTTP code, a body that parses to null, or a ret_code other than
                // "200" reports false.
                if (response.code() == HttpConstants.HTTP_SUCCESS) {

                    BaseHttpRequestModel baseHttpRequestModel = GsonUtil.getInstance().gsonParse(response.body().string(), BaseHttpRequestModel.class);
                    if (baseHttpRequestModel != null && "200".equals(baseHttpRequestModel.getRet_code())) {
                        buyNovelCallBack.callBack(true);
                    } else {
                        buyNovelCallBack.callBack(false);
                    }
                } else {
                    response.close();
                    buyNovelCallBack.callBack(false);
                }
            }
        });
    }


    /**
     * Overwrites the three labels only. price and userCoin are untouched, so the buy button still
     * follows the fetched values. The views are looked up in initView, so calling this before that
     * runs hits null fields.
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


                if (priceInfoSuccess) {

                    if (price > userCoin) {
                        // postSticky keeps this event for subscribers that register later, for
                        // example after returning from the recharge page. It marks a
                        // non-single-chapter buy that needs auto-buy, with all chapter positions
                        // zero.
                        BackAutoBuyEvent backAutoBuyEvent = new BackAutoBuyEvent();
                        backAutoBuyEvent.setNeedAutoBuy(true);
                        backAutoBuyEvent.setLong(false);
                        backAutoBuyEvent.setBuy(true);
                        backAutoBuyEvent.setSingleChapter(false);
                        backAutoBuyEvent.setSetAutoBuy(false);
                        backAutoBuyEvent.setCurrent_chapter(0);
                        backAutoBuyEvent.setChapter_after_num(0);
                        backAutoBuyEvent.setReality_chapter(0);

                        EventBus.getDefault().postSticky(backAutoBuyEvent);
                        WebActivity.startWebActivity(getContext(), HttpConstants.H5_RECHARGE, "充值");
                    } else {
                        buyNovel();
                    }
                    // Runs in both branches, before the purchase request has answered.
                    dismiss();
                } else {
                    ToastUtils.show("价格信息获取中");
                }


            }
        });
    }
}
