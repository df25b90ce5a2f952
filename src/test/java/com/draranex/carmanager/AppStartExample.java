package com.draranex.carmanager;

import com.souche.android.sdk.sdkbase.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: Robolectric creates App from the manifest, and App.onCreate runs every init step. */
@RunWith(RobolectricTestRunner.class)
public class AppStartExample {

    @Test
    public void start() {
        App app = (App) RuntimeEnvironment.getApplication();
        Sdk.HostInfo host = Sdk.getHostInfo();
        System.out.println(host.getAppName() + " started: " + app.getClass().getName() + ", build type "
                + host.getBuildType() + ", version " + host.getVersionName() + " (" + host.getVersionCode() + ")");
    }
}
