/*
 * Shows vehicle preferences as list rows with a label and a check box, reusing row views through a
 * tagged holder. Ticking a box writes the new state into that row's item and then hands the whole
 * list to the listener. On each bind, the listener's getListState decides whether the row can be
 * edited.
 */
package com.alrenix.taxi.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.profile.model.VehiclePreferencesResult;

import java.util.ArrayList;

public class VehiclePreferencesAdapter extends BaseAdapter {

    private ArrayList<VehiclePreferencesResult> vehiclePreferencesList;
    private final LayoutInflater inflater;
    private IOnDataUpdate listener;

    public VehiclePreferencesAdapter(final ArrayList<VehiclePreferencesResult> vehiclePreferencesList, final Context context, final IOnDataUpdate listener) {
        this.vehiclePreferencesList = vehiclePreferencesList;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public VehiclePreferencesResult getItem(final int i) {
        return vehiclePreferencesList.get(i);
    }

    /**
     * A null list counts as empty, so the list shows no rows instead of failing.
     */
    @Override
    public int getCount() {
        return vehiclePreferencesList == null ? 0 : vehiclePreferencesList.size();
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        // The click listener is attached only when a row is first inflated. Because the view is
        // later reused for other items, the listener reads the current item from the check box tag
        // set in applyData rather than capturing one.
        if (view == null) {
            view = inflater.inflate(R.layout.item_vehicle_preferences_list, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);

            holder.preferenceCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox cb = (CheckBox) view;
                    final VehiclePreferencesResult type = (VehiclePreferencesResult) cb.getTag();
                    type.setChecked(cb.isChecked());
                    // The item is updated in place first, so the list handed on already carries
                    // the new checked state.
                    listener.updateData(vehiclePreferencesList);
                }
            });
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.applyData(getItem(i), listener.getListState());
        return view;
    }

    public interface IOnDataUpdate {
        void updateData(final ArrayList<VehiclePreferencesResult> vehiclePreferences);
        boolean getListState();
    }

    protected class ViewHolder {

        protected TextView preferenceTypeTv;

        protected CheckBox preferenceCb;

        public ViewHolder(final View view) {
            ButterKnife.inject(this, view);
        }


        /**
         * Runs on every bind, for new and recycled rows alike, so the tag, checked state and
         * enabled state match the item at this position.
         */
        public void applyData(final VehiclePreferencesResult item, final boolean enabled) {
            preferenceTypeTv.setText(item.getVehicleType());
            preferenceTypeTv.setEnabled(enabled);

            preferenceCb.setTag(item);
            preferenceCb.setChecked(item.isChecked());
            preferenceCb.setEnabled(enabled);
        }
    }
}
