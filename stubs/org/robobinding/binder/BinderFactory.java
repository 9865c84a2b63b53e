// Stand-in for the RoboBinding library (no registry serves the version the app uses): makes view
// binders that inflate with the given context (and so with its theme).
package org.robobinding.binder;

import android.content.Context;

import org.robobinding.ViewBinder;

import java.util.List;

public class BinderFactory {

    private final List<BinderFactoryBuilder.CustomAttribute> customAttributes;

    BinderFactory(List<BinderFactoryBuilder.CustomAttribute> customAttributes) {
        this.customAttributes = customAttributes;
    }

    public ViewBinder createViewBinder(Context context) {
        return new BindingViewBinder(context, customAttributes);
    }
}
