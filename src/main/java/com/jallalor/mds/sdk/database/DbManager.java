/*
 * Maps annotated entities to SQLite rows by reflection. Every public call first runs CREATE TABLE
 * IF NOT EXISTS, built from the entity's columns, then does its work. Errors of any kind leave as
 * DbException. selector only checks @Table and passes this manager on to Selector.
 */
package com.jallalor.mds.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallalor.mds.sdk.database.exception.DbException;
import com.jallalor.mds.sdk.database.query.Selector;
import com.jallalor.mds.sdk.dbutils.db.annotation.Column;
import com.jallalor.mds.sdk.dbutils.db.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Entities (classes with @Table, fields with @Column of int, long or String) over one SQLite database;
 * a table is created on first use. Plain SQLite: the config's password is kept, not applied. The database is
 * opened for each call and closed after it.
 */
public class DbManager {

    /**
     * Defaults: database "app.db", version 1, no password.
     */
    public static class DaoConfig {
        private String dbName = "app.db";
        private int dbVersion = 1;
        private String password;

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    private final SQLiteOpenHelper helper;

    public DbManager(Context context, DaoConfig config) {
        // onCreate and onUpgrade do nothing because createTable makes each table on first use;
        // raising the version therefore changes no schema.
        helper = new SQLiteOpenHelper(context, config.getDbName(), null, config.getDbVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void save(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            String table = createTable(db, type);
            ContentValues values = new ContentValues();
            Field id = null;
            for (Field f : columns(type)) {
                Column c = f.getAnnotation(Column.class);
                if (c.isId() && c.autoGen()) {
                    id = f;
                    continue;
                }
                Object v = f.get(entity);
                values.put(c.name(), v == null ? null : v.toString());
            }
            // insertOrThrow raises an exception instead of returning -1, so a constraint failure,
            // such as saving the same fixed id twice, surfaces as DbException.
            long rowId = db.insertOrThrow(table, null, values);
            // The new row id is written back into the entity. An int field gets it cast down, so
            // ids above 2147483647 wrap.
            if (id != null) {
                if (id.getType() == long.class || id.getType() == Long.class) {
                    id.set(entity, rowId);
                } else {
                    id.set(entity, (int) rowId);
                }
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            helper.close();
        }
    }

    public void delete(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            String table = createTable(db, type);
            for (Field f : columns(type)) {
                Column c = f.getAnnotation(Column.class);
                // Only the first id column is used, and its value is bound as text; for example,
                // id 7 deletes the rows where "id" = '7'.
                if (c.isId()) {
                    db.delete(table, quote(c.name()) + " = ?", new String[]{String.valueOf(f.get(entity))});
                    return;
                }
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            helper.close();
        }
        // Reached only when no column is marked isId; the finally block has already closed the
        // helper.
        throw new DbException("no id column in " + type.getName());
    }

    public <T> Selector<T> selector(Class<T> type) throws DbException {
        // Called only for its check, so a class without @Table fails here rather than when the
        // query runs.
        tableName(type);
        return new Selector<>(this, type);
    }

    /** The quoted name of the entity's column, or DbException if it has none of that name. */
    public String columnName(Class<?> type, String column) throws DbException {
        for (Field f : columns(type)) {
            if (f.getAnnotation(Column.class).name().equals(column)) {
                // Matched by the @Column name, not the field name; the result is quoted for use in
                // a where clause.
                return quote(column);
            }
        }
        throw new DbException("no column " + column + " in " + type.getName());
    }

    public <T> List<T> query(Class<T> type, String where, List<Object> args, int limit) throws DbException {
        // Arguments are bound as strings, and a null argument stays null.
        String[] params = new String[args.size()];
        for (int i = 0; i < params.length; i++) {
            params[i] = args.get(i) == null ? null : args.get(i).toString();
        }
        List<T> result = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        // An empty where selects every row, and a limit of 0 or less means no limit.
        try (Cursor cursor = db.query(quote(createTable(db, type)), null, where.isEmpty() ? null : where, params,
                null, null, null, limit > 0 ? String.valueOf(limit) : null)) {
            while (cursor.moveToNext()) {
                // The entity needs a no-argument constructor reachable by reflection; otherwise
                // the failure leaves as DbException.
                T entity = type.getDeclaredConstructor().newInstance();
                for (Field f : columns(type)) {
                    int index = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
                    // A column missing from the result, or a NULL value, leaves the field at its
                    // default, such as 0 for an int.
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == int.class || t == Integer.class) {
                        f.set(entity, cursor.getInt(index));
                    } else if (t == long.class || t == Long.class) {
                        f.set(entity, cursor.getLong(index));
                    } else {
                        // Every other field type is read as text, matching the TEXT columns
                        // createTable made.
                        f.set(entity, cursor.getString(index));
                    }
                }
                result.add(entity);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            helper.close();
        }
        return result;
    }

    private String createTable(SQLiteDatabase db, Class<?> type) throws DbException {
        String table = tableName(type);
        // Example: a long id field marked isId and autoGen, plus a String field name, in table t
        // give CREATE TABLE IF NOT EXISTS "t" ("id" INTEGER PRIMARY KEY AUTOINCREMENT, "name"
        // TEXT).
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
        List<Field> fields = columns(type);
        for (int i = 0; i < fields.size(); i++) {
            Column c = fields.get(i).getAnnotation(Column.class);
            Class<?> t = fields.get(i).getType();
            boolean integer = t == int.class || t == Integer.class || t == long.class || t == Long.class;
            sql.append(i == 0 ? "" : ", ").append(quote(c.name())).append(integer ? " INTEGER" : " TEXT");
            if (c.isId()) {
                sql.append(c.autoGen() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        try {
            db.execSQL(sql.append(')').toString());
        } catch (Exception e) {
            throw new DbException(e);
        }
        return table;
    }

    private static String tableName(Class<?> type) throws DbException {
        Table t = type.getAnnotation(Table.class);
        if (t == null) {
            throw new DbException(type.getName() + " has no @Table");
        }
        return t.name();
    }

    /**
     * getDeclaredFields returns only the class's own fields, so superclass columns are ignored;
     * setAccessible lets private fields be read and written.
     */
    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (f.isAnnotationPresent(Column.class)) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String quote(String name) {
        // Embedded double quotes are doubled, so my"col becomes "my""col".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
