/*
 * Shows a bottom dialog in one of three variants, chosen by which constructor runs: a WeChat login
 * prompt, a cash-and-beans reward notice, or a free-book notice. The constructor fixes contentType
 * and inflates the layout. onCreate attaches that layout and wires only that variant's views, and
 * onClick handles the buttons of every variant. A login click sends a WeChat authorization
 * request, shows the loading dialog, and schedules a timer that closes both dialogs. Detaching
 * from the window cancels that timer.
 */
package com.zalratec.xdkk.ydq.app.util;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.BaseActivity;
import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.model.event.PageToInvitationEvent;
import com.zalratec.xdkk.ydq.app.ui.activity.NovelInfoActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class LoginAlertDialog extends AlertDialog implements
		View.OnClickListener {

	/**
	 * These are the values of contentType, and each constructor sets exactly one of them.
	 */
	public static final int LOGIN_ALERT = 1;
	public static final int AWARD_ALERT = 2;
	public static final int PRESENT_BOOK = 3;

	/**
	 * Every constructor creates this dialog, but it is shown only after a login click.
	 */
	protected CustomLoadingDialog mLoadingDialog;

	private int contentType;

	private BaseActivity context;
	private View mView;

	// 登录提示模块
	private TextView tv_wechat_login;
	private ImageView iv_close;

	// 领取电子书模块
	private ImageView iv_book_cover;
	private TextView tv_start_read;
	private String imageUrl;
	private String novelId;

	// 领取红包模块
	private TextView tv_check_award_detail;
	private TextView tv_money;
	private TextView tv_book_coin;
	private TextView tv_award_detail;
	private String money;
	private String bookCurrency;
	/**
	 * Holds the pending auto-close timer from a login click, so that a repeat click or a detach
	 * can cancel it.
	 */
	private Timer mTimer;

	/**
	 * This is the reward variant. When money is empty or "0", the dialog shows beans only.
	 */
	public LoginAlertDialog(BaseActivity activity, String money,
			String bookCurrency) {
		super(activity, R.style.MyDialogStyleBottom2);
		context = activity;
		this.money = money;
		this.bookCurrency = bookCurrency;

		mLoadingDialog = new CustomLoadingDialog(activity);
		contentType = AWARD_ALERT;
		LayoutInflater inflater = LayoutInflater.from(context);
		mView = inflater.inflate(R.layout.layout_login_alert_dialog_award_show,
				null);
	}

	/**
	 * This is the free-book variant, and it reuses the reward layout. Taking the activity last
	 * keeps this signature distinct from the reward constructor, since both take two Strings.
	 */
	public LoginAlertDialog(String imageUrl, String novelId,
			BaseActivity activity) {
		super(activity, R.style.MyDialogStyleBottom2);
		context = activity;
		this.imageUrl = imageUrl;
		this.novelId = novelId;

		mLoadingDialog = new CustomLoadingDialog(activity);
		contentType = PRESENT_BOOK;
		LayoutInflater inflater = LayoutInflater.from(context);
		mView = inflater.inflate(R.layout.layout_login_alert_dialog_award_show,
				null);
	}

	public LoginAlertDialog(BaseActivity activity) {
		super(activity, R.style.MyDialogStyleBottom2);
		context = activity;

		mLoadingDialog = new CustomLoadingDialog(activity);
		contentType = LOGIN_ALERT;
		LayoutInflater inflater = LayoutInflater.from(context);
		mView = inflater.inflate(
				R.layout.layout_login_alert_dialog_wechat_login, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			if (lp != null) {
				lp.dimAmount = 0.0f;
				window.setAttributes(lp);

				setCancelable(true);
				setContentView(mView);
				// Only the chosen variant's views are looked up and given listeners. The other
				// views' fields stay null.
				if (contentType == LOGIN_ALERT) {
					initLoginAlertView();
				} else if (contentType == AWARD_ALERT) {
					initAwardAlertView();
				} else if (contentType == PRESENT_BOOK) {
					initPresentBookView();
				}
			}
		}
	}

	private void initLoginAlertView() {
		tv_wechat_login = (TextView) mView.findViewById(R.id.tv_wechat_login);
		iv_close = (ImageView) mView.findViewById(R.id.iv_close);

		iv_close.setOnClickListener(this);
		tv_wechat_login.setOnClickListener(this);
	}

	private void initAwardAlertView() {
		tv_check_award_detail = (TextView) mView
				.findViewById(R.id.tv_check_award_detail);
		tv_money = (TextView) mView.findViewById(R.id.tv_money);
		tv_book_coin = (TextView) mView.findViewById(R.id.tv_book_coin);
		tv_award_detail = (TextView) mView.findViewById(R.id.tv_award_detail);
		iv_close = (ImageView) mView.findViewById(R.id.iv_close);

		iv_close.setOnClickListener(this);
		tv_check_award_detail.setOnClickListener(this);

		// For example, money "0" with bookCurrency "50" shows "50" above the beans label. Money
		// "1.5" shows "1.5元", and the coin line reads "+50" followed by the beans label.
		if (TextUtils.isEmpty(money) || money.equals("0")) {
			tv_money.setText(bookCurrency);
			tv_book_coin.setText(context.getString(R.string.currency_beans));
			tv_award_detail.setText("恭喜你获得" + bookCurrency
					+ context.getString(R.string.currency_beans));
		} else {
			tv_money.setText(money + "元");
			tv_book_coin.setText("+" + bookCurrency
					+ context.getString(R.string.currency_beans));
			tv_award_detail.setText("恭喜你获得" + money + "元现金红包+"
					+ bookCurrency + context.getString(R.string.currency_beans));
		}
	}

	private void initPresentBookView() {
		iv_book_cover = (ImageView) mView.findViewById(R.id.iv_book_cover);
		tv_start_read = (TextView) mView.findViewById(R.id.tv_start_read);
		iv_close = (ImageView) mView.findViewById(R.id.iv_close);

		iv_close.setOnClickListener(this);
		// Without an image URL, the cover view keeps whatever the layout gives it.
		if (!TextUtils.isEmpty(imageUrl)) {
			Glide.with(context).load(imageUrl).into(iv_book_cover);
		}
		tv_start_read.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start_read:
			if (!TextUtils.isEmpty(novelId)) {
				NovelInfoActivity.launchNovelInfoActivity(context, novelId);
			}
			// The dialog is dismissed even when novelId is empty, so the button still closes it.
			dismiss();
			break;
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.tv_check_award_detail:
			// Navigation is left to whoever subscribes to PageToInvitationEvent on the default
			// EventBus.
			EventBus.getDefault().post(new PageToInvitationEvent());
			dismiss();
			break;
		case R.id.tv_wechat_login:
			showLoadingDialog();
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test_neng";
			MyApp.iwxapi.sendReq(req);

			// A timer from an earlier click is cancelled, so only the newest timer can close the
			// dialogs.
			if (mTimer != null) {
				mTimer.cancel();
			}
			Timer t = new Timer();
			mTimer = t;
			TimerTask tt = new TimerTask() {
				public void run() {
					// Timer runs its tasks on a background thread, so the dialog calls are posted
					// to the activity's UI thread.
					context.runOnUiThread(new Runnable() {
						public void run() {
							closeLoadingDialog();
							LoginAlertDialog.this.dismiss();
						}
					});
				}
			};
			// After 3000 ms both dialogs close, whether or not a login response has arrived.
			t.schedule(tt, 3000);
			break;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// This stops a pending auto-close so that it cannot touch the dialog after it has left the
		// window.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 显示加载中...
	 */
	protected void showLoadingDialog() {
		// Any exception from creating or showing the loading dialog is swallowed, and the login
		// request still goes out.
		try {
			if (mLoadingDialog == null) {
				mLoadingDialog = new CustomLoadingDialog(context);
			}
			mLoadingDialog.show();
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * 关闭加载...
	 */
	protected void closeLoadingDialog() {
		// The timer calls this even if showing failed. A null dialog is skipped, and dismiss
		// errors are ignored.
		try {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
		} catch (Exception e) {
			// do nothing
		}
	}
}
