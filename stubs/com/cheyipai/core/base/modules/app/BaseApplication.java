// Stand-in for the core base application: runs the app's code, location and account set-up on create.
package com.cheyipai.core.base.modules.app;

import android.app.Application;

public abstract class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initAppCode();
        initLoation();
        initAccount();
    }

    public abstract void initAppCode();

    public abstract void initLoation();

    public abstract void initAccount();
}
