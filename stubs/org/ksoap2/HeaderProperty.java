// Stand-in for the ksoap2 library (org.ksoap2.HeaderProperty): one HTTP header, sent with a
// request or read from a response (the status line has a null key).
package org.ksoap2;

public class HeaderProperty {
    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
