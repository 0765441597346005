/*
 * Shows a bottom dialog with three share options and a cancel button. initData requests the base
 * info for novel_id and keeps the parsed data. Each share option's click is ignored until that
 * data has arrived, after which it closes the dialog.
 */
package com.zalratec.xdkk.ydq.app.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.NovelBaseInfoModel;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 书籍的分享
 */

public class ShareInviteDialog extends BaseDialog {


    /**
     * Written on the OkHttp callback thread and read by the click listeners on the main thread; it
     * stays null after a failed or non-success request.
     */
    private NovelBaseInfoModel.DataBean data = null;
    private String novel_id;
    private String url_web;
    private String icon;
    private String title;
    private String desc;

    public ShareInviteDialog(@NonNull Context context, String url_web, String icon, String title, String desc) {
        super(context, R.style.MyDialog);
        this.url_web = url_web;
        this.icon = icon;
        this.title = title;
        this.desc = desc;
    }


    //布局相关
    private LinearLayout ll_shareWeFriends;
    private LinearLayout ll_shareWeCircle;
    private LinearLayout ll_shareInvitation;

    private TextView tv_cancel;

    @Override
    protected boolean canCanceledOnTouchOutside() {
        // A touch outside the dialog cancels it.
        return true;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getContentId() {
        return R.layout.dialog_share_invite;
    }

    @Override
    protected void initView() {
        ll_shareWeFriends = findViewById(R.id.ll_shareWeFriends);
        ll_shareWeCircle = findViewById(R.id.ll_shareWeCircle);
        ll_shareInvitation = findViewById(R.id.ll_shareInvitation);

        tv_cancel = findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initData() {
        // The request carries only novel_id.
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("novel_id", novel_id);
        HttpRepository.getInstance().loadNovelBaseInfo(dataMap).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    NovelBaseInfoModel novelBaseInfoModel = GsonUtil.getInstance().gsonParse(response.body().string(), NovelBaseInfoModel.class);
                    // A body that parses to null leaves data null.
                    if (novelBaseInfoModel != null)
                        data = novelBaseInfoModel.getData();
                } else {
                    // The body is not read here, so the response is closed explicitly.
                    response.close();
                }
            }
        });
    }

    @Override
    protected void setListener() {
        ll_shareWeFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the response arrives, or after a failed request, does nothing.
                if (data != null)
                    shareToWEChatFriends();
            }
        });

        ll_shareWeCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null)
                    shareToWEChatCircle();
            }
        });

        ll_shareInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null)
                    shareInvitation();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 邀请分享
     */
    private void shareInvitation() {
        // Closes the dialog.
        dismiss();
    }

    /**
     * 分享到朋友圈
     */
    private void shareToWEChatCircle() {
        dismiss();
    }

    /**
     * 分享到朋友
     */
    private void shareToWEChatFriends() {
        dismiss();
    }
}
