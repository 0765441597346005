/*
 * Lets the reader pick how many chapters to buy and download in bulk. Choices come from the static
 * chapterCustomInfoModels, and two extra grid cells are appended: the second-to-last cell prices
 * the remaining chapters from chapterWholeInfoModel, and the last opens manual input. Each pick
 * refreshes the price labels and sets the download button text by comparing the balance
 * (beans_coin plus give_coin) with the price. When the balance covers the price, pressing the
 * button saves a shelf record if the book has none and posts the purchase. On success every
 * returned chapter URL is downloaded, and two seconds later the dialog closes and posts a catalog
 * refresh event.
 */
package com.zalratec.xdkk.ydq.app.util.batchbuydialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.adapter.CustomChapterAdapter;
import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.event.RefreshReadCatalogEvent;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterCustomInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterWholeInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 章节自定义购买的Dialog
 */

public class CustomChapterDialog extends BatchBuyDialog {

    /**
     * Per-instance copy of the options. After initFunction its size is the option count plus the
     * two appended cells.
     */
    private List<ChapterCustomInfoModel> list = new ArrayList<>();
    private TextView tv_custom_no_money;
    private TextView tv_custom_pat_chapter;
    private TextView tv_custom_cope_with;
    private TextView tv_custom_balance;
    private TextView tv_custom_down;
    private TextView tv_custom_back;
    private TextView tv_custom_discount;
    private TextView tv_custom_paid;
    private GridView gv_custom;
    private CustomChapterAdapter customChapterAdapter;
    private TimerTask task;
    private Timer timer;
    /**
     * Index of the selected grid cell. It starts at 0 to match the initial
     * imputedPrice(list.get(0)).
     */
    private int isSelected = 0;

    public CustomChapterDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_custom);
    }

    @Override
    public void initData() {
        // Copies the shared static list, so local additions never change chapterCustomInfoModels.
        list.addAll(chapterCustomInfoModels);
    }

    @Override
    public void initView() {
        gv_custom       = (GridView) findViewById(R.id.gv_custom);
        tv_custom_no_money  = (TextView) findViewById(R.id.tv_custom_no_money);
        tv_custom_pat_chapter = (TextView) findViewById(R.id.tv_custom_pat_chapter);
        tv_custom_cope_with = (TextView) findViewById(R.id.tv_custom_cope_with);
        tv_custom_balance   = (TextView) findViewById(R.id.tv_custom_balance);
        tv_custom_discount = (TextView) findViewById(R.id.tv_custom_discount);
        tv_custom_paid = (TextView) findViewById(R.id.tv_custom_paid);
        tv_custom_down      = (TextView) findViewById(R.id.tv_custom_down);
        tv_custom_back      = (TextView) findViewById(R.id.tv_custom_back);
    }

    @Override
    public void initFunction() {
        tv_custom_down.setOnClickListener(this);
        tv_custom_back.setOnClickListener(this);
        // The balance shown is the sum of two numeric strings, e.g. beans "30" plus give "5" shows
        // "35书币". Integer.parseInt throws if either string is not a number.
        tv_custom_balance.setText((Integer.parseInt(chapterWholeInfoModel.getBeans_coin())+Integer.parseInt(chapterWholeInfoModel.getGive_coin()))+"书币");
        // These two empty models take the last two grid positions. The click handler treats them
        // as the remaining-chapters choice and the manual-input choice, not as priced options.
        list.add(new ChapterCustomInfoModel());
        list.add(new ChapterCustomInfoModel());
        customChapterAdapter = new CustomChapterAdapter(mContext, list, chapterWholeInfoModel);
        gv_custom.setAdapter(customChapterAdapter);
        customChapterAdapter.setOnItemClickListner(new CustomChapterAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(List<TextView> v, int position) {
                // Clears every cell's selected state first, so only the clicked cell stays
                // highlighted.
                for (int i = 0; i < v.size(); i++) {
                    v.get(i).setSelected(false);
                }
                v.get(position).setSelected(true);
                isSelected = position;
                // Example with three options: the list size is 5, so position 4 opens manual
                // input, position 3 prices the remaining chapters, and positions 0 to 2 price that
                // option.
                if (position == list.size()-1) { //手动输入
                    // This dialog is dismissed before the manual-input dialog is shown, so only
                    // one purchase dialog is open at a time.
                    dismiss();
                    ManualDowloadDialog m = new ManualDowloadDialog(mContext);
                    m.show();
                } else if (position == list.size() - 2) { //下载剩余章节
                    residueChapter(chapterWholeInfoModel);
                } else {
                    imputedPrice(list.get(position));
                }
            }
        });

        // Prices the first option so the labels match the default selection of 0 before any click.
        imputedPrice(list.get(0));
    }

    @Override
    public void initNetCallback() {
        // The only request this dialog sends is the purchase (NOW_BUY_CHAPTER), so the callback
        // handles just that reply.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                JSONObject jsonObject;
                JSONObject j;
                try {
                    jsonObject = new JSONObject(response);
                    // On code 200, each item in data gives a download URL and a num. num is used
                    // both as the file name and, parsed, as the chapter number.
                    if (jsonObject.getInt("code") == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        closeLoadingDialog();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            j = jsonArray.getJSONObject(i);
                            String url = j.getString("chapter_download_url").toString();
                            String name1 = j.getString("num").toString();
                            // isRead decides which model type bookModel holds, and so where the
                            // novel name comes from.
                            if(NovelInfoActivity.isRead){
                                BookFileDownload.downloadFile(url, ((RackBookModel) bookModel).getNovel_name(), name1, Integer.parseInt(name1));
                            } else {
                                BookFileDownload.downloadFile(url, ((NovelInfoModel) bookModel).getNovel_name(), name1, Integer.parseInt(name1));
                            }
                        }
                        // TimerTask runs on a background thread, so the UI work is posted with
                        // runOnUiThread. The timer cancels itself once the task has fired.
                        timer = new Timer();
                        final Timer taskTimer = timer;
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                taskTimer.cancel();
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismiss();
                                        closeLoadingDialog();
                                        EventBus.getDefault().post(new RefreshReadCatalogEvent());
                                    }
                                });
                            }
                        };
                        // The dialog closes 2000 ms after the downloads start. The UserInfoModel
                        // event below is posted at once, before that delay.
                        timer.schedule(task, 2000);
                        EventBus.getDefault().post(new UserInfoModel());
                    } else {
                        // On a non-200 code the server's msg is shown and the dialog stays open,
                        // so the user can try again.
                        Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        closeLoadingDialog();
                    }
                } catch (JSONException e) {
                    // A malformed reply shows a generic error toast and closes both the dialog and
                    // the loading indicator.
                    e.printStackTrace();
                    showToast("数据获取异常，请稍后再试");
                    dismiss();
                    closeLoadingDialog();
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // On a network failure the user gets the same error toast, and the dialog is
                // dismissed.
                super.onError(call, e, i);
                showToast("数据获取异常，请稍后再试");
                dismiss();
                closeLoadingDialog();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Going back dismisses this dialog and opens a FreeChapterDialog for the same book.
            case R.id.tv_custom_back:
                dismiss();
                FreeChapterDialog f = new FreeChapterDialog(mContext, bookModel);
                f.show();
                break;
            case R.id.tv_custom_down:
                // The button's own text, set by the pricing methods, decides whether pressing it
                // buys the chapters or opens the top-up page.
                if (tv_custom_down.getText().toString().equals("立即下载")) {
                    // The remaining-chapters cell takes chapter_after_num from the whole-book
                    // model, and ordinary options take it from their own model. The purchase type
                    // is always "2".
                    if (isSelected == list.size()-2) {
                        nowDownloadFile("2", chapterWholeInfoModel.getChapter_after_num());
                    } else {
                        nowDownloadFile("2", list.get(isSelected).getChapter_after_num());
                    }
                } else {
                    // When the balance is too low, the button opens the coin top-up web page and
                    // closes this dialog.
                    WebActivity.startWebActivity(mContext, "http://pay.reader.example/ios_pay.html", mContext.getString(R.string.buy_bean_coins));
                    dismiss();
                }
                break;
        }
    }

    /**
     * 下载剩余章节时的定价
     * @param chapterWholeInfoModel
     */
    private void residueChapter(ChapterWholeInfoModel chapterWholeInfoModel) {
        // Fills the labels for the remaining-chapters choice from the whole-book model. Its logic
        // matches imputedPrice.
        tv_custom_no_money.setText(chapterWholeInfoModel.getChapter_gratis_num()+"章");
        tv_custom_pat_chapter.setText(chapterWholeInfoModel.getChapter_pay_num()+"章");
        tv_custom_cope_with.setText(chapterWholeInfoModel.getShould_beans_coin()+"书币");
        // A discount of "10" means full price, so the discount text and paid price are hidden. Any
        // strike-through left on the reused TextView from an earlier pick is removed.
        if (chapterWholeInfoModel.getBuy_discount().equals("10")) {
            tv_custom_discount.setVisibility(View.INVISIBLE);
            tv_custom_paid.setVisibility(View.INVISIBLE);
            tv_custom_cope_with.getPaint().setFlags(tv_custom_cope_with.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tv_custom_discount.setVisibility(View.VISIBLE);
            tv_custom_discount.setText("购买另享受"+chapterWholeInfoModel.getBuy_discount()+"折");
            // When the list price equals the present price, only the list price is shown and no
            // strike-through is added.
            if (Integer.parseInt(chapterWholeInfoModel.getShould_beans_coin()) == Integer.parseInt(chapterWholeInfoModel.getPresent_price())) {
                tv_custom_paid.setVisibility(View.GONE);
            } else {
                tv_custom_paid.setVisibility(View.VISIBLE);
                tv_custom_cope_with.getPaint().setFlags(tv_custom_cope_with.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                tv_custom_paid.setText(chapterWholeInfoModel.getPresent_price()+"书币");
            }
        }
        // Once the paid label is visible, the balance is checked against the present price;
        // otherwise against the list price. Example: a balance of 35 against a present price of 40
        // gives the insufficient-balance text.
        int r = Integer.parseInt(chapterWholeInfoModel.getBeans_coin())+Integer.parseInt(chapterWholeInfoModel.getGive_coin());
        if (tv_custom_paid.getVisibility() == View.VISIBLE) {
            if (r >= Integer.parseInt(chapterWholeInfoModel.getPresent_price())) {
                tv_custom_down.setText("立即下载");
            } else {
                tv_custom_down.setText("余额不足,请及时充值");
            }
        } else {
            if (r >= Integer.parseInt(chapterWholeInfoModel.getShould_beans_coin())) {
                tv_custom_down.setText("立即下载");
            } else {
                tv_custom_down.setText("余额不足,请及时充值");
            }
        }
    }

    /**
     * 章节定价
     * @param chapterCustomInfoModel model
     */
    private void imputedPrice(ChapterCustomInfoModel chapterCustomInfoModel) {
        // Prices one option the same way residueChapter prices the remainder. The discount "10"
        // means full price, and the strike-through is set or cleared because the TextView is
        // reused across picks.
        tv_custom_no_money.setText(chapterCustomInfoModel.getChapter_gratis_num()+"章");
        tv_custom_pat_chapter.setText(chapterCustomInfoModel.getChapter_pay_num()+"章");
        tv_custom_cope_with.setText(chapterCustomInfoModel.getShould_beans_coin()+"书币");
        if (chapterCustomInfoModel.getBuy_discount().equals("10")) {
            tv_custom_discount.setVisibility(View.INVISIBLE);
            tv_custom_paid.setVisibility(View.INVISIBLE);
            tv_custom_cope_with.getPaint().setFlags(tv_custom_cope_with.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tv_custom_discount.setVisibility(View.VISIBLE);
            tv_custom_discount.setText("购买另享受"+chapterCustomInfoModel.getBuy_discount()+"折");
            if (Integer.parseInt(chapterCustomInfoModel.getShould_beans_coin()) == Integer.parseInt(chapterCustomInfoModel.getPresent_price())) {
                tv_custom_paid.setVisibility(View.GONE);
            } else {
                tv_custom_paid.setVisibility(View.VISIBLE);
                tv_custom_cope_with.getPaint().setFlags(tv_custom_cope_with.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                tv_custom_paid.setText(chapterCustomInfoModel.getPresent_price()+"书币");
            }
        }
        // The balance always comes from the whole-book model, because the option models are used
        // only for prices.
        int r = Integer.parseInt(chapterWholeInfoModel.getBeans_coin())+Integer.parseInt(chapterWholeInfoModel.getGive_coin());
        if (tv_custom_paid.getVisibility() == View.VISIBLE) {
            if (r >= Integer.parseInt(chapterCustomInfoModel.getPresent_price())) {
                tv_custom_down.setText("立即下载");
            } else {
                tv_custom_down.setText("余额不足,请及时充值");
            }
        } else {
            // With the paid label hidden, affordability is judged by the list price, e.g. a
            // balance of 50 against a price of 50 gives the download-now text.
            if (r >= Integer.parseInt(chapterCustomInfoModel.getShould_beans_coin())) {
                tv_custom_down.setText("立即下载");
            } else {
                tv_custom_down.setText("余额不足,请及时充值");
            }
        }
    }

    /**
     * 立即下载
     */
    private void nowDownloadFile(String buy_type, String chapter_after_num){
        // Without a network, nothing is saved or sent; only a toast is shown.
        if(FunctionHelperUtil.isNetworkAvailable((Activity)mContext)) {
            showLoadingDialog();
            RackBookModel model = new RackBookModel();
            if(NovelInfoActivity.isRead){
                // Inserts a shelf record only if none exists for this novel_id. It is marked not
                // added to the rack, with chapter 1, offset 0 and a path under READER_PATH named
                // after the novel.
                List<RackBookModel> list = DataSupport.where("novel_id = ?", ((RackBookModel) bookModel).getNovel_id()).find(RackBookModel.class);
                if (list.size() == 0) {
                    model.setNovel_id(((RackBookModel) bookModel).getNovel_id());
                    model.setNovel_nid(((RackBookModel) bookModel).getNovel_nid());
                    model.setReading_progress("未读");
                    model.setAddRackTime(System.currentTimeMillis());
                    model.setNowChapter(1);
                    model.setAddRack(false);
                    model.setRid(((RackBookModel) bookModel).getRid());
                    model.setReadBegin(0);
                    model.setBookPath(BookFileDownload.READER_PATH + ((RackBookModel) bookModel).getNovel_name());
                    model.setAuthor_name(((RackBookModel) bookModel).getAuthor_name());
                    model.setNovel_name(((RackBookModel) bookModel).getNovel_name());
                    model.setNovel_litpic(((RackBookModel) bookModel).getNovel_litpic());
                    model.setCompany_type(((RackBookModel) bookModel).getCompany_type());
                    model.setShare_url(((RackBookModel) bookModel).getShare_url());
                    model.save();
                }
            } else {
                List<RackBookModel> list = DataSupport.where("novel_id = ?", ((NovelInfoModel) bookModel).getNovel_id()).find(RackBookModel.class);
                if (list.size() == 0) {
                    model.setNovel_id(((NovelInfoModel) bookModel).getNovel_id());
                    model.setNovel_nid(((NovelInfoModel) bookModel).getNovel_nid());
                    model.setReading_progress("未读");
                    model.setAddRackTime(System.currentTimeMillis());
                    model.setNowChapter(1);
                    model.setAddRack(false);
                    // NovelInfoModel stores the chapter id as a string, so it is parsed to an int
                    // here; a non-numeric value throws.
                    model.setRid(Integer.parseInt(((NovelInfoModel) bookModel).getChapter_rid()));
                    model.setReadBegin(0);
                    model.setBookPath(BookFileDownload.READER_PATH + ((NovelInfoModel) bookModel).getNovel_name());
                    model.setAuthor_name(((NovelInfoModel) bookModel).getAuthor_name());
                    model.setNovel_name(((NovelInfoModel) bookModel).getNovel_name());
                    model.setNovel_litpic(((NovelInfoModel) bookModel).getNovel_litpic());
                    model.setCompany_type(((NovelInfoModel) bookModel).getCompany_type());
                    model.setShare_url(((NovelInfoModel) bookModel).getShare_url());
                    model.save();
                }
            }


            HashMap<String, String> map = new HashMap<>();
            // The token is put even when empty, and startHttp overwrites it only when a non-empty
            // token exists.
            map.put("token", ((MyApp) mContext.getApplicationContext()).getToken());
            map.put("buy_type", buy_type);
            // chapter_after_num is sent only when present.
            if (!TextUtils.isEmpty(chapter_after_num)) {
                map.put("chapter_after_num", chapter_after_num);
            }
            if(NovelInfoActivity.isRead){
                map.put("novel_nid", ((RackBookModel) bookModel).getNovel_nid());
                map.put("company_type", ((RackBookModel) bookModel).getCompany_type());
            }else {
                map.put("novel_nid",  ((NovelInfoModel) bookModel).getNovel_nid());
                map.put("company_type", ((NovelInfoModel) bookModel).getCompany_type());
            }
            NovelInfoActivity.addRackRack = false;
            // The NOW_BUY_CHAPTER id is used, and the reply is handled by the callback built in
            // initNetCallback.
            startHttp(HTTP_POST, "http://api.reader.example/Buychapter/addUserBuyChapterInfo", map, NOW_BUY_CHAPTER);
        } else {
            showToast("当前网络状况不佳，请稍后再试");
        }
    }

}
