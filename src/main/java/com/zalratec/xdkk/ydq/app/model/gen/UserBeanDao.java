/*
 * Maps UserBean objects to rows of the USER_BEAN SQLite table through greenDAO's AbstractDao,
 * which calls these overrides to insert, load and update entities. One column order ties
 * everything together: a property with ordinal N sits at cursor position offset+N in readEntity
 * and at statement parameter N+1 in bindValues. createTable and dropTable are static DDL helpers
 * that run before or apart from any DAO instance. The key is the user_id string, never the SQLite
 * rowid, so it must be set before an insert.
 */
package com.zalratec.xdkk.ydq.app.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_BEAN".
 */
public class UserBeanDao extends AbstractDao<UserBean, String> {

    /**
     * The table name is also written out literally inside the createTable and dropTable SQL, so a
     * rename has to touch all three places.
     */
    public static final String TABLENAME = "USER_BEAN";

    /**
     * Properties of entity UserBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true primary-key flag make user_id the key; each ordinal here must
         * match the column order in createTable and the cursor offsets in readEntity.
         */
        public final static Property User_id = new Property(0, String.class, "user_id", true, "USER_ID");
        /**
         * Primitive int fields map to INTEGER NOT NULL columns and are always bound, since they
         * cannot be null.
         */
        public final static Property Is_tourist = new Property(1, int.class, "is_tourist", false, "IS_TOURIST");
        public final static Property User_name = new Property(2, String.class, "user_name", false, "USER_NAME");
        public final static Property User_age = new Property(3, String.class, "user_age", false, "USER_AGE");
        public final static Property User_sex = new Property(4, int.class, "user_sex", false, "USER_SEX");
        public final static Property User_city = new Property(5, String.class, "user_city", false, "USER_CITY");
        public final static Property User_img = new Property(6, String.class, "user_img", false, "USER_IMG");
        public final static Property Phone_num = new Property(7, String.class, "phone_num", false, "PHONE_NUM");
        /**
         * The long fields from here on map to INTEGER NOT NULL columns and are read with getLong,
         * so the full 64-bit value round-trips.
         */
        public final static Property User_coin = new Property(8, long.class, "user_coin", false, "USER_COIN");
        public final static Property Vip_expire = new Property(9, long.class, "vip_expire", false, "VIP_EXPIRE");
        public final static Property Bookshelf_time = new Property(10, long.class, "bookshelf_time", false, "BOOKSHELF_TIME");
        public final static Property Update_time = new Property(11, long.class, "update_time", false, "UPDATE_TIME");
    }


    /**
     * Used when no DaoSession is involved; the session-taking constructor below is the one a
     * session passes itself to.
     */
    public UserBeanDao(DaoConfig config) {
        super(config);
    }
    
    public UserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only USER_ID is NOT NULL among the TEXT columns; the other strings may be NULL, which is
        // why bindValues and readEntity treat them as optional.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BEAN\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: user_id
                "\"IS_TOURIST\" INTEGER NOT NULL ," + // 1: is_tourist
                "\"USER_NAME\" TEXT," + // 2: user_name
                "\"USER_AGE\" TEXT," + // 3: user_age
                "\"USER_SEX\" INTEGER NOT NULL ," + // 4: user_sex
                "\"USER_CITY\" TEXT," + // 5: user_city
                "\"USER_IMG\" TEXT," + // 6: user_img
                "\"PHONE_NUM\" TEXT," + // 7: phone_num
                "\"USER_COIN\" INTEGER NOT NULL ," + // 8: user_coin
                "\"VIP_EXPIRE\" INTEGER NOT NULL ," + // 9: vip_expire
                "\"BOOKSHELF_TIME\" INTEGER NOT NULL ," + // 10: bookshelf_time
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 11: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is ignored rather than causing an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserBean entity) {
        // Null strings are skipped rather than bound, so clearing first matters: it resets every
        // parameter to NULL, and a reused statement cannot carry the previous entity's value into
        // a skipped slot.
        stmt.clearBindings();
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            // SQLite parameters are 1-based, so each bind index is the property ordinal plus one:
            // user_id (0) binds to 1 and update_time (11) binds to 12.
            stmt.bindString(1, user_id);
        }
        // The int is widened to long for binding and is bound even when zero.
        stmt.bindLong(2, entity.getIs_tourist());
 
        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(3, user_name);
        }
 
        String user_age = entity.getUser_age();
        if (user_age != null) {
            stmt.bindString(4, user_age);
        }
        stmt.bindLong(5, entity.getUser_sex());
 
        String user_city = entity.getUser_city();
        if (user_city != null) {
            stmt.bindString(6, user_city);
        }
 
        String user_img = entity.getUser_img();
        if (user_img != null) {
            stmt.bindString(7, user_img);
        }
 
        String phone_num = entity.getPhone_num();
        if (phone_num != null) {
            stmt.bindString(8, phone_num);
        }
        stmt.bindLong(9, entity.getUser_coin());
        stmt.bindLong(10, entity.getVip_expire());
        stmt.bindLong(11, entity.getBookshelf_time());
        stmt.bindLong(12, entity.getUpdate_time());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserBean entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; the two must be
        // edited together or the two statement paths will write different rows.
        stmt.clearBindings();
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(1, user_id);
        }
        stmt.bindLong(2, entity.getIs_tourist());
 
        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(3, user_name);
        }
 
        String user_age = entity.getUser_age();
        if (user_age != null) {
            stmt.bindString(4, user_age);
        }
        stmt.bindLong(5, entity.getUser_sex());
 
        String user_city = entity.getUser_city();
        if (user_city != null) {
            stmt.bindString(6, user_city);
        }
 
        String user_img = entity.getUser_img();
        if (user_img != null) {
            stmt.bindString(7, user_img);
        }
 
        String phone_num = entity.getPhone_num();
        if (phone_num != null) {
            stmt.bindString(8, phone_num);
        }
        stmt.bindLong(9, entity.getUser_coin());
        stmt.bindLong(10, entity.getVip_expire());
        stmt.bindLong(11, entity.getBookshelf_time());
        stmt.bindLong(12, entity.getUpdate_time());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, which lets the cursor
        // hold other columns before them; the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the UserBean constructor's parameter order; with offset 0, user_coin
        // comes from cursor column 8 and update_time from column 11.
        UserBean entity = new UserBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // user_id
            cursor.getInt(offset + 1), // is_tourist
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // user_age
            cursor.getInt(offset + 4), // user_sex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // user_city
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // user_img
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phone_num
            cursor.getLong(offset + 8), // user_coin
            cursor.getLong(offset + 9), // vip_expire
            cursor.getLong(offset + 10), // bookshelf_time
            cursor.getLong(offset + 11) // update_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserBean entity, int offset) {
        // Refills an existing object in place with the same column mapping as the
        // constructor-based readEntity.
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIs_tourist(cursor.getInt(offset + 1));
        entity.setUser_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUser_age(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUser_sex(cursor.getInt(offset + 4));
        entity.setUser_city(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUser_img(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhone_num(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUser_coin(cursor.getLong(offset + 8));
        entity.setVip_expire(cursor.getLong(offset + 9));
        entity.setBookshelf_time(cursor.getLong(offset + 10));
        entity.setUpdate_time(cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(UserBean entity, long rowId) {
        // Returns the existing user_id and ignores rowId, because the key is that text column and
        // not the SQLite rowid.
        return entity.getUser_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getUser_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(UserBean entity) {
        // An entity counts as keyed only when user_id is non-null; with a null user_id, bindValues
        // leaves parameter 1 NULL and the NOT NULL primary key rejects the insert.
        return entity.getUser_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao's update and refresh operations run for this entity.
        return true;
    }
    
}
