/*
 * Builds a shareable invite card from the signed-in user's avatar and name, a QR image fetched
 * from the server, and one of four selectable backgrounds, then sends the card to an external app
 * or saves it to the gallery. initData fills the card: the user comes synchronously from the local
 * database, and the QR URL arrives asynchronously and is drawn on the main thread. Each share
 * button renders rl_shareImg into a bitmap through viewBitmap. It then writes the bitmap to one
 * fixed PNG file in saveBitmap, which hands off by tag: 1 sends it to the chat share screen, 2 to
 * the timeline screen, and 3 stores it in MediaStore. currentPosition is shared by the background
 * buttons and exchangeBg.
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

public class ShareImgDialog extends BaseDialog {

    //分享的图片背景
    private int[] shareBgs = new int[]{
            R.drawable.share_download_bg1,
            R.drawable.share_download_bg2,
            R.drawable.share_download_bg3,
            R.drawable.share_download_bg4};

    /**
     * Index into shareBgs. exchangeBg keeps it in 0..3 by wrapping, and every caller moves it by
     * exactly one step before calling.
     */
    private int currentPosition = 0;

    /**
     * Both values are fixed strings sent with the QR request; nothing in this class changes them.
     */
    private String invitation_code ="1";
    private String parameter_id="0";
    //二维码图片地址
    private String imgUrl =null;

    //返回按钮
    private ImageView iv_back;

    //微信分享
    private LinearLayout ll_wx;
    //朋友圈
    private LinearLayout ll_friend;
    //保存到本地
    private LinearLayout ll_save_locality;
    //切换背景
    private LinearLayout ll_exchange;

    //部分内容布局
    private RelativeLayout rl_shareImg;
    //分享图片背景
    private ImageView iv_shareImgBG;
    //头像
    private ImageView iv_userIcon;
    //用户名
    private TextView tv_userName;
    //二维码
    private ImageView iv_shareImgCode;

    //切换背景
    private ImageView iv_exchange_left;
    private ImageView iv_exchange_right;


    /**
     * The cast requires a BaseAutoActivity; any other Context throws ClassCastException here. The
     * activity is later used for Glide, resources, the main looper and startActivityForResult.
     */
    public ShareImgDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);

        this.context = (BaseAutoActivity)context;
    }

    private BaseAutoActivity context;
    /**
     * Touches outside the dialog do not close it, so closing is left to iv_back and the three
     * share actions.
     */
    @Override
    protected boolean canCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getContentId() {
        return R.layout.dialog_share_img;
    }

    @Override
    protected void initView() {
        ll_wx = findViewById(R.id.ll_wx);
        ll_friend = findViewById(R.id.ll_friend);
        ll_save_locality = findViewById(R.id.ll_save_locality);
        ll_exchange = findViewById(R.id.ll_exchange);

        rl_shareImg = findViewById(R.id.rl_shareImg);
        iv_shareImgBG = findViewById(R.id.iv_shareImgBG);
        iv_userIcon = findViewById(R.id.iv_userIcon);
        tv_userName = findViewById(R.id.tv_userName);
        iv_shareImgCode = findViewById(R.id.iv_shareImgCode);
        iv_back = findViewById(R.id.iv_back);

        iv_exchange_left = findViewById(R.id.iv_exchange_left);
        iv_exchange_right = findViewById(R.id.iv_exchange_right);

    }

    @Override
    protected void initData() {
        // The user row is read before the network call starts, so the name and avatar are set at
        // once. The QR image may appear later, or never if the request fails.
        loadUserData();
        loadShareImgUrl();
    }

    //获取用户数据
    private void loadUserData(){
        //查出UserBean
        List<UserBean> userBeans = DBRepository.getInstance().queryUsers();

        // Only the first stored user is shown. With no rows, the avatar and name keep their layout
        // defaults.
        if(userBeans!=null&&userBeans.size()!=0){
            Glide.with(context).load(userBeans.get(0).getUser_img()).transform( new GlideCircleTransform(context) ).into(iv_userIcon);

            tv_userName.setText(userBeans.get(0).getUser_name());
        }
    }

    //加载二维码图片地址
    private void loadShareImgUrl(){
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("invitation_code",invitation_code);
        dataMap.put("parameter_id",parameter_id);

        // Both callbacks run on an OkHttp worker thread. onFailure is empty, so a failed request
        // leaves iv_shareImgCode unchanged.
        HttpRepository.getInstance().loadShareImgUrl(dataMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code() == HttpConstants.HTTP_SUCCESS){
                    ShareImgUrlModel shareImgUrlModel = GsonUtil.getInstance().gsonParse(response.body().string(), ShareImgUrlModel.class);
                    // Both conditions must hold: the body parses and its ret_code equals the
                    // string "200". Any other code skips the image load.
                    if(shareImgUrlModel!=null&& "200".equals(shareImgUrlModel.getRet_code())){
                        imgUrl = shareImgUrlModel.getData().getImg_url();

                        // Glide's into() must be called on the main thread, so the load is posted
                        // through a Handler on the activity's main looper. imgUrl is read when the
                        // runnable runs.
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(context).load(imgUrl).into(iv_shareImgCode);
                            }
                        });

                    }
                }else{
                    response.close();
                }

            }
        });
    }

    @Override
    protected void setListener() {

        /**
         * 微信分享
         */
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is captured synchronously inside viewBitmap, before dismiss, so the
                // card is still laid out when it is drawn.
                viewBitmap(rl_shareImg,1);

                dismiss();
            }
        });
        /**
         * 朋友圈
         */
        ll_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBitmap(rl_shareImg,2);

                dismiss();
            }
        });
        /**
         * 保存到本地
         */
        ll_save_locality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewBitmap(rl_shareImg,3);

                dismiss();
            }
        });
        /**
         * 切换背景
         */
        ll_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ll_exchange and iv_exchange_left both step forward, while iv_exchange_right
                // steps back. For example, from 3 a forward step gives 4, which exchangeBg wraps
                // to 0.
                currentPosition ++;

                exchangeBg();
            }
        });

        iv_exchange_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPosition ++;

                exchangeBg();
            }
        });

        iv_exchange_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPosition --;

                exchangeBg();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }


    /**
     * Wraps the index, then applies it. For example, currentPosition -1 from a back step at 0
     * becomes 3 and shows share_download_bg4. Only index 0 uses the share_user_name_feb colour for
     * the name; indices 1 to 3 use share_user_name_white. The wrap catches only 4 and -1, which is
     * enough because each caller moves the index by exactly one.
     */
    private void exchangeBg(){
        if(currentPosition == 4){
            currentPosition = 0;
        }
        if(currentPosition == -1){
            currentPosition =3;
        }

        iv_shareImgBG.setImageResource(shareBgs[currentPosition]);
        if(currentPosition ==0){
            tv_userName.setTextColor(context.getResources().getColor(R.color.share_user_name_feb));
        }else{
            tv_userName.setTextColor(context.getResources().getColor(R.color.share_user_name_white));
        }

    }

    /**
     * Sends an ACTION_SEND image intent aimed directly at the com.tencent.mm ShareImgUI activity.
     * Any exception, such as the activity not being found or FileProvider rejecting the path, is
     * caught and reported with a "share failed" toast.
     */
    private void shareImageToWeChat(String filePath) {
        try {
                Intent intent = new Intent();
                intent.setType("image/*");
                ComponentName comp = new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, "com.zalratec.xdkk.ydq.app.fileProvider", new File(filePath));
                } else {
                    uri = Uri.fromFile(new File(filePath));
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("分享失败");
        }
    }

    /**
     * Shares the saved image to the timeline screen, but only after MyApp.mWxApi reports the app
     * installed; otherwise it shows an install-first toast. Exceptions are caught and dropped
     * without feedback.
     */
    private void shareImageTWeChat(String uriStr){
        try {

            if(MyApp.mWxApi.isWXAppInstalled()) {
                Intent shareIntent = new Intent();
                ComponentName comp1 = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                shareIntent.setComponent(comp1);

                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // Grants the receiving activity read access to the content Uri built below;
                // without it, a FileProvider Uri could not be opened on API 24+.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ArrayList<CharSequence> imagePathList = new ArrayList<>();
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, "com.zalratec.xdkk.ydq.app.fileProvider", new File(uriStr));
                } else {
                    uri = Uri.fromFile(new File(uriStr));
                }

                imagePathList.add(uri.getPath());
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The result is delivered to the BaseAutoActivity's onActivityResult under request
                // code 1000.
                context.startActivityForResult(shareIntent, 1000);
            }else{
                ToastUtils.show("请先安装微信客户端");
            }
        }catch (Exception e){

        }
    }

    /**
     * Writes to one fixed path, so each call replaces the previous card: the old file is deleted,
     * parent folders are created, and the PNG is written. The stream is closed before dispatch, so
     * receivers see the complete file. A tag other than 1, 2 or 3 only writes the file. Tag 3
     * inserts the in-memory bitmap into MediaStore, titled with app_name, rather than using the
     * written file. IO errors are only printed, and the finally block closes fos again.
     */
    public void saveBitmap(Bitmap bitmap,int tag) {
            File file = new File(BookFileDownload.READER_PATH + "image/", "shareImage.png");
            FileOutputStream fos  = null;
            try {
                file.delete();
                file.getParentFile().mkdirs();
                file.createNewFile();

                fos = new FileOutputStream(file);
                // PNG is lossless, so Bitmap.compress ignores the quality value 100 for this
                // format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

                if(tag ==1)

                    shareImageToWeChat(file.getPath());
                else if(tag == 2)
                    shareImageTWeChat(file.getPath());
                else if(tag == 3) {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, getContext().getString(R.string.app_name), "小豆读书");
                    ToastUtils.show("保存完毕");
                }


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                IOUtils.close(fos);
            }

    }

    /**
     * The bitmap takes the view's current laid-out size. A zero width or height makes
     * Bitmap.createBitmap throw IllegalArgumentException, so the card must already be measured.
     */
    public void viewBitmap(View view,int tag){
        //创建对应大小的bitmap
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        //调用下面这个方法，就把view中的内容画到了canvas上，也就相当于把view的内容画到了bitmap上。
        view.draw(canvas);
        //调用下面的方法，将bitmap保存到指定目录下，并指定文件名
          saveBitmap(bm,tag);

    }

}
