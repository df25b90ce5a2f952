/*
 * React Native module named "BackgroundJob" that starts detection uploads in UploadTaskService and
 * reports their progress to JS. startUploadProcedure packs its arguments into an Intent and binds
 * the service. When the connection arrives, it stores the service in a shared field and hands it
 * the binder's Intent, the React context and the JS callback. obtainRunningInfo reads through that
 * field. Before the first connection, or after a disconnect, it therefore answers that nothing is
 * running.
 */
package com.draranex.carmanager.service.backgroundjob;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.draranex.carmanager.service.UploadTaskService;

import java.util.ArrayList;
import java.util.Map;

public class BackgroundJobModule extends ReactContextBaseJavaModule {

    /**
     * Set by whichever bind connected last and cleared on disconnect. It is volatile so that
     * obtainRunningInfo sees a write made from the connection callback on another thread.
     */
    private volatile UploadTaskService service;

    public BackgroundJobModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "BackgroundJob";
    }

    @ReactMethod
    public void startUploadProcedure(String detectionId, String detectionJson, ReadableArray detectionImages,
                                     String shopCode, boolean upload, String token, String detectionUrl,
                                     final Callback successCallback) {
        // Copies the JS array into an ArrayList for putStringArrayListExtra. The strings keep
        // their JS order and are passed through unparsed.
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < detectionImages.size(); i++) {
            images.add(detectionImages.getString(i));
        }
        // The action makes each detection's Intent distinct, so Android binds it with its own extras.
        Intent intent = new Intent("upload:" + detectionId, null, getReactApplicationContext(), UploadTaskService.class)
                .putExtra("detectionId", detectionId)
                .putExtra("detectionJson", detectionJson)
                .putStringArrayListExtra("detectionImages", images)
                .putExtra("shopCode", shopCode)
                .putExtra("upload", upload)
                .putExtra("token", token)
                .putExtra("detectionUrl", detectionUrl);
        // BIND_AUTO_CREATE creates the service if needed. Each call makes its own connection
        // object, and no upload work starts until Android calls onServiceConnected.
        getReactApplicationContext().bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                UploadTaskService.UploadBinder uploadBinder = (UploadTaskService.UploadBinder) binder;
                service = uploadBinder.getSelfService();
                // Passes the Intent held by the binder, not the local one. The JS callback goes
                // along with it, so finishing the upload is the service's job.
                service.startUploadProcedure(uploadBinder.getIntent(), getReactApplicationContext(), successCallback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    @ReactMethod
    public void obtainRunningInfo(String taskId, Promise promise) {
        WritableMap result = Arguments.createMap();
        // With no bound service, info is null. The next line turns that into running false with no
        // progress keys.
        Map<String, Object> info = service == null ? null : service.obtainRunningInfo(taskId);
        // Example: info {running: true, progress: 48, info: text} resolves to {running: true,
        // progress: 48, info: text}.
        result.putBoolean("running", info != null && (Boolean) info.get("running"));
        // progress and info are copied only when the service's map has a progress key. A map
        // holding only running yields only running.
        if (info != null && info.containsKey("progress")) {
            result.putInt("progress", (Integer) info.get("progress"));
            result.putString("info", (String) info.get("info"));
        }
        promise.resolve(result);
    }
}
