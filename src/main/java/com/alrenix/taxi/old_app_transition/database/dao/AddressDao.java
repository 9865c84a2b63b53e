/*
 * Maps Address objects to and from the ADDRESS table of the old database for greenDAO. Four places
 * describe the same nine columns in the same order: the Properties ordinals, the column order in
 * createTable, the 1-based bind indexes in bindValues and the cursor offsets in both readEntity
 * methods. A column that is added or moved must be changed in all four together. bindValues leaves
 * unset parameters NULL, readKey and readEntity turn NULL columns back into null fields, and
 * updateKeyAfterInsert stores the row id SQLite assigns. DaoMaster registers this DAO, and
 * DaoSession creates the instance used at run time.
 */
package com.alrenix.taxi.old_app_transition.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alrenix.taxi.old_app_transition.database.model.Address;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table ADDRESS of the old application's database (greenDAO).
*/
public class AddressDao extends AbstractDao<Address, Long> {

    /**
     * Must name the same table as the SQL in createTable and dropTable.
     */
    public static final String TABLENAME = "ADDRESS";

    /**
     * Properties of entity Address.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag true makes this the key column, and readKey reads
         * the key at that same position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HouseNo = new Property(1, String.class, "houseNo", false, "HOUSE_NO");
        public final static Property StreetName = new Property(2, String.class, "streetName", false, "STREET_NAME");
        public final static Property TownOrDistrict = new Property(3, String.class, "townOrDistrict", false, "TOWN_OR_DISTRICT");
        public final static Property PostCode = new Property(4, String.class, "postCode", false, "POST_CODE");
        public final static Property Latitude = new Property(5, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(6, Double.class, "longitude", false, "LONGITUDE");
        /**
         * favourite and active are the only columns with NOT NULL. They are primitive booleans in
         * the entity and stored as INTEGER 1 or 0.
         */
        public final static Property Favourite = new Property(7, boolean.class, "favourite", false, "FAVOURITE");
        public final static Property Active = new Property(8, boolean.class, "active", false, "ACTIVE");
    };


    public AddressDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this constructor and passes its own cloned config, so each session's DAO has
     * its own identity scope.
     */
    public AddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'ADDRESS' (...),
        // so it does nothing on a database that already has the table instead of failing.
        // DaoMaster.OpenHelper passes false because its onCreate runs only on a new database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ADDRESS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'HOUSE_NO' TEXT," + // 1: houseNo
                "'STREET_NAME' TEXT," + // 2: streetName
                "'TOWN_OR_DISTRICT' TEXT," + // 3: townOrDistrict
                "'POST_CODE' TEXT," + // 4: postCode
                "'LATITUDE' REAL," + // 5: latitude
                "'LONGITUDE' REAL," + // 6: longitude
                "'FAVOURITE' INTEGER NOT NULL ," + // 7: favourite
                "'ACTIVE' INTEGER NOT NULL );"); // 8: active
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true gives DROP TABLE IF EXISTS 'ADDRESS', which succeeds when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ADDRESS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Address entity) {
        // The statement is reused for each entity. Clearing first stops a null field from keeping
        // the previous entity's bound value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and SQLite then assigns a new rowid to the INTEGER
        // PRIMARY KEY column. updateKeyAfterInsert copies it back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String houseNo = entity.getHouseNo();
        if (houseNo != null) {
            stmt.bindString(2, houseNo);
        }
 
        String streetName = entity.getStreetName();
        if (streetName != null) {
            stmt.bindString(3, streetName);
        }
 
        String townOrDistrict = entity.getTownOrDistrict();
        if (townOrDistrict != null) {
            stmt.bindString(4, townOrDistrict);
        }
 
        String postCode = entity.getPostCode();
        if (postCode != null) {
            stmt.bindString(5, postCode);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(6, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(7, longitude);
        }
        // Always bound because both columns are NOT NULL: true becomes 1 and false 0.
        stmt.bindLong(8, entity.getFavourite() ? 1l: 0l);
        stmt.bindLong(9, entity.getActive() ? 1l: 0l);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor. A plain query starts at
        // 0; a query that selects other columns first starts later.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Address readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its Properties ordinal, so with offset 3 latitude
        // comes from cursor column 8. NULL columns become null fields, except favourite and
        // active, which are NOT NULL and read as true for any non-zero value.
        Address entity = new Address( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // houseNo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // streetName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // townOrDistrict
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // postCode
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // latitude
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // longitude
            cursor.getShort(offset + 7) != 0, // favourite
            cursor.getShort(offset + 8) != 0 // active
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Address entity, int offset) {
        // Overwrites every field of the given object in place instead of creating a new one, using
        // the same offsets as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHouseNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStreetName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTownOrDistrict(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPostCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLatitude(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setLongitude(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setFavourite(cursor.getShort(offset + 7) != 0);
        entity.setActive(cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Address entity, long rowId) {
        // Gives the entity the id SQLite assigned, so later updates and deletes by key find the
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Address entity) {
        // A null entity has no key, so this returns null rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows existing rows of this table to be updated by key, not only inserted.
        return true;
    }
    
}
