// Stand-in for the driving-licence scan library: keeps the OkHttp client it uses.
package com.souche.scandrivinglicenselib;

import okhttp3.OkHttpClient;

public class ScanLibSdk {
    private static OkHttpClient okHttpClient;

    public static void init(OkHttpClient client) {
        okHttpClient = client;
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
