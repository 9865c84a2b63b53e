// Stand-in for CheckableActionModeCallback (not in the served EnhancedListView 0.3.2): an action-mode
// callback opened for one list item, which the list screen asks whether it is still open and
// whether it belongs to a given item, to decide if a tap opens a new action mode or closes this one.
package de.timroes.android.listview;

import android.view.ActionMode;

public interface CheckableActionModeCallback extends ActionMode.Callback {

    /** Whether this action mode was opened for {@code object} (the item's model). */
    boolean isTheSame(Object object);

    /** True between onCreateActionMode and onDestroyActionMode. */
    boolean isActionModeOpen();
}
