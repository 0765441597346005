/*
 * Builds the greenDAO schema at version 1 for eleven entity tables. The static createAllTables and
 * dropAllTables run each DAO's createTable or dropTable against a Database. The constructor
 * registers the same eleven DAO classes, so their configs land in daoConfigMap. newSession hands
 * that map and the database to a DaoSession, through which callers obtain DAOs. OpenHelper ties
 * table creation to the helper's onCreate, while DevOpenHelper answers a version change by
 * dropping every table and calling onCreate again, so stored rows do not survive it.
 */
package com.zalratec.xdkk.ydq.app.model.gen;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helper; a stored database at a lower version makes
     * the helper call onUpgrade, which in DevOpenHelper empties the schema.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false each CREATE throws if its table already exists, and the remaining
        // creates never run; onCreate passes false because it runs only on an empty database.
        BookChapterBeanDao.createTable(db, ifNotExists);
        BookRecordBeanDao.createTable(db, ifNotExists);
        BookmarkBeanDao.createTable(db, ifNotExists);
        BookShelfBeanDao.createTable(db, ifNotExists);
        CollBookBeanDao.createTable(db, ifNotExists);
        LogBeanDao.createTable(db, ifNotExists);
        NovelBeanDao.createTable(db, ifNotExists);
        NovelChapterBeanDao.createTable(db, ifNotExists);
        ReadRecordBeanDao.createTable(db, ifNotExists);
        SearchHistoryBeanDao.createTable(db, ifNotExists);
        UserBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true a missing table is skipped instead of throwing, so the whole sequence
        // completes even on a partly built schema.
        BookChapterBeanDao.dropTable(db, ifExists);
        BookRecordBeanDao.dropTable(db, ifExists);
        BookmarkBeanDao.dropTable(db, ifExists);
        BookShelfBeanDao.dropTable(db, ifExists);
        CollBookBeanDao.dropTable(db, ifExists);
        LogBeanDao.dropTable(db, ifExists);
        NovelBeanDao.dropTable(db, ifExists);
        NovelChapterBeanDao.dropTable(db, ifExists);
        ReadRecordBeanDao.dropTable(db, ifExists);
        SearchHistoryBeanDao.dropTable(db, ifExists);
        UserBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        // The base class keeps db, which newSession reads, together with the schema version.
        super(db, SCHEMA_VERSION);
        // Every DAO class that DaoSession looks up in daoConfigMap must be registered here.
        registerDaoClass(BookChapterBeanDao.class);
        registerDaoClass(BookRecordBeanDao.class);
        registerDaoClass(BookmarkBeanDao.class);
        registerDaoClass(BookShelfBeanDao.class);
        registerDaoClass(CollBookBeanDao.class);
        registerDaoClass(LogBeanDao.class);
        registerDaoClass(NovelBeanDao.class);
        registerDaoClass(NovelChapterBeanDao.class);
        registerDaoClass(ReadRecordBeanDao.class);
        registerDaoClass(SearchHistoryBeanDao.class);
        registerDaoClass(UserBeanDao.class);
    }

    public DaoSession newSession() {
        // Session scope makes one DaoSession return the same entity object when the same key is
        // loaded twice; newSession(type) lets a caller choose another scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The version given here decides whether opening the database leads to onCreate or
            // onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping must come first: onCreate creates with ifNotExists false, so any table left
            // in place would make it throw.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
