// Stand-in for LitePal's org.litepal.crud.DataSupport (not served here): a model class is a table
// named after the class, one column per field (String, int, long, boolean, float, double), with
// the row id in "id"; save() inserts or updates the row, where(...).find(), updateAll() and deleteAll() run
// their conditions with the values as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Maps each model class to a lowercase table with one column per stored field and an "id" key.
 * where(...).find(), updateAll() and deleteAll() take a clause followed by its parameter values.
 * Unlike LitePal, it keeps no associations.
 */
public class DataSupport {

    private static final Set<Class<?>> CREATED = new HashSet<>();
    private static SQLiteDatabase sCreatedIn;

    /** The row id once this object is saved or was read from the table. */
    private transient long baseObjId;

    public synchronized boolean save() {
        SQLiteDatabase db = table(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                Object v = f.get(this);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (baseObjId > 0) {
            return db.update(tableName(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        baseObjId = db.insert(tableName(getClass()), null, values);
        if (baseObjId == -1) {
            baseObjId = 0;
            return false;
        }
        setId(this, baseObjId);
        return true;
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return table(modelClass).update(tableName(modelClass), values, clause(conditions), args(conditions));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return table(modelClass).delete(tableName(modelClass), clause(conditions), args(conditions));
    }

    static <T> List<T> find(Class<T> modelClass, String[] conditions) {
        List<T> list = new ArrayList<>();
        Cursor cursor = table(modelClass).query(tableName(modelClass), null, clause(conditions), args(conditions),
                null, null, "id");
        try {
            List<Field> fields = columns(modelClass);
            while (cursor.moveToNext()) {
                T model = modelClass.newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) {
                        f.set(model, read(cursor, i, f.getType()));
                    }
                }
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                ((DataSupport) model).baseObjId = id;
                setId(model, id);
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return c.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return c.getLong(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (type == float.class || type == Float.class) {
            return c.getFloat(i);
        } else if (type == double.class || type == Double.class) {
            return c.getDouble(i);
        }
        return c.getString(i);
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static void setId(Object model, long id) {
        for (Class<?> c = model.getClass(); c != DataSupport.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("id");
                f.setAccessible(true);
                if (f.getType() == long.class) {
                    f.setLong(model, id);
                } else if (f.getType() == int.class) {
                    f.setInt(model, (int) id);
                }
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The stored fields of a model class: every instance field of a plain type but the id. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Fields whose type has no SQL type here, such as Date or other models, are
                // skipped silently; LitePal stores Date fields.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.getName().equals("id")
                        || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type.isPrimitive() || type == Integer.class || type == Long.class || type == Boolean.class) {
            return type == char.class || type == byte.class ? null : "INTEGER";
        }
        return null;
    }

    /** The database, with the model's table created on first use. */
    private static synchronized SQLiteDatabase table(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != sCreatedIn) {
            CREATED.clear();
            sCreatedIn = db;
        }
        if (CREATED.add(modelClass)) {
            // The table is only created when missing and is never altered. A field added to a
            // model later gets no column, so insert returns -1 and save() gives false. LitePal
            // adds such columns when its configured version rises.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(modelClass))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(modelClass)) {
                sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }
}
