// Stand-in for the React Native manager: keeps the app's React Native callbacks and router.
package com.souche.android.sdk.naughty;

import android.app.Application;

public class RNManager {
    private static RNManagerInterface rnInterface;
    private static RouterInterface routerInterface;

    public static void init(Application application, boolean debug, RNManagerInterface managerInterface) {
        rnInterface = managerInterface;
    }

    public static RNManagerInterface getRNInterface() {
        return rnInterface;
    }

    public static void setRouterInterface(RouterInterface router) {
        routerInterface = router;
    }

    public interface RouterInterface {
        void handleData(String s, String s1);

        void onComplete();
    }
}
