/*
 * Checks, under Robolectric, the address rules the map relies on: AddressValidatorFactory
 * validators chosen by Type and applied to Address objects built field by field, and the per-field
 * OUT_OF_BOUNDS validator. It also checks the bounding boxes BoundingBoxUtil loads, the cache keys
 * of three Spice requests, and the contact pipeline's switch from the device geocoder to the Maps
 * API. Test points are placed by metres rather than raw coordinates: north() and the LAT_M/LNG_M
 * constants turn a distance from CENTRE_LAT/CENTRE_LNG into degrees. This lets points sit 100 m
 * either side of the 12 km radius.
 */
package com.alrenix.taxi.search;

import static com.alrenix.taxi.search.validator.factory.AddressValidatorFactory.Type.EMPTY_ADDRESS;
import static com.alrenix.taxi.search.validator.factory.AddressValidatorFactory.Type.EMPTY_HOUSE_NO;
import static com.alrenix.taxi.search.validator.factory.AddressValidatorFactory.Type.GEOCODER_ADDRESS;
import static com.alrenix.taxi.search.validator.factory.AddressValidatorFactory.Type.OUT_OF_BOUNDS;
import static com.alrenix.taxi.search.validator.factory.AddressValidatorFactory.Type.UK_POSTAL_CODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.location.Address;

import com.alrenix.taxi.booking.contact.ContactAddressRequestPipeline;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.search.address.spice.PostCodeSpiceRequest;
import com.alrenix.taxi.search.address.spice.bylocation.LocationMapsApiForContactsSpiceRequest;
import com.alrenix.taxi.search.address.spice.byname.geocoder.GeocoderForContactsResponseListener;
import com.alrenix.taxi.search.address.spice.byname.geocoder.GeocoderForContactsSpiceRequest;
import com.alrenix.taxi.search.address.util.BoundingBox;
import com.alrenix.taxi.search.address.util.BoundingBoxUtil;
import com.alrenix.taxi.search.validator.OutOfBoundsForFieldValidator;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.alrenix.taxi.search.validator.factory.AddressValidatorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.exception.NetworkException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The address rules the map's jobs rest on (UK build, service area: 12 km around Brighton's Clock
 * Tower, every address within the Sussex bounding box).
 */
@RunWith(RobolectricTestRunner.class)
public class AddressRulesTest {
    /**
     * The centre that the test points are measured from.
     */
    private static final double CENTRE_LAT = 50.8247, CENTRE_LNG = -0.1418;
    /** Metres per degree of latitude, and of longitude at the centre. */
    private static final double LAT_M = 111200, LNG_M = LAT_M * Math.cos(Math.toRadians(CENTRE_LAT));

    @Test
    public void bookableAddressesNeedStreetTownPostcodeAndHouseNumber() {
        assertTrue(valid(GEOCODER_ADDRESS, address("12", "North Street", "Brighton", "BN1 1EA")));
        // A street given as the literal text "null" is rejected like a missing street.
        assertFalse(valid(GEOCODER_ADDRESS, address("12", "null", "Brighton", "BN1 1EA")));
        assertFalse(valid(GEOCODER_ADDRESS, address("12", "North Street", "Brighton", "")));
        // EMPTY_ADDRESS accepts a missing number and street but needs a town, and it rejects a
        // null Address outright.
        assertTrue(valid(EMPTY_ADDRESS, address(null, null, "Brighton", "BN1 1EA")));
        assertFalse(valid(EMPTY_ADDRESS, address("12", "North Street", null, "BN1 1EA")));
        assertFalse(valid(EMPTY_ADDRESS, null));
        // Only the postcode decides here: the partial "BN1 1" passes with every other field null,
        // while "BN1" alone fails even on an otherwise complete address.
        assertTrue(valid(UK_POSTAL_CODE, address(null, null, null, "BN1 1")));
        assertFalse(valid(UK_POSTAL_CODE, address("12", "North Street", "Brighton", "BN1")));
        // An empty house number fails EMPTY_HOUSE_NO even when street, town and postcode are all
        // set.
        assertFalse(valid(EMPTY_HOUSE_NO, address("", "North Street", "Brighton", "BN1 1EA")));
    }

    @Test
    public void thePickupMustLieInTheRadiusAndEveryAddressInTheBox() {
        Validator from = forField(SearchField.FROM);
        Validator to = forField(SearchField.TO);
        // 11,900 m and 12,100 m north put the two points 100 m inside and 100 m outside the 12 km
        // radius.
        Address inRadius = at(north(11900), CENTRE_LNG);
        Address pastRadius = at(north(12100), CENTRE_LNG);
        // This point lies about (51.1537 − 50.8247) × 111,200 ≈ 36,600 m north, far past the
        // radius. The TO check below shows it is still inside the box.
        Address gatwick = at(51.1537, -0.1821);
        Address london = at(51.5074, -0.1278);
        assertTrue(from.isValid(inRadius));
        assertFalse(from.isValid(pastRadius));
        assertFalse(from.isValid(gatwick));
        // The LatLng overload is reached through the concrete validator class. It gives the same
        // answer as the Address form for the same point.
        assertFalse(((OutOfBoundsForFieldValidator) from).isValid(new LatLng(51.1537, -0.1821)));
        // The TO field is checked only against the box, not the pickup radius, so a point outside
        // the radius can still be a destination.
        assertTrue(to.isValid(gatwick));
        assertFalse(to.isValid(london));
        assertFalse(from.isValid(london));
    }

    @Test
    public void theGeocoderSearchBoxesCoverTheServiceArea() {
        // The boxes are loaded from the app's resources through the BoundingBoxUtil singleton.
        List<BoundingBox> boxes = BoundingBoxUtil.getInstance(RuntimeEnvironment.getApplication()).getBoundingBoxesList();
        assertEquals(4, boxes.size());
        // The test samples 18 bearings, 10°, 30° … 350°, on a circle of 11,900 m. At bearing 90°
        // the point sits 11,900 / 70,250 ≈ 0.1694° east, at longitude ≈ 0.0276. Cosine and sine
        // turn negative past 90° and 180°, which moves the points south and west.
        for (int deg = 10; deg < 360; deg += 20) {
            double lat = north(11900 * Math.cos(Math.toRadians(deg)));
            double lng = CENTRE_LNG + 11900 * Math.sin(Math.toRadians(deg)) / LNG_M;
            assertTrue("bearing " + deg, inSomeBox(boxes, lat, lng));
        }
        assertTrue(inSomeBox(boxes, CENTRE_LAT, CENTRE_LNG));
        // The boxes must not reach 12,500 m north on the centre's meridian, so they stay close to
        // the radius there.
        assertFalse(inSomeBox(boxes, north(12500), CENTRE_LNG));
    }

    @Test
    public void eachPointAndContactAddressHasItsOwnLookup() {
        // lookups with one key are merged, the second address then getting the first one's postcode
        assertNotEquals(new PostCodeSpiceRequest(at(50.8230, -0.1400)).createCacheKey(),
                new PostCodeSpiceRequest(at(50.8295, -0.1750)).createCacheKey());
        // so are contact lookups running at once, the second field then getting the first one's address
        assertNotEquals(new GeocoderForContactsSpiceRequest("12 North Street, Brighton", SearchField.VIA, 5).createCacheKey(),
                new GeocoderForContactsSpiceRequest("Church Street, Brighton", SearchField.TO, 5).createCacheKey());
        // The Maps API contact request must be keyed the same way: different address strings and
        // fields give different keys.
        assertNotEquals(new LocationMapsApiForContactsSpiceRequest("12 North Street, Brighton", SearchField.VIA, 5).createCacheKey(),
                new LocationMapsApiForContactsSpiceRequest("Church Street, Brighton", SearchField.TO, 5).createCacheKey());
    }

    @Test
    public void aContactAddressTheDeviceGeocoderCannotServeIsLookedUpOnTheMapsApi() {
        List<String> mapsApi = new ArrayList<>();
        // Only the overridden Maps API method is expected to be reached, so the other constructor
        // arguments are left null. The override records the field and address instead of making a
        // request.
        ContactAddressRequestPipeline pipeline = new ContactAddressRequestPipeline(null, null, 5) {
            @Override
            public void obtainAddressFromAddressStringUsingMapsApi(String addressString, SearchField searchField) {
                mapsApi.add(searchField.name() + " " + addressString);
            }
        };
        // The failure passed in is a NetworkException wrapping an IOException. The listener must
        // hand its own address string and field on to the Maps API lookup.
        new GeocoderForContactsResponseListener(null, SearchField.VIA, "Church Street, Brighton", pipeline).onRequestFailure(
                new NetworkException("Exception occurred during invocation of web service.", new IOException("Service not Available")));
        // Exactly one Maps API call, carrying the VIA field and the unchanged address string.
        assertEquals(Arrays.asList("VIA Church Street, Brighton"), mapsApi);
    }

    /**
     * Bounds are inclusive on both axes, and each box is read as its min and max corner points.
     */
    private static boolean inSomeBox(List<BoundingBox> boxes, double lat, double lng) {
        for (BoundingBox box : boxes) {
            if (lat >= box.getMinPoint().latitude && lat <= box.getMaxPoint().latitude
                    && lng >= box.getMinPoint().longitude && lng <= box.getMaxPoint().longitude) {
                return true;
            }
        }
        return false;
    }

    /**
     * Negative metres move the point south, as happens for the bearings past 90° at the circle
     * test.
     */
    private static double north(double metres) {
        return CENTRE_LAT + metres / LAT_M;
    }

    /**
     * Unlike getValidator, the OUT_OF_BOUNDS validator is built for a given field and takes the
     * app's resources.
     */
    private static Validator forField(SearchField field) {
        return AddressValidatorFactory.getValidatorForField(OUT_OF_BOUNDS, field, RuntimeEnvironment.getApplication().getResources());
    }

    private static boolean valid(AddressValidatorFactory.Type type, Address address) {
        return AddressValidatorFactory.getValidator(type).isValid(address);
    }

    /**
     * Every point gets the same complete address, so only its position differs between cases.
     */
    private static Address at(double lat, double lng) {
        Address address = address("1", "Street", "Town", "BN1 1AA");
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    /**
     * Fields passed as null are left unset on the Address.
     */
    private static Address address(String number, String street, String town, String postcode) {
        Address address = new Address(Locale.UK);
        address.setSubThoroughfare(number);
        address.setThoroughfare(street);
        address.setLocality(town);
        address.setPostalCode(postcode);
        return address;
    }
}
