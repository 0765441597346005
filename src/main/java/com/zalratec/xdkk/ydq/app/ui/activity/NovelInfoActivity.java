/*
 * Shows one novel's detail page: the id and an optional recId arrive as intent extras, initData
 * fetches the novel from the server, and updateUI fills the cover, text, rating, comments and
 * similar-novel list from the reply. The parsed reply is kept in bookInfoBean, which is written on
 * the network thread and then read on the UI thread by updateUI and by every click handler, each
 * of which checks it for null first. The buttons add the book to the shelf, save a read record and
 * open the reader, open the catalog, comments and sharing, and run a purchase flow that requests
 * price info and then shows a whole-book or chapter dialog. isBuy mirrors the server's purchase
 * flag and is updated by the purchase callbacks, and isNotPause keeps price dialogs from being
 * shown while the page is paused. initView must run before setListener and initData, because both
 * use the views and adapters it creates.
 */
package com.zalratec.xdkk.ydq.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.activity.CatalogActivity;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.model.BaseHttpRequestModel;
import com.zalratec.xdkk.ydq.app.model.BookInfoBean;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.NovelPriceInfoModel;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookShelfBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.ReadRecordBean;
import com.zalratec.xdkk.ydq.app.ui.adapter.NovelInfoCommentAdapter;
import com.zalratec.xdkk.ydq.app.ui.adapter.SimilarAdapter;
import com.zalratec.xdkk.ydq.app.ui.base.BaseAutoActivity;
import com.zalratec.xdkk.ydq.app.ui.dialog.DownloadDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.DownloadNovelDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.ShareBookTagsDialog;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.NoDoubleClickListener;
import com.zalratec.xdkk.ydq.app.util.ReportLogUtil;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;
import com.zalratec.xdkk.ydq.app.util.ToastUtils;
import com.zalratec.xdkk.ydq.app.util.UserUtils;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BookUtil;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BuyChaptersCallBack;
import com.zalratec.xdkk.ydq.app.util.bookUtil.BuyNovelCallBack;
import com.zalratec.xdkk.ydq.app.view.BookRackScrollview;
import com.zalratec.xdkk.ydq.app.view.SimpleDividerDecoration;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

public class NovelInfoActivity extends BaseAutoActivity {


    private RelativeLayout rl_back, rl_expand, rl_allComment, rl_catalog, rl_layout_title;
    private TextView tv_novelName, tv_authorName, tv_numberWords, tv_labelName, tv_company_type, tv_novel_score, tv_description, tv_chapterTime,
            tv_chapterName, tv_commentNull, tv_add, tv_start_read, tv_title, tv_down_book, tv_discount_type;
    private ImageView iv_novelCover, iv_expand, iv_share, iv_share_big, iv_top_bg;
    private RatingBar rb_score;
    private LinearLayout ll_writeComment;
    private RecyclerView rv_comment, rv_similar;
    private BookInfoBean bookInfoBean;
    private SimilarAdapter similarAdapter;
    private NovelInfoCommentAdapter novelInfoCommentAdapter;
    private BookRackScrollview brs_scrollview;
    private String novel_id;
    float title_height;//标题栏的高度
    float head_height;//封面的高度
    private String recId;
    /**
     * Handed to NovelInfoCommentAdapter in initView. Only an HTTP success whose body carries
     * ret_code "200" gives a toast; network failures and other replies pass silently.
     */
    private okhttp3.Callback likeCallBack;
    private int isBuy = 0;//是否是购买
    private boolean isNotPause = true;//当前activity是否未暂停
    /** Read by the older batch-buy dialogs: true when the older reader shows them (never set here). */
    public static boolean isRead = false;
    /** Cleared by the older batch-buy dialogs before a purchase. */
    public static boolean addRackRack = false;
    @Override
    protected int getContentId() {
        return R.layout.activity_novel_info;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // OkHttp delivers this callback off the main thread, so the success toast is posted with
        // runOnUiThread rather than shown directly.
        likeCallBack = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read only on HTTP success. Any other status just closes the
                // response, so the connection is released without parsing.
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    BaseHttpRequestModel baseHttpRequestModel = GsonUtil.getInstance().gsonParse(response.body().string(), BaseHttpRequestModel.class);
                    if (baseHttpRequestModel != null &&
                            "200".equals(baseHttpRequestModel.getRet_code())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("点赞成功");
                            }
                        });
                    }
                } else {
                    response.close();
                }
            }
        };
        rl_layout_title = (RelativeLayout) findViewById(R.id.rl_layout_title);
        brs_scrollview = (BookRackScrollview) findViewById(R.id.brs_scrollview);
        // Both sizes are design pixels (88 for the title bar, 440 for the cover area) multiplied
        // by AutoUtils' per-pixel height factor, so they follow the screen; with a factor of 1.5
        // they become 132 and 660.
        title_height = AutoUtils.getPercentHeight1px() * 88f;
        head_height = AutoUtils.getPercentHeight1px() * 440f;
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("书籍详情");
        iv_novelCover = (ImageView) findViewById(R.id.iv_novelCover);
        tv_novelName = (TextView) findViewById(R.id.tv_novelName);
        tv_discount_type = (TextView) findViewById(R.id.tv_discount_type);
        tv_authorName = (TextView) findViewById(R.id.tv_authorName);
        tv_numberWords = (TextView) findViewById(R.id.tv_numberWords);
        tv_labelName = (TextView) findViewById(R.id.tv_labelName);
        tv_company_type = (TextView) findViewById(R.id.tv_company_type);
        rb_score = (RatingBar) findViewById(R.id.rb_score);
        tv_novel_score = (TextView) findViewById(R.id.tv_novel_score);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_chapterTime = (TextView) findViewById(R.id.tv_chapterTime);
        tv_chapterName = (TextView) findViewById(R.id.tv_chapterName);
        rl_expand = (RelativeLayout) findViewById(R.id.rl_expand);
        iv_expand = (ImageView) findViewById(R.id.iv_expand);
        tv_commentNull = (TextView) findViewById(R.id.tv_commentNull);
        rl_allComment = (RelativeLayout) findViewById(R.id.rl_allComment);
        ll_writeComment = (LinearLayout) findViewById(R.id.ll_writeComment);
        rl_catalog = (RelativeLayout) findViewById(R.id.rl_catalog);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_start_read = (TextView) findViewById(R.id.tv_start_read);
        tv_down_book = (TextView) findViewById(R.id.tv_down_book);
        iv_share_big = (ImageView) findViewById(R.id.iv_share_big);
        iv_top_bg = (ImageView) findViewById(R.id.iv_top_bg);
        rv_comment = (RecyclerView) findViewById(R.id.rv_comment);
        rv_similar = (RecyclerView) findViewById(R.id.rv_similar);
        similarAdapter = new SimilarAdapter(this);
        novelInfoCommentAdapter = new NovelInfoCommentAdapter(this, likeCallBack);
        // Only vertical scrolling is switched off. The list is horizontal and
        // canScrollHorizontally is not overridden, so the similar-novel row still swipes sideways
        // while vertical drags go to the outer scroll view.
        LinearLayoutManager similarLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {//禁止RecyclerView滚动
                return false;
            }
        };
        similarLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_similar.setLayoutManager(similarLayoutManager);
        rv_similar.setAdapter(similarAdapter);

        // Comments are listed vertically with a divider between items, and nested scrolling is
        // disabled below so the whole list scrolls with the page instead of inside itself.
        LinearLayoutManager commentLayoutManager = new LinearLayoutManager(this);
        commentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_comment.setLayoutManager(commentLayoutManager);
        rv_comment.addItemDecoration(new SimpleDividerDecoration(this));
        rv_comment.setAdapter(novelInfoCommentAdapter);
        rv_comment.setNestedScrollingEnabled(false);//解决RecyclerView与scrollview冲突问题

        initNetworkNullView();
    }

    /**
     * Starts the page only when novelID is made entirely of digits. The pattern uses "*", so ""
     * also matches and starts the page with an empty id, while "12a" is silently ignored and
     * nothing opens. recID is passed as given; initData turns a missing value into "".
     */
    public static void launchNovelInfoActivity(Context mContext,String novelID,String recID) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(novelID);
        if(isNum.matches()) {
            Intent intent = new Intent(mContext, NovelInfoActivity.class);
            intent.putExtra("novel_id", novelID);
            intent.putExtra("recId", recID);
            Log.e("info", "launchNovelInfoActivity: ==================recID=" + recID);
            mContext.startActivity(intent);
        }
    }

    /**
     * par 2："" 空recId
     */
    public static void launchNovelInfoActivity(Context mContext,String novelID) {
        // Same digit check as the three-argument form, but recId is always stored as "". That
        // value later makes the read button use the reader entry point without a recId.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(novelID);
        if(isNum.matches()) {
            Intent intent = new Intent(mContext, NovelInfoActivity.class);
            intent.putExtra("novel_id", novelID);
            intent.putExtra("recId", "");
            mContext.startActivity(intent);
            Log.e("info", "launchNovelInfoActivity: =======没有拿到recId");
        }
    }

    /**
     * Runs on the UI thread only after a reply with ret_code "200". It reads
     * getData().getNovel_info() without null checks, so it relies on the reply carrying novel
     * info. Every call overwrites isBuy with the server's flag, which the buy button and the
     * purchase callbacks then compare against 1.
     */
    private void updateUI() {
        isBuy = bookInfoBean.getData().getNovel_info().getIs_buy();
        Glide.with(this)
                .load(bookInfoBean.getData().getNovel_info().getNovel_img())
                .into(iv_novelCover);
        tv_novelName.setText(bookInfoBean.getData().getNovel_info().getNovel_name());
        // The discount label is shown only for non-null, non-empty free text; otherwise it is
        // removed from the layout with GONE rather than left as blank space.
        if (bookInfoBean.getData().getNovel_info().getFree_text() != null &&
                !"".equals(bookInfoBean.getData().getNovel_info().getFree_text())) {
            tv_discount_type.setVisibility(View.VISIBLE);
            tv_discount_type.setText(bookInfoBean.getData().getNovel_info().getFree_text());
        }else{
            tv_discount_type.setVisibility(View.GONE);
        }
        if(1==isBuy){//已购买
            tv_down_book.setText(getResources().getString(R.string.buy_already));
            tv_down_book.setTextColor(Color.GRAY);
        }else{
            tv_down_book.setText(getResources().getString(R.string.buy_this_novel));
            tv_down_book.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        tv_title.setText(bookInfoBean.getData().getNovel_info().getNovel_name());
        tv_authorName.setText(bookInfoBean.getData().getNovel_info().getAuthor_name());
        // The word count is divided by 10000 and printed with two decimals, so 1234567 words reads
        // "123.46万字".
        tv_numberWords.setText(String.format("%.2f万字",bookInfoBean.getData().getNovel_info().getNovel_words()/10000.0));
        // Labels are joined with "、" and no separator after the last one, so ["a","b","c"] becomes
        // "a、b、c". A null or empty list leaves the label text as it was.
        if (bookInfoBean.getData().getNovel_info().getNovel_label() != null && bookInfoBean.getData().getNovel_info().getNovel_label().size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < bookInfoBean.getData().getNovel_info().getNovel_label().size(); i++) {
                stringBuffer.append((String) bookInfoBean.getData().getNovel_info().getNovel_label().get(i));
                if (i != bookInfoBean.getData().getNovel_info().getNovel_label().size() - 1) {
                    stringBuffer.append("、");
                }
            }
            tv_labelName.setText(stringBuffer.toString());
        }
        tv_company_type.setText(bookInfoBean.getData().getNovel_info().getRead_num()
                + "");
        // The rating bar gets half the score, so a score of 8 shows 4 stars. The text beside it
        // casts to int, which drops any fraction, and shows "8分".
        rb_score.setRating(bookInfoBean.getData().getNovel_info().getNovel_score() / 2);
        tv_novel_score.setText(((int) bookInfoBean.getData().getNovel_info().getNovel_score()) + "分");
        tv_description.setText(bookInfoBean.getData().getNovel_info().getNovel_desc());
        // Only a novel_progress of 0 shows the last chapter update time; any other value shows the
        // finished label instead.
        if (bookInfoBean.getData().getNovel_info().getNovel_progress() == 0) {
            tv_chapterTime.setText(TimeUtils.getDataFromLong(bookInfoBean.getData().getNovel_info().getChapter_update_time()) + "更新");
        } else {
            tv_chapterTime.setText("已完结");
        }
        tv_chapterName.setText(bookInfoBean.getData().getNovel_info().getLast_chapter_name());
        // Either the "all comments" entry or the empty-comments text is visible, never both. The
        // adapter below receives the same list even when it is null or empty.
        if (bookInfoBean.getData().getNovel_comments() != null && bookInfoBean.getData().getNovel_comments().size() > 0) {
            rl_allComment.setVisibility(View.VISIBLE);
            tv_commentNull.setVisibility(View.GONE);
        } else {
            rl_allComment.setVisibility(View.GONE);
            tv_commentNull.setVisibility(View.VISIBLE);
        }
        similarAdapter.updateData(bookInfoBean.getData().getSimilar_novels());
        novelInfoCommentAdapter.updateData(bookInfoBean.getData().getNovel_comments());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used when the write-comment page is opened. Only a RESULT_OK
        // result that reports isCommentSuccess reloads the page through initData, which shows the
        // loading dialog and fetches everything again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    boolean isCommentSuccess = data.getBooleanExtra("isCommentSuccess", false);
                    if (isCommentSuccess) {
                        //刷新页面
                        initData();
                    }
                    break;
            }
        }
    }

    @Override
    protected void setListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both share icons behave the same way. The share URL is passed as both the web URL and
        // the last URL argument, the title is the user's name plus an invite phrase, and a share
        // report with recId is sent right after the dialog opens.
        iv_share.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (bookInfoBean != null &&
                        bookInfoBean.getData() != null) {
                    showShareDialogNew(
                            NovelInfoActivity.this,
                            bookInfoBean.getData().getNovel_info().getNovel_share_url(),
                            bookInfoBean.getData().getNovel_info().getNovel_img(),
                            bookInfoBean.getData().getNovel_info().getNovel_desc(),
                            UserUtils.getUserName() + "邀你一起免费看书",
                            bookInfoBean.getData().getNovel_info().getNovel_share_url()
                    );
                    //分享次数上报
                    ReportLogUtil.getInstance().addShareReportLog(novel_id, "",recId);
                }
            }
        });


        // Same action as the small share icon, so either control opens the same dialog and sends
        // the same report.
        iv_share_big.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (bookInfoBean != null &&
                        bookInfoBean.getData() != null) {
                    showShareDialogNew(
                            NovelInfoActivity.this,
                            bookInfoBean.getData().getNovel_info().getNovel_share_url(),
                            bookInfoBean.getData().getNovel_info().getNovel_img(),
                            bookInfoBean.getData().getNovel_info().getNovel_desc(),
                            UserUtils.getUserName() + "邀你一起免费看书",
                            bookInfoBean.getData().getNovel_info().getNovel_share_url()
                    );
                    //分享次数上报
                    ReportLogUtil.getInstance().addShareReportLog(novel_id, "",recId);
                }
            }
        });

        brs_scrollview.setOnScrollListener(new BookRackScrollview.ScrollViewListener() {

            @Override
            public void onScroll(int scrollY) {

            }

            @Override
            public void onScroll(int oldy, int dy, boolean isUp) {
                float y = head_height - title_height;
            }

        });

        // The selected state of the arrow records whether the description is expanded. Tapping an
        // unselected arrow removes the line limit, and the next tap restores it to 3 lines.
        rl_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_expand.isSelected()) {
                    iv_expand.setSelected(false);
                    tv_description.setMaxLines(3);
                } else {
                    iv_expand.setSelected(true);
                    tv_description.setMaxLines(Integer.MAX_VALUE);
                }
            }
        });

        // Opened with request code 0, so onActivityResult can reload the page after a successful
        // comment.
        ll_writeComment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(NovelInfoActivity.this, CommentNovelActivity.class);
                intent.putExtra("novel_id", novel_id);
                startActivityForResult(intent, 0);
            }
        });

        // The catalog opens only when novel info is present; otherwise the "no book info" toast is
        // shown.
        rl_catalog.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if( bookInfoBean != null
                        && bookInfoBean.getData() != null
                        && bookInfoBean.getData().getNovel_info() != null){
                    Intent intent = new Intent(NovelInfoActivity.this, CatalogActivity.class);
                    Bundle bundle = new Bundle();
                    // CatalogActivity reads a NovelInfoModel under "novelInfoModel".
                    BookInfoBean.DataBean.NovelInfoBean novel_info = bookInfoBean.getData().getNovel_info();
                    NovelInfoModel novelInfoModel = new NovelInfoModel();
                    // Both id fields of the model get the same novel id.
                    novelInfoModel.setNovel_id(novel_info.getNovel_id());
                    novelInfoModel.setNovel_nid(novel_info.getNovel_id());
                    // The main API gives no latest chapter number; CatalogActivity parses this.
                    novelInfoModel.setChapter_rid("0");
                    novelInfoModel.setNovel_name(novel_info.getNovel_name());
                    novelInfoModel.setAuthor_name(novel_info.getAuthor_name());
                    novelInfoModel.setNovel_litpic(novel_info.getNovel_img());
                    novelInfoModel.setShare_url(novel_info.getNovel_share_url());
                    bundle.putSerializable("novelInfoModel", novelInfoModel);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    ToastUtils.show("无书籍信息");
                }
            }
        });

        rl_allComment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(NovelInfoActivity.this, CommentListActivity.class);
                intent.putExtra("novel_id", novel_id);
                startActivity(intent);
            }
        });

        // An empty or missing id does nothing. A book already on the shelf only gets a toast.
        // Otherwise, when novel info is loaded, addBookRack saves the entry and switches this
        // button's label.
        tv_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if(novel_id == null || "".equals(novel_id)){
                    return;
                }
                if(BookUtil.getInstance().isBookInRack(novel_id)){
                    ToastUtils.show("该书籍已在书架中");
                }else{
                    if(bookInfoBean != null
                            && bookInfoBean.getData() != null
                            && bookInfoBean.getData().getNovel_info() != null){
                        addBookRack();
                        ToastUtils.show("添加书架成功");
                    }else{
                        ToastUtils.show("无书籍信息");
                    }
                }
            }
        });

        // The read record is written or refreshed before the reader starts. A non-empty recId
        // picks the reader entry point that carries it; "" or null uses the one without it.
        tv_start_read.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if(bookInfoBean != null
                        && bookInfoBean.getData() != null
                        && bookInfoBean.getData().getNovel_info() != null){
                    saveReadRecord(bookInfoBean.getData().getNovel_info());
                    if(recId != null && !"".equals(recId)){
                        ReadNewActivity.startActivity(novel_id,NovelInfoActivity.this,recId);
                    }else{
                        ReadNewActivity.startActivity(NovelInfoActivity.this,novel_id);
                    }
                }else{
                    ToastUtils.show("无书籍信息");
                }
            }
        });

        // Purchase is offered only when current_free is 0; any other value means today's free
        // period and only shows a toast. A book already bought (isBuy 1) gets the "already bought"
        // notice instead of another price request.
        tv_down_book.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if(bookInfoBean != null
                        && bookInfoBean.getData() != null
                        && bookInfoBean.getData().getNovel_info() != null) {
                    if(bookInfoBean.getData().getNovel_info().getCurrent_free() == 0){
                        if(1==isBuy){
                            ToastUtils.show(getResources().getString(R.string.buy_already_notice));
                        }else {
                            initPriceInfoAndShowDownloadDialog(NovelInfoActivity.this,
                                    bookInfoBean.getData().getNovel_info().getNovel_id(), new BuyChaptersCallBack() {
                                        @Override
                                        public void buyResultCallBack(boolean isSuccess,boolean isBuyNovel,
                                                                      int current_chapter, int reality_chapter) {
                                            if (isSuccess) {
                                                ToastUtils.show(getResources().getString(R.string.prompt_buy_success));
                                                if (isBuyNovel) {//整本购买
                                                    isBuy = 1;
                                                    tv_down_book.setText(getResources().getString(R.string.buy_already));
                                                    tv_down_book.setTextColor(Color.GRAY);
                                                }
                                            } else {
                                                ToastUtils.show(getResources().getString(R.string.prompt_buy_fail));
                                            }
                                        }
                                    });
                        }
                    }else{
                        ToastUtils.show("本书今日限免，无需购买即可阅读");
                    }
                }else{
                    ToastUtils.show("无书籍信息");
                }
            }
        });
        // A tap opens another detail page for the similar novel through the two-argument launcher,
        // so that page has an empty recId. The new page stacks on top of this one.
        similarAdapter.setOnItemClickListener(new SimilarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (bookInfoBean == null || bookInfoBean.getData() == null
                        || bookInfoBean.getData().getSimilar_novels() == null) {
                    return;
                }
                NovelInfoActivity.launchNovelInfoActivity(
                        NovelInfoActivity.this,
                        ((BookInfoBean.DataBean.SimilarNovelsBean) bookInfoBean.getData().getSimilar_novels().get(position)).getNovel_id()
                );
            }
        });
    }




    /**
     * 获取书籍的价格信息
     *
     * @param context
     * @param novel_id
     */
    private void initPriceInfoAndShowDownloadDialog(final Context context, final String novel_id,
                                                    final BuyChaptersCallBack buyChaptersCallBack) {
        // The price request carries only novel_id. Its callback runs off the main thread, so every
        // toast and dialog below is posted to the main looper through a Handler.
        HashMap<String, Object> postJson = new HashMap<>();
        postJson.put("novel_id", novel_id);
        HttpRepository.getInstance().loadNovelPriceInfo(postJson).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show("计费信息获取失败，请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    final NovelPriceInfoModel novelPriceInfoModel = (NovelPriceInfoModel) GsonUtil.getInstance()
                            .gsonParse(response.body().string(), NovelPriceInfoModel.class);
                    if (novelPriceInfoModel != null &&
                            "200".equals(novelPriceInfoModel.getRet_code())) {
                        final NovelPriceInfoModel.DataBean novelPriceInfoModelData = novelPriceInfoModel.getData();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // An is_long value of 2 gets the whole-book purchase dialog. Any
                                // other value gets the chapter dialog, which starts from the
                                // chapter being read (the record's position, 1-based).
                                if (bookInfoBean.getData().getNovel_info().getIs_long() == 2) {
                                    // On a successful whole-book purchase, isBuy becomes 1, the
                                    // buy button turns grey with the "already bought" text, and
                                    // the book is added to the shelf silently if it is not there
                                    // yet.
                                    DownloadNovelDialog downloadNovelDialog = new DownloadNovelDialog(NovelInfoActivity.this,
                                            novelPriceInfoModelData,
                                            bookInfoBean.getData().getNovel_info().getNovel_id(),
                                            new BuyNovelCallBack() {
                                                @Override
                                                public void callBack(boolean isSuccess) {
                                                    if (isSuccess) {
                                                        ToastUtils.show(getResources().getString(R.string.prompt_buy_success));
                                                        isBuy = 1;
                                                        tv_down_book.setText(getResources().getString(R.string.buy_already));
                                                        tv_down_book.setTextColor(Color.GRAY);
                                                        autoAddNovelToBookRack();//自动添加到书架
                                                    } else {
                                                        ToastUtils.show(getResources().getString(R.string.prompt_buy_fail));
                                                    }
                                                }
                                            });
                                    // While the activity is paused the dialog is built but never
                                    // shown, so a price reply that arrives after onPause is
                                    // dropped and the user has to tap again.
                                    if(isNotPause){
                                        downloadNovelDialog.show();
                                    }

                                } else {
                                    DownloadDialog downloadDialog = new DownloadDialog(NovelInfoActivity.this, novelPriceInfoModelData,
                                            bookInfoBean.getData().getNovel_info().getNovel_id(),
                                            BookUtil.getInstance().getRecordChapterNum(novel_id) + 1,new BuyChaptersCallBack() {
                                        @Override
                                        public void buyResultCallBack(boolean isSuccess, boolean isBuyNovel, int current_chapter, int reality_chapter) {
                                            // In the chapter dialog, any successful purchase adds
                                            // the book to the shelf, but the buy button changes
                                            // only when isBuyNovel reports that the whole novel
                                            // was bought.
                                            if (isSuccess) {
                                                ToastUtils.show(getResources().getString(R.string.prompt_buy_success));
                                                if (isBuyNovel) {//整本购买
                                                    isBuy = 1;
                                                    tv_down_book.setText(getResources().getString(R.string.buy_already));
                                                    tv_down_book.setTextColor(Color.GRAY);
                                                }
                                                autoAddNovelToBookRack();//自动添加到书架
                                            } else {
                                                ToastUtils.show(getResources().getString(R.string.prompt_buy_fail));
                                            }
                                        }
                                    });
                                    if(isNotPause){
                                        downloadDialog.show();
                                    }
                                }
                            }
                        });

                    } else {
                        // A reply that parsed but whose ret_code is not "200" shows the server's
                        // ret_msg; a body that could not be parsed shows a fixed server-error
                        // message.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(novelPriceInfoModel != null
                                        ? novelPriceInfoModel.getRet_msg() + ""
                                        : "计费信息获取失败，服务器异常");
                            }
                        });
                    }
                } else {
                    response.close();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("计费信息获取失败，服务器异常");
                        }
                    });
                }
            }
        });
    }

    /**
     * Same guards as the add-to-shelf button, but silent: nothing happens for an empty id, a book
     * already on the shelf, or missing novel info, and no toast is shown on success.
     */
    private void autoAddNovelToBookRack() {
        if(novel_id == null || "".equals(novel_id)){
            return;
        }
        if(BookUtil.getInstance().isBookInRack(novel_id)){
            return;
        }else{
            if(bookInfoBean != null
                    && bookInfoBean.getData() != null
                    && bookInfoBean.getData().getNovel_info() != null){
                addBookRack();
            }else{
                return;
            }
        }
    }

    private void showShareDialog(Context context, final String web_url, final String image_url, final String content, final String title, final String wxUrl) {
        final Dialog shareDialog = new Dialog(this, R.style.MyDialog);
        shareDialog.setContentView(R.layout.dialog_share_invite);
        LinearLayout ll_shareWeFriends = (LinearLayout) shareDialog.findViewById(R.id.ll_shareWeFriends);
        LinearLayout ll_shareWeCircle = (LinearLayout) shareDialog.findViewById(R.id.ll_shareWeCircle);
        LinearLayout ll_shareInvitation = (LinearLayout) shareDialog.findViewById(R.id.ll_shareInvitation);
        TextView tv_cancel = (TextView) shareDialog.findViewById(R.id.tv_cancel);
        ll_shareWeFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FunctionHelperUtil.isAvilible(NovelInfoActivity.this, "com.xiaodou.yqd.share")) {
                    shareContentToWeChat(web_url, image_url, content, title, wxUrl, "weixin");
                } else {
                    ToastUtils.show("分享助手安装中,请稍后...");
                    BookFileDownload.downloadShareHelper(NovelInfoActivity.this);
                }
                shareDialog.dismiss();
            }
        });
        ll_shareWeCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FunctionHelperUtil.isAvilible(NovelInfoActivity.this, "com.xiaodou.yqd.share")) {
                    shareContentToWeChat(web_url, image_url, content, title, wxUrl, "weixintmline");
                } else {
                    ToastUtils.show("分享助手安装中,请稍后...");
                    BookFileDownload.downloadShareHelper(NovelInfoActivity.this);
                }
                shareDialog.dismiss();
            }
        });
        ll_shareInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                ShareBookTagsDialog shareBookTagsDialog = new ShareBookTagsDialog(NovelInfoActivity.this, 1, title, image_url, "2", novel_id);
                shareBookTagsDialog.show();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        Window shareWindow = shareDialog.getWindow();
        shareWindow.setLayout(-1, -2);
        shareWindow.setGravity(Gravity.BOTTOM);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }



    /**
     * A full-screen (MATCH_PARENT by MATCH_PARENT), centred dialog. Tapping the background layout
     * or outside the dialog closes it. The two share rows differ only in the channel string passed
     * to shareContentToWeChat.
     */
    private void showShareDialogNew(Context context, final String web_url, final String image_url, final String content, final String title, final String wxUrl) {
        final Dialog shareDialog = new Dialog(this, R.style.MyDialog);
        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(R.layout.dialog_share_invite_new);
        LinearLayout ll_shareWeFriends = (LinearLayout) shareDialog.findViewById(R.id.ll_shareWeFriends);
        LinearLayout ll_shareWeCircle = (LinearLayout) shareDialog.findViewById(R.id.ll_shareWeCircle);
        LinearLayout ll_bg = (LinearLayout) shareDialog.findViewById(R.id.ll_bg);//背景
        ll_shareWeFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing runs only when the helper package is installed. Otherwise a download of
                // it starts and a toast asks the user to wait. The dialog closes in both cases.
                if (FunctionHelperUtil.isAvilible(NovelInfoActivity.this, "com.xiaodou.yqd.share")) {
                    shareContentToWeChat(web_url, image_url, content, title, wxUrl, "weixin");
                } else {
                    ToastUtils.show("分享助手安装中,请稍后...");
                    BookFileDownload.downloadShareHelper(NovelInfoActivity.this);
                }
                shareDialog.dismiss();
            }
        });
        ll_shareWeCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FunctionHelperUtil.isAvilible(NovelInfoActivity.this, "com.xiaodou.yqd.share")) {
                    shareContentToWeChat(web_url, image_url, content, title, wxUrl, "weixintmline");
                } else {
                    ToastUtils.show("分享助手安装中,请稍后...");
                    BookFileDownload.downloadShareHelper(NovelInfoActivity.this);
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
        Window shareWindow = shareDialog.getWindow();
        shareWindow.setLayout(-1, -1);
        shareWindow.setGravity(Gravity.CENTER);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }


    /**
     * An existing record is reused, so the stored chapter and progress survive and only the read
     * time is refreshed. A first read creates a record keyed by the novel id, starting at chapter
     * 0 with progress "0" for the current user.
     */
    private void saveReadRecord(BookInfoBean.DataBean.NovelInfoBean novel_info) {
        //初始化数据
        ReadRecordBean readRecordBean = DBRepository
                .getInstance()
                .queryReadRecord(novel_info.getNovel_id());

        if (readRecordBean == null) {
            readRecordBean = new ReadRecordBean();
            readRecordBean.setId(novel_info.getNovel_id());
            readRecordBean.setNovel_id(novel_info.getNovel_id());
            readRecordBean.setAuthor_name(novel_info.getAuthor_name());
            readRecordBean.setUser_id(UserUtils.getUserId());
            readRecordBean.setNovel_name(novel_info.getNovel_name());
            readRecordBean.setNovel_img(novel_info.getNovel_img());
            readRecordBean.setAuthor_name(novel_info.getAuthor_name());
            readRecordBean.setRead_progress("0");
            readRecordBean.setChapter_num(0);
            readRecordBean.setChapter_words(0);
        }

        readRecordBean.setRead_time(TimeUtils.getNowMills());

        //保存这本书
        BookUtil.getInstance().saveReadRecord(readRecordBean);
    }

    /**
     * Shelf entries also use the novel id as id and start at chapter 0 (the first, as in a new
     * read record) with progress "0". The button switches to "已在书架" right after saving.
     */
    private void addBookRack() {
        // Only bookInfoBean is checked here; getData() and getNovel_info() are dereferenced
        // directly, so both callers check them before calling.
        if(bookInfoBean != null){
            BookShelfBean bean = new BookShelfBean();
            bean.setId(bookInfoBean.getData().getNovel_info().getNovel_id());
            bean.setNovel_id(bookInfoBean.getData().getNovel_info().getNovel_id());
            bean.setUser_id(UserUtils.getUserId());
            bean.setNovel_name(bookInfoBean.getData().getNovel_info().getNovel_name());
            bean.setNovel_img(bookInfoBean.getData().getNovel_info().getNovel_img());
            bean.setReading_progress("0");
            bean.setRead_time(TimeUtils.getNowMills());
            bean.setChapter_num(0);
            bean.setChapter_words(0);
            bean.setAction_type("A");
            bean.setReport_flag(0);
            //保存到书架
            BookUtil.getInstance().addBookToBookRack(bean);
            tv_add.setText("已在书架");
            tv_add.setTextColor(Color.GRAY);
        }
    }

    private void TitleAlphaChange(int dy, float mHeaderHeight_px) {
        float percent = (float) Math.abs(dy) / Math.abs(mHeaderHeight_px);
        int alpha = (int) (percent * 255);
        rl_layout_title.getBackground().setAlpha(alpha);
    }

    @Override
    protected void initData() {
        // The loading dialog is closed on every path: onFailure closes it, and onResponse posts a
        // close after whichever branch it takes.
        showLoadingDialog();
        novel_id = getIntent().getStringExtra("novel_id");
        recId = getIntent().getStringExtra("recId");//无参数传""
        // A missing extra becomes "", so the request map and the read button's recId check always
        // see a non-null string.
        if(recId == null){
            recId = "";
        }
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("novel_id", novel_id);
        dataMap.put("recId",recId);
        // recId goes both into the request body and as a separate argument to loadNovelInfo.
        HttpRepository.getInstance().loadNovelInfo(dataMap,recId).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingDialog();
                        ToastUtils.show("网络异常请检查网络后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    // The field is overwritten even when ret_code is not "200", so click handlers
                    // can meet a bean without data; their getData() checks cover that case.
                    bookInfoBean = GsonUtil.getInstance().gsonParse(response.body().string(), BookInfoBean.class);
                    if (bookInfoBean != null &&
                            "200".equals(bookInfoBean.getRet_code())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // isDestroyed exists only from API 17, so older devices skip this
                                // check and always update. On newer ones a reply that arrives
                                // after the page is destroyed does not touch the views.
                                if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1&&isDestroyed()){
                                    return;
                                }
                                updateUI();
                            }
                        });
                    }
                } else {
                    response.close();
                }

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
     * The shelf state is checked again on every resume, so a book added elsewhere, for example by
     * a purchase, shows "已在书架" on return. This check only switches the button to the in-shelf
     * state and never back. Setting isNotPause lets later price replies show their dialogs, and
     * the analytics call is paired with the one in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        isNotPause = true;
        if(BookUtil.getInstance().isBookInRack(novel_id)){
            tv_add.setText("已在书架");
            tv_add.setTextColor(Color.GRAY);
        }

        MobclickAgent.onResume(this);
    }

    /**
     * Clearing the flag here stops price dialogs whose replies arrive while the page is in the
     * background from being shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        isNotPause = false;
        MobclickAgent.onPause(this);
    }
}
