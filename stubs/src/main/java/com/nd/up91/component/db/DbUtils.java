// Stand-in for the app framework's ORM com.nd.up91.component.db (not available): a small SQLite ORM.
// An entity class maps to the table named after it; its non-static fields of simple types (String,
// numbers, boolean, Date, byte[]) up the class hierarchy are columns (named by @Column, else by the
// field), @Transient fields are skipped, and the int/long field "id" (or "_id") is the
// auto-increment key. Tables are created on first use; all values travel as bind arguments.
package com.nd.up91.component.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nd.up91.component.db.annotation.Column;
import com.nd.up91.component.db.annotation.Transient;
import com.nd.up91.component.db.sqlite.Selector;
import com.nd.up91.component.db.sqlite.WhereBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Persists plain objects in one SQLite database through reflection: each entity class gets a
 * TableInfo, built once and cached, that fixes its table name, id field and columns. Each write or
 * query goes through writable(), which opens the database and, once per table per instance, runs
 * CREATE TABLE IF NOT EXISTS. saveOrUpdate inserts and writes the new row id back when the id is
 * not positive, else replaces the row; update rejects entities without a positive id. A
 * WhereBuilder with empty SQL means no condition. Without an upgrade listener, a version change
 * drops every table except SQLite's own and android_metadata.
 */
public class DbUtils {

    private static final String TAG = "DbUtils";

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteOpenHelper mHelper;
    private final Set<String> mKnownTables = new HashSet<String>();
    private final Map<Class<?>, TableInfo> mTables = new HashMap<Class<?>, TableInfo>();
    private boolean mAllowTransaction;
    private boolean mDebug;

    private DbUtils(Context context, String dbName, int version, final DbUpgradeListener listener) {
        mHelper = new SQLiteOpenHelper(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created when first used
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(DbUtils.this, oldVersion, newVersion);
                } else {
                    dropAllTables(db);
                }
            }
        };
    }

    public static DbUtils create(Context context, String dbName, int version, DbUpgradeListener listener) {
        return new DbUtils(context, dbName, version, listener);
    }

    public DbUtils configAllowTransaction(boolean allow) {
        mAllowTransaction = allow;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        mDebug = debug;
        return this;
    }

    /** Inserts the entity (setting its id) when it has no id yet, otherwise replaces its row. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        TableInfo t = table(entity.getClass());
        SQLiteDatabase db = writable(t);
        begin(db);
        try {
            ContentValues values = t.toValues(entity, null);
            long id = t.getId(entity);
            if (t.idField != null && id > 0) {
                values.put(t.idColumn, id);
                debug("REPLACE INTO " + t.name + " " + values);
                db.replaceOrThrow(quote(t.name), null, values);
            } else {
                debug("INSERT INTO " + t.name + " " + values);
                long rowId = db.insertOrThrow(quote(t.name), null, values);
                t.setId(entity, rowId);
            }
            success(db);
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            end(db);
        }
    }

    /** Updates the entity's row (by id); only the given columns when some are named. */
    public synchronized void update(Object entity, String... columns) throws DbException {
        TableInfo t = table(entity.getClass());
        long id = t.getId(entity);
        if (t.idField == null || id <= 0) {
            throw new DbException("entity " + entity.getClass().getName() + " has no id to update by");
        }
        SQLiteDatabase db = writable(t);
        begin(db);
        try {
            ContentValues values = t.toValues(entity,
                    columns == null || columns.length == 0 ? null : columns);
            debug("UPDATE " + t.name + " " + values + " WHERE id=" + id);
            db.update(quote(t.name), values, quote(t.idColumn) + " = ?", new String[]{String.valueOf(id)});
            success(db);
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            end(db);
        }
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        TableInfo t = table(entityType);
        SQLiteDatabase db = writable(t);
        begin(db);
        try {
            String sql = where == null ? null : emptyToNull(where.getSql());
            debug("DELETE FROM " + t.name + " WHERE " + where);
            db.delete(quote(t.name), sql, sql == null ? null : where.getArgs());
            success(db);
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            end(db);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<Object> list = query(selector, "1");
        return list.isEmpty() ? null : (T) list.get(0);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector, null);
    }

    private List<Object> query(Selector selector, String limit) throws DbException {
        TableInfo t = table(selector.getEntityType());
        WhereBuilder where = selector.getWhere();
        String sql = where == null ? null : emptyToNull(where.getSql());
        Cursor c = null;
        try {
            SQLiteDatabase db = writable(t);
            debug("SELECT FROM " + t.name + " WHERE " + where);
            c = db.query(quote(t.name), null, sql, sql == null ? null : where.getArgs(),
                    null, null, null, limit);
            List<Object> result = new ArrayList<Object>();
            while (c.moveToNext()) {
                result.add(t.fromCursor(c));
            }
            return result;
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private SQLiteDatabase writable(TableInfo t) throws DbException {
        SQLiteDatabase db;
        try {
            db = mHelper.getWritableDatabase();
        } catch (SQLException e) {
            throw new DbException(e);
        }
        if (!mKnownTables.contains(t.name)) {
            String sql = t.createSql();
            debug(sql);
            try {
                db.execSQL(sql);
            } catch (SQLException e) {
                throw new DbException(e);
            }
            mKnownTables.add(t.name);
        }
        return db;
    }

    private TableInfo table(Class<?> type) throws DbException {
        TableInfo t = mTables.get(type);
        if (t == null) {
            t = new TableInfo(type);
            mTables.put(type, t);
        }
        return t;
    }

    private void dropAllTables(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ?",
                new String[]{"table", "sqlite_%"});
        List<String> names = new ArrayList<String>();
        try {
            while (c.moveToNext()) {
                String name = c.getString(0);
                if (!"android_metadata".equals(name)) {
                    names.add(name);
                }
            }
        } finally {
            c.close();
        }
        for (String name : names) {
            db.execSQL("DROP TABLE IF EXISTS " + quote(name));
        }
        mKnownTables.clear();
    }

    private void begin(SQLiteDatabase db) {
        if (mAllowTransaction) {
            db.beginTransaction();
        }
    }

    private void success(SQLiteDatabase db) {
        if (mAllowTransaction) {
            db.setTransactionSuccessful();
        }
    }

    private void end(SQLiteDatabase db) {
        if (mAllowTransaction) {
            db.endTransaction();
        }
    }

    private void debug(String msg) {
        if (mDebug) {
            Log.d(TAG, msg);
        }
    }

    private static String emptyToNull(String s) {
        return s == null || s.length() == 0 ? null : s;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** Column layout of one entity class. */
    private static final class TableInfo {
        final Class<?> type;
        final String name;
        Field idField;
        String idColumn;
        /** Fields in declaration order; two fields may share a column name. */
        final List<Field> fields = new ArrayList<Field>();
        final List<String> columns = new ArrayList<String>();

        TableInfo(Class<?> type) throws DbException {
            this.type = type;
            this.name = type.getName().replace('.', '_').replace('$', '_');
            List<Class<?>> chain = new ArrayList<Class<?>>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || f.isAnnotationPresent(Transient.class) || sqlType(f.getType()) == null) {
                        continue;
                    }
                    f.setAccessible(true);
                    Column col = f.getAnnotation(Column.class);
                    String column = col != null ? col.column() : f.getName();
                    if (idField == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))
                            && isIntegral(f.getType())) {
                        idField = f;
                        idColumn = column;
                        continue;
                    }
                    fields.add(f);
                    columns.add(column);
                }
            }
        }

        String createSql() {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
            boolean first = true;
            if (idField != null) {
                sb.append(quote(idColumn)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                first = false;
            }
            Set<String> done = new HashSet<String>();
            for (int i = 0; i < fields.size(); i++) {
                if (!done.add(columns.get(i))) {
                    continue;
                }
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(quote(columns.get(i))).append(' ').append(sqlType(fields.get(i).getType()));
            }
            return sb.append(')').toString();
        }

        long getId(Object entity) throws DbException {
            if (idField == null) {
                return 0;
            }
            try {
                Object v = idField.get(entity);
                return v == null ? 0 : ((Number) v).longValue();
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void setId(Object entity, long id) throws DbException {
            if (idField == null) {
                return;
            }
            try {
                Class<?> t = idField.getType();
                if (t == int.class || t == Integer.class) {
                    idField.set(entity, (int) id);
                } else {
                    idField.set(entity, id);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        ContentValues toValues(Object entity, String[] only) throws DbException {
            Set<String> wanted = null;
            if (only != null) {
                wanted = new HashSet<String>();
                for (String s : only) {
                    wanted.add(s);
                }
            }
            Map<String, Object> values = new LinkedHashMap<String, Object>();
            try {
                for (int i = 0; i < fields.size(); i++) {
                    String column = columns.get(i);
                    if (wanted != null && !wanted.contains(column)) {
                        continue;
                    }
                    values.put(column, fields.get(i).get(entity));
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
            ContentValues cv = new ContentValues();
            for (Map.Entry<String, Object> e : values.entrySet()) {
                putValue(cv, e.getKey(), e.getValue());
            }
            return cv;
        }

        Object fromCursor(Cursor c) throws DbException {
            Object entity;
            try {
                java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                entity = ctor.newInstance();
            } catch (Exception e) {
                throw new DbException(e);
            }
            try {
                if (idField != null) {
                    int idx = c.getColumnIndex(idColumn);
                    if (idx >= 0) {
                        setId(entity, c.getLong(idx));
                    }
                }
                for (int i = 0; i < fields.size(); i++) {
                    int idx = c.getColumnIndex(columns.get(i));
                    if (idx >= 0) {
                        Field f = fields.get(i);
                        Object v = readValue(c, idx, f.getType());
                        if (v != null || !f.getType().isPrimitive()) {
                            f.set(entity, v);
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
            return entity;
        }
    }

    private static boolean isIntegral(Class<?> t) {
        return t == int.class || t == long.class || t == Integer.class || t == Long.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class
                || t == java.sql.Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static void putValue(ContentValues cv, String column, Object v) {
        if (v == null) {
            cv.putNull(column);
        } else if (v instanceof String) {
            cv.put(column, (String) v);
        } else if (v instanceof Integer) {
            cv.put(column, (Integer) v);
        } else if (v instanceof Long) {
            cv.put(column, (Long) v);
        } else if (v instanceof Short) {
            cv.put(column, (Short) v);
        } else if (v instanceof Byte) {
            cv.put(column, (Byte) v);
        } else if (v instanceof Boolean) {
            cv.put(column, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Float) {
            cv.put(column, (Float) v);
        } else if (v instanceof Double) {
            cv.put(column, (Double) v);
        } else if (v instanceof Date) {
            cv.put(column, ((Date) v).getTime());
        } else if (v instanceof Character) {
            cv.put(column, v.toString());
        } else if (v instanceof byte[]) {
            cv.put(column, (byte[]) v);
        }
    }

    private static Object readValue(Cursor c, int idx, Class<?> t) {
        if (c.isNull(idx)) {
            return null;
        }
        if (t == int.class || t == Integer.class) {
            return c.getInt(idx);
        }
        if (t == long.class || t == Long.class) {
            return c.getLong(idx);
        }
        if (t == short.class || t == Short.class) {
            return c.getShort(idx);
        }
        if (t == byte.class || t == Byte.class) {
            return (byte) c.getInt(idx);
        }
        if (t == boolean.class || t == Boolean.class) {
            return c.getInt(idx) != 0;
        }
        if (t == float.class || t == Float.class) {
            return c.getFloat(idx);
        }
        if (t == double.class || t == Double.class) {
            return c.getDouble(idx);
        }
        if (t == Date.class) {
            return new Date(c.getLong(idx));
        }
        if (t == java.sql.Date.class) {
            return new java.sql.Date(c.getLong(idx));
        }
        if (t == char.class || t == Character.class) {
            String s = c.getString(idx);
            return s == null || s.length() == 0 ? null : s.charAt(0);
        }
        if (t == byte[].class) {
            return c.getBlob(idx);
        }
        return c.getString(idx);
    }
}
