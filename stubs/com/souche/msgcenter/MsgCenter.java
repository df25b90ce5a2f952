// Stand-in for the message centre: keeps its server URL.
package com.souche.msgcenter;

public class MsgCenter {
    private static String customUrl;

    public static void setCustomUrl(String url) {
        customUrl = url;
    }

    public static String getCustomUrl() {
        return customUrl;
    }
}
