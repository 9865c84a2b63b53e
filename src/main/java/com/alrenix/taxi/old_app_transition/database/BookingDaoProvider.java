/*
 * Opens the old "booking-app-db" database through greenDAO's DaoMaster and hands out its booking
 * DAO and raw SQLiteDatabase. The database name matches AddressDaoProvider's, so each provider
 * holds a separate connection to the same file. getBookingDao opens lazily, and closeDb drops the
 * connection so the next getBookingDao reopens it.
 */
package com.alrenix.taxi.old_app_transition.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alrenix.taxi.old_app_transition.database.dao.BookingDao;
import com.alrenix.taxi.old_app_transition.database.dao.DaoMaster;
import com.alrenix.taxi.old_app_transition.database.dao.DaoSession;

public class BookingDaoProvider {

    /**
     * Null until getBookingDao runs and again after closeDb; getSQLiteDatabase returns it
     * unchecked.
     */
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private BookingDao bookingDao;

    public BookingDao getBookingDao(Context context) {
        if ((bookingDao == null) || (db == null)) {
            produceBookingDao(context);
        }

        return bookingDao;
    }

    private void produceBookingDao(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "booking-app-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        bookingDao = daoSession.getBookingDao();
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return db;
    }

    /**
     * Does nothing when no database is open, so it may be called twice or before getBookingDao;
     * afterwards getBookingDao opens a fresh connection.
     */
    public void closeDb() {
        if (db != null) {
            db.close();
            db.releaseReference();
            db = null;
            bookingDao = null;
        }
    }
}
