/*
 * Forwards a notification tap's "id" extra (0 when absent) and its "payload" extra to
 * NotificationModule.emitClick, which passes them on to JS.
 */
package com.draranex.carmanager.module.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationModule.emitClick(intent.getIntExtra("id", 0), intent.getStringExtra("payload"));
    }
}
