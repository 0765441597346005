/*
 * Builds a shareable picture inside a dialog by filling one layout from three independent sources
 * and then capturing it as a bitmap. The background comes from a URL in a network response, or
 * from a bundled drawable when that request fails. The avatar and name come from the first locally
 * stored user, and the code image comes from a URL returned by a second request. Each source sets
 * its own flag on the main thread and then checks all three flags, so the last one to finish calls
 * viewBitmap. viewBitmap renders rl_shareImg, writes it as a PNG, acts on `type` and dismisses the
 * dialog.
 */
package com.zalratec.xdkk.ydq.app.ui.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.ShareImgUrlModel;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.GlideCircleTransform;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.IOUtils;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 新的分享图片弹窗
 */

public class ShareImgNewDialog extends BaseDialog {

    //布局
    private ImageView iv_userIcon;
    private TextView tv_userName;
    private ImageView iv_shareImgCode;
    private ImageView iv_shareImgBG;
    /**
     * Container whose drawn pixels become the shared picture; viewBitmap sizes the bitmap from its
     * current width and height.
     */
    private RelativeLayout rl_shareImg;


    // 启动弹框所在的 Context
    private BaseAutoActivity context;
    //图片底图数据
    private int[] shareBgs = {R.drawable.share_download_bg1, R.drawable.share_download_bg2, R.drawable.share_download_bg3, R.drawable.share_download_bg4};
    /**
     * initData sets this to a random index from 0 to 3, matching the four entries of shareBgs.
     */
    private int currentPosition = 0;

    //参数
    private String invitation_code = "1";
    /**
     * Both values are fixed request fields sent by loadShareImgUrl.
     */
    private String parameter_id = "0";

    //数据
    private String imgUrl = null;

    /**
     * Each flag becomes true only on the main thread once its part of the layout is showing. With
     * no stored user, the avatar flag stays false, so none of the callbacks reaches viewBitmap.
     */
    private boolean isUserIconLoadSuccess = false;
    private boolean isCodeLoadSuccess = false;
    private boolean isBGLoadSuccess = false;

    /**
     * Passed to viewBitmap as the tag: 1 shares to a chat screen, 2 shares to the timeline screen
     * and 3 inserts into the media store. Any other value only writes the file.
     */
    private int type = 1;

    /**
     * The context must be a BaseAutoActivity, or the cast throws ClassCastException; the timeline
     * share needs its startActivityForResult.
     */
    public ShareImgNewDialog(@NonNull Context context, int type) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = (BaseAutoActivity) context;
        this.type = type;
    }

    @Override
    protected boolean canCanceledOnTouchOutside() {
        // Touching outside cannot close the dialog; it dismisses itself in viewBitmap once the
        // image is produced, or on a network failure of the code image request.
        return false;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getContentId() {
        return R.layout.dialog_share_img_new;
    }

    @Override
    protected void initView() {
        rl_shareImg = findViewById(R.id.rl_shareImg);
        iv_shareImgBG = findViewById(R.id.iv_shareImgBG);
        iv_userIcon = findViewById(R.id.iv_userIcon);
        tv_userName = findViewById(R.id.tv_userName);
        iv_shareImgCode = findViewById(R.id.iv_shareImgCode);
    }

    @Override
    protected void initData() {
        // Math.random() returns a value in [0, 1), so the truncated product is 0 to 3; for
        // example, 0.73 × 4 = 2.92 gives 2.
        currentPosition = (int) (Math.random() * 4);
        // exchangeBg only colours the name text; the background image itself is set by
        // initInviteBg.
        exchangeBg();
        initInviteBg();
        loadUserData();
        loadShareImgUrl();
    }

    @Override
    protected void setListener() {

    }

    /**
     * Every outcome ends with a background set and the background flag true. A network failure, a
     * non-success code or an empty body uses share_download_bg1, while a non-empty body is loaded
     * by Glide and sets the flag only once the image is ready.
     */
    private void initInviteBg() {
        HttpRepository.getInstance().loadInviteBgUrl()
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp calls back on a background thread, so view updates and flag
                        // writes are posted to the main looper. Keeping all flag writes on that
                        // one thread is what lets the three-way check see consistent values.
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                iv_shareImgBG.setImageResource(R.drawable.share_download_bg1);
                                isBGLoadSuccess = true;
                                if (isUserIconLoadSuccess && isCodeLoadSuccess && isBGLoadSuccess) {
                                    viewBitmap(rl_shareImg, type);
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.code() == HttpConstants.HTTP_SUCCESS) {
                            // The whole body is treated as the image URL, with no parsing.
                            String url = response.body().string();
                            Log.e("info", "onResponse: " + "=============url============" + url);
                            if (url != null && !"".equals(url)) {
                                new Handler(context.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Glide.with(context)
                                                .load(url)
                                                .dontAnimate()
                                                .into(new GlideDrawableImageViewTarget(iv_shareImgBG) {
                                                    @Override
                                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                                        super.onResourceReady(resource, animation);
                                                        isBGLoadSuccess = true;
                                                        if (isUserIconLoadSuccess && isCodeLoadSuccess && isBGLoadSuccess) {
                                                            viewBitmap(rl_shareImg, type);
                                                        }
                                                    }
                                                });

                                    }
                                });
                            } else {
                                new Handler(context.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        iv_shareImgBG.setImageResource(R.drawable.share_download_bg1);
                                        isBGLoadSuccess = true;
                                        if (isUserIconLoadSuccess && isCodeLoadSuccess && isBGLoadSuccess) {
                                            viewBitmap(rl_shareImg, type);
                                        }
                                    }
                                });
                            }
                        } else {
                            // The body is not read on this path, so the response is closed
                            // explicitly.
                            response.close();
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    iv_shareImgBG.setImageResource(R.drawable.share_download_bg1);
                                    isBGLoadSuccess = true;
                                    if (isUserIconLoadSuccess && isCodeLoadSuccess && isBGLoadSuccess) {
                                        viewBitmap(rl_shareImg, type);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    private void loadUserData() {
        // Only the first stored user supplies the avatar and name.
        List<UserBean> userBeans = DBRepository.getInstance().queryUsers();
        if (userBeans != null && !userBeans.isEmpty()) {
            // GlideCircleTransform crops the avatar before it reaches iv_userIcon.
            Glide.with(context)
                    .load(userBeans.get(0).getUser_img())
                    .transform(new GlideCircleTransform(context))
                    .dontAnimate()
                    .into(new GlideDrawableImageViewTarget(iv_userIcon) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            super.onResourceReady(resource, animation);
                            isUserIconLoadSuccess = true;
                            if (isUserIconLoadSuccess && isCodeLoadSuccess && isBGLoadSuccess) {
                                viewBitmap(rl_shareImg, type);
                            }
                        }
                    });
            // The name is set right away; only the avatar counts toward the three-way check.
            tv_userName.setText(userBeans.get(0).getUser_name());
        }
    }

    /**
     * Fetches the code image. A network failure dismisses the dialog. On a non-success code or a
     * ret_code other than "200", nothing is loaded and the code flag stays false.
     */
    private void loadShareImgUrl() {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("invitation_code", invitation_code);
        dataMap.put("parameter_id", parameter_id);
        HttpRepository.getInstance().loadShareImgUrl(dataMap)
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.code() == HttpConstants.HTTP_SUCCESS) {
                            ShareImgUrlModel shareImgUrlModel = GsonUtil.getInstance()
                                    .gsonParse(response.body().string(), ShareImgUrlModel.class);
                            if (shareImgUrlModel != null && "200".equals(shareImgUrlModel.getRet_code())) {
                                // The URL is kept in a field so the posted runnable can read it on
                                // the main thread.
                                imgUrl = shareImgUrlModel.getData().getImg_url();
                                new Handler(context.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Glide.with(context)
                                                .load(imgUrl)
                                                .dontAnimate()
                                                .into(new GlideDrawableImageViewTarget(iv_shareImgCode) {
                                                    @Override
                                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                                        super.onResourceReady(resource, animation);
                                                        isCodeLoadSuccess = true;
                                                        if (isUserIconLoadSuccess && isCodeLoadSuccess && isBGLoadSuccess) {
                                                            viewBitmap(rl_shareImg, type);
                                                        }
                                                    }
                                                });

                                    }
                                });
                            }
                        } else {
                            response.close();
                        }
                    }
                });
    }

    /**
     * 设置用户名文字颜色
     */
    private void exchangeBg() {
        // One fixed colour is used for the name on every background.
        tv_userName.setTextColor(context.getResources().getColor(R.color.share_user_name_feb));

    }

    /**
     * 分享到微信
     *
     * @param filePath
     */
    private void shareImageToWeChat(String filePath) {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            // An explicit component names the receiving activity in another app's package, and
            // ACTION_SEND carries the image as EXTRA_STREAM.
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "com.zalratec.xdkk.ydq.app.fileProvider", new File(filePath));
            } else {
                uri = Uri.fromFile(new File(filePath));
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Any exception here, such as the target activity being absent, is reported with a
            // toast and the share does not happen.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("分享失败");
        }
    }

    /**
     * 分享到朋友圈
     */
    private void shareImageTWeChat(String uriStr) {
        try {
            if (MyApp.mWxApi.isWXAppInstalled()) {
                Intent intent = new Intent();
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                // Grants the receiving app read access to the content URI for this intent.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ArrayList<CharSequence> imagePathList = new ArrayList<CharSequence>();
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, "com.zalratec.xdkk.ydq.app.fileProvider", new File(uriStr));
                } else {
                    uri = Uri.fromFile(new File(uriStr));
                }

                imagePathList.add(uri.getPath());
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Caption text carried in the "Kdescription" extra for the target screen.
                intent.putExtra("Kdescription", "发现个看书的好地方，快来一起和我免费看书！");
                // Request code 1000 routes any result to the hosting activity's onActivityResult.
                context.startActivityForResult(intent, 1000);
            } else
                ToastUtils.show("请先安装微信客户端");
        } catch (Exception e) {

        }
    }

    public void saveBitmap(Bitmap bitmap, int tag) {
        // The path is the same on every call, so each capture replaces the previous shareImage.png
        // under READER_PATH + "image/".
        File f = new File(BookFileDownload.READER_PATH + "image/", "shareImage.png");
        FileOutputStream stream = null;
        try {
            f.delete();
            // mkdirs creates the image directory when it is absent; without it, createNewFile
            // would throw IOException.
            f.getParentFile().mkdirs();
            f.createNewFile();
            stream = new FileOutputStream(f);
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

            stream.flush();
            // The stream is closed before sharing so the file is complete when the other app reads
            // it. The IOUtils.close call in finally covers the paths where an exception skips this
            // line.
            stream.close();
            if (tag == 1) {
                shareImageToWeChat(f.getPath());
            } else if (tag == 2) {
                shareImageTWeChat(f.getPath());
            }
            else if (tag == 3){

                // Tag 3 inserts the in-memory bitmap itself, not the saved file, into the media
                // store, with the app name as its title.
                MediaStore.Images.Media.insertImage(
                        context.getContentResolver(), bitmap, getContext().getString(R.string.app_name), "小豆读书");

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(stream);
        }
    }

    public void viewBitmap(View v, int tag) {
        // The bitmap matches the view's current size; ARGB_8888 uses 4 bytes per pixel, so
        // 720×1280 takes 3,686,400 bytes. A width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        // Draws the container and its children as they are currently displayed, including the
        // three loaded images.
        v.draw(canvas);
        saveBitmap(bm, tag);
        // Dismisses after the file is written and the share or insert has been started.
        dismiss();
    }
}
