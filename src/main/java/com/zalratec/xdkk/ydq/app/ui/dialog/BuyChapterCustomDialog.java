/*
 * Bottom sheet for buying a batch of upcoming chapters: it turns the preloaded CustomChapterInfo
 * into grid options, keeps the selected option's chapter counts in fields, and shows its original
 * and actual coin price. Grid taps update that selection, and the last grid cell switches to
 * BuyChapterManualDialog. The action button's label, set by changeBtnState, decides what a tap
 * does. If the user has enough coins, it sends the purchase request and reports the result through
 * BuyChaptersCallBack on the main thread. Otherwise it posts a sticky BackAutoBuyEvent carrying
 * the selection and opens the recharge web page.
 */
package com.zalratec.xdkk.ydq.app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.BaseHttpRequestModel;
import com.zalratec.xdkk.ydq.app.model.CustomChapterInfo;
import com.zalratec.xdkk.ydq.app.model.event.BackAutoBuyEvent;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.ui.adapter.CustomChapterAdapter;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BuyChaptersCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class BuyChapterCustomDialog extends BaseDialog {

    private Timer timer;
    private TimerTask task;
    private ImageView iv_back;
    private ImageView iv_exit;
    private GridView gv_custom;
    private TextView tv_custom_no_money;
    private TextView tv_custom_pat_chapter;
    private TextView tv_custom_cope_with;
    private TextView tv_custom_balance;
    private TextView tv_custom_discount;
    private TextView tv_custom_paid;
    private TextView tv_custom_down;
    private TextView tv_custom_back;
    /**
     * Backing list for the grid; after loading it holds the server's options, then the
     * remaining-chapters option, then one blank entry used as the manual-entry cell.
     */
    private int isSelected = 0;
    private List<CustomChapterInfo.DataBean.ChapterAfterBean> chapterBuyInfos = new ArrayList<>();
    private int current_chapter = 0; //当前章节
    /**
     * Chapter count of the selected option; it is sent as chapter_after_num in the purchase
     * request and the recharge event.
     */
    private int chapter_after_num = 20; //购买之后的章节
    private int reality_chapter = 0; //真实购买之后的章节
    private CustomChapterInfo customChapterInfo;
    private CustomChapterAdapter customChapterAdapter;
    private BuyChaptersCallBack buyChaptersCallBack;
    private String novel_id;
    /**
     * Filled from chapter_remain's chapter_num and passed on to BuyChapterManualDialog.
     */
    private int chapter_total; //总的可购买的章节


    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getContentId() {
        return R.layout.dialog_download_custom;
    }

    @Override
    protected void initView() {
        gv_custom = findViewById(R.id.gv_custom);
        gv_custom.setSelector(new ColorDrawable(Color.TRANSPARENT));
        tv_custom_no_money = findViewById(R.id.tv_custom_no_money);
        tv_custom_pat_chapter = findViewById(R.id.tv_custom_pat_chapter);
        tv_custom_cope_with = findViewById(R.id.tv_custom_cope_with);
        // setFlags replaces all paint flags, so anti-aliasing is set again together with the
        // strike-through.
        tv_custom_cope_with.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_custom_balance = findViewById(R.id.tv_custom_balance);
        tv_custom_discount = findViewById(R.id.tv_custom_discount);
        tv_custom_paid = findViewById(R.id.tv_custom_paid);
        tv_custom_down = findViewById(R.id.tv_custom_down);
        // Default label until changeBtnState runs; the click handler compares against this exact
        // text.
        tv_custom_down.setText("立即购买");
        tv_custom_back = findViewById(R.id.tv_custom_back);
        tv_custom_back.setText("批量章节购买");
        iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        iv_exit = findViewById(R.id.iv_exit);
        // The adapter shares chapterBuyInfos, so filling the list in initData needs this adapter
        // to exist already.
        customChapterAdapter = new CustomChapterAdapter(chapterBuyInfos, getContext());
        gv_custom.setAdapter(customChapterAdapter);
    }

    @Override
    protected void initData() {
        loadCustomChapterInfoData();
    }

    private void loadCustomChapterInfoData() {
        // Needs customChapterInfo, its data and its chapter_remain to be non-null; any null here
        // throws.
        chapterBuyInfos.addAll(customChapterInfo.getData().getChapter_after());
        CustomChapterInfo.DataBean.ChapterAfterBean chapterAfterBean = new CustomChapterInfo.DataBean.ChapterAfterBean();
        chapterAfterBean.setBuy_discount(customChapterInfo.getData().getChapter_remain().getBuy_discount());
        chapterAfterBean.setChapter_after_num(customChapterInfo.getData().getChapter_remain().getChapter_num());
        chapterAfterBean.setChapter_pay_num(customChapterInfo.getData().getChapter_remain().getChapter_pay_num());//这里买多少章节放在这个字段中
        chapterAfterBean.setChapter_pay_total(customChapterInfo.getData().getChapter_remain().getChapter_pay_total());
        chapterAfterBean.setReality_coin(customChapterInfo.getData().getChapter_remain().getReality_coin());
        chapterAfterBean.setReality_chapter(customChapterInfo.getData().getChapter_remain().getReality_chapter());
        // Appended after the server options, so with no chapter_after entries this becomes index 0
        // and the default selection.
        chapterBuyInfos.add(chapterAfterBean);
        // An empty bean as the final item; setListener treats the last position as the
        // manual-entry cell.
        chapterBuyInfos.add(new CustomChapterInfo.DataBean.ChapterAfterBean());
        chapter_total = customChapterInfo.getData().getChapter_remain().getChapter_num();
        // Index 0 is the default selection, mirrored in the fields the purchase uses; a later grid
        // tap overwrites them.
        chapter_after_num = chapterBuyInfos.get(0).getChapter_pay_num();
        reality_chapter = chapterBuyInfos.get(0).getReality_chapter();
        // The view updates are posted to the main looper so they run on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                customChapterAdapter.updateData(chapterBuyInfos, 0);
                tv_custom_balance.setText(customChapterInfo.getData().getUser_coin() + "");
                tv_custom_pat_chapter.setText(chapterBuyInfos.get(0).getChapter_pay_num() + "");
                tv_custom_cope_with.setText(chapterBuyInfos.get(0).getChapter_pay_total() + "");
                tv_custom_paid.setText(chapterBuyInfos.get(0).getReality_coin() + "");
                changeBtnState(customChapterInfo.getData().getUser_coin(), chapterBuyInfos.get(0).getReality_coin());
            }
        });
    }

    /**
     * Equal amounts count as affordable: userCoin 100 and totalCoin 100 give the direct-buy label,
     * while 99 against 100 gives the recharge label.
     */
    private void changeBtnState(int userCoin, int totalCoin) {
        if (userCoin >= totalCoin) {
            tv_custom_down.setText("立即购买");
        } else {
            tv_custom_down.setText("充值并购买");
        }
    }


    /**
     * Only stores arguments; the views and list are filled later by initView and initData.
     */
    public BuyChapterCustomDialog(Context context, CustomChapterInfo customChapterInfo, BuyChaptersCallBack buyChaptersCallBack, String novel_id, int current_chapter) {
        super(context, R.style.MyDialog);
        this.customChapterInfo = customChapterInfo;
        this.buyChaptersCallBack = buyChaptersCallBack;
        this.novel_id = novel_id;
        this.current_chapter = current_chapter;
    }

    @Override
    protected boolean canCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected void setListener() {
        gv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell is the blank bean added in loadCustomChapterInfoData; it closes
                // this dialog and opens manual chapter entry with the same callback and
                // chapter_total.
                if (position == chapterBuyInfos.size() - 1) {
                    dismiss();
                    BuyChapterManualDialog buyChapterManualDialog = new BuyChapterManualDialog(getContext(), customChapterInfo, buyChaptersCallBack, novel_id, current_chapter, chapter_total);
                    buyChapterManualDialog.show();
                } else {
                    // Any other cell becomes the selection. Its counts replace chapter_after_num
                    // and reality_chapter, and the label is re-evaluated against its reality_coin.
                    customChapterAdapter.updateData(chapterBuyInfos, position);
                    tv_custom_balance.setText(customChapterInfo.getData().getUser_coin() + "");
                    tv_custom_pat_chapter.setText(chapterBuyInfos.get(position).getChapter_pay_num() + "");
                    tv_custom_cope_with.setText(chapterBuyInfos.get(position).getChapter_pay_total() + "");
                    tv_custom_paid.setText(chapterBuyInfos.get(position).getReality_coin() + "");
                    chapter_after_num = chapterBuyInfos.get(position).getChapter_pay_num();
                    reality_chapter = chapterBuyInfos.get(position).getReality_chapter();
                    changeBtnState(customChapterInfo.getData().getUser_coin(), chapterBuyInfos.get(position).getReality_coin());
                }
            }
        });
        tv_custom_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows the label. For example, with 50 coins and an option costing
                // 80, the label is the recharge one, so the sticky event is posted instead of
                // buying.
                if ("立即购买".equals(tv_custom_down.getText().toString())) {
                    buyManyChapters(novel_id, current_chapter, chapter_after_num, reality_chapter);
                } else {
                    BackAutoBuyEvent backAutoBuyEvent = new BackAutoBuyEvent();
                    backAutoBuyEvent.setNeedAutoBuy(true);
                    backAutoBuyEvent.setLong(true);
                    backAutoBuyEvent.setBuy(true);
                    backAutoBuyEvent.setSingleChapter(false);
                    backAutoBuyEvent.setSetAutoBuy(false);
                    backAutoBuyEvent.setCurrent_chapter(current_chapter);
                    backAutoBuyEvent.setChapter_after_num(chapter_after_num);
                    backAutoBuyEvent.setReality_chapter(reality_chapter);
                    // Sticky, so a subscriber that registers later, such as after returning from
                    // the recharge page, still receives the pending selection.
                    EventBus.getDefault().postSticky(backAutoBuyEvent);
                    WebActivity.startWebActivity(getContext(), HttpConstants.H5_RECHARGE, "充值");
                }
                // The dialog closes in both branches, before any purchase response arrives; the
                // result comes only through buyChaptersCallBack.
                dismiss();
            }
        });
        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Sends only novel_id, current_chapter and chapter_after_num. reality_chapter is used only in
     * the callbacks. A network failure calls back false; a non-success HTTP code or a ret_code
     * other than "200" gives no callback at all.
     */
    private void buyManyChapters(String novel_id, int current_chapter, int chapter_after_num, int reality_chapter) {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("novel_id", novel_id);
        dataMap.put("current_chapter", current_chapter);
        dataMap.put("chapter_after_num", chapter_after_num);
        HttpRepository.getInstance().buyManyChapters(dataMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp callbacks run off the main thread, so the callback is posted to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        buyChaptersCallBack.buyResultCallBack(false, false, current_chapter, reality_chapter);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    // string() reads the whole body and closes it, so this branch needs no
                    // separate close.
                    BaseHttpRequestModel baseHttpRequestModel = GsonUtil.getInstance().gsonParse(response.body().string(), BaseHttpRequestModel.class);
                    if (baseHttpRequestModel != null && "200".equals(baseHttpRequestModel.getRet_code())) {
                        //回调，章节已经购买完毕
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                buyChaptersCallBack.buyResultCallBack(true, false, current_chapter, reality_chapter);
                            }
                        });
                    }
                } else {
                    // The body is not read on a non-success code, so the response is closed here
                    // to release the connection.
                    response.close();
                }
            }
        });
    }
}
