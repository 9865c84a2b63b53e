package com.alrenix.taxi.search.address.util;

import android.location.Address;
import android.text.TextUtils;

import com.alrenix.taxi.db.model.AddressDAO;
import com.alrenix.taxi.webservice.ksoap.model.Position;

import java.util.Locale;

/**
 * Util class for conversion between the model address and Google's
 * {@link Address}
 * 
 */
public class AddressUtils {

	public static final String EMPTY_FIELD = "-";
	public static final String NULL_ADDRESS_VAULE = "null";

	/**
	 * Return address string in format: <i>thoroughfare</i>, <i>locality</i>,
	 * <i>postal code</i>. If any of these is missing, it will not be
	 * appended to address String
	 * 
	 * @param address
	 *            {@link Address} to format into String
	 * @return formatted address string
	 */
	public static String buildAddressStringFromAddress(Address address) {
		final StringBuilder builder = new StringBuilder();

		if (!isGoogleAddressElementEmpty(address.getThoroughfare())) {
			// Every part except the postcode adds a trailing ", ", which is taken off again when
			// the postcode is missing. For example, "High St, London".
			builder.append(address.getThoroughfare()).append(", ");
		}

		if (!isGoogleAddressElementEmpty(address.getLocality())) {
			builder.append(address.getLocality()).append(", ");
		}

		if (!isGoogleAddressElementEmpty(address.getPostalCode())) {
			builder.append(address.getPostalCode());
		} else if (builder.length() > 0) {
			builder.setLength(builder.length() - 2);
		}

		return builder.toString();
	}

	public static boolean isGoogleAddressElementEmpty(String string) {
		// The literal text "null", in any case, is treated as empty because some service responses
		// contain it as a value.
		return TextUtils.isEmpty(string) || NULL_ADDRESS_VAULE.equalsIgnoreCase(string);
	}

	/**
	 * Converts a {@link Address} to type
	 * {@link com.alrenix.taxi.webservice.ksoap.model.Address}
	 * 
	 * @param address
	 *            {@link Address} to be converted.
	 * @return converted {@link com.alrenix.taxi.webservice.ksoap.model.Address}
	 *         object.
	 */
	public static com.alrenix.taxi.webservice.ksoap.model.Address convertGoogleAddressToModelAddress(Address address) {
		final com.alrenix.taxi.webservice.ksoap.model.Address convertedAddress = new com.alrenix.taxi.webservice.ksoap.model.Address();

		// Empty fields become "-" instead of null. These placeholders are recognised by
		// AddressToHintConverter.validField, but not by isGoogleAddressElementEmpty.
		convertedAddress.setStreetName(!TextUtils.isEmpty(address.getThoroughfare()) ? address.getThoroughfare()
				: EMPTY_FIELD);
		convertedAddress.setBuildingNameorNumber(!TextUtils.isEmpty(address.getSubThoroughfare()) ? address
				.getSubThoroughfare() : EMPTY_FIELD);
		convertedAddress.setPostCode(!TextUtils.isEmpty(address.getPostalCode()) ? address.getPostalCode() : EMPTY_FIELD);
		convertedAddress
				.setTownOrDistrict(!TextUtils.isEmpty(address.getLocality()) ? address.getLocality() : EMPTY_FIELD);

		final Position fromPosition = new Position();
		fromPosition.setLatitude(address.getLatitude());
		fromPosition.setLongitude(address.getLongitude());
		convertedAddress.setPosition(fromPosition);

		return convertedAddress;
	}

	/**
	 * Converts a {@link com.alrenix.taxi.webservice.ksoap.model.Address} to type
	 * {@link Address}.
	 * 
	 * @param address
	 *            {@link com.alrenix.taxi.webservice.ksoap.model.Address} to be
	 *            converted.
	 * @return converted {@link Address} object.
	 */
	public static Address convertModelAddressToGoogleAddress(com.alrenix.taxi.webservice.ksoap.model.Address address) {
		final Address convertedAddress = new Address(Locale.getDefault());

		convertedAddress.setThoroughfare(address.getStreetName());
		convertedAddress.setSubThoroughfare(address.getBuildingNameorNumber());
		convertedAddress.setPostalCode(address.getPostCode());
		convertedAddress.setLocality(address.getTownOrDistrict());

		final Position fromPosition = address.getPosition();
		// The model address must carry a position, or this call throws a NullPointerException.
		convertedAddress.setLatitude(fromPosition.getLatitude());
		convertedAddress.setLongitude(fromPosition.getLongitude());

		return convertedAddress;
	}

	/**
	 * Converts a {@linkplain AddressDAO} address to a Google's {@linkplain Address}.
	 * @param addressDAO database entity
	 * @return {@linkplain Address}
	 */
	public static Address convertAddressDAOtoGoogleAddress(final AddressDAO addressDAO) {
		// A null DAO produces a null model, and the conversion below then throws a
		// NullPointerException, so this method needs a non-null entity.
		final com.alrenix.taxi.webservice.ksoap.model.Address modelAddress = convertAddressDAOToModelAddress(addressDAO);
		return convertModelAddressToGoogleAddress(modelAddress);
	}

	/**
	 * Converts a {@linkplain AddressDAO} address to a model {@linkplain com.alrenix.taxi.webservice.ksoap.model.Address}.
	 * @param address database entity
	 * @return {@linkplain com.alrenix.taxi.webservice.ksoap.model.Address}, or null when the entity is null
	 */
	public static com.alrenix.taxi.webservice.ksoap.model.Address convertAddressDAOToModelAddress(final AddressDAO address) {
		final com.alrenix.taxi.webservice.ksoap.model.Address convertedAddress;
		if (address == null) {
			convertedAddress = null;
		} else {
			convertedAddress = new com.alrenix.taxi.webservice.ksoap.model.Address();
			convertedAddress.setStreetName(address.getStreetName());
			convertedAddress.setBuildingNameorNumber(address.getHouseNo());
			convertedAddress.setPostCode(address.getPostCode());
			convertedAddress.setTownOrDistrict(address.getTownOrDistrict());

			final Position fromPosition = new Position();
			fromPosition.setLatitude(address.getLatitude());
			fromPosition.setLongitude(address.getLongitude());
			convertedAddress.setPosition(fromPosition);
		}

		return convertedAddress;
	}

	/**
	 * Converts a "Places" {@link Address} into {@link Address} before using
	 * it later in a hint list.
	 * 
	 * @param address
	 *            originally built {@link Address} by the hint list manager.
	 * @return address in which sub-thoroughfare field has been filled. As a
	 *         rule of thumb, if sub-thoroughfare is not set, it is built using
	 *         feature name. If sub-thoroughfare is already set, it is combined
	 *         with feature name.
	 */
	public static Address convertHintListPlacesAddressToAddress(Address address) {
		// The address passed in is changed in place and also returned. When the feature name
		// equals the locality, it is not used as the house number, so a city name never appears as
		// a building.
		if (TextUtils.isEmpty(address.getSubThoroughfare())) {
			boolean featureSameAsLocality = false;
			if (!TextUtils.isEmpty(address.getLocality()) && !TextUtils.isEmpty(address.getFeatureName())) {
				featureSameAsLocality = address.getLocality().equalsIgnoreCase(address.getFeatureName());
			}
			if (!featureSameAsLocality)
				address.setSubThoroughfare(address.getFeatureName());
		} else {
			String houseNumber = address.getSubThoroughfare();
			if (!TextUtils.isEmpty(address.getFeatureName()) && !address.getFeatureName().equals(houseNumber)) {
				// The feature name is put before the house number. For example, feature "Tower",
				// sub "12" gives "Tower, 12".
				houseNumber = address.getFeatureName() + ", " + houseNumber;
			}
			address.setSubThoroughfare(houseNumber);
		}
		return address;
	}

	/**
	 * Converts Geocoder-built {@link Address} into {@link Address} used inside
	 * a hint list.
	 * 
	 * @param address
	 *            {@link Address} object built using Google Maps API Geocoder.
	 * @return address in which house number has been filled using feature name
	 *         and actual house number.
	 */
	public static Address convertHintListGeocoderAddressToAddress(Address address) {
		if (!TextUtils.isEmpty(address.getSubThoroughfare())) {
			String houseNumber = address.getSubThoroughfare();
			if (!TextUtils.isEmpty(address.getFeatureName()) && !address.getFeatureName().equals(houseNumber)) {
				houseNumber = address.getFeatureName() + ", " + houseNumber;
			}
			address.setSubThoroughfare(houseNumber);
		}

		return address;
	}

}
