/*
 * Shows a novel's chapter list page by page and opens a chosen chapter in the reader, downloading
 * it first when needed. The book comes from the intent, and each page of chapters is requested
 * with the current sort order and appended to the shared list. Tapping a chapter looks up or
 * creates the book's shelf row, then uses the local chapter file if it exists. Otherwise it
 * requests a download, either directly for free or auto-bought chapters, or after the purchase
 * dialog is confirmed. A DownloadOverEvent whose chapter number matches downNum closes the loading
 * dialog and opens the reader.
 */
package com.zalratec.xdkk.ydq.app.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.activity.ReadNewActivity;
import com.zalratec.xdkk.ydq.app.ui.adapter.BaseRecyclerViewAdapter;
import com.zalratec.xdkk.ydq.app.adapter.CatalogAdapter;
import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.event.DownloadOverEvent;
import com.zalratec.xdkk.ydq.app.model.CatalogModel;
import com.zalratec.xdkk.ydq.app.model.NovelInfoModel;
import com.zalratec.xdkk.ydq.app.model.UserInfoModel;
import com.zalratec.xdkk.ydq.app.model.litepal.ChapterModel;
import com.zalratec.xdkk.ydq.app.model.litepal.RackBookModel;
import com.zalratec.xdkk.ydq.app.netcallback.DefaultHttpCallBack;
import com.zalratec.xdkk.ydq.app.parser.CatalogDefaultListInfoResponse;
import com.zalratec.xdkk.ydq.app.util.BookFileDownload;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.UserReadOrRechargeStatisticsUtil;
import com.zalratec.xdkk.ydq.app.view.readpage.BuySingelChapterDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 目录界面
 */
public class CatalogActivity extends BaseActivity {

    private ImageView iv_catalog_image;
    private LinearLayout ll_title;
    private RecyclerView rv_catalog;
    String novel_nid;
    String company_type;
    String novel_id;
    private CatalogAdapter catalogAdapter;
    /**
     * Holds every loaded page in request order. The adapter gets this same list, and clicks index
     * into it by position. It is cleared only when the sort order is toggled.
     */
    private List<CatalogModel> list = new ArrayList<>();
    private boolean sort = true;//true为升序，false为降序
    public int allPageNum;
    /**
     * Set before a next-page request and reset on its response or error, so repeated idle scroll
     * events at the bottom can't fire duplicate requests for the same page.
     */
    private boolean isLoadingMore;//是否正在加载下一页
    /**
     * Request ids passed to startHttp and echoed back to the callback, which uses them to tell a
     * chapter-list response from a download-link response.
     */
    private final int CHAPTER_URL = 101;
    private final int DOWNLOAD_FREE_BOOK = 103;
    //小说信息
    private NovelInfoModel novelInfoModel;
    /**
     * Written just before each download request. onMessageEvent ignores any finished download
     * whose chapter differs, so only the latest requested chapter opens the reader.
     */
    private int downNum; //下载中特定章节的章节号
    private BuySingelChapterDialog buySingelChapterDialog;
    /**
     * Static, so it is shared by every instance and overwritten by each chapter-list response. It
     * is then read when deciding whether a chapter can be downloaded without payment.
     */
    public static int free_type;//免费类型，为1时所有章节免费


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_catalog);
        // Registration lets onMessageEvent receive download-finished events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {

        // If the extra is absent, getSerializableExtra returns null and the next line throws a
        // NullPointerException.
        novelInfoModel = (NovelInfoModel) getIntent().getSerializableExtra("novelInfoModel");
        novel_nid = novelInfoModel.getNovel_nid();
        company_type = novelInfoModel.getCompany_type();
        novel_id = novelInfoModel.getNovel_id();

        HashMap<String, String> map = new HashMap<>();
        // rank_type "1" asks for ascending order and "2" for descending, matching the meaning of
        // sort.
        if (sort) {
            map.put("rank_type", "1");
        } else {
            map.put("rank_type", "2");
        }

        map.put("novel_nid", novel_nid);

        map.put("company_type", company_type);
        map.put("novel_id", novel_id);

        //默认1
        map.put("page", String.valueOf(page));
        startHttp("post", "http://xsapp.example/Novelinfo/getChapterLists", map, CHAPTER_URL);


    }

    @Override
    public void initView() {
        changeTitleText("目录");

        iv_catalog_image = (ImageView) findViewById(R.id.iv_catalog_image);
        iv_catalog_image.setVisibility(View.VISIBLE);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);//为了目录排序时，重新获取目录
        rv_catalog = (RecyclerView) findViewById(R.id.rv_catalog);
        rv_catalog.setLayoutManager(new LinearLayoutManager(this));
        rv_catalog.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter is built on the same list object that page responses append to.
        catalogAdapter = new CatalogAdapter(this, list, R.layout.layout_catalog_item);
        rv_catalog.setAdapter(catalogAdapter);
        buySingelChapterDialog = new BuySingelChapterDialog(this);
    }

    @Override
    public void initFunction() {

        ll_title.setOnClickListener(this);

        //滑到底部加载更多
        rv_catalog.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //如果已经滑到最底部了
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // A direction of 1 asks whether the view can still scroll down, so false means
                    // the last row is visible. For example, with page 2 of allPage 5 and nothing
                    // loading, page becomes 3 and initData fetches it with the current sort.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        if (page < allPage && !isLoadingMore) {
                            isLoadingMore = true;
                            page++;
                            initData();
                        }
                    }
                }
            }

        });

        //回调购买章节
        buySingelChapterDialog.setBuySingelChapterListener(new BuySingelChapterDialog.BuySingelChapterListener() {
            @Override
            public void startBuyChapter(RackBookModel rackBookModel, ChapterModel chapterModel) {
                // A confirmed purchase sends the same buy request as a free chapter.
                // downloadFreeBookFile records downNum, so the finished download reopens the
                // reader.
                downloadFreeBookFile(rackBookModel, chapterModel.getChapter_name(), chapterModel.getChapter_num(), chapterModel.getCompany_type());
            }

            @Override
            public void dialogCancel() {
                buySingelChapterDialog.hide();

            }
        });
    }

    private void setAdapterListener() {
        //列表监听
        catalogAdapter.setOnItemClickListner(new BaseRecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View v, int position) {

                // The book's shelf row, if one exists, decides whether the chapter can be opened
                // directly or a row must be created first.
                List<RackBookModel> l = DataSupport.where("novel_id = ?", novel_id).find(RackBookModel.class);
                //统计
                UserReadOrRechargeStatisticsUtil.getInstance().setStartKey("detailml");
                UserReadOrRechargeStatisticsUtil.getInstance().setCenterKey("");
                if (l.size() > 0) {//有直接阅读
                    chapterChange(l.get(0), list.get(position));
                } else {//没有则插入表，后在阅读
                    //第一次阅读每本书，一定是先创建表，然后执行打开该书的方法
                    firstReadBook(novelInfoModel, list.get(position));

                }
            }
        });

    }

    /**
     * 第一次阅读每本书，一定是先创建表，然后打开该书
     *
     * @param novelInfoModel
     * @param catalogModel
     */
    private void firstReadBook(NovelInfoModel novelInfoModel, CatalogModel catalogModel) {

        if (FunctionHelperUtil.isNetworkAvailable(this)) {

            // Network is checked first because a new book has no local chapter files yet. The row
            // is saved with addRack false, so it is stored but not placed on the shelf. Its
            // bookPath is READER_PATH plus the novel name, and nowChapter is set to the tapped
            // chapter. Integer.parseInt throws NumberFormatException if chapter_rid is not
            // numeric, and nothing here catches it.
            RackBookModel rackBookModel = new RackBookModel();
            rackBookModel.setNovel_id(novelInfoModel.getNovel_id());
            rackBookModel.setNovel_nid(novelInfoModel.getNovel_nid());
            rackBookModel.setReading_progress("未读");
            rackBookModel.setAddRackTime(System.currentTimeMillis());
            rackBookModel.setNowChapter(catalogModel.getChapter_num());
            rackBookModel.setAddRack(false);
            rackBookModel.setRid(Integer.parseInt(novelInfoModel.getChapter_rid()));
            rackBookModel.setReadBegin(0);
            rackBookModel.setBookPath(BookFileDownload.READER_PATH + novelInfoModel.getNovel_name());
            rackBookModel.setAuthor_name(novelInfoModel.getAuthor_name());
            rackBookModel.setNovel_name(novelInfoModel.getNovel_name());
            rackBookModel.setNovel_litpic(novelInfoModel.getNovel_litpic());
            rackBookModel.setCompany_type(novelInfoModel.getCompany_type());
            rackBookModel.setShare_url(novelInfoModel.getShare_url());
            rackBookModel.save();

            chapterChange(rackBookModel, catalogModel);

        } else {
            showToast("当前网络状况不佳，请稍后再试");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadOverEvent event) {

        // Events for other chapter numbers fall through without closing the loading dialog.
        if (event.getChapter() == downNum) {
            closeLoadingDialog();
            //发送用户信息更新事件
            EventBus.getDefault().post(new UserInfoModel());
            buySingelChapterDialog.hide();

            ContentValues values = new ContentValues();
            values.put("nowChapter", downNum);
            // Records the downloaded chapter as current on every row with this novel_id before the
            // reader opens.
            DataSupport.updateAll(RackBookModel.class, values, "novel_id = ?", novel_id);
            ReadNewActivity.openBook(novel_id, CatalogActivity.this);


        }
    }


    /**
     * @param rackBookModel 书架中的书
     * @desc 本地有该章节的文件就打开阅读，没有则下载该章节的文件，下载完成后跳到阅读页面。
     */
    private void chapterChange(RackBookModel rackBookModel, CatalogModel catalogModel) {

        //1、先判断是否存在这个章节的文件txt,
        // 文件存在就用阅读类打开
        // 文件不存在就用文件下载
        try {
            //章节文件是以章节号命名的
            String filePath = rackBookModel.getBookPath() + "/" + catalogModel.getChapter_num() + ".txt";//如第一章，则BookPath路径下为1.txt
            File file = new File(filePath);

            if (file.exists()) {//文件存在直接，打开阅读界面
                ContentValues values = new ContentValues();
                values.put("nowChapter", catalogModel.getChapter_num());
                DataSupport.updateAll(RackBookModel.class, values, "novel_id = ?", novel_id);
                ReadNewActivity.openBook(novel_id, CatalogActivity.this);
            } else {//文件不存在要先判断网络是否可用，可用判断章节是否免费,免费直接下载，不免费则走付费流程
                if (!FunctionHelperUtil.isNetworkAvailable(this)) {
                    showToast("当前网络不佳，请稍后再试");
                } else {
                    //判断章节是否免费,免费直接下载
                    if (catalogModel.getIsfree().equals("0") || free_type == 1) {
                        //免费则直接下载
                        downloadFreeBookFile(rackBookModel, catalogModel.getChapter_name(), catalogModel.getChapter_num(), catalogModel.getCompany_type());

                    } else {//不免费处理：判断是否自动购买
                        // Paid chapters go to downloadMoneyBook, which either auto-buys or shows
                        // the purchase dialog.
                        downloadMoneyBook(rackBookModel, catalogModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 下载付费章节
     *
     * @param rackBookModel
     */
    private void downloadMoneyBook(RackBookModel rackBookModel, CatalogModel catalogModel) {
        showLoadingDialog();
        int u = rackBookModel.getAutomaticPurchase();
        // An automaticPurchase value of 1 lets a paid chapter take the same buy request as a free
        // one, with no dialog.
        if (catalogModel.getIsfree().equals("0") || free_type == 1 || u == 1) {//免费或自动购买直接下载
            HashMap<String, String> map = new HashMap<>();
            map.put("token", ((MyApp) mApp).getToken());
            map.put("novel_nid", rackBookModel.getNovel_nid());
            map.put("buy_type", "3");
            map.put("company_type", rackBookModel.getCompany_type());
            map.put("chapter_single_num", String.valueOf(catalogModel.getChapter_num()));
            map.put("chapter_name", catalogModel.getChapter_name());
            // Set before the request so the matching DownloadOverEvent can be recognised.
            downNum = catalogModel.getChapter_num();
            startHttp("post", "http://xsapp.example/Buychapter/addUserBuyChapterInfo", map, DOWNLOAD_FREE_BOOK);


        } else {//付费
            ChapterModel chapterModel = new ChapterModel();
            chapterModel.setNovel_id(novel_id);
            chapterModel.setChapter_name(catalogModel.getChapter_name());
            chapterModel.setChapter_num(catalogModel.getChapter_num());
            chapterModel.setChapter_coin(catalogModel.getChapter_coin());
            chapterModel.setCompany_type(catalogModel.getCompany_type());
            // isfree arrives as a string. A non-numeric value throws NumberFormatException, which
            // the catch in chapterChange handles.
            chapterModel.setIsfree(Integer.parseInt(catalogModel.getIsfree()));
            chapterModel.setNovel_nid(catalogModel.getNovel_nid());

            // 统计
            UserReadOrRechargeStatisticsUtil.getInstance().setCenterKey("dezjgm");
            // Showing a dialog on a finishing activity can fail because its window is going away,
            // so the dialog is shown only when the activity is still alive.
            if (!this.isFinishing()) {
                buySingelChapterDialog.showDialog(rackBookModel, chapterModel);
            }
            // No request is pending on this branch, so the loading dialog shown at the start is
            // closed at once.
            closeLoadingDialog();
        }


    }

    /**
     * 下载章节
     *
     * @param rackBookModel
     * @param num
     */
    private void downloadFreeBookFile(RackBookModel rackBookModel, String chapterName, int num, String company_type) {

        // The loading dialog stays open through the link request and file download. It is closed
        // in onMessageEvent or on a code 400 response.
        showLoadingDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("token", ((MyApp) mApp).getToken());
        map.put("novel_nid", rackBookModel.getNovel_nid());
        map.put("buy_type", "3");
        map.put("company_type", company_type);
        map.put("chapter_single_num", String.valueOf(num));
        map.put("chapter_name", chapterName);
        downNum = num;
        startHttp("post", "http://xsapp.example/Buychapter/addUserBuyChapterInfo", map, DOWNLOAD_FREE_BOOK);

    }

    @Override
    public void initNetCallback() {
        mNetResponseCallback = new DefaultHttpCallBack() {
            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (id == CHAPTER_URL) {
                    // Reset before parsing, so a malformed response still allows the next scroll
                    // to load more.
                    isLoadingMore = false;
                    try {
                        //获取后台区分收费，免费类型
                        JSONObject jsonObject = new JSONObject(response);
                        // If parsing fails, free_type keeps its previous value, which may come
                        // from another book.
                        free_type = jsonObject.getJSONObject("data").getInt("free_type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    CatalogDefaultListInfoResponse catalogDefaultListInfoResponse = new CatalogDefaultListInfoResponse();
                    catalogDefaultListInfoResponse.parseResponse(response);

                    if (catalogDefaultListInfoResponse.getErrorCode() == 200) {
                        //总页数
                        allPage = catalogDefaultListInfoResponse.getPageNum();
                        // Appends rather than replaces, because pages accumulate. Toggling the
                        // sort clears the list before page 1 is requested again.
                        list.addAll((List<CatalogModel>) catalogDefaultListInfoResponse.getResult());
                        catalogAdapter.setData(list);
                        //列表监听
                        setAdapterListener();
                    } else {
                        showToast("数据返回异常,请稍后再试");

                    }
                } else if (id == DOWNLOAD_FREE_BOOK) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);


                        //下载成功
                        if (jsonObject.getInt("code") == 200) {
                            // Only the first entry of data is used. Its num field serves both as
                            // the file name and, parsed, as the chapter number carried by the
                            // download.
                            JSONObject j = jsonObject.getJSONArray("data").getJSONObject(0);
                            String url = j.getString("chapter_download_url");
                            String name = j.getString("num");
                            // The loading dialog is left open here. It is closed when the matching
                            // DownloadOverEvent arrives.
                            BookFileDownload.downloadFile(url, novelInfoModel.getNovel_name(), name, Integer.parseInt(name));




                        } else if (jsonObject.getInt("code") == 400) {//下载失败
                          closeLoadingDialog();
                          showToast(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                if (id == CHAPTER_URL) {
                    isLoadingMore = false;
                    // Rolls back the increment made by the scroll listener, so the next bottom
                    // scroll retries the same page. For example, a failed page 3 sets page back to
                    // 2, while page 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                }
            }
        };
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title:
                // Clearing before the request keeps rows from the old order from mixing with the
                // new page 1.
                list.clear();
                catalogAdapter.setData(list);
                HashMap<String, String> map = new HashMap<>();
                map.put("novel_nid", novel_nid);
                map.put("company_type", company_type);
                map.put("novel_id", novel_id);
                // Each toggle flips the sort flag and restarts from page 1. Later scroll loads
                // then use the new order through initData.
                if (sort) {//升序点击为降序
                    map.put("rank_type", "2");
                    page = 1;
                    sort = false;
                } else {
                    map.put("rank_type", "1");
                    page = 1;
                    sort = true;
                }
                map.put("page", String.valueOf(page));
                startHttp("post", "http://xsapp.example/Novelinfo/getChapterLists", map, CHAPTER_URL);


                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the onPause call below, so the analytics agent can measure time spent on this
        // page.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
