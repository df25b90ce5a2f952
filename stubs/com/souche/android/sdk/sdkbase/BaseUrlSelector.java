// Stand-in for the SDK base URL selector: gives a service's base URL for a build type, or the custom one.
package com.souche.android.sdk.sdkbase;

public class BaseUrlSelector {
    private final String prodUrl;
    private final String preUrl;
    private final String testUrl;
    private final String devUrl;
    private final String customUrl;

    private BaseUrlSelector(Builder builder) {
        prodUrl = builder.prodUrl;
        preUrl = builder.preUrl;
        testUrl = builder.testUrl;
        devUrl = builder.devUrl;
        customUrl = builder.customUrl;
    }

    public String getUrl(BuildType buildType) {
        if (customUrl != null && !customUrl.isEmpty()) {
            return customUrl;
        }
        switch (buildType) {
            case DEV:
                return devUrl;
            case TEST:
                return testUrl;
            case PRE:
                return preUrl;
            default:
                return prodUrl;
        }
    }

    public static class Builder {
        private String prodUrl;
        private String preUrl;
        private String testUrl;
        private String devUrl;
        private String customUrl;

        public Builder setProdUrl(String url) {
            prodUrl = url;
            return this;
        }

        public Builder setPreUrl(String url) {
            preUrl = url;
            return this;
        }

        public Builder setTestUrl(String url) {
            testUrl = url;
            return this;
        }

        public Builder setDevUrl(String url) {
            devUrl = url;
            return this;
        }

        public Builder setCustomUrl(String url) {
            customUrl = url;
            return this;
        }

        public BaseUrlSelector build() {
            return new BaseUrlSelector(this);
        }
    }
}
