// Stand-in for the RoboBinding library (no registry serves the version the app uses): the adapter
// behind bind:source. It shows a copy of the model's list taken each time the list property is
// fired, so the list view never sees the list change without being told. Each row view is
// inflated from bind:itemLayout and bound once to its own item presentation model; a recycled
// row keeps its model, which gets the new position and element through updateData.
package org.robobinding.binder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.robobinding.itempresentationmodel.ItemPresentationModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class BindingListAdapter extends BaseAdapter {

    interface ItemModelFactory {
        ItemPresentationModel<Object> newItemModel();
    }

    private final BindingViewBinder binder;
    private final int itemLayout;
    private final ItemModelFactory factory;
    private final Map<View, ItemPresentationModel<Object>> rowModels = new WeakHashMap<View, ItemPresentationModel<Object>>();
    private List<Object> items = Collections.emptyList();

    BindingListAdapter(BindingViewBinder binder, int itemLayout, ItemModelFactory factory) {
        this.binder = binder;
        this.itemLayout = itemLayout;
        this.factory = factory;
    }

    void setItems(Object source) {
        if (source == null) {
            items = Collections.emptyList();
        } else if (source instanceof Collection) {
            items = new ArrayList<Object>((Collection<?>) source);
        } else if (source instanceof Object[]) {
            items = new ArrayList<Object>(Arrays.asList((Object[]) source));
        } else {
            throw new IllegalStateException("bind:source needs a list, found " + source.getClass().getName());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemPresentationModel<Object> rowModel = convertView == null ? null : rowModels.get(convertView);
        if (rowModel != null) {
            rowModel.updateData(position, items.get(position));
            return convertView;
        }
        rowModel = factory.newItemModel();
        // The row model gets its data before its getters are first read by the binding.
        rowModel.updateData(position, items.get(position));
        View row = binder.inflateAndBind(itemLayout, parent, rowModel);
        rowModels.put(row, rowModel);
        return row;
    }
}
