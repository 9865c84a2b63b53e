// Stand-in for the simple-fb library's SimpleFacebookConfiguration (Facebook sign-in): the app id,
// namespace and permissions the app signs in with.
package com.sromku.simple.fb;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SimpleFacebookConfiguration {

    private final String appId;
    private final String namespace;
    private final List<Permission> permissions;

    private SimpleFacebookConfiguration(Builder builder) {
        this.appId = builder.appId;
        this.namespace = builder.namespace;
        this.permissions = Collections.unmodifiableList(Arrays.asList(builder.permissions));
    }

    public String getAppId() {
        return appId;
    }

    public String getNamespace() {
        return namespace;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public static class Builder {
        private String appId;
        private String namespace;
        private Permission[] permissions = new Permission[0];

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            this.permissions = permissions.clone();
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(this);
        }
    }
}
