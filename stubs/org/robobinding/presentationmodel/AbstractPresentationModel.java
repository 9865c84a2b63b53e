// Stand-in for the RoboBinding library (no registry serves the version the app uses): base of the
// app's presentation models. Properties are the model's getters (getFooBar() is "fooBar"); a bound
// view re-reads a property when the model fires its name, and every property on
// refreshPresentationModel(). Listeners are not serialised with the model.
package org.robobinding.presentationmodel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractPresentationModel {

    private transient Map<String, List<PropertyChangeListener>> listeners;

    private synchronized Map<String, List<PropertyChangeListener>> listeners() {
        if (listeners == null) {
            listeners = new ConcurrentHashMap<String, List<PropertyChangeListener>>();
        }
        return listeners;
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        Map<String, List<PropertyChangeListener>> all = listeners();
        synchronized (this) {
            List<PropertyChangeListener> forProperty = all.get(propertyName);
            if (forProperty == null) {
                forProperty = new CopyOnWriteArrayList<PropertyChangeListener>();
                all.put(propertyName, forProperty);
            }
            forProperty.add(listener);
        }
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        List<PropertyChangeListener> forProperty = listeners().get(propertyName);
        if (forProperty != null) {
            forProperty.remove(listener);
        }
    }

    protected void firePropertyChange(String propertyName) {
        List<PropertyChangeListener> forProperty = listeners().get(propertyName);
        if (forProperty != null) {
            for (PropertyChangeListener listener : forProperty) {
                listener.propertyChanged(propertyName);
            }
        }
    }

    /** Makes every bound view re-read its property. */
    public void refreshPresentationModel() {
        for (Map.Entry<String, List<PropertyChangeListener>> entry : listeners().entrySet()) {
            for (PropertyChangeListener listener : entry.getValue()) {
                listener.propertyChanged(entry.getKey());
            }
        }
    }
}
