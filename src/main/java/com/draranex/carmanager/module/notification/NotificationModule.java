/*
 * React Native module named "Notification". Its static emitClick lets code outside React, such as
 * the tap receiver, send EVENT_NOTIFICATION_CLICK to JS. Each new module overwrites the shared
 * static context, so events go to the bridge created most recently.
 */
package com.draranex.carmanager.module.notification;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.draranex.carmanager.utils.ReactNativeUtil;

import java.util.HashMap;
import java.util.Map;

public class NotificationModule extends ReactContextBaseJavaModule {

    // Static so a notification tap (a broadcast, outside React) can reach the latest JS context.
    private static volatile ReactApplicationContext context;

    public NotificationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "Notification";
    }

    public static void emitClick(int id, String payload) {
        // The volatile field is read once, so the null check and the emit use the same context. A
        // tap that arrives before any module exists is dropped. The id is sent as a string: 7
        // reaches JS as "7".
        ReactApplicationContext current = context;
        if (current == null) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("id", String.valueOf(id));
        data.put("payload", payload);
        current.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("EVENT_NOTIFICATION_CLICK", ReactNativeUtil.toWritableMap(data));
    }
}
