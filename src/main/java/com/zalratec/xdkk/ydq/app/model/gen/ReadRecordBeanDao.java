/*
 * Maps ReadRecordBean entities to READ_RECORD_BEAN, one row per record keyed by a text ID that the
 * caller supplies. Each row has seven nullable text columns and three NOT NULL integers: read
 * time, chapter number and chapter word count. DaoMaster creates and drops the table. The base
 * class fills statements through bindValues and builds entities from cursor rows through readKey
 * and readEntity. Because the key is text, an insert never produces one, so the entity must carry
 * its ID before it is stored. Property ordinals, CREATE column order, bind indices and cursor
 * offsets must line up.
 */
package com.zalratec.xdkk.ydq.app.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalratec.xdkk.ydq.app.model.dbbean.ReadRecordBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "READ_RECORD_BEAN".
*/
public class ReadRecordBeanDao extends AbstractDao<ReadRecordBean, String> {

    /**
     * Same name as in the quoted SQL of createTable and dropTable; all three change together.
     */
    public static final String TABLENAME = "READ_RECORD_BEAN";

    /**
     * Properties of entity ReadRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position in createTable, the cursor offset in readEntity, and
         * ordinal + 1 is the bind index in bindValues.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Novel_id = new Property(1, String.class, "novel_id", false, "NOVEL_ID");
        public final static Property User_id = new Property(2, String.class, "user_id", false, "USER_ID");
        public final static Property Novel_name = new Property(3, String.class, "novel_name", false, "NOVEL_NAME");
        public final static Property Novel_img = new Property(4, String.class, "novel_img", false, "NOVEL_IMG");
        public final static Property Author_name = new Property(5, String.class, "author_name", false, "AUTHOR_NAME");
        public final static Property Read_progress = new Property(6, String.class, "read_progress", false, "READ_PROGRESS");
        /**
         * These three properties are primitives (long, int, int) and cannot be null, which is why
         * their columns are NOT NULL and why bindValues and readEntity handle them without null
         * checks.
         */
        public final static Property Read_time = new Property(7, long.class, "read_time", false, "READ_TIME");
        public final static Property Chapter_num = new Property(8, int.class, "chapter_num", false, "CHAPTER_NUM");
        public final static Property Chapter_words = new Property(9, int.class, "chapter_words", false, "CHAPTER_WORDS");
    }


    public ReadRecordBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ReadRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so inserting an entity whose id is null fails the
        // constraint, and a second plain insert with an ID already present fails on the primary
        // key.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_RECORD_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NOVEL_ID\" TEXT," + // 1: novel_id
                "\"USER_ID\" TEXT," + // 2: user_id
                "\"NOVEL_NAME\" TEXT," + // 3: novel_name
                "\"NOVEL_IMG\" TEXT," + // 4: novel_img
                "\"AUTHOR_NAME\" TEXT," + // 5: author_name
                "\"READ_PROGRESS\" TEXT," + // 6: read_progress
                "\"READ_TIME\" INTEGER NOT NULL ," + // 7: read_time
                "\"CHAPTER_NUM\" INTEGER NOT NULL ," + // 8: chapter_num
                "\"CHAPTER_WORDS\" INTEGER NOT NULL );"); // 9: chapter_words
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadRecordBean entity) {
        // A statement may be reused, so clearing resets all ten parameters to NULL; a null text
        // field skipped below then stores NULL instead of the previous entity's value.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // Each bind index is the property ordinal plus one: id has ordinal 0 and binds at 1,
            // read_progress has ordinal 6 and binds at 7.
            stmt.bindString(1, id);
        }

        String novel_id = entity.getNovel_id();
        if (novel_id != null) {
            stmt.bindString(2, novel_id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(3, user_id);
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

        String read_progress = entity.getRead_progress();
        if (read_progress != null) {
            stmt.bindString(7, read_progress);
        }
        // The primitives are bound every time, and the int values widen to long; for example
        // read_time 5000, chapter_num 12 and chapter_words 3000 bind at 8, 9 and 10.
        stmt.bindLong(8, entity.getRead_time());
        stmt.bindLong(9, entity.getChapter_num());
        stmt.bindLong(10, entity.getChapter_words());
    }

    /**
     * Must stay identical to the DatabaseStatement overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadRecordBean entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String novel_id = entity.getNovel_id();
        if (novel_id != null) {
            stmt.bindString(2, novel_id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(3, user_id);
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

        String read_progress = entity.getRead_progress();
        if (read_progress != null) {
            stmt.bindString(7, read_progress);
        }
        // This overload binds the same ten parameters at the same indices, so a column added to
        // the table needs a bind in both methods.
        stmt.bindLong(8, entity.getRead_time());
        stmt.bindLong(9, entity.getChapter_num());
        stmt.bindLong(10, entity.getChapter_words());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column offset + 0 read as text; a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ReadRecordBean readEntity(Cursor cursor, int offset) {
        // The text columns check isNull before reading; the three integer columns are read
        // directly because NOT NULL guarantees a value. With offset 0, a row whose second column
        // is "n9" and third is NULL gives novel_id "n9" and user_id null.
        ReadRecordBean entity = new ReadRecordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // novel_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // novel_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // novel_img
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // author_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // read_progress
            cursor.getLong(offset + 7), // read_time
            cursor.getInt(offset + 8), // chapter_num
            cursor.getInt(offset + 9) // chapter_words
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ReadRecordBean entity, int offset) {
        // Refreshes an entity already held, using the same offsets and null rules as the
        // constructing readEntity; every field, the id included, is overwritten.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNovel_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNovel_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNovel_img(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAuthor_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRead_progress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRead_time(cursor.getLong(offset + 7));
        entity.setChapter_num(cursor.getInt(offset + 8));
        entity.setChapter_words(cursor.getInt(offset + 9));
     }
    
    /**
     * rowId is ignored; the key is id.
     */
    @Override
    protected final String updateKeyAfterInsert(ReadRecordBean entity, long rowId) {
        // The key after insert is the text ID the caller set, and SQLite's row id takes no part in
        // lookups through this DAO.
        return entity.getId();
    }
    
    @Override
    public String getKey(ReadRecordBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReadRecordBean entity) {
        // Only a null id counts as keyless; an empty string is still a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells the base class it may change entity objects after construction, as the
        // in-place readEntity does.
        return true;
    }
    
}
