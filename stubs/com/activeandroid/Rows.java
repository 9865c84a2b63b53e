// Stand-in for the ActiveAndroid library (no registry serves it): runs a SELECT with its arguments
// bound as typed SQLite values (booleans as 1/0, models as their Id, dates as epoch millis, null as
// NULL) and turns the result into models, reusing the instance already in use for a row.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Rows {

    private Rows() {
    }

    /** Each row of the query as models of the given type. */
    public static <T extends Model> List<T> query(Class<T> type, List<Class<? extends Model>> tables, String sql, List<Object> args) {
        List<Map<String, Object>> rows = read(tables, sql, args);
        TableInfo info = TableInfo.of(type);
        List<T> models = new ArrayList<T>(rows.size());
        for (Map<String, Object> row : rows) {
            models.add(toModel(type, info, row));
        }
        return models;
    }

    /** The first column of the first row as a number (0 when there is no row). */
    public static long queryLong(List<Class<? extends Model>> tables, String sql, List<Object> args) {
        List<Map<String, Object>> rows = read(tables, sql, args);
        if (rows.isEmpty() || rows.get(0).isEmpty()) {
            return 0;
        }
        Object value = rows.get(0).values().iterator().next();
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private static <T extends Model> T toModel(Class<T> type, TableInfo info, Map<String, Object> row) {
        Object rawId = row.get(TableInfo.ID_COLUMN);
        Long id = rawId instanceof Number ? ((Number) rawId).longValue() : null;
        T model;
        synchronized (ActiveAndroid.class) {
            model = id == null ? null : type.cast(ActiveAndroid.findLoaded(type, id));
            if (model == null) {
                model = newInstance(type);
                if (id != null) {
                    model.setId(id);
                    ActiveAndroid.remember(model);
                }
            }
        }
        info.fill(model, row);
        return model;
    }

    private static <T extends Model> T newInstance(Class<T> type) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Model " + type.getName() + " needs a no-argument constructor", e);
        }
    }

    /**
     * Reads the whole result before any model is made, so loading referenced models never runs
     * inside an open cursor. A column name met twice keeps its first value.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> read(List<Class<? extends Model>> tables, String sql, final List<Object> args) {
        SQLiteDatabase db = ActiveAndroid.getDatabase(tables.toArray(new Class[tables.size()]));
        Cursor cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                // Each argument is bound with its SQLite type: Long, Double, blob, text or NULL.
                // The library itself passes query arguments to rawQuery as a String[] of text
                // values. So a comparison such as "Count > ?" can match different rows here than
                // in the library, because SQLite compares an INTEGER column with a bound TEXT
                // value differently than with a bound integer.
                for (int i = 0; i < args.size(); i++) {
                    Object value = TableInfo.toSqlValue(args.get(i));
                    if (value == null) {
                        query.bindNull(i + 1);
                    } else if (value instanceof Long) {
                        query.bindLong(i + 1, (Long) value);
                    } else if (value instanceof Double) {
                        query.bindDouble(i + 1, (Double) value);
                    } else if (value instanceof byte[]) {
                        query.bindBlob(i + 1, (byte[]) value);
                    } else {
                        query.bindString(i + 1, value.toString());
                    }
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);

        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        try {
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                Map<String, Object> row = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
                for (int i = 0; i < names.length; i++) {
                    if (row.containsKey(names[i])) {
                        continue;
                    }
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.put(names[i], cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.put(names[i], cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row.put(names[i], cursor.getString(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            row.put(names[i], cursor.getBlob(i));
                            break;
                        default:
                            row.put(names[i], null);
                    }
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
