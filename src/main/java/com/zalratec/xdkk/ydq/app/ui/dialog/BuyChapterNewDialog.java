/*
 * Shows the price of one chapter against the user's balance and buys it, or sends the user to
 * recharge when the balance is short. initData copies the constructor's price data into price and
 * userCoin, sets priceInfoSuccess and posts the labels to the main thread. A buy tap then checks
 * those fields: a short balance posts a sticky BackAutoBuyEvent and opens the recharge page,
 * otherwise buyChapter runs and reports through BuyChapterCallBack. The selected state of
 * iv_selector, toggled by ll_buyNoNotice, is the auto-buy choice passed on by both paths.
 */
package com.zalratec.xdkk.ydq.app.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.BaseHttpRequestModel;
import com.zalratec.xdkk.ydq.app.model.ChapterPriceInfoModel;
import com.zalratec.xdkk.ydq.app.model.event.BackAutoBuyEvent;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BuyChapterCallBack;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 购买新的章节信息
 */
public class BuyChapterNewDialog extends BaseDialog {

    private ImageView iv_back;
    private TextView tv_chapterName;
    private TextView tv_chapterPrice;
    private TextView tv_userCoin;
    private ImageView iv_selector;
    private TextView tv_buy;
    private BuyChapterCallBack buyChapterCallBack;
    private String novel_id;
    /**
     * Kept as a string for the request, and parsed with Integer.valueOf when building the recharge
     * event.
     */
    private String chapter_num;
    private int price;
    private int userCoin;

    /**
     * Gates the buy button; initData sets it to true, and until then a tap only shows a toast.
     */
    private boolean priceInfoSuccess = false;//价格信息是否获取到 默认false

    private ChapterPriceInfoModel.DataBean data;

    private LinearLayout ll_buyNoNotice;

    public BuyChapterNewDialog(Context context, ChapterPriceInfoModel.DataBean data, BuyChapterCallBack buyChapterCallBack, String novel_id, String chapter_num) {
        super(context, R.style.MyDialog);
        this.buyChapterCallBack = buyChapterCallBack;
        this.data = data;
        this.novel_id = novel_id;
        this.chapter_num = chapter_num;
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
        return R.layout.dialog_buy_chapter;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_chapterName = findViewById(R.id.tv_chapterName);
        tv_chapterPrice = findViewById(R.id.tv_chapterPrice);
        tv_userCoin = findViewById(R.id.tv_userCoin);
        iv_selector = findViewById(R.id.iv_selector);
        // Starts selected, so the auto-buy choice is on unless the user clears it.
        iv_selector.setSelected(true);
        tv_buy = findViewById(R.id.tv_buy);
        ll_buyNoNotice = findViewById(R.id.ll_buyNoNotice);
    }

    @Override
    protected void initData() {
        // Copied into fields because the click handler compares these values, not the label text.
        price = data.getChapter_coin();
        userCoin = data.getUser_coin();
        priceInfoSuccess = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                tv_chapterName.setText(data.getChapter_name());
                tv_chapterPrice.setText(price + "");
                tv_userCoin.setText(userCoin + "");
                // Only the short-balance case relabels the button. When the balance equals the
                // price, the layout's own label stays, which matches the click handler's price >
                // userCoin test.
                if (price > userCoin) {
                    tv_buy.setText("充值并购买");
                }
            }
        });
    }

    private void buyChapter() {
        HashMap<String, Object> postData = new HashMap<>();
        postData.put("novel_id", novel_id);
        postData.put("chapter_num", chapter_num);
        HttpRepository.getInstance().buyChapter(postData).enqueue(new Callback() {
            // buyChapter reports by calling BuyChapterCallBack.callBack directly from OkHttp's
            // background callback thread, with nothing posted to the main thread, so
            // implementations of callBack run off the main thread.
            @Override
            public void onFailure(Call call, IOException e) {
                buyChapterCallBack.callBack(false, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    BaseHttpRequestModel baseHttpRequestModel = GsonUtil.getInstance().gsonParse(response.body().string(), BaseHttpRequestModel.class);
                    // Success needs HTTP success, a parsed body and ret_code "200". Only then is
                    // true reported, along with the current auto-buy choice; every other handled
                    // branch reports false, false.
                    if (baseHttpRequestModel != null && "200".equals(baseHttpRequestModel.getRet_code())) {
                        buyChapterCallBack.callBack(true, iv_selector.isSelected());
                    } else {
                        buyChapterCallBack.callBack(false, false);
                    }
                } else {
                    response.close();
                    buyChapterCallBack.callBack(false, false);
                }
            }
        });
    }

    /**
     * Overwrites only the three labels. price and userCoin are not changed, so the buy decision
     * still uses the constructor's data.
     */
    public void setData(String chapterName, String chapterPrice, String userCoin) {
        tv_chapterName.setText(chapterName);
        tv_chapterPrice.setText(chapterPrice);
        tv_userCoin.setText(userCoin);
    }

    @Override
    protected void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (priceInfoSuccess) {
                    if (price > userCoin) {
                        BackAutoBuyEvent backAutoBuyEvent = new BackAutoBuyEvent();
                        backAutoBuyEvent.setNeedAutoBuy(true);
                        backAutoBuyEvent.setLong(true);
                        backAutoBuyEvent.setBuy(true);
                        // Marks a single-chapter purchase of exactly one chapter. setSetAutoBuy
                        // carries the checkbox state through recharge.
                        backAutoBuyEvent.setSingleChapter(true);
                        backAutoBuyEvent.setSetAutoBuy(iv_selector.isSelected());
                        backAutoBuyEvent.setCurrent_chapter(Integer.valueOf(chapter_num));
                        backAutoBuyEvent.setChapter_after_num(1);
                        backAutoBuyEvent.setReality_chapter(1);
                        EventBus.getDefault().postSticky(backAutoBuyEvent);
                        //跳转充值页面
                        WebActivity.startWebActivity(getContext(), HttpConstants.H5_RECHARGE, "充值");
                    } else {
                        buyChapter();
                    }
                    // The dialog closes right after the request is queued, so the result arrives
                    // through the callback after dismissal.
                    dismiss();
                } else {
                    ToastUtils.show("价格信息获取中");
                }

            }
        });

        ll_buyNoNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the selection on each tap of the row.
                if (iv_selector.isSelected()) {
                    iv_selector.setSelected(false);
                } else {
                    iv_selector.setSelected(true);
                }
            }
        });
    }
}
