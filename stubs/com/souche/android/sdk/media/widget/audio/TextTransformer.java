// Stand-in for the media text transformer: shares one OkHttp client and one Gson.
package com.souche.android.sdk.media.widget.audio;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

public class TextTransformer {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    public static OkHttpClient okHttpClientInstance() {
        return CLIENT;
    }

    public static Gson gsonInstance() {
        return GSON;
    }
}
