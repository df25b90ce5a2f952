/*
 * Robolectric tests of App's start-up wiring, run against the App instance the runner created.
 * Before each test, the JVM's HTTP proxy properties point at a MockWebServer that answers every
 * request with a success body. This lets tests inspect traffic from the SDKs App configures. The
 * tests check the settings pushed into each SDK, request headers, foreground and background
 * reports, push and message-centre routing, React Native constants and packages, and the image
 * picker's loader. startWithBuildType reruns start-up on a second App under a different
 * BUILD_TYPE.
 */
package com.draranex.carmanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cheyipai.core.base.utils.CypAppUtils;
import com.facebook.react.ReactPackage;
import com.souche.android.sdk.media.SCPicker;
import com.souche.android.sdk.media.core.listener.ImageLoader;
import com.souche.android.sdk.naughty.RNManager;
import com.souche.android.sdk.network.NetworkSdk;
import com.souche.android.sdk.sdkbase.AccountInfo;
import com.souche.android.sdk.sdkbase.BuildType;
import com.souche.android.sdk.sdkbase.Sdk;
import com.souche.android.sdk.wallet.WalletSdk;
import com.souche.android.utils.GlobalPool;
import com.souche.fengche.lib.base.BaseLibAppParamsProxy;
import com.souche.fengche.lib.base.common.BaseLibConstant;
import com.souche.fengche.lib.base.model.ExtraAppInfo;
import com.souche.msgcenter.MsgCenter;
import com.souche.push.PushSdk;
import com.souche.push.entity.NotificationMessage;
import com.souche.scandrivinglicenselib.ScanLibSdk;
import com.souche.sysmsglib.SysMsgSdk;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Robolectric built this App from the manifest and ran onCreate before the test, so
     * startRunsEveryStepForTheDevBuild checks those results without restarting.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each method, so every test gets its own server and its
     * own port.
     */
    private final MockWebServer server = new MockWebServer();

    /** The example hosts reach this local server through the JVM's proxy setting. */
    @Before
    public void pointHostsAtLocalServer() throws Exception {
        // Every path gets the same success JSON; tests tell requests apart by request line and
        // body.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"success\":true}");
            }
        });
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws Exception {
        // The properties are cleared so the next test's server, on its new port, replaces this
        // one.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private RecordedRequest next() throws InterruptedException {
        // Waits at most five seconds and returns null on timeout, so a missing request fails the
        // next assertion instead of blocking.
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    private App startWithBuildType(String buildType) {
        // Changes BUILD_TYPE in the package manager's stored meta-data; the change stays in place
        // for the rest of the test.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("BUILD_TYPE", buildType);
        // A fresh App on the existing base context runs onCreate again and overwrites the SDKs'
        // global settings, which the following assertions read.
        App other = new App();
        other.attachBaseContext(app.getBaseContext());
        other.onCreate();
        return other;
    }

    @Test
    public void startRunsEveryStepForTheDevBuild() {
        assertEquals("YOUR_APP_CODE", CypAppUtils.getAppCode());
        assertEquals("116.38,39.90", CypAppUtils.getLocation());
        // The manifest as shipped leads to BuildType.DEV, and the DEV checks below follow from
        // that.
        assertEquals(BuildType.DEV, Sdk.getHostInfo().getBuildType());
        assertTrue(PushSdk.isDebug());
        assertTrue(BaseLibAppParamsProxy.get().isDebug());
        assertEquals("http://msgcenter-dev.carapp.example", MsgCenter.getCustomUrl());
        assertEquals("http://pay-dev.wallet.example/", WalletSdk.getSettings().getWalletServerBaseUrl());
        ExtraAppInfo info = GlobalPool.group(BaseLibConstant.EXTRA_APP_INFO).get();
        assertEquals("http://car-dev.carapp.example", info.getErpUrl());
        assertEquals("1.0.0", info.getVersion());
        assertEquals("Car Manager", info.getAppName());
        // The scan library must get the network SDK's very client instance, not an equal one.
        assertSame(NetworkSdk.getOkHttpClient(), ScanLibSdk.getOkHttpClient());
    }

    @Test
    public void prodBuildTurnsDebugOffAndAnUnknownBuildTypeStopsTheStart() {
        // "prod" switches both debug flags off and moves the message centre, wallet and ERP URLs
        // to their production values.
        startWithBuildType("prod");
        assertFalse(PushSdk.isDebug());
        assertFalse(BaseLibAppParamsProxy.get().isDebug());
        assertEquals("https://msgcenter.carapp.example", MsgCenter.getCustomUrl());
        assertEquals("https://pay.wallet.example/", WalletSdk.getSettings().getWalletServerBaseUrl());
        ExtraAppInfo info = GlobalPool.group(BaseLibConstant.EXTRA_APP_INFO).get();
        assertEquals("https://car.carapp.example", info.getErpUrl());

        // An unrecognised build type must make onCreate throw IllegalArgumentException rather than
        // fall back to a default.
        assertThrows(IllegalArgumentException.class, () -> startWithBuildType("staging"));
    }

    @Test
    public void requestsCarryAppHeadersAndTheTokenOfTheirTime() throws Exception {
        Sdk.accountObservable().logIn(new AccountInfo("t1", "u1", "S1", null));
        // The response is closed so its connection is released before next() reads the recorded
        // request.
        NetworkSdk.getOkHttpClient().newCall(new Request.Builder().url(server.url("/")).build()).execute().close();
        RecordedRequest request = next();
        assertEquals("Car Manager", request.getHeader("AppName"));
        assertEquals("1", request.getHeader("AppBuild"));
        assertEquals("Android_1", request.getHeader("User-Agent"));
        // Both token headers carry the token logged in when the request is made. That is why
        // logging in t2 changes the next Authorization header without building a new client.
        assertEquals("Token token=t1", request.getHeader("Authorization"));
        assertEquals("t1", request.getHeader("Souche-Security-Token"));
        assertEquals("t1", BaseLibAppParamsProxy.get().getToken());

        Sdk.accountObservable().logIn(new AccountInfo("t2", "u1", "S1", null));
        NetworkSdk.getOkHttpClient().newCall(new Request.Builder().url(server.url("/")).build()).execute().close();
        assertEquals("Token token=t2", next().getHeader("Authorization"));
    }

    @Test
    public void foregroundAndBackgroundAreReported() throws Exception {
        // setup drives create, start and resume. The first activity start is expected to send one
        // foreground report.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        RecordedRequest start = next();
        assertEquals("POST http://message-dev.carapp.example/bury/report HTTP/1.1", start.getRequestLine());
        String body = start.getBody().readUtf8();
        // The body is the assertion message, so a failure prints the JSON. The start report
        // carries number "1", appCode "yc3" and empty params.
        assertTrue(body, body.contains("\"buriedName\":\"start\"") && body.contains("\"number\":\"1\"")
                && body.contains("\"appCode\":\"yc3\"") && body.contains("\"params\":{}"));

        // Stopping the only activity ends the last open activity, which is expected to send the
        // close report with number "2".
        activity.pause().stop();
        body = next().getBody().readUtf8();
        assertTrue(body, body.contains("\"buriedName\":\"close\"") && body.contains("\"number\":\"2\""));
    }

    @Test
    public void openedPushOpensTheMessageListOfItsType() {
        // The opened push's extra nests the message type as businessType.typeLevel2 with code and
        // name.
        String extra = "{\"businessType\":{\"typeLevel2\":{\"code\":\"C1\",\"name\":\"Orders\"}}}";
        // true means the push was handled. The started message list gets the type's code and name,
        // pageSize 10, and showTitle true.
        assertTrue(PushSdk.dispatchOpened(new NotificationMessage(extra)));
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals("com.souche.sysmsglib.MSG_LIST", list.getAction());
        assertEquals("C1", list.getStringExtra("code"));
        assertEquals("Orders", list.getStringExtra("name"));
        assertEquals(10, list.getIntExtra("pageSize", 0));
        assertTrue(list.getBooleanExtra("showTitle", false));

        // A null message, an empty string, an empty object and a businessType without typeLevel2
        // must each return false and start nothing; the null check at the end confirms no activity
        // was queued.
        assertFalse(PushSdk.dispatchOpened(null));
        for (String incomplete : new String[]{"", "{}", "{\"businessType\":{}}"}) {
            assertFalse(incomplete, PushSdk.dispatchOpened(new NotificationMessage(incomplete)));
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private Intent tap(String props) {
        // Props are URL-encoded into the protocol. Each tap must open an activity that keeps the
        // whole protocol as its data and "car" as module.
        String protocol = "carapp://open/rn?module=car&props=" + Uri.encode(props);
        SysMsgSdk.getListener().onHandleProtocol(app, protocol);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(protocol, opened.getDataString());
        assertEquals("car", opened.getStringExtra("module"));
        return opened;
    }

    @Test
    public void tappedMessageReportsItsRouteAndOpensTheProtocol() throws Exception {
        // JSON props arrive as a Map extra, so route is read back as a map entry.
        Intent opened = tap("{\"route\":\"/LivePlayer\",\"carId\":\"c9\"}");
        assertEquals("/LivePlayer", ((Map<?, ?>) opened.getSerializableExtra("props")).get("route"));
        String body = next().getBody().readUtf8();
        // A /LivePlayer route reports carlive with the carId from props, plus fixed region,
        // number, page and type values.
        assertTrue(body, body.contains("\"buriedName\":\"carlive\"") && body.contains("\"carId\":\"c9\"")
                && body.contains("\"functionalRegion\":\"list\"") && body.contains("\"number\":\"25\"")
                && body.contains("\"pageDisplayId\":\"information-buyer\"") && body.contains("\"typeId\":\"enquiry\""));

        // The detail route without a carId still reports cardetail, with carId as an empty string
        // rather than leaving it out.
        tap("{\"route\":\"/Inquiry/CarManagerDetail\"}");
        body = next().getBody().readUtf8();
        assertTrue(body, body.contains("\"buriedName\":\"cardetail\"") && body.contains("\"carId\":\"\""));

        // An unknown route, and props that are not JSON (kept as the raw string "{route"), still
        // open the protocol but send no report. The null from a one-second wait shows that no
        // request came.
        tap("{\"route\":\"/Other\"}");
        assertEquals("{route", tap("{route").getSerializableExtra("props"));
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void messageCentreGetsUserIdAndAppVersion() {
        // A logged-in account with a null user id gives the message centre "" instead of null.
        Sdk.accountObservable().logIn(new AccountInfo("t1", null, "S1", null));
        assertEquals("", SysMsgSdk.getListener().getUserId());
        Sdk.accountObservable().logIn(new AccountInfo("t1", "u1", "S1", null));
        assertEquals("u1", SysMsgSdk.getListener().getUserId());
        assertEquals("1.0.0", SysMsgSdk.getListener().getAppVersion());
    }

    @Test
    public void signInRegistersThePushIdWithTheMessageCentre() {
        // Logging in registers this device's push registration id with the message centre under an
        // app name, and logging out removes it.
        String registrationId = PushSdk.getRegistrationID(app);
        Sdk.accountObservable().logIn(new AccountInfo("t1", "u1", "S1", null));
        assertEquals("yichengchehui-enterprise", SysMsgSdk.registeredAppName(registrationId));
        Sdk.accountObservable().logOut();
        assertNull(SysMsgSdk.registeredAppName(registrationId));
    }

    @Test
    public void reactNativeGetsConstantsOfTheirTimeAndTheSamePackages() {
        // Constants are built when called, so roles and shopCode come from the account logged in
        // just before.
        Sdk.accountObservable().logIn(new AccountInfo("t1", "u1", "S1", Map.of("userRoles", "admin")));
        Map<String, Object> constants = RNManager.getRNInterface().getConstants();
        assertEquals("#CA042A", constants.get("primaryColor"));
        assertEquals("admin", constants.get("roles"));
        assertEquals("S1", constants.get("shopCode"));

        // Two calls return separate lists of 14. Index 0 is a new instance each time, while
        // indices 7 to 13 must be the same instances in both.
        List<ReactPackage> first = RNManager.getRNInterface().getCustomPackages();
        List<ReactPackage> second = RNManager.getRNInterface().getCustomPackages();
        assertEquals(14, first.size());
        assertNotSame(first.get(0), second.get(0));
        for (int i = 7; i < 14; i++) {
            assertSame(first.get(i), second.get(i));
        }
    }

    @Test
    public void pickerSendsTheTokenHeaderOnlyWithATokenForNetworkUrls() throws Exception {
        ImageLoader loader = SCPicker.with().getImageLoader();
        // The picker's upload host is configured at start-up; its image loader is tested below.
        assertEquals("https://upload.carapp.example/upload", SCPicker.with().getMediaUploader().getHost());
        ImageView view = new ImageView(app);
        view.setLayoutParams(new ViewGroup.LayoutParams(10, 10));

        // A null view and an empty URL must send nothing. next() returning b.jpg first shows the
        // first two calls made no request.
        loader.loadImage(app, null, "http://img.carapp.example/a.jpg", 0, "tok");
        loader.loadImage(app, view, "", 0, "tok");
        loader.loadImage(app, view, "http://img.carapp.example/b.jpg", 0, "tok");
        // Idling the main looper runs the queued image loads, so their requests reach the server.
        shadowOf(getMainLooper()).idle();
        RecordedRequest request = next();
        assertEquals("GET http://img.carapp.example/b.jpg HTTP/1.1", request.getRequestLine());
        assertEquals("tok", request.getHeader("Souche-Security-Token"));

        // An empty token must leave Souche-Security-Token out entirely, not send it empty.
        loader.loadImage(app, view, "http://img.carapp.example/c.jpg", 0, "");
        shadowOf(getMainLooper()).idle();
        request = next();
        assertEquals("GET http://img.carapp.example/c.jpg HTTP/1.1", request.getRequestLine());
        assertNull(request.getHeader("Souche-Security-Token"));
    }
}
