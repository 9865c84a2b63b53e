// Stand-in for the ksoap2 library (org.ksoap2.serialization.PropertyInfo): one named (or unnamed,
// for array entries) property of a SoapObject.
package org.ksoap2.serialization;

public class PropertyInfo {
    private String name;
    private Object value;

    public PropertyInfo() {
    }

    PropertyInfo(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
