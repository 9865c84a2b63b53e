package com.alrenix.taxi.booking.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.dialog.enums.SearchOption;
import com.alrenix.taxi.preferences.ApplicationMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Dialog used for choosing which method of searching should be used when
 * selecting a new location to the booking form.
 */
public class SearchDialog extends SingleDialogFragment implements DialogInterface.OnClickListener {

    private static final String LISTENER_KEY = SearchDialog.class.getCanonicalName() + "_listener";

    private static final String FIELD_KEY = SearchDialog.class.getCanonicalName() + "_field";

    private Context contextThemeWrapper;

    private SearchDialogListener listener;

    private SearchField searchField;

    private ApplicationMode applicationMode;

    private SearchDialogAdapter adapter;

    /**
     * Returns arguments ready to be used in starting the dialog.
     */
    public static Bundle getStartArguments(SearchDialogListener listener, SearchField field,
                                           ApplicationMode applicationMode) {
        // The listener must be a Fragment attached to a FragmentManager; it is stored as a
        // fragment reference rather than serialized, so the same instance can be looked up again
        // after recreation.
        Bundle bundle = new Bundle();
        ((Fragment) listener).getFragmentManager().putFragment(bundle, LISTENER_KEY, (Fragment) listener);
        bundle.putSerializable(FIELD_KEY, field);
        // Both this key and the one read back in onCreateDialog and onSaveInstanceState must stay
        // identical.
        bundle.putSerializable("ApplicationMode", applicationMode);
        return bundle;
    }

    /**
     * Adding ContextThemeWrapper to onAttach so it's possible for dialog to use correct theme.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built here because onCreateDialog runs after onAttach and needs both the themed context
        // and the adapter.
        contextThemeWrapper = new ContextThemeWrapper(getActivity(),R.style.AppTheme);
        adapter = new SearchDialogAdapter(contextThemeWrapper);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same three values that onCreateDialog reads when arguments are null.
        getFragmentManager().putFragment(outState, LISTENER_KEY, (Fragment) listener);
        outState.putSerializable(FIELD_KEY, searchField);
        outState.putSerializable("ApplicationMode", applicationMode);
    }

    /**
     * Getting list elements ready to be used in the AlertDialog.
     */
    private String[] getListElements(Context context) {
        String[] listViewObject;
        // Any mode other than BUSINESS_BOOKER falls back to the normal option list.
        switch (applicationMode) {
            case NORMAL:
                listViewObject = context.getResources().getStringArray(R.array.location_options);
                break;
            case BUSINESS_BOOKER:
                listViewObject = context.getResources().getStringArray(R.array.location_options_business_booker);
                break;
            default:
                listViewObject = context.getResources().getStringArray(R.array.location_options);
        }
        return listViewObject;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments take precedence; saved state is read only when no arguments were set, and then
        // savedInstanceState must be non-null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            listener = (SearchDialogListener) getFragmentManager().getFragment(arguments, LISTENER_KEY);
            searchField = (SearchField) arguments.getSerializable(FIELD_KEY);
            applicationMode = (ApplicationMode) arguments.getSerializable("ApplicationMode");
        } else {
            listener = (SearchDialogListener) getFragmentManager().getFragment(savedInstanceState, LISTENER_KEY);
            searchField = (SearchField) savedInstanceState.getSerializable(FIELD_KEY);
            applicationMode = (ApplicationMode) savedInstanceState.getSerializable("ApplicationMode");
        }

        // The adapter starts with the normal options, so it is cleared before the list for the
        // current mode is added.
        adapter.clear();
        adapter.addAll(getListElements(contextThemeWrapper));

        return new AlertDialog.Builder(contextThemeWrapper).setAdapter(adapter, this).create();
    }

    /**
     * Sends the option selected by the user to the listener,
     * together with the field the dialog was opened for.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The position maps back to an option through its label, so each label must match a
        // SearchOption name.
        listener.searchMethodChosen(adapter.getSearchOption(which), searchField);
    }

    /**
     * Receives the search option chosen in the dialog.
     */
    public interface SearchDialogListener extends Serializable {

        void searchMethodChosen(SearchOption searchOption, SearchField searchField);
    }

    /**
     * Adapter class for the search dialog. Holds the option labels shown in the list.
     */
    private class SearchDialogAdapter extends ArrayAdapter<String> {

        public SearchDialogAdapter(Context context) {
            super(context, R.layout.dialog_search_item, R.id.text_tv,
                    new ArrayList<String>(
                            Arrays.asList(context.getResources().getStringArray(R.array.location_options))));
        }

        /**
         * Returns the selected SearchOption enum based on the position in the adapter.
         */
        public SearchOption getSearchOption(int position) {
            // Label text is uppercased by English rules, whatever the device locale, and looked up
            // by enum name, e.g. "Favourites" gives FAVOURITES; a label with no matching constant
            // throws IllegalArgumentException.
            return SearchOption.valueOf(getItem(position).toUpperCase(Locale.ENGLISH));
        }
    }
}
