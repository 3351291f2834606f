// Stand-in for xUtils3's DbManager implementation: a small working replacement on Android's SQLite; the real library is not served.
package org.xutils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbManagerImpl implements DbManager {
    private final SQLiteDatabase db;
    private final Set<Class<?>> checked = new HashSet<>();

    public DbManagerImpl(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) {
        return new Selector<>(this, entityType);
    }

    @Override
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            String table = table(entity.getClass());
            ContentValues values = new ContentValues();
            Field autoId = null;
            for (Field f : columns(entity.getClass())) {
                Column c = f.getAnnotation(Column.class);
                Object v = f.get(entity);
                // Only int and Integer fields are stored as numbers. Any other value is written as
                // its toString() text and read back with getString, which fits String fields only.
                // xUtils3 instead converts long, boolean, Date and other field types through its
                // column converters.
                if (c.isId() && isInteger(f) && (Integer) v == 0) {
                    autoId = f;
                } else if (v == null) {
                    values.putNull(c.name());
                } else if (isInteger(f)) {
                    values.put(c.name(), (Integer) v);
                } else {
                    values.put(c.name(), v.toString());
                }
            }
            long rowId = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (autoId != null) {
                autoId.set(entity, (int) rowId);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @Override
    public synchronized void delete(Class<?> entityType) throws DbException {
        try {
            db.delete(table(entityType), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    synchronized <T> List<T> findAll(Class<T> entityType, String orderBy) throws DbException {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db.query(table(entityType), null, null, null, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                T entity = entityType.getDeclaredConstructor().newInstance();
                for (Field f : columns(entityType)) {
                    int i = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
                    if (i < 0 || cursor.isNull(i)) {
                        continue;
                    }
                    f.set(entity, isInteger(f) ? (Object) cursor.getInt(i) : cursor.getString(i));
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return list;
    }

    private static boolean isInteger(Field f) {
        return f.getType() == int.class || f.getType() == Integer.class;
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        for (Field f : entityType.getDeclaredFields()) {
            if (f.isAnnotationPresent(Column.class)) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    /** The table name, after creating the table (and running its onCreated SQL) on first use. */
    private String table(Class<?> entityType) {
        Table t = entityType.getAnnotation(Table.class);
        if (!checked.contains(entityType) && DatabaseUtils.longForQuery(db,
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{t.name()}) == 0) {
            StringBuilder sql = new StringBuilder("CREATE TABLE \"").append(t.name()).append("\" (");
            String sep = "";
            for (Field f : columns(entityType)) {
                Column c = f.getAnnotation(Column.class);
                sql.append(sep).append('"').append(c.name()).append("\" ").append(isInteger(f) ? "INTEGER" : "TEXT");
                if (c.isId()) {
                    sql.append(isInteger(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                sep = ", ";
            }
            db.execSQL(sql.append(')').toString());
            if (!t.onCreated().isEmpty()) {
                db.execSQL(t.onCreated());
            }
        }
        checked.add(entityType);
        return t.name();
    }
}
