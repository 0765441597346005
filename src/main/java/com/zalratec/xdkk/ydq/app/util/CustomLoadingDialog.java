/*
 * Shows a loading dialog that plays a frame animation over an undimmed background. The layout is
 * inflated in the constructor and attached in onCreate, where the animation is started. The back
 * key is swallowed whenever hasCancel is false.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BaseActivity;

public class CustomLoadingDialog extends AlertDialog {

	private BaseActivity context;
	/**
	 * This starts true and nothing in this class changes it, so as written the dialog is
	 * cancelable and the back key passes through to the default handling.
	 */
	private boolean hasCancel = true;
	private ImageView iv_gif;
	private View mView;
	private TextView view_loading_tip_tv;

	public CustomLoadingDialog(BaseActivity activity) {
		super(activity, R.style.MyDialogStyleProgress);
		context = activity;

		LayoutInflater inflater = LayoutInflater.from(context);
		// The view is inflated here with no parent, and onCreate later attaches it with
		// setContentView.
		mView = inflater.inflate(R.layout.layout_loding_dialog, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This is the dialog's own window. Content is set only if it and its
		// attributes are non-null, otherwise the dialog stays empty.
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			if (lp != null) {
				// A zero dim amount leaves the screen behind the dialog at full brightness.
				lp.dimAmount = 0.0f;
				window.setAttributes(lp);

				setCancelable(hasCancel);
				setContentView(mView);

				iv_gif = (ImageView) mView.findViewById(R.id.iv_gif);
				iv_gif.setImageResource(R.drawable.loading_animation);
				// The cast holds only if loading_animation is an animation-list drawable; any
				// other drawable type throws ClassCastException here.
				AnimationDrawable animationDrawable = (AnimationDrawable) iv_gif
						.getDrawable();
				animationDrawable.start();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 仅在可取消时响应返回键
			if (hasCancel) {
				return super.onKeyDown(keyCode, event);
			} else {
				// Returning true consumes the back key, so the dialog stays open.
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
