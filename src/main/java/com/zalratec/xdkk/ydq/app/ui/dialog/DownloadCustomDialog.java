/*
 * A dialog anchored at the bottom of the screen for buying and downloading a batch of chapters
 * from a start chapter. On init it asks the server for batch options and fills a grid with the
 * returned batches. It then appends one tile built from the chapter_remain data and one blank
 * tile; the last tile opens DownloadManualDialog instead of being selected. Tapping any other tile
 * updates the shown counts and prices and stores chapter_after_num and reality_chapter. The
 * download button passes these to BookUtil together with current_chapter. The button's text, set
 * by changeBtnState, decides between downloading and opening the recharge page, and the back arrow
 * reopens DownloadDialog at the same start chapter.
 */
package com.zalratec.xdkk.ydq.app.ui.dialog;

import android.content.Context;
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
import com.zalratec.xdkk.ydq.app.model.CustomChapterInfo;
import com.zalratec.xdkk.ydq.app.model.NovelPriceInfoModel;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.ui.adapter.CustomChapterAdapter;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BookUtil;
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

public class DownloadCustomDialog extends BaseDialog {

    private GridView gv_custom;
    private TextView tv_custom_no_money;
    private TextView tv_custom_pat_chapter;
    private TextView tv_custom_cope_with;
    private TextView tv_custom_balance;
    private TextView tv_custom_discount;
    private TextView tv_custom_paid;
    private TextView tv_custom_down;
    private TextView tv_custom_back;


    private Timer timer;
    private TimerTask task;

    private int isSelected = 0;
    private CustomChapterAdapter customChapterAdapter;

    /**
     * The same list instance is given to the adapter. After loading it holds the server batches,
     * then the remain tile, then the blank tile. So size-1 is the entry to manual selection and
     * size-2 is the remain tile.
     */
    private List<CustomChapterInfo.DataBean.ChapterAfterBean> chapterBuyInfos = new ArrayList<>();

    /**
     * Kept after loading because item clicks read the user's coin balance from it.
     */
    private CustomChapterInfo customChapterInfo;

    private ImageView iv_exit;
    private ImageView iv_back;
    private BuyChaptersCallBack buyChaptersCallBack;
    //当前章节
    private int current_chapter = 0;
    //下载章节数
    private int chapter_after_num = 20;
    //  当前章节真实id
    private int reality_chapter = 0;
    //    单章价格
    private NovelPriceInfoModel.DataBean novelPriceInfoModelData;

    private String novel_id;
    //    总章节数
    private int chapter_total;
    //当前章节
    private int start_chapter_num;




    public DownloadCustomDialog(Context context, NovelPriceInfoModel.DataBean novelPriceInfoModelData, String novel_id, int chapter_total, int current_chapter, BuyChaptersCallBack buyChaptersCallBack) {
        super(context, R.style.MyDialog);
        this.novelPriceInfoModelData = novelPriceInfoModelData;
        this.novel_id = novel_id;
        this.chapter_total = chapter_total;
        this.buyChaptersCallBack = buyChaptersCallBack;
        this.start_chapter_num = current_chapter;
        this.current_chapter = current_chapter;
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
        return R.layout.dialog_download_custom;
    }

    @Override
    protected void initView() {
        gv_custom = findViewById(R.id.gv_custom);
        // A transparent selector hides the grid's own press highlight. The selected position is
        // given to the adapter through updateData instead.
        gv_custom.setSelector(new ColorDrawable(0x00000000));
        tv_custom_no_money = findViewById(R.id.tv_custom_no_money);
        tv_custom_pat_chapter = findViewById(R.id.tv_custom_pat_chapter);
        tv_custom_cope_with = findViewById(R.id.tv_custom_cope_with);
        // Shows the tile's chapter_pay_total struck through, beside the reality_coin amount shown
        // in tv_custom_paid.
        tv_custom_cope_with.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_custom_balance = findViewById(R.id.tv_custom_balance);
        tv_custom_discount = findViewById(R.id.tv_custom_discount);
        tv_custom_paid = findViewById(R.id.tv_custom_paid);
        tv_custom_down = findViewById(R.id.tv_custom_down);
        tv_custom_back = findViewById(R.id.tv_custom_back);
        iv_back = findViewById(R.id.iv_back);
        iv_exit = findViewById(R.id.iv_exit);

        // Later updates pass this same list back to the adapter together with the selected
        // position.
        customChapterAdapter = new CustomChapterAdapter(chapterBuyInfos, getContext());
        gv_custom.setAdapter(customChapterAdapter);
    }

    @Override
    protected void initData() {
        loadCustomChapterInfo();
    }


    /**
     * Equal amounts count as enough: 100 coins against a total of 100 gives "下载", while 99 gives
     * the recharge label. The download click compares this exact text, so the label is the only
     * record of which action applies.
     */
    private void changeBtnState(int userCoin, int totalCoin) {
        if (userCoin >= totalCoin) {
            tv_custom_down.setText("下载");
        } else {
            tv_custom_down.setText("余额不足，去充值");
        }
    }

    private void loadCustomChapterInfo() {

        HashMap<Object, Object> postMap = new HashMap<>();

        postMap.put("novel_id", novel_id);
        // start_chapter_num tells the server where the batches begin.
        postMap.put("start_chapter_num", start_chapter_num);
        HttpRepository.getInstance().loadCustomBuyInfo(postMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A non-success response is only closed, and onFailure does nothing, so the grid
                // stays empty and no tile can set the batch values.
                if (response.code() == HttpConstants.HTTP_SUCCESS) {

                    customChapterInfo = GsonUtil.getInstance().gsonParse(response.body().string(), CustomChapterInfo.class);
                    if (customChapterInfo != null && "200".equals(customChapterInfo.getRet_code())) {
                        // The shared list is extended on the OkHttp thread. The adapter is told
                        // about it only in the runnable posted to the main thread.
                        chapterBuyInfos.addAll(customChapterInfo.getData().getChapter_after());

                        // Copies chapter_remain into the same bean type so the grid can render it
                        // like the other batches. Its chapter_after_num comes from chapter_num.
                        CustomChapterInfo.DataBean.ChapterAfterBean chapterAfterBean = new CustomChapterInfo.DataBean.ChapterAfterBean();
                        chapterAfterBean.setBuy_discount(customChapterInfo.getData().getChapter_remain().getBuy_discount());
                        chapterAfterBean.setChapter_after_num(customChapterInfo.getData().getChapter_remain().getChapter_num());
                        chapterAfterBean.setChapter_pay_num(customChapterInfo.getData().getChapter_remain().getChapter_pay_num());
                        chapterAfterBean.setChapter_pay_total(customChapterInfo.getData().getChapter_remain().getChapter_pay_total());
                        chapterAfterBean.setReality_coin(customChapterInfo.getData().getChapter_remain().getReality_coin());
                        chapterAfterBean.setReality_chapter(customChapterInfo.getData().getChapter_remain().getReality_chapter());

                        chapterBuyInfos.add(chapterAfterBean);
                        // A blank bean used as the final tile. onItemClick treats the last
                        // position as the entry to manual chapter selection.
                        chapterBuyInfos.add(new CustomChapterInfo.DataBean.ChapterAfterBean());

                        // The first tile starts selected: its count and real chapter id are
                        // taken here, as a tap on it would.
                        chapter_after_num = chapterBuyInfos.get(0).getChapter_pay_num();
                        reality_chapter = chapterBuyInfos.get(0).getReality_chapter();

                        // The views must be touched on the main thread, so the first-tile labels
                        // and button state are set in this posted runnable.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                customChapterAdapter.updateData(chapterBuyInfos, 0);

                                tv_custom_balance.setText(customChapterInfo.getData().getUser_coin() + "");
                                tv_custom_pat_chapter.setText(chapterBuyInfos.get(0).getChapter_pay_num() + "");
                                tv_custom_cope_with.setText(chapterBuyInfos.get(0).getChapter_pay_total() + "");
                                tv_custom_paid.setText(chapterBuyInfos.get(0).getReality_coin() + "");


                                // Compares the balance with the first tile's reality_coin; for
                                // example, 80 coins against 120 shows the recharge label.
                                changeBtnState(customChapterInfo.getData().getUser_coin(), chapterBuyInfos.get(0).getReality_coin());
                            }
                        });

                    }
                } else {
                    response.close();
                }


            }
        });
    }

    @Override
    protected void setListener() {

        gv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For the last tile, this dialog closes and DownloadManualDialog opens with the
                // pay count of the tile before it, which is the remain tile. For example, with
                // three server batches the list has five entries, and tapping position 4 passes
                // entry 3's chapter_pay_num.
                if (position == chapterBuyInfos.size() - 1) {
                    dismiss();
                    DownloadManualDialog downloadManualDialog = new DownloadManualDialog(getContext(), novelPriceInfoModelData, novel_id, chapterBuyInfos.get(position - 1).getChapter_pay_num(), start_chapter_num, buyChaptersCallBack);
                    downloadManualDialog.show();
                } else {
                    // Every other tile, including the remain tile, becomes the selection. Its
                    // count and real chapter id replace the values the download button sends.
                    customChapterAdapter.updateData(chapterBuyInfos, position);

                    tv_custom_balance.setText(customChapterInfo.getData().getUser_coin() + "");
                    tv_custom_pat_chapter.setText(chapterBuyInfos.get(position).getChapter_pay_num() + "");
                    tv_custom_cope_with.setText(chapterBuyInfos.get(position).getChapter_pay_total() + "");
                    tv_custom_paid.setText(chapterBuyInfos.get(position).getReality_coin() + "");
                    chapter_after_num = chapterBuyInfos.get(position).getChapter_pay_num();

                    //当前章节真实id
                    reality_chapter = chapterBuyInfos.get(position).getReality_chapter();

                    changeBtnState(customChapterInfo.getData().getUser_coin(), chapterBuyInfos.get(position).getReality_coin());
                }
            }


        });


        //下载
        tv_custom_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows the label written by changeBtnState, not a fresh comparison
                // of coins.
                if ("下载".equals(tv_custom_down.getText().toString())) {

                    // The purchase and download are handed to BookUtil with the start chapter, the
                    // selected count and the real chapter id. Its result goes to
                    // buyChaptersCallBack, which is forwarded unchanged.
                    BookUtil.getInstance().buyManyChaptersAndDownload(novel_id, current_chapter, chapter_after_num, reality_chapter, buyChaptersCallBack);

                } else {
                    WebActivity.startWebActivity(getContext(), HttpConstants.H5_RECHARGE, "充值");
                }
                // Runs in both branches, so the dialog closes before BookUtil finishes.
                dismiss();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Reopens the previous download dialog with the original start chapter and the
                // same callback and price data.
                DownloadDialog downloadDialog = new DownloadDialog(getContext(), novelPriceInfoModelData, novel_id, start_chapter_num, buyChaptersCallBack);
                downloadDialog.show();
            }
        });

        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
