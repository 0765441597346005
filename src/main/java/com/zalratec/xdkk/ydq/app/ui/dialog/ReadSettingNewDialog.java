/*
 * Shows a full-width reading-settings panel at the bottom of the screen. It has two views chosen
 * by mType: common settings (font size, page-turn mode, background color, eye protection, screen
 * timeout) and brightness. onCreate sets the content, sizes the window, binds views, reads stored
 * values from the ReadSettingManager singleton, fills the widgets and attaches listeners, in that
 * order, because each step uses what the one before it created. Brightness changes go to
 * BrightnessUtils for the activity and are saved in ReadSettingManager. Font, page mode,
 * background and night-mode changes go to the PageLoader. The screen-timeout toggle is only
 * reported to an optional listener.
 */
package com.zalratec.xdkk.ydq.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.adapter.ReadBgAdapter;
import com.zalratec.xdkk.ydq.app.util.BrightnessUtils;
import com.zalratec.xdkk.ydq.app.util.ScreenUtils;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;
import com.zalratec.xdkk.ydq.app.widget.ReadSettingManager;
import com.zalratec.xdkk.ydq.app.widget.page.PageLoader;

import java.util.Arrays;

public class ReadSettingNewDialog extends Dialog {
    private static final String TAG = "ReadSettingDialog";
    private static final int DEFAULT_TEXT_SIZE = 16;
    /**
     * Only TYPE_SETTING and TYPE_BRIGHTNESS switch panels in setSettingType; another value is
     * stored in mType but leaves both panels as they were.
     */
    public static final int TYPE_SETTING = 0;
    public static final int TYPE_BRIGHTNESS = 1;
    public static final int TYPE_PAGE_MODE = 2;
    private RelativeLayout mRlCommonSetting;
    private SeekBar mSbBrightness;
    private RecyclerView mRvPageColor;
    private RelativeLayout mRlBrightnessSetting;
    private TextView mTvSystemBrightness;
    private TextView mTvBrightMinus;
    private TextView mTvBrightPlus;
    private TextView mTvProtectEye;
    private TextView mTvScreenTimeout;
    private TextView mTvSimulation;
    private TextView mTvSmoothness;
    private TextView mTvFontMinus;
    private TextView mTvFontSize;
    private TextView mTvFontPlus;
    private int mType = TYPE_SETTING;
    private Activity mActivity;
    private ReadSettingManager mSettingManager;
    /**
     * Mirrors the selected state of the follow-system-brightness button; the initial true is
     * replaced in initData.
     */
    private boolean isBrightnessAuto = true;
    private boolean isTextDefault;

    private int mBrightness;
    private int mTextSize;
    private int mPageMode;
    private int mReadBgTheme;
    private ReadBgAdapter mReadBgAdapter;
    private PageLoader mPageLoader;
    private OnScreenTimeoutClickListener mOnScreenTimeoutClickListener;

    /**
     * Keeps the activity for the brightness calls and the loader for text and page changes; no
     * views exist until onCreate.
     */
    public ReadSettingNewDialog(@NonNull final Activity activity, PageLoader mPageLoader) {
        super(activity, R.style.ReadSettingDialog);
        this.mActivity = activity;
        this.mPageLoader = mPageLoader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_setting_new);
        setUpWindow();
        // The views must be bound before initData's values are shown in initWidget, and initWidget
        // must create the background adapter before initClick registers its item listener.
        assignViews();
        initData();
        initWidget();
        initClick();
    }

    private void assignViews() {
        mRlCommonSetting = (RelativeLayout) findViewById(R.id.rlReadCommonSetting);
        mSbBrightness = (SeekBar) findViewById(R.id.sbBrightness);
        mTvBrightMinus = (TextView) findViewById(R.id.tvBrightMinus);
        mTvBrightPlus = (TextView) findViewById(R.id.tvBrightPlus);
        mTvScreenTimeout = (TextView) findViewById(R.id.tvScreenTimeout);
        mTvSimulation = (TextView) findViewById(R.id.tvSimulation);
        mTvSmoothness = (TextView) findViewById(R.id.tvSmoothness);
        mTvFontMinus = (TextView) findViewById(R.id.tvFontMinus);
        mTvFontSize = (TextView) findViewById(R.id.tvFontSize);
        mTvFontPlus = (TextView) findViewById(R.id.tvFontPlus);
        mRvPageColor = (RecyclerView) findViewById(R.id.rvPageColor);
        mRlBrightnessSetting = (RelativeLayout) findViewById(R.id.rlBrightnessSetting);
        mTvSystemBrightness = (TextView) findViewById(R.id.tvSystemBrightness);
        mTvProtectEye = (TextView) findViewById(R.id.tvProtectEye);
        // show(int) may have recorded a type before the first onCreate, when the panels were still
        // null, so it is applied here once they exist.
        setSettingType(mType);
        mTvProtectEye.setSelected(mPageLoader.isNightMode());
    }

    //显示
    public void show(int type) {
        // Before the views exist, setSettingType only records the type and assignViews applies it
        // later. The eye-protect button is read again from the PageLoader on every show, so it
        // matches the current night mode.
        setSettingType(type);
        if (null != mTvProtectEye) {
            mTvProtectEye.setSelected(mPageLoader.isNightMode());
        }
        show();
    }

    public void setSettingType(int type) {
        mType = type;
        // Guards calls made before onCreate, when findViewById has not yet assigned the panels.
        if (null != mRlBrightnessSetting && null != mRlCommonSetting) {
            if (mType == TYPE_SETTING) {
                mRlBrightnessSetting.setVisibility(View.GONE);
                mRlCommonSetting.setVisibility(View.VISIBLE);
            } else if (mType == TYPE_BRIGHTNESS) {
                mRlCommonSetting.setVisibility(View.GONE);
                mRlBrightnessSetting.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs after setContentView so the window has its attributes: full width, height fitted to
     * content, anchored at the bottom.
     */
    private void setUpWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置宽度为全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * Stored settings are read once per onCreate; later changes update the views and the manager,
     * not these cached fields, except isBrightnessAuto.
     */
    private void initData() {
        mSettingManager = ReadSettingManager.getInstance();
        isBrightnessAuto = mSettingManager.isBrightnessAuto();
        mBrightness = mSettingManager.getBrightness();
        mTextSize = mSettingManager.getTextSize();
        isTextDefault = mSettingManager.isDefaultTextSize();
        mPageMode = mSettingManager.getPageMode();

        mReadBgTheme = mSettingManager.getReadBgTheme();
    }

    private void initWidget() {
        //亮度
        mSbBrightness.setProgress(mBrightness);
        //字体
        mTvFontSize.setText("" + mTextSize);

        //亮度跟随系统
        mTvSystemBrightness.setSelected(isBrightnessAuto);

        //翻页动画
        initPageMode();

        //正文背景颜色
        setUpAdapter();
    }

    private void setUpAdapter() {
        // An item's position in this array is the index passed to setBgChecked and to
        // PageLoader.setBgColor, so reordering changes which theme each index selects.
        Drawable[] drawables = new Drawable[]{
                getDrawable(R.color.nb_read_bg_1), getDrawable(R.color.nb_read_bg_2), getDrawable(R.color.nb_read_bg_3)
                , getDrawable(R.color.nb_read_bg_4), getDrawable(R.color.nb_read_bg_5)};

        mReadBgAdapter = new ReadBgAdapter();
        // A span count of 5 puts the five swatches in a single row.
        mRvPageColor.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mRvPageColor.setAdapter(mReadBgAdapter);
        mReadBgAdapter.refreshItems(Arrays.asList(drawables));
        mReadBgAdapter.setBgChecked(mReadBgTheme);
    }

    private void initPageMode() {
        // Only modes 0 and 2 have buttons, the same values the click handlers pass to setPageMode;
        // any other stored mode leaves both buttons unselected.
        switch (mPageMode) {
            case 0:
                mTvSimulation.setSelected(true);
                mTvSmoothness.setSelected(false);
                break;
            case 2:
                mTvSimulation.setSelected(false);
                mTvSmoothness.setSelected(true);
                break;
        }
    }

    private Drawable getDrawable(int drawRes) {
        return ContextCompat.getDrawable(getContext(), drawRes);
    }

    private void initClick() {
        // A manual step first turns off follow-system brightness so the new value takes effect.
        // Example: progress 5 minus 10 gives -5, which is clamped to 0, applied to the window and
        // saved.
        mTvBrightMinus.setOnClickListener(v -> {
            if (mTvSystemBrightness.isSelected()) {
                mTvSystemBrightness.setSelected(false);
                ReadSettingManager.getInstance().setAutoBrightness(mTvSystemBrightness.isSelected());
                isBrightnessAuto = false;
            }

            int progress = mSbBrightness.getProgress() - 10;
            if (progress < 0) {
                progress = 0;
            }
            mSbBrightness.setProgress(progress);
            BrightnessUtils.setBrightness(mActivity, progress);
            //同步进设置中
            ReadSettingManager.getInstance().setBrightness(progress);
        });

        // Same as the minus step in the other direction: a result above the seek bar's maximum is
        // clamped to getMax() before it is applied and saved.
        mTvBrightPlus.setOnClickListener(v -> {
            if (mTvSystemBrightness.isSelected()) {
                mTvSystemBrightness.setSelected(false);
                ReadSettingManager.getInstance().setAutoBrightness(mTvSystemBrightness.isSelected());
                isBrightnessAuto = false;
            }
            int progress = mSbBrightness.getProgress() + 10;
            if (progress > mSbBrightness.getMax()) {
                progress = mSbBrightness.getMax();
            }
            mSbBrightness.setProgress(progress);
            BrightnessUtils.setBrightness(mActivity, progress);
            //同步进设置中
            ReadSettingManager.getInstance().setBrightness(progress);
        });

        // Brightness is applied only in onStopTrackingTouch, once when the finger lifts, not for
        // each value during a drag.
        mSbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (mTvSystemBrightness.isSelected()) {
                    mTvSystemBrightness.setSelected(false);
                    ReadSettingManager.getInstance().setAutoBrightness(mTvSystemBrightness.isSelected());
                    isBrightnessAuto = false;
                }
                BrightnessUtils.setBrightness(mActivity, progress);
                //同步进设置中
                ReadSettingManager.getInstance().setBrightness(progress);
            }
        });

        // Turning it on applies the system brightness read from BrightnessUtils; turning it off
        // restores the seek bar value. Either way the state is saved and mirrored into
        // isBrightnessAuto.
        mTvSystemBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvSystemBrightness.setSelected(!mTvSystemBrightness.isSelected());
                if (mTvSystemBrightness.isSelected()) {
                    BrightnessUtils.setBrightness(mActivity, BrightnessUtils.getScreenBrightness(mActivity));
                } else {
                    BrightnessUtils.setBrightness(mActivity, mSbBrightness.getProgress());
                }
                ReadSettingManager.getInstance().setAutoBrightness(mTvSystemBrightness.isSelected());
                isBrightnessAuto = mTvSystemBrightness.isSelected();
            }
        });

        mTvFontMinus.setOnClickListener(v -> {
            // The label text is the working value, so it must stay numeric or Integer.valueOf
            // throws. The lower bound is 15 sp converted to pixels: if spToPx(15) returns 45, a
            // label of 45 steps to 44, is refused with a toast, and the label is left unchanged.
            int fontSize = Integer.valueOf(mTvFontSize.getText().toString()) - 1;
            //限制字体大小
            if (fontSize < ScreenUtils.spToPx(15)) {
                ToastUtils.show(getContext().getResources().getString(R.string.font_minus_prompt));
            } else {
                mTvFontSize.setText(fontSize + "");
                mPageLoader.setTextSize(fontSize);
            }
        });

        // The upper bound is 48 sp in pixels; a value that would pass it is refused with a toast
        // and is not sent to the PageLoader.
        mTvFontPlus.setOnClickListener(v -> {
            int fontSize = Integer.valueOf(mTvFontSize.getText().toString()) + 1;
            //限制字体大小
            if (fontSize > ScreenUtils.spToPx(48)) {
                ToastUtils.show(getContext().getResources().getString(R.string.font_max_prompt));
            } else {
                mTvFontSize.setText(fontSize + "");
                mPageLoader.setTextSize(fontSize);
            }
        });

        // The two page-mode buttons act as a pair: selecting one clears the other, and the mode
        // value goes straight to the PageLoader.
        mTvSimulation.setOnClickListener(v -> {
            mTvSimulation.setSelected(true);
            mTvSmoothness.setSelected(false);
            mPageLoader.setPageMode(0);
        });

        mTvSmoothness.setOnClickListener(v -> {
            mTvSmoothness.setSelected(true);
            mTvSimulation.setSelected(false);
            mPageLoader.setPageMode(2);
        });

        // mReadBgAdapter exists only because setUpAdapter ran in initWidget before this. The
        // clicked position is passed on as the background index.
        mReadBgAdapter.setOnItemClickListener((view, pos) -> {
            mPageLoader.setBgColor(pos);
        });

        // The button's selected state is the night-mode flag passed to the PageLoader.
        mTvProtectEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvProtectEye.setSelected(!mTvProtectEye.isSelected());
                mPageLoader.setNightMode(mTvProtectEye.isSelected());
            }
        });

        mTvScreenTimeout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle state lives only in the view's selected flag; with no listener set, a
                // click changes only the button's appearance.
                mTvScreenTimeout.setSelected(!mTvScreenTimeout.isSelected());
                if (null != mOnScreenTimeoutClickListener) {
                    mOnScreenTimeoutClickListener.onScreenTimeoutClick(mTvScreenTimeout.isSelected());
                }
            }
        });
    }

    /**
     * Can be set at any time; the listener is looked up on each click, not captured when the view
     * is created.
     */
    public void setOnScreenTimeoutClickListener(OnScreenTimeoutClickListener onScreenTimeoutClickListener) {
        this.mOnScreenTimeoutClickListener = onScreenTimeoutClickListener;
    }

    /**
     * This returns the value loaded in initData, as updated by the system-brightness toggle and
     * by manual brightness changes.
     */
    public boolean isBrightFollowSystem() {
        return isBrightnessAuto;
    }


    /**
     * Receives the button's new selected state after each toggle.
     */
    public interface OnScreenTimeoutClickListener {
        void onScreenTimeoutClick(boolean isSelected);
    }
}
