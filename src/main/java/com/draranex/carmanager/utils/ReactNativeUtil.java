/*
 * Copies a string map into a new WritableMap with one putString per entry, in the source map's
 * iteration order; null values are put as null.
 */
package com.draranex.carmanager.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class ReactNativeUtil {

    public static WritableMap toWritableMap(Map<String, String> map) {
        WritableMap writableMap = Arguments.createMap();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            writableMap.putString(entry.getKey(), entry.getValue());
        }
        return writableMap;
    }
}
