package com.zalratec.xdkk.ydq.app.db;

import com.zalratec.xdkk.ydq.app.MyApp;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookShelfBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookmarkBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.LogBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.NovelChapterBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.ReadRecordBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.SearchHistoryBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;
import com.zalratec.xdkk.ydq.app.model.gen.BookShelfBeanDao;
import com.zalratec.xdkk.ydq.app.model.gen.BookmarkBeanDao;
import com.zalratec.xdkk.ydq.app.model.gen.DaoSession;
import com.zalratec.xdkk.ydq.app.model.gen.NovelChapterBeanDao;
import com.zalratec.xdkk.ydq.app.model.gen.ReadRecordBeanDao;
import com.zalratec.xdkk.ydq.app.model.gen.SearchHistoryBeanDao;

import java.util.List;

/**
 * The local database: shelf, read records, chapter lists, bookmarks, the logged-in user, search
 * history and logs waiting for upload, over the greenDAO session that MyApp opens.
 *
 * Shelf rows carry their sync state: action_type "A" (on the shelf) or "D" (removed), and
 * report_flag 0 (not uploaded yet) or 1 (uploaded).
 */
public class DBRepository {

    private static volatile DBRepository sInstance;

    public static DBRepository getInstance() {
        if (sInstance == null) {
            synchronized (DBRepository.class) {
                if (sInstance == null) {
                    sInstance = new DBRepository();
                }
            }
        }
        return sInstance;
    }

    private DBRepository() {
    }

    private DaoSession session() {
        return MyApp.getDaoSession();
    }

    /*------------------------------ 用户 ------------------------------*/

    public List<UserBean> queryUsers() {
        return session().getUserBeanDao().loadAll();
    }

    /** The stored user, or null when nobody is logged in. */
    public UserBean queryUser() {
        List<UserBean> users = queryUsers();
        return users.isEmpty() ? null : users.get(0);
    }

    public void saveUser(UserBean userBean) {
        session().getUserBeanDao().insertOrReplace(userBean);
    }

    public void deleteAllUser() {
        session().getUserBeanDao().deleteAll();
    }

    /*------------------------------ 书架 ------------------------------*/

    public void saveBookShelf(BookShelfBean bean) {
        session().getBookShelfBeanDao().insertOrReplace(bean);
    }

    public void saveBookShelfs(List<BookShelfBean> beans) {
        session().getBookShelfBeanDao().insertOrReplaceInTx(beans);
    }

    /** The shelf row of a novel, whatever its action_type, or null. */
    public BookShelfBean queryBookShelf(String novel_id) {
        List<BookShelfBean> beans = session().getBookShelfBeanDao().queryBuilder()
                .where(BookShelfBeanDao.Properties.Novel_id.eq(novel_id))
                .limit(1)
                .list();
        return beans.isEmpty() ? null : beans.get(0);
    }

    /** The books on the shelf (not removed), last read first. */
    public List<BookShelfBean> queryVaildBookShelfs() {
        return session().getBookShelfBeanDao().queryBuilder()
                .where(BookShelfBeanDao.Properties.Action_type.notEq("D"))
                .orderDesc(BookShelfBeanDao.Properties.Read_time)
                .list();
    }

    /** Rows whose change (added or removed) is not uploaded yet. */
    public List<BookShelfBean> queryUnUploadBookShelfs() {
        return session().getBookShelfBeanDao().queryBuilder()
                .where(BookShelfBeanDao.Properties.Report_flag.eq(0))
                .list();
    }

    /** Removed rows whose removal is uploaded: nothing needs them any more. */
    public List<BookShelfBean> queryBookUselessShelfs() {
        return session().getBookShelfBeanDao().queryBuilder()
                .where(BookShelfBeanDao.Properties.Action_type.eq("D"),
                        BookShelfBeanDao.Properties.Report_flag.eq(1))
                .list();
    }

    public void deleteBookShelfs() {
        session().getBookShelfBeanDao().deleteAll();
    }

    public void deleteBookShelfs(List<BookShelfBean> beans) {
        session().getBookShelfBeanDao().deleteInTx(beans);
    }

    /*------------------------------ 阅读记录 ------------------------------*/

    public void saveReadRecord(ReadRecordBean bean) {
        session().getReadRecordBeanDao().insertOrReplace(bean);
    }

    public void saveReadRecords(List<ReadRecordBean> beans) {
        session().getReadRecordBeanDao().insertOrReplaceInTx(beans);
    }

    public ReadRecordBean queryReadRecord(String novel_id) {
        List<ReadRecordBean> beans = session().getReadRecordBeanDao().queryBuilder()
                .where(ReadRecordBeanDao.Properties.Novel_id.eq(novel_id))
                .limit(1)
                .list();
        return beans.isEmpty() ? null : beans.get(0);
    }

    /** The last read record alone, in a list (empty when nothing was read). */
    public List<ReadRecordBean> queryNewestReadRecord() {
        return queryReadRecords(0, 1);
    }

    /** Read records, last read first: limit of them, skipping the first offset. */
    public List<ReadRecordBean> queryReadRecords(int offset, int limit) {
        return session().getReadRecordBeanDao().queryBuilder()
                .orderDesc(ReadRecordBeanDao.Properties.Read_time)
                .offset(offset)
                .limit(limit)
                .list();
    }

    public void deleteReadRecords() {
        session().getReadRecordBeanDao().deleteAll();
    }

    /*------------------------------ 章节 ------------------------------*/

    public void saveNovelChapter(NovelChapterBean bean) {
        session().getNovelChapterBeanDao().insertOrReplace(bean);
    }

    public void saveNovelChapter(List<NovelChapterBean> beans) {
        session().getNovelChapterBeanDao().insertOrReplaceInTx(beans);
    }

    public NovelChapterBean queryNovelChapter(String novel_id, int chapter_num) {
        List<NovelChapterBean> beans = session().getNovelChapterBeanDao().queryBuilder()
                .where(NovelChapterBeanDao.Properties.Novel_id.eq(novel_id),
                        NovelChapterBeanDao.Properties.Chapter_num.eq(chapter_num))
                .limit(1)
                .list();
        return beans.isEmpty() ? null : beans.get(0);
    }

    /** A novel's chapters in chapter order. */
    public List<NovelChapterBean> queryNovelChapters(String novel_id) {
        return session().getNovelChapterBeanDao().queryBuilder()
                .where(NovelChapterBeanDao.Properties.Novel_id.eq(novel_id))
                .orderAsc(NovelChapterBeanDao.Properties.Chapter_num)
                .list();
    }

    public void deleteNovelChapterBeans(String novel_id) {
        NovelChapterBeanDao dao = session().getNovelChapterBeanDao();
        dao.deleteInTx(dao.queryBuilder()
                .where(NovelChapterBeanDao.Properties.Novel_id.eq(novel_id))
                .list());
    }

    /*------------------------------ 书签 ------------------------------*/

    public void saveBookmark(BookmarkBean bean) {
        session().getBookmarkBeanDao().insertOrReplace(bean);
    }

    /** Deletes the bookmarks on the same page as the given one (novel, chapter and page). */
    public void deleteBookmark(BookmarkBean bean) {
        session().getBookmarkBeanDao().deleteInTx(queryBookmarkList(bean));
    }

    /** The bookmarks on the same page as the given one (novel, chapter and page); its id is not compared. */
    public List<BookmarkBean> queryBookmarkList(BookmarkBean bean) {
        return session().getBookmarkBeanDao().queryBuilder()
                .where(BookmarkBeanDao.Properties.Novel_id.eq(bean.getNovel_id()),
                        BookmarkBeanDao.Properties.Chapter_num.eq(bean.getChapter_num()),
                        BookmarkBeanDao.Properties.Page_num.eq(bean.getPage_num()))
                .list();
    }

    /** A novel's bookmarks, oldest first. */
    public List<BookmarkBean> queryBookmarkList(String novelId) {
        return session().getBookmarkBeanDao().queryBuilder()
                .where(BookmarkBeanDao.Properties.Novel_id.eq(novelId))
                .orderAsc(BookmarkBeanDao.Properties.AddTime)
                .list();
    }

    /*------------------------------ 搜索历史 ------------------------------*/

    /** The text is the key: searching the same text again only moves it to the top. */
    public void saveSearchHistory(SearchHistoryBean bean) {
        session().getSearchHistoryBeanDao().insertOrReplace(bean);
    }

    /** Newest first; empty when there is no history. */
    public List<SearchHistoryBean> querySearchHistory() {
        return session().getSearchHistoryBeanDao().queryBuilder()
                .orderDesc(SearchHistoryBeanDao.Properties.Time)
                .list();
    }

    public void deleteAllSearchHistory() {
        session().getSearchHistoryBeanDao().deleteAll();
    }

    /*------------------------------ 日志 ------------------------------*/

    public void saveLog(LogBean bean) {
        session().getLogBeanDao().insert(bean);
    }

    /** Logs waiting for upload, oldest first. */
    public List<LogBean> queryLogs() {
        return session().getLogBeanDao().loadAll();
    }

    public void deleteLogs(List<LogBean> beans) {
        session().getLogBeanDao().deleteInTx(beans);
    }
}
