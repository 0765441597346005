/*
 * Singleton helper that links local database rows, server requests and purchase dialogs for a book
 * reader: bookshelf, reading progress, bookmarks, chapter lists, chapter downloads and chapter or
 * whole-book purchases. A shelf change is saved as a row with action_type "A" or "D" and
 * report_flag 0, announced with a sticky UploadBookRackEvent, and sent by uploadBookRack, whose
 * success handler sets report_flag to 1 on the sent rows and prunes leftovers. Requests are
 * enqueued on OkHttp and answered on its callback thread. Most purchase results are re-posted to
 * the main looper, while chapter-list, chapter-content, share and free-length callbacks run on the
 * OkHttp thread. Chapter text goes into per-book files through saveChapterInfo, one chapter at a
 * time or through downloadChaptes, which runs its requests in order and keeps one active download
 * subscription in mChapterSub.
 */
package com.zalratec.xdkk.ydq.app.util.bookUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.http.HttpConstants;
import com.zalratec.xdkk.ydq.app.http.HttpRepository;
import com.zalratec.xdkk.ydq.app.http.bean.ReadRecordPostBean;
import com.zalratec.xdkk.ydq.app.model.BaseHttpRequestModel;
import com.zalratec.xdkk.ydq.app.model.ChapterInfoBean;
import com.zalratec.xdkk.ydq.app.model.ChapterPriceInfoModel;
import com.zalratec.xdkk.ydq.app.model.ChaptersListModel;
import com.zalratec.xdkk.ydq.app.model.CustomChapterInfo;
import com.zalratec.xdkk.ydq.app.model.DownloadChaptersModel;
import com.zalratec.xdkk.ydq.app.model.FreeLengthInfoModel;
import com.zalratec.xdkk.ydq.app.model.NovelBaseInfoModel;
import com.zalratec.xdkk.ydq.app.model.UploadBookRackBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookShelfBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookmarkBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.NovelChapterBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.ReadRecordBean;
import com.zalratec.xdkk.ydq.app.model.event.UpdateRecentlyReadEvent;
import com.zalratec.xdkk.ydq.app.model.event.UploadBookRackEvent;
import com.zalratec.xdkk.ydq.app.model.remote.RemoteRepository;
import com.zalratec.xdkk.ydq.app.ui.activity.ReadNewActivity;
import com.zalratec.xdkk.ydq.app.ui.dialog.BuyChapterCustomDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.BuyChapterNewDialog;
import com.zalratec.xdkk.ydq.app.ui.dialog.BuyNovelDialog;
import com.zalratec.xdkk.ydq.app.util.BookUpdateTimeSPUtil;
import com.zalratec.xdkk.ydq.app.util.FileUtils;
import com.zalratec.xdkk.ydq.app.util.FunctionHelperUtil;
import com.zalratec.xdkk.ydq.app.util.GsonUtil;
import com.zalratec.xdkk.ydq.app.util.IOUtils;
import com.zalratec.xdkk.ydq.app.util.TimeUtils;
import com.zalratec.xdkk.ydq.app.util.UserUtils;
import com.zalratec.xdkk.ydq.app.widget.BookManager;
import com.zalratec.xdkk.ydq.app.widget.Constant;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * The only instance state is mChapterSub. Every other method works through DBRepository,
 * HttpRepository and its own arguments.
 */
public class BookUtil implements BookHelper{

    /**
     * volatile is what makes double-checked locking work: a thread that sees a non-null value in
     * the unlocked check also sees a fully constructed object.
     */
    private static volatile BookUtil sInstance;

    /**
     * Subscription of the latest downloadChaptes run. A new download cancels it first, so one
     * download sequence is active at a time. It is set in onSubscribe and never cleared, so it may
     * point at a finished run; cancelling that run has no further effect.
     */
    private Subscription mChapterSub;


    /**
     * The first null test skips the lock once the instance exists. The second test, inside the
     * lock, stops two threads that both saw null from creating two instances.
     */
    public static BookUtil getInstance() {
        if (sInstance == null) {
            synchronized (BookUtil.class) {
                if (sInstance == null) {
                    sInstance = new BookUtil();
                }
            }
        }
        return sInstance;
    }

    //添加书到书架操作
    @Override
    public void addBookToBookRack(BookShelfBean bean){
        //添加到书架
        DBRepository.getInstance().saveBookShelf(bean);
        //表示书架改变了
        EventBus.getDefault().postSticky(new UploadBookRackEvent(true));
        //上传书架信息
        uploadBookRack();
    }

    //添加书到书架操作
    @Override
    public void addBookToBookRack(ReadRecordBean bean){
        // Only a book with no shelf row, or whose row is marked "D", gets a new row. A book
        // already on the shelf is left alone, so its progress and auto-buy setting are kept.
        boolean isBookInRack = isBookInRack(bean.getNovel_id());
        if (!isBookInRack){
            // The position fields are copied from the read record, so the new shelf entry shows
            // the same reading position as the record.
            BookShelfBean shelfBean = new BookShelfBean();
            shelfBean.setId(bean.getNovel_id());
            shelfBean.setNovel_id(bean.getNovel_id());
            shelfBean.setUser_id(bean.getUser_id());
            shelfBean.setNovel_name(bean.getNovel_name());
            shelfBean.setNovel_img(bean.getNovel_img());
            shelfBean.setReading_progress(bean.getRead_progress());
            shelfBean.setRead_time(bean.getRead_time());
            shelfBean.setChapter_num(bean.getChapter_num());
            shelfBean.setChapter_words(bean.getChapter_words());
            // action_type "A" with report_flag 0 records an addition that has not yet been
            // uploaded; updateLocalBookRackInfo sets report_flag to 1 after the server accepts it.
            // auto_buy starts at 0, so isAutoBuy stays false until setAutoBuy runs.
            shelfBean.setAction_type("A");
            shelfBean.setReport_flag(0);
            shelfBean.setAuto_buy(0);
            // Uses the BookShelfBean overload, which saves the row, posts the sticky change event
            // and starts an upload.
            addBookToBookRack(shelfBean);
        }
    }

    //书架删除书籍操作(list为删除的对象，posList为集合中要删除的position)
    @Override
    public void deleteBookFromRack(List<BookShelfBean> beans, List<Integer> posList){
        // Deletion is soft. Each selected row is saved again with action_type "D" and report_flag
        // 0 instead of being removed, so the upload can report it; isBookInRack already treats
        // such rows as off the shelf. posList holds indexes into beans: with five beans and
        // posList [0, 3], the first and fourth books are marked.
        List<BookShelfBean> changeBeans = new ArrayList<>();
        for (int i = 0; i < posList.size(); i++) {
            BookShelfBean bookShelfBean = beans.get(posList.get(i));
            bookShelfBean.setAction_type("D");
            bookShelfBean.setReport_flag(0);
            changeBeans.add(bookShelfBean);
        }
        // The cached chapter lists of the deleted books are dropped on a new cached-thread-pool
        // thread. This runs alongside the shelf save below and may finish after the method
        // returns.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < posList.size(); i++) {
                    // Skips any index at or past the end of beans.
                    if (posList.get(i) < beans.size()){
                        DBRepository.getInstance().deleteNovelChapterBeans(beans.get(posList.get(i)).getNovel_id());
                    }
                }
            }
        });
        // The shelf rows are saved, announced and uploaded on the calling thread while the chapter
        // cleanup may still be running.
        DBRepository.getInstance().saveBookShelfs(changeBeans);
        // A sticky event stays with EventBus, so a screen that registers later still learns that
        // the shelf changed.
        EventBus.getDefault().postSticky(new UploadBookRackEvent(true));
        uploadBookRack();
    }

    @Override
    public void saveReadRecord(ReadRecordBean readRecordBean) {
        // Order of steps: the read record is stored and announced, then sent to the server, then
        // its position is copied onto the shelf row. Only the null check below decides whether the
        // shelf row is updated, so a row marked "D" also gets the new position.
        DBRepository.getInstance().saveReadRecord(readRecordBean);
        //刷新最近阅读
        EventBus.getDefault().postSticky(new UpdateRecentlyReadEvent());
        // The upload only logs its reply; a failed upload is not retried here.
        uploadReadRecord(readRecordBean);
        BookShelfBean bookShelfBean = DBRepository.getInstance().queryBookShelf(readRecordBean.getNovel_id());
        if (bookShelfBean != null) {
            bookShelfBean.setRead_time(readRecordBean.getRead_time());
            bookShelfBean.setReading_progress(readRecordBean.getRead_progress());
            bookShelfBean.setChapter_num(readRecordBean.getChapter_num());
            bookShelfBean.setChapter_words(readRecordBean.getChapter_words());
            // The shelf row is saved without changing action_type or report_flag. Only the sticky
            // event is posted; uploadBookRack is not called from here.
            DBRepository.getInstance().saveBookShelf(bookShelfBean);
            //表示书架改变了
            EventBus.getDefault().postSticky(new UploadBookRackEvent(true));
        }
    }

    @Override
    public void saveReadRecord(ReadRecordBean readRecordBean, String read_progress,int chapter_num,int chapter_words) {
        // The three position fields are overwritten on the caller's own bean before saving, so the
        // caller's object holds the new position afterwards.
        readRecordBean.setRead_progress(read_progress);
        readRecordBean.setChapter_num(chapter_num);
        readRecordBean.setChapter_words(chapter_words);
        saveReadRecord(readRecordBean);
    }

    //判断书是否在书架中
    @Override
    public boolean isBookInRack(String novel_id){
        boolean isBookInRack;
        BookShelfBean bookShelfBean = DBRepository.getInstance().queryBookShelf(novel_id);
        // A book counts as on the shelf only when a row exists and its action_type is not "D".
        // Rows that were soft-deleted and are waiting for upload therefore count as absent.
        isBookInRack = (bookShelfBean == null || bookShelfBean.getAction_type().equals("D")) ? false : true;
        return isBookInRack;
    }

    //判断是否设置了自动购买
    @Override
    public boolean isAutoBuy(String novel_id){
        boolean isAutoBuy;
        BookShelfBean bookShelfBean = DBRepository.getInstance().queryBookShelf(novel_id);
        // Auto-buy is on only when a shelf row exists with auto_buy exactly 1; no row, or any
        // other value, gives false. The row's action_type is not checked.
        isAutoBuy = (bookShelfBean == null || bookShelfBean.getAuto_buy() != 1) ? false : true;
        return isAutoBuy;
    }

    //设置自动购买
    @Override
    public void setAutoBuy(String novel_id){
        // Does nothing for a book without a shelf row. The change is saved locally only:
        // report_flag is not touched, no upload starts, and nothing here switches auto-buy off.
        BookShelfBean bookShelfBean = DBRepository.getInstance().queryBookShelf(novel_id);
        if (bookShelfBean != null){
            bookShelfBean.setAuto_buy(1);
            DBRepository.getInstance().saveBookShelf(bookShelfBean);
        }
    }

    @Override
    public void loadChapterList(String novel_id, ChapterCallBack callBack) {
        //判断网络是否可用
        if (FunctionHelperUtil.isNetworkAvailable(MyApp.getContext())){
            // With a network the list always comes from the server, starting at chapter_num 0 with
            // isRefresh false. The callback then runs on OkHttp's callback thread, and never runs
            // if the request fails, returns an error code or returns an empty list.
            loadChapterListFromNet(novel_id, 0, callBack,false);
        }else {
            //判断书是否在书架
            if (isBookInRack(novel_id)){
                // Offline, only shelf books have a stored list, because saveChapterList writes to
                // the database only for them. For any other book the callback is never called.
                List<NovelChapterBean> novelChapterBeans = DBRepository.getInstance().queryNovelChapters(novel_id);
                callBack.chapterCallBackData(novelChapterBeans, false);
            }
        }

    }

    //从服务器获取章节内容
    @Override
    public void initChapterContent(String novel_id, int chapter_num, String title, ChapterContentCallBack contentCallBack) {
        // Fetches one chapter and writes it to a file named title inside the novel_id folder.
        // contentCallBack runs on OkHttp's callback thread and only after a successful write. A
        // network failure, a non-success HTTP code, a ret_code other than "200" or empty content
        // all end without any callback.
        HttpRepository.getInstance().loadChapterContent(novel_id, chapter_num).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On a non-success code the response is closed in the else branch. On success,
                // body().string() reads the whole body and closes it, which is why the body is
                // read only once.
                if (response.code() == HttpConstants.HTTP_SUCCESS){
                    //响应体只能读取一次
                    String body = response.body().string();
                    Log.d("request", "onResponse: " + body);
                    ChapterInfoBean chapterInfoBean = GsonUtil.getInstance().gsonParse(body,ChapterInfoBean.class);
                    if (chapterInfoBean != null){
                        if ("200".equals(chapterInfoBean.getRet_code())){
                            // Null or empty content writes no file, so an existing cached copy of
                            // the chapter is kept.
                            if (chapterInfoBean.getData().getContent() != null && !"".equals(chapterInfoBean.getData().getContent())){
                                //content有数据，处理数据
                                saveChapterInfo(novel_id, title, chapterInfoBean.getData().getContent(), contentCallBack);
                            }
                        }
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    //请求数据快捷分享数据
    @Override
    public void initShareInfo(String novel_id, ShareInfoCallBack shareInfoCallBack) {
        // Share data comes from the same base-info endpoint that loadNovelBaseInfo uses.
        HashMap<String,Object> dataMap = new HashMap<>();
        dataMap.put("novel_id",novel_id);
        HttpRepository.getInstance().loadNovelBaseInfo(dataMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS){
                    NovelBaseInfoModel novelBaseInfoModel = GsonUtil.getInstance().gsonParse(response.body().string(),NovelBaseInfoModel.class);
                    if (novelBaseInfoModel != null){
                        if ("200".equals(novelBaseInfoModel.getRet_code())){
                            // The callback gets the share URL, cover image, name and description,
                            // in that order, on OkHttp's callback thread. On any failure it is not
                            // called.
                            shareInfoCallBack.callBack(novelBaseInfoModel.getData().getNovel_share_url(),novelBaseInfoModel.getData().getNovel_img(),novelBaseInfoModel.getData().getNovel_name(),novelBaseInfoModel.getData().getNovel_desc());
                        }
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    //网页端进入阅读
    @Override
    public void webOpenNovel(Context context, String novel_id, String recId) {
        // The local read record decides the route. If one exists, the book opens at once at its
        // stored position. If not, base info is fetched first, and the reader opens only if that
        // fetch succeeds.
        ReadRecordBean readRecordBean = DBRepository.getInstance().queryReadRecord(novel_id);
        if (readRecordBean == null) {
            //查询网络书籍基本信息
            loadNovelBaseInfo(context,novel_id,recId);
        } else {
            //直接进入阅读界面
            readRecordBean.setRead_time(TimeUtils.getNowMills());
            // saveReadRecord also uploads the record and copies the new read time onto the shelf
            // row when one exists.
            BookUtil.getInstance().saveReadRecord(readRecordBean);
            ReadNewActivity.startActivity(novel_id, context,recId);
        }
    }
    //根据书籍id读取网络书籍的详细资料
    private void loadNovelBaseInfo(Context context,String novel_id, String recId){
        // Builds a new read record from the server's base info, so reading starts at the
        // beginning: progress "0", chapter 0, 0 words. On any failure nothing is saved and the
        // reader does not open.
        HashMap<String,Object> dataMap = new HashMap<>();
        dataMap.put("novel_id",novel_id);
        HttpRepository.getInstance().loadNovelBaseInfo(dataMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS){
                    NovelBaseInfoModel novelBaseInfoModel = GsonUtil.getInstance().gsonParse(response.body().string(),NovelBaseInfoModel.class);
                    if (novelBaseInfoModel != null){
                        if ("200".equals(novelBaseInfoModel.getRet_code())){
                            //存储基本书籍信息到数据库
                            ReadRecordBean readRecordBean = new ReadRecordBean();
                            readRecordBean.setId(novelBaseInfoModel.getData().getNovel_id());
                            readRecordBean.setNovel_id(novelBaseInfoModel.getData().getNovel_id());
                            readRecordBean.setAuthor_name(novelBaseInfoModel.getData().getAuthor_name());
                            // user_id is read from the login state when the response arrives, not
                            // when the request was made.
                            readRecordBean.setUser_id(UserUtils.getUserId());
                            readRecordBean.setNovel_name(novelBaseInfoModel.getData().getNovel_name());
                            readRecordBean.setNovel_img(novelBaseInfoModel.getData().getNovel_img());
                            readRecordBean.setAuthor_name(novelBaseInfoModel.getData().getAuthor_name());
                            readRecordBean.setRead_progress("0");
                            readRecordBean.setChapter_num(0);
                            readRecordBean.setChapter_words(0);
                            readRecordBean.setRead_time(TimeUtils.getNowMills());
                            // Saving uploads the record and posts UpdateRecentlyReadEvent before
                            // the activity is started.
                            BookUtil.getInstance().saveReadRecord(readRecordBean);
                            //调整到该书的阅读界面
                            ReadNewActivity.startActivity(novel_id, context,recId);
                        }
                    }
                } else {
                    response.close();
                }
            }
        });
    }


    /**
     * 保存章节
     *
     * @param folderName 文件夹名
     * @param fileName   文件名
     * @param content    内容
     */
    public void saveChapterInfo(String folderName, String fileName, String content,ChapterContentCallBack contentCallBack) {
        // Writes content to the book file, replacing any earlier contents. FileWriter uses the
        // platform default charset. contentCallBack runs only when the write succeeds. It runs on
        // the caller's thread.
        Writer writer = null;

        try {
            File file = BookManager.getBookFile(folderName, fileName);
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            // Closing happens in finally, so the file handle is released on both the success path
            // and the IOException path.
            IOUtils.close(writer);
        }
        // The callback runs after the writer is closed, so anyone who reads the file in response
        // sees the whole text.
        contentCallBack.callBack();
    }

    //网络请求章节列表(需要判断网络)
    private void loadChapterListFromNet(String novel_id, int chapter_num, ChapterCallBack callBack, boolean isRefresh){
        // chapter_num is passed straight to loadBookChapters. isRefresh is only handed on to the
        // callback and does not change what is fetched or stored.
        HttpRepository.getInstance().loadBookChapters(novel_id, chapter_num).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS){
                    ChaptersListModel chaptersListModel = GsonUtil.getInstance().gsonParse(response.body().string(),ChaptersListModel.class);
                    if (chaptersListModel != null){
                        if ("200".equals(chaptersListModel.getRet_code())){
                            //判断上次书籍更新时间
                            if (chaptersListModel.getData().getUpdatetime() != null && !"".equals(chaptersListModel.getData().getUpdatetime()) ){
                                String lastUpdateTime = BookUpdateTimeSPUtil.getInstance().getString(novel_id);
                                // Any difference from the stored time clears the cache. For
                                // example, stored "t1" and server "t2" delete this book's whole
                                // chapter folder and store "t2", so cached chapter files must be
                                // downloaded again. Equal times keep the cache.
                                if (!lastUpdateTime.equals(chaptersListModel.getData().getUpdatetime())){
                                    //更新时间不同，删除文件夹缓存
                                    FileUtils.deleteFile(Constant.BOOK_CACHE_PATH + novel_id);
                                    //更新时间戳,将新获取到的更新时间存储到本地
                                    BookUpdateTimeSPUtil.getInstance().putString(novel_id,chaptersListModel.getData().getUpdatetime());
                                }
                            }

                            // An empty or missing chapter list leaves the callback uncalled.
                            if (chaptersListModel.getData().getChapter_list() != null && chaptersListModel.getData().getChapter_list().size() > 0){
                                //保存章节列表到数据库
                                saveChapterList(novel_id, chaptersListModel.getData().getChapter_list(), callBack,isRefresh);
                            }
                        }
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    //存储章节列表数据
    private void saveChapterList(String novel_id, List<ChaptersListModel.DataBean.ChapterListBean> chapter_list, ChapterCallBack callBack,boolean isRefresh) {
        // Server items are turned into database beans in the same order. chapter_num arrives as
        // text, and Integer.valueOf throws NumberFormatException on non-numeric text, which ends
        // the handler before the callback runs.
        List<NovelChapterBean> novelChapterBeans = new ArrayList<>();
        for (int i = 0; i < chapter_list.size(); i++) {
            NovelChapterBean novelChapterBean = new NovelChapterBean();
            novelChapterBean.setChapter_id(chapter_list.get(i).getChapter_id());
            novelChapterBean.setChapter_coin(chapter_list.get(i).getChapter_coin());
            novelChapterBean.setChapter_is_free(chapter_list.get(i).getChapter_is_free());
            novelChapterBean.setChapter_name(chapter_list.get(i).getChapter_name());
            novelChapterBean.setChapter_num(Integer.valueOf(chapter_list.get(i).getChapter_num()));
            novelChapterBean.setChapter_words(chapter_list.get(i).getChapter_words());
            novelChapterBean.setNovel_id(novel_id);
            novelChapterBeans.add(novelChapterBean);
        }
        // The callback gets the list before anything is stored, on OkHttp's callback thread.
        // Callers therefore see the fresh list even when the database write is skipped or still
        // running.
        callBack.chapterCallBackData(novelChapterBeans, isRefresh);

        // Only shelf books keep a stored chapter list; this is the list the offline branch of
        // loadChapterList reads back.
        if (isBookInRack(novel_id)){
            //书籍在书架中
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Deleting before saving replaces the stored list instead of merging into it,
                    // so chapters the server no longer lists disappear locally. Both steps run in
                    // this order on the same background thread.
                    DBRepository.getInstance().deleteNovelChapterBeans(novel_id);
                    DBRepository.getInstance().saveNovelChapter(novelChapterBeans);
                }
            });
        }
    }

    //上传阅读进度
    private void uploadReadRecord(ReadRecordBean readRecordBean){
        // Sends a one-element list with the record's position and read time. The response body is
        // only logged and failures are ignored.
        List<ReadRecordPostBean.ReadinfoListBean> readinfo_list = new ArrayList<>();
        ReadRecordPostBean.ReadinfoListBean readinfoListBean = new ReadRecordPostBean.ReadinfoListBean();
        readinfoListBean.setChapter_num(readRecordBean.getChapter_num());
        readinfoListBean.setChapter_words(readRecordBean.getChapter_words());
        readinfoListBean.setRead_time(readRecordBean.getRead_time());
        readinfoListBean.setNovel_id(readRecordBean.getNovel_id());
        readinfoListBean.setRead_progress(readRecordBean.getRead_progress());
        readinfo_list.add(readinfoListBean);
        HttpRepository.getInstance().uploadReadRecord(readinfo_list).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("info", "onResponse: 阅读记录上传===============" + response.body().string());
            }
        });

    }

    //上传书架
    public void uploadBookRack(){
        // Every row returned by queryUnUploadBookShelfs is sent. Before the request, each row's
        // action_type is saved under its novel_id; if a novel_id appears twice, the map keeps the
        // last row's action.
        List<BookShelfBean> changeBeans = DBRepository.getInstance().queryUnUploadBookShelfs();
        // This snapshot lets the success handler tell sent rows apart from rows changed while the
        // request was in flight. Example: book X is sent as "A", and the user deletes it before
        // the response, so its row becomes "D". The stored "A" no longer matches, so the row keeps
        // report_flag 0.
        final HashMap<String,String> uploadedActions = new HashMap<>();
        for (BookShelfBean bean : changeBeans) {
            uploadedActions.put(bean.getNovel_id(), bean.getAction_type());
        }
        // The request is sent even when no rows are pending.
        HttpRepository.getInstance().uploadAllBookRack(changeBeans).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS){
                    UploadBookRackBean uploadBookRackBean = GsonUtil.getInstance().gsonParse(response.body().string(),UploadBookRackBean.class);
                    if (uploadBookRackBean != null){
                        // Only ret_code "200" marks rows as uploaded and stores bookshelf_time.
                        // Network failures and error replies leave every row with report_flag 0.
                        if ("200".equals(uploadBookRackBean.getRet_code())){
                            Log.e("info", "onResponse: ==========书架上报成功" );
                            //处理书架信息
                            updateLocalBookRackInfo(uploadedActions);
                            //存储书架更新时间
                            UserUtils.setBookShelfTime(uploadBookRackBean.getData().getBookshelf_time());
                        }
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    //对已经上传的内容和已经标记删除的图书对象处理(每次上传后执行)
    public void updateLocalBookRackInfo(HashMap<String,String> uploadedActions){
        // Must run only after a successful upload. It sets report_flag to 1 on the pending rows
        // that this upload sent and that have not changed since, then deletes the rows returned by
        // queryBookUselessShelfs.
        List<BookShelfBean> bookShelfBeans = DBRepository.getInstance().queryUnUploadBookShelfs();
        List<BookShelfBean> uploadedBeans = new ArrayList<>();
        //只标记本次上传中仍未改变的图书对象为已上传
        for (BookShelfBean bean : bookShelfBeans) {
            if (uploadedActions.containsKey(bean.getNovel_id()) && TextUtils.equals(uploadedActions.get(bean.getNovel_id()), bean.getAction_type())) {
                bean.setReport_flag(1);
                uploadedBeans.add(bean);
            }
        }
        // The matched rows are saved before the cleanup query runs, so their report_flag of 1 is
        // already stored when queryBookUselessShelfs picks the rows to delete.
        DBRepository.getInstance().saveBookShelfs(uploadedBeans);
        //删除无用的图书对象
        DBRepository.getInstance().deleteBookShelfs(DBRepository.getInstance().queryBookUselessShelfs());
    }

    /**
     * 添加书签
     *
     * @param bookmarkBean 书签bean
     * @return 书签状态，true 为添加成功
     */
    public boolean addBookmark(BookmarkBean bookmarkBean) {
        // Returns false for null, or for a bookmark that isBookmarkExist already finds, so the
        // same bookmark is not stored twice. What counts as the same is decided by
        // queryBookmarkList(bookmarkBean).
        boolean addState = false;
        if (bookmarkBean != null && !isBookmarkExist(bookmarkBean)) {
            DBRepository.getInstance().saveBookmark(bookmarkBean);
            addState = true;
        }
        return addState;
    }

    /**
     * 删除书签
     *
     * @param bookmarkBean 书签bean
     */
    public void deleteBoomark(BookmarkBean bookmarkBean) {
        // Null is ignored.
        if (bookmarkBean != null) {
            DBRepository.getInstance().deleteBookmark(bookmarkBean);
        }
    }

    /**
     * 该书签是否存在
     *
     * @param bookmarkBean 书签bean
     * @return true存在，false不存在
     */
    public boolean isBookmarkExist(BookmarkBean bookmarkBean) {
        // Any non-empty result from the bean-based query counts as existing; null or an empty list
        // counts as absent.
        boolean isExists = false;
        if (bookmarkBean != null) {
            List<BookmarkBean> beans = DBRepository.getInstance().queryBookmarkList(bookmarkBean);
            if (beans != null && beans.size() > 0) {
                isExists = true;
            }
        }
        return isExists;
    }

    /**
     * 获取该书全部书签
     *
     * @param bookmarkBean 书签基础配置
     * @return 该书全部书签
     */
    public List<BookmarkBean> queryBookmarkList(BookmarkBean bookmarkBean) {
        // The same bean-based query that isBookmarkExist uses, returned unchanged.
        return DBRepository.getInstance().queryBookmarkList(bookmarkBean);
    }

    public List<BookmarkBean> queryBookmarkList(String novelId){
        // Looks up bookmarks by novel id alone, through a separate repository overload.
        return DBRepository.getInstance().queryBookmarkList(novelId);
    }

    //下载书籍
    @Override
    public void downloadChaptes(String bookId,List<DownloadChaptersModel> bookChapters) {
        // Any earlier download is cancelled before this one is built. Starting a download for any
        // book therefore stops the previous sequence wherever it is, and chapters already written
        // stay on disk.
        final int nmax = bookChapters.size();
        if (mChapterSub != null) {
            mChapterSub.cancel();
        }

        // chapterInfos and chapter_nums are filled together: each uncached chapter adds one
        // request and its chapter_num. The n-th result of the concatenated stream therefore
        // belongs to the n-th queued number.
        List<Single<ChapterInfoBean.DataBean>> chapterInfos = new ArrayList<>(bookChapters.size());
        // 将需要请求的章节名加入队列
        final ArrayDeque<String> chapter_nums = new ArrayDeque<>(bookChapters.size());
        for (int i = 0; i < nmax; i++) {

            DownloadChaptersModel bookChapter = bookChapters.get(i);
            // 过滤已经缓存的章节
            if (!BookManager.isChapterCached(bookId, bookChapter.getChapter_num())) {
                Single<ChapterInfoBean.DataBean> chapterInfoSingle =
                        RemoteRepository.getInstance()
                                .getChapterInfo(bookId, Integer.parseInt(bookChapter.getChapter_num()));
                chapterInfos.add(chapterInfoSingle);
                chapter_nums.add(bookChapter.getChapter_num());
            }
        }

        // 按顺序执行请求
        Single.concat(chapterInfos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChapterInfoBean.DataBean>() {
                    // Single.concat subscribes to one request at a time in list order, which keeps
                    // results matched to the queue. Requests run on the io scheduler, but onNext
                    // runs on the main thread, so each chapter file is written there. title is
                    // taken from the queue when this subscriber is created and moves on after each
                    // result. If every chapter is cached, the queue is empty, title is null and
                    // the stream completes at once.
                    String title = chapter_nums.poll();

                    @Override
                    public void onSubscribe(Subscription s) {
                        // Integer.MAX_VALUE removes the demand limit, so results arrive as fast as
                        // the sequential requests finish. The subscription is kept so that the
                        // next downloadChaptes call can cancel this run.
                        s.request(Integer.MAX_VALUE);
                        mChapterSub = s;
                    }

                    @Override
                    public void onNext(ChapterInfoBean.DataBean chapter) {
                        // Empty content writes nothing, but title still moves on below, so later
                        // chapters keep the right names.
                        if (chapter.getContent() != null && !"".equals(chapter.getContent())){
                            // Each file is named by its chapter number string, inside the bookId
                            // folder.
                            BookUtil.getInstance().saveChapterInfo(
                                    bookId, title, chapter.getContent(), new ChapterContentCallBack() {
                                        @Override
                                        public void callBack() {
                                            Log.e("info", "onComplete: 存储成功=====" + title);
                                        }
                                    }
                            );
                        }
                        title = chapter_nums.poll();
                    }

                    @Override
                    public void onError(Throwable t) {
                        //请求失败不用处理
                    }

                    @Override
                    public void onComplete() {
                        Log.e("info", "onComplete: 全部完成=====");
                    }
                });


    }

    //购买后下载章节
    public void buyDownloadChaptes(String novel_id,int current_chapter,int reality_chapter) {
        // Builds one download entry per chapter from current_chapter to reality_chapter inclusive.
        // The loop runs reality_chapter + 1 - current_chapter times, so current 5 and reality 7
        // give chapters 5, 6 and 7. If reality_chapter is below current_chapter, nothing is marked
        // or fetched. Each chapter's chapter_is_free is set to 0 in the database before the
        // download starts.
        List<DownloadChaptersModel> bookChapters = new ArrayList<>();
        for (int i = 0; i < reality_chapter + 1 - current_chapter; i++) {
            //存储到下载列表
            bookChapters.add(new DownloadChaptersModel(novel_id,String.valueOf(current_chapter+i)));
            //设置本地数据库已章节为免费
            setLocalChapterFree(novel_id,current_chapter + i);
        }
        //开始下载
        downloadChaptes(novel_id,bookChapters);
    }

    //设置章节为已免费
    public void setLocalChapterFree(String novel_id,int chapter_num){
        // Only chapters in the stored list change. saveChapterList stores lists only for shelf
        // books, so for other books this usually finds nothing to update.
        NovelChapterBean novelChapterBean = DBRepository.getInstance().queryNovelChapter(novel_id,chapter_num);
        if (novelChapterBean != null){
            novelChapterBean.setChapter_is_free(0);
            DBRepository.getInstance().saveNovelChapter(novelChapterBean);
        }
    }

    //获取阅读记录章节
    @Override
    public int getRecordChapterNum(String novel_id){
        // Returns 0 when no read record exists. That is also the chapter loadNovelBaseInfo gives a
        // new record, so callers cannot tell the two cases apart.
        int chapter_num = 0;
        ReadRecordBean readRecordBean = DBRepository.getInstance().queryReadRecord(novel_id);
        if (readRecordBean != null){
            chapter_num = readRecordBean.getChapter_num();
        }
        return chapter_num;
    }

    //批量购买章节并下载
    @Override
    public void buyManyChaptersAndDownload(String novel_id,int current_chapter,int chapter_after_num,int reality_chapter,BuyChaptersCallBack buyChaptersCallBack){
        // The server gets current_chapter and chapter_after_num, but the local marking and
        // download range runs from current_chapter to reality_chapter. Every outcome calls
        // buyResultCallBack once on the main looper, and its second argument is false in all of
        // them.
        HashMap<String,Object> dataMap = new HashMap<>();
        dataMap.put("novel_id",novel_id);
        dataMap.put("current_chapter",current_chapter);
        dataMap.put("chapter_after_num",chapter_after_num);
        HttpRepository.getInstance().buyManyChapters(dataMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //预定义失败
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        buyChaptersCallBack.buyResultCallBack(false,false,current_chapter,reality_chapter);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    BaseHttpRequestModel baseHttpRequestModel = GsonUtil.getInstance().gsonParse(response.body().string(), BaseHttpRequestModel.class);
                    if (baseHttpRequestModel != null) {
                        if ("200".equals(baseHttpRequestModel.getRet_code())) {
                            //预定义成功
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Success is reported to the UI first. Marking and downloading
                                    // then run on a new background thread, and downloadChaptes
                                    // delivers chapters back on the main thread.
                                    buyChaptersCallBack.buyResultCallBack(true,false,current_chapter,reality_chapter);
                                }
                            });
                            //开始下载内容
                            Executors.newCachedThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    buyDownloadChaptes(novel_id,current_chapter,reality_chapter);
                                }
                            });

                        } else {
                            //预定义失败
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    buyChaptersCallBack.buyResultCallBack(false,false,current_chapter,reality_chapter);
                                }
                            });
                        }
                    } else {
                        //预定义失败
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                buyChaptersCallBack.buyResultCallBack(false,false,current_chapter,reality_chapter);
                            }
                        });
                    }
                } else {
                    response.close();
                    //预定义失败
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            buyChaptersCallBack.buyResultCallBack(false,false,current_chapter,reality_chapter);
                        }
                    });
                }
            }
        });
    }

    //购买全本成功后，下载书籍章节
    @Override
    public void buyNovelAndDownload(String novel_id,int current_chapter,int chapter_after_num, BuyNovelCallBack buyNovelCallBack) {
        // Only novel_id is sent. Afterwards current_chapter is the first chapter and
        // chapter_after_num the last chapter of buyDownloadChaptes, so current 1 and
        // chapter_after_num 50 mark and download chapters 1 to 50. buyNovelCallBack is called only
        // on success; network failure, a non-success code or a ret_code other than "200" call
        // nothing.
        HashMap<String,Object> dataMap = new HashMap<>();
        dataMap.put("novel_id",novel_id);
        HttpRepository.getInstance().buyNovel(dataMap).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS){
                    BaseHttpRequestModel baseHttpRequestModel = GsonUtil.getInstance().gsonParse(response.body().string(),BaseHttpRequestModel.class);
                    if (baseHttpRequestModel != null){
                        if ("200".equals(baseHttpRequestModel.getRet_code())){
                            //购买成功后回调
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    buyNovelCallBack.callBack(true);
                                }
                            });
                            //开始下载章节
                            Executors.newCachedThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    buyDownloadChaptes(novel_id,current_chapter,chapter_after_num);
                                }
                            });
                        }
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    @Override
    public void buyChaptersBatch(Context context,LoadingCallBack loadingCallBack,BuyChaptersCallBack buyChaptersCallBack,String novel_id,int current_chapter){
        // start_chapter_num is where the custom range begins. The dialog built from the reply gets
        // buyChaptersCallBack and the same novel and chapter.
        HashMap<Object,Object> postMap = new HashMap<>();
        postMap.put("novel_id",novel_id);
        postMap.put("start_chapter_num",current_chapter);
        HttpRepository.getInstance().loadCustomBuyInfo(postMap).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadingCallBack.callBack(false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS){
                    CustomChapterInfo customChapterInfo = GsonUtil.getInstance().gsonParse(response.body().string(),CustomChapterInfo.class);
                    if (customChapterInfo != null){
                        if ("200".equals(customChapterInfo.getRet_code())){
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // loadingCallBack(true) runs on the main thread before the
                                    // dialog is created. Every failure path reports false instead
                                    // and shows no dialog.
                                    loadingCallBack.callBack(true);
                                    BuyChapterCustomDialog buyChapterCustomDialog = new BuyChapterCustomDialog(context,customChapterInfo,buyChaptersCallBack,novel_id,current_chapter);
                                    buyChapterCustomDialog.show();
                                }
                            });
                        } else {
                            //拉取语句失败
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    loadingCallBack.callBack(false);
                                }
                            });
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                loadingCallBack.callBack(false);
                            }
                        });
                    }
                } else {
                    response.close();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            loadingCallBack.callBack(false);
                        }
                    });
                }
            }
        });
    }

    //单纯的批量购买章节,不下载
    public void buyManyChapters(String novel_id, int current_chapter, int chapter_after_num, int reality_chapter,BuyChaptersCallBack buyChaptersCallBack){
        // Same request and callback rules as buyManyChaptersAndDownload, but no chapters are
        // marked or downloaded. Every outcome calls buyResultCallBack once on the main looper,
        // with false as the second argument.
        HashMap<String,Object> dataMap = new HashMap<>();
        dataMap.put("novel_id",novel_id);
        dataMap.put("current_chapter",current_chapter);
        dataMap.put("chapter_after_num",chapter_after_num);
        HttpRepository.getInstance().buyManyChapters(dataMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //预定义失败
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        buyChaptersCallBack.buyResultCallBack(false,false,current_chapter,reality_chapter);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS) {
                    BaseHttpRequestModel baseHttpRequestModel = GsonUtil.getInstance().gsonParse(response.body().string(), BaseHttpRequestModel.class);
                    if (baseHttpRequestModel != null) {
                        if ("200".equals(baseHttpRequestModel.getRet_code())) {
                            //预定义成功
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    buyChaptersCallBack.buyResultCallBack(true,false,current_chapter,reality_chapter);
                                }
                            });
                        } else {
                            //预定义失败
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    buyChaptersCallBack.buyResultCallBack(false,false,current_chapter,reality_chapter);
                                }
                            });
                        }
                    } else {
                        //预定义失败
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                buyChaptersCallBack.buyResultCallBack(false,false,current_chapter,reality_chapter);
                            }
                        });
                    }
                } else {
                    response.close();
                    //预定义失败
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            buyChaptersCallBack.buyResultCallBack(false,false,current_chapter,reality_chapter);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getNovelFreeLengthInfo(String novel_id,FreeLengthStateCallBack freeLengthStateCallBack){
        // Unlike the purchase methods, this callback is not re-posted and runs on OkHttp's
        // callback thread. Every failure path reports (false, 0, 0); success passes is_long and
        // is_free from the response.
        HashMap<String,Object> dataMap = new HashMap<>();
        dataMap.put("novel_id",novel_id);
        HttpRepository.getInstance().loadNovelFreeLengthInfo(dataMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                freeLengthStateCallBack.callBack(false,0,0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS){
                    FreeLengthInfoModel freeLengthInfoModel = GsonUtil.getInstance().gsonParse(response.body().string(),FreeLengthInfoModel.class);
                    if (freeLengthInfoModel != null){
                        // A "200" ret_code with no data is treated as a failure, so getData is
                        // never dereferenced when it is null.
                        if ("200".equals(freeLengthInfoModel.getRet_code()) && freeLengthInfoModel.getData() != null){
                            //回调状态
                            freeLengthStateCallBack.callBack(true,freeLengthInfoModel.getData().getIs_long(),freeLengthInfoModel.getData().getIs_free());
                            Log.e("info", "onResponse: ==================long======" + freeLengthInfoModel.getData().getIs_long() + "////free======" + freeLengthInfoModel.getData().getIs_free());
                        } else {
                            //请求失败
                            freeLengthStateCallBack.callBack(false,0,0);
                        }
                    } else {
                        //请求失败
                        freeLengthStateCallBack.callBack(false,0,0);
                    }
                } else {
                    response.close();
                    //请求失败
                    freeLengthStateCallBack.callBack(false,0,0);
                }
            }
        });
    }

    //购买全本
    @Override
    public void buyNovel(Context context,BuyNovelCallBack buyNovelCallBack,String novel_id){
        // Posting to the main looper lets callers on any thread open the dialog, which gets
        // buyNovelCallBack and novel_id.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BuyNovelDialog buyNovelDialog = new BuyNovelDialog(context,buyNovelCallBack,novel_id);
                buyNovelDialog.show();
            }
        });
    }

    //购买全本不存储，返回购买结果
    public void backBuyNovel(BuyNovelCallBack buyNovelCallBack,String novel_id){
        // Buys the whole book without marking or downloading anything. buyNovelCallBack is called
        // once on the main looper for every outcome, with true only for HTTP success and ret_code
        // "200".
        HashMap<String,Object> dataMap = new HashMap<>();
        dataMap.put("novel_id",novel_id);
        HttpRepository.getInstance().buyNovel(dataMap).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        buyNovelCallBack.callBack(false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS){
                    BaseHttpRequestModel baseHttpRequestModel = GsonUtil.getInstance().gsonParse(response.body().string(),BaseHttpRequestModel.class);
                    if (baseHttpRequestModel != null){
                        if ("200".equals(baseHttpRequestModel.getRet_code())){
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    buyNovelCallBack.callBack(true);
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    buyNovelCallBack.callBack(false);
                                }
                            });
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                buyNovelCallBack.callBack(false);
                            }
                        });
                    }
                } else {
                    response.close();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            buyNovelCallBack.callBack(false);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void buyChapter(Context context, LoadingCallBack loadingCallBack, BuyChapterCallBack buyChapterCallBack, String novel_id, String chapter_num) {
        // Checks the price first. If the chapter costs more than the user's balance, the purchase
        // dialog opens: chapter_coin 30 against user_coin 20 opens it, while 20 against 20 is not
        // greater, so the balance counts as enough.
        HashMap<String,Object> postData = new HashMap<>();
        postData.put("novel_id",novel_id);
        postData.put("chapter_num",chapter_num);
        HttpRepository.getInstance().loadChapterPriceInfo(postData).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadingCallBack.callBack(false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS){
                    ChapterPriceInfoModel chapterPriceInfoModel = GsonUtil.getInstance().gsonParse(response.body().string(),ChapterPriceInfoModel.class);
                    if (chapterPriceInfoModel != null){
                        if ("200".equals(chapterPriceInfoModel.getRet_code())){
                            final ChapterPriceInfoModel.DataBean data = chapterPriceInfoModel.getData();
                            if (data.getChapter_coin() > data.getUser_coin()){
                                //余额不足,显示购买弹窗
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Any exception from building or showing the dialog is
                                        // caught and dropped, after loadingCallBack(true) has
                                        // already run.
                                        try {
                                            loadingCallBack.callBack(true);
                                            BuyChapterNewDialog buyChapterNewDialog = new BuyChapterNewDialog(context, data, buyChapterCallBack, novel_id, chapter_num);
                                            buyChapterNewDialog.show();
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            } else {
                                //余额充足，判断自动购买
                                if (isAutoBuy(novel_id)){
                                    //自动购买，直接付款
                                    loadingCallBack.callBack(true);
                                    // With enough balance and auto-buy on, payment starts without
                                    // a dialog. Here loadingCallBack(true) and the isAutoBuy
                                    // database query run on OkHttp's callback thread, not on the
                                    // main looper as in the dialog branches.
                                    buyChapterPay(context,buyChapterCallBack,novel_id,chapter_num);
                                } else {
                                    //提示购买
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Without auto-buy, the user confirms through the same
                                            // dialog used when the balance is too low.
                                            loadingCallBack.callBack(true);
                                            BuyChapterNewDialog buyChapterNewDialog = new BuyChapterNewDialog(context, data, buyChapterCallBack, novel_id, chapter_num);
                                            buyChapterNewDialog.show();
                                        }
                                    });
                                }
                            }
                        } else {
                            // A ret_code other than "200", an unparsable body and an HTTP error
                            // all report loadingCallBack(false) on the main looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    loadingCallBack.callBack(false);
                                }
                            });
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                loadingCallBack.callBack(false);
                            }
                        });
                    }
                } else {
                    response.close();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            loadingCallBack.callBack(false);
                        }
                    });
                }
            }
        });
    }

    //购买章节(不存储，只返回信息)
    public void backBuyChapter(Context context,LoadingCallBack loadingCallBack,BuyChapterCallBack buyChapterCallBack, String novel_id, String chapter_num){
        // Same flow as buyChapter, but the auto-buy setting is ignored: whenever the balance
        // covers chapter_coin, payment starts directly, and loadingCallBack(true) then runs on
        // OkHttp's callback thread.
        HashMap<String,Object> postData = new HashMap<>();
        postData.put("novel_id",novel_id);
        postData.put("chapter_num",chapter_num);
        HttpRepository.getInstance().loadChapterPriceInfo(postData).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadingCallBack.callBack(false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS){
                    ChapterPriceInfoModel chapterPriceInfoModel = GsonUtil.getInstance().gsonParse(response.body().string(),ChapterPriceInfoModel.class);
                    if (chapterPriceInfoModel != null){
                        if ("200".equals(chapterPriceInfoModel.getRet_code())){
                            final ChapterPriceInfoModel.DataBean data = chapterPriceInfoModel.getData();
                            if (data.getChapter_coin() > data.getUser_coin()){
                                //余额不足,显示购买弹窗
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            loadingCallBack.callBack(true);
                                            BuyChapterNewDialog buyChapterNewDialog = new BuyChapterNewDialog(context, data, buyChapterCallBack, novel_id, chapter_num);
                                            buyChapterNewDialog.show();
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            } else {
                                //余额充足，直接请求付款
                                loadingCallBack.callBack(true);
                                buyChapterPay(context,buyChapterCallBack,novel_id,chapter_num);
                            }
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    loadingCallBack.callBack(false);
                                }
                            });
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                loadingCallBack.callBack(false);
                            }
                        });
                    }
                } else {
                    response.close();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            loadingCallBack.callBack(false);
                        }
                    });
                }
            }
        });
    }


    //获取分章购买提示语句
    public void getChapterPriceInfo(ChapterPriceCallBack chapterPriceCallBack, String novel_id, String chapter_num){
        // Fetches the same price data that buyChapter uses but only passes it to the caller. The
        // second callback argument is false on every path, and data is null on every failure.
        // Results are posted to the main looper, and an exception thrown by the success callback
        // is swallowed.
        HashMap<String,Object> postData = new HashMap<>();
        postData.put("novel_id",novel_id);
        postData.put("chapter_num",chapter_num);
        HttpRepository.getInstance().loadChapterPriceInfo(postData).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        chapterPriceCallBack.callBack(null,false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS){
                    ChapterPriceInfoModel chapterPriceInfoModel = GsonUtil.getInstance().gsonParse(response.body().string(),ChapterPriceInfoModel.class);
                    if (chapterPriceInfoModel != null){
                        if ("200".equals(chapterPriceInfoModel.getRet_code())){
                            final ChapterPriceInfoModel.DataBean data = chapterPriceInfoModel.getData();
                            //回调提示语句
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        chapterPriceCallBack.callBack(data, false);
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    chapterPriceCallBack.callBack(null,false);
                                }
                            });
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                chapterPriceCallBack.callBack(null,false);
                            }
                        });
                    }
                } else {
                    response.close();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            chapterPriceCallBack.callBack(null,false);
                        }
                    });
                }
            }
        });
    }

    //购买章节（直接付款）
    public void buyChapterPay(Context context, BuyChapterCallBack buyChapterCallBack, String novel_id, String chapter_num){
        // Performs the actual charge. buyChapterCallBack is called once on the main looper, with
        // true only for HTTP success and ret_code "200"; its second argument is false on every
        // path. Nothing is marked free or downloaded here.
        HashMap<String,Object> postData = new HashMap<>();
        postData.put("novel_id",novel_id);
        postData.put("chapter_num",chapter_num);
        HttpRepository.getInstance().buyChapter(postData).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        buyChapterCallBack.callBack(false,false);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == HttpConstants.HTTP_SUCCESS){
                    BaseHttpRequestModel baseHttpRequestModel = GsonUtil.getInstance().gsonParse(response.body().string(),BaseHttpRequestModel.class);
                    if (baseHttpRequestModel != null){
                        if ("200".equals(baseHttpRequestModel.getRet_code())){
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    buyChapterCallBack.callBack(true,false);
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    buyChapterCallBack.callBack(false,false);
                                }
                            });
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                buyChapterCallBack.callBack(false,false);
                            }
                        });
                    }
                } else {
                    response.close();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            buyChapterCallBack.callBack(false,false);
                        }
                    });
                }
            }
        });
    }


}
