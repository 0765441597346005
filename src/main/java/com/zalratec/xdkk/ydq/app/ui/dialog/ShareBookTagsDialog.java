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
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.ShareImgUrlModel;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.IOUtils;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ShareBookTagsDialog extends BaseDialog{

    private LinearLayout ll_wx;
    private LinearLayout ll_friend;
    private LinearLayout ll_save_locality;

    private RelativeLayout rl_shareImg;

    private ImageView iv_shareImgBG;
    private ImageView iv_shareImg;

    private TextView tv_shareTitle;
    private ImageView iv_shareImgCode;

    private ImageView iv_back;

    private Context context;
    /**
     * Read only in shareImageTWeChat, where context must be a BaseAutoActivity whatever this value
     * is.
     */
    private int contextType;
    private String invitation_code;
    private String shareTitle;
    private String shareImgUrl;
    private String parameter_id;

    /**
     * Written on the OkHttp callback thread and read inside the Runnable posted to the main
     * looper.
     */
    private String imgUrl;


    public ShareBookTagsDialog(Context context, int contextType,String shareTitle,String shareImgUrl,String invitation_code,String parameter_id) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.invitation_code = invitation_code;
        this.parameter_id = parameter_id;
        this.contextType = contextType;
        this.shareTitle = shareTitle;
        this.shareImgUrl = shareImgUrl;

    }


    @Override
    protected boolean canCanceledOnTouchOutside() {
        // Outside taps do not close the card; it closes through the back icon or one of the three
        // options.
        return false;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getContentId() {
        return R.layout.dialog_share_book_tags;
    }

    @Override
    protected void initView() {
        ll_wx = (LinearLayout)findViewById(R.id.ll_wx);
        ll_friend = (LinearLayout)findViewById(R.id.ll_friend);
        ll_save_locality = (LinearLayout)findViewById(R.id.ll_save_locality);
        rl_shareImg = (RelativeLayout)findViewById(R.id.rl_shareImg);
        iv_shareImgBG = (ImageView)findViewById(R.id.iv_shareImgBG);
        iv_shareImg = (ImageView)findViewById(R.id.iv_shareImg);
        tv_shareTitle = (TextView)findViewById(R.id.tv_shareTitle);
        iv_shareImgCode = (ImageView)findViewById(R.id.iv_shareImgCode);
        iv_back = (ImageView)findViewById(R.id.iv_back);
    }

    @Override
    protected void initData() {

        initDialogViewData();

        loadShareImgUrl();

    }


    private void initDialogViewData(){
        // Posting through a main-looper handler keeps the text and image updates on the UI thread.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                tv_shareTitle.setText(shareTitle);
                Glide.with(context).load(shareImgUrl).into(iv_shareImg);

            }
        });
    }




    /**获取分享图片*/
    private void loadShareImgUrl() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("invitation_code", invitation_code);
        map.put("parameter_id", parameter_id);

        // enqueue runs the request asynchronously, and OkHttp calls back on a background thread,
        // which is why the result is posted to a main-looper handler.
        HttpRepository.getInstance().loadShareImgUrl(map)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The code image loads only when the HTTP code equals HTTP_SUCCESS and
                        // ret_code equals the string "200"; string() reads and closes the body,
                        // and the other branch closes the response itself.
                        if (response.code() == HttpConstants.HTTP_SUCCESS) {
                            ShareImgUrlModel shareImgUrlModel = GsonUtil.getInstance().gsonParse(response.body().string(),ShareImgUrlModel.class);
                            if(shareImgUrlModel != null){
                                if ("200".equals(shareImgUrlModel.getRet_code())){
                                    imgUrl = shareImgUrlModel.getData().getImg_url();
                                    Handler handler = new Handler(context.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Glide.with(context).load(imgUrl).into(iv_shareImgCode);
                                        }
                                    });

                                }
                            }
                        } else {
                            response.close();
                        }
                    }
                });
    }

    @Override
    protected void setListener() {

        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 1 sends to the chat app, 2 to its timeline, 3 saves to the gallery; the
                // card is captured before dismiss, while it is still on screen.
                viewBitmap(rl_shareImg,1);
                dismiss();
            }
        });

        ll_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBitmap(rl_shareImg,2);
                dismiss();
            }
        });

        ll_save_locality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBitmap(rl_shareImg,3);
                dismiss();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }



    // 分享图片到微信
    private void shareImageToWeChat(String imagpath) {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");// 图片
            // Explicit component for the chat app's share activity. If it is not installed,
            // startActivity throws and the catch reports it with a toast.
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, "com.zalratec.xdkk.ydq.app.fileProvider", new File(imagpath));
            } else {
                uri = Uri.fromFile(new File(imagpath));
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Any failure here, including the target app being absent, is caught below and shown
            // as a toast.
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("分享失败");
        }
    }

    // 分享图片到朋友圈
    private void shareImageTWeChat(String uriStr) {
        try {
            if (MyApp.mWxApi.isWXAppInstalled()) {
                //判断是否安装微信客户端
                Intent intent = new Intent();
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                // The read grant lets the receiving app open the content Uri.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ArrayList<CharSequence> imagePathList = new ArrayList<>();
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    // Same API 24 rule as in shareImageToWeChat, with the same provider authority.
                    uri = FileProvider.getUriForFile(context, "com.zalratec.xdkk.ydq.app.fileProvider", new File(uriStr));
                } else {
                    uri = Uri.fromFile(new File(uriStr));
                }
                imagePathList.add(uri.getPath());
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Result code 1000 comes back to the hosting activity; if context is not a
                // BaseAutoActivity the cast throws and the catch below ends the method without a
                // message.
                if (contextType == 1) {
                    ((BaseAutoActivity) context).startActivityForResult(intent, 1000);
                } else {
                    ((BaseAutoActivity) context).startActivityForResult(intent, 1000);
                }

            } else {
                ToastUtils.show("请先安装微信客户端");
            }
        } catch (Exception e) {

        }
    }

    // Bitmap 图片存为本地 png 文件
    public void saveBitmap(Bitmap bitmap, int i) {
        // One fixed file under READER_PATH is reused, so each share overwrites the last image; it
        // is deleted, its folders made and the file recreated before writing.
        File file = new File(BookFileDownload.READER_PATH + "image/", "shareImage.png");
        FileOutputStream fOutputStream=null;
        try {
            file.delete();
            file.getParentFile().mkdirs();
            file.createNewFile();
            fOutputStream = new FileOutputStream(file);


            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);

            fOutputStream.flush();
            fOutputStream.close();
            // The stream is flushed and closed before sharing so the receiving app reads a
            // complete file.
            if (i == 1) {
                shareImageToWeChat(file.getPath());
            } else if (i == 2) {
                shareImageTWeChat(file.getPath());
            } else if (i == 3) {
                // Mode 3 inserts the in-memory bitmap into MediaStore directly, titled with the
                // app name, instead of reading the file just written.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, getContext().getString(R.string.app_name), "小豆读书");
                ToastUtils.show("保存完毕");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            // Closes the stream on every path, including when an exception skipped the close
            // above.
            IOUtils.close(fOutputStream);
        }

    }

    public void viewBitmap(View view, int i) {
        // The view must already be laid out with a non-zero width and height, since createBitmap
        // rejects zero; draw then renders the view and its children at on-screen size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        saveBitmap(bitmap, i);

    }
}
