// Stand-in for the network SDK: builds the shared OkHttp client and Retrofit services per registered base URL.
package com.souche.android.sdk.network;

import com.souche.android.sdk.sdkbase.BaseUrlSelector;
import com.souche.android.sdk.sdkbase.Sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkSdk {
    private static final List<OnConfig> CONFIGS = new ArrayList<>();
    private static final Map<Class<?>, BaseUrlSelector> SELECTORS = new HashMap<>();
    private static OkHttpClient client;

    public static synchronized void addConfiguration(OnConfig config) {
        CONFIGS.add(config);
        client = null;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            for (OnConfig config : CONFIGS) {
                config.onOkHttpConfig(builder);
            }
            client = builder.build();
        }
        return client;
    }

    public static synchronized void putServiceFactory(Class<?> serviceClass, BaseUrlSelector selector) {
        SELECTORS.put(serviceClass, selector);
    }

    public static synchronized <T> T getService(Class<T> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl(SELECTORS.get(serviceClass).getUrl(Sdk.getHostInfo().getBuildType()))
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(serviceClass);
    }
}
