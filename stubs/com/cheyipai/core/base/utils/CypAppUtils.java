// Stand-in for the core app utils: keeps the app code and location.
package com.cheyipai.core.base.utils;

public class CypAppUtils {
    private static String appCode;
    private static String location;

    public static void setAppCode(String code) {
        appCode = code;
    }

    public static String getAppCode() {
        return appCode;
    }

    public static void setLocation(String loc) {
        location = loc;
    }

    public static String getLocation() {
        return location;
    }
}
