package com.zalratec.xdkk.ydq.app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs. On the first show (onCreate) it sets getContentId() as the content,
 * places the window at getGravity() across the screen's width, applies
 * canCanceledOnTouchOutside(), then runs initView, initData and setListener in that order, so the
 * views exist only from then on. The yes/no listeners are for subclasses to call from their
 * buttons.
 */
public abstract class BaseDialog extends android.app.Dialog {

    protected onNoOnclickListener noOnclickListener;
    protected onYesOnclickListener yesOnclickListener;

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentId());
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = getGravity();
        window.setAttributes(lp);
        setCanceledOnTouchOutside(canCanceledOnTouchOutside());
        initView();
        initData();
        setListener();
    }

    protected abstract boolean canCanceledOnTouchOutside();

    protected abstract int getGravity();

    protected abstract int getContentId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();

    public void setNoOnclickListener(onNoOnclickListener noOnclickListener) {
        this.noOnclickListener = noOnclickListener;
    }

    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}
