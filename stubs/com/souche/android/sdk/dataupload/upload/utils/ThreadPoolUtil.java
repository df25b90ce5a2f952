// Stand-in for the data upload thread pool: a shared cached pool for IO work.
package com.souche.android.sdk.dataupload.upload.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
    public static final Executor IO = Executors.newCachedThreadPool();
}
