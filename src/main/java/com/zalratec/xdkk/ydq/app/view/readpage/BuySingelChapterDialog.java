/*
 * Shows the price of one chapter and the reader's coin balance, and lets the user either buy the
 * chapter or go to a top-up web page. showDialog stores the book and chapter and shows the dialog.
 * It then posts a price request whose response fills the price and balance labels and sets the
 * action button's text to "购买" or "充值". onClick later reads that text to choose between opening
 * the top-up page and saving the auto-purchase choice before handing the purchase to the listener.
 * A ChangeBuyDialogDataEvent from EventBus repeats the price request and rebinds the chapter name.
 */
package com.zalratec.xdkk.ydq.app.view.readpage;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.event.ChangeBuyDialogDataEvent;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class BuySingelChapterDialog extends Dialog implements View.OnClickListener {

    /**
     * Used for toasts, the top-up page launch and request parameters; only the one-argument
     * constructor assigns it.
     */
    private Context mContext;
    private BuySingelChapterListener buySingelChapterListener;
    private ChapterModel chapterModel;
    private RackBookModel rackBookModel;
    private TextView tv_download;
    private TextView tv_cancel;
    private TextView tv_balance;
    private TextView tv_money_size;
    private TextView tv_chapter_name;
    private RelativeLayout rl_open_utomatic_purchase;
    private ImageView img_utomatic_purchase;

    /**
     * Starts on and is saved to the book row as "1" or "0" when the user buys.
     */
    private boolean isOpenUtomaticPurchase = true;

    public BuySingelChapterDialog(Context context) {
        super(context);
        mContext=context;
    }

    public BuySingelChapterDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected BuySingelChapterDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_buy_singel_chapter_dialog);
        EventBus.getDefault().register(this);
        initView();
        initData();

    }

    /**
     * 显示dialog
     */
    public void showDialog(RackBookModel  rackBookModel,ChapterModel chapterModel){
        // Any exception here is swallowed, so a failed show leaves the dialog state as it was.
        try {
            this.rackBookModel=rackBookModel;
            this.chapterModel=chapterModel;
            show();
            // initData runs after show() so that, on the first show, onCreate has already set the
            // layout that the response's label writes rely on.
            initData();
            initView();
        }catch (Exception e){

        }
    }

    private void initData() {
            try {
                // Both models must be present to build the request; otherwise the dialog closes
                // with an error toast.
                if (rackBookModel!=null&&chapterModel!=null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("novel_nid", rackBookModel.getNovel_nid());
                    map.put("company_type", rackBookModel.getCompany_type());
                    // The server identifies the chapter by its number, sent as a decimal string.
                    map.put("num", String.valueOf(chapterModel.getChapter_num()));
                    // Request code 0 goes through the overload that passes true for the
                    // loading-dialog flag.
                    startHttp("post", "https://api.example/Buychapter/getSingleCharterMoney", map, 0);
                }else {
                    dismiss();
                    Toast.makeText(mContext, "数据异常，请稍后再试", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                dismiss();
                Toast.makeText(mContext, "数据异常，请稍后再试", Toast.LENGTH_LONG).show();
            }


    }

    /**
     * Runs on the main thread because it rebinds and writes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeBuyDialogDataEvent event){
       initData();
       initView();
    }

    /**
     * Rebinds every view and listener on each call; a failure while reading chapterModel closes
     * the dialog with an error toast.
     */
    private void initView() {

        tv_chapter_name = (TextView) findViewById(R.id.tv_chapter_name);
        tv_money_size = (TextView) findViewById(R.id.tv_money_size);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_download = (TextView) findViewById(R.id.tv_download);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        rl_open_utomatic_purchase=(RelativeLayout) findViewById(R.id.rl_open_utomatic_purchase);
        img_utomatic_purchase=(ImageView) findViewById(R.id.img_utomatic_purchase);
        tv_cancel.setOnClickListener(this);
        tv_download.setOnClickListener(this);
        rl_open_utomatic_purchase.setOnClickListener(this);
        try {
            tv_chapter_name.setText(chapterModel.getChapter_name());
        } catch (Exception e) {
            dismiss();
            Toast.makeText(mContext, "数据异常，请稍后再试", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                buySingelChapterListener.dialogCancel();
                break;
            case R.id.rl_open_utomatic_purchase:
                // Flips both the icon and the flag together, so the icon always mirrors the value
                // saved on purchase.
                if (isOpenUtomaticPurchase){
                    img_utomatic_purchase.setImageResource(R.mipmap.ic_false);
                    isOpenUtomaticPurchase=false;
                }else {
                    img_utomatic_purchase.setImageResource(R.mipmap.ic_true);
                    isOpenUtomaticPurchase=true;
                }
                break;
            case R.id.tv_download:
                // The branch depends on the label set by the price response: "充值" means balance is
                // below price, so the user is sent to top up instead of buying.
                if (tv_download.getText().toString().equals("充值")) {
                    WebActivity.startWebActivity(mContext, "https://pay.example/ios_pay.html", mContext.getString(R.string.buy_bean_coins));
                } else {
                    ContentValues values = new ContentValues();
                    values.put("automaticPurchase", isOpenUtomaticPurchase?"1":"0");
                    // LitePal updates every stored RackBookModel row whose novel_id matches,
                    // before the listener starts the purchase.
                    DataSupport.updateAll(RackBookModel.class,values,"novel_id = ?",rackBookModel.getNovel_id());
                    buySingelChapterListener.startBuyChapter(rackBookModel,chapterModel);
                }
                break;
            default:
                break;
        }
    }

    public void setBuySingelChapterListener(BuySingelChapterListener buySingelChapterListener) {
        this.buySingelChapterListener = buySingelChapterListener;
    }

    public interface BuySingelChapterListener {
        void dialogCancel();
        void startBuyChapter(RackBookModel rackBookModel,ChapterModel chapterModel);
    }


    /**
     * Convenience overload that always passes true for isNeedShowDialog.
     */
    protected void startHttp(String requestType, String url, HashMap<String,String> params, final int requestCode) {
        startHttp( requestType,  url,  params,  requestCode,true);
    }

    protected void startHttp(String requestType, String url,HashMap<String,String> params, final int requestCode,boolean isNeedShowDialog) {
        // A null map is replaced so the common fields below can always be added.
        if (params==null){
             params=new HashMap<String,String>();
        }
        // Adds the common fields to the caller's own map, so the map passed in is changed by this
        // call.
        params.put("platform", "2");
        params.put("api_version", "");
        // Channel and token are added only when non-empty; otherwise the request goes without
        // those keys.
        if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(mContext))) {
            params.put("channel", FunctionHelperUtil.getChannel(mContext));
        }
        params.put("device_id", FunctionHelperUtil.getImei(mContext));
        params.put("system_version", FunctionHelperUtil.getSystemVersion(mContext));
        if (!TextUtils.isEmpty(((MyApp) mContext.getApplicationContext()).getToken())) {
            params.put("token", ((MyApp) mContext.getApplicationContext()).getToken());
        }
        OkHttpRequestBuilder builder=null;
        if ("post".equals(requestType)){
             builder= OkHttpUtils.getInstance().post().params(params);
        }else if ("get".equals(requestType)){
             builder= OkHttpUtils.getInstance().get().params(params);
        }
        // The request id is the caller's requestCode, which comes back as id in the callbacks.
        builder.id(requestCode)
                .url(url)
                .build()
                .execute(new DefaultHttpCallBack() {
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 200 fills the labels; any other code shows the server's
                            // msg as a toast and leaves the labels unchanged.
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                // chapter_money is read as a string for display but as an int for
                                // the comparison below.
                                tv_money_size.setText(object.getString("chapter_money") + " 书币");
                                // Java evaluates left to right, so the two ints are summed before
                                // the suffix is appended: beans_coin 30 and give_coin 5 give "35
                                // 书币".
                                tv_balance.setText(object.getInt("beans_coin") + object.getInt("give_coin") + " 书币");
                                // Balance minus price decides the button: 30 + 5 - 40 = -5 gives
                                // "充值", while a price of 35 gives 0 and "购买".
                                if ((object.getInt("beans_coin") +object.getInt("give_coin") - object.getInt("chapter_money")) >= 0) {
                                    tv_download.setText("购买");
                                } else {
                                    tv_download.setText("充值");
                                }

                            }else {
                                Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }
                });
    }
}
