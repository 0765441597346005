/*
 * Persists CollBookBean objects for greenDAO in a table that holds only their text ID as the
 * primary key. Schema work goes through createTable and dropTable. Inserts run through bindValues,
 * and reads through readKey and the readEntity pair. The base class identifies each row by the
 * string returned from getKey.
 */
package com.zalratec.xdkk.ydq.app.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalratec.xdkk.ydq.app.model.dbbean.CollBookBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COLL_BOOK_BEAN".
*/
public class CollBookBeanDao extends AbstractDao<CollBookBean, String> {

    public static final String TABLENAME = "COLL_BOOK_BEAN";

    /**
     * Properties of entity CollBookBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
    }


    public CollBookBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CollBookBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "COLL_BOOK_BEAN"
        // (...), which leaves an existing table untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLL_BOOK_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement becomes DROP TABLE IF EXISTS "COLL_BOOK_BEAN"; with
        // false, a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLL_BOOK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollBookBean entity) {
        // Needed because a null id below is not bound, so an uncleared statement would keep the id
        // of the entity inserted before.
        stmt.clearBindings();

        String id = entity.getId();
        // Binding is skipped for a null id and the parameter stays NULL, so the NOT NULL key then
        // rejects the insert.
        if (id != null) {
            stmt.bindString(1, id);
        }
    }

    /**
     * Must stay identical to the DatabaseStatement overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CollBookBean entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public CollBookBean readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity in the row; for a query on this table alone it
        // is 0.
        CollBookBean entity = new CollBookBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CollBookBean entity, int offset) {
        // Refills the id of an existing object from the row instead of making a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /**
     * rowId is ignored; the key is id.
     */
    @Override
    protected final String updateKeyAfterInsert(CollBookBean entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(CollBookBean entity) {
        // Null-safe: it returns null when entity is null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollBookBean entity) {
        // Requires a non-null entity, since it calls getId directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refresh an existing entity in place through setId.
        return true;
    }
    
}
