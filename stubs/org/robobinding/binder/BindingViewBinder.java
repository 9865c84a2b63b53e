// Stand-in for the RoboBinding library (no registry serves the version the app uses): the view
// binder. It inflates through a LayoutInflater.Factory2 that notes, for each view, the attributes
// in the namespace xmlns:bind="http://robobinding.org/android", then binds them to the
// presentation model:
//   bind:text="{p}" (TextView), bind:visibility="{p}" (int, or boolean for VISIBLE/GONE),
//   bind:enabled="{p}" (boolean), bind:onClick="method" (a public method of the model taking no
//   argument or the clicked View), bind:source="{list}" + bind:itemLayout="@layout/row" on an
//   AdapterView (one row per list element, each row bound to its own item presentation model, see
//   @ItemPresentationModel), and the custom attributes mapped with BinderFactoryBuilder.mapView.
// "{p}" is one-way: the view shows getP() and shows it again whenever the model fires "p" or
// refreshes. An attribute the binder does not know fails the inflation.
package org.robobinding.binder;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robobinding.ViewBinder;
import org.robobinding.itempresentationmodel.ItemPresentationModel;
import org.robobinding.presentationmodel.AbstractPresentationModel;
import org.robobinding.presentationmodel.PropertyChangeListener;
import org.robobinding.viewattribute.property.PropertyViewAttribute;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BindingViewBinder implements ViewBinder {

    static final String NAMESPACE = "http://robobinding.org/android";

    private static final String SOURCE = "source";
    private static final String ITEM_LAYOUT = "itemLayout";

    private final Context context;
    private final List<BinderFactoryBuilder.CustomAttribute> customAttributes;

    BindingViewBinder(Context context, List<BinderFactoryBuilder.CustomAttribute> customAttributes) {
        this.context = context;
        this.customAttributes = customAttributes;
    }

    @Override
    public View inflateAndBind(int layoutId, Object presentationModel) {
        return inflateAndBind(layoutId, null, presentationModel);
    }

    /** Inflates (not attached to the parent, whose layout params it takes) and binds. */
    View inflateAndBind(int layoutId, ViewGroup parent, Object presentationModel) {
        RecordingFactory recorder = new RecordingFactory(context);
        View root = recorder.inflater.inflate(layoutId, parent, false);
        ModelAccess model = new ModelAccess(presentationModel);
        String layoutName = layoutName(layoutId);
        for (BoundView boundView : recorder.boundViews) {
            bindView(boundView, model, layoutName);
        }
        return root;
    }

    private String layoutName(int layoutId) {
        try {
            return context.getResources().getResourceEntryName(layoutId);
        } catch (Resources.NotFoundException e) {
            return "0x" + Integer.toHexString(layoutId);
        }
    }

    private void bindView(BoundView boundView, final ModelAccess model, String layoutName) {
        final View view = boundView.view;
        Map<String, String> attributes = new LinkedHashMap<String, String>(boundView.attributes);
        String where = " (layout " + layoutName + ", " + view.getClass().getSimpleName() + ")";

        String source = attributes.remove(SOURCE);
        String itemLayout = attributes.remove(ITEM_LAYOUT);
        if (source != null || itemLayout != null) {
            if (source == null || itemLayout == null || !(view instanceof AdapterView)) {
                throw new IllegalStateException("bind:source and bind:itemLayout go together on an AdapterView" + where);
            }
            bindList((AdapterView<?>) view, model, propertyName(source, where), layoutId(itemLayout, where), where);
        }

        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            String name = attribute.getKey();
            String value = attribute.getValue();
            BinderFactoryBuilder.CustomAttribute custom = customAttribute(view, name);
            if (custom != null) {
                @SuppressWarnings("unchecked")
                final PropertyViewAttribute<View, Object> viewAttribute =
                        (PropertyViewAttribute<View, Object>) newInstance(custom.attributeClass, where);
                bindProperty(model, propertyName(value, where), new Updater() {
                    @Override
                    public void update(Object newValue) {
                        viewAttribute.updateView(view, newValue);
                    }
                });
            } else if (name.equals("text") && view instanceof TextView) {
                bindProperty(model, propertyName(value, where), new Updater() {
                    @Override
                    public void update(Object newValue) {
                        ((TextView) view).setText(newValue == null ? "" : newValue instanceof CharSequence
                                ? (CharSequence) newValue : String.valueOf(newValue));
                    }
                });
            } else if (name.equals("visibility")) {
                bindProperty(model, propertyName(value, where), new Updater() {
                    @Override
                    public void update(Object newValue) {
                        view.setVisibility(newValue instanceof Boolean
                                ? ((Boolean) newValue ? View.VISIBLE : View.GONE) : ((Number) newValue).intValue());
                    }
                });
            } else if (name.equals("enabled")) {
                bindProperty(model, propertyName(value, where), new Updater() {
                    @Override
                    public void update(Object newValue) {
                        view.setEnabled(newValue instanceof Number ? ((Number) newValue).intValue() != 0 : Boolean.TRUE.equals(newValue));
                    }
                });
            } else if (name.equals("onClick")) {
                final Method method = model.eventMethod(value.trim(), where);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        model.invoke(method, method.getParameterTypes().length == 0 ? new Object[0] : new Object[]{clicked});
                    }
                });
            } else {
                throw new IllegalStateException("Unknown binding attribute bind:" + name + where);
            }
        }
    }

    private BinderFactoryBuilder.CustomAttribute customAttribute(View view, String name) {
        for (BinderFactoryBuilder.CustomAttribute custom : customAttributes) {
            if (custom.name.equals(name) && custom.viewClass.isInstance(view)) {
                return custom;
            }
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void bindList(AdapterView<?> view, final ModelAccess model, final String property, int itemLayout, String where) {
        Method getter = model.getter(property, where);
        final org.robobinding.annotation.ItemPresentationModel annotation =
                getter.getAnnotation(org.robobinding.annotation.ItemPresentationModel.class);
        if (annotation == null) {
            throw new IllegalStateException("The getter of \"" + property + "\" needs @ItemPresentationModel" + where);
        }
        final Method factoryMethod = annotation.factoryMethod().length() == 0 ? null
                : model.method(annotation.factoryMethod(), where);
        final String itemWhere = where;

        final BindingListAdapter adapter = new BindingListAdapter(this, itemLayout, new BindingListAdapter.ItemModelFactory() {
            @Override
            public ItemPresentationModel<Object> newItemModel() {
                Object itemModel = factoryMethod != null ? model.invoke(factoryMethod, new Object[0])
                        : newInstance(annotation.value(), itemWhere);
                return (ItemPresentationModel<Object>) itemModel;
            }
        });
        adapter.setItems(model.get(property));
        ((AdapterView) view).setAdapter(adapter);
        model.listen(property, new Runnable() {
            @Override
            public void run() {
                adapter.setItems(model.get(property));
            }
        });
    }

    private static void bindProperty(final ModelAccess model, final String property, final Updater updater) {
        model.getter(property, "");
        Runnable refresh = new Runnable() {
            @Override
            public void run() {
                updater.update(model.get(property));
            }
        };
        model.listen(property, refresh);
        refresh.run();
    }

    /** "{name}" or "${name}" gives name. */
    private static String propertyName(String expression, String where) {
        String text = expression.trim();
        // RoboBinding binds ${name} two-way, writing view edits back to the model; this stub drops
        // the $ and binds it one-way like {name}.
        if (text.startsWith("$")) {
            text = text.substring(1);
        }
        if (text.length() < 3 || !text.startsWith("{") || !text.endsWith("}")) {
            throw new IllegalStateException("Expected a property as {name}, found \"" + expression + "\"" + where);
        }
        return text.substring(1, text.length() - 1).trim();
    }

    /** "@<number>" as aapt compiles a reference, or "@layout/name". */
    private int layoutId(String value, String where) {
        String text = value.trim();
        int id = 0;
        if (text.startsWith("@")) {
            try {
                id = Integer.parseInt(text.substring(1));
            } catch (NumberFormatException notANumber) {
                String name = text.substring(1);
                id = context.getResources().getIdentifier(name.contains("/") ? name : "layout/" + name, null, context.getPackageName());
            }
        }
        if (id == 0) {
            throw new IllegalStateException("bind:itemLayout needs a layout resource, found \"" + value + "\"" + where);
        }
        return id;
    }

    private static Object newInstance(Class<?> type, String where) {
        try {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + type.getName() + " with no arguments" + where, e);
        }
    }

    private interface Updater {
        void update(Object newValue);
    }

    private static final class BoundView {
        final View view;
        final Map<String, String> attributes;

        BoundView(View view, Map<String, String> attributes) {
            this.view = view;
            this.attributes = attributes;
        }
    }

    /**
     * Notes the bind: attributes of each view being inflated. Views without them are left to the
     * inflater's own factories and default creation.
     */
    private static final class RecordingFactory implements LayoutInflater.Factory2 {

        private static final String[] FRAMEWORK_PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};

        final LayoutInflater inflater;
        final List<BoundView> boundViews = new ArrayList<BoundView>();
        private final LayoutInflater.Factory2 previousFactory2;
        private final LayoutInflater.Factory previousFactory;

        RecordingFactory(Context context) {
            LayoutInflater base = LayoutInflater.from(context);
            previousFactory2 = base.getFactory2();
            previousFactory = base.getFactory();
            inflater = base.cloneInContext(context);
            inflater.setFactory2(this);
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            Map<String, String> bindAttributes = null;
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String namespace = attrs instanceof XmlPullParser
                        ? ((XmlPullParser) attrs).getAttributeNamespace(i) : attrs.getAttributeNamespace(i);
                if (!NAMESPACE.equals(namespace)) {
                    continue;
                }
                if (bindAttributes == null) {
                    bindAttributes = new LinkedHashMap<String, String>();
                }
                int resourceId = attrs.getAttributeResourceValue(i, 0);
                bindAttributes.put(attrs.getAttributeName(i), resourceId != 0 ? "@" + resourceId : attrs.getAttributeValue(i));
            }
            if (bindAttributes == null || "fragment".equals(name)) {
                return null;
            }

            View view = null;
            if (previousFactory2 != null) {
                view = previousFactory2.onCreateView(parent, name, context, attrs);
            } else if (previousFactory != null) {
                view = previousFactory.onCreateView(name, context, attrs);
            }
            if (view == null) {
                view = create(name, attrs);
            }
            boundViews.add(new BoundView(view, bindAttributes));
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }

        /** As the inflater itself would: a bare tag name is a framework widget. */
        private View create(String name, AttributeSet attrs) {
            String[] prefixes = name.indexOf('.') < 0 ? FRAMEWORK_PREFIXES : new String[]{null};
            ClassNotFoundException notFound = null;
            for (String prefix : prefixes) {
                try {
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException e) {
                    notFound = e;
                }
            }
            InflateException failure = new InflateException(attrs.getPositionDescription() + ": class " + name + " not found");
            failure.initCause(notFound);
            throw failure;
        }
    }

    /**
     * Reads a presentation model's properties (getFoo()/isFoo() is "foo") and calls its methods.
     */
    static final class ModelAccess {

        final Object model;

        ModelAccess(Object model) {
            if (model == null) {
                throw new IllegalArgumentException("No presentation model to bind");
            }
            this.model = model;
        }

        Method getter(String property, String where) {
            String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
            for (String prefix : new String[]{"get", "is"}) {
                try {
                    Method getter = model.getClass().getMethod(prefix + suffix);
                    if (getter.getReturnType() != void.class) {
                        return getter;
                    }
                } catch (NoSuchMethodException e) {
                    // try the next prefix
                }
            }
            throw new IllegalStateException(model.getClass().getName() + " has no property \"" + property + "\"" + where);
        }

        Object get(String property) {
            return invoke(getter(property, ""), new Object[0]);
        }

        Method method(String name, String where) {
            try {
                return model.getClass().getMethod(name);
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(model.getClass().getName() + " has no method " + name + "()" + where);
            }
        }

        /** A public method of that name taking nothing, or else taking the View. */
        Method eventMethod(String name, String where) {
            Method withView = null;
            for (Method method : model.getClass().getMethods()) {
                if (!method.getName().equals(name) || Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                Class<?>[] parameters = method.getParameterTypes();
                if (parameters.length == 0) {
                    return method;
                }
                // RoboBinding hands a one-parameter event method a ClickEvent; this stub accepts
                // only a parameter that a View fits and passes the clicked View.
                if (parameters.length == 1 && parameters[0].isAssignableFrom(View.class)) {
                    withView = method;
                }
            }
            if (withView == null) {
                throw new IllegalStateException(model.getClass().getName() + " has no event method " + name + where);
            }
            return withView;
        }

        Object invoke(Method method, Object[] arguments) {
            try {
                return method.invoke(model, arguments);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }

        /** Runs refresh on the main thread whenever the model fires the property or refreshes. */
        void listen(String property, final Runnable refresh) {
            if (!(model instanceof AbstractPresentationModel)) {
                return;
            }
            ((AbstractPresentationModel) model).addPropertyChangeListener(property, new PropertyChangeListener() {
                @Override
                public void propertyChanged(String propertyName) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        refresh.run();
                    } else {
                        new Handler(Looper.getMainLooper()).post(refresh);
                    }
                }
            });
        }
    }
}
