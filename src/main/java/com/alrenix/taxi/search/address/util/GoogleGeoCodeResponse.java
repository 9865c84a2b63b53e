/*
 * Mirrors the shape of a geocoding JSON reply for a field-by-field mapper: a status plus results,
 * each with address components, a formatted address and a geometry holding a point and two corner
 * boxes, with coordinates kept as strings.
 */
package com.alrenix.taxi.search.address.util;

public class GoogleGeoCodeResponse {

    public class location {
        public String lat;
        public String lng;
    }

    public class bounds {
        public location northeast;
        public location southwest;
    }

    public class geometry {
        public location location;
        public String location_type;
        public bounds viewport;
        public bounds bounds;
    }

    public class address_component {
        public String[] types;
        public String long_name;
        public String short_name;
    }

    public class results {
        public String[] types;
        public String formatted_address;
        public address_component[] address_components;
        public geometry geometry;
    }

    public String status;
    public results[] results;

}
