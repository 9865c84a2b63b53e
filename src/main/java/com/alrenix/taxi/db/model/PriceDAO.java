/*
 * Price details for a booking: distance, fare and whether the fare is fixed. The fields are
 * primitives, so unset values read as 0 or false, never null.
 */
package com.alrenix.taxi.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.io.Serializable;

public class PriceDAO extends Model implements Serializable {

    private final static String DISTANCE_COLUMN = "Distance";
    private final static String FARE_COLUMN = "Fare";
    private final static String FIXED_COLUMN = "Fixed";

    @Column(name = DISTANCE_COLUMN)
    public float distance;

    @Column(name = FARE_COLUMN)
    public double fare;

    @Column(name = FIXED_COLUMN)
    public boolean isFixed;
}
