/*
 * Runs the reading screen for one book. It checks for a stored read record, asks the presenter for
 * the catalog and the book info, and hands both to the PageLoader behind the PageView, which calls
 * back through its page-change listener as chapters and pages change. A side drawer pages between
 * a catalog list, which can be shown in reversed order, and a bookmark list; catalogIndex and
 * tempChapters keep the loader's chapter index and the list position in step. Locked chapters are
 * bought singly, in batches or as a whole book through BookUtil: ahead of time when auto-buy is
 * on, on demand, or from a sticky BackAutoBuyEvent, and each purchase unlocks list items and
 * stored chapter rows. Lifecycle callbacks hold a screen wake lock while resumed, follow system
 * brightness and battery/time broadcasts, and save the position on pause; on destroy the session
 * is added to a daily reading-time total that is reported once it passes thirty minutes.
 */
package com.zalratec.xdkk.ydq.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.BaseHttpRequestModel;
import com.zalratec.xdkk.ydq.app.model.NovelPriceInfoModel;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookmarkBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.NovelChapterBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.ReadRecordBean;
import com.zalratec.xdkk.ydq.app.model.event.BackAutoBuyEvent;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.presenter.ReaderPresenter;
import com.zalratec.xdkk.ydq.app.presenter.contract.ReadContract;
import com.zalratec.xdkk.ydq.app.ui.adapter.BookmarkAdapter;
import com.zalratec.xdkk.ydq.app.ui.adapter.CategoryNewAdapter;
import com.zalratec.xdkk.ydq.app.ui.base.BaseMVPAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.dialog.BaseDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.BuyChapterDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.DownloadDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.DownloadNovelDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.ReadSettingNewDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.ReaderAddBookRackDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.ShareBookTagsDialog;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.BrightnessUtils;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.ReportLogUtil;
import com.zalratec.xdkk.ydq.app.util.ScreenUtils;
import com.zalratec.xdkk.ydq.app.util.SystemBarUtils;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;
import com.zalratec.xdkk.ydq.app.util.UserUtils;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BookUtil;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BuyChapterCallBack;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BuyChaptersCallBack;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BuyNovelCallBack;
import com.zalratec.xdkk.ydq.app.util.bookUtil.FreeLengthStateCallBack;
import com.zalratec.xdkk.ydq.app.util.bookUtil.LoadingCallBack;
import com.zalratec.xdkk.ydq.app.util.bookUtil.ShareInfoCallBack;
import com.zalratec.xdkk.ydq.app.widget.ReadSettingManager;
import com.zalratec.xdkk.ydq.app.widget.page.PageLoader;
import com.zalratec.xdkk.ydq.app.widget.page.PageView;
import com.zalratec.xdkk.ydq.app.widget.page.TxtBookmark;
import com.zalratec.xdkk.ydq.app.widget.page.TxtChapter;
import com.zalratec.xdkk.ydq.app.widget.page.TxtPage;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * The presenter is a ReaderPresenter, and this activity is its view. Data comes back through
 * showCategory, showBookmark, finishChapter, errorChapter and onLoadNovelFinish.
 */
public class ReadNewActivity extends BaseMVPAutoActivity<ReadContract.Presenter> implements ReadContract.View {
    private static final String TAG = "ReadNewActivity";
    /**
     * True between onResume and onPause. The price-info response checks it so that download
     * dialogs are built but not shown while the activity is paused.
     */
    private boolean isNotPause = true;

    /**
     * Opens the reader at its saved position. With no chapter extra, mTargetChagterNum becomes
     * null, so mRunnableOpenChapter makes no extra jump.
     */
    public static void startActivity(Context context, String bookId) {
        context.startActivity(new Intent(context, ReadNewActivity.class)
                .putExtra(EXTRA_BOOK_ID, bookId));
    }

    /**
     * The recommend id ends up in recId and travels with the read, share and chapter-time reports.
     */
    public static void startActivity(String bookId, Context context, String recommendId) {
        context.startActivity(new Intent(context, ReadNewActivity.class)
                .putExtra(RECOMMEND_ID, recommendId)
                .putExtra(EXTRA_BOOK_ID, bookId));
    }

    /**
     * targetChagterNum is a 1-based chapter number as text. After the first chapter opens,
     * mRunnableOpenChapter jumps to index number − 1, so "12" opens index 11.
     */
    public static void startActivity(Context context, String bookId, String targetChagterNum) {
        context.startActivity(new Intent(context, ReadNewActivity.class)
                .putExtra(EXTRA_BOOK_ID, bookId)
                .putExtra(EXTRA_CHAPTER_NUM, targetChagterNum));
    }

    /**
     * The older screens' way into the reader (activity.CatalogActivity, TodayFreeActivity): they
     * keep the book and the chapter to open as a LitePal RackBookModel (nowChapter, 1-based); a
     * book without a read record gets one first.
     */
    public static boolean openBook(String novelId, Activity context) {
        if (TextUtils.isEmpty(novelId))
            return false;
        // Only the first matching shelf row is used. When there is no row, the caller gets false
        // and nothing starts.
        List<RackBookModel> books = DataSupport.where("novel_id = ?", novelId).find(RackBookModel.class);
        if (books.isEmpty())
            return false;
        RackBookModel book = books.get(0);
        // initData finishes the activity when no read record exists, so one is created here with
        // zero progress and chapter 0 before the reader starts.
        if (DBRepository.getInstance().queryReadRecord(novelId) == null) {
            ReadRecordBean readRecordBean = new ReadRecordBean();
            readRecordBean.setId(novelId);
            readRecordBean.setNovel_id(novelId);
            readRecordBean.setUser_id(UserUtils.getUserId());
            readRecordBean.setNovel_name(book.getNovel_name());
            readRecordBean.setNovel_img(book.getNovel_litpic());
            readRecordBean.setAuthor_name(book.getAuthor_name());
            readRecordBean.setRead_progress("0");
            readRecordBean.setChapter_num(0);
            readRecordBean.setChapter_words(0);
            readRecordBean.setRead_time(TimeUtils.getNowMills());
            BookUtil.getInstance().saveReadRecord(readRecordBean);
        }
        startActivity(context, novelId, String.valueOf(book.getNowChapter()));
        return true;
    }

    public static final String EXTRA_BOOK_ID = "extra_book_id";
    public static final String EXTRA_CHAPTER_NUM = "extra_chapter_num";
    public static final String RECOMMEND_ID = "recommend_id";

    /**
     * onActivityResult re-reads the full-screen setting only for results carrying this request
     * code.
     */
    public static final int REQUEST_MORE_SETTING = 1;

    /**
     * Loaded in initData. showCategory attaches the catalog to it before PageLoader.openBook, and
     * the rack dialog and every purchase callback add this record's book to the rack.
     */
    private ReadRecordBean mReadRecordBean;
    private String mBookId;

    /**
     * Not reference counted, so one release undoes any number of acquires. This lets onResume,
     * onPause and the screen-timeout switch call acquire or release without keeping count.
     */
    private PowerManager.WakeLock mWakeLock;
    private ReadSettingNewDialog mSettingDialog;
    private PageLoader mPageLoader;
    private AppBarLayout mAppBarLayout;
    private LinearLayout mLlBottomMenu;
    private ListView mLvCategory;
    private ListView mLvBookmark;
    private PageView mPvPage;
    private SeekBar mSbChapterProgress;
    private DrawerLayout mDlSlide;
    private TextView mTvDownloadBatch;

    // 顶部菜单
    private RelativeLayout rlTitle;
    private ImageView mIvBack;
    private ImageView mIvDownload;
    private ImageView mIvBookmark;
    private ImageView mIvMore;

    //分类和书签入口
    private RelativeLayout rlCategory;
    private TextView tvCategory;
    private ImageView ivCategory;

    private RelativeLayout rlBookmark;
    private TextView tvBookmark;

    // 底部菜单
    private TextView mTvPageTip;

    private TextView mTvPreChapter;
    private TextView mTvNextChapter;

    private TextView mTvPageMode;
    private TextView mTvSetting;
    private TextView mTvCategory;
    private TextView mTvReadBrightness;

    // 快捷菜单相关
    private ImageView mIvShortcutMode;
    private RelativeLayout mRlTips;
    private TextView mTvTipsProgress;

    private BookmarkAdapter mBookmarkAdapter;
    private CategoryNewAdapter mCategoryAdapter;

    /**
     * Created lazily on the first tap of mIvMore and reused afterwards.
     */
    private PopupWindow mMorePopupWindow;

    // 顶部、底部栏显示与隐藏动画
    private Animation mTopInAnim;
    private Animation mTopOutAnim;
    private Animation mBottomInAnim;
    private Animation mBottomOutAnim;

    /**
     * Created in initData on the main thread. It only schedules hideTipsViewRunable.
     */
    private Handler mHandler;
    /**
     * Start of the session, set in initData. endReadTimeSolve measures the session from it in
     * onDestroy.
     */
    private long readStartTime;
    /**
     * The "userInfo" preferences. They hold readDay, readTime and isUpload for the daily reading
     * total, and isHaveIntoReader for the first-run overlay.
     */
    private SharedPreferences setting;

    //阅读计时
    private long chapterStartTime = 0;
    private long chapterEndTime = 0;

    @Override
    protected int getContentId() {
        return R.layout.activity_read;
    }

    @Override
    protected ReadContract.Presenter bindPresenter() {
        return new ReaderPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initBeginReadStart();
        mHandler = new Handler();
        String bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        // Read before the book-id check. If the extra is absent, getStringExtra returns null and
        // replaces the "" default.
        recId = getIntent().getStringExtra(RECOMMEND_ID);

        // With no book id or no stored read record the activity finishes. processLogic checks the
        // record again, so nothing is loaded for a finishing activity.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        mTargetChagterNum = getIntent().getStringExtra(EXTRA_CHAPTER_NUM);
        mReadRecordBean = DBRepository.getInstance().queryReadRecord(bookId);
        mBookId = bookId;
        if (mReadRecordBean == null) {
            finish();
        } else {
            // isCollected decides whether leaving asks to add the book to the rack. isFullScreen
            // drives system-bar hiding and the bottom-menu margin.
            isCollected = BookUtil.getInstance().isBookInRack(mReadRecordBean.getNovel_id());
            isNightMode = ReadSettingManager.getInstance().isNightMode();
            isFullScreen = ReadSettingManager.getInstance().isFullScreen();
            ReportLogUtil.getInstance().reportReadNovel(mBookId, recId);
        }
    }


    private void initBeginReadStart() {
        readStartTime = System.currentTimeMillis();
        setting = getSharedPreferences("userInfo", 0);
    }

    /**
     * True only when the two instants are under 24 hours apart and fall on the same local day
     * number. For example, 23:50 and 00:10 the next day are 20 minutes apart but give different
     * toDay values, so the result is false.
     */
    private boolean isSameDayOfMillis(final long ms1, final long ms2) {
        final long interval = ms1 - ms2;
        return interval < 86400000 && interval > -1 * 86400000 && toDay(ms1) == toDay(ms2);
    }

    /**
     * Shifts the UTC millis by the default zone's offset at that instant, then divides by the
     * 86,400,000 ms in a day. At UTC+8, 20:00 UTC on day N is N·86.4M + 72M ms; adding 28.8M gives
     * N·86.4M + 100.8M, which is day N+1 locally.
     */
    private long toDay(long ms) {
        return (ms + TimeZone.getDefault().getOffset(ms)) / 86400000;
    }

    /**
     * Called from onDestroy, so thisTime is the activity's whole lifetime in ms. A session of at
     * least 30 minutes (1,800,000 ms) reports on a new day, and on the same day only if today's
     * report has not yet succeeded. readDay and readTime are rewritten at once, while isUpload is
     * set later by the response.
     */
    private void endReadTimeSolve() {
        long thisTime = System.currentTimeMillis() - readStartTime;
        // readDay defaults to 0, so the very first session on a device is always treated as a new
        // day.
        boolean isTheSameDay = isSameDayOfMillis(System.currentTimeMillis(), setting.getLong("readDay", 0));
        if (thisTime >= 1000 * 60 * 30) {
            if (isTheSameDay) {
                if (!setting.getBoolean("isUpload", false)) {
                    noticeServiceReadTime();
                    setting.edit().putLong("readDay", System.currentTimeMillis()).commit();
                    setting.edit().putLong("readTime", thisTime).commit();
                }
            } else {
                // On a new day the report goes out even if isUpload is still true, because that
                // flag belongs to the previous day.
                noticeServiceReadTime();
                setting.edit().putLong("readDay", System.currentTimeMillis()).commit();
                setting.edit().putLong("readTime", thisTime).commit();
            }
        } else {
            // A shorter session is added to today's total. For example, 20 min stored plus a 15
            // min session gives 35 min, which is over 30, so it reports (unless today's report
            // already succeeded) and readTime becomes the
            // 15 min session. 10 min plus 15 min stores 25 min.
            if (isTheSameDay) {
                long lastTime = setting.getLong("readTime", 0);
                if (lastTime + thisTime > 1000 * 60 * 30 && !setting.getBoolean("isUpload", false)) {
                    noticeServiceReadTime();
                    setting.edit().putLong("readDay", System.currentTimeMillis()).commit();
                    setting.edit().putLong("readTime", thisTime).commit();
                } else {
                    setting.edit().putLong("readTime", lastTime + thisTime).commit();
                }

            } else {
                // A short session on a new day starts the total afresh and clears isUpload, so
                // today's 30-minute report can still happen.
                setting.edit().putLong("readDay", System.currentTimeMillis()).commit();
                setting.edit().putBoolean("isUpload", false).commit();
                setting.edit().putLong("readTime", thisTime).commit();
            }
        }
    }

    /**
     * OkHttp runs these callbacks on a background thread, so the toast goes through runOnUiThread.
     * isUpload becomes true only when the HTTP code equals HTTP_SUCCESS and the body parses with
     * ret_code "200". Every other outcome stores false, so a later qualifying session tries again.
     */
    private void noticeServiceReadTime() {
        HttpRepository.getInstance().readMoreThanThirty()
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        setting.edit().putBoolean("isUpload", false).commit();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.code() == HttpConstants.HTTP_SUCCESS) {
                            BaseHttpRequestModel baseHttpRequestModel = GsonUtil.getInstance().gsonParse(response.body().string(), BaseHttpRequestModel.class);
                            if (baseHttpRequestModel != null && "200".equals(baseHttpRequestModel.getRet_code())) {
                                setting.edit().putBoolean("isUpload", true).commit();
                                ReadNewActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show("阅读任务已完成，去福利中心领奖励");
                                    }
                                });
                            } else {
                                setting.edit().putBoolean("isUpload", false).commit();
                            }
                        } else {
                            // This path never reads the body, so it is closed here to release the
                            // connection.
                            response.body().close();
                            setting.edit().putBoolean("isUpload", false).commit();
                        }
                    }
                });
    }

    @Override
    protected void setUpToolbar(Toolbar toolbar) {
        super.setUpToolbar(toolbar);
        toolbar.setTitle(mReadRecordBean.getNovel_name());
        SystemBarUtils.transparentStatusBar(this);
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        assignViews();
        mPageLoader = mPvPage.getPageLoader();
        // 禁止滑动展示DrawerLayout
        mDlSlide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mSettingDialog = new ReadSettingNewDialog(this, mPageLoader);

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so mReceiver gets the current battery
        // state as soon as it registers. ACTION_TIME_TICK arrives each minute for the page clock.
        // The receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(mReceiver, intentFilter);
        // In automatic mode the system's current brightness is copied into this window. Otherwise
        // the brightness saved in the reading settings is applied.
        if (ReadSettingManager.getInstance().isBrightnessAuto())
            BrightnessUtils.setBrightness(this, BrightnessUtils.getScreenBrightness(this));
        else
            BrightnessUtils.setBrightness(this, ReadSettingManager.getInstance().getBrightness());

        // A SCREEN_DIM_WAKE_LOCK lets the screen dim but keeps it on while held. It is acquired in
        // onResume and released in onPause.
        mWakeLock =
                ((PowerManager) getSystemService(this.POWER_SERVICE))
                        .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "keep bright");
        mWakeLock.setReferenceCounted(false);
        // Posted so the bars are hidden only after the page view is attached and laid out.
        mPvPage.post(() -> hideSystemBar());

        initTopMenu();
        initBottomMenu();
        initLeftMenu();
    }

    /**
     * Both adapters start empty. onCategoryFinish fills the catalog and showBookmark fills the
     * bookmarks, and the lists live in the pages inflated by assignViews.
     */
    private void initLeftMenu() {
        //目录
        mCategoryAdapter = new CategoryNewAdapter();
        mLvCategory.setAdapter(mCategoryAdapter);
        mLvCategory.setFastScrollEnabled(false);
        //书签
        mBookmarkAdapter = new BookmarkAdapter();
        mLvBookmark.setAdapter(mBookmarkAdapter);
        mLvBookmark.setFastScrollEnabled(false);
    }

    /**
     * A focusable popup of 130×55 dp. The transparent background drawable, together with
     * setOutsideTouchable, lets a tap outside dismiss it. Its two entries open the book detail
     * screen and fetch share info for the share dialog.
     */
    private void initMorePopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_read_more, null);
        mMorePopupWindow = new PopupWindow(view, ScreenUtils.dpToPx(130), ScreenUtils.dpToPx(55), true);
        mMorePopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mMorePopupWindow.setOutsideTouchable(true);
        mMorePopupWindow.setTouchable(true);

        view.findViewById(R.id.tvBookDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NovelInfoActivity.launchNovelInfoActivity(ReadNewActivity.this, mBookId);
            }
        });

        view.findViewById(R.id.tvShareBook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built inside runOnUiThread, so this callback may arrive on any
                // thread.
                BookUtil.getInstance().initShareInfo(mBookId, new ShareInfoCallBack() {
                    @Override
                    public void callBack(String url_web, String icon, String title, String desc) {
                        ReadNewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // desc is passed as the content and title as the title; url_web
                                // serves as both the web link and the share link.
                                showShareDialogNew(ReadNewActivity.this, url_web, icon, desc, title, url_web);
                                ReportLogUtil.getInstance().addShareReportLog(mBookId, "", recId);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * A full-width bottom sheet with two share targets and an invite entry. The invite entry opens
     * ShareBookTagsDialog for this book. Each share target first checks that the share helper
     * package is installed; if it is not, the target toasts and starts downloading the helper
     * instead of sharing. Every choice dismisses the dialog.
     */
    private void showShareDialog(Context context, String web_url, String image_url, String content, String title, String wxUrl) {

        final Dialog shareDialog = new Dialog(this, R.style.MyDialog);
        shareDialog.setContentView(R.layout.dialog_share_invite);
        LinearLayout ll_shareWeFriends = (LinearLayout) shareDialog.findViewById(R.id.ll_shareWeFriends);
        LinearLayout ll_shareWeCircle = (LinearLayout) shareDialog.findViewById(R.id.ll_shareWeCircle);
        LinearLayout ll_shareInvitation = (LinearLayout) shareDialog.findViewById(R.id.ll_shareInvitation);
        TextView tv_cancel = (TextView) shareDialog.findViewById(R.id.tv_cancel);
        //微信分享
        ll_shareWeFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FunctionHelperUtil.isAvilible(ReadNewActivity.this, "com.xiaodou.yqd.share"))
                    shareContentToWeChat(web_url, image_url, content, title, wxUrl, "weixin");
                else {
                    ToastUtils.show("分享助手安装中,请稍后...");
                    BookFileDownload.downloadShareHelper(ReadNewActivity.this);
                }
                shareDialog.dismiss();
            }
        });
        //微信朋友圈
        ll_shareWeCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FunctionHelperUtil.isAvilible(ReadNewActivity.this, "com.xiaodou.yqd.share"))
                    shareContentToWeChat(web_url, image_url, content, title, wxUrl, "weixintmline");
                else {
                    ToastUtils.show("分享助手安装中,请稍后...");
                    BookFileDownload.downloadShareHelper(ReadNewActivity.this);
                }
                shareDialog.dismiss();
            }
        });
        //邀请好友
        ll_shareInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                ShareBookTagsDialog shareBookTagsDialog = new ShareBookTagsDialog(ReadNewActivity.this, 2, title, image_url, "2", mBookId);
                shareBookTagsDialog.show();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        Window shareWindow = shareDialog.getWindow();  //shareDialog为需要修改的dialog
        shareWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareWindow.setGravity(Gravity.BOTTOM);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    /**
     * A full-screen variant without the invite entry. The dialog fills the window, and a tap on
     * the ll_bg background closes it. It is used by the popup's share entry and by the shortcut
     * button, and its share targets check for the helper package as showShareDialog does.
     */
    private void showShareDialogNew(Context context, String web_url, String image_url, String content, String title, String wxUrl) {

        final Dialog shareDialog = new Dialog(this, R.style.MyDialog);
        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(R.layout.dialog_share_invite_new);
        LinearLayout ll_shareWeFriends = (LinearLayout) shareDialog.findViewById(R.id.ll_shareWeFriends);
        LinearLayout ll_shareWeCircle = (LinearLayout) shareDialog.findViewById(R.id.ll_shareWeCircle);
        LinearLayout ll_bg = (LinearLayout) shareDialog.findViewById(R.id.ll_bg);
        //微信分享
        ll_shareWeFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FunctionHelperUtil.isAvilible(ReadNewActivity.this, "com.xiaodou.yqd.share"))
                    shareContentToWeChat(web_url, image_url, content, title, wxUrl, "weixin");
                else {
                    ToastUtils.show("分享助手安装中,请稍后...");
                    BookFileDownload.downloadShareHelper(ReadNewActivity.this);
                }
                shareDialog.dismiss();
            }
        });
        //微信朋友圈
        ll_shareWeCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FunctionHelperUtil.isAvilible(ReadNewActivity.this, "com.xiaodou.yqd.share"))
                    shareContentToWeChat(web_url, image_url, content, title, wxUrl, "weixintmline");
                else {
                    ToastUtils.show("分享助手安装中,请稍后...");
                    BookFileDownload.downloadShareHelper(ReadNewActivity.this);
                }
                shareDialog.dismiss();
            }
        });

        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        Window shareWindow = shareDialog.getWindow();  //shareDialog为需要修改的dialog
        shareWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shareWindow.setGravity(Gravity.CENTER);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    /**
     * Reads setting for the first-run overlay, so initData must already have opened it.
     */
    private void assignViews() {
        mLlBottomMenu = findViewById(R.id.llReadBottomMenu);
        mDlSlide = findViewById(R.id.read_dl_slide);
        mAppBarLayout = findViewById(R.id.read_abl_top_menu);
        rlTitle = findViewById(R.id.rlTitle);
        mIvBack = findViewById(R.id.ivBack);
        mIvDownload = findViewById(R.id.ivDownload);
        mIvBookmark = findViewById(R.id.ivBookmark);
        mIvMore = findViewById(R.id.ivMore);
        mPvPage = findViewById(R.id.read_pv_page);

        mTvPageTip = findViewById(R.id.read_tv_page_tip);

        rlCategory = findViewById(R.id.rlCategory);
        tvCategory = findViewById(R.id.tvCategory);
        // tvCategory starts selected to match ViewPager page 0. ivCategory's own selected state is
        // separate: it marks the catalog as reversed and starts false.
        tvCategory.setSelected(true);
        ivCategory = findViewById(R.id.ivCategory);
        ivCategory.setImageResource(R.drawable.selector_read_left_menu_category_icon);
        rlBookmark = findViewById(R.id.rlBookmark);
        tvBookmark = findViewById(R.id.tvBookmark);

        mTvPreChapter = findViewById(R.id.read_tv_pre_chapter);
        mTvNextChapter = findViewById(R.id.read_tv_next_chapter);
        mSbChapterProgress = findViewById(R.id.read_sb_chapter_progress);

        mTvPageMode = findViewById(R.id.tvPageMode);
        mTvSetting = findViewById(R.id.tvReadMenuSetting);
        mTvCategory = findViewById(R.id.tvReadCategory);
        mTvReadBrightness = findViewById(R.id.tvReadBrightness);
        mIvShortcutMode = findViewById(R.id.ivShortcutNightMode);

        mRlTips = findViewById(R.id.rlTips);
        mTvTipsProgress = findViewById(R.id.tvTipsProgress);

        // The two drawer pages are inflated here rather than found in the layout.
        // mMyViewPagerAdapter then adds them to the ViewPager, with the catalog as page 0 and the
        // bookmarks as page 1.
        viewBookmark = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_read_bookmark, null);
        mLvBookmark = viewBookmark.findViewById(R.id.read_iv_bookmark);
        viewCategory = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_read_category, null);
        mLvCategory = viewCategory.findViewById(R.id.read_iv_category);
        mTvDownloadBatch = viewCategory.findViewById(R.id.tvDownloadBatch);

        iv_fuceng = findViewById(R.id.iv_fuceng);
        // The iv_fuceng overlay appears only the first time the reader opens with these
        // preferences. The flag is written at once, and tapping the overlay hides it.
        if (!setting.getBoolean("isHaveIntoReader", false)) {
            setting.edit().putBoolean("isHaveIntoReader", true).apply();
            iv_fuceng.setVisibility(View.VISIBLE);
        }

        mVpLeft = findViewById(R.id.viewPager);
        mVpLeft.setAdapter(mMyViewPagerAdapter);
        mVpLeft.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Only the tab look changes here. The reversed-order flag ivCategory.isSelected() is
            // left as it is, and the icon turns gray while the bookmark tab is shown.
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tvCategory.setSelected(true);
                    ivCategory.setImageResource(R.drawable.selector_read_left_menu_category_icon);
                    tvBookmark.setSelected(false);
                } else {
                    tvBookmark.setSelected(true);
                    tvCategory.setSelected(false);
                    ivCategory.setImageResource(R.drawable.selector_read_left_menu_category_icon_gray);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTopMenu() {
        // On API 19 and up, the app bar is padded by the status-bar height so its content sits
        // below the transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAppBarLayout.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        }
    }

    /**
     * In full-screen mode the bottom margin is the navigation bar's height; showSystemBar brings
     * that bar back while the menu is open. Otherwise the margin is reset to 0. onActivityResult
     * calls this again when the full-screen setting changes.
     */
    private void initBottomMenu() {
        if (ReadSettingManager.getInstance().isFullScreen()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLlBottomMenu.getLayoutParams();
            params.bottomMargin = ScreenUtils.getNavigationBarHeight();
            mLlBottomMenu.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLlBottomMenu.getLayoutParams();
            params.bottomMargin = 0;
            mLlBottomMenu.setLayoutParams(params);
        }
    }

    /**
     * The three settings entries that mBrightObserver watches: the brightness mode, the manual
     * brightness value, and the screen_auto_brightness_adj key.
     */
    private final Uri BRIGHTNESS_MODE_URI =
            Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
    private final Uri BRIGHTNESS_URI =
            Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    private final Uri BRIGHTNESS_ADJ_URI =
            Settings.System.getUriFor("screen_auto_brightness_adj");
    /**
     * Guards against double registration: onStart registers the observer and onStop unregisters
     * it.
     */
    private boolean isRegistered = false;

    /**
     * Unregisters first so the observer never holds duplicate registrations, then listens to the
     * three URIs without descendants. Any Throwable is logged and swallowed; if registration fails
     * before the flag is set, isRegistered stays false.
     */
    private void registerBrightObserver() {
        try {
            if (mBrightObserver != null) {
                if (!isRegistered) {
                    ContentResolver cr = getContentResolver();
                    cr.unregisterContentObserver(mBrightObserver);
                    cr.registerContentObserver(BRIGHTNESS_MODE_URI,
                            false, mBrightObserver);
                    cr.registerContentObserver(BRIGHTNESS_URI,
                            false, mBrightObserver);
                    cr.registerContentObserver(BRIGHTNESS_ADJ_URI,
                            false, mBrightObserver);
                    isRegistered = true;
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "[jdoe] register mBrightObserver error! " + t);
        }
    }

    private void unregisterBrightObserver() {
        try {
            if (mBrightObserver != null) {
                if (isRegistered) {
                    getContentResolver().unregisterContentObserver(mBrightObserver);
                    isRegistered = false;
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "unregister BrightnessObserver error! " + t);
        }
    }

    /**
     * A copy of the catalog in the order currently shown. onCategoryFinish fills it in the
     * loader's order, and rlCategory reverses it in place. While the list is reversed, its size
     * converts between list rows and chapter indexes.
     */
    private List<TxtChapter> tempChapters = new ArrayList<>();
    /**
     * Set by onLoadNovelFinish. Until then, a buy click buys a single chapter, and the auto-buy
     * and settings checks treat the book as paid.
     */
    private boolean isLongNovel = true;
    private boolean isFreeNovel = false;

    @Override
    protected void initClick() {
        super.initClick();
        // 页面事件监听器
        mPageLoader.setOnPageChangeListener(
                new PageLoader.OnPageChangeListener() {
                    // Timestamps for a 1-second debounce on the two buy buttons. They start at 0,
                    // so the first click always passes.
                    long temp1, temp2;

                    // pos is the loader's 0-based chapter index. The catalog highlight is mirrored
                    // while the list is reversed: with 100 chapters, pos 4 highlights list row 95.
                    @Override
                    public void onChapterChange(int pos) {
                        Log.e(TAG, "onChapterChange: ==========" + pos);
                        if (ivCategory.isSelected()) {
                            mCategoryAdapter.setChapter(tempChapters.size() - 1 - pos);
                        } else {
                            mCategoryAdapter.setChapter(pos);
                        }
                        mSbChapterProgress.setProgress(pos);
                        //阅读统计计时
                        chapterEndTime = System.currentTimeMillis();
                        // Zero means no chapter has been timed yet, so the first change only
                        // starts the clock. Each later change logs the time since the previous
                        // change.
                        if (chapterStartTime != 0)
                            ReportLogUtil.getInstance().addReadReportLog(mBookId, mPageLoader.getChapterCid(pos), recId, chapterStartTime, chapterEndTime);
                        chapterStartTime = chapterEndTime;
                        // With auto-buy on for a paid book, locked chapters are bought one step
                        // ahead. At pos 4, chapter number 5 (index 4) is bought if locked and then
                        // reopened unlocked; number 6 is bought silently and preloaded. Both
                        // purchases are skipped when the catalog is empty or the index is past its
                        // end.
                        if (BookUtil.getInstance().isAutoBuy(mBookId)) {
                            if (pos < mCategoryAdapter.getCount() && mCategoryAdapter.getCount() != 0 && !mCategoryAdapter.getItem(catalogIndex(pos)).is_free && !isFreeNovel) {
                                buyChapter(mBookId, pos + 1, false);
                            }
                            if (pos + 1 < mCategoryAdapter.getCount() && mCategoryAdapter.getCount() != 0 && !mCategoryAdapter.getItem(catalogIndex(pos + 1)).is_free && !isFreeNovel) {
                                buyChapter(mBookId, pos + 2);
                            }
                        }


                    }

                    @Override
                    public void onLoadChapter(List<TxtChapter> chapters, int pos) {
                        Log.d(TAG, "onLoadChapter: " + pos);
                        // Chapter loading is requested from the presenter. Setting the catalog
                        // selection is posted so that it runs after the list has laid out its
                        // items.
                        mPresenter.loadChapter(mBookId, chapters);
                        // 装载完当前章节回调。
                        mLvCategory.post(() -> mLvCategory.setSelection(mPageLoader.getChapterPos()));

                        if (mPageLoader.getPageStatus() != 1
                                && mPageLoader.getPageStatus() == 3) {
                        }

                        showChapterTipsView(false);
                        mSbChapterProgress.setProgress(pos);
                    }

                    // tempChapters is a separate ArrayList, so reversing it in rlCategory does not
                    // reorder the loader's own list.
                    @Override
                    public void onCategoryFinish(List<TxtChapter> chapters) {
                        mCategoryAdapter.refreshItems(chapters);
                        tempChapters.clear();
                        tempChapters.addAll(chapters);
                    }

                    @Override
                    public void onPageCountChange(int count) {
                    }

                    // Keeps the bookmark icon in step with the page: a bookmark is built for this
                    // page number and looked up through BookUtil.
                    @Override
                    public void onPageChange(int pos) {
                        Log.d(TAG, "onPageChange: " + pos);
                        BookmarkBean bookmarkBean = createBookmark(pos);
                        if (BookUtil.getInstance().isBookmarkExist(bookmarkBean)) {
                            mIvBookmark.setSelected(true);
                        } else {
                            mIvBookmark.setSelected(false);
                        }
                    }

                    // Clicks within 1000 ms of the last accepted one are dropped. chapterNum is a
                    // 1-based number as text, and a non-numeric value makes Integer.parseInt
                    // throw. Long novels buy that chapter with a loading dialog; short ones buy
                    // the whole book.
                    @Override
                    public void onBuyChapterClick(String chapterNum) {
                        if (System.currentTimeMillis() - temp1 >= 1000) {
                            temp1 = System.currentTimeMillis();
                            if (isLongNovel) {
                                buyChapter(mBookId, Integer.parseInt(chapterNum), true);
                            } else {
                                buyNovel();
                            }
                        }
                    }

                    // Uses the same 1-second debounce but its own timestamp, and buys a batch
                    // starting at chapterNum.
                    @Override
                    public void onBuyBatchClick(String chapterNum) {
                        if (System.currentTimeMillis() - temp2 >= 1000) {
                            temp2 = System.currentTimeMillis();
                            buyBatch(mBookId, Integer.parseInt(chapterNum));
                        }
                    }

                    @Override
                    public void onAutoBuyCheckStateChange(boolean isChecked) {
                        Log.e(TAG, "onAutoBuyCheckStateChange: ===========" + isChecked);
                    }
                }
        );
        mSbChapterProgress.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    // "##.##" prints up to two decimals and drops trailing zeros: 33.333 becomes
                    // 33.33 and 25.0 becomes 25.
                    DecimalFormat decimalFormat = new DecimalFormat("##.##");

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Tips update only while the bottom menu is open and progress is a valid
                        // catalog index. showCategory sets the max to size − 1, so progress is the
                        // chapter index itself: progress 9 of 40 chapters shows "10/40(25%)".
                        if (mLlBottomMenu.getVisibility() == View.VISIBLE && progress < mCategoryAdapter.getCount() && mCategoryAdapter.getCount() != 0) {
                            // 设置顶部标题
                            mTvPageTip.setText(mCategoryAdapter.getItem(catalogIndex(progress)).getTitle());
                            float pecent = (float) (progress + 1) / (float) mCategoryAdapter.getCount() * 100;
                            mTvTipsProgress.setText((progress + 1) + "/" + mCategoryAdapter.getCount() + "(" + decimalFormat.format(pecent) + "%)");
                            showChapterTipsView(true);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    // Scales progress/max to the catalog size and clamps the top end. With max 9
                    // and count 10, progress 5 gives 5/9 × 10 = 5.55, so index 5; progress 9 gives
                    // 10, which is clamped to 9. Nothing happens when the catalog is empty.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (mCategoryAdapter.getCount() > 0) {
                            int pos = (int) ((float) seekBar.getProgress() / (float) seekBar.getMax() * mCategoryAdapter.getCount());
                            if (pos >= mCategoryAdapter.getCount()) {
                                pos = mCategoryAdapter.getCount() - 1;
                            }
                            mPageLoader.skipToChapter(pos);
                            showChapterTipsView(false);
                        }
                    }
                }
        );
        mPvPage.setTouchListener(
                new PageView.TouchListener() {
                    // onTouch returns false exactly when hideReadMenu closed the menus or the
                    // settings dialog.
                    @Override
                    public boolean onTouch() {
                        return !hideReadMenu(); //点击屏幕是否隐藏菜单栏
                    }

                    @Override
                    public void center() {
                        toggleMenu(true);
                    }

                    @Override
                    public boolean prePage() {
                        return true;
                    }

                    @Override
                    public boolean nextPage() {
                        return true;
                    }

                    @Override
                    public void cancel() {
                    }
                }
        );
        // While the list is reversed, row p is chapter index size − 1 − p and chapter number size
        // − p; with 100 chapters, row 0 is index 99, number 100. Free chapters open directly.
        // Locked ones are bought first when auto-buy is on for a paid book; otherwise the loader
        // opens the chapter as it is.
        mLvCategory.setOnItemClickListener(
                (parent, view, position, id) -> {
                    mDlSlide.closeDrawer(GravityCompat.START);
                    if (ivCategory.isSelected()) {
                        if (mCategoryAdapter.getItem(position).is_free) {
                            mPageLoader.skipToChapter(tempChapters.size() - 1 - position);
                        } else if (!mCategoryAdapter.getItem(position).is_free && !isFreeNovel && BookUtil.getInstance().isAutoBuy(mBookId)) {
                            buyChapter(mBookId, tempChapters.size() - position, true);

                        } else {
                            mPageLoader.skipToChapter(tempChapters.size() - 1 - position);
                        }
                    } else {
                        if (mCategoryAdapter.getItem(position).is_free) {
                            mPageLoader.skipToChapter(position);
                        } else if (!mCategoryAdapter.getItem(position).is_free && !isFreeNovel && BookUtil.getInstance().isAutoBuy(mBookId)) {
                            buyChapter(mBookId, position + 1, true);
                        } else {
                            mPageLoader.skipToChapter(position);
                        }
                    }
                }
        );
        // Closes the drawer and hands the tapped bookmark to the loader, which jumps to its
        // chapter and page.
        mLvBookmark.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        mDlSlide.closeDrawer(GravityCompat.START);
                        mPageLoader.skipToBookMark(mBookmarkAdapter.getItem(position));
                    }
                }
        );

        // Scrolls the catalog to the current chapter, mirrored when reversed, then closes the menu
        // and opens the drawer. Swiping is locked, so this is the drawer's only way open.
        mTvCategory.setOnClickListener(v -> {
            if (ivCategory.isSelected()) {
                mLvCategory.setSelection(tempChapters.size() - 1 - mPageLoader.getChapterPos());
            } else {
                mLvCategory.setSelection(mPageLoader.getChapterPos());
            }
            toggleMenu(true);
            mDlSlide.openDrawer(GravityCompat.START);
        });

        // Settings open only on a free chapter or in a free book. Otherwise the
        // rechargeable-chapter prompt is shown and the menu stays open.
        mTvSetting.setOnClickListener(v -> {
            if (!((mPageLoader.getChapterPos() < mCategoryAdapter.getCount() && mCategoryAdapter.getCount() > 0 && mCategoryAdapter.getItem(catalogIndex(mPageLoader.getChapterPos())).is_free) || isFreeNovel)) {
                ToastUtils.show(getResources().getString(R.string.prompt_chapter_rechargeable));
                return;
            }
            toggleMenu(false);
            mSettingDialog.show(0);
        });

        // 上一章按钮的点击
        mTvPreChapter.setOnClickListener(v -> {
            // skipPreChapter returns the new chapter index, which is mirrored for the reversed
            // list before highlighting. The tips then show for 2 seconds.
            if (ivCategory.isSelected()) {
                mCategoryAdapter.setChapter(tempChapters.size() - 1 - mPageLoader.skipPreChapter());
            } else {
                mCategoryAdapter.setChapter(mPageLoader.skipPreChapter());
            }
            showAndAutoHideChapterTipsView();
        });
        // 下一章按钮的点击
        mTvNextChapter.setOnClickListener(v -> {
            if (ivCategory.isSelected()) {
                mCategoryAdapter.setChapter(tempChapters.size() - 1 - mPageLoader.skipNextChapter());
            } else {
                mCategoryAdapter.setChapter(mPageLoader.skipNextChapter());
            }
            showAndAutoHideChapterTipsView();
        });
        // Opens the settings dialog with type 1, or switches an already open dialog to type 1; the
        // settings button opens it with type 0.
        mTvReadBrightness.setOnClickListener(v -> {
            toggleMenu(false);
            if (mSettingDialog.isShowing()) {
                mSettingDialog.setSettingType(1);
            } else {
                mSettingDialog.show(1);
            }
        });
        // The button's selected state is the night flag. updateNightModeDes labels it with the
        // mode a tap would switch to, so night mode shows "白天".
        mTvPageMode.setOnClickListener(v -> {
            mTvPageMode.setSelected(!mTvPageMode.isSelected());
            updateNightModeDes();
            mPageLoader.setNightMode(mTvPageMode.isSelected());
        });
        // Every dismissal hides the system bars again, because toggleMenu(false) leaves them shown
        // when a dialog opens from the menu.
        mSettingDialog.setOnDismissListener(dialog -> hideSystemBar());
        // Turning the switch on acquires the wake lock to keep the screen on; turning it off
        // releases the lock. onResume acquires it again either way.
        mSettingDialog.setOnScreenTimeoutClickListener(new ReadSettingNewDialog.OnScreenTimeoutClickListener() {
            @Override
            public void onScreenTimeoutClick(boolean isScreenTimeout) {
                if (isScreenTimeout) {
                    if (mWakeLock != null) {
                        mWakeLock.acquire();
                    }
                } else {
                    if (mWakeLock != null) {
                        mWakeLock.release();
                    }
                }
            }
        });
        // Matches onBackPressed's last step: a book that is not on the rack prompts to be added
        // before leaving.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCollected) {
                    showAddBookRackDialog();
                } else {
                    exit();
                }
            }
        });

        // Toggles the icon first, then adds or deletes the bookmark for the current page.
        // addBookmark puts a new entry at the top of the list.
        mIvBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvBookmark.setSelected(!mIvBookmark.isSelected());
                if (mIvBookmark.isSelected()) {
                    addBookmark();
                } else {
                    deleteBookmark();
                }
            }
        });

        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMorePopupWindow == null) {
                    initMorePopWindow();
                }
                // The x offset of −130 dp plus the icon width lines up the popup's right edge with
                // the icon's right edge; the popup sits 18 dp below the icon.
                mMorePopupWindow.showAsDropDown(mIvMore, ScreenUtils.dpToPx(-130) + mIvMore.getWidth(), ScreenUtils.dpToPx(18));
            }
        });

        mIvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadNovelChapter();
            }
        });

        // The catalog page's batch-download button behaves the same as the top download icon.
        mTvDownloadBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadNovelChapter();
            }
        });

        // Shares the book: closes the menu, fetches share info, and opens the full-screen share
        // dialog with the user's name in an invitation title.
        mIvShortcutMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu(true);
                BookUtil.getInstance().initShareInfo(mBookId, new ShareInfoCallBack() {
                    @Override
                    public void callBack(String url_web, String icon, String title, String desc) {
                        ReadNewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showShareDialogNew(ReadNewActivity.this, url_web, icon, desc, UserUtils.getUserName() + "邀你一起免费看书", url_web);
                                ReportLogUtil.getInstance().addShareReportLog(mBookId, "", recId);
                            }
                        });
                    }
                });

            }
        });

        // On the bookmark tab this only switches back to the catalog. On the catalog tab it flips
        // the order: tempChapters is reversed in place and handed to the adapter, the highlight is
        // mirrored to match, and the list scrolls to the top.
        rlCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVpLeft.getCurrentItem() != 0) {
                    mVpLeft.setCurrentItem(0);
                } else {
                    if (ivCategory.isSelected()) {
                        ivCategory.setSelected(false);
                    } else {
                        ivCategory.setSelected(true);
                    }
                    Collections.reverse(tempChapters);
                    mCategoryAdapter.refreshItems(tempChapters);
                    if (ivCategory.isSelected()) {
                        mCategoryAdapter.setChapter(tempChapters.size() - 1 - mPageLoader.getChapterPos());
                        mLvCategory.setSelection(0);
                    } else {
                        mCategoryAdapter.setChapter(mPageLoader.getChapterPos());
                        mLvCategory.setSelection(0);
                    }
                }
            }
        });

        rlBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVpLeft.getCurrentItem() != 1) {
                    mVpLeft.setCurrentItem(1);
                }

            }
        });

        iv_fuceng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_fuceng.setVisibility(View.GONE);
            }
        });

        // The empty listener makes the title bar clickable, so taps on it are consumed instead of
        // reaching the views underneath.
        rlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Asks BookUtil whether the book is free and long, then on the UI thread either refuses free
     * books or loads prices and offers a download starting at the current chapter number (index +
     * 1).
     */
    private void downloadNovelChapter() {
        BookUtil.getInstance().getNovelFreeLengthInfo(mBookId, new FreeLengthStateCallBack() {
            @Override
            public void callBack(boolean isSuccess, int is_long, int is_free) {
                ReadNewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            if (is_free == 1) {
                                ToastUtils.show("免费小说无法下载");
                            } else {
                                initPriceInfoAndShowDownloadDialog(ReadNewActivity.this, is_long, mBookId, mPageLoader.getChapterPos() + 1, new BuyChaptersCallBack() {
                                    @Override
                                    public void buyResultCallBack(boolean buySuccess, boolean isBuyNovel, int current_chapter, int reality_chapter) {
                                        if (buySuccess) {
                                            ToastUtils.show("购买成功");
                                            BookUtil.getInstance().addBookToBookRack(mReadRecordBean);
                                            isCollected = true;
                                            resetChapterIsFree(mBookId, current_chapter, reality_chapter);
                                        } else {
                                            ToastUtils.show("购买失败");
                                        }
                                    }
                                });
                            }
                        } else {
                            ToastUtils.show("获取小说篇章信息失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * is_long 1 picks the per-chapter DownloadDialog; any other value picks the whole-book
     * DownloadNovelDialog. All UI work is posted to the main looper because OkHttp runs these
     * callbacks on a background thread.
     */
    private void initPriceInfoAndShowDownloadDialog(Context context, int is_long, String novel_id, int current_chapter, BuyChaptersCallBack buyChaptersCallBack) {
        HashMap<String, Object> postJson = new HashMap<>();
        postJson.put("novel_id", novel_id);
        HttpRepository.getInstance().loadNovelPriceInfo(postJson).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        ToastUtils.show("计费信息获取失败，请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    NovelPriceInfoModel novelPriceInfoModel = GsonUtil.getInstance().gsonParse(response.body().string(), NovelPriceInfoModel.class);
                    // The HTTP code alone is not enough; the body's ret_code must also be "200".
                    if (novelPriceInfoModel != null && "200".equals(novelPriceInfoModel.getRet_code())) {
                        NovelPriceInfoModel.DataBean novelPriceInfoModelData = novelPriceInfoModel.getData();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                if (is_long == 1) {
                                    DownloadDialog downloadDialog = new DownloadDialog(ReadNewActivity.this, novelPriceInfoModelData, mBookId, mPageLoader.getChapterPos() + 1, new BuyChaptersCallBack() {

                                        @Override
                                        public void buyResultCallBack(boolean buySuccess, boolean isBuyNovel, int current_chapter, int reality_chapter) {
                                            if (buySuccess) {
                                                ToastUtils.show("购买成功");
                                                BookUtil.getInstance().addBookToBookRack(mReadRecordBean);
                                                isCollected = true;
                                                resetChapterIsFree(mBookId, current_chapter, reality_chapter);
                                            } else {
                                                ToastUtils.show("购买失败");
                                            }
                                        }
                                    });
                                    // isNotPause is checked when the posted code runs, so a
                                    // response arriving after onPause builds its dialog but never
                                    // shows it.
                                    if (ReadNewActivity.this.isNotPause) {
                                        downloadDialog.show();
                                    }
                                } else {
                                    DownloadNovelDialog downloadNovelDialog = new DownloadNovelDialog(ReadNewActivity.this, novelPriceInfoModelData, mBookId, new BuyNovelCallBack() {
                                        @Override
                                        public void callBack(boolean isSuccess) {
                                            if (isSuccess) {
                                                ToastUtils.show(getResources().getString(R.string.prompt_buy_success));
                                                BookUtil.getInstance().addBookToBookRack(mReadRecordBean);
                                                isCollected = true;
                                                resetChapterIsFree(mBookId);
                                            } else {
                                                ToastUtils.show(getResources().getString(R.string.prompt_buy_fail));
                                            }
                                        }
                                    });
                                    if (ReadNewActivity.this.isNotPause) {
                                        downloadNovelDialog.show();
                                    }
                                }
                            }
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                // A body that does not parse produces an empty toast.
                                ToastUtils.show("" + (novelPriceInfoModel != null ? novelPriceInfoModel.getRet_msg() : ""));
                            }
                        });
                    }
                } else {
                    response.close();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            ToastUtils.show("计费信息获取失败，服务器异常");
                        }
                    });
                }
            }
        });
    }

    /**
     * The tips panel and the shortcut button share one spot, so one is visible while the other is
     * gone.
     */
    public void showChapterTipsView(boolean show) {
        if (show) {
            mRlTips.setVisibility(View.VISIBLE);
            mIvShortcutMode.setVisibility(View.GONE);
        } else {
            mRlTips.setVisibility(View.GONE);
            mIvShortcutMode.setVisibility(View.VISIBLE);
        }
    }

    private Runnable hideTipsViewRunable = new Runnable() {
        @Override
        public void run() {
            showChapterTipsView(false);
        }
    };

    /**
     * Removing the pending hide first restarts the 2,000 ms timer, so repeated chapter jumps keep
     * the tips up until 2 seconds after the last jump.
     */
    public void showAndAutoHideChapterTipsView() {
        showChapterTipsView(true);
        mHandler.removeCallbacks(hideTipsViewRunable);
        mHandler.postDelayed(hideTipsViewRunable, 2000);
    }

    /**
     * The bookmark is built for the current page (pageNum −1). The list changes only when BookUtil
     * reports that the add succeeded.
     */
    private void addBookmark() {
        BookmarkBean bookmarkBean = createBookmark(-1);
        boolean addSuccess = BookUtil.getInstance().addBookmark(bookmarkBean);
        if (addSuccess) {
            mBookmarkAdapter.addItem(0, createTxtBookmark(bookmarkBean));
            ToastUtils.showCenter(getResources().getString(R.string.prompty_add_bookmark_success));
        }
    }

    /**
     * pageNum −1 takes the loader's current page position; onPageChange passes its own pos
     * instead. des is the page's first line with spaces removed, or empty when there is no page or
     * no lines. The id is the creation time in millis. The chapter name comes from the catalog
     * through catalogIndex. Chapter and page stay unset when the loader is null.
     */
    @NonNull
    private BookmarkBean createBookmark(int pageNum) {
        Log.d(TAG, "createBookmark: ");
        BookmarkBean bookmarkBean = new BookmarkBean();
        bookmarkBean.setAddTime(System.currentTimeMillis());
        String des = "";
        if (mPageLoader != null) {
            TxtPage txtPage = mPageLoader.getCurPage();
            if (txtPage != null) {
                if (txtPage.getLines() != null && txtPage.getLines().size() > 0) {
                    des = txtPage.getLines().get(0).replace(" ", "");
                }
            }
            bookmarkBean.setChapter_num(mPageLoader.getChapterPos());
            if (mPageLoader.getChapterPos() < mCategoryAdapter.getCount() && mCategoryAdapter.getCount() > 0) {
                bookmarkBean.setChapterName(mCategoryAdapter.getItem(catalogIndex(mPageLoader.getChapterPos())).getTitle());
            }
            bookmarkBean.setPage_num(pageNum == -1 ? mPageLoader.getPagePos() : pageNum);
        }
        bookmarkBean.setDes(des);
        bookmarkBean.setId(System.currentTimeMillis());
        bookmarkBean.setNovel_id(mBookId);
        return bookmarkBean;
    }

    /**
     * A bookmark is rebuilt for the current page and passed to both BookUtil and the adapter; each
     * of them decides what counts as the same bookmark.
     */
    public void deleteBookmark() {
        BookmarkBean bookmarkBean = createBookmark(-1);
        BookUtil.getInstance().deleteBoomark(bookmarkBean);
        TxtBookmark txtBookmark = createTxtBookmark(bookmarkBean);
        mBookmarkAdapter.removeItem(txtBookmark);
    }

    /**
     * readProgress is the 0-based chapter index divided by the catalog size, as text: index 5 of
     * 20 gives "0.25". It stays unset while the catalog is empty.
     */
    @NonNull
    private TxtBookmark createTxtBookmark(BookmarkBean bookmarkBean) {
        Log.d(TAG, "createTxtBookmark: " + bookmarkBean.getDes());
        TxtBookmark txtBookmark = new TxtBookmark();
        txtBookmark.novel_id = bookmarkBean.getNovel_id();
        txtBookmark.addTime = bookmarkBean.addTime;
        txtBookmark.des = bookmarkBean.des;
        txtBookmark.chapterName = bookmarkBean.chapterName;
        txtBookmark.chapter_num = bookmarkBean.chapter_num;
        txtBookmark.page_num = bookmarkBean.page_num;
        if (mCategoryAdapter.getCount() != 0) {
            txtBookmark.readProgress = (bookmarkBean.chapter_num / (float) mCategoryAdapter.getCount()) + "";
        }
        return txtBookmark;
    }


    /**
     * Always hides the system bars. It then closes the menus if they are shown, or else the
     * settings dialog if it is showing. It returns true only when one of them was closed.
     */
    private boolean hideReadMenu() {
        hideSystemBar();
        if (mAppBarLayout.getVisibility() == View.VISIBLE) {
            toggleMenu(true);
        } else if (mSettingDialog.isShowing()) {
            mSettingDialog.dismiss();
        } else {
            return false;
        }
        return true;
    }

    /**
     * The navigation bar is shown or hidden only in full-screen mode; the status bar always
     * follows.
     */
    private void showSystemBar() {
        SystemBarUtils.showUnStableStatusBar(this);
        if (isFullScreen) {
            SystemBarUtils.showUnStableNavBar(this);
        }
    }

    private void hideSystemBar() {
        SystemBarUtils.hideStableStatusBar(this);
        if (isFullScreen) {
            SystemBarUtils.hideStableNavBar(this);
        }
    }

    /**
     * hideStatusBar matters only when closing: false leaves the system bars up, as when a dialog
     * opens from the menu. Opening the menu syncs the page-mode button with the loader's night
     * mode and shows the bars.
     */
    private void toggleMenu(boolean hideStatusBar) {
        initMenuAnim();
        if (mAppBarLayout.getVisibility() == View.VISIBLE) {
            mAppBarLayout.startAnimation(mTopOutAnim);
            mLlBottomMenu.startAnimation(mBottomOutAnim);
            mAppBarLayout.setVisibility(View.GONE);
            mLlBottomMenu.setVisibility(View.GONE);
            mRlTips.setVisibility(View.GONE);
            if (hideStatusBar) {
                hideSystemBar();
            }
        } else {
            mAppBarLayout.setVisibility(View.VISIBLE);
            mLlBottomMenu.setVisibility(View.VISIBLE);
            mAppBarLayout.startAnimation(mTopInAnim);
            mLlBottomMenu.startAnimation(mBottomInAnim);
            mTvPageMode.setSelected(mPageLoader.isNightMode());
            updateNightModeDes();
            showSystemBar();
        }
    }

    private void updateNightModeDes() {
        if (mTvPageMode.isSelected()) {
            mTvPageMode.setText("白天");
        } else {
            mTvPageMode.setText("夜间");
        }
    }


    /**
     * Loads the animations once, using mTopInAnim as the loaded flag; the two out animations are
     * shortened to 200 ms.
     */
    private void initMenuAnim() {
        if (mTopInAnim != null) return;
        mTopInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        mTopOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        mBottomInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        mBottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        //点击中间区域，收起菜单动画所花的时间
        mTopOutAnim.setDuration(200);
        mBottomOutAnim.setDuration(200);
    }

    /**
     * A null record means initData has already called finish, so nothing is requested.
     */
    @Override
    protected void processLogic() {
        super.processLogic();
        if (mReadRecordBean == null) {
            finish();
        } else {
            mPresenter.loadCategory(mBookId);
            mPresenter.loadNovelInfo(mBookId);
        }
    }

    @Override
    public void showError() {
    }

    @Override
    public void complete() {

    }

    /**
     * The seek bar's max is the last chapter index, so progress equals the index. A pending
     * mRunnableOpenChapter is removed so that an earlier open does not run against the book being
     * reopened. Books on the rack also hand the list to the loader before opening; others open
     * from the read record, which now carries the same list.
     */
    @Override
    public void showCategory(List<NovelChapterBean> novelChapterBeanList) {
        mReadRecordBean.setNovelChapterList(novelChapterBeanList);
        mSbChapterProgress.setMax(novelChapterBeanList.size() - 1);
        mPvPage.removeCallbacks(mRunnableOpenChapter);
        if (isCollected) {
            mPageLoader.setChapterList(novelChapterBeanList);
            mPageLoader.openBook(mReadRecordBean);
        } else {
            mPageLoader.openBook(mReadRecordBean);
        }
    }


    /**
     * Builds the list backwards so the last stored bookmark comes first, matching addBookmark's
     * insert at the top. A null list leaves the adapter unchanged.
     */
    @Override
    public void showBookmark(List<BookmarkBean> bookmarksList) {
        if (bookmarksList != null) {
            List<TxtBookmark> list = new ArrayList<>();
            for (int i = bookmarksList.size() - 1; i >= 0; i--) {
                BookmarkBean bookmarkBean = bookmarksList.get(i);
                TxtBookmark txtBookmark = createTxtBookmark(bookmarkBean);
                list.add(txtBookmark);
            }
            mBookmarkAdapter.clear();
            mBookmarkAdapter.addItems(list);
        }
    }

    /**
     * Opens the current chapter, then jumps once to the chapter requested by the intent. Setting
     * mTargetChagterNum to "-1" stops later runs from jumping again. A non-numeric extra makes
     * Integer.parseInt throw.
     */
    private Runnable mRunnableOpenChapter = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "finishChapter: " + mTargetChagterNum);
            mPageLoader.openChapter();
            if (mTargetChagterNum != null && !"-1".equals(mTargetChagterNum)) {
                int pos = Integer.parseInt(mTargetChagterNum) - 1;
                mPageLoader.skipToChapter(pos);
                mTargetChagterNum = "-1";
            }
        }
    };

    /**
     * Activity.isDestroyed exists from API 17, so the whole check sits behind that level. The open
     * is posted to the page view only when the loader reports status 1 and the activity is neither
     * finishing nor destroyed.
     */
    @Override
    public void finishChapter() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Log.d(TAG, "finishChapter: " + isFinishing() + isDestroyed());
            if (!(isFinishing() || isDestroyed()) && mPageLoader.getPageStatus() == 1) {
                //打开章节
                mPvPage.post(mRunnableOpenChapter);
                mCategoryAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Under the same loader status 1 check, the loader is told to show its chapter error.
     */
    @Override
    public void errorChapter() {
        if (mPageLoader.getPageStatus() == 1) {
            mPageLoader.chapterError();
        }
    }

    /**
     * isLong 2 marks a short novel, and any other value is treated as long. isFree 1 marks the
     * book free and 2 marks it paid. setFree redraws the current chapter's lock state in place.
     */
    @Override
    public void onLoadNovelFinish(int isLong, int isFree) {
        Log.d(TAG, "onLoadNovelFinish: " + isLong);
        if (isLong == 1) {
            isLongNovel = true;
            mPageLoader.setLongNovel(isLongNovel);
        } else if (isLong == 2) {
            isLongNovel = false;
            mPageLoader.setLongNovel(isLongNovel);
        } else {
            isLongNovel = true;
            mPageLoader.setLongNovel(isLongNovel);
        }

        if (isFree == 1) {
            if (!isFreeNovel && mPageLoader.isBookOpen()) {
                isFreeNovel = true;
                mPageLoader.setFree(isFreeNovel);
                mCategoryAdapter.setBookFree(isFreeNovel);
            } else {
                isFreeNovel = true;
                mPageLoader.setFree(isFreeNovel);
                mCategoryAdapter.setBookFree(isFreeNovel);
            }
        } else if (isFree == 2) {
            if (isFreeNovel && mPageLoader.isBookOpen()) {
                isFreeNovel = false;
                mPageLoader.setFree(isFreeNovel);
                mCategoryAdapter.setBookFree(isFreeNovel);
            } else {
                isFreeNovel = false;
                mPageLoader.setFree(isFreeNovel);
                mCategoryAdapter.setBookFree(isFreeNovel);
            }
            // Only paid or unknown books run a pending background auto-buy. A free book leaves
            // backAutoBuyEvent in place.
            backAutoBuy();
        } else {
            mPageLoader.setFree(false);
            backAutoBuy();
        }
    }

    /**
     * Closes one layer per press. With the menus open and not in full screen, only the menus
     * close; with the menus open in full screen, the press goes on to leave. Otherwise the
     * settings dialog closes first, then the drawer, and only then does the press leave, asking to
     * add the book to the rack if it is not there.
     */
    @Override
    public void onBackPressed() {
        if (mAppBarLayout.getVisibility() == View.VISIBLE) {
            if (!ReadSettingManager.getInstance().isFullScreen()) {
                toggleMenu(true);
                return;
            }
        } else if (mSettingDialog.isShowing()) {
            mSettingDialog.dismiss();
            return;
        } else if (mDlSlide.isDrawerOpen(GravityCompat.START)) {
            mDlSlide.closeDrawer(GravityCompat.START);
            return;
        }
        if (!isCollected) {
            showAddBookRackDialog();
        } else {
            exit();
        }

    }

    /**
     * Both answers leave the reader; yes also adds the read record's book to the rack.
     */
    private void showAddBookRackDialog() {
        ReaderAddBookRackDialog readerAddBookRackDialog = new ReaderAddBookRackDialog(this, mReadRecordBean);
        readerAddBookRackDialog.setNoOnclickListener(new BaseDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                readerAddBookRackDialog.dismiss();
                exit();
            }
        });
        readerAddBookRackDialog.setYesOnclickListener(new BaseDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                BookUtil.getInstance().addBookToBookRack(mReadRecordBean);
                readerAddBookRackDialog.dismiss();
                exit();
            }
        });
        readerAddBookRackDialog.show();
    }

    /**
     * Calls the base onBackPressed directly, skipping this class's menu and rack checks.
     */
    private void exit() {
        super.onBackPressed();
    }

    /**
     * With volume paging on, the loader's return value decides whether the key is consumed. Other
     * keys, and volume keys with paging off, fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isVolumeTurnPage = ReadSettingManager.getInstance().isVolumeTurnPage();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (isVolumeTurnPage) {
                    return mPageLoader.autoPrevPage();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (isVolumeTurnPage) {
                    return mPageLoader.autoNextPage();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The status bar is hidden for every result. For REQUEST_MORE_SETTING, the bottom margin is
     * recomputed only when the full-screen setting changed, and the navigation bar is shown or
     * hidden to match.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SystemBarUtils.hideStableStatusBar(this);
        if (requestCode == REQUEST_MORE_SETTING) {
            boolean fullScreen = ReadSettingManager.getInstance().isFullScreen();
            if (isFullScreen != fullScreen) {
                isFullScreen = fullScreen;
                initBottomMenu();
            }

            if (isFullScreen) {
                SystemBarUtils.hideStableNavBar(this);
            } else {
                SystemBarUtils.showStableNavBar(this);
            }
        }
    }

    /**
     * Becomes true after any successful purchase or rack add made here, which stops the rack
     * prompt on leaving.
     */
    private boolean isCollected = false;
    private boolean isNightMode = false;
    private boolean isFullScreen = false;
    private View viewBookmark;
    private View viewCategory;
    private ViewPager mVpLeft;

    /**
     * Two fixed pages backed by viewCategory and viewBookmark. instantiateItem returns the view
     * itself as the page key, which is why isViewFromObject compares by identity.
     */
    public PagerAdapter mMyViewPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                container.addView(viewCategory);
                return viewCategory;
            }
            container.addView(viewBookmark);
            return viewBookmark;
        }

    };
    private ImageView iv_fuceng;
    /**
     * Replaced from the RECOMMEND_ID extra in initData and sent with every report.
     */
    private String recId = "";

    /**
     * chapterNum is 1-based. BookUtil reports price loading through the first callback, which is
     * posted to the main thread to close the dialog and toast on failure, and reports the purchase
     * through the second. A successful buy unlocks the chapter, jumps to it, puts the book on the
     * rack, and turns on auto-buy when the purchase flow asks for it.
     */
    private void buyChapter(String novel_id, int chapterNum, boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingDialog();
        }

        BookUtil.getInstance().buyChapter(this, new LoadingCallBack() {
            @Override
            public void callBack(boolean isLoadSuccess) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        closeLoadingDialog();
                        if (!isLoadSuccess) {
                            ToastUtils.show("价格信息获取失败，请检查网络");
                        }
                    }
                });
            }
        }, new BuyChapterCallBack() {
            @Override
            public void callBack(boolean isSuccess, boolean setAutoBuy) {
                if (isSuccess) {
                    resetChapterIsFree(novel_id, chapterNum);
                    BookUtil.getInstance().addBookToBookRack(mReadRecordBean);
                    isCollected = true;
                    if (setAutoBuy) {
                        BookUtil.getInstance().setAutoBuy(novel_id);
                    }
                }
            }
        }, novel_id, "" + chapterNum);

    }

    /**
     * The silent variant used to buy the next chapter ahead. It shows no loading dialog, and on
     * success the chapter is unlocked and preloaded rather than opened.
     */
    private void buyChapter(String novel_id, int chapterNum) {
        BookUtil.getInstance().buyChapter(this, new LoadingCallBack() {
            @Override
            public void callBack(boolean isLoadSuccess) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        closeLoadingDialog();
                        if (!isLoadSuccess) {
                            ToastUtils.show("价格信息获取失败，请检查网络");
                        }
                    }
                });
            }
        }, new BuyChapterCallBack() {
            @Override
            public void callBack(boolean isSuccess, boolean setAutoBuy) {
                if (isSuccess) {
                    resetChapterIsFreeSilent(novel_id, chapterNum);
                    BookUtil.getInstance().addBookToBookRack(mReadRecordBean);
                    isCollected = true;
                    if (setAutoBuy) {
                        BookUtil.getInstance().setAutoBuy(novel_id);
                    }
                }
            }
        }, novel_id, "" + chapterNum);

    }

    /**
     * chapterNum is where the batch starts. The callback reports the range actually bought as
     * current_chapter..reality_chapter, and that range is what gets unlocked.
     */
    private void buyBatch(String novel_id, int chapterNum) {
        showLoadingDialog();
        BookUtil.getInstance().buyChaptersBatch(this, new LoadingCallBack() {
            @Override
            public void callBack(boolean isLoadSuccess) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        closeLoadingDialog();
                        if (!isLoadSuccess) {
                            ToastUtils.show("价格信息获取失败，请检查网络");
                        }
                    }
                });
            }
        }, new BuyChaptersCallBack() {
            @Override
            public void buyResultCallBack(boolean buySuccess, boolean isBuyNovel, int current_chapter, int reality_chapter) {
                if (buySuccess) {
                    BookUtil.getInstance().addBookToBookRack(mReadRecordBean);
                    isCollected = true;
                    resetChapterIsFree(mBookId, current_chapter, reality_chapter);
                } else {
                    ToastUtils.show("购买失败");
                }
            }
        }, novel_id, chapterNum);
    }

    /**
     * A whole-book purchase unlocks every catalog item and reopens the current chapter.
     */
    private void buyNovel() {
        BookUtil.getInstance().buyNovel(this, new BuyNovelCallBack() {
            @Override
            public void callBack(boolean isSuccess) {
                if (isSuccess) {
                    BookUtil.getInstance().addBookToBookRack(mReadRecordBean);
                    isCollected = true;
                    resetChapterIsFree(mBookId);
                } else {
                    ToastUtils.show(getResources().getString(R.string.prompt_buy_fail));
                }
            }
        }, mBookId);

    }

    /**
     * Writes chapter_is_free 0 to the stored row on the calling thread. Then, on the UI thread, it
     * marks the matching list item and preloads the next chapter without moving the reader.
     */
    private void resetChapterIsFreeSilent(String novel_id, int chapter_num) {
        Log.e(TAG, "resetChapterIsFree: ================" + novel_id + "==" + chapter_num);
        NovelChapterBean novelChapterBean = DBRepository.getInstance().queryNovelChapter(novel_id, chapter_num);
        if (novelChapterBean != null) {
            novelChapterBean.setChapter_is_free(0);
            DBRepository.getInstance().saveNovelChapter(novelChapterBean);
        }
        List<TxtChapter> list = mCategoryAdapter.getItems();
        updateUIAndStartReadSilent(chapter_num, list);
    }

    /**
     * Same database update as the silent version, but the UI step jumps to the bought chapter and
     * closes the drawer.
     */
    private void resetChapterIsFree(String novel_id, int chapter_num) {
        Log.e(TAG, "resetChapterIsFree: ================" + novel_id + "==" + chapter_num);
        NovelChapterBean novelChapterBean = DBRepository.getInstance().queryNovelChapter(novel_id, chapter_num);
        if (novelChapterBean != null) {
            novelChapterBean.setChapter_is_free(0);
            DBRepository.getInstance().saveNovelChapter(novelChapterBean);
        }
        List<TxtChapter> list = mCategoryAdapter.getItems();
        updateUIAndStartRead(chapter_num, list);
    }

    /**
     * The category list's index of a chapter, and the chapter of a list index: they differ only
     * while the list is shown reversed (ivCategory selected).
     */
    private int catalogIndex(int index) {
        return ivCategory.isSelected() ? mCategoryAdapter.getCount() - 1 - index : index;
    }

    /**
     * curChpagerNum..reality_chapter is an inclusive range of 1-based chapter numbers; for
     * example, 5..7 unlocks chapter indexes 4, 5 and 6. Numbers outside the adapter are skipped.
     * The list and the current chapter are refreshed first, then the database rows are updated on
     * a background thread.
     */
    private void resetChapterIsFree(String novelId, int curChpagerNum, int reality_chapter) {
        Log.d(TAG, "resetChapterIsFree: curChpagerNum=" + curChpagerNum + "   reality_chapter=" + reality_chapter);

        for (int i = curChpagerNum; i <= reality_chapter; i++) {
            if(i-1>=0&&i-1<mCategoryAdapter.getCount()){
                TxtChapter txtChapter = mCategoryAdapter.getItem(catalogIndex(i - 1));
                txtChapter.is_free = true;
            }

        }
        mCategoryAdapter.notifyDataSetChanged();
        List<TxtChapter> list = mCategoryAdapter.getItems();
        // Passing the current chapter number reopens the chapter being read so that it redraws
        // with its new state.
        updateUIAndStartRead(mPageLoader.getChapterPos() + 1, list);
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = curChpagerNum; i <= reality_chapter; i++) {
                    NovelChapterBean novelChapterBean = DBRepository.getInstance().queryNovelChapter(novelId, i);
                    if (novelChapterBean != null) {
                        novelChapterBean.setChapter_is_free(0);
                        DBRepository.getInstance().saveNovelChapter(novelChapterBean);
                    }
                }
            }
        });
    }

    /**
     * Marks every list item free and updates each stored row by the item's chapter_id read as a
     * number, all on the calling thread. Only the list refresh and the reopening of the current
     * chapter run on the UI thread.
     */
    private void resetChapterIsFree(String novelID) {
        List<TxtChapter> list = mCategoryAdapter.getItems();
        for (int i = 0; i < list.size(); i++) {
            TxtChapter txtChapter = list.get(i);
            txtChapter.is_free = true;
            NovelChapterBean novelChapterBean = DBRepository.getInstance().queryNovelChapter(novelID, Integer.parseInt(txtChapter.getChapter_id()));
            if (novelChapterBean != null) {
                novelChapterBean.setChapter_is_free(0);
                DBRepository.getInstance().saveNovelChapter(novelChapterBean);
            }
        }
        ReadNewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCategoryAdapter.notifyDataSetChanged();
                mPageLoader.skipToChapter(mPageLoader.getChapterPos());
            }
        });

    }

    /**
     * Runs on the UI thread whatever the caller's thread. chapter_num is matched as text against
     * each item's chapter_id, stopping at the first hit; catalogIndex turns the list position back
     * into a chapter index. For 10 reversed items, number 7 sits at position 3, which maps to
     * index 6. When nothing matches, nothing changes.
     */
    private void updateUIAndStartRead(int chapter_num, List<TxtChapter> list) {
        ReadNewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    TxtChapter txtChapter = list.get(i);
                    if (txtChapter.getChapter_id().equals(chapter_num + "")) {
                        txtChapter.is_free = true;
                        mCategoryAdapter.notifyDataSetChanged();
                        mPageLoader.skipToChapter(catalogIndex(i));
                        mDlSlide.closeDrawer(GravityCompat.START);
                        break;
                    }
                }
            }
        });

    }

    /**
     * Uses the same matching as updateUIAndStartRead, but preloads the next chapter and leaves the
     * reader where it is.
     */
    private void updateUIAndStartReadSilent(int chapter_num, List<TxtChapter> list) {
        ReadNewActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    TxtChapter txtChapter = list.get(i);
                    if (txtChapter.getChapter_id().equals(chapter_num + "")) {
                        txtChapter.is_free = true;
                        mCategoryAdapter.notifyDataSetChanged();
                        mPageLoader.preLoadNextChapter();
                        mDlSlide.closeDrawer(GravityCompat.START);
                        break;
                    }
                }
            }
        });

    }

    /**
     * "-1" means no pending jump. initData overwrites it from the intent, which gives null when
     * there is no chapter extra.
     */
    private String mTargetChagterNum = "-1";

    /**
     * Novel info is reloaded on every resume, and onLoadNovelFinish is where a stored
     * BackAutoBuyEvent is acted on.
     */
    @Override
    public void onResume() {
        super.onResume();
        isNotPause = true;
        mPresenter.loadNovelInfo(mBookId);
        mWakeLock.acquire();
        MobclickAgent.onResume(this);
    }

    /**
     * Battery changes pass the raw level extra, or 0 when it is absent, to the loader; time ticks
     * refresh the page clock.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", 0);
                mPageLoader.updateBattery(level);
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                mPageLoader.updateTime();
            }
        }
    };

    /**
     * Held from onMessageEvent until backAutoBuy runs it once.
     */
    private BackAutoBuyEvent backAutoBuyEvent;
    private BuyChapterDialog dialog;

    /**
     * Dispatches the stored event, each with a loading dialog: long books buy one chapter or a
     * batch, and other books buy the whole novel. The field is cleared afterwards so the purchase
     * is not repeated on the next novel-info load.
     */
    private void backAutoBuy() {
        if (backAutoBuyEvent == null || !backAutoBuyEvent.isNeedAutoBuy())
            return;
        if (backAutoBuyEvent.isLong()) {
            if (backAutoBuyEvent.isSingleChapter()) {
                backBuyChapter(mBookId, backAutoBuyEvent.getCurrent_chapter(), backAutoBuyEvent.isSetAutoBuy(), true);
            } else {
                backBuyBatch(mBookId, backAutoBuyEvent.getCurrent_chapter(), backAutoBuyEvent.getChapter_after_num(), backAutoBuyEvent.getReality_chapter(), true);
            }
        } else {
            backBuyNovel(true);
        }
        backAutoBuyEvent = null;
    }

    private void backBuyNovel(boolean isShowLoading) {
        if (isShowLoading)
            showLoadingDialog();
        BookUtil.getInstance().backBuyNovel(new BuyNovelCallBack() {
            @Override
            public void callBack(boolean isSuccess) {
                closeLoadingDialog();
                if (isSuccess) {
                    BookUtil.getInstance().addBookToBookRack(mReadRecordBean);
                    isCollected = true;
                    resetChapterIsFree(mBookId);
                } else {
                    ToastUtils.show(getResources().getString(R.string.back_auto_buy_fail));
                }
            }
        }, mBookId);
    }

    /**
     * chapter_after_num and real_chapter_num come from the event and go to BookUtil unchanged. The
     * range that gets unlocked is whatever the callback reports.
     */
    private void backBuyBatch(String novel_id, int current_chapter, int chapter_after_num, int real_chapter_num, boolean isShowLoading) {
        if (isShowLoading)
            showLoadingDialog();
        BookUtil.getInstance().buyManyChapters(mBookId, current_chapter, chapter_after_num, real_chapter_num, new BuyChaptersCallBack() {
            @Override
            public void buyResultCallBack(boolean buySuccess, boolean isBuyNovel, int current_chapter, int reality_chapter) {
                closeLoadingDialog();
                if (buySuccess) {
                    BookUtil.getInstance().addBookToBookRack(mReadRecordBean);
                    isCollected = true;
                    resetChapterIsFree(mBookId, current_chapter, reality_chapter);
                } else {
                    ToastUtils.show(getResources().getString(R.string.back_auto_buy_fail));
                }
            }
        });
    }

    /**
     * Uses buyChapterPay and the event's own auto-buy flag instead of the callback's setAutoBuy.
     */
    private void backBuyChapter(String novel_id, int chapterNum, boolean isSetAutoBuy, boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingDialog();
        }
        BookUtil.getInstance().buyChapterPay(this, new BuyChapterCallBack() {
            @Override
            public void callBack(boolean isSuccess, boolean setAutoBuy) {
                closeLoadingDialog();
                if (isSuccess) {
                    resetChapterIsFree(novel_id, chapterNum);
                    BookUtil.getInstance().addBookToBookRack(mReadRecordBean);
                    isCollected = true;
                    if (isSetAutoBuy) {
                        BookUtil.getInstance().setAutoBuy(novel_id);
                    }
                } else {
                    ToastUtils.show(getResources().getString(R.string.back_auto_buy_fail));
                }
            }
        }, novel_id, "" + chapterNum);
    }

    /**
     * Releasing the non-counted wake lock undoes any earlier acquire. saveRecord stores the
     * reading position on every pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        isNotPause = false;
        mWakeLock.release();
        mPageLoader.saveRecord();
        MobclickAgent.onPause(this);
    }

    /**
     * Registering with EventBus delivers any pending sticky BackAutoBuyEvent to onMessageEvent
     * straight away. The brightness observer uses the same start-to-stop span.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        registerBrightObserver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterBrightObserver();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sticky, so an event posted before this screen subscribed still arrives. Removing it stops it
     * from being delivered again on the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BackAutoBuyEvent backAutoBuyEvent) {
        this.backAutoBuyEvent = backAutoBuyEvent;
        EventBus.getDefault().removeStickyEvent(backAutoBuyEvent);
    }

    /**
     * The Handler is created when the activity is constructed on the main thread, so changes are
     * delivered there. The one-argument onChange forwards a null uri, which matches none of the
     * three URIs and only reaches the final log.
     */
    private ContentObserver mBrightObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            Log.e(TAG, "onChange: ================mSettingDialog.isBrightFollowSystem()=" + mSettingDialog.isBrightFollowSystem());
            // Acts only on outside changes, and only while the settings dialog is set to follow
            // the system. A value change in manual mode, or an adjustment change in auto mode,
            // copies the system brightness into this window.
            if (!selfChange && mSettingDialog.isBrightFollowSystem()) {
                if (BRIGHTNESS_MODE_URI.equals(uri)) {
                    Log.d(TAG, "亮度模式改变");
                } else if (BRIGHTNESS_URI.equals(uri) && !BrightnessUtils.isAutoBrightness(ReadNewActivity.this)) {
                    Log.d(TAG, "亮度模式为手动模式 值改变");
                    BrightnessUtils.setBrightness(ReadNewActivity.this, BrightnessUtils.getScreenBrightness(ReadNewActivity.this));
                } else if (BRIGHTNESS_ADJ_URI.equals(uri) && BrightnessUtils.isAutoBrightness(ReadNewActivity.this)) {
                    Log.d(TAG, "亮度模式为自动模式 值改变");
                    BrightnessUtils.setBrightness(ReadNewActivity.this, BrightnessUtils.getScreenBrightness(ReadNewActivity.this));
                } else {
                    Log.d(TAG, "亮度调整 其他");
                }
            }

        }
    };

    /**
     * Removes the receiver registered in initWidget and has the loader close the book; the
     * session's reading time is settled last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        mPageLoader.closeBook();
        endReadTimeSolve();
    }
}
