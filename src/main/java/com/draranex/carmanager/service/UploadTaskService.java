package com.draranex.carmanager.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.facebook.common.internal.ImmutableMap;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.mob.tools.utils.FileUtils;
import com.souche.android.sdk.media.router.UploadImageRouter;
import com.souche.android.sdk.media.widget.audio.TextTransformer;
import com.souche.cheniubaselib.util.StringUtils;
import com.draranex.carmanager.R;
import com.draranex.carmanager.module.notification.NotificationEventReceiver;
import com.draranex.carmanager.utils.ReactNativeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Bound service whose binder hands back the instance itself, so callers invoke
 * startUploadProcedure and obtainRunningInfo directly; the service owns the pool and task map that
 * all tasks share.
 */
public class UploadTaskService extends Service {

    /**
     * Status codes travel as strings in the "status" field of every event.
     */
    public static final int STATUS_PROCESSING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = 3;

    /**
     * Each name is used both as the React Native event name and as the "event" field of its
     * payload.
     */
    public static final String EVENT_UPLOAD_BEGIN = "EVENT_UPLOAD_BEGIN";
    public static final String EVENT_UPLOAD_IMAGE = "EVENT_UPLOAD_IMAGE";
    public static final String EVENT_UPLOAD_CAR_INFO_BEGIN = "EVENT_UPLOAD_CAR_INFO_BEGIN";
    public static final String EVENT_UPLOAD_FINISH = "EVENT_UPLOAD_FINISH";


    private static final String TARGET_HOST = "http://upload-host.example/upload";

    /**
     * One pool runs image uploads and record posts for every task. POOL_SIZE is declared at the
     * bottom, but as a static constant it is set before any instance initializer runs.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(POOL_SIZE);
    /**
     * Synchronized because entries are added on the caller's thread and removed from a completion
     * stage running on another thread.
     */
    private Map<String, UploadTask> taskMap = Collections.synchronizedMap(new HashMap<>());

    private boolean isUploadablePic(String path) {
        return path.startsWith("file://");
    }

    public void startUploadProcedure(Intent intent, ReactApplicationContext reactApplicationContext, Callback successCallback) {
        String detectionId = intent.getStringExtra("detectionId");
        String detectionJson = intent.getStringExtra("detectionJson");
        List<String> detectionImagePaths = intent.getStringArrayListExtra("detectionImages");
        // Duplicates are dropped, keeping first-seen order, so one image is never uploaded twice.
        // A missing extra becomes an empty list, which skips straight to the record post.
        detectionImagePaths = detectionImagePaths != null ? detectionImagePaths.stream().distinct().collect(Collectors.toList()) : new ArrayList<>();
        String shopCode = intent.getStringExtra("shopCode");
        // Defaults to true when the extra is absent; it is later sent as the "upload" form field,
        // "1" or "0".
        boolean upload = intent.getBooleanExtra("upload", true);
        String token = intent.getStringExtra("token");
        String detectionUrl = intent.getStringExtra("detectionUrl");

        // An id still present means its task has not finished; the request is ignored and
        // successCallback is never invoked.
        if(taskMap.containsKey(detectionId)){
            return;
        }

        UploadTask uploadTask = new UploadTask(detectionId, detectionImagePaths, detectionJson, shopCode, upload, token, detectionUrl, reactApplicationContext, successCallback);
        taskMap.put(detectionId, uploadTask);
        // start only schedules work, so this method returns before any upload happens.
        uploadTask.start();

    }

    /**
     * Polling view of a task: progress is the last percentage any event carried, and info is the
     * last status text emitEvent built.
     */
    public Map<String , Object> obtainRunningInfo(String taskId){
        UploadTask task = taskMap.get(taskId);
        if(task == null){
            return ImmutableMap.of(
                    "running" , false
            );
        }
        return ImmutableMap.of(
                "running" , true ,
                "progress" , task.progress ,
                "info" , task.info
        );
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh binder holding the binding intent, so the caller can read that
        // intent's extras back through getIntent.
        return new UploadBinder(intent);
    }

    @Override
    public void onDestroy() {
        // After shutdown, already submitted uploads may finish, but any new submit throws
        // RejectedExecutionException.
        pool.shutdown();
        super.onDestroy();
    }

    public class UploadBinder extends Binder {
        private Intent intent;
        public UploadBinder(Intent intent) {
            this.intent = intent;
        }

        public UploadTaskService getSelfService(){
            return UploadTaskService.this;
        }

        public Intent getIntent() {
            return intent;
        }
    }

    /**
     * One upload run. Its progress and info fields are written by emitEvent from pool threads and
     * common-pool threads alike.
     */
    class UploadTask {

        private String detectionId;
        private String info;
        private List<String> detectionImagePaths;
        private String detectionJson;
        private String shopCode;
        private boolean isUpload;
        private String token;
        private String detectionUrl;
        private AsyncStorageHelper asyncStorageHelper;
        private ReactApplicationContext reactApplicationContext;
        private Callback successCallback;
        private int progress;

        /**
         * Starts at the number of already-online images and grows by one for each local image
         * whose replacement is stored, so the percentage counts online images as done.
         */
        private AtomicInteger successImageCount = new AtomicInteger(0);
        /**
         * Counts local images whose upload returned a blank path; any non-zero value stops the
         * record from being posted.
         */
        private AtomicInteger failedImageCount = new AtomicInteger(0);

        UploadTask(
                String detectionId,
                List<String> detectionImagePaths,
                String detectionJson,
                String shopCode,
                boolean isUpload,
                String token,
                String detectionUrl,
                ReactApplicationContext reactApplicationContext,
                Callback successCallback
        ){
            this.detectionId = detectionId;
            this.detectionImagePaths = detectionImagePaths;
            this.detectionJson = detectionJson;
            this.shopCode = shopCode;
            this.isUpload = isUpload;
            this.token = token;
            this.detectionUrl = detectionUrl;
            this.asyncStorageHelper = new AsyncStorageHelper(reactApplicationContext);
            this.reactApplicationContext = reactApplicationContext;
            this.successCallback = successCallback;
            // The channel is registered here so it exists before sendFailNotification can use it.
            initChannels(reactApplicationContext);
        }

        private NotificationManager notificationManager = null;
        public void initChannels(Context context) {
            notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE
            );
            // Channels exist only from API 26; on older versions only the manager is kept.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return;
            }//创建NotificationChannel
            String channelId = "detectionNotifyChannel";
            String channelName = "查定上传通知";
            NotificationChannel channel = new NotificationChannel(
                    channelId ,
                    channelName ,
                    NotificationManager.IMPORTANCE_DEFAULT//重要等级
            );
            channel.setDescription("提示失败的上传任务");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);//创建对应的通知渠道
            }
        }

        public void start(){
            // supplyAsync without an executor runs on the common fork-join pool. Blocking there on
            // the latch and on future.get therefore never occupies the pool threads the image
            // workers need.
            CompletableFuture.supplyAsync(() -> {
                // Example: four paths with one already online sets the count to 1, so the begin
                // event reports floor(1 * 97 / 4) = 24.
                successImageCount.set(onlineCount(detectionImagePaths));
                // With no images no begin event is sent; the run moves straight on to the record.
                if(!detectionImagePaths.isEmpty()) {
                    emitEvent(
                            detectionId,
                            EVENT_UPLOAD_BEGIN,
                            STATUS_PROCESSING,
                            ImmutableMap.of(
                                    "progress" ,
                                    "" + calImageUploadPercentage(
                                            detectionImagePaths.size(),
                                            successImageCount.get()
                                    )
                            )
                    );
                }
                return uploadImages();
            }).thenApplyAsync(success -> {
                // Any failed image skips the record post, and the finish event then reports the
                // image percentage rather than 100.
                if(!success) {
                    return false;
                }
                else {
                    return uploadRecord();
                }
            }).thenAcceptAsync(successUploadDetection -> {
                if(successUploadDetection){
                    emitEvent(
                            detectionId ,
                            EVENT_UPLOAD_FINISH,
                            STATUS_SUCCESS,
                            ImmutableMap.of(
                                "progress" , "" + 100
                            )
                    );
                    if(successCallback != null){
                        successCallback.invoke();
                    }
                }else {
                    emitEvent(
                            detectionId ,
                            EVENT_UPLOAD_FINISH,
                            STATUS_FAILED ,
                            ImmutableMap.of(
                                    "progress" ,
                                    "" + calImageUploadPercentage(
                                            detectionImagePaths.size(),
                                            successImageCount.get()
                                    )
                            )
                    );
                    sendFailNotification();
                }
                // Removing the task only after its final event lets the same detection id be
                // started again.
                taskMap.remove(detectionId);
            });
        }

        private void sendFailNotification(){
            Notification notification = new NotificationCompat.Builder(reactApplicationContext, "detectionNotifyChannel")
                    .setContentTitle("检测报告上传失败")
                    .setContentText("示例标准检测上传失败，请重新上传!")
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setAutoCancel(true)
                    .setContentIntent(getIntent())
                    .build();
            // The fixed id makes each new failure replace the previous notification instead of
            // stacking another one.
            notificationManager.notify(95279527 , notification);
        }

        /**
         * Tapping the notification broadcasts to NotificationEventReceiver with an id and an empty
         * JSON payload. FLAG_UPDATE_CURRENT reuses a matching PendingIntent and just refreshes its
         * extras.
         */
        PendingIntent getIntent(){
            final int requestCode = 95279527;
            final String payload = "{}";
            final Intent intent = new Intent(reactApplicationContext, NotificationEventReceiver.class);
            intent.putExtra("id", requestCode);
            intent.putExtra("payload", payload);
            return PendingIntent.getBroadcast(
                    reactApplicationContext,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
        }

        private int onlineCount(List<String> detectionImagePaths){
            int onlineCount = 0;
            for (String path : detectionImagePaths) {
                if (!isUploadablePic(path)) {
                    onlineCount++;
                }
            }
            return onlineCount;
        }

        /**
         * Images only fill 0 to 97 percent. uploadRecord then announces 97, and success sets 100.
         * Example: 10 images with 3 handled gives floor(29.1) = 29. A total of 0 returns 0 instead
         * of dividing by zero.
         */
        private int calImageUploadPercentage(int totalImageCount , int handledImageCount){
            if (totalImageCount == 0) {
                return 0;
            }
            return (int) Math.floor(
                    (handledImageCount * 97.0) / totalImageCount
            );
        }

        /**
         * Builds the payload, updates info and progress as a side effect, and sends it as a device
         * event.
         */
        void emitEvent(String detectionId, String event, int status , Map<String, String> moreParams) {
            Map<String, String> data = new HashMap<>();

            data.put("event", event);
            data.put("detectionId", detectionId);
            data.put("status", "" + status);

            if(EVENT_UPLOAD_BEGIN.equals(event)) {
                info = "开始上传，请等候...";
                data.put("info", info);
            }
            else if(EVENT_UPLOAD_IMAGE.equals(event)) {
                StringBuilder stringBuilder = new StringBuilder();
                // Example: 5 successes and 1 failure build "已上传成功5张,失败1张", which is placed after
                // the total count.
                if (successImageCount.get() != 0) {
                    stringBuilder.append(String.format(
                            Locale.CHINA,
                            "已上传成功%d张,",
                            successImageCount.get()
                    ));
                }
                if (failedImageCount.get() != 0) {
                    stringBuilder.append(
                            String.format(
                                    Locale.CHINA,
                                    "失败%d张",
                                    failedImageCount.get()
                            )
                    );
                }
                // A per-image event with STATUS_PROCESSING adds no "info" and leaves the field
                // unchanged.
                if(STATUS_SUCCESS == status) {
                    info = String.format(
                            Locale.CHINA,
                            "共%d张图片，%s请等待...",
                            detectionImagePaths.size(),
                            stringBuilder.toString()
                    );
                    data.put(
                            "info",
                            info
                    );
                }else if(STATUS_FAILED == status){
                    info = String.format(
                            Locale.CHINA,
                            "共%d张图片，%s请等待...",
                            detectionImagePaths.size(),
                            stringBuilder.toString()
                    );
                    data.put("info", info);
                }
            }
            else if(EVENT_UPLOAD_CAR_INFO_BEGIN.equals(event)){
                info = "图片上传完成,正在上传车辆信息...";
                data.put("info", info);
            }
            else if(EVENT_UPLOAD_FINISH.equals(event)){
                // Summary such as 5/8: online plus uploaded images over all images, then whether
                // the record succeeded.
                info = String.format(
                        Locale.CHINA,
                        "上传图片%d/%d，车辆信息上传%s!",
                        successImageCount.get() , detectionImagePaths.size() , (status == STATUS_SUCCESS ? "成功" : "失败")
                );
                data.put("info", info);
            }

            // The value must be an integer string, or Integer.valueOf throws
            // NumberFormatException.
            if(moreParams != null && moreParams.containsKey("progress")){
                progress = Integer.valueOf(moreParams.get("progress"));
            }

            // Extra params are added last, so any same-named key overrides the standard fields
            // above.
            if(moreParams != null){
                data.putAll(moreParams);
            }
            sendEvent(reactApplicationContext, event, ReactNativeUtil.toWritableMap(data));
        }

        /**
         * Delivers to JavaScript listeners registered for eventName through the device event
         * emitter.
         */
        private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }


        /**
         * Keeps the order of detectionImagePaths; these are the only entries handed to
         * UploadImageTask.
         */
        private List<String> uploadLocalImagePaths(){
            List<String> imagePaths = new ArrayList<>();
            for(String path : detectionImagePaths){
                if(isUploadablePic(path)){
                    imagePaths.add(path);
                }
            }
            return imagePaths;
        }

        private boolean uploadImages(){
            List<String> uploadLocalImagePaths = uploadLocalImagePaths();
            // One count per local image. With none, await returns at once and the method reports
            // success.
            CountDownLatch countDownLatch = new CountDownLatch(uploadLocalImagePaths.size());
            for(String uploadImage : uploadLocalImagePaths){
                pool.submit(
                        new UploadImageTask(
                                detectionId,
                                uploadImage,
                                countDownLatch,
                                this
                        )
                );
            }
            try {
                // Each worker counts down in a finally block, so this wait ends even when an
                // upload throws.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // If interrupted, the result reflects only the failures counted so far.
            return failedImageCount.get() == 0;
        }

        private Boolean uploadRecord(){
            // Marks the 97 percent point that calImageUploadPercentage never goes beyond.
            emitEvent(
                    detectionId,
                    EVENT_UPLOAD_CAR_INFO_BEGIN,
                    STATUS_PROCESSING,
                    ImmutableMap.of(
                            "progress",
                            "97"
                    )
            );
            // detectionJson is read here, after every worker has run replaceImage before counting
            // down. The posted record therefore carries the online paths.
            Future<Boolean> future = pool.submit(new UploadDetectionCallback(
                    detectionId,
                    detectionJson,
                    shopCode,
                    isUpload,
                    token,
                    detectionUrl,
                    this
            ));
            try {
                // An interruption or exception inside the call is logged and treated as failure.
                return future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            return false;
        }


        //运行在子线程
        public void replaceImage(String oldPath, String newPath, Map<String, String> params) {
            // Same key that removeCache clears after a successful record post.
            String reportKey = "reportCache" + detectionId;
            //保证此次任务中替换图片的请求串行执行
            synchronized (this) {
                // Every occurrence of the old path string in the JSON is replaced.
                detectionJson = detectionJson.replace(oldPath, newPath);
                asyncStorageHelper.setItem(
                        reportKey,
                        detectionJson,
                        new Callback() {
                            @Override
                            public void invoke(Object... args) {
                                //删除本地图片文件
                                removeFile(oldPath);
                                // The success count rises only once the storage write reports
                                // back, and the new count drives this image's progress.
                                params.put(
                                        "progress",
                                        "" + calImageUploadPercentage(
                                                detectionImagePaths.size(),
                                                successImageCount.incrementAndGet()
                                        )
                                );
                                emitEvent(
                                        detectionId,
                                        EVENT_UPLOAD_IMAGE,
                                        STATUS_SUCCESS,
                                        params
                                );
                            }
                        });
            }
        }

        private void removeFile(String path){
            // Strips the scheme so the file is addressed by its plain filesystem path.
            FileUtils.deleteFile(path.replace("file://", ""));
        }

        public void removeCache(){
            String reportKey = "reportCache" + detectionId;
            // The callback does nothing; the removal result is not used.
            asyncStorageHelper.removeItem(reportKey, new Callback() {
                @Override
                public void invoke(Object... args) {}
            });
        }
    }

    /**
     * Uploads one local image and either records its online path in the task or counts it as
     * failed.
     */
    class UploadImageTask implements Runnable {
        private String detectionId;
        private String detectionImagePath;
        private String imageKey;
        private String areaKey;
        private CountDownLatch countDownLatch;
        private UploadTask uploadTask;

        UploadImageTask(String detectionId, String detectionImage, CountDownLatch countDownLatch, UploadTask uploadTask){
            this.detectionId = detectionId;
            // Entries must have the form "path::imageKey::areaKey". With fewer than three parts
            // the constructor throws ArrayIndexOutOfBoundsException.
            String[] image_src = detectionImage.split("::");
            detectionImagePath = image_src[0];
            imageKey = image_src[1];
            areaKey = image_src[2];
            this.countDownLatch = countDownLatch;
            this.uploadTask = uploadTask;
        }

        @Override
        public void run() {
            try {
                // The entry was selected by its full-string prefix, so this only guards direct use
                // with other paths.
                if(!isUploadablePic(detectionImagePath)){
                    return;
                }
                String onLinePath = upload(detectionImagePath.replace("file://", ""));
                // A blank or null result counts as a failed upload.
                if(StringUtils.isNotBlank(onLinePath)){
                    Map<String, String> params = new HashMap<>();
                    params.put("oldPath", detectionImagePath);
                    params.put("newPath", onLinePath);
                    params.put("imageKey", imageKey);
                    params.put("areaKey", areaKey);
                    uploadTask.replaceImage(detectionImagePath, onLinePath, params);
                }else {
                    uploadTask.failedImageCount.incrementAndGet();
                    // Null params leave the task's progress unchanged; the event only refreshes
                    // the success and failure counts in info.
                    uploadTask.emitEvent(
                            detectionId ,
                            EVENT_UPLOAD_IMAGE ,
                            STATUS_FAILED,
                            null
                    );
                }
            }finally {
                // Runs on every path, including the early return and exceptions, so the latch
                // always reaches zero.
                countDownLatch.countDown();
            }

        }

        private String upload(String imagePath){
            // The returned string is taken as the image's online path.
            return UploadImageRouter.uploadSync(
                    TARGET_HOST,
                    imagePath
            );
        }
    }

    /**
     * Posts the finished record JSON and reports whether the server marked the response
     * successful.
     */
    class UploadDetectionCallback implements Callable<Boolean> {

        private static final String TOKEN = "TT";
        private static final String VERSION = "version";
        private static final String CONTENT_TYPE = "Content-Type";
        private static final String USER_AGENT = "User-Agent";
        private static final String STD = "Souche-Std-Response";
        private static final String SECURITY_TOKEN = "_security_token";

        private String detectionId;
        private String detectionJson;
        private UploadTask uploadTask;
        private String detectionUrl;
        private String shopCode;
        private boolean isUpload;
        private String token;

        UploadDetectionCallback(String detectionId,
                                String detectionJson,
                                String shopCode,
                                boolean isUpload,
                                String token,
                                String detectionUrl,
                                UploadTask uploadTask)
        {
            this.detectionId = detectionId;
            this.detectionJson = detectionJson;
            this.uploadTask = uploadTask;
            this.detectionUrl = detectionUrl;
            this.shopCode = shopCode;
            this.isUpload = isUpload;
            this.token = token;
        }

        @Override
        public Boolean call() throws Exception {
            // The "upload" part carries the caller's flag as "1" or "0".
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .addFormDataPart("shopCode", shopCode)
                    .addFormDataPart("detectionId", detectionId)
                    .addFormDataPart("jsonObject", detectionJson)
                    .addFormDataPart("upload", isUpload ? "1" : "0");

            // The same token value is repeated under each authentication header name.
            Request request = new Request.Builder()
                    .header("Authorization", "Token token=" + token)
                    .header("Token", token)
                    .header("appname", "RNDetection")
                    .header("appscheme", "yichengchehui")
                    .header(TOKEN, token)
                    .header("Agent", "10")
                    .header(SECURITY_TOKEN, token)
                    .header("_security_token_inc", token)
                    .header("Souche-Security-Token", token)
                    .header("Souche-Inc-Security-Token", token)
                    .header("souche-std-response", "1")
                    .header(USER_AGENT, "react agent/upload")
                    .header(CONTENT_TYPE, "application/x-www-form-urlencoded")
                    .header("Connection", "keep-alive")
                    .url(detectionUrl)
                    .post(builder.build())
                    .build();
            Call call = TextTransformer.okHttpClientInstance().newCall(request);
            try {
                Response response = call.execute();
                Result result = null;
                // A missing body leaves result null, which counts as failure.
                if(response.body() != null){
                    result = TextTransformer.gsonInstance().fromJson(
                            response.body().string(),
                            Result.class
                    );
                }
                if(result == null || !result.isSuccess()){
                    return false;
                }else {
                    // The locally cached report is cleared only after the server confirms success.
                    uploadTask.removeCache();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * JSON response model filled by Gson. success defaults to false, so a body without that
         * field counts as failure.
         */
        class Result {

            boolean success = false;
            String code;
            String message;

            public boolean isSuccess() {
                return success;
            }

            public void setSuccess(boolean success) {
                this.success = success;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }
        }
    }

    /**
     * At most five uploads run at once across all tasks, because every task shares the same pool.
     */
    private static final int POOL_SIZE = 5;
}
