// Stand-in for the Lottie React Native package wrapper: delegates to the Lottie package.
package com.souche.android.rn.lottie;

import com.airbnb.android.react.lottie.LottiePackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public class LottieReactPackage implements ReactPackage {
    private final ReactPackage delegate = new LottiePackage();

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return delegate.createNativeModules(reactContext);
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return delegate.createViewManagers(reactContext);
    }
}
