// Stand-in for the RoboBinding library (no registry serves the version the app uses): what the
// binder registers on a presentation model to hear that a property's value may have changed.
package org.robobinding.presentationmodel;

public interface PropertyChangeListener {

    void propertyChanged(String propertyName);
}
