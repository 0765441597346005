/*
 * Loads a book's chapter prices, lets the user choose free chapters, the whole book or a custom
 * range, then submits the purchase and downloads the returned chapter files. The book arrives as a
 * RackBookModel or a NovelInfoModel, and every method picks the cast from the static
 * NovelInfoActivity.isRead flag. initData sends request 4001, whose response fills the inherited
 * price models that the tab handlers in onClick render from. The download button either calls
 * nowDownloadFile, which makes sure a LitePal shelf row exists and posts request 4002, or opens a
 * payment page when the button shows insufficient balance. The 4002 response starts one download
 * per chapter and closes the dialog two seconds later.
 */
package com.zalratec.xdkk.ydq.app.util.batchbuydialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.event.RefreshReadCatalogEvent;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterCustomInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterGratisInfoModel;
import com.zalratec.xdkk.ydq.app.model.chaptermoneyinfomodel.ChapterWholeInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;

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

public class FreeChapterDialog extends BatchBuyDialog {

    /**
     * Tab views; only the free and whole-book tabs carry a selected state, and tv_all_chapter's
     * selection decides the buy_type sent on download.
     */
    private TextView tv_all_chapter, tv_no_money_chapter, tv_custom_chapter;
    private TextView tv_no_money_count, tv_cope_with, tv_balance, tv_discount, tv_pay_chapter, tv_pay_chapter_count, tv_actual;
    private TextView tv_down, tv_refresh;
    /**
     * Created anew for each successful purchase response and cancelled by its own task after it
     * fires once.
     */
    private Timer timer;
    private TimerTask task;

    /**
     * The model must match NovelInfoActivity.isRead, RackBookModel when true and NovelInfoModel
     * otherwise, or the casts in the other methods throw ClassCastException.
     */
    public FreeChapterDialog(@NonNull Context context, Object model) {
        super(context, model);
        this.bookModel = model;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_no_money);
    }

    @Override
    public void initData() {
        // Request 4001 sends only novel_nid and company_type, no token; the refresh tab calls this
        // again to reload prices.
        HashMap<String, String> params = new HashMap<>();
        if (NovelInfoActivity.isRead) {
            params.put("novel_nid", ((RackBookModel) bookModel).getNovel_nid());
            params.put("company_type", ((RackBookModel) bookModel).getCompany_type());
        } else {
            params.put("novel_nid", ((NovelInfoModel) bookModel).getNovel_nid());
            params.put("company_type", ((NovelInfoModel) bookModel).getCompany_type());
        }
        startHttp("get", "https://api.reader.example/Buychapter/getBuyChapterMoneyInfo", params, 4001);
    }

    @Override
    public void initView() {
        tv_all_chapter = (TextView) findViewById(R.id.tv_all_chapter);
        tv_no_money_chapter = (TextView) findViewById(R.id.tv_no_money_chapter);
        tv_custom_chapter = (TextView) findViewById(R.id.tv_custom_chapter);
        tv_no_money_count = (TextView) findViewById(R.id.tv_no_money_count);
        tv_cope_with = (TextView) findViewById(R.id.tv_cope_with);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_pay_chapter = (TextView) findViewById(R.id.tv_pay_chapter);
        tv_pay_chapter_count = (TextView) findViewById(R.id.tv_pay_chapter_count);
        tv_actual = (TextView) findViewById(R.id.tv_actual);
        tv_down = (TextView) findViewById(R.id.tv_down);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
    }

    @Override
    public void initFunction() {
        // The discount, paid-chapter and present-price views belong to the whole-book tab, so they
        // start hidden while the free tab is preselected; their text is filled only once the 4001
        // response arrives.
        tv_discount.setVisibility(View.INVISIBLE);
        tv_pay_chapter.setVisibility(View.INVISIBLE);
        tv_pay_chapter_count.setVisibility(View.INVISIBLE);
        tv_actual.setVisibility(View.INVISIBLE);
        tv_no_money_chapter.setOnClickListener(this);
        tv_custom_chapter.setOnClickListener(this);
        tv_all_chapter.setOnClickListener(this);
        tv_down.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
        downBookFrameState(tv_no_money_chapter);
    }

    @Override
    public void initNetCallback() {
        // Responses are told apart by the id given to startHttp: 4001 carries prices, 4002 the
        // result of the purchase.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (id == 4001) {
                        if (jsonObject.getInt("code") == 200) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = json.getJSONArray("all_gratis");
                            // When all_gratis has entries only its first one is shown, as raw
                            // strings without unit suffixes, and the models stay null so the free,
                            // custom and whole-book taps in onClick do nothing.
                            if (jsonArray.length() > 0) {
                                String chapter_gratis_num = jsonArray.getJSONObject(0).getString("chapter_gratis_num");
                                String should_beans_coin = jsonArray.getJSONObject(0).getString("should_beans_coin");
                                String beans_coin = jsonArray.getJSONObject(0).getString("beans_coin");
                                tv_no_money_count.setText(chapter_gratis_num);
                                tv_cope_with.setText(should_beans_coin);
                                tv_balance.setText(beans_coin);
                                // The models are static, so ones left by an earlier book are cleared.
                                chapterGratisInfoModel = null;
                                chapterWholeInfoModel = null;
                            } else {
                                // Otherwise data must hold chapter_gratis_info,
                                // chapter_custom_info and chapter_whole_info; a missing key throws
                                // JSONException, which the catch below handles by closing the
                                // dialog.
                                chapterGratisInfoModel = (ChapterGratisInfoModel) BaseJson.parserObject(ChapterGratisInfoModel.class, json.getJSONObject("chapter_gratis_info").toString());
                                chapterCustomInfoModels = (List<ChapterCustomInfoModel>) BaseJson.parserArray(ChapterCustomInfoModel.class, json.getJSONArray("chapter_custom_info").toString());
                                chapterWholeInfoModel = (ChapterWholeInfoModel) BaseJson.parserObject(ChapterWholeInfoModel.class, json.getJSONObject("chapter_whole_info").toString());
                                tv_no_money_count.setText(chapterGratisInfoModel.getChapter_gratis_num() + "章");
                                tv_cope_with.setText(chapterGratisInfoModel.getShould_beans_coin() + "书币");
                                // The balance adds the two coin counts before appending the unit,
                                // since evaluation runs left to right: beans_coin "30" and
                                // give_coin "20" give "50书币", not "3020书币".
                                tv_balance.setText(Integer.parseInt(chapterGratisInfoModel.getBeans_coin()) + Integer.parseInt(chapterGratisInfoModel.getGive_coin()) + "书币");
                            }
                            closeLoadingDialog();
                        } else {
                            // A non-200 code shows the server's msg and closes the dialog, as
                            // there are no prices to show.
                            closeLoadingDialog();
                            showToast(jsonObject.getString("msg"));
                            dismiss();
                        }
                    } else if (id == 4002) {  //添加用户购买信息
                        if (jsonObject.getInt("code") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Each entry gives a download URL and a num, which is used both as the
                            // file name and, parsed, as the chapter number: num "12" becomes name
                            // "12" and index 12.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject chapterObject = jsonArray.getJSONObject(i);
                                String url = chapterObject.getString("chapter_download_url");
                                String name = chapterObject.getString("num");
                                if (NovelInfoActivity.isRead) {
                                    BookFileDownload.downloadFile(url, ((RackBookModel) bookModel).getNovel_name(), name, Integer.parseInt(name));
                                } else {
                                    BookFileDownload.downloadFile(url, ((NovelInfoModel) bookModel).getNovel_name(), name, Integer.parseInt(name));
                                }
                            }
                            timer = new Timer();
                            // A final local copy lets the task cancel exactly the timer it was
                            // scheduled on, even if a later 4002 response replaces the timer
                            // field.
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
                            // The dialog stays open with the loading indicator for two seconds
                            // after the downloads are started, then closes and asks the catalog to
                            // refresh.
                            timer.schedule(task, 2000);
                            // Posted right away, before the delayed close.
                            EventBus.getDefault().post(new UserInfoModel());
                        } else {
                            closeLoadingDialog();
                            // On a failed purchase the dialog stays open so the user can try
                            // again.
                            Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据获取异常，请稍后再试");
                    closeLoadingDialog();
                    dismiss();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Unlike a parse failure, a network error leaves the dialog open so the user can
                // tap refresh.
                super.onError(call, e, id);
                closeLoadingDialog();
                showToast("数据获取异常，请稍后再试");
            }
        };
    }

    /**
     * Clears both selectable tabs before selecting one, so at most one of the free and whole-book
     * tabs is selected.
     */
    private void downBookFrameState(TextView textView) {
        tv_no_money_chapter.setSelected(false);
        tv_all_chapter.setSelected(false);
        textView.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no_money_chapter:
                // The model is null until a 4001 response with an empty all_gratis array arrives,
                // so taps before then are ignored.
                if (chapterGratisInfoModel == null) {
                    break;
                }
                downBookFrameState(tv_no_money_chapter);
                FreeChapter();
                break;
            case R.id.tv_custom_chapter:
                if (chapterGratisInfoModel == null) {
                    break;
                }
                // This dialog closes first and the custom-range dialog is opened with only the
                // context.
                dismiss();
                CustomChapterDialog customChapterDialog = new CustomChapterDialog(mContext);
                customChapterDialog.show();
                break;
            case R.id.tv_all_chapter:
                if (chapterWholeInfoModel == null) {
                    break;
                }
                downBookFrameState(tv_all_chapter);
                allChapter();
                break;
            case R.id.tv_refresh:
                initData();
                break;
            case R.id.tv_down:
                // The button's label doubles as its state: FreeChapter and allChapter set "立即下载"
                // when a purchase may go ahead, and allChapter sets the insufficient-balance text
                // otherwise.
                if (tv_down.getText().toString().equals("立即下载")) {
                    if (tv_all_chapter.isSelected()) {
                        // buy_type "2" buys the whole book and sends chapter_after_num from the
                        // whole-book model; buy_type "1" buys the free chapters with no range.
                        nowDownloadFile("2", chapterWholeInfoModel.getChapter_after_num());
                    } else {
                        nowDownloadFile("1", null);
                    }
                } else {
                    // Any other label sends the user to the coin top-up page and closes this
                    // dialog.
                    WebActivity.startWebActivity(mContext, "https://pay.reader.example/ios_pay.html", mContext.getString(R.string.buy_bean_coins));
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the free-chapter figures and sets the button to download without comparing the balance
     * against the price, unlike allChapter.
     */
    private void FreeChapter() {
        tv_discount.setVisibility(View.INVISIBLE);
        tv_pay_chapter.setVisibility(View.INVISIBLE);
        tv_pay_chapter_count.setVisibility(View.INVISIBLE);
        tv_actual.setVisibility(View.INVISIBLE);
        // Clears the strike-through that allChapter may have set, keeping the other paint flags.
        tv_cope_with.getPaint().setFlags(tv_cope_with.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        tv_no_money_count.setText(chapterGratisInfoModel.getChapter_gratis_num() + "章");
        tv_cope_with.setText(chapterGratisInfoModel.getShould_beans_coin() + "书币");
        tv_balance.setText(Integer.parseInt(chapterGratisInfoModel.getBeans_coin()) + Integer.parseInt(chapterGratisInfoModel.getGive_coin()) + "书币");
        tv_down.setText("立即下载");

    }

    /**
     * Fills the whole-book view from chapterWholeInfoModel and decides from the balance whether
     * the button downloads or asks for a top-up.
     */
    private void allChapter() {
        // The prices are compared as strings; when they differ the present price is shown and the
        // original price in tv_cope_with is struck through.
        if (chapterWholeInfoModel.getShould_beans_coin().equals(chapterWholeInfoModel.getPresent_price())) {  //原价等于现价
            tv_actual.setVisibility(View.GONE);
        } else {
            tv_actual.setVisibility(View.VISIBLE);
            tv_actual.setText(chapterWholeInfoModel.getPresent_price() + "书币+");
            tv_cope_with.getPaint().setFlags(tv_cope_with.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        tv_pay_chapter.setVisibility(View.VISIBLE);
        tv_pay_chapter_count.setVisibility(View.VISIBLE);
        // A discount of "10" is treated as no discount and hidden; any other value shows, for
        // example, "全书下载8折".
        if (chapterWholeInfoModel.getBuy_discount().equals("10")) {   //判断全书购买折扣
            tv_discount.setVisibility(View.INVISIBLE);
        } else {
            tv_discount.setVisibility(View.VISIBLE);
            tv_discount.setText("全书下载" + chapterWholeInfoModel.getBuy_discount() + "折");
        }
        tv_cope_with.setText(chapterWholeInfoModel.getShould_beans_coin() + "书币");
        tv_pay_chapter_count.setText(chapterWholeInfoModel.getChapter_pay_num() + "章");
        tv_no_money_count.setText(chapterWholeInfoModel.getChapter_gratis_num() + "章");
        tv_balance.setText(Integer.parseInt(chapterWholeInfoModel.getBeans_coin()) + Integer.parseInt(chapterWholeInfoModel.getGive_coin()) + "书币");
        // The balance is compared with the present price, not the original: beans 30 plus give 20
        // is 50, so a present price of 60 shows the top-up text and a price of 50 allows the
        // download.
        int total = Integer.parseInt(chapterWholeInfoModel.getBeans_coin()) + Integer.parseInt(chapterWholeInfoModel.getGive_coin());
        if (total < Integer.parseInt(chapterWholeInfoModel.getPresent_price())) {
            tv_down.setText("余额不足，请及时充值！");
        } else {
            tv_down.setText("立即下载");
        }
    }

    /**
     * 立即下载
     */
    private void nowDownloadFile(String buy_type, String chapter_after_num) {
        // Without a network only a toast is shown; no shelf row is saved and no request is sent.
        if (FunctionHelperUtil.isNetworkAvailable((Activity) mContext)) {
            showLoadingDialog();
            RackBookModel rackBookModel = new RackBookModel();
            if (NovelInfoActivity.isRead) {
                // A shelf row is saved only when none exists for this novel_id, so buying again
                // keeps the stored reading progress; a new row starts unread at chapter 1 with
                // addRack false.
                List<RackBookModel> bookModels = DataSupport.where("novel_id = ?", ((RackBookModel) bookModel).getNovel_id()).find(RackBookModel.class);
                if (bookModels.size() == 0) {
                    rackBookModel.setNovel_id(((RackBookModel) bookModel).getNovel_id());
                    rackBookModel.setNovel_nid(((RackBookModel) bookModel).getNovel_nid());
                    rackBookModel.setReading_progress("未读");
                    rackBookModel.setAddRackTime(System.currentTimeMillis());
                    rackBookModel.setNowChapter(1);
                    rackBookModel.setAddRack(false);
                    rackBookModel.setRid(((RackBookModel) bookModel).getRid());
                    rackBookModel.setReadBegin(0);
                    rackBookModel.setBookPath(BookFileDownload.READER_PATH + ((RackBookModel) bookModel).getNovel_name());
                    rackBookModel.setAuthor_name(((RackBookModel) bookModel).getAuthor_name());
                    rackBookModel.setNovel_name(((RackBookModel) bookModel).getNovel_name());
                    rackBookModel.setNovel_litpic(((RackBookModel) bookModel).getNovel_litpic());
                    rackBookModel.setCompany_type(((RackBookModel) bookModel).getCompany_type());
                    rackBookModel.setShare_url(((RackBookModel) bookModel).getShare_url());
                    rackBookModel.save();
                }
            } else {
                List<RackBookModel> bookModels = DataSupport.where("novel_id = ?", ((NovelInfoModel) bookModel).getNovel_id()).find(RackBookModel.class);
                if (bookModels.size() == 0) {
                    rackBookModel.setNovel_id(((NovelInfoModel) bookModel).getNovel_id());
                    rackBookModel.setNovel_nid(((NovelInfoModel) bookModel).getNovel_nid());
                    rackBookModel.setReading_progress("未读");
                    rackBookModel.setAddRackTime(System.currentTimeMillis());
                    rackBookModel.setNowChapter(1);
                    rackBookModel.setAddRack(false);
                    // NovelInfoModel holds the rid as a string, so it is parsed here; a
                    // non-numeric chapter_rid throws NumberFormatException.
                    rackBookModel.setRid(Integer.parseInt(((NovelInfoModel) bookModel).getChapter_rid()));
                    rackBookModel.setReadBegin(0);
                    rackBookModel.setBookPath(BookFileDownload.READER_PATH + ((NovelInfoModel) bookModel).getNovel_name());
                    rackBookModel.setAuthor_name(((NovelInfoModel) bookModel).getAuthor_name());
                    rackBookModel.setNovel_name(((NovelInfoModel) bookModel).getNovel_name());
                    rackBookModel.setNovel_litpic(((NovelInfoModel) bookModel).getNovel_litpic());
                    rackBookModel.setCompany_type(((NovelInfoModel) bookModel).getCompany_type());
                    rackBookModel.setShare_url(((NovelInfoModel) bookModel).getShare_url());
                    rackBookModel.save();
                }
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("token", ((MyApp) mContext.getApplicationContext()).getToken());
            params.put("buy_type", buy_type);
            // TextUtils.isEmpty treats null as empty, so the free-chapter call passing null omits
            // the parameter.
            if (!TextUtils.isEmpty(chapter_after_num)) {
                params.put("chapter_after_num", chapter_after_num);
            }
            if (NovelInfoActivity.isRead) {
                params.put("novel_nid", ((RackBookModel) bookModel).getNovel_nid());
                params.put("company_type", ((RackBookModel) bookModel).getCompany_type());
            } else {
                params.put("novel_nid", ((NovelInfoModel) bookModel).getNovel_nid());
                params.put("company_type", ((NovelInfoModel) bookModel).getCompany_type());
            }
            // This static flag is cleared before the purchase request is sent.
            NovelInfoActivity.addRackRack = false;
            startHttp("post", "https://api.reader.example/Buychapter/addUserBuyChapterInfo", params, 4002);
        } else {
            showToast("当前网络状况不佳，请稍后再试");
        }
    }
}
