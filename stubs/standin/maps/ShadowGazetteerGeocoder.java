// Stand-in for the device's geocoding backend under Robolectric: a shadow of android.location.Geocoder
// (registered for every run in src/test/resources/robolectric.properties) that answers by name and
// by location from the same gazetteer as the maps stand-in server (Gazetteer, gazetteer.tsv).
// Robolectric's own ShadowGeocoder answers only by location (from a list a test sets), and the
// framework's synchronous by-name calls wait 15 s for a geocoding service and fail.
// By name: houses, streets and places whose words contain the query's (within the bounding box
// when one is given). By location: the house on each street within 500 m of the point, nearest
// first. Each Address carries feature name (place name, or house number, or street), house number,
// street, town (locality), village (sub-locality), postcode, GB, position and the address line.
package standin.maps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGazetteerGeocoder {

    private Locale locale = Locale.getDefault();

    @Implementation
    protected void __constructor__(Context context) {
        locale = Locale.getDefault();
    }

    @Implementation
    protected void __constructor__(Context context, Locale locale) {
        if (locale == null) {
            throw new NullPointerException("locale == null");
        }
        this.locale = locale;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        checkLatLng(latitude, longitude, "");
        checkMax(maxResults);
        return toAddresses(Gazetteer.getDefault().reverse(latitude, longitude), maxResults, null);
    }

    @Implementation(minSdk = 33)
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocation(latitude, longitude, maxResults));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return getFromLocationName(locationName, maxResults, -90, -180, 90, 180);
    }

    @Implementation(minSdk = 33)
    protected void getFromLocationName(String locationName, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocationName(locationName, maxResults));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
                                                double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) {
        if (locationName == null) {
            throw new IllegalArgumentException("locationName == null");
        }
        checkLatLng(lowerLeftLatitude, lowerLeftLongitude, "lowerLeft");
        checkLatLng(upperRightLatitude, upperRightLongitude, "upperRight");
        checkMax(maxResults);
        double[] box = {lowerLeftLatitude, lowerLeftLongitude, upperRightLatitude, upperRightLongitude};
        return toAddresses(Gazetteer.getDefault().search(locationName, null, null), maxResults, box);
    }

    @Implementation(minSdk = 33)
    protected void getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
                                       double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude,
                                       Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocationName(locationName, maxResults, lowerLeftLatitude, lowerLeftLongitude,
                upperRightLatitude, upperRightLongitude));
    }

    private List<Address> toAddresses(List<Gazetteer.Hit> hits, int maxResults, double[] box) {
        List<Address> addresses = new ArrayList<>();
        for (Gazetteer.Hit hit : hits) {
            if (addresses.size() == maxResults) {
                break;
            }
            if (box != null && (hit.lat < box[0] || hit.lng < box[1] || hit.lat > box[2] || hit.lng > box[3])) {
                continue;
            }
            Address address = new Address(locale);
            address.setFeatureName(hit.kind == Gazetteer.Kind.PLACE ? hit.name : hit.kind == Gazetteer.Kind.ADDRESS ? hit.number : hit.street);
            address.setSubThoroughfare(hit.number);
            address.setThoroughfare(hit.street);
            address.setSubLocality(hit.locality);
            address.setLocality(hit.town);
            address.setPostalCode(hit.postcode);
            address.setCountryCode("GB");
            address.setCountryName("United Kingdom");
            address.setLatitude(hit.lat);
            address.setLongitude(hit.lng);
            address.setAddressLine(0, hit.formattedAddress());
            addresses.add(address);
        }
        return addresses;
    }

    private static void checkLatLng(double latitude, double longitude, String which) {
        if (latitude < -90 || latitude > 90) {
            throw new IllegalArgumentException(which + "latitude == " + latitude);
        }
        if (longitude < -180 || longitude > 180) {
            throw new IllegalArgumentException(which + "longitude == " + longitude);
        }
    }

    private static void checkMax(int maxResults) {
        if (maxResults < 1) {
            throw new IllegalArgumentException("maxResults must be positive: " + maxResults);
        }
    }
}
