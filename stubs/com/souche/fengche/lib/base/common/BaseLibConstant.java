// Stand-in for the base library constants: names the global pool group for app info.
package com.souche.fengche.lib.base.common;

public interface BaseLibConstant {
    String EXTRA_APP_INFO = "extra_app_info";
}
