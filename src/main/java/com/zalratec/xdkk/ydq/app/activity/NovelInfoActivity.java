/*
 * Shows the detail screen for one novel, identified by the "novel_id" intent extra. It fetches the
 * details on every resume and fills the header, the comment list and the similar-novel list from
 * that single response. Each request goes through startHttp with a numeric id, and the one
 * callback built in initNetCallback branches on that id, so each action's follow-up sits in the
 * matching branch. Adding to the shelf chains three requests: the shelf call, then a purchase call
 * whose chapter URLs are downloaded, and a paged catalog fetch that is saved locally once its last
 * page arrives. The public static fields novelInfoModel, isRead and addRackRack are shared by
 * every instance; onMessageEvent reads them to decide whether a finished first-chapter download
 * opens the reader.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.NovelInfoCommentAdapter;
import com.zalratec.xdkk.ydq.app.adapter.SimilarAdapter;
import com.zalratec.xdkk.ydq.app.base.MyApplication;
import com.zalratec.xdkk.ydq.app.event.BookRackEvent;
import com.zalratec.xdkk.ydq.app.event.DownloadOverEvent;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.BaseJson;
import com.zalratec.xdkk.ydq.app.parser.NovelInfoCommendDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.parser.NovelInfoDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.parser.NovelInfoSimilarDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.LogUtil;
import com.zalratec.xdkk.ydq.app.util.ThirdPartyUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.util.batchbuydialog.FreeChapterDialog;
import com.zalratec.xdkk.ydq.app.util.glide.GlideHelperUtil;
import com.zalratec.xdkk.ydq.app.util.share.ShareUtil;
import com.zalratec.xdkk.ydq.app.widget.BookRackScrollview;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 小说详情页面
 */
public class NovelInfoActivity extends BaseActivity implements BookRackScrollview.ScrollViewListener, BaseRecyclerViewAdapter.OnItemClickListner, IWeiboHandler.Response {

    /**
     * Request ids passed as the last argument of startHttp and handed back as the id in
     * mNetResponseCallback.onResponse, where each one selects the branch that handles that reply.
     */
    public static final int NOVEL_DETAIL = 1000;
    public static final int ADD_EVALUATE_FABULOUS = 999;
    public static final int ADD_BOOK_TO_RACK = 888;
    public static final int BUY_BOOK = 7001;
    public static final int GET_CATALOG_LIST = 7002;
    //添加到书架的标识
    public static boolean addRackRack = false;
    /**
     * Set from the page count of each parser that reports code 200 in the detail branch; the
     * similar-list parser runs last, so its value is the one that remains.
     */
    public int allPageNum;
    private RecyclerView rv_comment;
    private NovelInfoCommentAdapter novelInfoCommentAdapter;
    private RecyclerView rv_similar;
    private SimilarAdapter similarAdapter;
    /**
     * Backing list for the comment adapter; the detail branch replaces the reference with the
     * parsed list, and onItemClickListner indexes into it by adapter position.
     */
    private List<NovelInfoModel> novelInfoModelList = new ArrayList<>();
    private List<NovelInfoModel> similarModelList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this screen, including one opened from the
     * similar list; it is null until a detail response parses, and onDestroy clears it.
     */
    public static NovelInfoModel novelInfoModel;
    private LinearLayout ll_network_null, ll_style_fame, ll_catalog;
    private String novel_id;
    private ImageView iv_novel_litpic, iv_top_bg, iv_back, iv_share;
    private TextView tv_discount_type, tv_novel_name, tv_novel_score, tv_author_name, tv_number_words, tv_label_name, tv_company_type, tv_novel_content, tv_title, tv_tv_chapter_time, tv_chapter_content;
    private TextView tv_link_network, tv_data_null, tv_statement, tv_popularity_size, tv_start_read, tv_add, tv_down_book, tv_put_comment, tv_select_all_comment;
    private RelativeLayout rl_buffering_show, rl_layout_title, rl_all_comment, rl_similar, rl_add, rl_down_book, rl_share;
    private RatingBar rb_score;
    private BookRackScrollview brs_scrollview;
    /**
     * Pixel sizes of the title bar and header read in initView; their difference is how far the
     * page must scroll before the title bar becomes fully opaque.
     */
    float title_height, head_height;
    private ImageView expand_view;
    /**
     * Tracks whether the description is expanded; it flips on each tap before the height animation
     * is computed.
     */
    boolean isExpand;
    View layoutView;
    int maxDescripLine = 3;//至少显示3行文本
    /**
     * Next catalog page to request, starting at 1; the GET_CATALOG_LIST branch advances it until
     * it reaches total_page.
     */
    private int now_page = 1;
    /**
     * Collects the chapters from every catalog page, so all pages are stored together once the
     * last one arrives.
     */
    private List<ChapterModel> chapterModels = new ArrayList<>();
    private int total_page;
    //是否点击继续阅读
    public static boolean isRead = false;
    /**
     * Request codes for the storage permission check; onRequestPermissionsResult matches them to
     * resume the action that asked for the permission.
     */
    private final int ADD_RACK_PERMISSIONS = 1;
    private final int NOW_DOWNLOAD_FILE = 3;
    private final int NOW_READ_PERMISSIONS = 2;
    private final int OPEN_CATALOG = 4;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_novel_info);
        // Reset on creation so a value left by an earlier instance does not block opening the
        // reader after a download.
        isRead = false;
    }

    @Override
    public void initData() {
        rl_buffering_show = findViewById(R.id.rl_buffering_show);
        // Registers for bus events only when a network is available at the time of the call, so
        // without one no DownloadOverEvent reaches this screen until initData runs again from the
        // retry link.
        if (FunctionHelperUtil.isNetworkAvailable(this))
            EventBus.getDefault().register(this);

    }

    private void getNetData() {
        // The id is read from the intent on each call, and setNovelInfo and the analytics event
        // reuse the stored value.
        novel_id = getIntent().getStringExtra("novel_id");
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("novel_id", novel_id);
        // The reply carries the details, the comments and the similar list together; the
        // NOVEL_DETAIL branch parses it three times.
        startHttp("get", "http://novel-api.example/Novelinfo/getNoveldetailByNid", map1, NOVEL_DETAIL);

    }

    private void setNovelInfo(NovelInfoModel novelInfo) {

        try {
            // The analytics event is sent only for a logged-in user, because its map needs the
            // user id.
            if (MainActivity.userInfoModel != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", MainActivity.userInfoModel.getUser_id());
                map.put("novel_id", novel_id);
                MobclickAgent.onEvent(this, "BookDetailAccess", map);
            }
            changeTitleText(novelInfo.getNovel_name());
            // The local shelf record decides the labels: any record means the book was opened
            // before, so the read button says continue, and a record flagged as added also shows
            // the added label and icon.
            List<RackBookModel> models = DataSupport.where("novel_id = ?", novelInfo.getNovel_id()).find(RackBookModel.class);
            if (models.size() > 0) {
                tv_start_read.setText("继续阅读");
                if (models.get(0).isAddRack()) {
                    tv_add.setText("已加书架");
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_add_ok);
                    // setCompoundDrawables draws with the drawable's current bounds, so they are
                    // set to its intrinsic size first; without this the icon would have empty
                    // bounds and not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_add.setCompoundDrawables(drawable, null, null, null);
                }
            }
            tv_statement.setText(getString(R.string.disclaimer, novelInfo.getCompany_name()));
            GlideHelperUtil.initBookConverImage(this, novelInfo.getNovel_litpic(), iv_novel_litpic);
            GlideHelperUtil.initDimImage(this, novelInfo.getNovel_litpic(), iv_top_bg);
            tv_novel_name.setText(novelInfo.getNovel_name());
            // Maps the discount code to the badge: "0" shows the limited-free badge, "10" hides
            // it, and "1" to "5" show the matching discount label; any other code leaves the badge
            // as the layout set it.
            if (novelInfo.getDiscount_type().equals("0")) {
                tv_discount_type.setVisibility(View.VISIBLE);
                tv_discount_type.setText("限免");
            } else if (novelInfo.getDiscount_type().equals("10")) {
                tv_discount_type.setVisibility(View.INVISIBLE);
            } else if (novelInfo.getDiscount_type().equals("1")) {
                tv_discount_type.setVisibility(View.VISIBLE);
                tv_discount_type.setText("一折");
            } else if (novelInfo.getDiscount_type().equals("2")) {
                tv_discount_type.setVisibility(View.VISIBLE);
                tv_discount_type.setText("二折");
            } else if (novelInfo.getDiscount_type().equals("3")) {
                tv_discount_type.setVisibility(View.VISIBLE);
                tv_discount_type.setText("三折");
            } else if (novelInfo.getDiscount_type().equals("4")) {
                tv_discount_type.setVisibility(View.VISIBLE);
                tv_discount_type.setText("四折");
            } else if (novelInfo.getDiscount_type().equals("5")) {
                tv_discount_type.setVisibility(View.VISIBLE);
                tv_discount_type.setText("五折");
            }
            tv_author_name.setText(novelInfo.getAuthor_name());
            // The word count arrives already scaled and only gets a unit suffix appended.
            tv_number_words.setText(novelInfo.getNumber_words() + "万");
            if (TextUtils.isEmpty(novelInfo.getLabel_name())) {
                ll_style_fame.setVisibility(View.GONE);
            } else {
                tv_label_name.setText(novelInfo.getLabel_name());
            }
            tv_company_type.setText(novelInfo.getCompany_name());
            tv_popularity_size.setText(novelInfo.getPv());
            String score = novelInfo.getNovel_score();
            tv_novel_score.setText(score + "分");
            // The score is on a ten-point scale and the bar shows five stars, so it is halved:
            // "8.6" gives a rating of 4.3; a non-numeric score throws and falls to the catch
            // below.
            rb_score.setRating(Float.valueOf(score) / 2);
            tv_novel_content.setText(novelInfo.getNovel_desc());
            tv_chapter_content.setText("正文_第" + novelInfo.getChapter_rid() + "章 " + novelInfo.getChapter_rname());
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
            // The update time is in seconds; appending "000" turns it into milliseconds for the
            // formatter, so "1000" becomes 1000000 ms.
            String startTime = df.format(Long.parseLong(novelInfo.getUpdate_time() + "000"));
            tv_tv_chapter_time.setText(startTime + "更新 ");
        }catch (Exception e){
            showToast("数据异常，请稍后再试");
        }

    }

    @Override
    public void initView() {
        changeTitleText("小说详情");
        tv_popularity_size = findViewById(R.id.tv_popularity_size);
        ll_style_fame = findViewById(R.id.ll_style_fame);
        tv_link_network = findViewById(R.id.tv_link_network);
        ll_network_null = findViewById(R.id.ll_network_null);
        tv_statement = findViewById(R.id.tv_statement);
        rl_all_comment = findViewById(R.id.rl_all_comment);
        tv_data_null = findViewById(R.id.tv_data_null);
        rl_share = findViewById(R.id.rl_share);
        iv_share = findViewById(R.id.iv_share);
        tv_chapter_content = findViewById(R.id.tv_chapter_content);
        tv_tv_chapter_time = findViewById(R.id.tv_tv_chapter_time);
        iv_novel_litpic = findViewById(R.id.iv_novel_litpic);
        tv_novel_name = findViewById(R.id.tv_novel_name);
        tv_discount_type = findViewById(R.id.tv_discount_type);
        tv_author_name = findViewById(R.id.tv_author_name);
        tv_number_words = findViewById(R.id.tv_number_words);
        tv_label_name = findViewById(R.id.tv_label_name);
        tv_company_type = findViewById(R.id.tv_company_type);
        tv_novel_score = findViewById(R.id.tv_novel_score);
        rb_score = findViewById(R.id.rb_score);
        iv_top_bg = findViewById(R.id.iv_top_bg);
        tv_statement = findViewById(R.id.tv_statement);
        iv_top_bg = findViewById(R.id.iv_top_bg);
        tv_start_read = findViewById(R.id.tv_start_read);
        tv_novel_content = findViewById(R.id.tv_novel_content);
        brs_scrollview = findViewById(R.id.brs_scrollview);
        rl_layout_title = findViewById(R.id.rl_layout_title);
        tv_title = findViewById(R.id.tv_title);
        rl_similar = findViewById(R.id.rl_similar);
        // Dimension resources are returned in pixels, so they can be compared directly with the
        // scroll offsets given to onScroll.
        title_height = getResources().getDimension(R.dimen.y96);
        head_height = getResources().getDimension(R.dimen.y350);
        iv_back = findViewById(R.id.iv_back);
        rl_add = findViewById(R.id.rl_add);
        rl_down_book = findViewById(R.id.rl_down_book);
        tv_add = findViewById(R.id.tv_add);
        tv_down_book = findViewById(R.id.tv_down_book);
        // Alpha 40 out of 255 leaves the button backgrounds mostly transparent over the blurred
        // header image.
        tv_add.getBackground().setAlpha(40);
        //设置背景的透明度
        tv_down_book.getBackground().setAlpha(40);
        //评论列表
        rv_comment = findViewById(R.id.rv_comment);
        ll_catalog = findViewById(R.id.ll_catalog);
        tv_put_comment = findViewById(R.id.tv_put_comment);
        tv_select_all_comment = findViewById(R.id.tv_select_all_comment);
        // Vertical scrolling is disabled so the comment list lays out all its rows and scrolls
        // with the outer scroll view instead of scrolling on its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv_comment.setLayoutManager(layoutManager);
        rv_comment.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        novelInfoCommentAdapter = new NovelInfoCommentAdapter(this, novelInfoModelList, R.layout.layout_novel_info_comment_item);
        rv_comment.setAdapter(novelInfoCommentAdapter);

        //相似列表
        rv_similar = findViewById(R.id.rv_similar);
        // The similar list scrolls sideways inside the vertical page.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_similar.setLayoutManager(linearLayoutManager);
        rv_similar.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        similarAdapter = new SimilarAdapter(this, similarModelList, R.layout.layout_similar_item);
        rv_similar.setAdapter(similarAdapter);
        layoutView = findViewById(R.id.ll_description_layout);
        expand_view = findViewById(R.id.expand_view);
        // Starts collapsed at the height of maxDescripLine lines; the tap handler animates between
        // this height and the full text height.
        tv_novel_content.setHeight((tv_novel_content.getLineHeight() * maxDescripLine));
        try {
            //微博授权
            MyApplication.mWeiboShareAPI.registerApp();
            MyApplication.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }catch (Exception e){

        }
    }

    @Override
    public void initFunction() {

        // Without a network the retry layout is shown and the loading overlay hidden, since no
        // detail request will complete.
        if (!FunctionHelperUtil.isNetworkAvailable(this)) {
            ll_network_null.setVisibility(View.VISIBLE);
            rl_buffering_show.setVisibility(View.GONE);
        } else {
            ll_network_null.setVisibility(View.GONE);
        }
        tv_link_network.setOnClickListener(this);
        tv_start_read.setOnClickListener(this);
        brs_scrollview.setOnScrollListener(this);
        tv_novel_content.setOnClickListener(this);
        ll_catalog.setOnClickListener(this);
        tv_put_comment.setOnClickListener(this);
        tv_select_all_comment.setOnClickListener(this);
        rl_down_book.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        novelInfoCommentAdapter.setOnItemClickListner(this);
        rl_share.setOnClickListener(this);
        // Posted so it runs after layout; before layout getLineCount returns 0 and the arrow would
        // always be hidden.
        tv_novel_content.post(new Runnable() {
            @Override
            public void run() {
                expand_view.setVisibility(tv_novel_content.getLineCount() > maxDescripLine ? View.VISIBLE : View.GONE);
            }
        });
        layoutView.setOnClickListener(this);
        // Opening a similar novel starts another detail screen on top of this one; both share the
        // static novelInfoModel.
        similarAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {
                NovelInfoActivity.launchNovelInfoActivity(NovelInfoActivity.this,
                        similarModelList.get(position).getNovel_id());
            }
        });

    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                // All replies, whatever their id, end at closeLoadingDialog at the bottom of this
                // method.
                super.onResponse(response, id);
                if (id == NOVEL_DETAIL) {
                    //获取小说详情
                    NovelInfoDefaultListInfoResponse r = new NovelInfoDefaultListInfoResponse();
                    r.parseResponse(response);
                    if (r.getErrorCode() == 200) {
                        allPageNum = r.getPageNum();
                        novelInfoModel = (NovelInfoModel) r.getResult();
                        setNovelInfo(novelInfoModel);
                    }

                    //获取小说评论列表
                    NovelInfoCommendDefaultListInfoResponse r2 = new NovelInfoCommendDefaultListInfoResponse();
                    r2.parseResponse(response);
                    if (r2.getErrorCode() == 200) {
                        allPageNum = r2.getPageNum();
                        // The adapter receives the new list only when it is non-empty; with an
                        // empty list the placeholder text replaces the all-comments row.
                        novelInfoModelList = (List<NovelInfoModel>) r2.getResult();
                        //设置RecyclerView
                        if (novelInfoModelList.size() > 0) {
                            novelInfoCommentAdapter.setData(novelInfoModelList);
                            tv_data_null.setVisibility(View.GONE);
                            rl_all_comment.setVisibility(View.VISIBLE);
                        } else {
                            tv_data_null.setVisibility(View.VISIBLE);
                            rl_all_comment.setVisibility(View.GONE);
                        }
                        brs_scrollview.smoothScrollTo(0, 2);
                    }
                    //获取相似小说列表
                    NovelInfoSimilarDefaultListInfoResponse r3 = new NovelInfoSimilarDefaultListInfoResponse();
                    r3.parseResponse(response);
                    if (r3.getErrorCode() == 200) {
                        allPageNum = r3.getPageNum();
                        similarModelList = (List<NovelInfoModel>) r3.getResult();
                        // An empty similar list hides both its header and the list itself, so no
                        // empty row is left on screen.
                        if (similarModelList.size() <= 0) {
                            rl_similar.setVisibility(View.GONE);
                            rv_similar.setVisibility(View.GONE);
                        } else {
                            rl_similar.setVisibility(View.VISIBLE);
                            rv_similar.setVisibility(View.VISIBLE);
                            similarAdapter.setData(similarModelList);
                        }
                    }
                    // The loading overlay is hidden even when none of the three parses succeeded.
                    rl_buffering_show.setVisibility(View.GONE);
                } else if (id == ADD_EVALUATE_FABULOUS) {

                    //点赞接口
                    try {
                        // The like reply is a plain JSON object with "code" and "msg"; a parse
                        // failure is only logged.
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            showToast("点赞成功！");
                        } else
                            showToast(jsonObject.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (id == ADD_BOOK_TO_RACK) {
                    try {
                        // Any code other than 200 stops here after showing the server message, so
                        // no local record is written and no follow-up request is sent.
                        JSONObject rackJson = new JSONObject(response);
                        if (rackJson.getInt("code") != 200) {
                            showToast(rackJson.getString("msg"));
                            closeLoadingDialog();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        closeLoadingDialog();
                        return;
                    }
                    // Upserts the local shelf record: an existing record only gets its added flag
                    // set, and a new one is built from the detail model with progress at chapter 1
                    // and the book path under READER_PATH plus the novel name.
                    List<RackBookModel> models = DataSupport.where("novel_id = ?", novelInfoModel.getNovel_id()).find(RackBookModel.class);
                    if (models.size() > 0) {
                        if (!models.get(0).isAddRack()) {
                            ContentValues values = new ContentValues();
                            values.put("isAddRack", "1");
                            DataSupport.updateAll(RackBookModel.class, values, "novel_id = ?", novelInfoModel.getNovel_id());
                        }
                    } else {
                        RackBookModel model = new RackBookModel();
                        model.setNovel_id(novelInfoModel.getNovel_id());
                        model.setNovel_nid(novelInfoModel.getNovel_nid());
                        model.setAddRack(true);
                        model.setReading_progress("未读");
                        model.setAddRackTime(System.currentTimeMillis());
                        model.setNowChapter(1);
                        model.setIsBeforRead(0L);
                        model.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());
                        model.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));
                        model.setReadBegin(0);
                        model.setAuthor_name(novelInfoModel.getAuthor_name());
                        model.setNovel_name(novelInfoModel.getNovel_name());
                        model.setNovel_litpic(novelInfoModel.getNovel_litpic());
                        model.setCompany_type(novelInfoModel.getCompany_type());
                        model.setShare_url(novelInfoModel.getShare_url());
                        model.save();
                    }
                    tv_add.setText("已加书架");
                    showToast("已加入书架");
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_add_ok);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_add.setCompoundDrawables(drawable, null, null, null);
                    // Code 200 tells subscribers that the shelf changed.
                    EventBus.getDefault().post(new BookRackEvent(200));
                    //添加用户购买书城信息书籍列表
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("token", ((MyApplication) mApp).getToken());
                    map.put("novel_nid", novelInfoModel.getNovel_nid());
                    map.put("buy_type", String.valueOf(1));
                    map.put("company_type", novelInfoModel.getCompany_type());
                    // Records the purchase; its reply, handled in the BUY_BOOK branch, lists the
                    // chapter files to download.
                    startHttp("post", "http://novel-api.example/Buychapter/addUserBuyChapterInfo", map, BUY_BOOK);
                    //获取小说目录
                    getBookCatalog(now_page);

                } else if (id == BUY_BOOK) {
                    //下载返回的章节文件
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            // Each entry gives a download URL and a chapter number, and the number
                            // is also used as the file name.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                String url = j.getString("chapter_download_url");
                                String name = j.getString("num");
                                try {
                                    // parseInt rejects any non-numeric chapter number before a
                                    // download starts; the exception path shows the same toast as
                                    // a bad name.
                                    int chapterNum = Integer.parseInt(name);
                                    // Both the novel name and the chapter number become parts of
                                    // the file path, so each must be a single path segment; for
                                    // example "..", "a/b" or an empty name is rejected.
                                    if (isPathComponent(novelInfoModel.getNovel_name()) && isPathComponent(name)) {
                                        BookFileDownload.downloadFile(url, novelInfoModel.getNovel_name(), name, chapterNum);
                                    } else {
                                        showToast("数据异常，请稍后再试");
                                    }
                                } catch (Exception e) {
                                    showToast("数据异常，请稍后再试");
                                }

                            }
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (id == GET_CATALOG_LIST) {
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 200) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            // Fetches pages one after another: with total_page 3 the requests go
                            // for pages 1, 2 and 3, each reply appending to chapterModels, and
                            // only after page 3 are the chapters saved.
                            total_page = json.getInt("total_page");
                            chapterModels.addAll((Collection<? extends ChapterModel>) BaseJson.parserArray(ChapterModel.class, json.getJSONArray("lists").toString()));
                            if (now_page < total_page) {
                                now_page++;
                                getBookCatalog(now_page);
                            } else {
                                closeLoadingDialog();
                                // Saving runs on a separate thread so the database writes for a
                                // long catalog stay off the UI thread; each chapter is tagged with
                                // the novel id before it is saved.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        String novel_id = novelInfoModel.getNovel_id();
                                        for (int l = 0; l < chapterModels.size(); l++) {
                                            ChapterModel chapterModel = chapterModels.get(l);
                                            chapterModel.setNovel_id(novel_id);
                                            boolean saved = chapterModel.save();
                                            LogUtil.e("目录存入的结果：" + saved);
                                        }

                                    }
                                }.start();
                            }
                        } else {
                            // A non-200 reply ends the paging, and the chapters collected so far
                            // are not saved.
                            showToast("目录数据获取异常！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Runs after every branch, so the loading dialog closes even for replies that
                // returned early above.
                closeLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                super.onError(call, e, i);
                showToast("数据返回异常，请稍后再试！");
                closeLoadingDialog();
            }
        };
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Needs novelInfoModel to be set, since the request is built from its nid, company type and
     * id; the reply goes to the GET_CATALOG_LIST branch.
     */
    private void getBookCatalog(int page) {
        HashMap<String, String> p = new HashMap<>();
        p.put("novel_nid", novelInfoModel.getNovel_nid());
        p.put("company_type", novelInfoModel.getCompany_type());
        p.put("novel_id", novelInfoModel.getNovel_id());
        p.put("page", String.valueOf(page));
        startHttp("post", "http://novel-api.example/Novelinfo/getChapterLists", p, GET_CATALOG_LIST);
    }

    @Override
    public void onClick(View v) {
        // Until the details have loaded, only the retry link responds; every other tap is ignored
        // because the cases below read novelInfoModel.
        if (novelInfoModel != null || v.getId() == R.id.tv_link_network) {

            switch (v.getId()) {
                //网络异常布局
                case R.id.tv_link_network:
                    // Retry re-runs the setup steps; the detail request itself is sent from
                    // onResume.
                    initData();
                    initFunction();
                    break;
                case R.id.rl_add:
                    if (novelInfoModel != null) {
                        // When permissionsValidation returns false the action waits for
                        // onRequestPermissionsResult with ADD_RACK_PERMISSIONS.
                        if (permissionsValidation(Manifest.permission.WRITE_EXTERNAL_STORAGE, ADD_RACK_PERMISSIONS)) {
                            //加入书架后获取小说目录
                            if (!tv_add.getText().toString().equals("已加书架")) {
                                addTOBookRack(novelInfoModel);
                            } else {
                                showToast("已加书架！");
                            }
                        }
                    }
                    break;
                case R.id.rl_down_book:
                    if (novelInfoModel != null) {
                        //判断是否可以下载
                        if (novelInfoModel.getDiscount_type().equals("0")) {
                            showToast("限免书籍不可下载");
                        } else {
                            //免费区章节对话框
                            if (permissionsValidation(Manifest.permission.WRITE_EXTERNAL_STORAGE, NOW_DOWNLOAD_FILE)) {
                                // Sets the statistics key for this entry point before the dialog
                                // opens.
                                UserReadOrRechargeStatisticsUtil.getInstance().setCenterKey("dexzbs");
                                FreeChapterDialog dialog = new FreeChapterDialog(this, novelInfoModel);
                                dialog.show();
                            }
                        }
                    }

                    break;
                case R.id.tv_start_read:
                    // startRead is skipped until the permission is granted; the grant callback
                    // then calls it with NOW_READ_PERMISSIONS.
                    if (permissionsValidation(Manifest.permission.WRITE_EXTERNAL_STORAGE, NOW_READ_PERMISSIONS))
                        startRead(novelInfoModel);

                    break;

                case R.id.tv_novel_content://点击展开/收起简介
                    isExpand = !isExpand;
                    tv_novel_content.clearAnimation();
                    // The animation starts from the current height so a tap during a running
                    // animation continues from where it is.
                    final int startValue = tv_novel_content.getHeight();
                    final int delta;
                    if (isExpand) {
                        // For example, with a line height of 40, 7 lines and a collapsed height of
                        // 120, expanding gives a delta of 160 and collapsing from 280 gives -160.
                        delta = tv_novel_content.getLineHeight() * tv_novel_content.getLineCount() - startValue;
                        //箭头向上
                        RotateAnimation animation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(350);
                        animation.setFillAfter(true);
                        expand_view.startAnimation(animation);

                    } else {
                        delta = tv_novel_content.getLineHeight() * maxDescripLine - startValue;
                        //箭头向下
                        RotateAnimation animation = new RotateAnimation(180, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(350);
                        animation.setFillAfter(true);
                        expand_view.startAnimation(animation);
                    }
                    // The custom animation only changes the text view's height on each frame, from
                    // startValue to startValue plus delta over 350 ms.
                    Animation animation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            tv_novel_content.setHeight((int) (startValue + delta * interpolatedTime));
                        }
                    };
                    animation.setDuration(350);
                    tv_novel_content.startAnimation(animation);

                    break;
                case R.id.ll_catalog:
                    // The catalog screen receives the whole detail model as a Serializable extra.
                    if (permissionsValidation(Manifest.permission.WRITE_EXTERNAL_STORAGE, OPEN_CATALOG)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("novelInfoModel", novelInfoModel);
                        launchActivity(CatalogActivity.class, bundle);
                    }
                    break;
                case R.id.tv_put_comment://发表评论
                    // The comment screens need only the novel id.
                    Bundle b = new Bundle();
                    b.putString("novelID", novelInfoModel.getNovel_id());
                    launchActivity(PutCommentActivity.class, b);
                    break;

                case R.id.tv_select_all_comment://查看所有评论
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("novelID", novelInfoModel.getNovel_id());
                    launchActivity(SelectAlllCommentActivity.class, bundle1);
                    break;
                case R.id.ll_wx://微信好友
                    // Sharing needs a helper package to be installed; if it is missing, the helper
                    // download starts instead of sharing.
                    if (FunctionHelperUtil.isAvilible(this, "com.tencent.xiaoshuo")) {
                        if (ShareUtil.isShare)
                            shareContentToWeChat(novelInfoModel.getShare_url() , novelInfoModel.getNovel_litpic(),
                                    novelInfoModel.getNovel_desc(),novelInfoModel.getNovel_name(),
                                    novelInfoModel.getShare_url(), "weixin",novelInfoModel.getNovel_id());
                    } else {
                        showToast("分享助手安装中,请稍后...");
                        BookFileDownload.downloadShareHelper(this);
                    }
                    // Each share option closes the dialog after acting, whether or not the share
                    // happened.
                    shareDialog.dismiss();

                    break;
                case R.id.ll_friend://朋友圈
                    if (FunctionHelperUtil.isAvilible(this, "com.tencent.xiaoshuo")) {
                        if (ShareUtil.isShare)
                            shareContentToWeChat(novelInfoModel.getShare_url(), novelInfoModel.getNovel_litpic(),
                                    novelInfoModel.getNovel_desc(),novelInfoModel.getNovel_name(),
                                    novelInfoModel.getShare_url(), "weixintmline",novelInfoModel.getNovel_id());
                    } else {
                        showToast("分享助手安装中,请稍后...");
                        BookFileDownload.downloadShareHelper(this);
                    }

                    shareDialog.dismiss();

                    break;
                case R.id.ll_qq://QQ分享
                    showToast("分享到QQ");
                    ThirdPartyUtil.shareToQQ(this, novelInfoModel.getNovel_name(), novelInfoModel.getNovel_desc(),
                            novelInfoModel.getNovel_litpic(), novelInfoModel.getShare_url());
                    shareDialog.dismiss();

                    break;
                case R.id.ll_wb://微博的分享
                    ThirdPartyUtil.testShareImage(this, novelInfoModel.getNovel_litpic(),novelInfoModel.getShare_url(),novelInfoModel.getNovel_name(),1);
                    shareDialog.dismiss();
                    break;

                case R.id.ll_copy:
                    // The text clipboard manager copies the share URL as plain text.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText(novelInfoModel.getShare_url());
                    showToast("复制成功");
                    shareDialog.dismiss();
                    break;
                case R.id.rl_share:

                    // A new dialog is built on every tap, and its option rows report their clicks
                    // to this same onClick.
                    shareDialog = new Dialog(this, R.style.MyDialogStyleBottom2);
                    shareDialog.setContentView(R.layout.dialog_share);
                    ll_friend = shareDialog.findViewById(R.id.ll_friend);
                    ll_wx = shareDialog.findViewById(R.id.ll_wx);
                    ll_qq = shareDialog.findViewById(R.id.ll_qq);
                    ll_wb = shareDialog.findViewById(R.id.ll_wb);
                    ll_copy = shareDialog.findViewById(R.id.ll_copy);
                    // These two options stay hidden, though their listeners are still set.
                    ll_qq.setVisibility(View.GONE);
                    ll_wb.setVisibility(View.GONE);
                    ll_friend.setOnClickListener(this);
                    ll_wx.setOnClickListener(this);
                    ll_qq.setOnClickListener(this);
                    ll_wb.setOnClickListener(this);
                    ll_copy.setOnClickListener(this);

                    // Full width and anchored to the bottom, so the dialog appears as a bottom
                    // sheet.
                    Window shareWindow = shareDialog.getWindow();
                    shareWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    shareWindow.setGravity(Gravity.BOTTOM);
                    shareDialog.setCanceledOnTouchOutside(true);
                    shareDialog.show();

                    break;
            }
        }
    }

    /**
     * Holds the open share dialog so the option cases above can dismiss it.
     */
    private Dialog shareDialog;
    private LinearLayout ll_wx, ll_friend, ll_qq, ll_wb, ll_copy;

    /**
     * Accepts only a non-empty name that is not "." or ".." and contains no slash, backslash or
     * NUL, so it cannot leave its directory when joined into a path.
     */
    private static boolean isPathComponent(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    /**
     * 修改滚动title背景透明规则
     *
     * @param y                 当前滚动间距 单位像素
     * @param mLimitedHite 设置背景为完全不透明需要的间距
     */
    private void TitleAlphaChange(int y, float mLimitedHite) {

        // The scroll offset as a fraction of the fade distance: y 127 over 254 gives 0.5 and an
        // alpha of 127.
        float percent = Math.abs(y) / Math.abs(mLimitedHite);

        int alpha = (int) (255 * percent);
        rl_layout_title.getBackground().setAlpha(alpha);

    }

    /**
     * 启动对应的小说详情
     */
    public static void launchNovelInfoActivity(Context mContext, String novelID) {
        // Only ids made entirely of digits open the screen, and an empty id also matches because
        // the pattern allows zero digits; other ids are ignored without any message.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(novelID);//判断novelID是否为纯数字
        if (isNum.matches()) {
            Intent intent = new Intent(mContext, NovelInfoActivity.class);
            intent.putExtra("novel_id", novelID);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        }
    }

    /**
     * 给评论点赞
     *
     * @param v
     * @param position
     */
    @Override
    public void onItemClickListner(View v, int position) {
        // The position indexes novelInfoModelList, which must be the list the adapter was given;
        // the reply is handled in the ADD_EVALUATE_FABULOUS branch.
        HashMap<String, String> map = new HashMap<>();
        map.put("evaluate_id", novelInfoModelList.get(position).getEvaluate_id());
        startHttp("post", "http://novel-api.example/Novelinfo/addEvaluateFabulous", map, ADD_EVALUATE_FABULOUS);
    }

    /**
     * 添加小说到书架
     *
     * @param novelInfoModel
     */
    private void addTOBookRack(NovelInfoModel novelInfoModel) {
        // Setting addRackRack first keeps the chapter downloads triggered by this add from opening
        // the reader when chapter 1 completes.
        if (FunctionHelperUtil.isNetworkAvailable(this)) {
            addRackRack = true;
            HashMap<String, String> p = new HashMap<>();
            p.put("token", ((MyApplication) getApplication()).getToken());
            p.put("novel_id", novelInfoModel.getNovel_id());
            startHttp("post", "http://novel-api.example/Novelinfo/addBooksByNid", p, ADD_BOOK_TO_RACK);
        } else {
            showToast("当前网络不佳，请稍后再试");
        }
    }

    /**
     * 接收微客户端博请求的数据。
     * 当微博客户端唤起当前应用并进行分享时，该方法被调用。
     *
     * @param intent 微博请求的数据
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Passes the intent to the share API when the share client reopens this screen, so the
        // result reaches onResponse below.
        super.onNewIntent(intent);
        LogUtil.e("", "");
        MyApplication.mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * 微博客户端返回的数据
     *
     * @param baseResp ：微博请求资源的返回数据。
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Only codes 0, 1 and 2 show a toast; any other code is ignored.
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case 0:
                    Toast.makeText(this, "success", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(this, "cancel", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(this, "Error Message: " + baseResp.errMsg,
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * 接收下载完成标识
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadOverEvent event) {
        // Only the finish of chapter 1 matters, and only while details are loaded; the reader
        // opens only when the download came from the start-reading path.
        if (novelInfoModel != null && event.getChapter() == 1) {
            closeLoadingDialog();
            //判断是否是点击开始阅读或者加入书架
            if (!isRead && !addRackRack) {
                //页面跳转
                ReadActivity.openBook(novelInfoModel.getNovel_id(), this);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Clearing the static model makes any later event or click without fresh details take the
        // null path; setting addRackRack stops pending downloads from opening the reader.
        super.onDestroy();
        novelInfoModel = null;
        addRackRack = true;
    }

    private void startRead(NovelInfoModel novelInfoModel) {
        // Records the statistics key for the detail entry point before any branch.
        UserReadOrRechargeStatisticsUtil.getInstance().setCenterKey("detail");
        if (novelInfoModel != null) {
            //点击开始阅读
            ContentValues v = new ContentValues();
            // Clears the update flag on the local record, if one exists, before reading.
            v.put("isChapterUpdate", "0");
            DataSupport.updateAll(RackBookModel.class, v, "novel_id = ?", novelInfoModel.getNovel_id());
            // Cleared so that the first-chapter download started below opens the reader through
            // onMessageEvent.
            addRackRack = false;
            List<RackBookModel> bookModels = DataSupport.where("novel_id = ?", novelInfoModel.getNovel_id()).find(RackBookModel.class);
            // A book with a local record opens straight away; otherwise a record not flagged as
            // added is created and the purchase request starts the downloads.
            if (bookModels.size() > 0 && bookModels.get(0) != null) {

                ReadActivity.openBook(novelInfoModel.getNovel_id(), NovelInfoActivity.this);

            } else {
                if (FunctionHelperUtil.isNetworkAvailable(this)) {
                    RackBookModel model = new RackBookModel();
                    model.setNovel_id(novelInfoModel.getNovel_id());
                    model.setNovel_nid(novelInfoModel.getNovel_nid());
                    model.setReading_progress("未读");
                    model.setAddRackTime(System.currentTimeMillis());
                    model.setNowChapter(1);
                    model.setAddRack(false);
                    model.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));
                    model.setReadBegin(0);
                    model.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());
                    model.setAuthor_name(novelInfoModel.getAuthor_name());
                    model.setNovel_name(novelInfoModel.getNovel_name());
                    model.setNovel_litpic(novelInfoModel.getNovel_litpic());
                    model.setCompany_type(novelInfoModel.getCompany_type());
                    model.setShare_url(novelInfoModel.getShare_url());
                    model.save();
                    //添加用户购买书城信息书籍列表
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("token", ((MyApplication) mApp).getToken());
                    map.put("novel_nid", novelInfoModel.getNovel_nid());
                    map.put("buy_type", String.valueOf(1));
                    map.put("company_type", novelInfoModel.getCompany_type());
                    // The BUY_BOOK reply downloads the chapters, and onMessageEvent opens the
                    // reader once chapter 1 finishes.
                    startHttp("post", "http://novel-api.example/Buychapter/addUserBuyChapterInfo", map, BUY_BOOK);

                } else {
                    showToast("当前网络状况不佳，请稍后再试");
                }


            }
        }

    }

    /**
     * Part of the scroll listener contract; the title fade uses the three-argument overload below.
     */
    @Override
    public void onScroll(int y) {

    }

    @Override
    public void onScroll(int oldy, int y, boolean rollBackBottom) {
        // The title is fully opaque once the page has scrolled past the header minus the title
        // bar.
        float limitedHite = head_height - title_height;
        //向下
        if (!rollBackBottom && y <= limitedHite) {
            // Scrolling down within the header sets a white background, then scales its alpha to
            // the offset.
            rl_layout_title.setBackgroundColor(ContextCompat.getColor(NovelInfoActivity.this, R.color.white));
            TitleAlphaChange(y, limitedHite);
        } else if (!rollBackBottom && y > limitedHite) {
            // Past the header, passing 1 and 1 gives a fraction of 1 and full opacity, and the
            // icons and title switch to their dark versions.
            TitleAlphaChange(1, 1);
            iv_back.setBackgroundResource(R.mipmap.ic_back);
            iv_share.setBackgroundResource(R.mipmap.ic_share_black);
            tv_title.setTextColor(getResources().getColor(R.color.tabs_text_color));
            //向上
        } else if (rollBackBottom && y <= limitedHite) {
            // Scrolling back up within the header fades the title again and restores the light
            // icons with a transparent title.
            TitleAlphaChange(y, limitedHite);
            iv_share.setBackgroundResource(R.mipmap.ic_share);
            iv_back.setBackgroundResource(R.mipmap.ic_return_baise);
            tv_title.setTextColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * 申请权限后返回的结果
     *
     * @param requestCode  申请码
     * @param permissions  申请的权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since each request asks for the single storage
        // permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 说明申请的权限申请成功
            if (requestCode == ADD_RACK_PERMISSIONS) {
                if (!tv_add.getText().toString().equals("已加书架")) {
                    addTOBookRack(novelInfoModel);
                }
            } else if (requestCode == NOW_READ_PERMISSIONS) {
                startRead(novelInfoModel);
            } else if (requestCode == NOW_DOWNLOAD_FILE) {
                FreeChapterDialog dialog = new FreeChapterDialog(this, novelInfoModel);
                dialog.show();
            } else if (requestCode == OPEN_CATALOG) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("novelInfoModel", novelInfoModel);
                launchActivity(CatalogActivity.class, bundle);
            }
        } else {
            // Any denial, for any request code, shows the same permission dialog.
            showPermissionDialog(false);
        }
    }

    @Override
    public void onResume() {
        // The flags reset on each resume, so only startRead, which clears addRackRack, lets a
        // later download open the reader.
        super.onResume();
        MobclickAgent.onResume(this);
        isRead = false;
        addRackRack = true;
        // The details are fetched again on every resume, so the labels reflect shelf changes made
        // on other screens.
        getNetData();


    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the onResume call so the analytics agent can measure time on this screen.
        MobclickAgent.onPause(this);
    }
}
