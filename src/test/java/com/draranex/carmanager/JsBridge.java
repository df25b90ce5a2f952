/*
 * Gives a JVM test a ReactApplicationContext backed by a dynamic-proxy CatalystInstance. App's
 * custom packages can then create their native modules with no native React code. Every emit on
 * any JS module obtained through the proxy is recorded as an Event, in order. await polls these
 * events and names lists them. storedItem reads AsyncStorage through a new AsyncStorageModule on
 * the same context, so it sees what the modules wrote.
 */
package com.draranex.carmanager;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.storage.AsyncStorageModule;
import com.souche.android.sdk.naughty.RNManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

/** The JS side of React Native's bridge, the host's part: it takes the app's packages and records the events JS gets. */
class JsBridge {

    record Event(String name, ReadableMap data) {}

    /**
     * Service threads append events while the test thread iterates, so a copy-on-write list keeps
     * the iteration free of concurrent-modification failures.
     */
    final List<Event> events = new CopyOnWriteArrayList<>();
    final ReactApplicationContext context;
    final List<NativeModule> modules = new ArrayList<>();

    JsBridge(Context app) {
        context = new ReactApplicationContext(app);
        // The context needs an instance before getJSModule works; the proxy is that instance.
        context.initializeWithInstance((CatalystInstance) proxy(CatalystInstance.class));
        // Modules are created once, here, from the same package list App gives React Native, and
        // module() looks them up by getName.
        for (ReactPackage reactPackage : RNManager.getRNInterface().getCustomPackages()) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
    }

    @SuppressWarnings("unchecked")
    <T> T module(String name) {
        // Returns the first module with that name, or throws NoSuchElementException. The cast is
        // unchecked, so a wrong type fails at the caller.
        return (T) modules.stream().filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
    }

    List<String> names() {
        return events.stream().map(Event::name).toList();
    }

    Event await(String name) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds, each returning the earliest matching event
        // before the test gives up.
        for (int i = 0; i < 500; i++) {
            for (Event event : events) {
                if (event.name().equals(name)) {
                    return event;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + name + " in " + names());
    }

    /** What JS's AsyncStorage.getItem(key) reads. */
    String storedItem(String key) throws Exception {
        CompletableFuture<String> value = new CompletableFuture<>();
        // multiGet calls back with an error and a rows array. Row 0 is [key, value], so
        // getString(1) is the stored value, or null when the key is missing.
        new AsyncStorageModule(context).multiGet(JavaOnlyArray.of(key),
                args -> value.complete(((ReadableArray) args[1]).getArray(0).getString(1)));
        return value.get();
    }

    private Object proxy(Class<?> type) {
        // emit records an event. getJSModule returns another proxy, so
        // getJSModule(emitter).emit(...) ends up in emit. hashCode and equals use identity. Other
        // boolean methods return false, methods returning an interface get a further proxy, and
        // everything else returns null.
        InvocationHandler handler = (self, method, args) -> switch (method.getName()) {
            case "emit" -> events.add(new Event((String) args[0], (ReadableMap) args[1]));
            case "getJSModule" -> proxy((Class<?>) args[0]);
            case "hashCode" -> System.identityHashCode(self);
            case "equals" -> self == args[0];
            default -> method.getReturnType() == boolean.class ? false
                    : method.getReturnType().isInterface() ? proxy(method.getReturnType()) : null;
        };
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
