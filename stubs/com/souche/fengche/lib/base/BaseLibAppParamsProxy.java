// Stand-in for the base library params proxy: keeps the app's token/debug provider.
package com.souche.fengche.lib.base;

import com.souche.fengche.lib.base.interfaces.base.BaseLibInit;

public class BaseLibAppParamsProxy {
    private static BaseLibInit baseLibInit;

    public static void init(BaseLibInit init) {
        baseLibInit = init;
    }

    public static BaseLibInit get() {
        return baseLibInit;
    }
}
