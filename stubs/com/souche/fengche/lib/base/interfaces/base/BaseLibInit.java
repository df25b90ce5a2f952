// Stand-in for the base library init callback: supplies the token and debug flag.
package com.souche.fengche.lib.base.interfaces.base;

public interface BaseLibInit {
    String getToken();

    boolean isDebug();
}
