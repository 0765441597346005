/*
 * Maps BookShelfBean objects to the thirteen-column BOOK_SHELF_BEAN table for greenDAO, keyed by a
 * text id. Column positions 0 to 12 tie together the Properties ordinals, the CREATE TABLE order,
 * bind indexes 1 to 13 and the cursor offsets. Adding or moving a column therefore means changing
 * all of these together, in both bindValues overloads and both readEntity methods. String columns
 * are nullable and bound only when non-null, while the int and long columns are NOT NULL and are
 * always bound.
 */
package com.zalratec.xdkk.ydq.app.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalratec.xdkk.ydq.app.model.dbbean.BookShelfBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_SHELF_BEAN".
*/
public class BookShelfBeanDao extends AbstractDao<BookShelfBean, String> {

    public static final String TABLENAME = "BOOK_SHELF_BEAN";

    /**
     * Properties of entity BookShelfBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position in createTable, the cursor offset in readEntity, and
         * ordinal + 1 is the bind index in bindValues.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Novel_id = new Property(2, String.class, "novel_id", false, "NOVEL_ID");
        public final static Property Novel_name = new Property(3, String.class, "novel_name", false, "NOVEL_NAME");
        public final static Property Novel_img = new Property(4, String.class, "novel_img", false, "NOVEL_IMG");
        public final static Property Author_name = new Property(5, String.class, "author_name", false, "AUTHOR_NAME");
        public final static Property Reading_progress = new Property(6, String.class, "reading_progress", false, "READING_PROGRESS");
        /**
         * Worked example: read_time has ordinal 7, so bindValues binds it at index 8 and
         * readEntity reads it from offset + 7.
         */
        public final static Property Read_time = new Property(7, long.class, "read_time", false, "READ_TIME");
        public final static Property Chapter_num = new Property(8, int.class, "chapter_num", false, "CHAPTER_NUM");
        public final static Property Chapter_words = new Property(9, int.class, "chapter_words", false, "CHAPTER_WORDS");
        public final static Property Action_type = new Property(10, String.class, "action_type", false, "ACTION_TYPE");
        public final static Property Report_flag = new Property(11, int.class, "report_flag", false, "REPORT_FLAG");
        public final static Property Auto_buy = new Property(12, int.class, "auto_buy", false, "AUTO_BUY");
    }


    public BookShelfBeanDao(DaoConfig config) {
        super(config);
    }
    
    public BookShelfBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "BOOK_SHELF_BEAN"
        // (...), so an existing table is kept rather than causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_SHELF_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: user_id
                "\"NOVEL_ID\" TEXT," + // 2: novel_id
                "\"NOVEL_NAME\" TEXT," + // 3: novel_name
                "\"NOVEL_IMG\" TEXT," + // 4: novel_img
                "\"AUTHOR_NAME\" TEXT," + // 5: author_name
                "\"READING_PROGRESS\" TEXT," + // 6: reading_progress
                "\"READ_TIME\" INTEGER NOT NULL ," + // 7: read_time
                "\"CHAPTER_NUM\" INTEGER NOT NULL ," + // 8: chapter_num
                "\"CHAPTER_WORDS\" INTEGER NOT NULL ," + // 9: chapter_words
                "\"ACTION_TYPE\" TEXT," + // 10: action_type
                "\"REPORT_FLAG\" INTEGER NOT NULL ," + // 11: report_flag
                "\"AUTO_BUY\" INTEGER NOT NULL );"); // 12: auto_buy
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The quoted name matches the one in createTable. With ifExists false, dropping a missing
        // table fails in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_SHELF_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookShelfBean entity) {
        // Clears the last statement's values. The string columns below are skipped when null, and
        // without clearing they would keep the previous entity's values instead of becoming NULL.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // A null id stays NULL, and the NOT NULL primary key then makes the insert fail.
            stmt.bindString(1, id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }

        String novel_id = entity.getNovel_id();
        if (novel_id != null) {
            stmt.bindString(3, novel_id);
        }

        String novel_name = entity.getNovel_name();
        if (novel_name != null) {
            stmt.bindString(4, novel_name);
        }

        String novel_img = entity.getNovel_img();
        if (novel_img != null) {
            stmt.bindString(5, novel_img);
        }

        String author_name = entity.getAuthor_name();
        if (author_name != null) {
            stmt.bindString(6, author_name);
        }

        String reading_progress = entity.getReading_progress();
        if (reading_progress != null) {
            stmt.bindString(7, reading_progress);
        }
        // Primitive getters cannot return null, so these values are bound without a check; the int
        // values widen to long for bindLong.
        stmt.bindLong(8, entity.getRead_time());
        stmt.bindLong(9, entity.getChapter_num());
        stmt.bindLong(10, entity.getChapter_words());

        String action_type = entity.getAction_type();
        if (action_type != null) {
            stmt.bindString(11, action_type);
        }
        // report_flag and auto_buy are ints widened to long, and they fill the last two
        // parameters, 12 and 13.
        stmt.bindLong(12, entity.getReport_flag());
        stmt.bindLong(13, entity.getAuto_buy());
    }

    /**
     * Must stay identical to the DatabaseStatement overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookShelfBean entity) {
        // Same reason as in the other overload: skipped null strings would otherwise keep their
        // old bindings.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }

        String novel_id = entity.getNovel_id();
        if (novel_id != null) {
            stmt.bindString(3, novel_id);
        }

        String novel_name = entity.getNovel_name();
        if (novel_name != null) {
            stmt.bindString(4, novel_name);
        }

        String novel_img = entity.getNovel_img();
        if (novel_img != null) {
            stmt.bindString(5, novel_img);
        }

        String author_name = entity.getAuthor_name();
        if (author_name != null) {
            stmt.bindString(6, author_name);
        }

        String reading_progress = entity.getReading_progress();
        if (reading_progress != null) {
            stmt.bindString(7, reading_progress);
        }
        stmt.bindLong(8, entity.getRead_time());
        stmt.bindLong(9, entity.getChapter_num());
        stmt.bindLong(10, entity.getChapter_words());

        String action_type = entity.getAction_type();
        if (action_type != null) {
            // action_type at index 11 sits between numeric columns and is the only nullable string
            // after index 7.
            stmt.bindString(11, action_type);
        }
        stmt.bindLong(12, entity.getReport_flag());
        stmt.bindLong(13, entity.getAuto_buy());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column offset + 0 is ID; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public BookShelfBean readEntity(Cursor cursor, int offset) {
        // The arguments go in column order 0 to 12, so they must match BookShelfBean's constructor
        // parameter order. With offset 3, for example, id comes from column 3 and auto_buy from
        // column 15.
        BookShelfBean entity = new BookShelfBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // novel_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // novel_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // novel_img
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // author_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // reading_progress
            cursor.getLong(offset + 7), // read_time
            cursor.getInt(offset + 8), // chapter_num
            cursor.getInt(offset + 9), // chapter_words
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // action_type
            cursor.getInt(offset + 11), // report_flag
            cursor.getInt(offset + 12) // auto_buy
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookShelfBean entity, int offset) {
        // Overwrites every field of an existing object from the row, in the same column order as
        // the constructor path, so an object can be refreshed without creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNovel_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNovel_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNovel_img(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAuthor_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReading_progress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // The numeric columns are read with no isNull check, relying on their NOT NULL constraint.
        entity.setRead_time(cursor.getLong(offset + 7));
        entity.setChapter_num(cursor.getInt(offset + 8));
        entity.setChapter_words(cursor.getInt(offset + 9));
        entity.setAction_type(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setReport_flag(cursor.getInt(offset + 11));
        // auto_buy at offset + 12 is the last column, so one entity's row spans offset to offset +
        // 12.
        entity.setAuto_buy(cursor.getInt(offset + 12));
     }
    
    /**
     * rowId is ignored; the key is id.
     */
    @Override
    protected final String updateKeyAfterInsert(BookShelfBean entity, long rowId) {
        // Returning the string id keeps the entity tracked under its own key; the SQLite rowid of
        // a TEXT-keyed table is a separate number.
        return entity.getId();
    }
    
    @Override
    public String getKey(BookShelfBean entity) {
        // Null-safe: it returns null for a null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookShelfBean entity) {
        // This calls getId on entity directly, so entity must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities have setters, so the base class may refresh them in place through the
        // three-argument readEntity.
        return true;
    }
    
}
