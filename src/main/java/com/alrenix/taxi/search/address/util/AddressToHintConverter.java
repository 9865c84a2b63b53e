package com.alrenix.taxi.search.address.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.text.TextUtils;

import com.alrenix.taxi.R;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.entity.SearchHintEntity.HintType;
import com.google.android.gms.maps.model.LatLng;

/**
 * AddressToHintConverter converter class is responsible for converting
 * addresses into readable for humans format.
 * 
 */
public class AddressToHintConverter {

	/**
	 * Converts a given Address into SearchHintEntity object.
	 * 
	 * @param address
	 *            an Address object to be converted.
	 * @param context
	 *            an Android application context used to get resources.
	 * @param type
	 *            a type of converted hint.
	 * @return SearchHintEntity representing a easily readable for human address.
	 */
	public static SearchHintEntity toHintEntity(Address address, Context context, HintType type) {
		// An empty placeId, rather than null, marks a hint that does not come from Places. For
		// PLACES hints the place id is carried in the Address URL field.
		String placeId = "";
		int iconId = getProperIcon(type);

		if (type == HintType.PLACES && !TextUtils.isEmpty(address.getUrl())) {
			placeId = address.getUrl();
		}

		// The drawable is taken from the context's resources each time a hint is converted, so a
		// context is required on every call.
		final Drawable icon = context.getResources().getDrawable(iconId);
		final LatLng location = new LatLng(address.getLatitude(), address.getLongitude());

		return new SearchHintEntity(constructStreetName(address), constructDetails(address), placeId, address, icon,
				location, type);
	}

	/**
	 * Creates details listing using items that are relevant to the hint. In
	 * here, locality and postal code are used.
	 * 
	 * @param address
	 *            the source of details.
	 * @return formatted details string.
	 */
	private static String constructDetails(Address address) {
		boolean localityAdded = false;

		StringBuilder detailsBuilder = new StringBuilder("");
		// Fields holding the "-" placeholder written by AddressUtils are treated as missing, so
		// converted addresses do not show dashes. For example, locality "London" with postcode "-"
		// gives "London".
		if (validField(address.getLocality())) {
			detailsBuilder.append(address.getLocality());
			localityAdded = true;
		}
		if (validField(address.getPostalCode())) {
			if (localityAdded) {
				detailsBuilder.append(", ");
			}
			detailsBuilder.append(address.getPostalCode());
		}
		return detailsBuilder.toString();
	}

	/**
	 * Creates street name using items that are relevant to the hint. It is a
	 * combination of house number and feature name or thoroughfare.
	 * 
	 * @param address
	 *            the source of details.
	 * @return formatted details string.
	 */
	private static String constructStreetName(Address address) {
		StringBuilder nameBuilder = new StringBuilder("");
		boolean houseNumberAdded = false;

		if (validField(address.getSubThoroughfare())) {
			nameBuilder.append(address.getSubThoroughfare());
			houseNumberAdded = true;
		}
		// The feature name is skipped when it only repeats the house number, and in that case the
		// thoroughfare is used instead. For example, sub "12", feature "12", street "High St"
		// gives "12, High St", while feature "Tower" gives "12, Tower".
		if (validField(address.getFeatureName()) && !address.getFeatureName().equals(address.getSubThoroughfare())) {
			if (houseNumberAdded) {
				nameBuilder.append(", ");
			}
			nameBuilder.append(address.getFeatureName());
		} else {
			if (validField(address.getThoroughfare())) {
				if (houseNumberAdded) {
					nameBuilder.append(", ");
				}
				nameBuilder.append(address.getThoroughfare());
			}
		}
		return nameBuilder.toString();
	}

	/**
	 * Validates whether supplied string is not empty and not equal to empty
	 * field value.
	 * 
	 * @param address
	 *            string to be compared.
	 * @return if supplied string is not empty and not equal to empty field value.
	 */
	private static boolean validField(String address) {
		return !TextUtils.isEmpty(address) && !address.equals(AddressUtils.EMPTY_FIELD);
	}

	/**
	 * Method used to decide which icon will be associated with a hint.
	 * 
	 * @param type
	 *            type of list hint.
	 * @return ID of drawable that will be associated with the hint.
	 */
	private static int getProperIcon(HintType type) {
		int icon;
		switch (type) {
		case PLACES:
			icon = R.drawable.ic_places;
			break;
		case RECENT:
			icon = android.R.drawable.ic_menu_recent_history;
			break;
		case FAVOURITE:
			icon = android.R.drawable.star_big_off;
			break;
		default:
			icon = R.drawable.ic_perm_group_location;
			break;
		}
		return icon;
	}
}
