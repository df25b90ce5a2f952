// Stand-in for the React Native manager callbacks: constants, extra packages and error handling.
package com.souche.android.sdk.naughty;

import com.facebook.react.ReactPackage;

import java.util.List;
import java.util.Map;

public interface RNManagerInterface {
    Map<String, Object> getConstants();

    List<ReactPackage> getCustomPackages();

    void handleException(Exception e, String s);
}
