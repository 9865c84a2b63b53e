/*
 * Holds one AddressDao and one BookingDao bound to a single database and identity scope, built
 * from the configs DaoMaster registered. Each DAO gets a clone of its config, so initIdentityScope
 * gives this session its own cache, and sessions do not share loaded objects.
 */
package com.alrenix.taxi.old_app_transition.database.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import com.alrenix.taxi.old_app_transition.database.model.Address;
import com.alrenix.taxi.old_app_transition.database.model.Booking;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig addressDaoConfig;
    private final DaoConfig bookingDaoConfig;

    private final AddressDao addressDao;
    private final BookingDao bookingDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // If DaoMaster did not register AddressDao, get returns null and the clone call throws.
        // The same holds for BookingDao below.
        addressDaoConfig = daoConfigMap.get(AddressDao.class).clone();
        addressDaoConfig.initIdentityScope(type);

        bookingDaoConfig = daoConfigMap.get(BookingDao.class).clone();
        bookingDaoConfig.initIdentityScope(type);

        addressDao = new AddressDao(addressDaoConfig, this);
        bookingDao = new BookingDao(bookingDaoConfig, this);

        // Maps each entity class to its DAO, so the session's generic methods find the right one.
        registerDao(Address.class, addressDao);
        registerDao(Booking.class, bookingDao);
    }
    
    public AddressDao getAddressDao() {
        return addressDao;
    }

    public BookingDao getBookingDao() {
        return bookingDao;
    }

}
