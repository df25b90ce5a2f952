// Stand-in for the SDK base entry point: keeps the application, build type, account source and sign-in observable.
package com.souche.android.sdk.sdkbase;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Sdk {
    private static AccountLogEvent accountObservable;
    private static HostInfo hostInfo;
    private static LazyInitial lazyInitial;

    public static void init(Application application, BuildType buildType, LazyInitial lazy) {
        hostInfo = new HostInfo(application, buildType);
        lazyInitial = lazy;
        accountObservable = new AccountLogEvent();
    }

    public static HostInfo getHostInfo() {
        return hostInfo;
    }

    public static LazyInitial getLazyPattern() {
        return lazyInitial;
    }

    public static AccountLogEvent accountObservable() {
        return accountObservable;
    }

    public interface LazyInitial {
        AccountInfo getAccountInfo();
    }

    public static class HostInfo {
        private final Application application;
        private final BuildType buildType;

        HostInfo(Application application, BuildType buildType) {
            this.application = application;
            this.buildType = buildType;
        }

        private PackageInfo packageInfo() {
            try {
                return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        public int getVersionCode() {
            PackageInfo info = packageInfo();
            return info == null ? 0 : info.versionCode;
        }

        public String getVersionName() {
            PackageInfo info = packageInfo();
            return info == null ? null : info.versionName;
        }

        public String getAppName() {
            PackageManager pm = application.getPackageManager();
            return pm.getApplicationLabel(application.getApplicationInfo()).toString();
        }

        public BuildType getBuildType() {
            return buildType;
        }
    }
}
