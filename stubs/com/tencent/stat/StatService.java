// Stand-in for the statistics service: starting always succeeds.
package com.tencent.stat;

import android.content.Context;

public class StatService {
    public static boolean startStatService(Context context, String appKey, String sdkVersion) {
        return true;
    }
}
