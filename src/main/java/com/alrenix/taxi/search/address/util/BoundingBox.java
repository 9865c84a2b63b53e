package com.alrenix.taxi.search.address.util;

import com.google.android.gms.maps.model.LatLng;

/**
 * Bounding box geographical representation of a point on Earth and a bounding
 * box radius around it
 * 
 */
public class BoundingBox {
	/**
	 * WGS84 parameters
	 */
	private static final double WGS84_a = 6378137.0; // major semiaxis [m]
	private static final double WGS84_b = 6356752.3; // minor semiaxis [m]

	private LatLng minPoint;
	private LatLng maxPoint;

	/*
	 * Should not be instantiated outside of the class
	 */
	private BoundingBox() {
	}

	/**
	 * Converts angle in degrees to radians.
	 * 
	 * @param deg
	 *            Angle in degrees
	 * @return Angle in radians
	 */
	public static double Deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	/**
	 * Converts angle in radian to degree.
	 * 
	 * @param rad
	 *            Angle in radians
	 * @return Angle in degrees
	 */
	public static double Rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

	/**
	 * Calculates earth radius with respect to latitude
	 * 
	 * @param lat
	 *            geographical latitude in radians
	 * @return The earth radius in meters
	 */
	public static double WGS84EarthRadius(double lat) {
		// This gives the geocentric radius at a geodetic latitude: sqrt(((a²cos)²+(b²sin)²)/((a
		// cos)²+(b sin)²)). At 0 it is a, 6378137 m, and at the poles it is b.
		double An = WGS84_a * WGS84_a * Math.cos(lat);
		double Bn = WGS84_b * WGS84_b * Math.sin(lat);
		double Ad = WGS84_a * Math.cos(lat);
		double Bd = WGS84_b * Math.sin(lat);
		return Math.sqrt((An * An + Bn * Bn) / (Ad * Ad + Bd * Bd));
	}

	/**
	 * Returns the minimum and the maximum (latitude, longitude) pair of a
	 * rectangular bounding box around a given point with respect to the desired
	 * distance from the point.
	 * 
	 * @param point
	 *            Point defined by latitude and longitude
	 * @param halfOfBoundingBoxInMeters
	 *            Half of the desired length of a bounding box edges in meters
	 * @return The pair of two points
	 */
	public static BoundingBox getBoundingBox(LatLng point, double halfOfBoundingBoxInMeters) {
		/* Bounding box surrounding the point at given coordinates */
		double lat = Deg2rad(point.latitude);
		double lon = Deg2rad(point.longitude);
		double radius = WGS84EarthRadius(lat);
		// This is the radius of the circle of latitude. It shrinks to 0 at the poles, where the
		// longitude offsets below become infinite.
		double pradius = radius * Math.cos(lat);

		// This treats the Earth as locally flat. For example, 1000 m / 6378137 m ≈ 0.000157 rad ≈
		// 0.009°. Nothing clamps the values, so latitude can go past ±90 and longitude past ±180.
		double latMin = lat - halfOfBoundingBoxInMeters / radius;
		double latMax = lat + halfOfBoundingBoxInMeters / radius;
		double lonMin = lon - halfOfBoundingBoxInMeters / pradius;
		double lonMax = lon + halfOfBoundingBoxInMeters / pradius;

		final BoundingBox result = new BoundingBox();
		result.minPoint = new LatLng(Rad2deg(latMin), Rad2deg(lonMin));
		result.maxPoint = new LatLng(Rad2deg(latMax), Rad2deg(lonMax));
		return result;
	}

	/**
	 * Gets the value of maxPoint
	 * 
	 * @return maxPoint
	 */
	public LatLng getMaxPoint() {
		return maxPoint;
	}

	/**
	 * Gets the value of minPoint
	 * 
	 * @return minPoint
	 */
	public LatLng getMinPoint() {
		return minPoint;
	}
}
