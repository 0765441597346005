/*
 * Opens one book for reading and drives its reader screen. The book row is found in the local
 * LitePal store by the novel id in the intent. The chapter catalog is then fetched from the server
 * one page at a time, or read from the store when offline. Only after the full catalog is loaded
 * are the book and chapter list handed to PageFactory and the page, dialog, drawer and seek-bar
 * listeners installed. A chapter whose text file is missing is ordered through the buy endpoint,
 * its file is fetched by BookFileDownload, and a DownloadOverEvent on EventBus then moves the page
 * or caches the chapter, guided by the shared fields downNum, isJump and showOrder. On destroy,
 * reading time is added up in shared preferences and reported after 30 minutes in a day, and the
 * last chapter read is saved to the server.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.ReadBookMarksAdapter;
import com.zalratec.xdkk.ydq.app.adapter.ReadCatalogAdapter;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.BookRackEvent;
import com.zalratec.xdkk.ydq.app.event.DownloadOverEvent;
import com.zalratec.xdkk.ydq.app.event.PageTouchChangeEvent;
import com.zalratec.xdkk.ydq.app.event.ReadProgressChangeEvent;
import com.zalratec.xdkk.ydq.app.event.RefreshReadCatalogEvent;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.BookMarksModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.util.ActivityTaskManager;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.LogUtil;
import com.zalratec.xdkk.ydq.app.util.ThirdPartyUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.batchbuydialog.FreeChapterDialog;
import com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialog;
import com.zalratec.xdkk.ydq.app.view.readpage.Config;
import com.zalratec.xdkk.ydq.app.view.readpage.LuminanceDialog;
import com.zalratec.xdkk.ydq.app.view.readpage.PageFactory;
import com.zalratec.xdkk.ydq.app.view.readpage.PageModeDialog;
import com.zalratec.xdkk.ydq.app.view.readpage.PageWidget;
import com.zalratec.xdkk.ydq.app.view.readpage.SettingDialog;
import com.zalratec.xdkk.ydq.app.view.readpage.util.BrightnessUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

//阅读界面
public class ReadActivity extends BaseActivity {

    //阅读时间计算
    private long readStartTime;
    private String readTimeSize;

    private ReadCatalogAdapter catalogAdapter;
    private ReadBookMarksAdapter readBookMarksAdapter;
    /**
     * Full chapter catalog in ascending order. Throughout the class, index i is assumed to hold
     * chapter number i + 1, so lookups use chapter_num - 1. The list grows across paged catalog
     * responses and is then shared with the catalog adapter and PageFactory.
     */
    private List<ChapterModel> chapterModels = new ArrayList<>();
    /**
     * Reloaded from the store, newest first by addDate, each time the bookmark list is opened or a
     * bookmark is toggled.
     */
    private List<BookMarksModel> bookMarksModels = new ArrayList<>();

    /**
     * The book's local row. The UPLOAD_USER_CHAPTER response sets it back to null, which is why
     * getBookCatalog and the download response branch query it again when it is null.
     */
    private RackBookModel rackBookModel;

    /**
     * Stays false until PageTouchChangeEvent arrives. While it is false, center taps and page
     * turns from PageWidget are ignored.
     */
    private boolean isPageTouch;

    /**
     * The chapter last passed to downloadMoneyBook. It is kept so that a 400 reply to the order
     * request can open the single-chapter purchase dialog for it. It is cleared after that.
     */
    private ChapterModel buyChapter;

    List<ChapterModel> clist = new ArrayList<>();

    /**
     * True while the top and bottom menu bars are shown. Back key handling and page turns check it
     * first.
     */
    private Boolean isShow = false;
    RelativeLayout rl_bottom;
    RelativeLayout rl_layout_title;
    LinearLayout rl_progress;
    PageWidget bookpage;
    RelativeLayout rl_out;
    RelativeLayout rl_batch_download;
    TextView tv_progress;
    TextView tv_pre;
    TextView tv_chapter_name;
    SeekBar sb_progress;
    TextView tv_next;
    TextView tv_directory;
    TextView tv_dayornight;
    TextView tv_pagemode;
    TextView tv_setting;
    LinearLayout bookpop_bottom;
    TextView tv_luminance;
    RelativeLayout rl_catalog_sort;
    RelativeLayout rl_bookmark;
    ImageView img_book_more;
    ImageView img_book_detail;
    ImageView img_book_mark;
    ImageView img_batch_download;

    /**
     * True while the drawer list shows bookmarks instead of the catalog. The sort button then
     * switches back to the catalog rather than reversing it.
     */
    private boolean isBookMark;
    /**
     * True when the catalog is shown in descending order. The catalog click listener uses it to
     * map a list position back to an index in chapterModels.
     */
    private boolean catalogReversed;


    private PageModeDialog mPageModeDialog;
    private SettingDialog mSettingDialog;
    private LuminanceDialog luminanceDialog;

    private Boolean mDayOrNight;
    private Config config;
    private PageFactory pageFactory;
    private WindowManager.LayoutParams lp;

    /**
     * Set from the catalog response and passed on to the catalog adapter. When it is 1,
     * chapterChange and downloadMoneyBook order a chapter directly, with no purchase dialog.
     */
    public int free_type;
    private Dialog shareDialog;
    /**
     * 页面宽度
     */
    private int screenWidth;
    /**
     * 页面高度
     */
    private int screenHeight;
    /**
     * Time of the last previous or next chapter press that was acted on. A press within 700 ms of
     * it is ignored.
     */
    private long isPressTime;//防按钮过快


    /**
     * Marks that the pending chapter download came from an explicit jump: a catalog, seek bar,
     * chapter button or purchase action. When it is set, the DownloadOverEvent handler moves to
     * the downloaded chapter instead of only caching it.
     */
    private boolean isJump;
    private BuySingelChapterDialog buySingelChapterDialog;

    /**
     * Passes the battery level and minute ticks to PageFactory for the page's status line. It is
     * registered in initReadPage and unregistered in onDestroy. A missing level extra counts as 0.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", 0);
                pageFactory.updateBattery(level);
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                pageFactory.updateTime();
            }
        }
    };

    /**
     * Handles only MESSAGE_CHANGEPROGRESS. For that message, msg.obj must be a Float fraction,
     * which setSeekBarProgress scales by 10000.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_CHANGEPROGRESS:
                    float progress = (Float) msg.obj;
                    setSeekBarProgress(progress);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取目录
     */
    public static final int GET_CATALOG_LIST = 7002;
    /**
     * 上传阅读时间
     */
    public static final int UPLOAD_USER_READ_TIME = 7038;
    /**
     * 上传用户阅读章节
     */
    public static final int UPLOAD_USER_CHAPTER = 7009;
    /**
     * 更新进度条消息
     */
    private static final int MESSAGE_CHANGEPROGRESS = 1;
    /**
     * 小说id参数
     */
    private static final String NOVEL_ID = "novel_id";
    /**
     * The "userInfo" preferences. They hold readDay (last day reading was counted), readTime
     * (milliseconds read that day) and isUpload (whether that day's report was accepted).
     */
    private SharedPreferences setting;

    /**
     * 添加书籍到书架
     */
    public static final int ADD_BOOK_TO_RACK = 8001;
    /**
     * 下载章节
     */
    public static final int DOWNLOAD_FREE_BOOK = 201;
    /**
     * 一天总共的秒数
     */
    public static final int SECONDS_IN_DAY = 60 * 60 * 24;
    /**
     * 一天有多少毫秒，24*3600*1000
     */
    public static final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;


    /**
     * Sets NovelInfoActivity.isRead and shows the loading dialog. The dialog stays up until the
     * PageTouchChangeEvent handler closes it.
     */
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_read);
        NovelInfoActivity.isRead = true;

        showLoadingDialog();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Records when the session started for the reading-time count in onDestroy. It also loads the
     * book row and sends a Umeng BookRead event with the user and novel ids. If no row matches the
     * id, get(0) throws and the activity finishes. The early return when there is no user info
     * also skips the read-entry report below.
     */
    @Override
    public void initData() {
        readStartTime = System.currentTimeMillis();
        setting = this.getSharedPreferences("userInfo", 0);
        try {
            EventBus.getDefault().register(this);
            String id = getIntent().getStringExtra(NOVEL_ID);
            //通过novel_id得到 小说 信息
            rackBookModel = DataSupport.where("novel_id = ?", id).find(RackBookModel.class).get(0);

            //友盟数据统计新增阅读小说
            HashMap<String, String> map = new HashMap<>();
            if (MainActivity.userInfoModel == null || rackBookModel == null) {
                return;
            }
            map.put("user_id", MainActivity.userInfoModel.getUser_id());
            map.put("novel_id", rackBookModel.getNovel_id());
            MobclickAgent.onEvent(this, "BookRead", map);
        } catch (Exception e) {
            finish();
            return;
        }

        //阅读入口统计
        try {
            // Builds the entry source tag from the statistics map. With startKey "a" and centerKey
            // "b" it becomes "a_b_appread". With an empty centerKey it becomes "a_appread".
            HashMap<String, String> m = UserReadOrRechargeStatisticsUtil.getInstance().getMap();
            String str = m.get("startKey");
            if (!TextUtils.isEmpty(m.get("centerKey"))) {
                str += "_" + m.get("centerKey");
            }
            str += "_appread";
            // Reports the chapter the book was last at, together with the entry source tag.
            uploadChapterEvent(this,rackBookModel.getNovel_id(), rackBookModel.getNovel_nid(), rackBookModel.getCompany_type(), rackBookModel.getNowChapter() + "", str);
        } catch (Exception e) {

        }
    }

    /**
     * Catalog paging state. total_page comes from each response. now_page is the last page
     * requested: it starts at 0, so the first request is page 1. refreshCatalog marks a reload
     * started by RefreshReadCatalogEvent, so the last page only refreshes the adapter and does not
     * rebuild the reader.
     */
    private int total_page;
    private int count;
    private boolean refreshCatalog = false;
    private int now_page;


    /**
     * Posts a catalog request for page p. The GET_CATALOG_LIST branch handles the reply and calls
     * this again for the next page. If rackBookModel has been cleared, it is re-read from the
     * store first. Any exception is swallowed, so no request is sent.
     */
    private void getBookCatalog(int p) {
        try {
            if (rackBookModel == null) {
                String id = getIntent().getStringExtra(NOVEL_ID);
                rackBookModel = DataSupport.where("novel_id = ?", id).find(RackBookModel.class).get(0);

                HashMap<String, String> paramsNid = new HashMap<>();
                paramsNid.put("novel_nid", rackBookModel.getNovel_nid());
                paramsNid.put("company_type", rackBookModel.getCompany_type());
                paramsNid.put("novel_id", rackBookModel.getNovel_id());
                paramsNid.put("page", String.valueOf(p));
                startHttp("post", "http://api.example/Novelinfo/getChapterLists", paramsNid, GET_CATALOG_LIST);

            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("novel_nid", rackBookModel.getNovel_nid());
                params.put("company_type", rackBookModel.getCompany_type());
                params.put("novel_id", rackBookModel.getNovel_id());
                params.put("page", String.valueOf(p));
                startHttp("post", "http://api.example/Novelinfo/getChapterLists", params, GET_CATALOG_LIST);
            }

        } catch (Exception e) {

        }

    }

    @Override
    public void initView() {
        // Binds the views. The RecyclerView is shared by the catalog and the bookmark list in the
        // drawer, and its adapter is swapped between them.
        rl_out = (RelativeLayout) findViewById(R.id.rl_out);
        rl_batch_download = (RelativeLayout) findViewById(R.id.rl_batch_download);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);

        bookpage = (PageWidget) findViewById(R.id.bookpage);
        tv_progress = (TextView) this.findViewById(R.id.tv_progress);
        rl_progress = (LinearLayout) this.findViewById(R.id.rl_progress);
        tv_pre = (TextView) this.findViewById(R.id.tv_pre);//上一章
        tv_chapter_name = (TextView) this.findViewById(R.id.tv_chapter_name);
        sb_progress = (SeekBar) this.findViewById(R.id.sb_progress);
        tv_next = (TextView) this.findViewById(R.id.tv_next);//下一章
        tv_directory = (TextView) this.findViewById(R.id.tv_directory);
        tv_dayornight = (TextView) this.findViewById(R.id.tv_dayornight);
        tv_pagemode = (TextView) this.findViewById(R.id.tv_pagemode);
        tv_setting = (TextView) this.findViewById(R.id.tv_setting);
        bookpop_bottom = (LinearLayout) this.findViewById(R.id.bookpop_bottom);
        rl_bottom = (RelativeLayout) this.findViewById(R.id.rl_bottom);
        rl_layout_title = (RelativeLayout) this.findViewById(R.id.rl_layout_title);
        tv_luminance = (TextView) this.findViewById(R.id.tv_luminance);

        rv_catalog = (RecyclerView) findViewById(R.id.rv_catalog);
        rl_catalog_sort = (RelativeLayout) findViewById(R.id.rl_catalog_sort);
        rl_bookmark = (RelativeLayout) findViewById(R.id.rl_bookmark);
        img_batch_download = (ImageView) findViewById(R.id.img_batch_download);
        img_book_mark = (ImageView) findViewById(R.id.img_book_mark);
        img_book_more = (ImageView) findViewById(R.id.img_book_more);
        img_book_detail = (ImageView) findViewById(R.id.img_book_detail);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_catalog.setLayoutManager(mLinearLayoutManager);
        rv_catalog.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));


    }

    private DrawerLayout drawer_layout;
    private RecyclerView rv_catalog;

    /**
     * Locks the drawer closed so it cannot be swiped open. The directory button opens it with
     * openDrawer. The page mode comes from Config before PageFactory is bound to the widget and
     * draws its start state.
     */
    @Override
    public void initFunction() {
        try {
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            config = Config.getInstance();
            pageFactory = PageFactory.getInstance();
            bookpage.setPageMode(config.getPageMode());
            pageFactory.setPageWidget(bookpage);
            isPageTouch = false;
            pageFactory.initStartState();//绘制页面

            rl_out.setOnClickListener(this);
            img_book_detail.setOnClickListener(this);
            tv_pagemode.setOnClickListener(this);
            rl_batch_download.setOnClickListener(this);
            tv_pre.setOnClickListener(this);
            tv_next.setOnClickListener(this);
            tv_directory.setOnClickListener(this);
            tv_setting.setOnClickListener(this);
            tv_luminance.setOnClickListener(this);
            rl_catalog_sort.setOnClickListener(this);
            rl_bookmark.setOnClickListener(this);
            img_book_more.setOnClickListener(this);
            img_book_mark.setOnClickListener(this);
            img_batch_download.setOnClickListener(this);

            readBookMarksAdapter = new ReadBookMarksAdapter(this, bookMarksModels, R.layout.layout_read_book_marks_item);
            // free_type still holds its initial value here. The adapter gets the server value
            // later through setFreeType, once the last catalog page arrives.
            catalogAdapter = new ReadCatalogAdapter(this, chapterModels, R.layout.layout_catalog_item, rackBookModel.getNovel_name(), free_type);
            rv_catalog.setAdapter(catalogAdapter);

            // Online, this asks for page 1, and reader setup waits for the last catalog page.
            // Offline, it reads the stored chapters in ascending chapter_num order and sets up the
            // reader at once. If none are stored, it shows a toast and closes.
            if (FunctionHelperUtil.isNetworkAvailable(this)) {
                getBookCatalog(++now_page);
            } else {
                chapterModels = DataSupport.where("novel_id = ?", rackBookModel.getNovel_id()).order("chapter_num asc").find(ChapterModel.class);
                if (chapterModels.size() > 0) {
                    catalogAdapter.setData(chapterModels);
                    initReadPage();
                    initListener();
                } else {
                    showToast("网络状况不佳，请稍后再试");
                    ActivityTaskManager.getInstance().finisActivity(this);
                }

            }
        } catch (Exception e) {
            // Any failure during setup, such as a missing book row, closes the screen with a
            // toast.
            finish();
            showToast("数据异常，请稍后再试");
        }
    }

    /**
     * Entry point for other screens. An empty id returns false without starting anything.
     * CLEAR_TOP reuses a ReadActivity already in the task instead of stacking another one.
     */
    public static boolean openBook(String novelId, Activity context) {
        if (TextUtils.isEmpty(novelId))
            return false;
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(NOVEL_ID, novelId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        return true;
    }

    /**
     * Back is handled in order: menu bars, then the settings dialog, the page-mode dialog, the
     * drawer, and last leaving the book. mSettingDialog is only created in initReadPage, and any
     * exception from that check falls back to the default back behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShow) {
                hideReadSetting();
                return true;
            }
            try {
                if (mSettingDialog.isShowing()) {
                    mSettingDialog.hide();
                    return true;
                }
            } catch (Exception e) {
                return super.onKeyDown(keyCode, event);
            }

            if (mPageModeDialog.isShowing()) {
                mPageModeDialog.hide();
                return true;
            }

            if (isDraw) {
                drawer_layout.closeDrawer(Gravity.START);
                isDraw = false;
                return true;
            }


            // A book already on the shelf posts BookRackEvent(200) and closes. Otherwise a bottom
            // dialog offers to add it. "取消" posts the same event and closes. "加入书架" sends the add
            // request, and the screen only closes when the ADD_BOOK_TO_RACK reply has code 200.
            if (rackBookModel.isAddRack()) {
                EventBus.getDefault().post(new BookRackEvent(200));
                this.finish();
            } else {
                final Dialog dialog = new Dialog(ReadActivity.this, R.style.MyDialogStyleBottom);
                dialog.setContentView(R.layout.layout_read_out_dialog);
                ((TextView) dialog.findViewById(R.id.tv_clean)).setText("取消");
                ((TextView) dialog.findViewById(R.id.tv_updates)).setText("加入书架");
                Glide.with(this).load(rackBookModel.getNovel_litpic()).into((ImageView) dialog.findViewById(R.id.iv_book_cover));
                dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new BookRackEvent(200));
                        dialog.dismiss();
                        ReadActivity.this.finish();
                    }
                });
                dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addTOBookRack(rackBookModel);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the user token and novel id. A successful reply marks the row isAddRack, stores the
     * progress text and finishes the activity.
     */
    private void addTOBookRack(RackBookModel rackBookModel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", ((MyApplication) getApplication()).getToken());
        params.put("novel_id", rackBookModel.getNovel_id());
        startHttp("post", "http://api.example/Novelinfo/addBooksByNid", params, ADD_BOOK_TO_RACK);
    }

    /**
     * Releases the shared PageFactory state and the luminance dialog. It then unregisters the
     * receiver inside a try, because unregisterReceiver throws IllegalArgumentException when
     * initReadPage never registered it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pageFactory != null) {
            pageFactory.clear();
        }
        if (luminanceDialog != null) {
            luminanceDialog.releaseLongLuminance();
        }
        bookpage = null;
        try {
            unregisterReceiver(myReceiver);
        } catch (Exception e) {
        }

        try {
            // Session length in ms, checked against the 30-minute (1,800,000 ms) daily goal.
            // readDay defaults to 0, which is never the same day, so a first session starts a
            // fresh day.
            long readTime = System.currentTimeMillis() - readStartTime;
            boolean isSameDay = ReadActivity.isSameDayOfMillis(System.currentTimeMillis(), setting.getLong("readDay", 0));
            //阅读时间满足30分钟，如果是同一天且已上传就不上传了，否则就上传
            if (readTime >= 1800000) {
                if (isSameDay) {
                    boolean isUpload = setting.getBoolean("isUpload", false);
                    if (!isUpload) {
                        HashMap<String, String> map = new HashMap<>();
                        if (!TextUtils.isEmpty(((MyApplication) mApp).getToken()))
                            map.put("token", ((MyApplication) mApp).getToken());
                        map.put("platform", "2");
                        map.put("channel", FunctionHelperUtil.getChannel(this));
                        startHttp("post", "http://api.example/Welfare/addReadbooks", map, UPLOAD_USER_READ_TIME);
                    }
                } else {
                    setting.edit().putLong("readDay", System.currentTimeMillis()).commit();
                    setting.edit().putBoolean("isUpload", false).commit();
                    HashMap<String, String> map = new HashMap<>();
                    if (!TextUtils.isEmpty(((MyApplication) mApp).getToken()))
                        map.put("token", ((MyApplication) mApp).getToken());
                    map.put("platform", "2");
                    map.put("channel", FunctionHelperUtil.getChannel(this));
                    startHttp("post", "http://api.example/Welfare/addReadbooks", map, UPLOAD_USER_READ_TIME);
                }
            } else {
                if (isSameDay) {//如果上次阅读与本次是同一天
                    // Example: 900,000 ms stored plus a 1,200,000 ms session gives 2,100,000 ms,
                    // which is over 1,800,000. If nothing was accepted yet, the report is sent and
                    // readTime is left as it was. Otherwise the new total is stored.
                    long readTimeSize = setting.getLong("readTime", 0);
                    readTime = readTimeSize + readTime;
                    if (readTime > 1800000 && !setting.getBoolean("isUpload", false)) {//如果总阅读时间大于于30分钟就上传阅读时长
                        HashMap<String, String> map = new HashMap<>();
                        if (!TextUtils.isEmpty(((MyApplication) mApp).getToken()))
                            map.put("token", ((MyApplication) mApp).getToken());
                        map.put("platform", "2");
                        map.put("channel", FunctionHelperUtil.getChannel(this));
                        startHttp("post", "http://api.example/Welfare/addReadbooks", map, UPLOAD_USER_READ_TIME);
                    } else {
                        setting.edit().putLong("readTime", readTime).commit();
                    }
                } else {
                    // A short session on a new day starts that day's total at this session's
                    // length.
                    setting.edit().putLong("readDay", System.currentTimeMillis()).commit();
                    setting.edit().putBoolean("isUpload", false).commit();
                    setting.edit().putLong("readTime", readTime).commit();
                }
            }
            // Sends the last chapter read, as long as the book still has a row. The reply clears
            // rackBookModel.
            List<RackBookModel> models = DataSupport.where("novel_id = ?", rackBookModel.getNovel_id()).find(RackBookModel.class);
            if (models.size() > 0) {
                if (models.get(0) != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("novel_id", rackBookModel.getNovel_id());
                    map.put("chapter_num", String.valueOf(rackBookModel.getNowChapter()));
                    map.put("token", ((MyApplication) mApp).getToken());
                    startHttp("post", "http://api.example/Novelinfo/SaveUserReadChapter", map, UPLOAD_USER_CHAPTER);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * First rejects timestamps a full day or more apart, then compares local day numbers from
     * toDay. Example at UTC+8: 23:30 and 00:10 the next local day are 40 minutes apart, but their
     * day numbers differ, so the result is false.
     */
    public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        final long interval = ms1 - ms2;
        return interval < MILLIS_IN_DAY
                && interval > -1L * MILLIS_IN_DAY
                && toDay(ms1) == toDay(ms2);
    }

    /**
     * Shifts the instant by the default time zone's offset at that instant, daylight saving
     * included, and divides by ms per day. Example at +8 h: 57,600,000 ms plus 28,800,000 gives
     * 86,400,000, which is local day 1.
     */
    private static long toDay(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_out:
                if (rackBookModel.isAddRack()) {
                    EventBus.getDefault().post(new BookRackEvent(200));
                    this.finish();
                } else {
                    final Dialog dialog = new Dialog(ReadActivity.this, R.style.MyDialogStyleBottom);
                    dialog.setContentView(R.layout.layout_read_out_dialog);
                    ((TextView) dialog.findViewById(R.id.tv_clean)).setText("取消");
                    ((TextView) dialog.findViewById(R.id.tv_updates)).setText("加入书架");
                    Glide.with(this).load(rackBookModel.getNovel_litpic()).into((ImageView) dialog.findViewById(R.id.iv_book_cover));
                    dialog.findViewById(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new BookRackEvent(200));
                            dialog.dismiss();
                            ReadActivity.this.finish();
                        }
                    });
                    dialog.findViewById(R.id.tv_updates).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addTOBookRack(rackBookModel);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }


                break;
            // Sets the statistics center key "rexzbs" before opening the batch chapter dialog. The
            // rl_batch_download case below does the same.
            case R.id.img_batch_download:
                UserReadOrRechargeStatisticsUtil.getInstance().setCenterKey("rexzbs");
                FreeChapterDialog freeChapterDialog = new FreeChapterDialog(this, rackBookModel);
                freeChapterDialog.show();
                break;
            // Toggles a bookmark for the current page. PageFactory describes the page. A stored
            // mark with the same novel_id and startPosition is deleted, otherwise the new one is
            // saved. The icon and the bookmark list are then refreshed. If no page detail is
            // available, only a toast is shown.
            case R.id.img_book_mark:
                BookMarksModel bookMarksModel = null;
                try {
                    bookMarksModel = pageFactory.getMarksDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(bookMarksModel!=null){

                    List<BookMarksModel> list = DataSupport.where("novel_id = ? and startPosition = ?", bookMarksModel.getNovel_id(),String.valueOf(bookMarksModel.getStartPosition()))
                            .find(BookMarksModel.class);
                    if (list.size() > 0) {
                        showToast("书签已删除");
                        img_book_mark.setImageResource(R.mipmap.ic_read_tag_default);
                        DataSupport.deleteAll(BookMarksModel.class, "novel_id = ? and startPosition = ?", bookMarksModel.getNovel_id(),String.valueOf(bookMarksModel.getStartPosition()));
                    } else {
                        showToast("书签添加成功");
                        img_book_mark.setImageResource(R.mipmap.ic_read_tag_green);
                        bookMarksModel.save();
                    }

                    bookMarksModels = DataSupport.where("novel_id = ?", rackBookModel.getNovel_id()).order("addDate desc").find(BookMarksModel.class);
                    readBookMarksAdapter.setData(bookMarksModels);

                }else{
                    showToast("数据异常，轻稍后再试");
                }

                break;
            case R.id.img_book_more:
                showPopupWindow(rl_layout_title);
                break;
            case R.id.img_book_detail:
                //书籍详情
                NovelInfoActivity.launchNovelInfoActivity(this, rackBookModel.getNovel_id());
                break;
            // chapter_num starts at 1. n is the previous chapter's number, found at index n - 1.
            // Example: on chapter 5, n = 4, and get(3) is chapter 4. On chapter 1, n = 0, so the
            // toast shows.
            case R.id.tv_pre:
                if (System.currentTimeMillis() - isPressTime > 700) {
                    isPressTime = System.currentTimeMillis();
                    int n = pageFactory.getNowChapter().getChapter_num() - 1;
                    boolean isfirst = n - 1 < 0;
                    if (isfirst) {
                        showToast("已是第一章");
                        break;
                    }
                    isJump = true;

                    chapterChange(rackBookModel, chapterModels.get(n - 1));
                }
                break;
            // get(nu) is the chapter after nu. Example with 100 chapters: on chapter 99, get(99)
            // is chapter 100. On chapter 100, 101 > 100, so the toast shows.
            case R.id.tv_next:
                if (System.currentTimeMillis() - isPressTime > 700) {
                    isPressTime = System.currentTimeMillis();
                    int nu = pageFactory.getNowChapter().getChapter_num();
                    boolean hasNext = nu + 1 > chapterModels.size();
                    if (hasNext) {
                        showToast("已是最后一章");
                        break;
                    }
                    isJump = true;

                    chapterChange(rackBookModel, chapterModels.get(nu));
                }
                break;
            // isDraw lets the back key close the drawer. The drawer listener clears it when the
            // drawer closes.
            case R.id.tv_directory:
                drawer_layout.openDrawer(Gravity.START);
                hideSystemUI();
                hideReadSetting();
                isDraw = true;
                break;
            case R.id.tv_pagemode:
                hideReadSetting();
                mPageModeDialog.show();
                break;
            case R.id.tv_setting:
                hideReadSetting();
                mSettingDialog.show();
                break;
            case R.id.tv_luminance:
                hideReadSetting();
                luminanceDialog.show();
                break;
            // From the bookmark list, this returns to the catalog in ascending order. Otherwise it
            // toggles the order on a copy, so chapterModels stays ascending for the index lookups
            // elsewhere.
            case R.id.rl_catalog_sort:

                if (isBookMark) {
                    rv_catalog.setAdapter(catalogAdapter);
                    catalogAdapter.setData(chapterModels);
                    catalogReversed = false;
                    isBookMark = false;
                } else {
                    List<ChapterModel> sorted = new ArrayList<>(chapterModels);
                    catalogReversed = !catalogReversed;
                    if (catalogReversed) {
                        Collections.reverse(sorted);
                    }
                    catalogAdapter.setData(sorted);
                }
                break;
            case R.id.rl_bookmark:
                isBookMark = true;
                bookMarksModels = DataSupport.where("novel_id = ?", rackBookModel.getNovel_id()).order("addDate desc").find(BookMarksModel.class);

                rv_catalog.setAdapter(readBookMarksAdapter);
                readBookMarksAdapter.setData(bookMarksModels);
                break;


            case R.id.rl_batch_download:
                UserReadOrRechargeStatisticsUtil.getInstance().setCenterKey("rexzbs");
                FreeChapterDialog f = new FreeChapterDialog(this, rackBookModel);
                f.show();
                break;
            default:
                break;
        }
    }

    private boolean isDraw = false;


    /**
     * Creates everything initListener and onKeyDown rely on: the receiver, the four dialogs, the
     * screen size, keep-screen-on and the immersive mode. It applies the saved brightness only
     * when the system brightness is not followed. Then it opens the book in PageFactory. It runs
     * once per catalog load, and a catalog refresh skips it.
     */
    private void initReadPage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            bookpage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mfilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(myReceiver, mfilter);

        buySingelChapterDialog = new BuySingelChapterDialog(this);
        mSettingDialog = new SettingDialog(this);
        mPageModeDialog = new PageModeDialog(this);
        luminanceDialog = new LuminanceDialog(this);
        WindowManager manage = getWindowManager();
        Display display = manage.getDefaultDisplay();
        Point displaysize = new Point();
        display.getSize(displaysize);
        screenWidth = displaysize.x;
        screenHeight = displaysize.y;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideSystemUI();
        if (!config.isSystemLight()) {
            BrightnessUtil.setBrightness(this, config.getLight());
        }


        // Stores the time the book was opened on its row and posts BookRackEvent(500).
        ContentValues values = new ContentValues();
        values.put("isBeforRead", System.currentTimeMillis());
        DataSupport.updateAll(RackBookModel.class, values, "novel_id = ?", rackBookModel.getNovel_id());
        EventBus.getDefault().post(new BookRackEvent(500));


        // If opening fails with IOException, only a toast is shown and the screen stays open.
        try {
            clist.addAll(chapterModels);
            pageFactory.openBook(rackBookModel, chapterModels);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "打开电子书失败", Toast.LENGTH_SHORT).show();

        }
        initDayOrNight();

    }

    /**
     * Sticky immersive mode hides the status and navigation bars. A swipe shows them briefly, and
     * they hide again on their own.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Keeps content laid out full screen under the status bar, but lets the status and navigation
     * bars show while the menu bars are open.
     */
    private void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Reads the day/night flag from Config into mDayOrNight and sets only the toggle button's
     * label from it.
     */
    public void initDayOrNight() {
        // 夜间白天的View
        mDayOrNight = config.getDayOrNight();
        if (mDayOrNight) {
            this.tv_dayornight.setText(this.getResources().getString(R.string.read_setting_day));
        } else {
            this.tv_dayornight.setText(this.getResources().getString(R.string.read_setting_night));
        }

    }


    /**
     * Installs the callbacks. They need the dialogs and the full chapterModels, so initReadPage
     * must run first.
     */
    private void initListener() {
        this.readBookMarksAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, final int position) {
                // A bookmark stores a 1-based chapter number, so chapter 3 is found at index 2.
                chapterChange(rackBookModel, chapterModels.get(bookMarksModels.get(position).getChapterNum() - 1));


            }
        });
        // Confirming a purchase orders the chapter as a jump. Cancelling puts the seek bar back on
        // the current chapter: its progress counts chapters, so chapter 7 is progress 6.
        buySingelChapterDialog.setBuySingelChapterListener(new BuySingelChapterDialog.BuySingelChapterListener() {
            @Override
            public void startBuyChapter(RackBookModel rackBookModel, ChapterModel chapterModel) {
                isJump = true;
                downloadFreeBookFile(rackBookModel, chapterModel);

            }

            @Override
            public void dialogCancel() {
                buySingelChapterDialog.hide();
                ChapterModel chapterModel = pageFactory.getNowChapter();
                ReadActivity.this.sb_progress.setProgress(chapterModel.getChapter_num() - 1);
            }
        });


        this.catalogAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, final int position) {
                showOrder = false;
                isJump = true;
                // In reversed order, position 0 is the last chapter. With 100 chapters it maps to
                // index 99, which is chapter 100.
                chapterChange(rackBookModel, chapterModels.get(catalogReversed ? chapterModels.size() - 1 - position : position));

            }
        });

        drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDraw = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // The seek bar counts chapters: max is the chapter count. Example with 200 chapters:
        // progress 50 gives pro 0.25, shown as "25.00%". Releasing it gives n = 50, which opens
        // chapter 51. Progress 200 gives n = 200, beyond index 199, so the last chapter opens.
        sb_progress.setMax(chapterModels.size());
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            float pro = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                pro = progress / (float) (chapterModels.size());
                showProgress(pro);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int n = (int) (pro * (chapterModels.size()));
                isJump = true;
                if (n > chapterModels.size() - 1) {
                    int cn = chapterModels.get(chapterModels.size() - 1).getChapter_num();
                    ChapterModel chapterModel = chapterModels.get(cn - 1);
                    chapterChange(rackBookModel, chapterModel);
                } else {
                    int cn = chapterModels.get(n).getChapter_num();
                    ChapterModel chapterModel = chapterModels.get(cn - 1);
                    chapterChange(rackBookModel, chapterModel);
                }
            }
        });
        // Closing either settings dialog returns to immersive mode.
        mPageModeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                hideSystemUI();
            }
        });

        mPageModeDialog.setPageModeListener(new PageModeDialog.PageModeListener() {
            public void changePageMode(int pageMode) {
                bookpage.setPageMode(pageMode);
            }
        });

        mSettingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                hideSystemUI();
            }
        });
        // Only brightness matters in this dialog. Following the system reads the current system
        // brightness and applies it to the window.
        luminanceDialog.setSettingListener(new LuminanceDialog.SettingListener() {
            public void changeSystemBright(Boolean isSystem, float brightness) {
                if (!isSystem) {
                    BrightnessUtil.setBrightness(ReadActivity.this, brightness);
                } else {
                    int bh = BrightnessUtil.getScreenBrightness(ReadActivity.this);
                    BrightnessUtil.setBrightness(ReadActivity.this, bh);
                }

            }

            public void changeFontSize(int fontSize) {

            }

            public void changeTypeFace(Typeface typeface) {

            }

            public void changeBookBg(int type) {

            }
        });
        mSettingDialog.setSettingListener(new SettingDialog.SettingListener() {
            public void changeSystemBright(Boolean isSystem, float brightness) {
                if (!isSystem) {
                    BrightnessUtil.setBrightness(ReadActivity.this, brightness);
                } else {
                    int bh = BrightnessUtil.getScreenBrightness(ReadActivity.this);
                    BrightnessUtil.setBrightness(ReadActivity.this, bh);
                }

            }

            // Font size and background changes go to PageFactory, which redraws the pages.
            public void changeFontSize(int fontSize) {
                pageFactory.changeFontSize(fontSize);
            }

            public void changeTypeFace(Typeface typeface) {

            }

            public void changeBookBg(int type) {
                pageFactory.changeBookBg(type);
            }
        });
        // Page gestures reach the reader only after isPageTouch is set. A center tap toggles the
        // menu bars. Turns are ignored while the bars show. cancel is forwarded to PageFactory.
        bookpage.setTouchListener(new PageWidget.TouchListener() {
            @Override
            public void center() {
                if (isPageTouch)
                    if (isShow) {
                        hideReadSetting();
                    } else {
                        showReadSetting();
                    }
            }

            @Override
            public Boolean prePage() {
                if (isPageTouch) {
                    if (isShow)
                        return false;

                    showOrder = true;
                    boolean turn;
                    try {
                        turn = pageFactory.prePage();

                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                    // After a backward turn, the bookmark icon is synced. The book row is re-read
                    // for its automatic-purchase flag. When the flag is 1, the previous chapter's
                    // file is checked and requested if missing. Example: on chapter 6, the code
                    // checks 6 - 1 = 5 against the first chapter's number, looks for 5.txt, and
                    // requests index 4. isJump is false, so the download is cached, not opened.
                    checkBookMarks();
                    RackBookModel mm = DataSupport.where("novel_id = ?", rackBookModel.getNovel_id()).find(RackBookModel.class).get(0);
                    int u = mm.getAutomaticPurchase();
                    if (u == 1) {
                        ChapterModel chapterModel = pageFactory.getNowChapter();
                        if (chapterModel.getChapter_num() - 1 >= chapterModels.get(0).getChapter_num()) {
                            File file = new File(BookFileDownload.READER_PATH + rackBookModel.getNovel_name() + "/" + (chapterModel.getChapter_num() - 1) + ".txt");
                            if (!file.exists()) {
                                isJump = false;
                                ChapterModel chapter = chapterModels.get((chapterModel.getChapter_num() - 2));
                                downloadMoneyBook(rackBookModel, chapter);
                            }

                        }
                    }
                    if (!turn) {
                        // When PageFactory did not turn the page, the result depends on whether it
                        // reports the first page.
                        return !pageFactory.isfirstPage();
                    } else {
                        return false;
                    }
                }
                return false;
            }

            @Override
            public Boolean nextPage() {
                if (isPageTouch) {
                    if (isShow)
                        return false;
                    showOrder = false;
                    boolean turn;
                    try {
                        turn = pageFactory.nextPage();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                    // Same prefetch for the next chapter. Example with 100 chapters: on chapter 6,
                    // 7 <= 99, so 7.txt is checked, and index 6 is requested if it is missing.
                    checkBookMarks();
                    RackBookModel mm = DataSupport.where("novel_id = ?", rackBookModel.getNovel_id()).find(RackBookModel.class).get(0);
                    int u = mm.getAutomaticPurchase();
                    if (u == 1) {
                        ChapterModel chapterModel = pageFactory.getNowChapter();
                        if (chapterModel.getChapter_num() + 1 <= chapterModels.size() - 1) {
                            File file = new File(BookFileDownload.READER_PATH + rackBookModel.getNovel_name() + "/" + (chapterModel.getChapter_num() + 1) + ".txt");
                            if (!file.exists()) {
                                isJump = false;
                                ChapterModel chapter = chapterModels.get((chapterModel.getChapter_num()));
                                downloadMoneyBook(rackBookModel, chapter);
                            }

                        }
                    }
                    return !turn;
                }
                return false;
            }

            @Override
            public void cancel() {
                pageFactory.cancelPage();
            }
        });
    }

    /**
     * Syncs the bookmark icon with the stored marks for the page now shown. If PageFactory gives
     * no page detail, the icon is left as it is.
     */
    private void checkBookMarks() {
        BookMarksModel bookMarksModel = null;
        try {
            bookMarksModel = pageFactory.getMarksDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(bookMarksModel!=null){
            List<BookMarksModel> list = DataSupport.where("novel_id = ? and startPosition = ?", bookMarksModel.getNovel_id(),String.valueOf(bookMarksModel.getStartPosition()))
                    .find(BookMarksModel.class);
            if (list.size() > 0) {
                img_book_mark.setImageResource(R.mipmap.ic_read_tag_green);
            } else {
                img_book_mark.setImageResource(R.mipmap.ic_read_tag_default);
            }
        }

    }


    //显示
    public void showProgress(float progress) {
        if (rl_progress.getVisibility() != View.VISIBLE) {
            rl_progress.setVisibility(View.VISIBLE);
        }
        setBookProgress(progress);
    }

    private void setBookProgress(float progress) {
        //百分比实时更新
        DecimalFormat df = new DecimalFormat("0.00");
        // "0.00" keeps two decimals, so a fraction of 0.25 shows as "25.00%".
        String p = df.format(progress * 100.0);
        tv_progress.setText(p + "%");

        //章节随进度实时更新
        int n = (int) (progress * (chapterModels.size()));
        if (n > chapterModels.size() - 1) {
            tv_chapter_name.setText(chapterModels.get(chapterModels.size() - 1).getChapter_name());
        } else {
            tv_chapter_name.setText(chapterModels.get(n).getChapter_name());
        }

    }

    /**
     * Scales a 0..1 fraction by 10000, so 0.5 gives 5000. ProgressBar clamps any value above its
     * max.
     */
    public void setSeekBarProgress(float progress) {
        sb_progress.setProgress((int) (10000 * progress));
    }

    public void hideProgress() {
        rl_progress.setVisibility(View.GONE);
    }

    /**
     * 显示阅读器设置界面
     */
    private void showReadSetting() {
        // Sets isShow before animating, so page turns stop at once. The progress panel is hidden,
        // and the system bars are allowed to show under the menu bars.
        isShow = true;
        rl_progress.setVisibility(View.GONE);
        showSystemUI();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_top_enter);
        rl_bottom.startAnimation(anim);
        rl_layout_title.startAnimation(anim);
        rl_bottom.setVisibility(View.VISIBLE);
        rl_layout_title.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏阅读器设置界面
     */
    private void hideReadSetting() {
        // Clears isShow and returns to immersive mode after the bars slide out.
        isShow = false;
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_top_exit);
        rl_bottom.startAnimation(anim);
        rl_layout_title.startAnimation(anim);
        rl_bottom.setVisibility(View.GONE);
        rl_layout_title.setVisibility(View.GONE);
        hideSystemUI();
    }

    /**
     * Set true by a backward page turn and false by a forward turn or a catalog click. It is
     * passed to changeProgress when a downloaded chapter is opened.
     */
    private boolean showOrder;

    /**
     * Chapter number of the latest order request. Only a DownloadOverEvent for this number is
     * acted on, so a newer request replaces the older one.
     */
    private int downNum;

    /**
     * 下载免费章节订单
     *
     * @param rackBookModel
     * @param chapterModel
     */
    private void downloadFreeBookFile(RackBookModel rackBookModel, ChapterModel chapterModel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", ((MyApplication) mApp).getToken());
        map.put("novel_nid", rackBookModel.getNovel_nid());
        map.put("buy_type", "3");
        map.put("company_type", rackBookModel.getCompany_type());
        map.put("chapter_single_num", String.valueOf(chapterModel.getChapter_num()));
        map.put("chapter_name", chapterModel.getChapter_name());
        downNum = chapterModel.getChapter_num();
        startHttp("post", "http://api.example/Buychapter/addUserBuyChapterInfo", map, DOWNLOAD_FREE_BOOK);
    }

    /**
     * 下载收费章节，需要购买时弹出单章购买框
     */
    private void downloadMoneyBook(RackBookModel rackBookModel, ChapterModel chapterModel) {
        // Sends the order directly when the chapter's isfree is 0, the book's free_type is 1, or
        // automatic purchase is on, re-read from the store. Otherwise it shows the single-chapter
        // purchase dialog with the "rezjgm" statistics key.
        buyChapter = chapterModel;
        RackBookModel m = DataSupport.where("novel_id = ?", rackBookModel.getNovel_id()).find(RackBookModel.class).get(0);
        int u = m.getAutomaticPurchase();
        if (chapterModel.getIsfree() == 0 || free_type == 1 || u == 1 ) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", ((MyApplication) mApp).getToken());
            map.put("novel_nid", rackBookModel.getNovel_nid());
            map.put("buy_type", "3");
            map.put("company_type", rackBookModel.getCompany_type());
            map.put("chapter_single_num", String.valueOf(chapterModel.getChapter_num()));
            map.put("chapter_name", chapterModel.getChapter_name());
            downNum = chapterModel.getChapter_num();
            startHttp("post", "http://api.example/Buychapter/addUserBuyChapterInfo", map, DOWNLOAD_FREE_BOOK);
        } else {
            UserReadOrRechargeStatisticsUtil.getInstance().setCenterKey("rezjgm");
            buySingelChapterDialog.showDialog(rackBookModel, chapterModel);
        }
    }

    /**
     * Keeps the seek bar on the chapter PageFactory now shows, counted from 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReadProgressChangeEvent event) {
        ChapterModel m = pageFactory.getNowChapter();
        sb_progress.setProgress(m.getChapter_num() - 1);
    }

    /**
     * Applies a finished download only if it is the latest one requested. The chapter is opened
     * when it is the current chapter or was a jump, then the purchase dialog closes, a
     * UserInfoModel is posted and the seek bar moves. Otherwise PageFactory only caches it for
     * later turns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadOverEvent event) {
        if (event.getChapter() == downNum) {
            drawer_layout.closeDrawer(Gravity.START);
            try {
                if (downNum == pageFactory.getNowChapter().getChapter_num() || isJump) {
                    pageFactory.changeProgress(downNum, showOrder);
                    buySingelChapterDialog.hide();
                    this.hideSystemUI();
                    EventBus.getDefault().post(new UserInfoModel());
                    sb_progress.setProgress(downNum - 1);
                } else {
                    pageFactory.cacheSingleChapter(downNum);
                    this.hideSystemUI();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reloads the catalog from page 1. refreshCatalog makes the last page update only the adapter,
     * leaving the open book as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshReadCatalogEvent event) {
        now_page = 0;
        chapterModels.clear();
        refreshCatalog = true;
        getBookCatalog(++now_page);
    }

    /**
     * Another screen posts a ChapterModel to ask for a chapter. Nothing happens if its file is
     * already under the book path. Otherwise isfree 0 orders it directly, and any other value goes
     * through downloadMoneyBook's purchase check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChapterModel model) {
        String filePath = rackBookModel.getBookPath() + "/" + model.getChapter_num() + ".txt";
        File file = new File(filePath);
        if (!file.exists()) {
            //判断该章节是不是免费
            if (model.getIsfree() == 0) {
                downloadFreeBookFile(rackBookModel, model);
            } else {
                downloadMoneyBook(rackBookModel, model);
            }
        }
    }

    /**
     * PageFactory signals that the first page is ready. Touch input is enabled and the loading
     * dialog closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PageTouchChangeEvent event) {
        isPageTouch = true;
        closeLoadingDialog();
    }

    /**
     * One callback serves every startHttp request in the class, and the request id picks how the
     * JSON reply is read.
     */
    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (id == UPLOAD_USER_READ_TIME) {
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            // Only code 200 marks the day's report as done. Any other code leaves
                            // isUpload false, so a later session on the same day tries again.
                            setting.edit().putBoolean("isUpload", true).commit();
                            showToast("您的今日读书任务完成，书币已赠送");
                        } else {
                            setting.edit().putBoolean("isUpload", false).commit();
                        }

                    } else if (id == DOWNLOAD_FREE_BOOK) {
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            // The first item in data gives the file URL and the chapter number as
                            // text. The number must parse as an int, otherwise the exception shows
                            // a toast. The book row is re-read if it was cleared by the chapter
                            // report.
                            JSONObject j = jsonObject.getJSONArray("data").getJSONObject(0);
                            String url = j.getString("chapter_download_url");
                            String name = j.getString("num");
                            try {
                                if (rackBookModel == null || rackBookModel.getNovel_name() == null) {
                                    Intent intent = getIntent();
                                    List<RackBookModel> list = DataSupport.where("novel_id = ?", intent.getStringExtra(ReadActivity.NOVEL_ID)).find(RackBookModel.class);
                                    rackBookModel = list.get(0);
                                    BookFileDownload.downloadFile(url, rackBookModel.getNovel_name(), name, Integer.parseInt(name));

                                } else {
                                    BookFileDownload.downloadFile(url, rackBookModel.getNovel_name(), name, Integer.parseInt(name));
                                }
                            } catch (Exception e) {
                                showToast("数据异常，请稍后再试");
                            }

                        } else if (code == 400) {
                            showToast(jsonObject.getString("msg"));
                            UserReadOrRechargeStatisticsUtil.getInstance().setCenterKey("rezjgm");
                            if (!isFinishing()) {
                                buySingelChapterDialog.showDialog(rackBookModel, buyChapter);
                            }
                            buyChapter = null;
                        }

                    } else if (id == ADD_BOOK_TO_RACK) {
                        int code = jsonObject.getInt("code");
                        // On success, isAddRack and the current progress text are written to the
                        // row, the shelf is notified, and the screen closes.
                        if (code == 200) {
                            showToast("添加成功");
                            ContentValues values = new ContentValues();
                            values.put("isAddRack", true);
                            values.put("reading_progress", tv_progress.getText().toString());
                            DataSupport.updateAll(RackBookModel.class, values, "novel_id = ?", rackBookModel.getNovel_id());
                            EventBus.getDefault().post(new BookRackEvent(200));
                            ReadActivity.this.finish();
                        }

                    } else if (id == GET_CATALOG_LIST) {
                        int code = jsonObject.getInt("code");
                        if (code == 200) {

                            JSONObject json = jsonObject.getJSONObject("data");
                            total_page = json.getInt("total_page");
                            free_type = json.getInt("free_type");
                            count = json.getInt("count");
                            // Each page's list is appended. Example with total_page 3: pages 1, 2
                            // and 3 are requested in turn, and only the reply for page 3 takes the
                            // branch below.
                            chapterModels.addAll(BaseJson.parserArray(ChapterModel.class, json.getJSONArray("lists").toString()));

                            if (now_page < total_page) {
                                getBookCatalog(++now_page);
                            } else {
                                // The stored chapters for this novel are replaced on a background
                                // thread. It works from a copy, so a later clear of chapterModels
                                // by a refresh does not change what gets saved.
                                final List<ChapterModel> toSave = new ArrayList<>(chapterModels);
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        String novel_id = rackBookModel.getNovel_id();
                                        DataSupport.deleteAll(ChapterModel.class, "novel_id = ? ", novel_id);
                                        for (int l = 0; l < toSave.size(); l++) {
                                            ChapterModel chapterModel = toSave.get(l);
                                            chapterModel.setNovel_id(novel_id);
                                            chapterModel.save();
                                        }
                                    }
                                }.start();
                                catalogAdapter.setFreeType(free_type);
                                catalogAdapter.setData(chapterModels);
                                catalogReversed = false;
                                // Only the first full load builds the reader. A code other than
                                // 200 on any page stops the paging with a toast.
                                if (!refreshCatalog) {
                                    initReadPage();
                                    initListener();
                                }
                            }

                        } else {
                            showToast("目录数据获取异常！");
                        }
                    } else if (id == UPLOAD_USER_CHAPTER) {
                        // The other handlers re-query the row when they find this field null.
                        rackBookModel = null;//阅读界面实体置空
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        };
    }


    /**
     * Shows a small menu under the title bar with book details and sharing.
     */
    private void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_read_popwindow, null);

        RelativeLayout rl_book_detail = (RelativeLayout) contentView.findViewById(R.id.rl_book_detail);
        RelativeLayout rl_share_book = (RelativeLayout) contentView.findViewById(R.id.rl_share_book);

        rl_book_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //书籍详情
                NovelInfoActivity.launchNovelInfoActivity(ReadActivity.this, rackBookModel.getNovel_id());
            }
        });

        rl_share_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
                //创建底部Dialog
                shareDialog = new Dialog(ReadActivity.this, R.style.MyDialogStyleBottom2);
                shareDialog.setContentView(R.layout.dialog_share);
                LinearLayout ll_friend = (LinearLayout) shareDialog.findViewById(R.id.ll_friend);
                LinearLayout ll_wx = (LinearLayout) shareDialog.findViewById(R.id.ll_wx);
                LinearLayout ll_qq = (LinearLayout) shareDialog.findViewById(R.id.ll_qq);
                LinearLayout ll_wb = (LinearLayout) shareDialog.findViewById(R.id.ll_wb);
                LinearLayout ll_copy = (LinearLayout) shareDialog.findViewById(R.id.ll_copy);

                // Two of the share dialog's entries are hidden, so only the two share entries and
                // copy-link stay visible.
                ll_qq.setVisibility(View.GONE);
                ll_wb.setVisibility(View.GONE);

                Window shareWindow = shareDialog.getWindow();
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the width at
                // the bottom of the screen.
                shareWindow.setLayout(-1, -2);
                shareWindow.setGravity(Gravity.BOTTOM);
                shareDialog.setCanceledOnTouchOutside(true);
                shareDialog.show();
                //dialog创建完成
                ll_friend.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Sharing needs a helper package checked with isAvilible. If it is
                        // installed, the share URL, the cover, the current page's share text and
                        // the book name are shared, with a target tag for each entry. If not, the
                        // helper is downloaded instead.
                        if (FunctionHelperUtil.isAvilible(ReadActivity.this, "com.tencent.xiaoshuo")) {
                            shareContentToWeChat(rackBookModel.getShare_url(), rackBookModel.getNovel_litpic(),
                                    pageFactory.getShareContent(), rackBookModel.getNovel_name(), rackBookModel.getShare_url(),
                                    "weixintmline", rackBookModel.getNovel_id());
                        } else {
                            showToast("分享助手安装中,请稍后...");
                            BookFileDownload.downloadShareHelper(ReadActivity.this);
                        }
                        shareDialog.dismiss();

                    }
                });

                ll_wx.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (FunctionHelperUtil.isAvilible(ReadActivity.this, "com.tencent.xiaoshuo")) {

                            shareContentToWeChat(rackBookModel.getShare_url(), rackBookModel.getNovel_litpic(),
                                    pageFactory.getShareContent(), rackBookModel.getNovel_name(), rackBookModel.getShare_url(),
                                    "weixin", rackBookModel.getNovel_id());
                        } else {
                            showToast("分享助手安装中,请稍后...");
                            BookFileDownload.downloadShareHelper(ReadActivity.this);
                        }
                        shareDialog.dismiss();

                    }
                });

                ll_qq.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showToast("分享到QQ");
                        ThirdPartyUtil.shareToQQ(ReadActivity.this, rackBookModel.getNovel_name(),
                                " ", rackBookModel.getNovel_litpic(), rackBookModel.getShare_url());
                        shareDialog.dismiss();
                    }
                });

                ll_wb.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ThirdPartyUtil.testShareImage(ReadActivity.this, rackBookModel.getNovel_litpic(), rackBookModel.getShare_url(),
                                rackBookModel.getNovel_name(), 1);
                        shareDialog.dismiss();
                    }
                });

                ll_copy.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 得到剪贴板管理器
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(rackBookModel.getShare_url());
                        showToast("复制成功");
                        shareDialog.dismiss();

                    }
                });


            }
        });


        // Focusable, with a background drawable and outside touches enabled, so a tap outside
        // closes it. It sits 10 px from the right edge and 10 px below the title bar.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT | Gravity.TOP, 10, rl_layout_title.getHeight() + 10);
    }

    /**
     * Every jump is reported as a read record first. If the chapter's file is already under the
     * book path, the page moves there, the drawer closes and the seek bar syncs. Offline, only a
     * toast is shown. Otherwise free chapters, or every chapter when free_type is 1, are ordered
     * directly. The rest go through downloadMoneyBook.
     */
    private void chapterChange(RackBookModel rackBookModel, ChapterModel chapterModel) {
        uploadChapterEvent(this,rackBookModel.getNovel_id(), rackBookModel.getNovel_nid(), rackBookModel.getCompany_type(), chapterModel.getChapter_num() + "", null);
        try {
            String filePath = rackBookModel.getBookPath() + "/" + chapterModel.getChapter_num() + ".txt";
            File file = new File(filePath);
            if (file.exists()) {
                drawer_layout.closeDrawer(Gravity.START);
                pageFactory.changeProgress(chapterModel.getChapter_num(), false);
                ChapterModel m = pageFactory.getNowChapter();
                sb_progress.setProgress(m.getChapter_num() - 1);
            } else if (!FunctionHelperUtil.isNetworkAvailable(this)) {
                showToast("当前网络不佳，请稍后再试");
            } else {
                if (chapterModel.getIsfree() == 0 || free_type == 1) {

                    downloadFreeBookFile(rackBookModel, chapterModel);
                } else {
                    downloadMoneyBook(rackBookModel, chapterModel);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Returns to immersive mode after the screen comes back, unless the menu bars are open.
        // Umeng session timing is resumed here and paused in onPause.
        super.onResume();
        if (!isShow) {
            this.hideSystemUI();
        }
        //友盟阅读统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟阅读统计
        MobclickAgent.onPause(this);
    }

    /**
     * Reports a read record for one chapter with device and user details. channel, token and
     * source are added only when non-empty. user_id is left out if reading the invitation code
     * throws IOException. The post runs asynchronously with id 8888, and its reply and errors are
     * only logged, so the caller never waits or fails.
     */
    public static void uploadChapterEvent(Context context, String novel_id, String novel_nid, String company_type, String num, String source) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("platform", "2");
            params.put("api_version", "");
            if (!TextUtils.isEmpty(FunctionHelperUtil.getChannel(context)))
                params.put("channel", FunctionHelperUtil.getChannel(context));
            params.put("device_id", FunctionHelperUtil.getImei(context));
            params.put("novel_id", novel_id);
            params.put("novel_nid", novel_nid);
            params.put("company_type", company_type);
            params.put("num", num);
            params.put("system_version", FunctionHelperUtil.getSystemVersion(context));


            if (!TextUtils.isEmpty(((MyApplication) (context.getApplicationContext())).getToken()))
                params.put("token", ((MyApplication) (context.getApplicationContext())).getToken());
            try {
                String userCode = FunctionHelperUtil.getInvitationCode(context);
                params.put("user_id", userCode);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(source))
                params.put("source", source);
            OkHttpUtils.getInstance();
            OkHttpUtils
                    .post()
                    .params(params)
                    .id(8888)
                    .url("http://api.example/Novelinfo/addReadRecord")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtil.e("");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtil.e("");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
