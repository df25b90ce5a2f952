/*
 * Reads one meta-data entry from the app's own manifest and returns it as a string. It returns
 * null when the package lookup fails, when the app has no meta-data, or when the name is absent.
 * Non-string values go through toString, so an integer 3 comes back as "3".
 */
package com.draranex.carmanager.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtil {

    public static String getMeta(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
