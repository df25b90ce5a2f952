// Stand-in for the push message listener: callbacks for registration and messages.
package com.souche.push;

import com.souche.push.entity.NotificationMessage;
import com.souche.push.entity.Registration;

public interface OnMessageListener {
    void onRegistered(Registration registration);

    boolean onNotificationMessageReceived(NotificationMessage message);

    boolean onPassthroughMessageReceived(NotificationMessage message);

    boolean onNotificationMessageOpened(NotificationMessage message);
}
