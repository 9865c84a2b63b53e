/*
 * Opens the old "booking-app-db" database through greenDAO's DaoMaster and hands out its address
 * DAO and raw SQLiteDatabase. getAddressDao opens the database lazily, and closeDb drops it so the
 * next getAddressDao opens it again.
 */
package com.alrenix.taxi.old_app_transition.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alrenix.taxi.old_app_transition.database.dao.AddressDao;
import com.alrenix.taxi.old_app_transition.database.dao.DaoMaster;
import com.alrenix.taxi.old_app_transition.database.dao.DaoSession;

public class AddressDaoProvider {

    /**
     * Null until getAddressDao runs and again after closeDb; getSQLiteDatabase returns it as is,
     * so getAddressDao must be called first.
     */
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private AddressDao addressDao;

    public AddressDao getAddressDao(Context context) {
        if ((addressDao == null) || (db == null)) {
            produceAddressDao(context);
        }

        return addressDao;
    }

    private void produceAddressDao(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "booking-app-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        addressDao = daoSession.getAddressDao();
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return db;
    }

    /**
     * Expects an open database, so call it only after getAddressDao. Clearing db and addressDao
     * makes a later getAddressDao reopen the connection.
     */
    public void closeDb() {
        db.close();
        db.releaseReference();
        db = null;
        addressDao = null;
    }
}
