/*
 * Shows a centered dialog that plays a frame animation while something loads. One flag,
 * mCancelable, decides whether a touch outside or the back key can close it. The flag is false by
 * default and changes only through setCanceledOnTouchOutside, which passes the value on to the
 * platform and also records it for canCanceledOnTouchOutside and onKeyDown.
 */
package com.zalratec.xdkk.ydq.app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.zalratec.xdkk.ydq.app.R;

public class LoadingDialog extends BaseDialog {

    private ImageView iv_gif;

    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * canCanceledOnTouchOutside and onKeyDown both read this value, so one setting controls
     * outside touches and the back key together.
     */
    private boolean mCancelable = false;//默认点击dialog之外的区域是不能取消显示状态的


    @Override
    protected boolean canCanceledOnTouchOutside() {
        return mCancelable;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // The value is recorded after the platform call, so later back-key checks match what was
        // last requested.
        mCancelable = cancel;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getContentId() {
        return R.layout.dialog_loading;
    }

    @Override
    protected void initView() {
        iv_gif = findViewById(R.id.iv_gif);
        iv_gif.setImageResource(R.drawable.loading_animation);
        // The cast needs loading_animation to be an animation-list drawable; start() is what makes
        // the frames play.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_gif.getDrawable();
        animationDrawable.start();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 不可取消时拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back press so the dialog stays up; when it is
            // cancelable, the default handling closes it. Other keys always take the default path.
            return canCanceledOnTouchOutside() ? super.onKeyDown(keyCode, event) : true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
