// Stand-in for the RoboBinding library (no registry serves the version the app uses): the model
// behind one row of a bound list. A row's model is kept with the row view and reused when the
// list recycles the view; updateData gives it the row's position and list element each time the
// row is shown, before (on a new row) or instead of (on a recycled row) reading its properties.
package org.robobinding.itempresentationmodel;

public interface ItemPresentationModel<T> {

    void updateData(int index, T bean);
}
