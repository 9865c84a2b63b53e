/*
 * Shows a list of search hints in a list view, with one item_hints_list row per hint holding that
 * hint's street, description and icon. Every data change also tells the visibility listener to
 * show the list when it has hints and to hide it (GONE) when it is null or empty. So setHintsList
 * drives both the rows and whether the list appears.
 */
package com.alrenix.taxi.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrenix.taxi.R;
import com.alrenix.taxi.search.callback.IOnListVisibilityChangedListener;
import com.alrenix.taxi.search.entity.SearchHintEntity;

public class HintsAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private SearchHintEntity.HintsList hintsList;
	private final IOnListVisibilityChangedListener onListVisibilityChangedListener;

	public HintsAdapter(Context context, IOnListVisibilityChangedListener listener) {
		inflater = LayoutInflater.from(context);
		onListVisibilityChangedListener = listener;
	}

	public void setHintsList(SearchHintEntity.HintsList hintsList) {
		this.hintsList = hintsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so nothing is asked for before setHintsList supplies
		// data.
		return hintsList == null ? 0 : hintsList.size();
	}

	@Override
	public SearchHintEntity getItem(int position) {
		// Assumes a non-null list, which holds for positions below getCount.
		return hintsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled. A new row gets a holder stored as its tag, and a reused row gets its
		// holder back from the tag, so view lookups happen once per row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hints_list, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.applyData(getItem(position));
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Runs after super, so the visibility follows the same data the view was just told about.
		// For example, zero hints gives GONE.
		if (hintsList != null && hintsList.size() > 0) {
			onListVisibilityChangedListener.setListVisibility(View.VISIBLE);
		} else {
			onListVisibilityChangedListener.setListVisibility(View.GONE);
		}
	}

	protected class ViewHolder {
		@InjectView(R.id.hint_name_tv) protected TextView street_tv;
		@InjectView(R.id.hint_details_tv) protected TextView description_tv;
		@InjectView(R.id.hint_icon_iv) protected ImageView icon_iv;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}

		public void applyData(final SearchHintEntity item) {
			street_tv.setText(item.getStreet());
			description_tv.setText(item.getDescription());
			icon_iv.setImageDrawable(item.getIcon());
		}
	}
}
