package com.alrenix.taxi.search.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alrenix.taxi.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window of the location marker: the map's own frame with the marker title (the "show nearby
 * places" prompt) inside; tapping the window is handled by the map's info window listener.
 */
public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private final LayoutInflater inflater;

	public MarkerInfoWindowAdapter(Activity activity) {
		inflater = activity.getLayoutInflater();
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// null keeps the default frame; the contents come from getInfoContents
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View contents = inflater.inflate(R.layout.marker_info_window, null);
		((TextView) contents.findViewById(R.id.marker_info_title_tv)).setText(marker.getTitle());
		return contents;
	}
}
