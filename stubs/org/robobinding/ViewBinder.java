// Stand-in for the RoboBinding library (no registry serves the version the app uses): inflates a
// layout (with no parent) and binds the bind: attributes of its views to a presentation model.
// Made by BinderFactory.createViewBinder.
package org.robobinding;

import android.view.View;

public interface ViewBinder {

    View inflateAndBind(int layoutId, Object presentationModel);
}
