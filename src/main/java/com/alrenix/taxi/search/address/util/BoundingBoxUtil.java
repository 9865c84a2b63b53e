package com.alrenix.taxi.search.address.util;

import android.content.Context;

import com.alrenix.taxi.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Utility class which generates list of bounding boxes with defined accuracy
 * for specific center point and radius.
 * 
 */
public class BoundingBoxUtil {

	private static BoundingBoxUtil INSTANCE;

	private final double latitude;
	private final double longitude;
	private final double radius;
	private final ArrayList<BoundingBox> boundingBoxesList;

	private BoundingBoxUtil(final Context context) {
		// The resource strings must be parseable numbers, or construction throws a
		// NumberFormatException. Values go through float, so precision is limited to about 7
		// significant digits.
		latitude = Float.parseFloat(context.getResources().getString(R.string.places_api_lat));
		longitude = Float.parseFloat(context.getResources().getString(R.string.places_api_long));
		radius = Float.parseFloat(context.getResources().getString(R.string.places_api_radius));
		// The accuracy string must name an enum constant, in any case; any other text throws an
		// IllegalArgumentException.
		final Accuracy accuracy = Accuracy.fromString(context.getResources().getString(R.string.text_search_accuracy));
		boundingBoxesList = getBoundingBoxes(accuracy, new LatLng(latitude, longitude), radius);
	}

	/**
	 * Method returns singleton of this class
	 * 
	 * @param context
	 *            an Android application's context.
	 * @return an existing instance of {@linkplain BoundingBoxUtil} when it exists, or a new instance when it has not been created yet.
	 */
	public static BoundingBoxUtil getInstance(final Context context) {
		// The singleton is created lazily without synchronisation. The first context used fixes
		// the values for the whole process, so later calls with other contexts or resources are
		// ignored.
		if (INSTANCE == null) {
			INSTANCE = new BoundingBoxUtil(context);
		}

		return INSTANCE;
	}

	/**
	 * Returns bounding boxes list.
	 * 
	 * @return bounding boxes list
	 */
	public ArrayList<BoundingBox> getBoundingBoxesList() {
		// This reads INSTANCE rather than this, so it gives the same result only because the
		// constructor is private and only getInstance creates objects.
		return INSTANCE.boundingBoxesList;
	}

	/**
	 * Returns list of list of bounding boxes with defined accuracy for specific
	 * center point and radius
	 * 
	 * @param accuracy
	 *            accuracy of requested bounding boxes.
	 * @param centerPoint
	 *            center point of returned bounding boxes.
	 * @param radius
	 *            radius of returned bounding boxes.
	 * @return list of bounding boxes list.
	 */
	private ArrayList<BoundingBox> getBoundingBoxes(final Accuracy accuracy, final LatLng centerPoint, final double radius) {
		final ArrayList<BoundingBox> boundingBoxesList = new ArrayList<BoundingBox>();
		double halfRadius;
		double quarterRadius;
		ArrayList<LatLng> centerPointsList;

		// LOW yields 1 box. MEDIUM splits the area into 4 boxes with a half-size radius, and HIGH
		// splits each of those into 4 again with a quarter-size radius, giving 16. For example,
		// radius 8000 gives 4 boxes with a 4000 half-edge, or 16 with 2000.
		switch (accuracy) {
		case HIGH:
			halfRadius = (radius / 2);
			centerPointsList = calculateCenterPoints(centerPoint, halfRadius);
			quarterRadius = (halfRadius / 2);
			for (int i = 0; i < centerPointsList.size(); i++) {
				boundingBoxesList.addAll(getBoundingBoxesFromCenterPointsList(calculateCenterPoints(centerPointsList.get(i), quarterRadius), quarterRadius));
			}
			break;
		case MEDIUM:
			halfRadius = (radius / 2);
			boundingBoxesList.addAll(getBoundingBoxesFromCenterPointsList(calculateCenterPoints(centerPoint, halfRadius), halfRadius));
			break;
		case LOW:
		default:
			boundingBoxesList.add(BoundingBox.getBoundingBox(centerPoint, radius));
			break;
		}

		return boundingBoxesList;
	}

	/**
	 * Returns bounding boxes list for specific radius and list of center points.
	 * 
	 * @param centerPointsList
	 *            list of center points.
	 * @param radius
	 *            radius of returned bounding boxes.
	 * @return list of bounding boxes list.
	 */
	private ArrayList<BoundingBox> getBoundingBoxesFromCenterPointsList(final ArrayList<LatLng> centerPointsList, final double radius) {
		final ArrayList<BoundingBox> boundingBoxesList = new ArrayList<BoundingBox>();

		for (int i = 0; i < centerPointsList.size(); i++) {
			boundingBoxesList.add(BoundingBox.getBoundingBox(centerPointsList.get(i), radius));
		}

		return boundingBoxesList;
	}

	/**
	 * Returns list of four centered points for center
	 * 
	 * @param centerPoint
	 *            center point of returned bounding boxes.
	 * @param halfOfBoundingBoxInMeters
	 *            Half of the desired length of a bounding box edges in meters
	 * @return list of four bounding boxes center points.
	 */
	private ArrayList<LatLng> calculateCenterPoints(final LatLng centerPoint, final double halfOfBoundingBoxInMeters) {
		final ArrayList<LatLng> centerPointsList = new ArrayList<LatLng>();

		/* Bounding box surrounding the point at given coordinates */
		final double lat = BoundingBox.Deg2rad(centerPoint.latitude);
		final double lon = BoundingBox.Deg2rad(centerPoint.longitude);
		final double radius = BoundingBox.WGS84EarthRadius(lat);
		final double pradius = radius * Math.cos(lat);

		// (1.0) - north east bounding box
		centerPointsList.add(new LatLng(BoundingBox.Rad2deg(lat + halfOfBoundingBoxInMeters / radius), BoundingBox.Rad2deg(lon + halfOfBoundingBoxInMeters
				/ pradius)));

		// (2.0) - south east bounding box
		centerPointsList.add(new LatLng(BoundingBox.Rad2deg(lat - halfOfBoundingBoxInMeters / radius), BoundingBox.Rad2deg(lon + halfOfBoundingBoxInMeters
				/ pradius)));

		// (3.0) - south west bounding box
		centerPointsList.add(new LatLng(BoundingBox.Rad2deg(lat - halfOfBoundingBoxInMeters / radius), BoundingBox.Rad2deg(lon - halfOfBoundingBoxInMeters
				/ pradius)));

		// (4.0) - north west bounding box
		centerPointsList.add(new LatLng(BoundingBox.Rad2deg(lat + halfOfBoundingBoxInMeters / radius), BoundingBox.Rad2deg(lon - halfOfBoundingBoxInMeters
				/ pradius)));

		return centerPointsList;
	}

	public enum Accuracy {
		LOW, MEDIUM, HIGH;

		/**
		 * Method returning Accuracy enum based on passed argument.
		 * 
		 * @param name
		 *            a String representing a predefined accuracy such as LOW, MEDIUM, or HIGH.
		 * @return Enum value representing a predefined Accuracy value.
		 */
		public static Accuracy fromString(final String name) {
			return valueOf(name.toUpperCase());
		}
	}
}
