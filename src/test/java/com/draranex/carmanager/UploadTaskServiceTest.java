/*
 * Drives UploadTaskService end to end through BackgroundJobModule, as JS would, from App's React
 * Native packages. The JVM's HTTP proxy sends both the photo upload host and the detection
 * endpoint to one MockWebServer. The dispatcher tells uploads from record posts by request line.
 * Three volatile fields let each test hold uploads, fail them or refuse the record. Tests then
 * check the recorded event order and payloads, the AsyncStorage cache, notifications and running
 * info.
 */
package com.draranex.carmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.draranex.carmanager.module.notification.NotificationEventReceiver;
import com.draranex.carmanager.service.backgroundjob.BackgroundJobModule;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static com.draranex.carmanager.service.UploadTaskService.EVENT_UPLOAD_BEGIN;
import static com.draranex.carmanager.service.UploadTaskService.EVENT_UPLOAD_CAR_INFO_BEGIN;
import static com.draranex.carmanager.service.UploadTaskService.EVENT_UPLOAD_FINISH;
import static com.draranex.carmanager.service.UploadTaskService.EVENT_UPLOAD_IMAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JS starts an upload through App's React Native packages; the upload and detection hosts are a local server. */
@RunWith(RobolectricTestRunner.class)
public class UploadTaskServiceTest {

    private final App app = (App) RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * A count of zero lets uploads through at once. Tests that need work in flight replace it with
     * a latch of one and release it later. It is volatile because server threads read it.
     */
    private volatile CountDownLatch holdUpload = new CountDownLatch(0);
    /**
     * Response code for photo uploads; 500 makes the photo upload fail.
     */
    private volatile int uploadCode = 200;
    /**
     * Body for every request that is not a photo upload, including the record post;
     * {"success":false} refuses the record.
     */
    private volatile String recordAnswer = "{\"success\":true}";
    private JsBridge js;
    private File photo;
    private String local;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // In proxy form the request line includes the host, which is how uploads are told
                // apart from the record post.
                if (request.getRequestLine().contains("upload-host.example/upload")) {
                    // Blocks the server thread until the latch opens, keeping the service's upload
                    // in flight.
                    holdUpload.await();
                    return new MockResponse().setResponseCode(uploadCode).setBody("https://img.carapp.example/new.jpg");
                }
                return new MockResponse().setBody(recordAnswer);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        js = new JsBridge(app);
        photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        local = "file://" + photo.getPath();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private void start(String detectionId) {
        BackgroundJobModule jobs = js.module("BackgroundJob");
        // The record JSON refers to the local photo and to one already remote; a refused record
        // shows the local path replaced by the uploaded URL.
        String json = "{\"photos\":[\"" + local + "\",\"https://img.carapp.example/old.jpg\"]}";
        // Images are given as path::imageKey::areaKey. The local photo appears twice and the
        // remote URL once, yet only one upload request is expected.
        jobs.startUploadProcedure(detectionId, json,
                JavaOnlyArray.of(local + "::front::body", local + "::front::body", "https://img.carapp.example/old.jpg"),
                "S1", true, "tok", server.url("/detection").toString(),
                args -> js.events.add(new JsBridge.Event("callback", null)));
        // Running the main looper delivers the bind connection, which is what starts the upload.
        shadowOf(getMainLooper()).idle();
    }

    private ReadableMap runningInfo(String detectionId) throws Exception {
        CompletableFuture<ReadableMap> info = new CompletableFuture<>();
        BackgroundJobModule jobs = js.module("BackgroundJob");
        // The promise's resolve callback completes the future with the result map; there is no
        // reject callback.
        jobs.obtainRunningInfo(detectionId, new PromiseImpl(args -> info.complete((ReadableMap) args[0]), null));
        return info.get();
    }

    @Test
    public void uploadsNewPhotosThenTheRecord() throws Exception {
        start("D1");
        js.await("callback");
        // The callback must come last, after EVENT_UPLOAD_FINISH, with exactly one image event for
        // the duplicated photo.
        assertEquals(List.of(EVENT_UPLOAD_BEGIN, EVENT_UPLOAD_IMAGE, EVENT_UPLOAD_CAR_INFO_BEGIN, EVENT_UPLOAD_FINISH, "callback"),
                js.names());
        ReadableMap image = js.events.get(1).data();
        assertEquals(local, image.getString("oldPath"));
        assertEquals("https://img.carapp.example/new.jpg", image.getString("newPath"));
        assertEquals("front", image.getString("imageKey"));
        assertEquals("body", image.getString("areaKey"));
        // Progress is sent as a string: "97" for the image and car-info events and "100" at
        // finish, with status "2" on success.
        assertEquals("97", image.getString("progress"));
        assertTrue(image.hasKey("info"));
        assertEquals("97", js.events.get(2).data().getString("progress"));
        assertEquals("100", js.events.get(3).data().getString("progress"));
        assertEquals("2", js.events.get(3).data().getString("status"));
        // On success the local photo is deleted and the reportCacheD1 entry is removed from
        // AsyncStorage.
        assertFalse(photo.exists());
        assertNull(js.storedItem("reportCacheD1"));

        // Exactly two requests: one photo upload, then the record post with the Authorization
        // token header.
        assertEquals(2, server.getRequestCount());
        assertEquals("POST http://upload-host.example/upload HTTP/1.1", server.takeRequest().getRequestLine());
        RecordedRequest record = server.takeRequest();
        assertEquals("Token token=tok", record.getHeader("Authorization"));
        String body = record.getBody().readUtf8();
        // The multipart record body must carry the uploaded URL instead of the local path, along
        // with the shopCode and upload fields and the detection id.
        assertTrue(body, body.contains("https://img.carapp.example/new.jpg") && !body.contains(local)
                && body.contains("name=\"shopCode\"") && body.contains("name=\"upload\"") && body.contains("D1"));
    }

    @Test
    public void refusedRecordEndsFailedAndKeepsTheCachedJson() throws Exception {
        recordAnswer = "{\"success\":false}";
        start("D1");
        // A refused record ends with status "3".
        assertEquals("3", js.await(EVENT_UPLOAD_FINISH).data().getString("status"));
        // The cache keeps the record JSON with the local path already replaced by the uploaded
        // URL.
        assertEquals("{\"photos\":[\"https://img.carapp.example/new.jpg\",\"https://img.carapp.example/old.jpg\"]}",
                js.storedItem("reportCacheD1"));
        // The JS callback runs only on success.
        assertFalse(js.names().contains("callback"));
    }

    @Test
    public void failedPhotoEndsFailedWithANotificationThatReachesJs() throws Exception {
        uploadCode = 500;
        start("D1");
        assertEquals("3", js.await(EVENT_UPLOAD_FINISH).data().getString("status"));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The failure notification is posted asynchronously, so this polls up to 250 times at 20
        // ms.
        for (int i = 0; i < 250 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(20);
        }
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("detectionNotifyChannel", notification.getChannelId());
        assertEquals(R.mipmap.ic_launcher_round, notification.getSmallIcon().getResId());
        // Only the failed photo upload was requested; the record was never posted.
        assertEquals(1, server.getRequestCount());

        // The tap's broadcast: Android hands the notification's intent to the receiver the manifest declares.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        // Throws NameNotFoundException if the tap's component is not a receiver the manifest
        // declares, so this line checks the declaration.
        app.getPackageManager().getReceiverInfo(tapped.getComponent(), 0);
        new NotificationEventReceiver().onReceive(app, tapped);
        ReadableMap tap = js.await("EVENT_NOTIFICATION_CLICK").data();
        // The tap reaches JS with the id as a string and "{}" as the payload.
        assertEquals("95279527", tap.getString("id"));
        assertEquals("{}", tap.getString("payload"));
    }

    @Test
    public void tenDetectionsStartedTogetherAllFinish() throws Exception {
        // Holds every upload, so all ten detections are in flight at the same time.
        holdUpload = new CountDownLatch(1);
        for (int i = 0; i < 10; i++) {
            // Each detection gets its own temp photo, because a successful upload deletes the
            // file.
            local = "file://" + File.createTempFile("photo", ".jpg").getPath();
            start("D" + i);
        }
        holdUpload.countDown();
        // Waits about ten seconds at most for all ten callbacks.
        for (int i = 0; i < 500 && Collections.frequency(js.names(), "callback") < 10; i++) {
            Thread.sleep(20);
        }
        assertEquals(10, Collections.frequency(js.names(), "callback"));
    }

    @Test
    public void aSecondStartOfARunningDetectionIsIgnored() throws Exception {
        holdUpload = new CountDownLatch(1);
        start("D1");
        js.await(EVENT_UPLOAD_BEGIN);
        // A second start with the same id while the first is held must not begin another run; the
        // final count of 2 requests shows one upload and one record.
        start("D1");
        ReadableMap info = runningInfo("D1");
        assertTrue(info.getBoolean("running"));
        // While the upload is held, running info reports running true, progress 48 and the start
        // message.
        assertEquals(48, info.getInt("progress"));
        assertEquals("开始上传，请等候...", info.getString("info"));

        holdUpload.countDown();
        js.await("callback");
        // running may turn false only after the callback has run, so this polls before the last
        // check.
        for (int i = 0; i < 250 && runningInfo("D1").getBoolean("running"); i++) {
            Thread.sleep(20);
        }
        assertFalse(runningInfo("D1").getBoolean("running"));
        assertEquals(2, server.getRequestCount());
    }
}
