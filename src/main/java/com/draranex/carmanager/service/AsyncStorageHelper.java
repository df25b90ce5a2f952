package com.draranex.carmanager.service;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.storage.AsyncStorageModule;

// Writes go through React Native's own AsyncStorage module, so JS reads the same store.
public class AsyncStorageHelper {

    private final AsyncStorageModule storage;

    public AsyncStorageHelper(ReactApplicationContext context) {
        storage = new AsyncStorageModule(context);
    }

    public void setItem(String key, String value, Callback cb) {
        storage.multiSet(JavaOnlyArray.of(JavaOnlyArray.of(key, value)), cb);
    }

    public void removeItem(String key, Callback cb) {
        storage.multiRemove(JavaOnlyArray.of(key), cb);
    }
}
