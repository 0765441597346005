/*
 * Runs the invite screen: it fetches the signed-in user's profile, shows their id, total revenue
 * and apprentice count, and draws their invite link as a QR code. The profile request (id 888)
 * starts in initData when a network is available. Its reply replaces the static
 * MainAutoActivity.userInfoModel, which the click handlers later read for the uid, the invite link
 * and the revenue passed to TotalIncomeActivity. Tapping the make-money entry requests poster info
 * (id 999), loads a background image and then a QR image, and shows both in a ShowBookTagsDialog.
 * Other taps open strategy pages, the apprentice list or binding, copy the link, or toggle the
 * full-screen code overlay.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.activity.MainAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.MyInvitationActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.WebActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.TotalIncomeActivity;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.ShowBookTagsDialog;
import com.zalratec.xdkk.ydq.app.util.ThirdPartyUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptApprenticeActivity extends BaseActivity {
    private RelativeLayout rl_top, rl_code_show, rl_immediately_making_money;
    private ImageView iv_back, iv_top_bg, iv_code_back;
    private LinearLayout ll_total_revenue, ll_apprentice_num, ll_strategy, ll_network_null, ll_show_code, ll_copy_url;
    private TextView tv_prentice_size, tv_id_num, tv_money, tv_relation_binder;
    private ImageView img_zxing_code;
    /**
     * Time in milliseconds of the last link copy. It starts at 0, so the first copy goes through,
     * and later copies within 2000 ms of the last one are ignored.
     */
    private long clickTime;
    private LinearLayout ll_wx, ll_friend, ll_qq, ll_wb, ll_copy;
    private Dialog shareDialog;
    /**
     * Request id for the poster info call, distinct from the profile request id 888 so onResponse
     * can tell the two replies apart.
     */
    private final int GET_ACCEPT_APPRENTICE_IMAGE = 999;
    /**
     * Set by the first image load and read inside the second load's callback, so it holds the
     * background before the dialog is built.
     */
    private Bitmap bookBgBitmap;
    private Bitmap bookCodeBitmap;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_accept_apprentice);
    }

    @Override
    public void initData() {
        // Without a network no profile is requested, so the labels keep their layout defaults.
        if (FunctionHelperUtil.isNetworkAvailable(this)) {
            startHttp("post", "http://api.reader.example/UserCenter/getUserInfoByToken", null, 888);
        }
    }

    @Override
    public void initView() {
        iv_top_bg = (ImageView) findViewById(R.id.iv_top_bg);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_code_show = (RelativeLayout) findViewById(R.id.rl_code_show);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_total_revenue = (LinearLayout) findViewById(R.id.ll_total_revenue);
        ll_apprentice_num = (LinearLayout) findViewById(R.id.ll_apprentice_num);
        ll_network_null = (LinearLayout) findViewById(R.id.ll_network_null);
        ll_strategy = (LinearLayout) findViewById(R.id.ll_strategy);
        tv_id_num = (TextView) findViewById(R.id.tv_id_num);
        tv_prentice_size = (TextView) findViewById(R.id.tv_prentice_size);
        tv_money = (TextView) findViewById(R.id.tv_money);
        rl_immediately_making_money = (RelativeLayout) findViewById(R.id.rl_immediately_making_money);
        tv_relation_binder = (TextView) findViewById(R.id.tv_relation_binder);
        rl_code_show = (RelativeLayout) findViewById(R.id.rl_code_show);
        ll_show_code = (LinearLayout) findViewById(R.id.ll_show_code);
        ll_copy_url = (LinearLayout) findViewById(R.id.ll_copy_url);
        img_zxing_code = (ImageView) findViewById(R.id.img_zxing_code);
        iv_code_back = (ImageView) findViewById(R.id.iv_code_back);

    }

    @Override
    public void initFunction() {
        // Uses whatever profile an earlier screen cached, before this screen's own request
        // returns; an isOwn value of "1" hides the bind link.
        if (MainAutoActivity.userInfoModel != null) {
            if (!TextUtils.isEmpty(MainAutoActivity.userInfoModel.getIsOwn()) && MainAutoActivity.userInfoModel.getIsOwn().equals("1")) {
                tv_relation_binder.setVisibility(View.GONE);
            }
        }
        // The no-network banner reflects the state at setup only; nothing in this class checks it
        // again later.
        if (FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.GONE);
        } else {
            ll_network_null.setVisibility(View.VISIBLE);
        }
        rl_top.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_code_show.setOnClickListener(this);
        rl_immediately_making_money.setOnClickListener(this);
        tv_relation_binder.setOnClickListener(this);
        ll_show_code.setOnClickListener(this);
        ll_copy_url.setOnClickListener(this);
        ll_strategy.setOnClickListener(this);
        iv_code_back.setOnClickListener(this);
        ll_total_revenue.setOnClickListener(this);
        ll_apprentice_num.setOnClickListener(this);
        tv_id_num.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the displayed user id; returning false leaves the long press unconsumed.
                ClipboardManager cmb2 = (ClipboardManager) AcceptApprenticeActivity.this.getSystemService(Activity.CLIPBOARD_SERVICE);
                cmb2.setText(tv_id_num.getText());
                showToast("复制成功");
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top:
                WebActivity.startWebActivity(this, "http://api.reader.example/Invitation/loadStrategyView", getString(R.string.strategy));
                break;
            case R.id.iv_back:
                ActivityTaskManager.getInstance().finisActivity(this);
                break;
            case R.id.ll_strategy:
                WebActivity.startWebActivity(this, "http://api.reader.example/Invitation/loadStrategyView", getString(R.string.strategy));
                break;
            case R.id.ll_apprentice_num:
                launchActivity(MyInvitationActivity.class);
                break;
            case R.id.ll_total_revenue:
                Bundle totalincomeBundle = new Bundle();
                // With no cached profile the bundle is sent empty, with no "totalincome" entry.
                if (MainAutoActivity.userInfoModel != null) {
                    totalincomeBundle.putString("totalincome", MainAutoActivity.userInfoModel.getTotal_revenue());
                }
                launchActivity(TotalIncomeActivity.class, totalincomeBundle);
                break;
            case R.id.rl_immediately_making_money:
                // The uid comes from the cached profile, so the poster request is skipped until a
                // profile is loaded.
                if (MainAutoActivity.userInfoModel == null) break;
                Map<String, String> map = new HashMap<>();
                map.put("uid", MainAutoActivity.userInfoModel.getId());
                startHttp("get", "http://api.reader.example/Tasks/getapprenticeQrinfo", map, GET_ACCEPT_APPRENTICE_IMAGE);
                break;
            case R.id.tv_relation_binder:
                launchActivity(BindingApprenticeActivity.class);
                break;
            case R.id.ll_show_code:
                // Shows the full-screen code overlay; tapping the overlay or its back icon hides
                // it again.
                rl_code_show.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_copy_url:
                if (MainAutoActivity.userInfoModel == null) break;
                // Debounce example: after a copy at time t, a tap at t + 1500 ms does nothing and
                // a tap at t + 2100 ms copies again.
                if (System.currentTimeMillis() - clickTime > 2000) {
                    ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    c.setText(MainAutoActivity.userInfoModel.getJump_link());
                    showToast("复制成功");
                    clickTime = System.currentTimeMillis();
                }
                break;
            case R.id.rl_code_show:
                rl_code_show.setVisibility(View.GONE);
                break;
            case R.id.iv_code_back:
                rl_code_show.setVisibility(View.GONE);
                break;
            case R.id.ll_wx:
                ThirdPartyUtil.shareWeChat(this, 1, null, MainAutoActivity.userInfoModel.getJump_link(), this.getString(R.string.app_name), "让文字直击心灵\n用故事演绎人生");
                shareDialog.dismiss();
                break;
            case R.id.ll_friend:
                ThirdPartyUtil.shareWeChat(this, 2, null, MainAutoActivity.userInfoModel.getJump_link(), this.getString(R.string.app_name), "让文字直击心灵\n用故事演绎人生");
                shareDialog.dismiss();
                break;
            case R.id.ll_qq:
                showToast("分享到QQ");
               ThirdPartyUtil.shareToQQ(this, "小豆读书", " ",  null,  MainAutoActivity.userInfoModel.getJump_link());
                shareDialog.dismiss();
                break;
            case R.id.ll_wb:
                ThirdPartyUtil.testShareImage(this, null,MainAutoActivity.userInfoModel.getJump_link(), null,0);
                shareDialog.dismiss();
                break;
            case R.id.ll_copy:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
                cmb.setText(MainAutoActivity.userInfoModel.getJump_link());
                showToast("复制成功");
                shareDialog.dismiss();
                break;
        }
    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Shown when a reply arrives and closed at the end of this method or in the catch.
                showLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without an integer "code" field throws into the catch, which only
                    // logs the error and closes the loading dialog.
                    int code = jsonObject.getInt("code");
                    // Replies are routed by request id: 888 is the profile and
                    // GET_ACCEPT_APPRENTICE_IMAGE is the poster info.
                    if (id == 888) {
                        // For either request, any code other than 200 is ignored apart from
                        // closing the loading dialog.
                        if (code == 200) {
                                // The static profile is replaced before "picinfo" is read. A reply
                                // missing "picinfo" still updates the shared model but leaves the
                                // labels and the QR code unchanged.
                                MainAutoActivity.userInfoModel = (UserInfoModel) BaseJson.parserObject(UserInfoModel.class, jsonObject.getString("data"));
                                String url = jsonObject.getJSONObject("picinfo").getString("litpic");
                            Glide.with(AcceptApprenticeActivity.this).load(url).into(iv_top_bg);
                            if (MainAutoActivity.userInfoModel != null) {
                                tv_id_num.setText(MainAutoActivity.userInfoModel.getUser_id());
                                tv_money.setText(MainAutoActivity.userInfoModel.getTotal_revenue());
                                tv_prentice_size.setText(MainAutoActivity.userInfoModel.getTotal_disciple());
                                if (!TextUtils.isEmpty(MainAutoActivity.userInfoModel.getIsOwn())&&MainAutoActivity.userInfoModel.getIsOwn().equals("1")){
                                    tv_relation_binder.setVisibility(View.GONE);
                                }
                                // The QR code encodes the user's invite link, the same text the
                                // copy button puts on the clipboard.
                                createCode(MainAutoActivity.userInfoModel.getJump_link(),img_zxing_code);
                            }
                        }
                    }else if (id == GET_ACCEPT_APPRENTICE_IMAGE){
                        if (code == 200){
                            // The poster reply's "data" object carries "signature" as the
                            // background image URL and "qrcodeurl" as the code image URL; a
                            // missing key throws into the catch.
                            JSONObject j = jsonObject.getJSONObject("data");
                            String bgUrl = j.getString("signature");
                            final String codeUrl = j.getString("qrcodeurl");
                            // The QR image starts loading only after the background arrives, so
                            // both bitmaps exist when the dialog is created. If either load fails,
                            // onResourceReady is not called and no dialog appears.
                            Glide.with(AcceptApprenticeActivity.this).load(bgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    bookBgBitmap = resource;
                                    Glide.with(AcceptApprenticeActivity.this).load(codeUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            bookCodeBitmap = resource;
                                            ShowBookTagsDialog showBookTagsDialog = new ShowBookTagsDialog(AcceptApprenticeActivity.this,bookBgBitmap,bookCodeBitmap);
                                            showBookTagsDialog.show();
                                        }
                                    });

                                }
                            });
                        }
                    }
                    // Runs as soon as the image loads are started, not when they finish, because
                    // Glide loads asynchronously.
                    closeLoadingDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    closeLoadingDialog();
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A network failure on either request closes the loading dialog and shows the same
                // retry-later toast.
                closeLoadingDialog();
                showToast("数据返回异常,请稍后再试");
            }
        };
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics library can track this screen's
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //取消二维码边框白色
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // getEnclosingRectangle gives the left, top, width and height of the set bits. For {8, 8,
        // 100, 100} the result is 101 by 101, and cell (0, 0) copies source cell (8, 8).
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                // Copies each cell offset by the rectangle's left and top, which drops the white
                // margin around the code.
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    //创建二维码
    public void createCode(String content, ImageView view) {
        MultiFormatWriter writer = new MultiFormatWriter();
        // Side length in pixels, taken from the x374 dimension resource; the code is requested
        // square at this size before trimming.
        int wh = (int) getResources().getDimension(R.dimen.x374);
        try {
            //参数类型为字符串，二维码格式，图片宽度，图片高度
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, wh, wh);
            //去白边
            matrix = AcceptApprenticeActivity.deleteWhite(matrix);
            //二维码
            BarcodeEncoder encoder = new BarcodeEncoder();
            // The bitmap takes the trimmed matrix's size, which can be smaller than wh.
            Bitmap bitmap = encoder.createBitmap(matrix);
            //二维码set到ImageView中
            view.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // If encoding fails, for example when the content is too long for a QR code, the
            // ImageView keeps its previous image.
            e.printStackTrace();
        }
    }
}
