// Stand-in for the push service: keeps listeners, a stored registration id and dispatches tapped messages.
package com.souche.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.souche.push.entity.NotificationMessage;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushSdk {
    private static final List<OnMessageListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static boolean debug;

    public static void init(Context context, boolean isDebug) {
        debug = isDebug;
        LISTENERS.clear();
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void addListener(OnMessageListener listener) {
        LISTENERS.add(listener);
    }

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        String id = prefs.getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("registrationId", id).apply();
        }
        return id;
    }

    public static boolean dispatchOpened(NotificationMessage message) {
        boolean handled = false;
        for (OnMessageListener listener : LISTENERS) {
            handled |= listener.onNotificationMessageOpened(message);
        }
        return handled;
    }
}
