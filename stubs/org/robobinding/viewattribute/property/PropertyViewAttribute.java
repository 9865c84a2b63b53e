// Stand-in for the RoboBinding library (no registry serves the version the app uses): writes a
// bound property's value into a view, on binding and on every change of the property.
package org.robobinding.viewattribute.property;

public interface PropertyViewAttribute<V, P> {

    void updateView(V view, P newValue);
}
