/*
 * Shows a bottom-anchored share sheet from the dialog_share layout that a touch outside can
 * dismiss, and binds its three option rows and cancel text in initView. One constructor takes a
 * ready web link, icon, title and description. The other takes only a book id. initData sends
 * novel_id in an asynchronous base-info request and stores the parsed result in the data field
 * from the OkHttp callback thread. setListener attaches nothing, so the option views get no click
 * handlers here.
 */
package com.zalratec.xdkk.ydq.app.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.NovelBaseInfoModel;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;
import com.zalratec.xdkk.ydq.app.util.share.ShareUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 分享-好友、朋友圈、复制链接
 */
public class ShareDialog extends BaseDialog {

    //书籍详情url web页
    private String url_web;

    //标题
    private String title = null;

    //描述
    private String desc = null;

    //图标
    private String icon;

    //novel_id
    private String novel_id= null;

    //小说基本信息
    private NovelBaseInfoModel.DataBean data = null;

    private LinearLayout ll_shareWeFriends;
    private LinearLayout ll_shareWeCircle;
    private LinearLayout ll_shareCopyLink;
    private TextView tv_cancel;

    /**
     * Use this form when the link and display text are already known; novel_id stays null, so
     * initData puts a null value under "novel_id" in the request map.
     */
    public ShareDialog(@NonNull Context context,String url_web,String icon, String title, String desc) {
        super(context, R.style.MyDialog);
        this.url_web = url_web;
        this.icon = icon;
        this.title = title;
        this.desc = desc;

    }

    /**
     * Use this form to share by book id; url_web, icon, title and desc all stay null, so copyLink
     * would put a null link on the clipboard.
     */
    public ShareDialog(@NonNull Context context,String novel_id) {
        super(context, R.style.MyDialog);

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
        return R.layout.dialog_share;
    }

    @Override
    protected void initView() {
        ll_shareWeFriends = findViewById(R.id.ll_shareWeFriends);
        ll_shareWeCircle = findViewById(R.id.ll_shareWeCircle);
        ll_shareCopyLink = findViewById(R.id.ll_shareCopyLink);
        tv_cancel = findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initData() {

        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("novel_id",novel_id);

        // The callback runs on an OkHttp background thread, not the UI thread. Failures are
        // ignored, so data stays null until a successful, parseable response arrives.
        HttpRepository.getInstance().loadNovelBaseInfo(dataMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.code() == HttpConstants.HTTP_SUCCESS) {

                    // body().string() reads the whole body and can be called only once per
                    // response. If the parse yields null, data keeps its previous value.
                    NovelBaseInfoModel novelBaseInfoModel = GsonUtil.getInstance().gsonParse(response.body().string(), NovelBaseInfoModel.class);

                    if (novelBaseInfoModel != null)
                        data = novelBaseInfoModel.getData();
                }
                response.close();

            }
        });

    }

    @Override
    protected void setListener() {
    }

    //复制链接
    private void copyLink() {

        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);  //得到剪贴板管理器
        cmb.setText(url_web);

        ToastUtils.show("复制成功");

        dismiss();
    }

    // 分享到朋友圈
    private void shareToWEChatCircle() {
        dismiss();
    }


    private void shareToWEChatFriends() {

        // Checks whether the package com.xiaodou.yqd.share is installed. If it is not, a toast is
        // shown and BookFileDownload starts fetching that helper. Every branch ends at the final
        // dismiss.
        if(FunctionHelperUtil.isAvilible(getContext(),"com.xiaodou.yqd.share")){

            if(!ShareUtil.isShare){

                dismiss();
            }

        }else {
            ToastUtils.show("分享助手安装中,请稍后...");

            BookFileDownload.downloadShareHelper(getContext());
        }

        dismiss();
    }


}
