// Stand-in for the ActiveAndroid library (no registry serves it): opens the app's SQLite database
// through Android's SQLiteOpenHelper and keeps the loaded models, one instance per stored row.
// Tables are made from the annotated models the first time a model class is saved or queried
// (CREATE TABLE IF NOT EXISTS; columns a later model adds are appended with ALTER TABLE), so no
// model list is needed. Foreign keys are enforced (PRAGMA foreign_keys=ON).
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ActiveAndroid {

    public static final String DATABASE_NAME = "Application.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper helper;
    private static final Set<String> readyTables = new HashSet<String>();
    private static final Map<Class<?>, Map<Long, WeakReference<Model>>> loaded = new HashMap<Class<?>, Map<Long, WeakReference<Model>>>();

    private ActiveAndroid() {
    }

    /**
     * Opens (creating if needed) the database of the given application. Must run before the first
     * save or query; calling it again reopens the database for the new context and forgets the
     * models loaded so far.
     */
    public static synchronized void initialize(Context context) {
        dispose();
        helper = new DatabaseHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        helper.getWritableDatabase();
    }

    /**
     * Closes the database and forgets the loaded models.
     */
    public static synchronized void dispose() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        readyTables.clear();
        loaded.clear();
    }

    /**
     * The open database, with the tables of the given models (and of the models they refer to)
     * in place. For this library's own classes.
     */
    @SafeVarargs
    public static synchronized SQLiteDatabase getDatabase(Class<? extends Model>... types) {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Class<? extends Model> type : types) {
            prepareTable(db, TableInfo.of(type));
        }
        return db;
    }

    private static void prepareTable(SQLiteDatabase db, TableInfo info) {
        if (!readyTables.add(info.getTableName())) {
            return;
        }
        for (Class<? extends Model> target : info.getReferencedTypes()) {
            prepareTable(db, TableInfo.of(target));
        }
        db.execSQL(info.createTableSql());

        Set<String> present = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + info.getTableName() + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                present.add(cursor.getString(nameIndex).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        for (TableInfo.ColumnInfo column : info.getColumns()) {
            if (!present.contains(column.name.toLowerCase())) {
                db.execSQL("ALTER TABLE \"" + info.getTableName() + "\" ADD COLUMN " + column.definition(false));
            }
        }
    }

    /** The instance already standing for this row, if one is still in use. */
    static synchronized Model findLoaded(Class<?> type, long id) {
        Map<Long, WeakReference<Model>> rows = loaded.get(type);
        WeakReference<Model> ref = rows == null ? null : rows.get(id);
        return ref == null ? null : ref.get();
    }

    static synchronized void remember(Model model) {
        Map<Long, WeakReference<Model>> rows = loaded.get(model.getClass());
        if (rows == null) {
            rows = new HashMap<Long, WeakReference<Model>>();
            loaded.put(model.getClass(), rows);
        }
        rows.put(model.getId(), new WeakReference<Model>(model));
    }

    static synchronized void forget(Model model) {
        Map<Long, WeakReference<Model>> rows = loaded.get(model.getClass());
        if (rows != null && model.getId() != null) {
            rows.remove(model.getId());
        }
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            db.setForeignKeyConstraintsEnabled(true);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables are made on first use of each model (see getDatabase).
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
