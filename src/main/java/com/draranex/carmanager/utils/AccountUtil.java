/*
 * Returns the SDK account observable's current AccountInfo. When none is set it returns a new
 * empty AccountInfo, so callers never receive null from this method.
 */
package com.draranex.carmanager.utils;

import com.souche.android.sdk.sdkbase.AccountInfo;
import com.souche.android.sdk.sdkbase.Sdk;

public class AccountUtil {

    public static AccountInfo getCurrentAccountInfo() {
        AccountInfo info = Sdk.accountObservable().getAccountInfo();
        return info == null ? new AccountInfo() : info;
    }
}
