/*
 * A chapter-download dialog where the reader types how many chapters to buy. Each edit of the
 * count field posts a pricing request with id 1006, and its answer fills the discount, price and
 * balance labels. It also sets the download button's label, and that label later picks what a
 * click does. A click either opens a web recharge page or stores a local bookshelf row and posts a
 * purchase request with id 4002. That answer starts one file download per returned chapter, then
 * closes the dialog after two seconds. The static NovelInfoActivity.isRead flag decides whether
 * the inherited bookModel is cast to RackBookModel or NovelInfoModel throughout.
 */
package com.zalratec.xdkk.ydq.app.util.batchbuydialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.event.RefreshReadCatalogEvent;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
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

/**
 * 手动输入弹窗
 */

public class ManualDowloadDialog extends BatchBuyDialog {
    public ManualDowloadDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Labels for the discount, free and paid chapter counts, balance, prices, the download button
     * and the remaining-chapter count; they are bound in initView and filled by manuelInput.
     */
    private TextView tv_manual_back, tv_buy_discount, tv_chapter_gratis_num, tv_chapter_pay_num,
            tv_beans_coin, tv_present_price, tv_should_beans_coin, tv_manual_down, tv_surplus_count;
    private EditText et_chapter_num;
    /**
     * Created only after a successful purchase response and used once to close the dialog two
     * seconds later.
     */
    private Timer timer;
    private TimerTask task;

    @Override
    public void initContentView(Bundle savedInstanceState) {//初始化布局文件
        setContentView(R.layout.dialog_manual_down);
    }

    @Override
    public void initData() {//初始化 数据
    }

    @Override
    public void initView() {//初始化控件
        // Binds every view, then registers click handling for the download and back buttons and
        // hooks the count field to textWatcher so every edit refreshes pricing.
        tv_manual_back = (TextView) findViewById(R.id.tv_manual_back);
        tv_buy_discount = (TextView) findViewById(R.id.tv_buy_discount);
        tv_chapter_gratis_num = (TextView) findViewById(R.id.tv_chapter_gratis_num);
        tv_chapter_pay_num = (TextView) findViewById(R.id.tv_chapter_pay_num);
        tv_beans_coin = (TextView) findViewById(R.id.tv_beans_coin);
        tv_present_price = (TextView) findViewById(R.id.tv_present_price);
        tv_should_beans_coin = (TextView) findViewById(R.id.tv_should_beans_coin);
        tv_manual_down = (TextView) findViewById(R.id.tv_manual_down);
        tv_surplus_count = (TextView) findViewById(R.id.tv_surplus_count);
        et_chapter_num = (EditText) findViewById(R.id.et_chapter_num);
        tv_manual_down.setOnClickListener(this);

        et_chapter_num.addTextChangedListener(textWatcher);

        tv_manual_back.setOnClickListener(this);

    }

    @Override
    public void initFunction() {//注册点击事件
        tv_manual_back.setOnClickListener(this);
    }

    @Override
    public void initNetCallback() {
        // One callback serves both requests, and the request id passed to startHttp tells the
        // responses apart.
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                try {
                    // Pricing answer for the typed chapter count; its "data" object is parsed into
                    // a ChapterWholeInfoModel and pushed onto the labels.
                    if (id == 1006) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            ChapterWholeInfoModel c = (ChapterWholeInfoModel) BaseJson.parserObject(ChapterWholeInfoModel.class, jsonObject.getString("data"));
                            manuelInput(c);
                        }
                    } else if (id == 4002) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // The loading dialog is closed before the downloads start; the timed
                            // task below closes it again when it dismisses the dialog.
                            closeLoadingDialog();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                String url = j.getString("chapter_download_url");
                                // "num" serves as both the file name and the chapter number, so it
                                // must hold an integer string for the parseInt calls below.
                                String name = j.getString("num");

                                // The novel name passed to the download is read from whichever
                                // model type isRead says bookModel holds.
                                if (NovelInfoActivity.isRead) {
                                    BookFileDownload.downloadFile(url, ((RackBookModel) bookModel).getNovel_name(), name, Integer.parseInt(name));
                                } else {
                                    BookFileDownload.downloadFile(url, ((NovelInfoModel) bookModel).getNovel_name(), name, Integer.parseInt(name));
                                }
                            }
                            timer = new Timer();
                            // A final local copy lets the anonymous task cancel the exact timer
                            // that scheduled it.
                            final Timer taskTimer = timer;
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    // Cancelling ends the timer's background thread once this
                                    // single run has fired.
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
                            // Two seconds after the downloads are queued, the task dismisses the
                            // dialog and posts RefreshReadCatalogEvent.
                            timer.schedule(task, 2 * 1000);
                            // Posting a new UserInfoModel on the EventBus reaches any subscriber
                            // for that type right after a successful purchase.
                            EventBus.getDefault().post(new UserInfoModel());
                        } else {
                            // A non-200 purchase code shows the server's "msg" text as a toast.
                            closeLoadingDialog();
                            Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response still closes the loading dialog, so it cannot stay on
                    // screen.
                    closeLoadingDialog();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Network failures close the loading dialog as well.
                closeLoadingDialog();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_manual_back:
                // Back closes this dialog and opens a new CustomChapterDialog in its place.
                dismiss();
                CustomChapterDialog customChapterDialog = new CustomChapterDialog(mContext);
                customChapterDialog.show();
                break;
            case R.id.tv_manual_down:
                // The button label was set by manuelInput: "立即下载" (download now) means the balance
                // covers the price, so the purchase goes ahead with buy type "2" and the typed
                // count.
                if (tv_manual_down.getText().toString().equals("立即下载")) {
                    nowDownloadFile("2", et_chapter_num.getText().toString());
                } else {
                    // Any other label means the balance was too low, so the recharge web page
                    // opens and this dialog closes.
                    WebActivity.startWebActivity(mContext, "http://reader-pay.example/ios_pay.html", mContext.getString(R.string.buy_bean_coins));
                    dismiss();
                }
                break;

        }
    }

    /**
     * Runs on every edit of the count field. It clamps the value to the remaining chapter count
     * and requests fresh pricing for it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (et_chapter_num.getText().length() == 0 && et_chapter_num.getText().toString().equals("0")) {
                et_chapter_num.setText("1");
            }

            // A discount of "10" is full price, so the label is hidden; for example "8" shows
            // 全节下载8折.
            if (chapterWholeInfoModel.getBuy_discount().equals("10")) {
                tv_buy_discount.setVisibility(View.INVISIBLE);
            } else {
                tv_buy_discount.setVisibility(View.VISIBLE);
                tv_buy_discount.setText("全节下载" + chapterWholeInfoModel.getBuy_discount() + "折");
            }
            if (!TextUtils.isEmpty(et_chapter_num.getText().toString())) {
                // A count above the remaining chapters is replaced by the remaining count. For
                // example, typing 150 with 120 remaining becomes "120". That setText fires this
                // watcher again, and the second pass sees an in-range value.
                if (Float.valueOf(et_chapter_num.getText().toString()) > Float.valueOf(chapterWholeInfoModel.getChapter_after_num().toString())) {
                    et_chapter_num.setText(chapterWholeInfoModel.getChapter_after_num());
                }
                // This catches leading zeros that pass the numeric test. For example, "0099"
                // against "120" is 99, not above 120, but four digits is longer than three, so the
                // field becomes "120".
                if (et_chapter_num.getText().toString().length() > chapterWholeInfoModel.getChapter_after_num().toString().length()) {
                    et_chapter_num.setText(chapterWholeInfoModel.getChapter_after_num());
                }
                HashMap<String, String> mapFour = new HashMap<>();
                if (NovelInfoActivity.isRead) {
                    mapFour.put("novel_nid", ((RackBookModel) bookModel).getNovel_nid());
                    mapFour.put("chapter_num", et_chapter_num.getText().toString());
                    mapFour.put("company_type", ((RackBookModel) bookModel).getCompany_type());
                } else {
                    mapFour.put("novel_nid", ((NovelInfoModel) bookModel).getNovel_nid());
                    mapFour.put("chapter_num", et_chapter_num.getText().toString());
                    mapFour.put("company_type", ((NovelInfoModel) bookModel).getCompany_type());
                }
                // Pricing is requested as id 1006, so onResponse sends the answer to manuelInput.
                startHttp("post", "http://reader-api.example/Buychapter/getBuyChapterManualInfo",
                        mapFour, 1006, false);
            } else {
                // An emptied field shows the hint "0", hides the discount and still asks for
                // pricing with chapter_num "0".
                et_chapter_num.setHint("0");
                tv_buy_discount.setVisibility(View.INVISIBLE);
                HashMap<String, String> mapFour = new HashMap<>();
                if (NovelInfoActivity.isRead) {
                    mapFour.put("novel_nid", ((RackBookModel) bookModel).getNovel_nid());
                    mapFour.put("chapter_num", "0");
                    mapFour.put("company_type", ((RackBookModel) bookModel).getCompany_type());
                } else {
                    mapFour.put("novel_nid", ((NovelInfoModel) bookModel).getNovel_nid());
                    mapFour.put("chapter_num", "0");
                    mapFour.put("company_type", ((NovelInfoModel) bookModel).getCompany_type());
                }
                startHttp("post", "http://reader-api.example/Buychapter/getBuyChapterManualInfo",
                        mapFour, 1006, false);
            }
            // setText puts the cursor back at the start, so it is moved to the end to keep typing
            // natural.
            et_chapter_num.setSelection(et_chapter_num.getText().length());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Fills the labels from a pricing response and sets the button label that onClick later
     * branches on.
     */
    public void manuelInput(ChapterWholeInfoModel model) {
        if (model.getBuy_discount().equals("10")) {
            tv_buy_discount.setVisibility(View.INVISIBLE);
        } else {
            tv_buy_discount.setVisibility(View.VISIBLE);
            tv_buy_discount.setText("全节下载" + model.getBuy_discount() + "折");
        }
        tv_chapter_pay_num.setText(model.getChapter_pay_num() + "章");
        // The shown balance is paid plus gifted coins; for example beans_coin "300" and give_coin
        // "50" give "350书币".
        tv_beans_coin.setText((Integer.parseInt(model.getBeans_coin()) + Integer.parseInt(model.getGive_coin())) + "书币");
        tv_chapter_gratis_num.setText(model.getChapter_gratis_num() + "章");
        if (TextUtils.isEmpty(model.getShould_beans_coin())) {
            tv_should_beans_coin.setText("0书币");
        } else {
            tv_should_beans_coin.setText(model.getShould_beans_coin() + "书币");
        }

        // When the payable and current prices match, only the payable price shows. Otherwise it
        // gets a strike-through and the current price appears beside it.
        if (model.getShould_beans_coin().equals(model.getPresent_price())) {
            tv_present_price.setVisibility(View.GONE);
        } else {
            tv_present_price.setVisibility(View.VISIBLE);
            // OR-ing keeps the label's other paint flags while adding the strike-through.
            tv_should_beans_coin.getPaint().setFlags(tv_should_beans_coin.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_present_price.setText(model.getPresent_price() + "书币");
        }
        tv_surplus_count.setText("剩余" + chapterWholeInfoModel.getChapter_after_num() + "节");
        // An empty payable price is stored as "0" so the parseInt comparison below does not throw.
        if (TextUtils.isEmpty(model.getShould_beans_coin())) {
            model.setShould_beans_coin("0");
        }
        int r = Integer.parseInt(model.getBeans_coin()) + Integer.parseInt(model.getGive_coin());
        // The button offers download only when the balance covers the payable price. For example,
        // 400 payable against a balance of 350 shows the recharge prompt.
        if (Integer.parseInt(model.getShould_beans_coin()) <= r) {
            tv_manual_down.setText("立即下载");
        } else {
            tv_manual_down.setText("余额不足，请及时充值！");
        }
    }

    /**
     * 开启立即下载
     */
    private void nowDownloadFile(String buy_type, String chapter_after_num) {
        // Without a network connection only a toast is shown; no local row is written and no
        // request is sent.
        if (FunctionHelperUtil.isNetworkAvailable((Activity) mContext)) {
            showLoadingDialog();
            RackBookModel model = new RackBookModel();
            if (NovelInfoActivity.isRead) {
                // A local bookshelf row is saved only when none exists for this novel_id. It is
                // marked unread, on chapter 1, and not added to the shelf, with its book path
                // under READER_PATH.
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
                    // The info-page model holds its rid as a string, so it must parse as an
                    // integer here.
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
            showLoadingDialog();
            HashMap<String, String> map = new HashMap<>();
            // The purchase is sent with the user token held by the application object.
            map.put("token", ((MyApp) mContext.getApplicationContext()).getToken());
            map.put("buy_type", buy_type);
            // An empty count leaves chapter_after_num out of the request entirely.
            if (!TextUtils.isEmpty(chapter_after_num)) {
                map.put("chapter_after_num", chapter_after_num);
            }
            if (NovelInfoActivity.isRead) {
                map.put("novel_nid", ((RackBookModel) bookModel).getNovel_nid());
                map.put("company_type", ((RackBookModel) bookModel).getCompany_type());
            } else {
                map.put("novel_nid", ((NovelInfoModel) bookModel).getNovel_nid());
                map.put("company_type", ((NovelInfoModel) bookModel).getCompany_type());
            }
            // The static addRackRack flag is cleared before the purchase request goes out.
            NovelInfoActivity.addRackRack = false;
            // Id 4002 sends the answer to the download branch of onResponse.
            startHttp("post", "http://reader-api.example/Buychapter/addUserBuyChapterInfo", map,
                    4002);

        } else {
            // The toast tells the user the network is poor and to try again later.
            showToast("当前网络状况不佳，请稍后再试");
        }
    }
}
