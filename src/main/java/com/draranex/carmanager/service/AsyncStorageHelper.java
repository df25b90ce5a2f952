package com.draranex.carmanager.service;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.storage.AsyncStorageModule;

import java.util.concurrent.CompletableFuture;

/**
 * Writes go through React Native's own AsyncStorage module, so JS reads the same store. Each call
 * waits on its worker thread for the store's answer and then calls back, so an upload's cache
 * writes and their events keep their order.
 */
public class AsyncStorageHelper {

    private final AsyncStorageModule storage;

    public AsyncStorageHelper(ReactApplicationContext context) {
        storage = new AsyncStorageModule(context);
    }

    public void setItem(String key, String value, Callback callback) {
        CompletableFuture<Object[]> done = new CompletableFuture<>();
        storage.multiSet(JavaOnlyArray.of(JavaOnlyArray.of(key, value)), done::complete);
        callback.invoke(done.join());
    }

    public void removeItem(String key, Callback callback) {
        CompletableFuture<Object[]> done = new CompletableFuture<>();
        storage.multiRemove(JavaOnlyArray.of(key), done::complete);
        callback.invoke(done.join());
    }
}
