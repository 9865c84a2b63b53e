// Stand-in for the ksoap2 library (org.ksoap2.serialization.SoapObject): an element with ordered
// child properties. Lookup by name uses the local name only and returns the first match.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds properties only; ksoap2's SoapObject also carries XML attributes, which this stub neither
 * stores nor reads.
 */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.add(new PropertyInfo(name, value));
        return this;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public boolean hasProperty(String name) {
        return indexOf(name) >= 0;
    }

    public Object getProperty(String name) {
        int index = indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return properties.get(index).getValue();
    }

    public Object getProperty(int index) {
        if (index < 0 || index >= properties.size()) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return properties.get(index).getValue();
    }

    public String getPropertyAsString(String name) {
        return getProperty(name).toString();
    }

    public String getPropertyAsString(int index) {
        return getProperty(index).toString();
    }

    public int getPropertyCount() {
        return properties.size();
    }

    PropertyInfo getPropertyInfo(int index) {
        return properties.get(index);
    }

    private int indexOf(String name) {
        for (int i = 0; i < properties.size(); i++) {
            if (name != null && name.equals(properties.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name == null ? "anyType" : name).append('{');
        for (PropertyInfo property : properties) {
            text.append(property.getName()).append('=').append(property.getValue()).append("; ");
        }
        return text.append('}').toString();
    }
}
