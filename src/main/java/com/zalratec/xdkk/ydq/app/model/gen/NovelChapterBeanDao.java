/*
 * Maps NovelChapterBean objects to rows of NOVEL_CHAPTER_BEAN, keyed by the string chapter_id,
 * with novel_id kept as an ordinary nullable column that ties each chapter to a novel. The
 * Properties ordinals, createTable's column order, the 1-based indexes in the two identical
 * bindValues overloads and the cursor offsets in readEntity describe one seven-column layout.
 * Besides this row mapping, the class lazily builds a single query that lists the chapters
 * carrying a given novel_id, then reuses that query on later calls.
 */
package com.zalratec.xdkk.ydq.app.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalratec.xdkk.ydq.app.model.dbbean.NovelChapterBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "NOVEL_CHAPTER_BEAN".
*/
public class NovelChapterBeanDao extends AbstractDao<NovelChapterBean, String> {

    public static final String TABLENAME = "NOVEL_CHAPTER_BEAN";

    /**
     * Properties of entity NovelChapterBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Chapter_id = new Property(0, String.class, "chapter_id", true, "CHAPTER_ID");
        public final static Property Novel_id = new Property(1, String.class, "novel_id", false, "NOVEL_ID");
        public final static Property Chapter_num = new Property(2, int.class, "chapter_num", false, "CHAPTER_NUM");
        public final static Property Chapter_name = new Property(3, String.class, "chapter_name", false, "CHAPTER_NAME");
        public final static Property Chapter_words = new Property(4, long.class, "chapter_words", false, "CHAPTER_WORDS");
        public final static Property Chapter_coin = new Property(5, long.class, "chapter_coin", false, "CHAPTER_COIN");
        public final static Property Chapter_is_free = new Property(6, int.class, "chapter_is_free", false, "CHAPTER_IS_FREE");
    }

    /**
     * Null until the first call to the relationship query method below, which builds it once;
     * afterwards every thread shares it.
     */
    private Query<NovelChapterBean> readRecordBean_NovelChaptersQuery;

    public NovelChapterBeanDao(DaoConfig config) {
        super(config);
    }
    
    public NovelChapterBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CHAPTER_ID is the only key; NOVEL_ID has no index or constraint in this schema.
        db.execSQL("CREATE TABLE " + constraint + "\"NOVEL_CHAPTER_BEAN\" (" +
                "\"CHAPTER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: chapter_id
                "\"NOVEL_ID\" TEXT," + // 1: novel_id
                "\"CHAPTER_NUM\" INTEGER NOT NULL ," + // 2: chapter_num
                "\"CHAPTER_NAME\" TEXT," + // 3: chapter_name
                "\"CHAPTER_WORDS\" INTEGER NOT NULL ," + // 4: chapter_words
                "\"CHAPTER_COIN\" INTEGER NOT NULL ," + // 5: chapter_coin
                "\"CHAPTER_IS_FREE\" INTEGER NOT NULL );"); // 6: chapter_is_free
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOVEL_CHAPTER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NovelChapterBean entity) {
        // Clearing first keeps a skipped null string from inheriting the bound value of the
        // previous entity.
        stmt.clearBindings();
 
        String chapter_id = entity.getChapter_id();
        if (chapter_id != null) {
            stmt.bindString(1, chapter_id);
        }
 
        String novel_id = entity.getNovel_id();
        if (novel_id != null) {
            stmt.bindString(2, novel_id);
        }
        stmt.bindLong(3, entity.getChapter_num());
 
        String chapter_name = entity.getChapter_name();
        if (chapter_name != null) {
            stmt.bindString(4, chapter_name);
        }
        stmt.bindLong(5, entity.getChapter_words());
        stmt.bindLong(6, entity.getChapter_coin());
        // The four primitive fields are always bound at ordinal+1, so chapter_is_free, ordinal 6,
        // lands at index 7.
        stmt.bindLong(7, entity.getChapter_is_free());
    }

    /**
     * Must stay index for index the same as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NovelChapterBean entity) {
        stmt.clearBindings();
 
        String chapter_id = entity.getChapter_id();
        if (chapter_id != null) {
            stmt.bindString(1, chapter_id);
        }
 
        String novel_id = entity.getNovel_id();
        if (novel_id != null) {
            stmt.bindString(2, novel_id);
        }
        stmt.bindLong(3, entity.getChapter_num());
 
        String chapter_name = entity.getChapter_name();
        if (chapter_name != null) {
            stmt.bindString(4, chapter_name);
        }
        stmt.bindLong(5, entity.getChapter_words());
        stmt.bindLong(6, entity.getChapter_coin());
        stmt.bindLong(7, entity.getChapter_is_free());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the chapter_id column at offset; a NULL cell gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public NovelChapterBean readEntity(Cursor cursor, int offset) {
        // Reads seven consecutive columns from offset; with offset 3, chapter_name comes from
        // column 6 and chapter_is_free from column 9.
        NovelChapterBean entity = new NovelChapterBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // chapter_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // novel_id
            cursor.getInt(offset + 2), // chapter_num
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chapter_name
            cursor.getLong(offset + 4), // chapter_words
            cursor.getLong(offset + 5), // chapter_coin
            cursor.getInt(offset + 6) // chapter_is_free
        );
        return entity;
    }
     
    /**
     * Refills an existing bean from the same columns in the same order as the constructor call
     * above.
     */
    @Override
    public void readEntity(Cursor cursor, NovelChapterBean entity, int offset) {
        entity.setChapter_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNovel_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapter_num(cursor.getInt(offset + 2));
        entity.setChapter_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChapter_words(cursor.getLong(offset + 4));
        entity.setChapter_coin(cursor.getLong(offset + 5));
        entity.setChapter_is_free(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final String updateKeyAfterInsert(NovelChapterBean entity, long rowId) {
        // The rowId from the insert is ignored because the key is the string chapter_id.
        return entity.getChapter_id();
    }
    
    @Override
    public String getKey(NovelChapterBean entity) {
        if(entity != null) {
            return entity.getChapter_id();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity, unlike getKey, which tolerates null.
     */
    @Override
    public boolean hasKey(NovelChapterBean entity) {
        return entity.getChapter_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "NovelChapters" to-many relationship of ReadRecordBean. */
    public List<NovelChapterBean> _queryReadRecordBean_NovelChapters(String novel_id) {
        // The lock only guards the one-time build, so two threads cannot both create and assign
        // the cached query.
        synchronized (this) {
            if (readRecordBean_NovelChaptersQuery == null) {
                QueryBuilder<NovelChapterBean> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder for parameter 0 in the WHERE clause; the actual
                // novel_id is supplied on each call.
                queryBuilder.where(Properties.Novel_id.eq(null));
                readRecordBean_NovelChaptersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives an instance bound to the calling thread, so setting parameter 0
        // here cannot change a query another thread is running.
        Query<NovelChapterBean> query = readRecordBean_NovelChaptersQuery.forCurrentThread();
        query.setParameter(0, novel_id);
        return query.list();
    }

}
