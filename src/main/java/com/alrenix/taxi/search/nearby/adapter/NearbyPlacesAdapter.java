/*
 * Turns one nearby search result into list rows: the constructor fixes the array of places once,
 * getCount and getItem index into it, and getView recycles row views through a ViewHolder kept in
 * each view's tag, filling in the name and vicinity of the place at that position.
 */
package com.alrenix.taxi.search.nearby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.search.nearby.net.model.NearbySearchResult;
import com.alrenix.taxi.search.nearby.net.model.PlacesResult;

/**
 * Lists the places of one nearby search, each row showing the place name and its vicinity.
 */
public class NearbyPlacesAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * Never null, so getCount and getItem need no check; an empty array gives an empty list.
	 */
	private final PlacesResult[] places;

	public NearbyPlacesAdapter(NearbySearchResult searchResult, Context context) {
		inflater = LayoutInflater.from(context);
		// Gson leaves an absent "results" null; that counts as no places.
		places = searchResult.getResults() == null ? new PlacesResult[0] : searchResult.getResults();
	}

	@Override
	public int getCount() {
		return places.length;
	}

	@Override
	public PlacesResult getItem(int position) {
		return places[position];
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so row 2 has id 2.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and given a holder; a recycled row already carries its holder
		// in the tag, which saves the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_nearby_places_list, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.applyData(getItem(position));
		return convertView;
	}

	private static class ViewHolder {
		private final TextView name_tv;
		private final TextView vicinity_tv;

		ViewHolder(View view) {
			name_tv = (TextView) view.findViewById(R.id.nearby_place_name_tv);
			vicinity_tv = (TextView) view.findViewById(R.id.nearby_place_vicinity_tv);
		}

		void applyData(PlacesResult place) {
			name_tv.setText(place.getName());
			vicinity_tv.setText(place.getVicinity());
			// A place without a vicinity hides that line, so its row shows the name alone.
			vicinity_tv.setVisibility(place.getVicinity() == null ? View.GONE : View.VISIBLE);
		}
	}
}
