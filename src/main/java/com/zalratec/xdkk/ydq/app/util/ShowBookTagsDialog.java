/*
 * Builds a share dialog that shows one of three poster layouts, chosen by which constructor ran,
 * and turns the visible poster into an image. The constructors store the bitmaps, text and mode,
 * and inflate the view. onCreate binds the views, shows the layout for the mode and wires the
 * buttons. Each share button renders a view with viewBitmap, which hands the bitmap to saveBitmap.
 * saveBitmap writes it to a fixed PNG file and then, by tag, sends it to one of two com.tencent.mm
 * activities or inserts it into the media store; the handler dismisses the dialog once that call
 * returns.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BaseActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.MainAutoActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShowBookTagsDialog extends AlertDialog {
    private BaseActivity context;
    private View mView;
    private boolean hasCancel = true; // 是否可以点击dialog外部关闭
    /**
     * Poster background. It is drawn into iv_bg in mode 1 and into iv_bg_2 otherwise; null leaves
     * the layout's own image.
     */
    private Bitmap bookBgBitmap;
    private ImageView iv_bg;
    private ImageView iv_bg_2;
    private ImageView iv_public_code;
    private RelativeLayout rl_iv_bg_3;
    private TextView tv_content_text;
    private ImageView iv_code_image;
    private ImageView iv_book_image;
    private String text;
    private RelativeLayout rl_iv_bg_2;
    private RelativeLayout rl_iv_bg;
    private ImageView iv_code_image_2;
    private int type = 1; //1 分享 书  2 分享会员  3 分享公众号
    private ImageView iv_back;
    private LinearLayout ll_wx;
    private LinearLayout ll_friend;
    private ImageView iv_user_head;
    private LinearLayout rl_frame;
    private LinearLayout ll_save_locality;
    private TextView tv_user_name;
    private RelativeLayout rl_top;
    /**
     * Only passed to UserShareStatisticsUtil.upLoadData before each share. Only the first
     * constructor sets it, so it is null in modes 2 and 3.
     */
    private String nid;
    /**
     * Code image. It goes to iv_code_image in mode 1 and to iv_code_image_2 otherwise.
     */
    private Bitmap bookCodeBitmap;
    private Bitmap bookImage;

    /**
     * Mode 1, the book poster with text, code image and cover. The view is inflated here so that
     * mView already exists when onCreate calls setContentView.
     */
    public ShowBookTagsDialog(BaseActivity context, String text, Bitmap bookBgBitmap, Bitmap bookCodeBitmap, Bitmap bookImage, String nid) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.bookBgBitmap = bookBgBitmap;
        this.bookCodeBitmap = bookCodeBitmap;
        this.bookImage = bookImage;
        this.text = text;
        this.nid = nid;
        this.type = 1;
        this.mView = LayoutInflater.from(this.context).inflate(
                R.layout.layout_show_book_tags_dialog, null);
    }

    /**
     * Mode 2, the member poster. Text, cover and nid stay null, so onCreate sets no text or cover.
     */
    public ShowBookTagsDialog(BaseActivity context, Bitmap bookBgBitmap, Bitmap bookCodeBitmap) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.bookBgBitmap = bookBgBitmap;
        this.bookCodeBitmap = bookCodeBitmap;
        this.type = 2;
        this.mView = LayoutInflater.from(this.context).inflate(
                R.layout.layout_show_book_tags_dialog, null);
    }


    /**
     * Mode 3 shows only the fixed layout content. All bitmaps stay null, so none of the image
     * branches in onCreate run.
     */
    public ShowBookTagsDialog(BaseActivity context) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.type = 3 ;
        this.mView = LayoutInflater.from(this.context).inflate(
                R.layout.layout_show_book_tags_dialog, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This changes the dialog's own window. All setup below,
        // including setContentView and the click listeners, runs only when that window and its
        // attributes are non-null.
        Window w = getWindow();
        if (w != null) {
            WindowManager.LayoutParams lp = w.getAttributes();
            if (lp != null) {
                lp.dimAmount = 0;// 屏幕透明度 0.0-1.0 1表示完全不透明
                w.setAttributes(lp);

                setCancelable(hasCancel); // 是否可以通过返回键关闭页面
                setContentView(mView);

                iv_bg = (ImageView) mView.findViewById(R.id.iv_bg);
                iv_public_code = (ImageView) mView.findViewById(R.id.iv_public_code);
                rl_iv_bg_3 = (RelativeLayout) mView.findViewById(R.id.rl_iv_bg_3);
                tv_content_text = (TextView) mView.findViewById(R.id.tv_content_text);
                iv_code_image = (ImageView) mView.findViewById(R.id.iv_code_image);
                iv_book_image = (ImageView) mView.findViewById(R.id.iv_book_image);
                rl_iv_bg_2 = (RelativeLayout) mView.findViewById(R.id.rl_iv_bg_2);
                rl_iv_bg = (RelativeLayout) mView.findViewById(R.id.rl_iv_bg);
                iv_bg_2 = (ImageView) mView.findViewById(R.id.iv_bg_2);
                iv_code_image_2 = (ImageView) mView.findViewById(R.id.iv_code_image_2);
                tv_user_name = (TextView) mView.findViewById(R.id.tv_user_name);
                iv_user_head = (ImageView) mView.findViewById(R.id.iv_user_head);
                iv_back = (ImageView) mView.findViewById(R.id.iv_back);
                ll_wx = (LinearLayout) mView.findViewById(R.id.ll_wx);
                ll_friend = (LinearLayout) mView.findViewById(R.id.ll_friend);
                rl_frame = (LinearLayout) mView.findViewById(R.id.rl_frame);
                ll_save_locality = (LinearLayout) mView.findViewById(R.id.ll_save_locality);
                rl_top = (RelativeLayout) mView.findViewById(R.id.rl_top);

                // Exactly one of the three poster containers stays visible, and it matches the
                // view the share buttons later render. Any type other than 1 or 2 falls through to
                // the third layout, which also hides the save button.
                if (type == 1 ) {
                    rl_iv_bg_2.setVisibility(View.GONE);
                    rl_iv_bg.setVisibility(View.VISIBLE);
                    rl_iv_bg_3.setVisibility(View.GONE);
                } else if (type == 2) {
                    rl_iv_bg_2.setVisibility(View.VISIBLE);
                    rl_iv_bg_3.setVisibility(View.GONE);
                    rl_iv_bg.setVisibility(View.GONE);
                    // Type 2 reads the user from the static MainAutoActivity.userInfoModel. A null
                    // model or an empty name or picture leaves the layout's defaults in place.
                    if (MainAutoActivity.userInfoModel != null && !TextUtils.isEmpty(MainAutoActivity.userInfoModel.getUser_name())) {
                        tv_user_name.setText(MainAutoActivity.userInfoModel.getUser_name());
                    }
                    if (MainAutoActivity.userInfoModel != null && !TextUtils.isEmpty(MainAutoActivity.userInfoModel.getUser_litpic())) {
                        Glide.with(context).load(MainAutoActivity.userInfoModel.getUser_litpic()).into(iv_user_head);
                    }
                } else {
                    rl_iv_bg_2.setVisibility(View.GONE);
                    rl_iv_bg_3.setVisibility(View.VISIBLE);
                    rl_iv_bg.setVisibility(View.GONE);
                    ll_save_locality.setVisibility(View.GONE);
                }

                // In mode 2 both bitmaps go to the _2 image views. Mode 3 passes neither, so these
                // branches do nothing there.
                if (bookBgBitmap != null) {
                    if (type == 1) {
                        iv_bg.setImageBitmap(bookBgBitmap);
                    } else {
                        iv_bg_2.setImageBitmap(bookBgBitmap);
                    }
                }
                if (bookCodeBitmap != null) {
                    if (type == 1) {
                        iv_code_image.setImageBitmap(bookCodeBitmap);
                    } else {
                        iv_code_image_2.setImageBitmap(bookCodeBitmap);
                    }
                }
                // Only the first constructor can supply a cover, so this sets an image in mode 1
                // only.
                if (bookImage != null) {
                    iv_book_image.setImageBitmap(bookImage);
                }
                if (!TextUtils.isEmpty(text)) {
                    tv_content_text.setText(text);
                }

                // These three views close the dialog without sharing anything.
                rl_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                rl_frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                iv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                // Tag 1 targets the friend-share activity. In mode 3 only iv_public_code is
                // rendered, not its container rl_iv_bg_3.
                ll_wx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == 1) {
                            viewBitmap(rl_iv_bg, 1);
                        } else if (type == 2) {
                            viewBitmap(rl_iv_bg_2, 1);
                        } else {
                            viewBitmap(iv_public_code, 1);
                        }
                        dismiss();
                    }
                });

                // Same choice of view as the friend button, but tag 2 targets the timeline
                // activity.
                ll_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == 1) {
                            viewBitmap(rl_iv_bg, 2);
                        } else if (type == 2) {
                            viewBitmap(rl_iv_bg_2, 2);
                        } else {
                            viewBitmap(iv_public_code, 2);
                        }
                        dismiss();
                    }
                });


                // Mode 3 needs no branch here because this button is GONE in that mode; every type
                // other than 1 renders rl_iv_bg_2.
                ll_save_locality.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == 1) {
                            viewBitmap(rl_iv_bg, 3);
                        } else {
                            viewBitmap(rl_iv_bg_2, 3);
                        }
                        dismiss();
                    }
                });
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // hasCancel starts true and nothing here changes it. The back key therefore falls through
        // to the default handling, which cancels the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!hasCancel) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 分享图片给微信好友
     *
     * @param fileName
     */

    private void shareImageToWeChat(String fileName) {
        // The share is reported for nid before the launch, so it is counted even when the target
        // activity is missing.
        UserShareStatisticsUtil.upLoadData(context, nid);
        Intent intent = new Intent();
        intent.setType("image/*");
        // This explicit component targets one activity of the com.tencent.mm package. If that
        // activity is not installed, startActivity throws ActivityNotFoundException, which is
        // caught below.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        //设置包名
        intent.setComponent(comp);
        //Action动作
        intent.setAction("android.intent.action.SEND");
        // The saved PNG is passed as a file-scheme Uri in EXTRA_STREAM.
        File f = new File(fileName);
        Uri uri = Uri.fromFile(f);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 分享图片到微信朋友圈
    private void shareImageTWeChat(String uri) {
        // Unlike the friend share, this launch uses startActivityForResult with request code 1000
        // and sets FLAG_GRANT_READ_URI_PERMISSION.
        UserShareStatisticsUtil.upLoadData(context, nid);
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ArrayList<CharSequence> imagePathList = new ArrayList<>();
        File f = new File(uri);
        Uri u = Uri.fromFile(f);
        imagePathList.add(u.getPath());
        intent.putExtra(Intent.EXTRA_STREAM, u);
        try {
            context.startActivityForResult(intent,1000);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    // tag: 1 微信好友  2 朋友圈  3 保存到相册
    public void saveBitmap(Bitmap bitmap, int tag) {
        // Every call writes to the same file under BookFileDownload.READER_PATH + "image/". The
        // share target therefore reads whatever was written last.
        File file = new File(BookFileDownload.READER_PATH + "image/", "shareImage.png");
        try {
            // The parent directories must exist before the stream opens. Otherwise
            // FileOutputStream throws FileNotFoundException, which the catch below only prints,
            // and no share is sent.
            file.delete();
            file.getParentFile().mkdirs();
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The tag picks the target: 1 is friend share, 2 is timeline, 3 is the photo album.
            // Any other tag only writes the file.
            if (tag == 1) {
                shareImageToWeChat(file.getPath());
            } else if (tag == 2) {
                shareImageTWeChat(file.getPath());
            } else if (tag == 3) {
                // This stores the in-memory bitmap again through MediaStore, titled with the
                // app_name string, instead of reusing the PNG file written above.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,  context.getString(R.string.app_name), "小豆读书");
                Toast.makeText(context, "保存完毕", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Renders the view at its current laid-out size into an ARGB_8888 bitmap, four bytes per
     * pixel. A 720x1280 container, for example, gives 720*1280*4 = 3,686,400 bytes. A view with
     * zero width or height makes createBitmap throw IllegalArgumentException.
     */
    public void viewBitmap(View v, int tag) {
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        v.draw(canvas);
        saveBitmap(bm, tag);
    }


}
