// Stand-in for the SDK base build type: names the dev/test/pre/prod environment and picks a value per environment.
package com.souche.android.sdk.sdkbase;

public enum BuildType {
    DEV, TEST, PRE, PROD;

    public static BuildType getOrThrow(String name) {
        for (BuildType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown build type: " + name);
    }

    public <T> T select(Selector<T> selector) {
        switch (this) {
            case DEV:
                return selector.onBuildTypeDev();
            case TEST:
                return selector.onBuildTypeTest();
            case PRE:
                return selector.onBuildTypePre();
            default:
                return selector.onBuildTypeProd();
        }
    }

    public interface Selector<T> {
        T onBuildTypeDev();

        T onBuildTypeTest();

        T onBuildTypePre();

        T onBuildTypeProd();
    }
}
