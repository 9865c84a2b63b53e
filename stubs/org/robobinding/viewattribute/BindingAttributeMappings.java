// Stand-in for the RoboBinding library (no registry serves the version the app uses): collects a
// custom view's attributes. mapProperty names a one-way property attribute: bind:<name>="{prop}"
// on such a view makes an instance of the given class (public, no-argument constructor) push the
// property's value into the view.
package org.robobinding.viewattribute;

import org.robobinding.viewattribute.property.PropertyViewAttribute;

public interface BindingAttributeMappings<V> {

    void mapProperty(Class<? extends PropertyViewAttribute<V, ?>> propertyViewAttributeClass, String attributeName);
}
