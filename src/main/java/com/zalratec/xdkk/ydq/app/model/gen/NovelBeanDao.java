/*
 * Maps NovelBean objects to rows of the NOVEL_BEAN SQLite table through greenDAO's AbstractDao,
 * keyed by the string novel_id. The Properties ordinals, the column order in createTable, the
 * 1-based bind indexes in both bindValues overloads and the cursor offsets in readKey and
 * readEntity all describe one thirteen-column layout, so a column change must be made in all of
 * them together. Writes flow from the entity through bindValues into a prepared statement, and
 * reads flow from a cursor through readEntity, which either builds a new bean or refills an
 * existing one. createTable has to have run on the database before any read or write can succeed.
 */
package com.zalratec.xdkk.ydq.app.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalratec.xdkk.ydq.app.model.dbbean.NovelBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOVEL_BEAN".
*/
public class NovelBeanDao extends AbstractDao<NovelBean, String> {

    /**
     * Matches the quoted table name used in createTable and dropTable, so a rename has to change
     * all three.
     */
    public static final String TABLENAME = "NOVEL_BEAN";

    /**
     * Properties of entity NovelBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks novel_id as the primary key; each ordinal n is read
         * from cursor column offset+n and bound at statement index n+1, so Novel_score, ordinal 2,
         * binds at index 3.
         */
        public final static Property Novel_id = new Property(0, String.class, "novel_id", true, "NOVEL_ID");
        public final static Property Novel_name = new Property(1, String.class, "novel_name", false, "NOVEL_NAME");
        public final static Property Novel_score = new Property(2, int.class, "novel_score", false, "NOVEL_SCORE");
        public final static Property Novel_words = new Property(3, long.class, "novel_words", false, "NOVEL_WORDS");
        public final static Property Novel_img = new Property(4, String.class, "novel_img", false, "NOVEL_IMG");
        public final static Property Novel_label = new Property(5, String.class, "novel_label", false, "NOVEL_LABEL");
        public final static Property Last_chapter_name = new Property(6, String.class, "last_chapter_name", false, "LAST_CHAPTER_NAME");
        public final static Property Chapter_update_time = new Property(7, long.class, "chapter_update_time", false, "CHAPTER_UPDATE_TIME");
        public final static Property Novel_progress = new Property(8, int.class, "novel_progress", false, "NOVEL_PROGRESS");
        public final static Property Novel_desc = new Property(9, String.class, "novel_desc", false, "NOVEL_DESC");
        public final static Property Author_name = new Property(10, String.class, "author_name", false, "AUTHOR_NAME");
        public final static Property Read_num = new Property(11, long.class, "read_num", false, "READ_NUM");
        public final static Property Novel_share_url = new Property(12, String.class, "novel_share_url", false, "NOVEL_SHARE_URL");
    }


    /**
     * Both constructors only hand their arguments to AbstractDao; this class keeps no state of its
     * own.
     */
    public NovelBeanDao(DaoConfig config) {
        super(config);
    }
    
    public NovelBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "NOVEL_BEAN" (...),
        // so running it against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // String fields become nullable TEXT columns, while every int and long field becomes
        // INTEGER NOT NULL, matching Java primitives that can never hold null.
        db.execSQL("CREATE TABLE " + constraint + "\"NOVEL_BEAN\" (" +
                "\"NOVEL_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: novel_id
                "\"NOVEL_NAME\" TEXT," + // 1: novel_name
                "\"NOVEL_SCORE\" INTEGER NOT NULL ," + // 2: novel_score
                "\"NOVEL_WORDS\" INTEGER NOT NULL ," + // 3: novel_words
                "\"NOVEL_IMG\" TEXT," + // 4: novel_img
                "\"NOVEL_LABEL\" TEXT," + // 5: novel_label
                "\"LAST_CHAPTER_NAME\" TEXT," + // 6: last_chapter_name
                "\"CHAPTER_UPDATE_TIME\" INTEGER NOT NULL ," + // 7: chapter_update_time
                "\"NOVEL_PROGRESS\" INTEGER NOT NULL ," + // 8: novel_progress
                "\"NOVEL_DESC\" TEXT," + // 9: novel_desc
                "\"AUTHOR_NAME\" TEXT," + // 10: author_name
                "\"READ_NUM\" INTEGER NOT NULL ," + // 11: read_num
                "\"NOVEL_SHARE_URL\" TEXT);"); // 12: novel_share_url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; in either
        // case every stored novel row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOVEL_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity; the SQLiteStatement overload below
     * repeats the same steps for the raw Android statement type, and the two must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, NovelBean entity) {
        // The statement may be reused across entities, so clearing first makes a skipped null
        // string stay NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String novel_id = entity.getNovel_id();
        // A null id leaves index 1 NULL, which the NOT NULL primary key rejects on insert.
        if (novel_id != null) {
            stmt.bindString(1, novel_id);
        }
 
        String novel_name = entity.getNovel_name();
        if (novel_name != null) {
            stmt.bindString(2, novel_name);
        }
        // Primitive fields are bound without a null check; indexes 3 and 4 carry ordinals 2 and 3.
        stmt.bindLong(3, entity.getNovel_score());
        stmt.bindLong(4, entity.getNovel_words());
 
        String novel_img = entity.getNovel_img();
        if (novel_img != null) {
            stmt.bindString(5, novel_img);
        }
 
        String novel_label = entity.getNovel_label();
        if (novel_label != null) {
            stmt.bindString(6, novel_label);
        }
 
        String last_chapter_name = entity.getLast_chapter_name();
        if (last_chapter_name != null) {
            stmt.bindString(7, last_chapter_name);
        }
        stmt.bindLong(8, entity.getChapter_update_time());
        stmt.bindLong(9, entity.getNovel_progress());
 
        String novel_desc = entity.getNovel_desc();
        if (novel_desc != null) {
            stmt.bindString(10, novel_desc);
        }
 
        String author_name = entity.getAuthor_name();
        if (author_name != null) {
            stmt.bindString(11, author_name);
        }
        stmt.bindLong(12, entity.getRead_num());
 
        String novel_share_url = entity.getNovel_share_url();
        if (novel_share_url != null) {
            stmt.bindString(13, novel_share_url);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload above, index for index, including the clear
     * step and the skipped nulls.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NovelBean entity) {
        stmt.clearBindings();
 
        String novel_id = entity.getNovel_id();
        if (novel_id != null) {
            stmt.bindString(1, novel_id);
        }
 
        String novel_name = entity.getNovel_name();
        if (novel_name != null) {
            stmt.bindString(2, novel_name);
        }
        stmt.bindLong(3, entity.getNovel_score());
        stmt.bindLong(4, entity.getNovel_words());
 
        String novel_img = entity.getNovel_img();
        if (novel_img != null) {
            stmt.bindString(5, novel_img);
        }
 
        String novel_label = entity.getNovel_label();
        if (novel_label != null) {
            stmt.bindString(6, novel_label);
        }
 
        String last_chapter_name = entity.getLast_chapter_name();
        if (last_chapter_name != null) {
            stmt.bindString(7, last_chapter_name);
        }
        stmt.bindLong(8, entity.getChapter_update_time());
        stmt.bindLong(9, entity.getNovel_progress());
 
        String novel_desc = entity.getNovel_desc();
        if (novel_desc != null) {
            stmt.bindString(10, novel_desc);
        }
 
        String author_name = entity.getAuthor_name();
        if (author_name != null) {
            stmt.bindString(11, author_name);
        }
        stmt.bindLong(12, entity.getRead_num());
 
        String novel_share_url = entity.getNovel_share_url();
        if (novel_share_url != null) {
            stmt.bindString(13, novel_share_url);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, so the id is available without building a bean; a
        // NULL cell gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Builds a new bean from thirteen consecutive columns starting at offset; with offset 5, for
     * example, the id comes from column 5 and the share URL from column 17. Nullable TEXT cells
     * pass through isNull, while numeric cells are read directly.
     */
    @Override
    public NovelBean readEntity(Cursor cursor, int offset) {
        NovelBean entity = new NovelBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // novel_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // novel_name
            cursor.getInt(offset + 2), // novel_score
            cursor.getLong(offset + 3), // novel_words
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // novel_img
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // novel_label
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // last_chapter_name
            cursor.getLong(offset + 7), // chapter_update_time
            cursor.getInt(offset + 8), // novel_progress
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // novel_desc
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // author_name
            cursor.getLong(offset + 11), // read_num
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // novel_share_url
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing bean from the same columns and in the same order as
     * the constructor call above.
     */
    @Override
    public void readEntity(Cursor cursor, NovelBean entity, int offset) {
        entity.setNovel_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNovel_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNovel_score(cursor.getInt(offset + 2));
        entity.setNovel_words(cursor.getLong(offset + 3));
        entity.setNovel_img(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNovel_label(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLast_chapter_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChapter_update_time(cursor.getLong(offset + 7));
        entity.setNovel_progress(cursor.getInt(offset + 8));
        entity.setNovel_desc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAuthor_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRead_num(cursor.getLong(offset + 11));
        entity.setNovel_share_url(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /**
     * The key is the entity's own string id, so the rowId SQLite reports for the insert is
     * ignored.
     */
    @Override
    protected final String updateKeyAfterInsert(NovelBean entity, long rowId) {
        return entity.getNovel_id();
    }
    
    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public String getKey(NovelBean entity) {
        if(entity != null) {
            return entity.getNovel_id();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey this dereferences entity, so the caller must pass a non-null bean; a bean
     * whose id is null counts as having no key.
     */
    @Override
    public boolean hasKey(NovelBean entity) {
        return entity.getNovel_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
