// Stand-in for the simple-fb library's Permission (Facebook sign-in): a permission the app asks for
// at login, with its Graph name and whether it is for reading or publishing.
package com.sromku.simple.fb;

public enum Permission {

    PUBLISH_ACTION("publish_actions", Type.PUBLISH);

    public enum Type {
        READ,
        PUBLISH
    }

    private final String value;
    private final Type type;

    Permission(String value, Type type) {
        this.value = value;
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public Type getType() {
        return type;
    }
}
