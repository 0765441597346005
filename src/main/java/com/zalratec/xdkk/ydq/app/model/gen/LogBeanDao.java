/*
 * Maps LogBean entities to the LOG_BEAN table, whose rows hold an auto-incremented long _id and a
 * nullable CONTENT text. DaoMaster calls createTable and dropTable. The greenDAO base class uses
 * bindValues to fill insert and update statements, and readKey and readEntity to turn cursor rows
 * into entities. updateKeyAfterInsert gives a newly stored entity its assigned id. The column
 * positions in Properties, the CREATE statement, the bind indices and the cursor offsets all have
 * to agree.
 */
package com.zalratec.xdkk.ydq.app.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalratec.xdkk.ydq.app.model.dbbean.LogBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOG_BEAN".
*/
public class LogBeanDao extends AbstractDao<LogBean, Long> {

    /**
     * Same name as used in the quoted SQL of createTable and dropTable; a rename has to change all
     * three.
     */
    public static final String TABLENAME = "LOG_BEAN";

    /**
     * Properties of entity LogBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position in createTable, the cursor offset in readEntity, and
         * ordinal + 1 is the bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
    }


    public LogBeanDao(DaoConfig config) {
        super(config);
    }
    
    public LogBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite pick ids above any ever used, so the id of a deleted row is
        // not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"LOG_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT );"); // 1: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LogBean entity) {
        // A statement may be reused, so clearing resets every parameter to NULL; without it, a
        // null field skipped below would keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the next row id,
            // which updateKeyAfterInsert copies back.
            stmt.bindLong(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    /**
     * Must stay identical to the DatabaseStatement overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LogBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LogBean readEntity(Cursor cursor, int offset) {
        // With offset 0, a row (5, "x") yields a LogBean with id 5 and content "x", and a NULL
        // CONTENT yields null content.
        LogBean entity = new LogBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LogBean entity, int offset) {
        // Refreshes an entity already held, with the same offsets and null handling as the
        // constructing readEntity, overwriting both fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /**
     * Example: inserting a LogBean with null id when the highest row id so far is 7 gives rowId 8,
     * which is stored in the entity and returned as its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(LogBean entity, long rowId) {
        // Writes the SQLite row id back into the entity after an insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LogBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LogBean entity) {
        // Unlike getKey there is no null check on the entity; an entity whose id is still null
        // counts as keyless.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells the base class it may change entity objects after construction, as
        // updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }
    
}
