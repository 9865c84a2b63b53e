/*
 * Coordinates the map screen: it centres the camera on a service-area centre from resources,
 * tracks the device position through LocationProvider, and turns marker placement or a chosen
 * search hint into address lookups via AddressManager and IOnAddressUpdateListener. The selected
 * point is held by the ILocationSelectionMode, which also supplies the camera and long-click
 * listeners. This class decides whether the marker's info window may show, from canShowNearby and
 * an out-of-bounds validator. onCreateMap must run before the map reacts to input; it also reads
 * back the marker, flags and address state that getSaveInstanceStateBundle writes.
 */
package com.alrenix.taxi.search.controler;

import android.app.Activity;
import android.content.res.Resources;
import android.location.Address;
import android.os.Bundle;
import android.widget.Toast;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.search.adapter.MarkerInfoWindowAdapter;
import com.alrenix.taxi.search.address.spice.IOnAddressUpdateListener;
import com.alrenix.taxi.search.address.util.AddressManager;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.controler.location.LocationProvider;
import com.alrenix.taxi.search.controler.location.selector.ILocationSelectionMode;
import com.alrenix.taxi.search.dialog.AlertDialogFactory;
import com.alrenix.taxi.search.entity.CircleBound;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.nearby.contract.INearbySearchHandler;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.alrenix.taxi.search.validator.factory.AddressValidatorFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.octo.android.robospice.SpiceManager;

import java.io.Serializable;
import java.util.Locale;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

public class MapController implements LocationProvider.OnLocationChangeListener, Serializable {

    /**
     * Keys are prefixed with the class name so they don't clash with the map view's own entries in
     * the same bundle.
     */
    private static final String BUNDLE_MARKER_LATITUDE = MapController.class.getName() + "_MarkerLatitude";
    private static final String BUNDLE_MARKER_LONGITUDE = MapController.class.getName() + "_MarkerLongitude";
    private static final String BUNDLE_ENABLED = MapController.class.getName() + "_enabled";
    private static final String CAN_SHOW_NEARBY = MapController.class.getCanonicalName() + "_canShowNearby";
    private final MapViewLifecycleHelper mapViewLifecycleHelper;
    private final MapActions mapActions;
    private final ILocationSelectionMode locationSelectionMode;
    private final Resources resources;
    /**
     * Last position from the provider or from animateToMyLocation; while null, onLocationChanged
     * treats an update as the first fix.
     */
    private LatLng myLocation;
    /**
     * Unboxed in onCreateMap and onLocationChanged, so callers must pass a non-null value.
     */
    private final Boolean markerToLastKnownLocation;

    private final AddressManager addressManager;
    private final IOnAddressUpdateListener onAddressUpdateListener;

    private final Validator outOfBoundsValidator;

    private final CircleBound circleBound;

    private final LocationProvider locationProvider;
    private final Activity activity;

    /**
     * While false, addMarkerAndGetAddress ignores new points; saved and restored with the instance
     * state.
     */
    private boolean uiEnabled = true;

    /**
     * Gates the info window, whose click starts a nearby search; cleared by inBooking(true) and
     * set back to true on each marker replacement.
     */
    private boolean canShowNearby = true;

    private final INearbySearchHandler nearbySearchHandler;

    public MapController(MapViewLifecycleHelper mapViewLifecycleHelper, MapActions mapActions, ILocationSelectionMode locationSelectionMode,
                         Activity activity, AddressManager addressManager,
                         IOnAddressUpdateListener onAddressUpdateListener, INearbySearchHandler nearbySearchHandler,
                         SearchField field, Boolean markerToLastKnownLocation) {

        this.mapViewLifecycleHelper = mapViewLifecycleHelper;
        this.mapActions = mapActions;
        this.locationSelectionMode = locationSelectionMode;
        this.activity = activity;
        this.resources = activity.getResources();
        this.nearbySearchHandler = nearbySearchHandler;
        this.markerToLastKnownLocation = markerToLastKnownLocation;

        this.onAddressUpdateListener = onAddressUpdateListener;
        this.addressManager = addressManager;

        // Used by showInfoWindow to keep the window hidden for points outside the area allowed for
        // this field.
        this.outOfBoundsValidator = AddressValidatorFactory.getValidatorForField(AddressValidatorFactory.Type.OUT_OF_BOUNDS, field, activity.getResources());

        // Must follow the resources assignment, since getCircleBounds reads that field.
        this.circleBound = getCircleBounds();
        // Passing this registers the controller for location updates, disabled location and
        // connection failures.
        this.locationProvider = new LocationProvider(activity, this);
    }

    private CircleBound getCircleBounds() {
        double lat = Double.parseDouble(resources.getString(R.string.places_api_lat));
        double lon = Double.parseDouble(resources.getString(R.string.places_api_long));
        LatLng radiusCenter = new LatLng(lat, lon);

        // Parsed as int here while GeoMathUtil parses the same string as double, so the resource
        // must hold a whole number.
        int radius = Integer.parseInt(resources.getString(R.string.places_api_radius));
        int shade = resources.getColor(R.color.radius_circle_shade);
        int stroke = resources.getColor(R.color.radius_circle_stroke);

        return new CircleBound(radius, radiusCenter, shade, stroke);
    }

    public void onCreateMap(Bundle exclusiveMapBundle) {

        // Without Play Services nothing is set up, neither listeners nor the info window adapter.
        if (mapViewLifecycleHelper.isPlayServicesEnabled()) {
            // A null bundle means a fresh start: centre on the service area at the configured
            // zoom, request a location, and optionally place a marker at the area centre.
            if (exclusiveMapBundle == null) {
                int zoomLevel = resources.getInteger(R.integer.zoom_level);
                moveToRadiusCenter(zoomLevel);

                requestLocation();

                if (markerToLastKnownLocation) {
                    addMarkerAndGetAddress(circleBound.getRadiusCenter());
                }

            } else {
                // Flags are restored before the marker so that showInfoWindow sees the saved
                // canShowNearby value.
                addressManager.onRestoreInstance(exclusiveMapBundle);
                canShowNearby = exclusiveMapBundle.getBoolean(CAN_SHOW_NEARBY, true);
                uiEnabled = exclusiveMapBundle.getBoolean(BUNDLE_ENABLED, true);
                // The marker is put back without replaceLocationMarker, which would reset the
                // restored nearby flag.
                if (exclusiveMapBundle.containsKey(BUNDLE_MARKER_LATITUDE)
                        && exclusiveMapBundle.containsKey(BUNDLE_MARKER_LONGITUDE)) {
                    // getSaveInstanceStateBundle writes both keys together, and only when a point
                    // was selected.
                    LatLng tmpPos = new LatLng(exclusiveMapBundle.getDouble(BUNDLE_MARKER_LATITUDE),
                            exclusiveMapBundle.getDouble(BUNDLE_MARKER_LONGITUDE));
                    locationSelectionMode.setCurrentLocation(tmpPos);
                    showInfoWindow(tmpPos);
                }
            }
            setupMapListeners();
            mapViewLifecycleHelper.getMap().setInfoWindowAdapter(new MarkerInfoWindowAdapter(activity));
        }

    }

    private void setupMapListeners() {
        // Camera and long-click handling come from the selection mode, which receives this
        // controller to call back into.
        mapViewLifecycleHelper.getMap().setOnCameraChangeListener(locationSelectionMode.getOnCameraChangeListener(this));
        mapViewLifecycleHelper.getMap().setOnMapLongClickListener(locationSelectionMode.getOnLongClickListener(this));
        mapViewLifecycleHelper.getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showInfoWindow(marker.getPosition());
                mapActions.animateToLocation(marker.getPosition());
                // Returning true consumes the click, so the map's default marker handling doesn't
                // also move the camera or open the window.
                return true;
            }
        });
        mapViewLifecycleHelper.getMap().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Tapping the info window starts a nearby search for the selected point.
                fetchNearbyForCurrentLocation();
            }
        });
        mapViewLifecycleHelper.getMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A map tap doesn't move the selection; it only re-evaluates the window for the
                // current point.
                showInfoWindow(locationSelectionMode.getCurrentLocation());
            }
        });
    }

    public void fetchNearbyForCurrentLocation() {
        LatLng currentLocation = getCurrentLocation();
        if (currentLocation != null) {
            nearbySearchHandler.fetchNearbyFor(currentLocation);
        }
    }

    public void markRadiusArea() {
        mapActions.drawRadiusArea(circleBound);
    }

    public Bundle getSaveInstanceStateBundle() {
        Bundle bundle = new Bundle();
        // The map view's state goes into the same bundle as this controller's keys.
        mapViewLifecycleHelper.onSaveInstanceState(bundle);

        LatLng markerLocation = getCurrentLocation();
        if (markerLocation != null) {
            bundle.putDouble(BUNDLE_MARKER_LATITUDE, markerLocation.latitude);
            bundle.putDouble(BUNDLE_MARKER_LONGITUDE, markerLocation.longitude);
        }
        bundle.putBoolean(CAN_SHOW_NEARBY, canShowNearby);
        bundle.putBoolean(BUNDLE_ENABLED, uiEnabled);
        addressManager.onSaveInstance(bundle);

        return bundle;
    }

    public LatLng getCurrentLocation() {
        return locationSelectionMode.getCurrentLocation();
    }

    /*
    * Always look up address when animating to location
    * */
    public void animateToLocation(LatLng location) {
        animateToLocation(location, true);
    }

    /*
     * Configure whether lookup address when animating to location
     * */
    public void animateToLocation(LatLng location, boolean lookupAddress) {

        if (!lookupAddress) {
            // The flag is set before the camera starts moving, so it is already on the selection
            // mode when the resulting camera change reaches its listener.
            locationSelectionMode.setShouldNotLookupAddress();
        }

        mapActions.animateToLocation(location);
    }


    public void animateToMarkerPosition() {

        LatLng markerLocation = getCurrentLocation();
        if (markerLocation != null) {
            mapActions.animateToLocation(markerLocation);
        } else {
            // Shown when no point has been selected yet.
            RoboSandwich.makeText(TaxiApplication.getContext(), R.string.not_able_to_find_marker_position,
                    RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();
        }
    }

    public void animateToMyLocation() {

        // Both failure paths show the same message and ask the provider for a fresh location.
        if (locationProvider.isConnected()) {

            // Also sets myLocation, which stops a later first fix in onLocationChanged from moving
            // the marker.
            myLocation = locationProvider.getLastLocation();
            if (myLocation == null) {
                RoboSandwich.makeText(TaxiApplication.getContext(), R.string.your_location_is_temporarily_unavailable,
                        RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();

                requestLocation();
            } else {
                showInfoWindow(myLocation);
                mapActions.animateToLocation(myLocation);
            }
        } else {
            RoboSandwich.makeText(TaxiApplication.getContext(), R.string.your_location_is_temporarily_unavailable,
                    RoboSandwichStyle.NEGATIVE, Toast.LENGTH_SHORT).show();

            locationProvider.requestLocation();
        }

    }


    private void moveToRadiusCenter(float zoomLevel) {
        mapActions.moveToLocation(circleBound.getRadiusCenter(), zoomLevel);
    }


    public void addMarkerAndGetAddress(LatLng latLng) {

        // While the UI is disabled, both the marker move and the lookup are skipped.
        if (uiEnabled) {
            replaceLocationMarker(latLng);
            getAddressFromSelectedLocation(latLng);
        }
    }


    private void getAddressFromSelectedLocation(LatLng latLng) {
        addressManager.obtainAddressFromLocationUsingGeocoder(latLng);
    }

    private void getPlaceDetails(String placeId, boolean disableCityAndStreetValidation) {
        addressManager.obtainAddressFromPlaceDetails(placeId, disableCityAndStreetValidation);
    }

    public void addLocationMarkerOnSearchResult(SearchHintEntity place) {

        // The marker moves for every hint type; the type then decides how the address is obtained.
        replaceLocationMarker(new LatLng(place.getLocation().latitude, place.getLocation().longitude));

        // Geocoder hints are used directly if the converted address already passes the UK postcode
        // check. Otherwise a waiting message is set and a postcode lookup is started.
        if (place.getType() == SearchHintEntity.HintType.GEOCODER) {

            Address address = place.getAddress();
            address = AddressUtils.convertHintListGeocoderAddressToAddress(address);

            Validator validator = AddressValidatorFactory.getValidator(AddressValidatorFactory.Type.UK_POSTAL_CODE);
            if (validator.isValid(address)) {
                onAddressUpdateListener.setDisableCityAndStreetValidation(true);
                onAddressUpdateListener.handleAddressUpdate(address);
            } else {
                onAddressUpdateListener.setProblemMessage(TaxiApplication.getContext().getString(R.string.obtaining_location_postcode));
                addressManager.obtainUkPostCodeFromAddress(address, true);
            }

        } else if (place.getType() == SearchHintEntity.HintType.PLACES) {
            // Places hints are resolved by a place-details request on their id, with true passed
            // for that request's validation switch.
            getPlaceDetails(place.getPlaceId(), true);

            onAddressUpdateListener.setDisableCityAndStreetValidation(false);
        } else if (place.getType() == SearchHintEntity.HintType.FAVOURITE || place.getType() == SearchHintEntity.HintType.RECENT) {
            // Favourite and recent hints already carry an address, which is handed straight on;
            // any other type only moves the marker.
            onAddressUpdateListener.handleAddressUpdate(place.getAddress());
            onAddressUpdateListener.setDisableCityAndStreetValidation(false);
        }
    }


    public void replaceLocationMarker(LatLng position) {
        // Any new selection re-allows the window, even after inBooking(true) cleared the flag.
        canShowNearby = true;
        locationSelectionMode.setCurrentLocation(position);
        showInfoWindow(position);
    }

    private void showInfoWindow(LatLng markerLocation) {
        if (markerLocation != null) {
            // A bare Address holding only the coordinates is built so the out-of-bounds validator
            // can judge the point.
            Address address = new Address(Locale.UK);
            address.setLatitude(markerLocation.latitude);
            address.setLongitude(markerLocation.longitude);

            // Shown only when nearby is allowed and the point passes the validator; a null
            // location leaves the window as it is.
            if (canShowNearby && outOfBoundsValidator.isValid(address)) {
                locationSelectionMode.showInfoWindow();
            } else {
                locationSelectionMode.hideInfoWindow();
            }
        }
    }

    public void setUIEnabled(boolean enabled) {
        uiEnabled = enabled;
        // The selection mode also switches map interaction on or off with the same flag.
        locationSelectionMode.setMapEnabled(enabled, mapViewLifecycleHelper.getMap());
    }

    private void requestLocation() {
        locationProvider.requestLocation();
    }


    public void onDestroy() {
        // Call during the host's teardown so the provider drops this listener.
        locationProvider.cleanLocationListener();
    }


    @Override
    public void onLocationChanged(LatLng location) {

        // Acts only while the feature is on, no fix has been stored yet and the user hasn't
        // touched the map. Later fixes only update myLocation.
        if (markerToLastKnownLocation
                && myLocation == null && !mapViewLifecycleHelper.isMapTouched()) {
            // 1st update after setup... lets move it to the location
            addMarkerAndGetAddress(location);
            // The one-argument overload leaves address lookup allowed for this camera move.
            animateToLocation(location);
        }
        myLocation = location;
    }


    @Override
    public void onLocationDisabled() {
        AlertDialogFactory.enableLocationDialog(activity);
    }


    @Override
    public void onConnectionFailed() {
        RoboSandwich.makeText(activity, R.string.failed_while_connecting_to_play_services, RoboSandwichStyle.INFO).show();
    }

    public void inBooking(boolean inBooking) {
        // Entering a booking hides the window at once; leaving one only re-allows it, so the
        // window reappears on the next showInfoWindow call.
        canShowNearby = !inBooking;
        if (inBooking) {
            locationSelectionMode.hideInfoWindow();
        }
    }


    public void addListenersIfPending(SpiceManager spiceManager) {
        // Re-attaches any pending address requests to the given SpiceManager, passing along the
        // current selection.
        addressManager.addListenersIfPending(spiceManager, locationSelectionMode.getCurrentLocation());
    }
}
