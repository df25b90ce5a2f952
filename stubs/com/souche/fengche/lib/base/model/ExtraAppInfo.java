// Stand-in for the base library app info model: ERP URL, version and app name.
package com.souche.fengche.lib.base.model;

public class ExtraAppInfo {
    private final String erpUrl;
    private final String version;
    private final String appName;

    private ExtraAppInfo(Builder builder) {
        erpUrl = builder.erpUrl;
        version = builder.version;
        appName = builder.appName;
    }

    public String getErpUrl() {
        return erpUrl;
    }

    public String getVersion() {
        return version;
    }

    public String getAppName() {
        return appName;
    }

    public static class Builder {
        private String erpUrl;
        private String version;
        private String appName;

        public Builder setErpUrl(String erpUrl) {
            this.erpUrl = erpUrl;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public ExtraAppInfo build() {
            return new ExtraAppInfo(this);
        }
    }
}
