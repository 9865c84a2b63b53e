package com.alrenix.taxi.booking.controller;

public enum ProcessType {
    /**
     * Is used when passenger confirmation shouldn't be asked for.
     */
    SIMPLIFIED,

    /**
     * Complete process of booking a cab.
     */
    FULL
}
