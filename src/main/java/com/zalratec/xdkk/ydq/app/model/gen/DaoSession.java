/*
 * Builds one DAO for each of the eleven entity types over a single Database and registers each
 * under its entity class. For each type the constructor clones the matching DaoConfig from the
 * supplied map, gives the clone an identity scope of the requested type, and then builds the DAO
 * on that clone with this session. Each session therefore keeps its own entity caches. clear()
 * empties all eleven caches at once, and the getters hand out the instances created in the
 * constructor.
 */
package com.zalratec.xdkk.ydq.app.model.gen;

import com.zalratec.xdkk.ydq.app.bean.BookChapterBean;
import com.zalratec.xdkk.ydq.app.bean.BookRecordBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookShelfBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.BookmarkBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.CollBookBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.LogBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.NovelBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.NovelChapterBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.ReadRecordBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.SearchHistoryBean;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are private clones rather than the map's originals, so caches set up here are not
     * shared with other sessions built from the same map.
     */
    private final DaoConfig bookChapterBeanDaoConfig;
    private final DaoConfig bookRecordBeanDaoConfig;
    private final DaoConfig bookmarkBeanDaoConfig;
    private final DaoConfig bookShelfBeanDaoConfig;
    private final DaoConfig collBookBeanDaoConfig;
    private final DaoConfig logBeanDaoConfig;
    private final DaoConfig novelBeanDaoConfig;
    private final DaoConfig novelChapterBeanDaoConfig;
    private final DaoConfig readRecordBeanDaoConfig;
    private final DaoConfig searchHistoryBeanDaoConfig;
    private final DaoConfig userBeanDaoConfig;

    private final BookChapterBeanDao bookChapterBeanDao;
    private final BookRecordBeanDao bookRecordBeanDao;
    private final BookmarkBeanDao bookmarkBeanDao;
    private final BookShelfBeanDao bookShelfBeanDao;
    private final CollBookBeanDao collBookBeanDao;
    private final LogBeanDao logBeanDao;
    private final NovelBeanDao novelBeanDao;
    private final NovelChapterBeanDao novelChapterBeanDao;
    private final ReadRecordBeanDao readRecordBeanDao;
    private final SearchHistoryBeanDao searchHistoryBeanDao;
    private final UserBeanDao userBeanDao;

    /**
     * The map must hold an entry for every DAO class used below. A missing entry returns null and
     * the following clone() throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The identity scope is set up on the clone before the DAO that reads this config is
        // created below.
        bookChapterBeanDaoConfig = daoConfigMap.get(BookChapterBeanDao.class).clone();
        // The caller's IdentityScopeType decides whether loaded entities are cached and reused;
        // IdentityScopeType.None gives no caching.
        bookChapterBeanDaoConfig.initIdentityScope(type);

        bookRecordBeanDaoConfig = daoConfigMap.get(BookRecordBeanDao.class).clone();
        bookRecordBeanDaoConfig.initIdentityScope(type);

        bookmarkBeanDaoConfig = daoConfigMap.get(BookmarkBeanDao.class).clone();
        bookmarkBeanDaoConfig.initIdentityScope(type);

        bookShelfBeanDaoConfig = daoConfigMap.get(BookShelfBeanDao.class).clone();
        bookShelfBeanDaoConfig.initIdentityScope(type);

        collBookBeanDaoConfig = daoConfigMap.get(CollBookBeanDao.class).clone();
        collBookBeanDaoConfig.initIdentityScope(type);

        logBeanDaoConfig = daoConfigMap.get(LogBeanDao.class).clone();
        logBeanDaoConfig.initIdentityScope(type);

        novelBeanDaoConfig = daoConfigMap.get(NovelBeanDao.class).clone();
        novelBeanDaoConfig.initIdentityScope(type);

        novelChapterBeanDaoConfig = daoConfigMap.get(NovelChapterBeanDao.class).clone();
        novelChapterBeanDaoConfig.initIdentityScope(type);

        readRecordBeanDaoConfig = daoConfigMap.get(ReadRecordBeanDao.class).clone();
        readRecordBeanDaoConfig.initIdentityScope(type);

        searchHistoryBeanDaoConfig = daoConfigMap.get(SearchHistoryBeanDao.class).clone();
        searchHistoryBeanDaoConfig.initIdentityScope(type);

        userBeanDaoConfig = daoConfigMap.get(UserBeanDao.class).clone();
        userBeanDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its scope. Passing this lets each DAO reach
        // the session that owns it.
        bookChapterBeanDao = new BookChapterBeanDao(bookChapterBeanDaoConfig, this);
        bookRecordBeanDao = new BookRecordBeanDao(bookRecordBeanDaoConfig, this);
        bookmarkBeanDao = new BookmarkBeanDao(bookmarkBeanDaoConfig, this);
        bookShelfBeanDao = new BookShelfBeanDao(bookShelfBeanDaoConfig, this);
        collBookBeanDao = new CollBookBeanDao(collBookBeanDaoConfig, this);
        logBeanDao = new LogBeanDao(logBeanDaoConfig, this);
        novelBeanDao = new NovelBeanDao(novelBeanDaoConfig, this);
        novelChapterBeanDao = new NovelChapterBeanDao(novelChapterBeanDaoConfig, this);
        readRecordBeanDao = new ReadRecordBeanDao(readRecordBeanDaoConfig, this);
        searchHistoryBeanDao = new SearchHistoryBeanDao(searchHistoryBeanDaoConfig, this);
        userBeanDao = new UserBeanDao(userBeanDaoConfig, this);

        // Registration lets the session's generic class-based operations find the right DAO. An
        // entity type that is not registered here cannot be handled through them.
        registerDao(BookChapterBean.class, bookChapterBeanDao);
        registerDao(BookRecordBean.class, bookRecordBeanDao);
        registerDao(BookmarkBean.class, bookmarkBeanDao);
        registerDao(BookShelfBean.class, bookShelfBeanDao);
        registerDao(CollBookBean.class, collBookBeanDao);
        registerDao(LogBean.class, logBeanDao);
        registerDao(NovelBean.class, novelBeanDao);
        registerDao(NovelChapterBean.class, novelChapterBeanDao);
        registerDao(ReadRecordBean.class, readRecordBeanDao);
        registerDao(SearchHistoryBean.class, searchHistoryBeanDao);
        registerDao(UserBean.class, userBeanDao);
    }
    
    /**
     * After clearing, later loads read fresh rows instead of returning cached objects. A newly
     * added entity type needs its config cleared here too.
     */
    public void clear() {
        bookChapterBeanDaoConfig.clearIdentityScope();
        bookRecordBeanDaoConfig.clearIdentityScope();
        bookmarkBeanDaoConfig.clearIdentityScope();
        bookShelfBeanDaoConfig.clearIdentityScope();
        collBookBeanDaoConfig.clearIdentityScope();
        logBeanDaoConfig.clearIdentityScope();
        novelBeanDaoConfig.clearIdentityScope();
        novelChapterBeanDaoConfig.clearIdentityScope();
        readRecordBeanDaoConfig.clearIdentityScope();
        searchHistoryBeanDaoConfig.clearIdentityScope();
        userBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO instance for the life of the session.
     */
    public BookChapterBeanDao getBookChapterBeanDao() {
        return bookChapterBeanDao;
    }

    public BookRecordBeanDao getBookRecordBeanDao() {
        return bookRecordBeanDao;
    }

    public BookmarkBeanDao getBookmarkBeanDao() {
        return bookmarkBeanDao;
    }

    public BookShelfBeanDao getBookShelfBeanDao() {
        return bookShelfBeanDao;
    }

    public CollBookBeanDao getCollBookBeanDao() {
        return collBookBeanDao;
    }

    public LogBeanDao getLogBeanDao() {
        return logBeanDao;
    }

    public NovelBeanDao getNovelBeanDao() {
        return novelBeanDao;
    }

    public NovelChapterBeanDao getNovelChapterBeanDao() {
        return novelChapterBeanDao;
    }

    public ReadRecordBeanDao getReadRecordBeanDao() {
        return readRecordBeanDao;
    }

    public SearchHistoryBeanDao getSearchHistoryBeanDao() {
        return searchHistoryBeanDao;
    }

    public UserBeanDao getUserBeanDao() {
        return userBeanDao;
    }

}
