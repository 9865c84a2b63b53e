/*
 * Models a postal address with an optional map Position, and offers a placeholder address, a
 * one-line text form, a loose match check through compareTo, and translators to and from a ksoap2
 * SoapObject named Address. Position is nested, so both translators hand the position element to
 * Position's own translators in the same namespace.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import android.text.TextUtils;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class Address implements Serializable, Comparable<Address> {

	/**
	 * The address key for the Bundle.
	 */
	public static final String ADDRESS_KEY = Address.class.getCanonicalName() + "_address";

	private String buildingNameorNumber;
	
	private String streetName;

	private String townOrDistrict;

	private String postCode;

	private Position position;
	
	/**
	 * Every text field becomes "-" and the position is a default Position, so toString on this
	 * address yields "- -, -, -".
	 */
	public static Address getEmptyAddress() {
		Address address = new Address();
		address.setStreetName("-");
		address.setBuildingNameorNumber("-");
		address.setPostCode("-");
		address.setTownOrDistrict("-");
		address.setPosition(new Position());
		
		return address;
	}
	
	/**
	 * Sets the post code to "-" if address is not null
	 * @param address
	 */
	public static void setEmptyPostCode(Address address) {
		if (address != null) {
			address.setPostCode("-");
		}
	}

	public String getBuildingNameorNumber() {
		return buildingNameorNumber;
	}

	public void setBuildingNameorNumber(String buildingNameorNumber) {
		this.buildingNameorNumber = buildingNameorNumber;
	}

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public String getTownOrDistrict() {
		return townOrDistrict;
	}

	public void setTownOrDistrict(String townOrDistrict) {
		this.townOrDistrict = townOrDistrict;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public String toString() {
		StringBuilder address = new StringBuilder();

		// TextUtils.isEmpty treats null and "" alike, so a missing part is dropped along with its
		// separator; with no building, street "High St" and town "Leeds" give " High St, Leeds",
		// with a leading space.
		if (!TextUtils.isEmpty(buildingNameorNumber)) {
			address.append(buildingNameorNumber);
		}

		if (!TextUtils.isEmpty(streetName)) {
			address.append(" " + streetName);
		}

		if (!TextUtils.isEmpty(townOrDistrict)) {
			address.append(", " + townOrDistrict);
		}

		if (!TextUtils.isEmpty(postCode)) {
			address.append(", " + postCode);
		}

		return address.toString();
	}

	/**
	 * soap property to POJO object
	 */
	public static final SoapToPOJOTranslator soapToPOJOTranslator = new SoapToPOJOTranslator() {

		public Object parse(Object object) {
			Address address = null;
			if (object == null) {
				return address;
			}
			// Input that is not a SoapObject throws a ClassCastException here.
			SoapObject soapAddress = (SoapObject) object;

			address = new Address();
			if (soapAddress.hasProperty("buildingNameorNumber")) {
				address.setBuildingNameorNumber(soapAddress
						.getPropertyAsString("buildingNameorNumber"));
			}
			if (soapAddress.hasProperty("streetName")) {
				address.setStreetName(soapAddress.getPropertyAsString("streetName"));
			}
			if (soapAddress.hasProperty("townOrDistrict")) {
				address.setTownOrDistrict(soapAddress.getPropertyAsString("townOrDistrict"));
			}
			if (soapAddress.hasProperty("postCode")) {
				address.setPostCode(soapAddress.getPropertyAsString("postCode"));
			}
			if (soapAddress.hasProperty("position")) {
				// The nested position element is parsed by Position's translator, and its result
				// is cast back to Position.
				address.setPosition((Position) Position.soapToPOJOTranslator.parse(soapAddress.getProperty("position")));
			}
			return address;
		}
	};

	/**
	 * POJO object translated to a soap object property, important for the name
	 * of the property
	 */
	public static final POJOToSoapTranslator POJOtoSoapTranslator = new POJOToSoapTranslator() {

		public Object getSoap(Object object, String namespace) {
			SoapObject soapAddress = null;
			if (object == null) {
				return soapAddress;
			}
			soapAddress = new SoapObject(namespace, "Address");
			Address address = (Address) object;
			if (address.getBuildingNameorNumber() != null) {
				soapAddress.addProperty("buildingNameorNumber",
						address.getBuildingNameorNumber());
			}
			if (address.getStreetName() != null) {
				soapAddress.addProperty("streetName", address.getStreetName());
			}
			if (address.getTownOrDistrict() != null) {
				soapAddress.addProperty("townOrDistrict", address.getTownOrDistrict());
			}
			if (address.getPostCode() != null) {
				soapAddress.addProperty("postCode", address.getPostCode());
			}
			// The position goes out as a child element built by Position's translator, and a null
			// position adds no element.
			if (address.getPosition() != null) {
				soapAddress.addProperty("position", Position.POJOtoSoapTranslator.getSoap(
						address.getPosition(), namespace));
			}
			return soapAddress;
		}
	};

	/**
	 * Only 0 (match) or -1 (no match or null argument) comes back, never a positive value, so this
	 * tests likeness rather than order. Each field matches when either side is null or both are
	 * equal ignoring case, and positions match when Position.compareTo gives 0; building "12"
	 * against null, and "high st" against "High St", still give 0.
	 */
	@Override
	public int compareTo(Address address) {
		int result = -1;
		if (address != null
				&& (buildingNameorNumber == null
						|| address.buildingNameorNumber == null
						|| buildingNameorNumber
								.equalsIgnoreCase(address.buildingNameorNumber))
				&& (postCode == null || address.postCode == null || address.postCode.equalsIgnoreCase(postCode))
				&& (streetName == null || address.streetName == null || streetName
						.equalsIgnoreCase(address.streetName))
				&& (townOrDistrict == null || address.townOrDistrict == null || townOrDistrict
						.equalsIgnoreCase(address.townOrDistrict))
				&& (position == null || address.position == null || position
						.compareTo(address.position) == 0)) {
			result = 0;
		}

		return result;
	}
}
