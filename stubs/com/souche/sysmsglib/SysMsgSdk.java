// Stand-in for the system message SDK: keeps the app listener and registrations and opens the message list.
package com.souche.sysmsglib;

import android.content.Context;
import android.content.Intent;

import com.souche.sysmsglib.adapter.itemtype.AbstractType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SysMsgSdk {
    private static final Map<String, String> REGISTRATIONS = Collections.synchronizedMap(new HashMap<>());
    private static MsgSDKListener listener;

    public static void init(MsgSDKListener msgSDKListener) {
        listener = msgSDKListener;
    }

    public static MsgSDKListener getListener() {
        return listener;
    }

    public static void openMsgList(Context context, String code, int pageSize, String name, boolean showTitle) {
        Intent intent = new Intent("com.souche.sysmsglib.MSG_LIST");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("code", code);
        intent.putExtra("pageSize", pageSize);
        intent.putExtra("name", name);
        intent.putExtra("showTitle", showTitle);
        context.startActivity(intent);
    }

    public static void register(String registrationId, String appName) {
        REGISTRATIONS.put(registrationId, appName);
    }

    public static void unregister(String registrationId, String appName) {
        REGISTRATIONS.remove(registrationId);
    }

    public static String registeredAppName(String registrationId) {
        return REGISTRATIONS.get(registrationId);
    }

    public interface MsgSDKListener {
        void onHandleProtocol(Context context, String protocol);

        String getUserId();

        String getAppVersion();

        List<AbstractType> getCustomTypeList();

        void onUpdateBadge(int count);

        void onJumpToUpgrade(Context context);

        void onLog(Context context, String s, Map<String, String> map);
    }
}
