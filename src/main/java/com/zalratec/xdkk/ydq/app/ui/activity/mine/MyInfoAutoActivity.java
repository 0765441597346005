/*
 * Shows the locally stored user profile and lets the user change the avatar, nickname, sex, age
 * and city. Each edit is shown on screen at once, sent to the server through HttpRepository, and
 * written back to the local user record only when the HTTP code equals HttpConstants.HTTP_SUCCESS
 * and ret_code is "200". The userBean field, loaded once in initUserInfo, only supplies the
 * starting choice for the sex, age and city dialogs; the network callbacks query the database
 * again instead of using it. The avatar path goes from ImageGridActivity through onActivityResult
 * to an upload whose response URL is then drawn into the round icon.
 */
package com.zalratec.xdkk.ydq.app.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.BaseHttpRequestModel;
import com.zalratec.xdkk.ydq.app.model.UploadImgModel;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.dialog.SelectAgeDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.SelectCityDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.SelectSexDialog;
import com.zalratec.xdkk.ydq.app.util.GlideCircleTransform;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.PicassoImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * 个人资料编辑页
 */
public class MyInfoAutoActivity extends BaseAutoActivity {
    /**
     * Request code for the image picker; the nickname screen uses 0, so onActivityResult can tell
     * the two results apart.
     */
    private static int RESULT_LOAD_ICON=1;
    private TextView tv_title;
    private RelativeLayout rl_back;
    private ImageView iv_userIcon;
    private TextView tv_userId;
    private TextView tv_userName;
    private TextView tv_userSex;
    private TextView tv_userAge;
    private TextView tv_userCity;
    private RelativeLayout rl_item1;
    private RelativeLayout rl_item2;
    private RelativeLayout rl_item3;
    private RelativeLayout rl_item4;
    private RelativeLayout rl_item5;
    private RelativeLayout rl_item6;
    private LinearLayout ll_notice;
    /**
     * Snapshot loaded in initUserInfo and not updated after edits, so reopening a dialog after a
     * change starts from the value read when the page opened.
     */
    private UserBean userBean;
    private ImagePicker imagePicker;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    @Override
    protected int getContentId() {
        return R.layout.activity_my_info;
    }


    @Override
    protected void initView() {
        // Configures the shared ImagePicker instance; it runs here so the settings are in place
        // before rl_item1 can start ImageGridActivity.
        initImagePicker();
        tv_title=findViewById(R.id.tv_title);
        rl_back=findViewById(R.id.rl_back);
        tv_userId=findViewById(R.id.tv_userId);
        tv_userName=findViewById(R.id.tv_userName);
        tv_userSex=findViewById(R.id.tv_userSex);
        tv_userAge=findViewById(R.id.tv_userAge);
        tv_userCity=findViewById(R.id.tv_userCity);
        rl_item1=findViewById(R.id.rl_item1);
        rl_item2=findViewById(R.id.rl_item2);
        rl_item3=findViewById(R.id.rl_item3);
        rl_item4=findViewById(R.id.rl_item4);
        rl_item5=findViewById(R.id.rl_item5);
        rl_item6=findViewById(R.id.rl_item6);
        iv_userIcon=findViewById(R.id.iv_userIcon);
        ll_notice=findViewById(R.id.ll_notice);
        tv_title.setText(R.string.mine_info_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理修改信息后的结果
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case 0:
                    //user name
                    tv_userName.setText(data.getStringExtra("userName"));
                    //更新user name
                    submitUserName(data.getStringExtra("userName"));
                    break;
            }
        }

        //处理图片选择结果
        if(requestCode==RESULT_LOAD_ICON && resultCode==1004){
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // The upload is queued before the loading dialog is shown; every outcome of the
                // callback closes the dialog again.
                submitUserHeadImage(images.get(0).path);
                showLoadingDialog();
            }
        }
    }

    /**
     * Uploads the picked file asynchronously; OkHttp calls the callback off the main thread, so
     * the database write happens there and all view work is posted with runOnUiThread. The icon
     * shown afterwards is the URL returned by the server, not the local path.
     */
    private void submitUserHeadImage(String icon){
        HttpRepository.getInstance().submitUserIcon(icon).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingDialog();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code()== HttpConstants.HTTP_SUCCESS){
                    // Reading the body as a string consumes and closes it; the else branch closes
                    // the response itself since the body is never read there.
                    final UploadImgModel uploadImgModel= GsonUtil.getInstance().gsonParse(response.body().string(),UploadImgModel.class);
                    if(uploadImgModel!=null && "200".equals(uploadImgModel.getRet_code())){
                        //更新数据库
                        UserBean userBean=DBRepository.getInstance().queryUser();
                        if(userBean!=null){
                            userBean.setUser_img(uploadImgModel.getData().getUser_img());
                            DBRepository.getInstance().saveUser(userBean);
                        }

                        //ui
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The page may be gone by the time the upload answers.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1&&isDestroyed()){
                                    return;
                                }
                                // Skipping both the memory and the disk cache makes Glide fetch
                                // the image again instead of showing a cached copy of the old
                                // avatar.
                                Glide.with(MyInfoAutoActivity.this).load(uploadImgModel.getData().getUser_img())
                                        .placeholder(R.mipmap.porfile_touxiang)
                                        .error(R.mipmap.porfile_touxiang)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .transform(new GlideCircleTransform(MyInfoAutoActivity.this)).into(iv_userIcon);
                            }
                        });
                    }
                }else{
                    response.close();
                }

                // Runs after both branches above, so the loading dialog closes even when the HTTP
                // code or ret_code does not match.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingDialog();
                    }
                });

            }
        });
    }

    /**
     * The four submit methods share one shape: update_type selects the field (1 name, 2 sex, 3
     * age, 4 city) and one value key carries it. If the call fails or ret_code is not "200", the
     * local record keeps the old value while the screen already shows the new one.
     */
    private void submitUserName(final String userName){
        HashMap<String,Object> dataMap=new HashMap<>();
        dataMap.put("update_type",1);
        dataMap.put("user_name",userName);
        HttpRepository.getInstance().updateUserInfo(dataMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code()== HttpConstants.HTTP_SUCCESS){
                    // A null parse result or any ret_code other than "200" skips the database
                    // update.
                    BaseHttpRequestModel baseHttpRequestModel=GsonUtil.getInstance().gsonParse(response.body().string(),BaseHttpRequestModel.class);
                    if(baseHttpRequestModel!=null && "200".equals(baseHttpRequestModel.getRet_code())){
                        //更新数据库userName
                        UserBean userBean=DBRepository.getInstance().queryUser();
                        if(userBean!=null){
                            userBean.setUser_name(userName);
                            DBRepository.getInstance().saveUser(userBean);
                        }
                    }
                }else{
                    response.close();
                }
            }
        });
    }

    /**
     * Sex is sent as 1 or 2, matching what selectedSex passes; initUserInfo treats 0 as not set.
     */
    private void submitUserSex(final int sex){
        HashMap<String,Object> dataMap=new HashMap<>();
        dataMap.put("update_type",2);
        dataMap.put("user_sex",sex);
        HttpRepository.getInstance().updateUserInfo(dataMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code()== HttpConstants.HTTP_SUCCESS){
                    BaseHttpRequestModel baseHttpRequestModel=GsonUtil.getInstance().gsonParse(response.body().string(),BaseHttpRequestModel.class);
                    if(baseHttpRequestModel!=null && "200".equals(baseHttpRequestModel.getRet_code())){
                        //更新数据库userSex
                        UserBean userBean=DBRepository.getInstance().queryUser();
                        if(userBean!=null){
                            userBean.setUser_sex(sex);
                            DBRepository.getInstance().saveUser(userBean);
                        }
                    }
                }else{
                    response.close();
                }
            }
        });
    }

    /**
     * Age is sent as the label string picked in SelectAgeDialog.
     */
    private void submitUserAge(final String age){
        HashMap<String,Object> dataMap=new HashMap<>();
        dataMap.put("update_type",3);
        dataMap.put("user_age",age);
        HttpRepository.getInstance().updateUserInfo(dataMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code()== HttpConstants.HTTP_SUCCESS){
                    BaseHttpRequestModel baseHttpRequestModel=GsonUtil.getInstance().gsonParse(response.body().string(),BaseHttpRequestModel.class);
                    if(baseHttpRequestModel!=null && "200".equals(baseHttpRequestModel.getRet_code())){
                        //更新数据库userAge
                        UserBean userBean=DBRepository.getInstance().queryUser();
                        if(userBean!=null){
                            userBean.setUser_age(age);
                            DBRepository.getInstance().saveUser(userBean);
                        }
                    }
                }else{
                    response.close();
                }
            }
        });
    }

    /**
     * Only the city is sent and stored; the province chosen in the dialog is not used.
     */
    private void submitUserCity(final String city){
        HashMap<String,Object> dataMap=new HashMap<>();
        dataMap.put("update_type",4);
        dataMap.put("user_city",city);
        HttpRepository.getInstance().updateUserInfo(dataMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code()== HttpConstants.HTTP_SUCCESS){
                    BaseHttpRequestModel baseHttpRequestModel=GsonUtil.getInstance().gsonParse(response.body().string(),BaseHttpRequestModel.class);
                    if(baseHttpRequestModel!=null && "200".equals(baseHttpRequestModel.getRet_code())){
                        //更新数据库userCity
                        UserBean userBean=DBRepository.getInstance().queryUser();
                        if(userBean!=null){
                            userBean.setUser_city(city);
                            DBRepository.getInstance().saveUser(userBean);
                        }
                    }
                }else{
                    response.close();
                }
            }
        });
    }

    /**
     * 初始化图片选择
     */
    private void initImagePicker(){
        imagePicker=ImagePicker.getInstance();
        imagePicker.setImageLoader(new PicassoImageLoader());//设置图片加载器
        imagePicker.setMultiMode(false);//设置单选模式
        imagePicker.setShowCamera(true);//开启调取相机
        imagePicker.setCrop(true);//允许裁剪
        imagePicker.setSaveRectangle(true);//是否按矩形区域保存
        imagePicker.setStyle(CropImageView.Style.CIRCLE);//裁剪框的形状
        imagePicker.setFocusWidth(400);//焦点框的宽度
        imagePicker.setFocusHeight(400);//焦点框的高度
        imagePicker.setOutPutX(400);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(400);//保存文件的高度。单位像素
    }

    @Override
    protected void setListener() {
        // Opens the picker with RESULT_LOAD_ICON so its answer reaches the 1004 branch of
        // onActivityResult.
        rl_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent items=new Intent(MyInfoAutoActivity.this, ImageGridActivity.class);
                startActivityForResult(items,RESULT_LOAD_ICON);
            }
        });

        rl_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rl_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转修改名字
                Intent intent=new Intent(MyInfoAutoActivity.this,ChangeNickNameActivity.class);
                // The current name goes out under the key "user_name", but the answer is read back
                // under "userName", so both screens must keep these two keys.
                intent.putExtra("user_name",tv_userName.getText().toString());
                startActivityForResult(intent,0);
            }
        });

        rl_item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInfoAutoActivity.this.selectedSex();
            }
        });
        rl_item5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInfoAutoActivity.this.selectedAge();
            }
        });

        rl_item6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInfoAutoActivity.this.selectedCity();
            }
        });


            rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInfoAutoActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        //展示用户信息
        initUserInfo();
    }

    /**
     * Fills the views from the local user record; with no record, every view keeps its layout
     * default. ll_notice is made visible when sex is 0 or age or city is null or empty, and
     * nothing here hides it again; for example sex 1, age "" and a set city shows the notice
     * because of the age.
     */
    private void initUserInfo(){
        userBean= DBRepository.getInstance().queryUser();
        if(userBean!=null){
            // Unlike the upload path, no placeholder or error image is set here, so a failed load
            // leaves the layout's own image.
            if(userBean.getUser_img()!=null){
                Glide.with(this).load(userBean.getUser_img())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new GlideCircleTransform(MyInfoAutoActivity.this)).into(iv_userIcon);
            }
            if(userBean.getUser_id()!=null){
                tv_userId.setText(String.valueOf(userBean.getUser_id()));
            }
            if(userBean.getUser_name()!=null && !"".equals(userBean.getUser_name())){
                tv_userName.setText(userBean.getUser_name());
            }
            // 1 shows 男 and any other non-zero value shows 女.
            if(userBean.getUser_sex()!=0){
                if(userBean.getUser_sex()==1){
                    tv_userSex.setText("男");
                }else{
                    tv_userSex.setText("女");
                }
            }else{
                ll_notice.setVisibility(View.VISIBLE);
            }
            if(userBean.getUser_age()!=null && !"".equals(userBean.getUser_age())){
                tv_userAge.setText(userBean.getUser_age());
            }else{
                ll_notice.setVisibility(View.VISIBLE);
            }
            if(userBean.getUser_city()!=null && !"".equals(userBean.getUser_city())){
                tv_userCity.setText(userBean.getUser_city());
            }else{
                ll_notice.setVisibility(View.VISIBLE);
            }
        }
    }

    private void selectedSex() {
        //选择框，选择性别
        final SelectSexDialog dialog = new SelectSexDialog(MyInfoAutoActivity.this,userBean!=null?userBean.getUser_sex():1);
        dialog.setNoOnclickListener(new SelectSexDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.setYesOnclickListener(new SelectSexDialog.onYesOnclickListener() {
            @Override
            public void onYesClick(String sex) {
                tv_userSex.setText(sex);
                // 男 maps to 1 and any other label to 2.
                if("男".equals(sex)){
                    MyInfoAutoActivity.this.submitUserSex(1);
                }else{
                    MyInfoAutoActivity.this.submitUserSex(2);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void selectedAge(){
        // Falls back to "60后" only when there is no record; a record whose age is null passes null
        // to the dialog.
        final SelectAgeDialog dialog=new SelectAgeDialog(MyInfoAutoActivity.this,userBean!=null?userBean.getUser_age():"60后");
        dialog.setNoOnclickListener(new SelectAgeDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.setYesOnclickListener(new SelectAgeDialog.onYesOnclickListener() {
            @Override
            public void onYesClick(String age) {
                tv_userAge.setText(age);
                submitUserAge(age);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void selectedCity(){
        // As with age, a record whose city is null passes null rather than the default "北京".
        final SelectCityDialog dialog=new SelectCityDialog(MyInfoAutoActivity.this,userBean!=null?userBean.getUser_city():"北京");
        dialog.setNoOnclickListener(new SelectCityDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.setYesOnclickListener(new SelectCityDialog.onYesOnclickListener() {
            @Override
            public void onYesClick(String province, String city) {
                // The province argument is dropped; only the city is shown and saved.
                tv_userCity.setText(city);
                submitUserCity(city);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

     @Override
    public void onResume() {
        super.onResume();
        // Reports the page start to MobclickAgent; it is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
