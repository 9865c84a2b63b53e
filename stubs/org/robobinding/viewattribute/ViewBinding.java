// Stand-in for the RoboBinding library (no registry serves the version the app uses): tells the
// binder which bind: attributes a custom view class takes (BinderFactoryBuilder.mapView).
package org.robobinding.viewattribute;

public interface ViewBinding<V> {

    void mapBindingAttributes(BindingAttributeMappings<V> mappings);
}
