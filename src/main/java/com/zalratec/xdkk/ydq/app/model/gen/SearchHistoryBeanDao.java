/*
 * Maps SearchHistoryBean objects to the two-column SEARCH_HISTORY_BEAN table, where the search
 * text itself is the primary key and time is a required long. Property ordinal n is read from
 * cursor column offset+n and bound at statement index n+1, and the two bindValues overloads
 * perform identical steps.
 */
package com.zalratec.xdkk.ydq.app.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalratec.xdkk.ydq.app.model.dbbean.SearchHistoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_HISTORY_BEAN".
*/
public class SearchHistoryBeanDao extends AbstractDao<SearchHistoryBean, String> {

    public static final String TABLENAME = "SEARCH_HISTORY_BEAN";

    /**
     * Properties of entity SearchHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Because search_content is the key, each distinct search string fits only one row, and a
         * plain insert of text already stored violates the primary key.
         */
        public final static Property Search_content = new Property(0, String.class, "search_content", true, "SEARCH_CONTENT");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
    }


    public SearchHistoryBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SearchHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true, an existing table is left as it is instead of causing an SQL
        // error.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY_BEAN\" (" +
                "\"SEARCH_CONTENT\" TEXT PRIMARY KEY NOT NULL ," + // 0: search_content
                "\"TIME\" INTEGER NOT NULL );"); // 1: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table raises an SQL error; otherwise all stored search
        // history is removed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistoryBean entity) {
        // Clearing first means a null search_content leaves index 1 NULL, which the NOT NULL key
        // rejects.
        stmt.clearBindings();
 
        String search_content = entity.getSearch_content();
        if (search_content != null) {
            stmt.bindString(1, search_content);
        }
        // time is a primitive long, so it is always bound at index 2.
        stmt.bindLong(2, entity.getTime());
    }

    /**
     * Must stay identical to the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistoryBean entity) {
        stmt.clearBindings();
 
        String search_content = entity.getSearch_content();
        if (search_content != null) {
            stmt.bindString(1, search_content);
        }
        stmt.bindLong(2, entity.getTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SearchHistoryBean readEntity(Cursor cursor, int offset) {
        // With offset 4, for example, the search text comes from column 4 and time from column 5.
        SearchHistoryBean entity = new SearchHistoryBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // search_content
            cursor.getLong(offset + 1) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchHistoryBean entity, int offset) {
        entity.setSearch_content(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SearchHistoryBean entity, long rowId) {
        // The key is the search text, so the insert's rowId is ignored.
        return entity.getSearch_content();
    }
    
    @Override
    public String getKey(SearchHistoryBean entity) {
        if(entity != null) {
            return entity.getSearch_content();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchHistoryBean entity) {
        // Requires a non-null entity, unlike getKey, which returns null for one.
        return entity.getSearch_content() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
