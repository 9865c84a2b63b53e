package com.alrenix.taxi.search.address.spice.byname;

import android.content.Context;

import com.alrenix.taxi.search.adapter.HintsAdapter;
import com.alrenix.taxi.search.address.spice.IOnAddressUpdateListener;
import com.alrenix.taxi.search.address.spice.byname.geocoder.GeocoderHintsResponseListener;
import com.alrenix.taxi.search.address.spice.byname.geocoder.GeocoderHintsSpiceRequest;
import com.alrenix.taxi.search.address.spice.byname.places.GooglePlacesResponseListener;
import com.alrenix.taxi.search.address.spice.byname.places.GooglePlacesSpiceRequest;
import com.alrenix.taxi.search.address.spice.recents.RecentAndFavouritesSpiceRequest;
import com.alrenix.taxi.search.address.spice.recents.RecentsResponseListener;
import com.alrenix.taxi.search.address.spice.recents.UnfilteredRecentsAndFavouritesSpiceRequest;
import com.alrenix.taxi.search.address.util.LocationDistanceComparator;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.search.feedback.SearchFeedbackManager;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.google.android.gms.maps.model.LatLng;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The manager class is used for managing a search for a given searchString. It
 * runs searches with the Google's Geocoder API and on the Google's Places API.
 * It also retrieves History results.
 * <p/>
 * With a new search, the manager cancels all previously started online
 * requests, so only results of the latest search are delivered to the
 * adapter.
 */
public class GeocoderManager implements IOnHintsUpdateListener {
	private LatLng searchCenter;

	private final Context context;

	private final Validator validator;

	private final SearchFeedbackManager searchFeedbackManager;

	private final SpiceManager spiceManager;
	private final SpiceManager offlineSpiceManager;

	private final HintsAdapter adapter;

	private SearchHintEntity.HintsList geocoderList;
	private SearchHintEntity.HintsList placesList;
	private SearchHintEntity.HintsList recentList;

	private SearchHintEntity.HintsList list;

	private final IOnAddressUpdateListener onAddressUpdateListener;

	private final RequestManager requestManager;


	public GeocoderManager(SpiceManager spiceManager,
			SpiceManager offlineSpiceManager, Context context,
			HintsAdapter adapter, SearchFeedbackManager.ISearchFeedback searchFeedback,
			IOnAddressUpdateListener onAddressUpdateListener,
			Validator validator) {
		this.spiceManager = spiceManager;
		this.offlineSpiceManager = offlineSpiceManager;
		this.context = context;
		this.adapter = adapter;
		this.validator = validator;
		this.onAddressUpdateListener = onAddressUpdateListener;
		this.list = new SearchHintEntity.HintsList(new ArrayList<SearchHintEntity>());
		this.searchFeedbackManager = new SearchFeedbackManager(searchFeedback);
		this.requestManager = new RequestManager();
	}

	/**
	 * Starts a new search with the Geocoder, the Places API (when a search
	 * center is given) and the recent and favourite addresses, and delivers
	 * the results to this manager.
	 * 
	 * @param locationName
	 * @param searchCenter
	 */
	public void requestSearch(final String locationName,
			final LatLng searchCenter, final boolean limitGPlacesDistance) {
		// Lists are cleared in place rather than nulled, so a late result from an earlier search
		// merges with empty lists instead of old hints.
		clearLists();
		// Two partial results are expected by default (recents and Geocoder); the Places request
		// below adds one more only when a search center is given.
		searchFeedbackManager.startNewSearch(2);
		this.searchCenter = searchCenter;
		/* Cancel all requests up to this point */
		requestManager.cancelAllRequests();
		/* Add spice requests to the queues. */
		RecentAndFavouritesSpiceRequest recentsRequest = new RecentAndFavouritesSpiceRequest(
				context, locationName);
		requestManager.addRequest(recentsRequest);
		offlineSpiceManager.execute(recentsRequest, new RecentsResponseListener(this));
		GeocoderHintsSpiceRequest geoCoderRequest = new GeocoderHintsSpiceRequest(
				context, locationName, validator);
		requestManager.addRequest(geoCoderRequest);
		spiceManager.execute(geoCoderRequest,
				new GeocoderHintsResponseListener(this,
						onAddressUpdateListener));
		if (searchCenter != null) {
			GooglePlacesSpiceRequest placesRequest = new GooglePlacesSpiceRequest(
					context, locationName, searchCenter, limitGPlacesDistance,
					validator);
			requestManager.addRequest(placesRequest);
			spiceManager.execute(placesRequest,
					new GooglePlacesResponseListener(this,
							onAddressUpdateListener));
			searchFeedbackManager.addNewSearch();
		}
	}
	
	public void requestSearch(final String locationName,
			final LatLng searchCenter, final boolean limitGPlacesDistance,
			boolean showToastOnEmptyResult) {
		// Must run before requestSearch, which starts the new feedback round that uses this flag.
		if (showToastOnEmptyResult) {
			searchFeedbackManager.showToastOnEmptyResult();
		}
		requestSearch(locationName, searchCenter, limitGPlacesDistance);
	
	}

	/**
	 * We've received a new search, so we can clear the previous lists.
	 */
	private void clearLists() {
		if (geocoderList != null) {
			geocoderList.clear();
		}
		if (placesList != null) {
			placesList.clear();
		}
		if (recentList != null) {
			recentList.clear();
		}
	}

	/**
	 * Starts a new History-related request.
	 */
	public void requestRecentAndFavourite() {
		// Only the lists are cleared; no feedback round is started and pending online requests are
		// not cancelled.
		clearLists();
		offlineSpiceManager.execute(
				new UnfilteredRecentsAndFavouritesSpiceRequest(context),
				new RecentsResponseListener(this));
	}

	@Override
	public void handleHintUpdate(
			SearchHintEntity.HintsList hintsList,
			SearchHintEntity.HintType hintType) {
		// Counts this partial result toward the number started in requestSearch, whatever its hint
		// type.
		searchFeedbackManager.partialSearchFinished(hintsList.size());
		switch (hintType) {
		case GEOCODER:
			geocoderList = hintsList;
			break;
		case PLACES:
			placesList = hintsList;
			break;
		case FAVOURITE:
		case RECENT:
			recentList = hintsList;
			break;
		default:
			break;
		}
		// The shared list is rebuilt from scratch on every partial result, so each update delivers
		// the full merged set seen so far.
		list.clear();
		if (placesList != null) {
			list.addAll(placesList);
		}
		if (geocoderList != null) {
			list.addAll(geocoderList);
		}
		// Copying through a LinkedHashSet drops duplicate hints between Places and Geocoder and
		// keeps their order, which the distance sort below replaces when there is a search center.
		Set<SearchHintEntity> tmpList = new LinkedHashSet<SearchHintEntity>(list);
		list.clear();
		list.addAll(tmpList);
		if (searchCenter != null) {
			// Without a search center the merged online hints stay in the order they came in.
			Collections.sort(list, new LocationDistanceComparator(searchCenter));
		}
		if (recentList != null) {
			// Recent and favourite hints are inserted after dedup and sorting, so they always stay
			// on top and may repeat an online hint.
			list.addAll(0, recentList);
		}
		adapter.setHintsList(list);
	}

	@Override
	public void hintRetrievalFailed() {
		searchFeedbackManager.partialSearchFinished();
	}

}
