/*
 * Maps BookmarkBean objects to rows of the BOOKMARK_BEAN table through greenDAO's AbstractDao,
 * with a primitive long id as the key. Properties, createTable, both bindValues overloads and both
 * readEntity overloads share one column order, indexed 0 through 8. Writes bind each field at its
 * index plus one, and reads take each field from the cursor at offset plus its index. The four
 * text columns may hold NULL and the five numeric columns are NOT NULL. After an insert the
 * generated row id is written back into the entity.
 */
package com.zalratec.xdkk.ydq.app.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalratec.xdkk.ydq.app.model.dbbean.BookmarkBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BookmarkBeanDao extends AbstractDao<BookmarkBean, Long> {

    public static final String TABLENAME = "BOOKMARK_BEAN";

    /**
     * Properties of entity BookmarkBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and must match the createTable order, the bind
         * index (ordinal + 1) and the cursor offset (offset + ordinal). Reordering one of these
         * without the others misreads every later column. Here true marks "_id" as the primary
         * key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Novel_id = new Property(1, String.class, "novel_id", false, "NOVEL_ID");
        public final static Property ChapterName = new Property(2, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property AddTime = new Property(3, long.class, "addTime", false, "ADD_TIME");
        public final static Property ReadProgress = new Property(4, String.class, "readProgress", false, "READ_PROGRESS");
        public final static Property Des = new Property(5, String.class, "des", false, "DES");
        public final static Property Chapter_num = new Property(6, int.class, "chapter_num", false, "CHAPTER_NUM");
        public final static Property Chapter_words = new Property(7, int.class, "chapter_words", false, "CHAPTER_WORDS");
        public final static Property Page_num = new Property(8, int.class, "page_num", false, "PAGE_NUM");
    }


    public BookmarkBeanDao(DaoConfig config) {
        super(config);
    }
    
    public BookmarkBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running creation against a database that already has the table
        // does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive long and int fields cannot be null, so their columns are NOT NULL, while
        // String fields may be null and their columns are plain TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOKMARK_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NOVEL_ID\" TEXT," + // 1: novel_id
                "\"CHAPTER_NAME\" TEXT," + // 2: chapterName
                "\"ADD_TIME\" INTEGER NOT NULL ," + // 3: addTime
                "\"READ_PROGRESS\" TEXT," + // 4: readProgress
                "\"DES\" TEXT," + // 5: des
                "\"CHAPTER_NUM\" INTEGER NOT NULL ," + // 6: chapter_num
                "\"CHAPTER_WORDS\" INTEGER NOT NULL ," + // 7: chapter_words
                "\"PAGE_NUM\" INTEGER NOT NULL );"); // 8: page_num
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOKMARK_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BookmarkBean entity) {
        // Clearing first matters because a null string is simply not bound. After clearing, that
        // slot is NULL instead of keeping a value from an earlier entity bound to the same
        // statement.
        stmt.clearBindings();
        // The id is always bound because it is a primitive, so the row key stored is exactly what
        // getId returns.
        stmt.bindLong(1, entity.getId());
 
        String novel_id = entity.getNovel_id();
        if (novel_id != null) {
            stmt.bindString(2, novel_id);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(3, chapterName);
        }
        stmt.bindLong(4, entity.getAddTime());
 
        String readProgress = entity.getReadProgress();
        if (readProgress != null) {
            stmt.bindString(5, readProgress);
        }
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(6, des);
        }
        stmt.bindLong(7, entity.getChapter_num());
        stmt.bindLong(8, entity.getChapter_words());
        stmt.bindLong(9, entity.getPage_num());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookmarkBean entity) {
        // Same binding for Android's SQLiteStatement; any column change must be made identically
        // in both overloads.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String novel_id = entity.getNovel_id();
        if (novel_id != null) {
            stmt.bindString(2, novel_id);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(3, chapterName);
        }
        stmt.bindLong(4, entity.getAddTime());
 
        String readProgress = entity.getReadProgress();
        if (readProgress != null) {
            stmt.bindString(5, readProgress);
        }
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(6, des);
        }
        stmt.bindLong(7, entity.getChapter_num());
        stmt.bindLong(8, entity.getChapter_words());
        stmt.bindLong(9, entity.getPage_num());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in a wider row, for example at 5
        // when earlier columns belong to another table.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BookmarkBean readEntity(Cursor cursor, int offset) {
        // Text columns are checked with isNull so SQL NULL becomes Java null. Numeric columns are
        // read directly because they are NOT NULL. For example, with offset 3 the reader takes
        // novel_id from column 4 and page_num from column 11.
        BookmarkBean entity = new BookmarkBean(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // novel_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapterName
            cursor.getLong(offset + 3), // addTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // readProgress
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // des
            cursor.getInt(offset + 6), // chapter_num
            cursor.getInt(offset + 7), // chapter_words
            cursor.getInt(offset + 8) // page_num
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BookmarkBean entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the constructing
        // overload above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setNovel_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapterName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddTime(cursor.getLong(offset + 3));
        entity.setReadProgress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDes(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChapter_num(cursor.getInt(offset + 6));
        entity.setChapter_words(cursor.getInt(offset + 7));
        entity.setPage_num(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BookmarkBean entity, long rowId) {
        // The row id from the insert becomes the entity's id, so the object can be updated or
        // deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BookmarkBean entity) {
        // A null entity gives a null key. Otherwise the primitive id is boxed and is never null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(BookmarkBean entity) {
        // Because the key is a primitive long, "has a key" cannot be answered, so any caller of
        // hasKey gets UnsupportedOperationException.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this DAO.
        return true;
    }
    
}
