/*
 * Maps Booking objects to and from the BOOKING table of the old database for greenDAO. As in
 * AddressDao, the Properties ordinals, the createTable column order, the 1-based bind indexes and
 * the cursor offsets must stay in step. Every column here is nullable: each field is bound only
 * when non-null, and a NULL column is read back as null. The booking date is stored as
 * milliseconds since the epoch. The three address ids hold ADDRESS row ids, which this DAO stores
 * as plain numbers.
 */
package com.alrenix.taxi.old_app_transition.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alrenix.taxi.old_app_transition.database.model.Booking;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table BOOKING of the old application's database (greenDAO).
*/
public class BookingDao extends AbstractDao<Booking, Long> {

    public static final String TABLENAME = "BOOKING";

    /**
     * Properties of entity Booking.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServiceId = new Property(1, String.class, "serviceId", false, "SERVICE_ID");
        public final static Property Job = new Property(2, String.class, "job", false, "JOB");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
        public final static Property Notes = new Property(4, String.class, "notes", false, "NOTES");
        /**
         * Declared as Date but kept in an INTEGER column as epoch milliseconds. bindValues and
         * both readEntity methods do the conversion.
         */
        public final static Property BookingDate = new Property(5, java.util.Date.class, "bookingDate", false, "BOOKING_DATE");
        /**
         * The three address id columns hold ADDRESS._id values. createTable declares no foreign
         * key, so the rows are linked only by these numbers.
         */
        public final static Property FromAddressId = new Property(6, Long.class, "fromAddressId", false, "FROM_ADDRESS_ID");
        public final static Property ToAddressId = new Property(7, Long.class, "toAddressId", false, "TO_ADDRESS_ID");
        public final static Property ViaAddressId = new Property(8, Long.class, "viaAddressId", false, "VIA_ADDRESS_ID");
        /**
         * A Boolean object, unlike the address flags: HIDDEN allows NULL, so true, false and null
         * are three distinct stored states.
         */
        public final static Property Hidden = new Property(9, Boolean.class, "hidden", false, "HIDDEN");
    };


    public BookingDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used by DaoSession with its cloned config, so each session's DAO has its own identity scope.
     */
    public BookingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true makes the statement a no-op on a database that already has BOOKING.
        // DaoMaster.OpenHelper passes false on a fresh database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike ADDRESS, no column other than the key has a NOT NULL constraint.
        db.execSQL("CREATE TABLE " + constraint + "'BOOKING' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SERVICE_ID' TEXT," + // 1: serviceId
                "'JOB' TEXT," + // 2: job
                "'STATUS' TEXT," + // 3: status
                "'NOTES' TEXT," + // 4: notes
                "'BOOKING_DATE' INTEGER," + // 5: bookingDate
                "'FROM_ADDRESS_ID' INTEGER," + // 6: fromAddressId
                "'TO_ADDRESS_ID' INTEGER," + // 7: toAddressId
                "'VIA_ADDRESS_ID' INTEGER," + // 8: viaAddressId
                "'HIDDEN' INTEGER);"); // 9: hidden
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true lets the drop succeed when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BOOKING'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Booking entity) {
        // The statement is reused, so clearing first makes each field that is skipped below go in
        // as NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite assigns the next rowid, which
            // updateKeyAfterInsert then stores in the entity.
            stmt.bindLong(1, id);
        }
 
        String serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindString(2, serviceId);
        }
 
        String job = entity.getJob();
        if (job != null) {
            stmt.bindString(3, job);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(5, notes);
        }
 
        java.util.Date bookingDate = entity.getBookingDate();
        if (bookingDate != null) {
            // getTime gives milliseconds since the epoch, the same unit readEntity passes to new
            // Date.
            stmt.bindLong(6, bookingDate.getTime());
        }
 
        Long fromAddressId = entity.getFromAddressId();
        if (fromAddressId != null) {
            stmt.bindLong(7, fromAddressId);
        }
 
        Long toAddressId = entity.getToAddressId();
        if (toAddressId != null) {
            stmt.bindLong(8, toAddressId);
        }
 
        Long viaAddressId = entity.getViaAddressId();
        if (viaAddressId != null) {
            stmt.bindLong(9, viaAddressId);
        }
 
        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            // A null hidden stays NULL in the row. Otherwise true is stored as 1 and false as 0.
            stmt.bindLong(10, hidden ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, which starts at offset in the
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Booking readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so with offset 0 the booking date is
        // column 5. It is rebuilt from its millisecond value into a new Date. A NULL HIDDEN yields
        // null, and any non-zero value yields true.
        Booking entity = new Booking( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serviceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // job
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // notes
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // bookingDate
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // fromAddressId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // toAddressId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // viaAddressId
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0 // hidden
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Booking entity, int offset) {
        // Refreshes an existing object in place with the same offsets and NULL handling as the
        // method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServiceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJob(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNotes(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookingDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setFromAddressId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setToAddressId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setViaAddressId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setHidden(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Booking entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later calls by key find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Booking entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows existing bookings to be updated by key, not only inserted.
        return true;
    }
    
}
