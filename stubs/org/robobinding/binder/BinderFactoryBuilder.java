// Stand-in for the RoboBinding library (no registry serves the version the app uses): collects the
// custom views' attribute mappings and builds a BinderFactory. The built-in attributes (source +
// itemLayout on list views, text, visibility, enabled, onClick) need no mapping.
package org.robobinding.binder;

import android.view.View;

import org.robobinding.viewattribute.BindingAttributeMappings;
import org.robobinding.viewattribute.ViewBinding;
import org.robobinding.viewattribute.property.PropertyViewAttribute;

import java.util.ArrayList;
import java.util.List;

public class BinderFactoryBuilder {

    private final List<CustomAttribute> customAttributes = new ArrayList<CustomAttribute>();

    public BinderFactoryBuilder() {
    }

    public <T extends View> BinderFactoryBuilder mapView(final Class<T> viewClass, ViewBinding<T> viewBinding) {
        viewBinding.mapBindingAttributes(new BindingAttributeMappings<T>() {
            @Override
            public void mapProperty(Class<? extends PropertyViewAttribute<T, ?>> attributeClass, String attributeName) {
                customAttributes.add(new CustomAttribute(viewClass, attributeName, attributeClass));
            }
        });
        return this;
    }

    public BinderFactory build() {
        return new BinderFactory(new ArrayList<CustomAttribute>(customAttributes));
    }

    /** One bind:&lt;name&gt; attribute of a custom view class. */
    static final class CustomAttribute {
        final Class<? extends View> viewClass;
        final String name;
        final Class<?> attributeClass;

        CustomAttribute(Class<? extends View> viewClass, String name, Class<?> attributeClass) {
            this.viewClass = viewClass;
            this.name = name;
            this.attributeClass = attributeClass;
        }
    }
}
