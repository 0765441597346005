/*
 * Bottom-anchored, full-width reading-settings dialog for brightness, eye-protection day/night
 * mode and keeping the screen on. onCreate loads the current state from the Config singleton and
 * restyles the controls to match. Each change is written back to Config, with day/night also
 * passed to PageFactory and brightness passed to the optional SettingListener. Brightness is kept
 * as a float from 0 to 1, mapped to seek bar progress 0 to 100. Screen-on uses a wake lock created
 * in onCreate and toggled by the user; releaseLongLuminance lets the reading page drop it when it
 * closes.
 */
package com.zalratec.xdkk.ydq.app.view.readpage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;

public class LuminanceDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Boolean mDayOrNight;
    private Config config;
    private PageFactory pageFactory;
    private SettingListener mSettingListener;
    private Boolean isSystem;
    /**
     * Records whether the wake lock is currently held, so each acquire is paired with exactly one
     * release.
     */
    private boolean isLongLuminance;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    ImageView img_eyeshield,img_long_luminance;
    TextView tv_dark,tv_bright,tv_xitong,tv_long_luminance,tv_eyeshield;
    SeekBar sb_brightness;
    RelativeLayout rl_eyes,rl_long_luminance;

    /**
     * Private; only reachable from inside this class, and it leaves mContext unset.
     */
    private LuminanceDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public LuminanceDialog(Context context) {
        // onCreate reads mContext for the power service and colours.
        this(context, R.style.setting_dialog);
        mContext = context;
    }

    public LuminanceDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(80);
        setContentView(R.layout.dialog_luminance);

        tv_dark = (TextView) findViewById(R.id.tv_dark);
        sb_brightness = (SeekBar) findViewById(R.id.sb_brightness);
        tv_bright = (TextView) findViewById(R.id.tv_bright);
        tv_xitong = (TextView) findViewById(R.id.tv_xitong);
        rl_eyes = (RelativeLayout) findViewById(R.id.rl_eyes);
        rl_long_luminance = (RelativeLayout) findViewById(R.id.rl_long_luminance);
        img_long_luminance = (ImageView) findViewById(R.id.img_long_luminance);
        img_eyeshield = (ImageView) findViewById(R.id.img_eyeshield);
        tv_long_luminance = (TextView) findViewById(R.id.tv_long_luminance);
        tv_eyeshield = (TextView) findViewById(R.id.tv_eyeshield);
        tv_dark.setOnClickListener(this);
        tv_bright.setOnClickListener(this);
        tv_xitong.setOnClickListener(this);
        rl_eyes.setOnClickListener(this);
        rl_long_luminance.setOnClickListener(this);

        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Stretches the dialog to the full display width.
        lp.width = display.getWidth(); //设置宽度
        getWindow().setAttributes(lp);

        powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);      //获取电源管理器对象
        // Created here but not held until the user turns screen-on mode on.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Lock");        //获取PowerManager.WakeLock对象,最后的参数是LogCat里用的Tag


        config = Config.getInstance();
        pageFactory = PageFactory.getInstance();

        // Must run after config is assigned, since it reads the stored day/night value.
        initDayOrNight();
        isSystem = config.isSystemLight();
        setTextViewSelect(isSystem,viewTag.XITONG);

        // Sets the initial progress before the change listener is attached, so restoring the saved
        // value does not write it back through changeBright.
        setBrightness(config.getLight());
        sb_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Values of 10 or less are ignored. Dragging to 8 changes nothing, while 45
                // switches off system mode and stores 0.45.
                if (progress > 10) {
                    isSystem = false;
                    changeBright(isSystem,progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    public void setBrightness(float brightness) {
            // Scales and truncates toward zero: 0.459 becomes 45.
            sb_brightness.setProgress((int) (100 * brightness));

    }

    /**
     * viewTag selects which control is restyled; isSelect picks the highlighted or default colours
     * and icon.
     */
    private void setTextViewSelect(Boolean isSelect,viewTag viewTag) {
        switch (viewTag){
            case HUYAN:
                if (isSelect){
                    tv_eyeshield.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    img_eyeshield.setImageResource(R.mipmap.ic_read_eyes_green);
                } else {
                    tv_eyeshield.setTextColor(mContext.getResources().getColor(R.color.progress_text_color));
                    img_eyeshield.setImageResource(R.mipmap.ic_read_eyes);
                }
                break;
            case CHANGLIANG:
                if (isSelect){
                    tv_long_luminance.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    img_long_luminance.setImageResource(R.mipmap.ic_read_luminance_green);
                }else {
                    tv_long_luminance.setTextColor(mContext.getResources().getColor(R.color.progress_text_color));
                    img_long_luminance.setImageResource(R.mipmap.ic_read_luminance);
                }
                break;
            case XITONG:
                if (isSelect){
                    tv_xitong.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.button_bg));
                    tv_xitong.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                }else {
                    tv_xitong.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.button_bg_default));
                    tv_xitong.setTextColor(getContext().getResources().getColor(R.color.progress_text_color));
                }
                break;
        }

    }

    /**
     * Puts the window in fullscreen mode on KitKat and newer; older versions are left unchanged.
     */
    private void applyCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public Boolean isShow() {
        return isShowing();
    }
    public void initDayOrNight(){
        mDayOrNight = config.getDayOrNight();
        setTextViewSelect(mDayOrNight,viewTag.HUYAN);
    }
    public void changeDayOrNight(){
        // Flips the mode and restyles it, then stores it in Config and tells PageFactory so the
        // page redraws with it.
        if (mDayOrNight) {
            mDayOrNight=false;
            setTextViewSelect(mDayOrNight,viewTag.HUYAN);
        }else {
            mDayOrNight=true;
            setTextViewSelect(mDayOrNight,viewTag.HUYAN);
        }
        config.setDayOrNight(mDayOrNight);

        pageFactory.setDayOrNight(mDayOrNight);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_xitong:
                // Toggles system mode while keeping the current slider value; at progress 60 the
                // stored light becomes 0.6.
                isSystem =!isSystem;
                changeBright(isSystem,sb_brightness.getProgress() );
                break;
            case  R.id.rl_eyes:
                changeDayOrNight();
                break;
            case R.id.rl_long_luminance:
                keepLongLuminance();
                break;



            default:
                break;
        }
    }

    /**
     * 设置常亮
     */
    public void keepLongLuminance() {
        // The flag decides whether to release or acquire, keeping the lock state and the
        // highlighted icon in step.
        if(isLongLuminance) {
            wakeLock.release();     //释放
            isLongLuminance=false;
        }else {
            wakeLock.acquire();
            isLongLuminance=true;
        }
        setTextViewSelect(isLongLuminance,viewTag.CHANGLIANG);
    }

    /**
     * 阅读页关闭时释放常亮
     */
    public void releaseLongLuminance() {
        // Does nothing when the lock is not held, so the reading page can call it on close without
        // checking first.
        if(isLongLuminance) {
            keepLongLuminance();
        }
    }
    /**
     * 改变系统亮度
     * @param isSystem
     */
    public void changeBright(Boolean isSystem,int brightness) {
        // Divides by 100.0 so the result is fractional; progress 37 gives 0.37.
        float result = (float)(brightness /100.0);
        setTextViewSelect(isSystem,viewTag.XITONG);
        config.setSystemLight(isSystem);
        config.setLight(result);
        // The listener is optional; without one, only Config records the change.
        if (mSettingListener!=null){
            mSettingListener.changeSystemBright(isSystem, result);
        }
    }

    public void setSettingListener(SettingListener settingListener) {
        mSettingListener = settingListener;
    }

    /**
     * Of these callbacks, only changeSystemBright is called from this dialog.
     */
    public interface SettingListener {
        void changeSystemBright(Boolean isSystem,float brightness);
        void changeTypeFace(Typeface typeface);
        void changeFontSize(int fontSize);
        void changeBookBg(int type);
    }
    enum viewTag{
        HUYAN,CHANGLIANG,XITONG;
    }
}
