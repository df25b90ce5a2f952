// Stand-in for the SDK base sign-in observable: keeps the current account and tells listeners of log-in and log-out.
package com.souche.android.sdk.sdkbase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountLogEvent {
    private final List<OnAccountChangedListener> listeners = new CopyOnWriteArrayList<>();
    private volatile AccountInfo accountInfo;

    public void registerListener(OnAccountChangedListener listener) {
        listeners.add(listener);
    }

    public void logIn(AccountInfo info) {
        accountInfo = info;
        for (OnAccountChangedListener listener : listeners) {
            listener.onAccountLoggedIn(info, true);
        }
    }

    public void logOut() {
        AccountInfo oldInfo = accountInfo;
        accountInfo = null;
        for (OnAccountChangedListener listener : listeners) {
            listener.onAccountLoggedOut(oldInfo, true);
        }
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public interface OnAccountChangedListener {
        void onAccountLoggedIn(AccountInfo accountInfo, boolean b);

        void onAccountLoggedOut(AccountInfo accountInfo, boolean b);
    }
}
