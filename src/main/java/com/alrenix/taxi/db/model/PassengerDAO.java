/*
 * Passenger name, phone and email rows that BookingDAO links to and searches. BookingDAO's joins
 * use TABLE_NAME to qualify the Id column.
 */
package com.alrenix.taxi.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.io.Serializable;

public class PassengerDAO extends Model implements Serializable {
    public static final String TABLE_NAME = "PassengerDAO";

    public static final String ID_COLUMN = "Id";
    public static final String NAME_COLUMN = "Name";
    public static final String PHONE_COLUMN = "Phone";
    public static final String EMAIL_COLUMN = "Email";

    @Column(name = NAME_COLUMN)
    public String name;

    @Column(name = PHONE_COLUMN)
    public String phone;

    @Column(name = EMAIL_COLUMN)
    public String email;
}
