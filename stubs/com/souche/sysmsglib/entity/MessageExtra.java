// Stand-in for a message's extra data: holds its business type.
package com.souche.sysmsglib.entity;

public class MessageExtra {
    private BusinessType businessType;

    public BusinessType getBusinessType() {
        return businessType;
    }
}
