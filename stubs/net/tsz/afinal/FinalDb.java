package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.tsz.afinal.db.sqlite.DbModel;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Replaces afinal's FinalDb: a small reflection ORM over SQLite. A bean class is a table named
 * after its simple name, made on first use; its String and int fields (not static or transient)
 * are the columns; the int field "id" is the autoincrement primary key, set back on save. Null
 * fields are left out of inserts and updates. Where clauses are SQL given by the caller.
 */
public class FinalDb {

    /** Called when an existing database has an older version than the one asked for. */
    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private FinalDb(Context context, String name, int version, final DbUpdateListener listener) {
        db = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are made on first use of each bean class
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        }.getWritableDatabase();
    }

    /** The database dbName in the app's database folder. isDebug is accepted; nothing is logged. */
    public static FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
            DbUpdateListener listener) {
        return new FinalDb(context, dbName, dbVersion, listener);
    }

    /** The database dbName in targetDirectory, which is made if missing. */
    public static FinalDb create(Context context, String targetDirectory, String dbName, boolean isDebug,
            int dbVersion, DbUpdateListener listener) {
        File dir = new File(targetDirectory);
        dir.mkdirs();
        return new FinalDb(context, new File(dir, dbName).getAbsolutePath(), dbVersion, listener);
    }

    public void save(Object entity) {
        long id = db.insertOrThrow(table(entity.getClass()), "id", values(entity));
        Field f = field(entity.getClass(), "id");
        if (f != null) {
            try {
                f.setInt(entity, (int) id);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Sets the entity's non-null fields (not id) on the row with its id. */
    public void update(Object entity) {
        try {
            update(entity, "id=?", new String[] { String.valueOf(field(entity.getClass(), "id").getInt(entity)) });
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets the entity's non-null fields (not id) on every row matching where. */
    public void update(Object entity, String where) {
        update(entity, where, null);
    }

    private void update(Object entity, String where, String[] args) {
        ContentValues values = values(entity);
        if (values.size() > 0) {
            db.update(table(entity.getClass()), values, where, args);
        }
    }

    public void deleteByWhere(Class<?> clazz, String where, String... args) {
        db.delete(table(clazz), where, args);
    }

    public void deleteAll(Class<?> clazz) {
        db.delete(table(clazz), null, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return findAllByWhere(clazz, where, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
        Cursor c = db.query(table(clazz), null, where, null, null, null, orderBy);
        List<T> list = new ArrayList<T>();
        try {
            Constructor<T> make = clazz.getDeclaredConstructor();
            make.setAccessible(true);
            List<Field> fields = columns(clazz);
            int[] index = new int[fields.size()];
            for (int k = 0; k < index.length; k++) {
                index[k] = c.getColumnIndex(fields.get(k).getName());
            }
            while (c.moveToNext()) {
                T bean = make.newInstance();
                for (int k = 0; k < index.length; k++) {
                    Field f = fields.get(k);
                    int i = index[k];
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    if (f.getType() == String.class) {
                        f.set(bean, c.getString(i));
                    } else {
                        f.set(bean, c.getInt(i));
                    }
                }
                list.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    /** The first row of a raw query, or null when it has none. */
    public DbModel findDbModelBySQL(String sql) {
        List<DbModel> rows = findDbModelListBySQL(sql);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<DbModel> findDbModelListBySQL(String sql) {
        Cursor c = db.rawQuery(sql, null);
        List<DbModel> rows = new ArrayList<DbModel>();
        try {
            while (c.moveToNext()) {
                rows.add(new DbModel(c));
            }
        } finally {
            c.close();
        }
        return rows;
    }

    private synchronized String table(Class<?> clazz) {
        String name = clazz.getSimpleName();
        if (tables.add(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(clazz)) {
                if (!f.getName().equals("id")) {
                    sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return name;
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                if (f.getName().equals("id") || v == null) {
                    continue;
                }
                if (v instanceof String) {
                    values.put(f.getName(), (String) v);
                } else {
                    values.put(f.getName(), (Integer) v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static Field field(Class<?> clazz, String name) {
        for (Field f : columns(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    /** The String, int and Integer fields of the class and its superclasses, made accessible. */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> t = f.getType();
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !f.isSynthetic()
                        && (t == String.class || t == int.class || t == Integer.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }
}
