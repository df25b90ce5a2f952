// Stand-in for the SDK base account info: holds the signed-in user's token, ids and extra values.
package com.souche.android.sdk.sdkbase;

import java.util.Map;

public class AccountInfo {
    private String token = "";
    private String userId = "";
    private String shopNo = "";
    private Map<String, String> extra;

    public AccountInfo() {
    }

    public AccountInfo(String token, String userId, String shopNo, Map<String, String> extra) {
        this.token = token;
        this.userId = userId;
        this.shopNo = shopNo;
        this.extra = extra;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getShopNo() {
        return shopNo;
    }

    public String getExtra(String key) {
        return extra == null ? null : extra.get(key);
    }
}
