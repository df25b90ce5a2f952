// Stand-in for the network SDK config hook: lets the app adjust the shared OkHttp client builder.
package com.souche.android.sdk.network;

import okhttp3.OkHttpClient;

public interface OnConfig {
    void onOkHttpConfig(OkHttpClient.Builder builder);
}
