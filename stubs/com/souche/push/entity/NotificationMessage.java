// Stand-in for a push notification message: carries its extra JSON text.
package com.souche.push.entity;

public class NotificationMessage {
    private final String extra;

    public NotificationMessage(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
