/*
 * Bottom dialog that offers a novel's chapters for download, as either the free chapters or the
 * whole book, shows the price breakdown for the chosen option and starts the purchase or download.
 * Price data comes from the constructor or, when that is null, from an asynchronous request whose
 * result is posted to the main thread before refreshUI fills the views. FreeChapter and allChapter
 * set the start chapter, the two chapter counts and the price texts, and write a label on the
 * download button. The button's click handler branches on that label to pick a free download, a
 * paid purchase through BookUtil, or the recharge page, while the custom-range option hands over
 * to DownloadCustomDialog.
 */
package com.zalratec.xdkk.ydq.app.ui.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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
import com.zalratec.xdkk.ydq.app.util.bookUtil.BuyChaptersCallBack;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BuyNovelCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadDialog extends BaseDialog {

    private TextView tv_chapter_size_title, tv_all_chapter, tv_no_money_chapter, tv_custom_chapter, tv_no_money_count;
    private TextView tv_cope_with, tv_balance, tv_discount;
    private TextView tv_pay_chapter, tv_pay_chapter_count, tv_actual, tv_down, tv_refresh;
    private ImageView iv_back;
    private Timer timer;
    private TimerTask task;

    /**
     * Null until supplied by the constructor or filled by loadNovelPriceInfo; the download button
     * ignores clicks and FreeChapter and allChapter skip their price work while it is null.
     */
    private NovelPriceInfoModel.DataBean novelPriceInfoModelData;
    /**
     * chapter_total stays 0 until refreshUI runs, which keeps the custom-range option inactive
     * before price data exists; current_chapter is reset to 0 by both options.
     */
    private int chapter_total = 0, //总章节
            current_chapter = 0;//当前章节
    /**
     * Chapter count passed to buyManyChaptersAndDownload; set to the free count or the total by
     * the selected option.
     */
    private int chapter_after_num = 0;
    private int chapter_free_num = 0;
    /**
     * Passed as the last argument to every BookUtil call and to the purchase callback; equals
     * chapter_free_num or chapter_total depending on the selected option.
     */
    private int reality_chapter = 0;

    private String novel_id;
    private BuyChaptersCallBack buyChaptersCallBack;
    /**
     * Start chapter handed to DownloadCustomDialog; -1 means the caller gave none, and
     * current_chapter is used instead.
     */
    private int start_chapter_num = -1;

    public DownloadDialog(Context context, NovelPriceInfoModel.DataBean novelPriceInfoModelData, String novel_id, int current_chapter, BuyChaptersCallBack buyChaptersCallBack) {
        super(context, R.style.MyDialog);
        this.novelPriceInfoModelData = novelPriceInfoModelData;
        this.novel_id = novel_id;
        this.start_chapter_num = current_chapter;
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
        return R.layout.dialog_download;
    }

    @Override
    protected void initView() {
        tv_chapter_size_title = findViewById(R.id.tv_chapter_size_title);
        tv_all_chapter = findViewById(R.id.tv_all_chapter);
        tv_no_money_chapter = findViewById(R.id.tv_no_money_chapter);
        tv_custom_chapter = findViewById(R.id.tv_custom_chapter);
        tv_no_money_count = findViewById(R.id.tv_no_money_count);
        tv_cope_with = findViewById(R.id.tv_cope_with);
        //中划线
        tv_cope_with.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_balance = findViewById(R.id.tv_balance);
        tv_discount = findViewById(R.id.tv_discount);
        tv_pay_chapter = findViewById(R.id.tv_pay_chapter);
        tv_pay_chapter_count = findViewById(R.id.tv_pay_chapter_count);
        tv_actual = findViewById(R.id.tv_actual);
        tv_down = findViewById(R.id.tv_down);
        tv_refresh = findViewById(R.id.tv_refresh);
        iv_back = findViewById(R.id.iv_back);


    }

    /**
     * The free option is marked first so the dialog has a selection while the request is in
     * flight; once price data is available refreshUI moves the selection to the all-chapters
     * option.
     */
    @Override
    protected void initData() {

        // 设置默认选中项
        downBookFrameState(tv_no_money_chapter);
        if (novelPriceInfoModelData != null) {
            refreshUI();
        } else {
            loadNovelPriceInfo();
        }
    }

    /**
     * Writes views, so it runs on the main thread; loadNovelPriceInfo posts it there. A
     * novel_progres of 1 relabels the option as a whole-book purchase, and the same flag later
     * makes the download button buy the whole novel instead of a chapter range.
     */
    private void refreshUI() {
        chapter_free_num = novelPriceInfoModelData.getFreeChapter();
        chapter_total = novelPriceInfoModelData.getChapter_total();
        if (1 == novelPriceInfoModelData.getNovel_progres()) {
            tv_all_chapter.setText("全本购买");
        } else {
            tv_all_chapter.setText("全部章节");
        }
        // 默认选中全部章节的按钮样式
        reality_chapter = chapter_total;
        downBookFrameState(tv_all_chapter);
        allChapter();
    }

    /**
     * OkHttp calls these methods off the main thread, so every branch posts its view work through
     * a main-looper Handler. A network error, a non-success HTTP code, or a body that parses to
     * null or carries a ret_code other than "200" closes the dialog with a toast, since it cannot
     * show prices without this data.
     */
    private void loadNovelPriceInfo() {
        HashMap<String, Object> postJson = new HashMap<>();
        postJson.put("novel_id", novel_id);
        HttpRepository.getInstance().loadNovelPriceInfo(postJson).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        ToastUtils.show("计费信息获取失败，请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    NovelPriceInfoModel novelPriceInfoModel = GsonUtil.getInstance().gsonParse(response.body().string(), NovelPriceInfoModel.class);
                    if (novelPriceInfoModel != null && "200".equals(novelPriceInfoModel.getRet_code())) {
                        novelPriceInfoModelData = novelPriceInfoModel.getData();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                refreshUI();
                            }
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                ToastUtils.show("计费信息获取失败");
                            }
                        });
                    }
                } else {
                    // Only this branch closes the response explicitly; the success branch consumes
                    // the body with string().
                    response.close();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            ToastUtils.show("计费信息获取失败，服务器异常");
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void setListener() {
        tv_no_money_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downBookFrameState(tv_no_money_chapter);
                FreeChapter();
            }
        });

        tv_all_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downBookFrameState(tv_all_chapter);
                allChapter();
            }
        });

        // The action is chosen from the button's current label, written by FreeChapter or
        // changeBtnState: "免费下载" downloads the free chapters, "下载" buys, and any other label opens
        // the recharge page. The dialog closes after any of these.
        tv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (novelPriceInfoModelData != null) {
                    if ("免费下载".equals(tv_down.getText().toString())) {
                        // Runs on a thread from a new cached pool, and unlike the paid paths
                        // reports nothing to buyChaptersCallBack.
                        Executors.newCachedThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                BookUtil.getInstance().buyDownloadChaptes(novel_id, current_chapter, reality_chapter);
                            }
                        });
                    } else if ("下载".equals(tv_down.getText().toString())) {
                        // novel_progres 0 buys the range from current_chapter; any other value
                        // buys chapters 1 through chapter_total as one whole-novel purchase and
                        // relays the outcome with the callback's second argument set to true.
                        if (novelPriceInfoModelData.getNovel_progres() == 0) {
                            BookUtil.getInstance().buyManyChaptersAndDownload(novel_id, current_chapter, chapter_after_num, reality_chapter, buyChaptersCallBack);
                        } else {
                            Log.e("info", "onClick: ==========完结");
                            BookUtil.getInstance().buyNovelAndDownload(novel_id, 1, novelPriceInfoModelData.getChapter_total(), new BuyNovelCallBack() {
                                @Override
                                public void callBack(boolean isSuccess) {
                                    if (isSuccess) {
                                        buyChaptersCallBack.buyResultCallBack(true, true, current_chapter, reality_chapter);
                                    } else {
                                        buyChaptersCallBack.buyResultCallBack(false, true, current_chapter, reality_chapter);
                                    }
                                }
                            });
                        }
                    } else {
                        WebActivity.startWebActivity(getContext(), HttpConstants.H5_RECHARGE, "充值");
                    }
                    dismiss();
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Acts only once chapter_total is known and non-zero. This dialog is dismissed first, and
        // the custom dialog gets the caller's start chapter when one was given, otherwise
        // current_chapter, which both options reset to 0.
        tv_custom_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapter_total != 0) {
                    dismiss();
                    if (start_chapter_num != -1) {
                        DownloadCustomDialog customChapterDialog = new DownloadCustomDialog(getContext(), novelPriceInfoModelData, novel_id, chapter_total, start_chapter_num, buyChaptersCallBack);
                        customChapterDialog.show();
                    } else {
                        DownloadCustomDialog customChapterDialog = new DownloadCustomDialog(getContext(), novelPriceInfoModelData, novel_id, chapter_total, current_chapter, buyChaptersCallBack);
                        customChapterDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Free chapters cost nothing, so the paid count and actual price show 0 and the struck-through
     * original price is hidden. The label check reads tv_cope_with's text, which keeps the value
     * the last allChapter call wrote even while the view is gone; if either text is empty the
     * button label stays as it was.
     */
    private void FreeChapter() {
        current_chapter = 0;
        chapter_after_num = chapter_free_num;
        reality_chapter = chapter_free_num;
        if (novelPriceInfoModelData != null) {
            tv_discount.setText(novelPriceInfoModelData.getBuy_discount() + "折");
            tv_pay_chapter_count.setText("0");
            tv_cope_with.setVisibility(View.GONE);
            tv_actual.setText("0");
            tv_balance.setText(novelPriceInfoModelData.getUser_coin() + "");
            if (!"".equals(tv_balance.getText().toString()) && !"".equals(tv_cope_with.getText().toString())) {
                tv_down.setText("免费下载");
            }
        }
    }

    /**
     * Equal amounts count as enough: with a balance of 300 and a price of 300 the label is "下载",
     * with 299 it becomes the recharge text, which the download click handler then follows.
     */
    private void changeBtnState(int userCoin, int totalCoin) {
        if (userCoin >= totalCoin) {
            tv_down.setText("下载");
        } else {
            tv_down.setText("余额不足，去充值");
        }
    }

    /**
     * Shows the undiscounted total struck through next to reality_coin, and compares reality_coin,
     * not the undiscounted total, with the balance to decide the button label.
     */
    private void allChapter() {
        current_chapter = 0;
        chapter_after_num = chapter_total;
        reality_chapter = chapter_total;
        if (novelPriceInfoModelData != null) {
            tv_cope_with.setVisibility(View.VISIBLE);
            tv_discount.setText(novelPriceInfoModelData.getBuy_discount() + "折");
            tv_pay_chapter_count.setText(novelPriceInfoModelData.getChapter_pay_num() + "");
            tv_cope_with.setText(novelPriceInfoModelData.getChapter_pay_total() + "");
            tv_actual.setText(novelPriceInfoModelData.getReality_coin() + "");
            tv_balance.setText(novelPriceInfoModelData.getUser_coin() + "");

            changeBtnState(novelPriceInfoModelData.getUser_coin(), novelPriceInfoModelData.getReality_coin());
        }
    }

    /**
     * Only the free and all-chapters options take part in the selection; the custom option opens
     * another dialog instead of being selected.
     */
    private void downBookFrameState(TextView textView) {
        tv_no_money_chapter.setSelected(false);
        tv_all_chapter.setSelected(false);
        textView.setSelected(true);
    }

}
