/*
 * Starts every SDK the app uses when the process is created, in the fixed order of onCreate:
 * routing, the base SDK and its build type, the shared network client, analytics, push, the React
 * Native bridge, the media picker, the license scanner, system messages, the wallet and the shared
 * app-info factory. initSdkBase runs before every later step that reads Sdk.getHostInfo() or
 * Sdk.getLazyPattern(), and most environment-specific URLs and debug flags below are chosen from
 * that build type. The account token and user data are read from the lazy account info each time a
 * request, bridge constant or callback needs them, not captured once. Foreground and background
 * changes, plus taps on certain system-message routes, are reported as tracking events through
 * BuryService on the IO thread pool.
 */
package com.draranex.carmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.utils.JsonUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.cheyipai.core.base.modules.app.BaseApplication;
import com.cheyipai.core.base.utils.CypAppUtils;
import com.facebook.common.internal.ImmutableMap;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.ReactPackage;
import com.google.gson.Gson;
import com.mob.MobSDK;
import com.ocetnik.timer.BackgroundTimerPackage;
import com.reactnativecommunity.rnpermissions.RNPermissionsPackage;
import com.souche.android.rn.lottie.LottieReactPackage;
import com.souche.android.router.core.Router;
import com.souche.android.sdk.dataupload.upload.utils.ThreadPoolUtil;
import com.souche.android.sdk.media.SCPicker;
import com.souche.android.sdk.media.compress.video.StringUtils;
import com.souche.android.sdk.media.core.listener.ImageLoader;
import com.souche.android.sdk.media.core.listener.MediaUploader;
import com.souche.android.sdk.naughty.RNManager;
import com.souche.android.sdk.network.NetworkSdk;
import com.souche.android.sdk.network.OnConfig;
import com.souche.android.sdk.sdkbase.AccountInfo;
import com.souche.android.sdk.sdkbase.AccountLogEvent;
import com.souche.android.sdk.sdkbase.BaseUrlSelector;
import com.souche.android.sdk.sdkbase.BuildType;
import com.souche.android.sdk.sdkbase.Sdk;
import com.souche.android.sdk.wallet.WalletSdk;
import com.souche.android.utils.GlobalPool;
import com.souche.android.utils.TypeFactory;
import com.souche.fengche.lib.base.BaseLibAppParamsProxy;
import com.souche.fengche.lib.base.common.BaseLibConstant;
import com.souche.fengche.lib.base.interfaces.base.BaseLibInit;
import com.souche.fengche.lib.base.model.ExtraAppInfo;
import com.souche.msgcenter.MsgCenter;
import com.souche.push.OnMessageListener;
import com.souche.push.PushSdk;
import com.souche.push.entity.NotificationMessage;
import com.souche.push.entity.Registration;
import com.souche.scandrivinglicenselib.ScanLibSdk;
import com.souche.sysmsglib.SysMsgSdk;
import com.souche.sysmsglib.adapter.itemtype.AbstractType;
import com.souche.sysmsglib.entity.BusinessType;
import com.souche.sysmsglib.entity.MessageExtra;
import com.tencent.stat.StatService;
import com.theweflex.react.WeChatPackage;
import com.draranex.carmanager.module.livestream.LiveStreamPackage;
import com.draranex.carmanager.module.notification.NotificationPackage;
import com.draranex.carmanager.module.snapshot.ScreenShotSharePackage;
import com.draranex.carmanager.service.backgroundjob.BackgroundJobPackage;
import com.draranex.carmanager.utils.AccountUtil;
import com.draranex.carmanager.utils.BuriedPointsDO;
import com.draranex.carmanager.utils.BuryService;
import com.draranex.carmanager.utils.BuryStruct;
import com.draranex.carmanager.utils.DefaultRNManagerInterface;
import com.draranex.carmanager.utils.ManifestUtil;
import com.draranex.carmanager.utils.RouterParamJsonAdditionalSupport;
import com.zmxv.RNSound.RNSoundPackage;

import cypVCheck.CypVCheckPackage;
import cypVCheck.RNBridgePackage;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.wonday.pdf.RCTPdfView;

import retrofit2.Response;
import retrofit2.ext.bean.StdResponse;

public class App extends BaseApplication {

    @Override
    public void onCreate() {
        // Runs the BaseApplication setup before any SDK in this class is initialized.
        super.onCreate();
        MobSDK.init(this);
        initARouter();
        // The build type comes from the manifest's BUILD_TYPE meta-data through
        // BuildType.getOrThrow. Push, system messages, the wallet and the app-info factory below
        // choose their URLs and debug flags from Sdk.getHostInfo().getBuildType().
        initSdkBase(getBuildType());
        // Registers the header interceptor before any service is created, so the tracking calls
        // made later in report and onHandleProtocol carry the headers.
        initNetworkSdk();
        AccountUtil.getCurrentAccountInfo();
        initMta();
        // Installed before any Router.start call, including the one made when a system message
        // protocol is handled.
        Router.setParamParser(new RouterParamJsonAdditionalSupport());

        initPushSdk();
        initReactNative();
        initTakePhoto();
        initScanDrivingLicense();
        initSysMsgSdk();
        initWallet();
        initHscrolllib();
        initMsgBuriedCollector();
        // Registered last, after initMsgBuriedCollector has given BuryService its base URLs. For
        // example, coming to the foreground calls report("1","start",...) with an empty parameter
        // map, and going to the background calls report("2","close",...).
        AppStateTracker.track(this, new AppStateTracker.AppStateChangeListener() {
            @Override
            public void appTurnIntoForeground() {
                report("1","start","public","public","public", ImmutableMap.of());
            }

            @Override
            public void appTurnIntoBackGround() {
                report("2","close","public","public","public",ImmutableMap.of());
            }
        });
    }


    /**
     * Returns at once. The request runs on ThreadPoolUtil.IO because Retrofit's execute() blocks
     * until the server answers. Any failure, whether in the network, a bad response or a missing
     * service, is caught in the worker and only printed, so a lost event has no effect on the app.
     */
    private void report(String no,String finalBuriedName,String functionalRegion,String pageDisplayId,String typeId,final Map<String, String> params){
        ThreadPoolUtil.IO.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BuryService service = NetworkSdk.getService(BuryService.class);
                    // The arguments are reordered for the constructor: name, region, number, page
                    // id, type id. For example, the foreground call gives
                    // ("yc3","start","public","1","public","public").
                    BuriedPointsDO bpdo = new BuriedPointsDO("yc3",finalBuriedName,functionalRegion,no,pageDisplayId,typeId);
                    Response<StdResponse<Map<String,Object>>> response = service.reportMsgClicked(new BuryStruct(bpdo,params)).execute();
                    if(response != null&& response.isSuccessful() && response.body() != null){
                        response.body().isSuccess();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Gives NetworkSdk the base URLs that NetworkSdk.getService(BuryService.class) uses. Dev and
     * test share one host, while pre and prod each have their own.
     */
    private void initMsgBuriedCollector(){
        NetworkSdk.putServiceFactory(BuryService.class,new BaseUrlSelector.Builder()
                .setProdUrl("https://message.carapp.example/")
                .setPreUrl("https://message-pre.carapp.example/")
                .setTestUrl("http://message-dev.carapp.example/")
                .setDevUrl("http://message-dev.carapp.example/")
                .setCustomUrl("")
                .build()
        );
    }

    @Override
    public void initAppCode() {
        CypAppUtils.setAppCode("YOUR_APP_CODE");
    }

    @Override
    public void initLoation() {
        CypAppUtils.setLocation("116.38,39.90");
    }

    @Override
    public void initAccount() {

    }

    /**
     * Logging and debug mode are turned on only when the installed package is debuggable, and they
     * are set before ARouter.init.
     */
    private void initARouter() {
        if (isApkDebugable(this)) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
    }

    public boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit that the manifest's debuggable setting puts in
            // ApplicationInfo.flags. Any exception is treated as not debuggable, so on failure the
            // router stays in release mode.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private BuildType getBuildType() {
        return BuildType.getOrThrow(ManifestUtil.getMeta(this, "BUILD_TYPE"));
    }

    /**
     * The anonymous LazyInitial asks AccountUtil for the account on each getAccountInfo call
     * instead of passing one captured value to Sdk.init.
     */
    private void initSdkBase(BuildType buildType) {
        Sdk.init(this, buildType, new Sdk.LazyInitial() {
            @Override
            @NonNull
            public AccountInfo getAccountInfo() {
                return AccountUtil.getCurrentAccountInfo();
            }
        });
    }

    private void initNetworkSdk() {
        NetworkSdk.addConfiguration(new OnConfig() {
            @Override
            public void onOkHttpConfig(OkHttpClient.Builder builder) {
                // Each outgoing request is rebuilt with these headers. Builder.header replaces any
                // existing value with the same name instead of adding a second one.
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // The version and the token are read per request, so after a login change
                        // the next request uses the new token. For example, versionCode 120 gives
                        // "AppBuild: 120" and "User-Agent: Android_120". The same token is sent
                        // twice: after "Token token=" in Authorization, and on its own in the
                        // security-token header.
                        int versionCode = Sdk.getHostInfo().getVersionCode();
                        return chain.proceed(chain.request().newBuilder()
                                .header("AppName", Sdk.getHostInfo().getAppName())
                                .header("AppBuild", versionCode + "")
                                .header("User-Agent", "Android_" + versionCode)
                                .header("Authorization", "Token token=" + Sdk.getLazyPattern().getAccountInfo().getToken())
                                .header("Souche-Security-Token",Sdk.getLazyPattern().getAccountInfo().getToken())
                                .build()
                        );
                    }
                });
            }
        });
    }

    /**
     * Any exception from starting the statistics service is printed and swallowed, so startup goes
     * on to the remaining SDKs.
     */
    private void initMta() {
        try {
            StatService.startStatService(this, null, "3.4.7");
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void initPushSdk() {
        // Push runs in debug mode for every build type except PROD, the same rule that
        // BaseLibInit.isDebug uses below.
        PushSdk.init(this, Sdk.getHostInfo().getBuildType() != BuildType.PROD);
        PushSdk.addListener(new OnMessageListener() {
            @Override
            public void onRegistered(Registration registration) {

            }

            @Override
            public boolean onNotificationMessageReceived(NotificationMessage message) {
                return false;
            }

            @Override
            public boolean onPassthroughMessageReceived(NotificationMessage message) {
                return false;
            }

            // Opens the system message list for the tapped notification's second-level business
            // type. It returns false as soon as the message, its extra text, the parsed
            // MessageExtra, the business type or the level-2 type is missing. It returns true only
            // after the list has been opened.
            @Override
            public boolean onNotificationMessageOpened(NotificationMessage message) {
                if (null == message) {
                    return false;
                }

                String extra = message.getExtra();
                if (TextUtils.isEmpty(extra)) {
                    return false;
                }

                // The extra text is parsed as JSON into MessageExtra with a new Gson instance on
                // each tap.
                MessageExtra messageExtra = new Gson().fromJson(extra, MessageExtra.class);

                if (null == messageExtra) {
                    return false;
                }

                BusinessType businessType = messageExtra.getBusinessType();
                if (null == businessType) {
                    return false;
                }

                BusinessType.TypeLevel typeLevel = businessType.getTypeLevel2();
                if (null == typeLevel) {
                    return false;
                }
                String typeCode = typeLevel.getCode();
                String typeName = typeLevel.getName();
                // The code and name of the level-2 type choose which list opens and what title it
                // shows. App.this is passed because inside the listener, "this" would be the
                // anonymous listener rather than a Context.
                SysMsgSdk.openMsgList(App.this, typeCode, 10, typeName, true);
                return true;
            }
        });
    }

    /**
     * The seven packages created here are captured, so every getCustomPackages call returns these
     * same instances. The packages built inline in the list are new objects on each call.
     */
    private void initReactNative() {
        final NotificationPackage notificationPackage = new NotificationPackage();
        final LiveStreamPackage liveStreamPackage = new LiveStreamPackage();
        final BackgroundJobPackage backgroundJobPackage = new BackgroundJobPackage();
        final BackgroundTimerPackage backgroundTimerPackage = new BackgroundTimerPackage();
        final ScreenShotSharePackage screenShotSharePackage = new ScreenShotSharePackage();
        final RCTPdfView rctPdfView = new RCTPdfView();
        final RNFetchBlobPackage rnFetchBlobPackage = new RNFetchBlobPackage();
        RNManager.init(this, false, new DefaultRNManagerInterface() {
            @Override
            public Map<String, Object> getConstants() {
                // Adds "roles" (the account's "userRoles" extra) and "shopCode" to the default
                // constants. Both are read from the account that is current when the bridge asks
                // for constants.
                Map<String, Object> objectMap = super.getConstants();
                AccountInfo info = Sdk.getLazyPattern().getAccountInfo();
                objectMap.put("roles", info.getExtra("userRoles"));
                objectMap.put("shopCode", info.getShopNo());
                return objectMap;
            }

            @Override
            public List<ReactPackage> getCustomPackages() {
                // Arrays.asList returns a fixed-size list, so a caller that tries to add or remove
                // packages gets UnsupportedOperationException. Fourteen packages are returned in
                // total.
                return Arrays.asList(new RNSoundPackage(), new LottieReactPackage(),
                        new CypVCheckPackage(), new WeChatPackage(),
                        new RNBridgePackage(), new RNViewShotPackage(), new RNPermissionsPackage(),rnFetchBlobPackage,notificationPackage,liveStreamPackage,backgroundJobPackage,backgroundTimerPackage,screenShotSharePackage, rctPdfView);
            }

            @Override
            protected String primaryColor() {
                return "#CA042A";
            }

            @Override
            public void handleException(Exception e, String s) {
            }
        });
        RNManager.setRouterInterface(new RNManager.RouterInterface() {
            @Override
            public void handleData(String s, String s1) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Sets up the media picker once for the whole process: images load through Glide, and uploads
     * go to the host returned by getHost.
     */
    private void initTakePhoto() {
        SCPicker.with()
                .imageLoader(new ImageLoader() {
                    @Override
                    public void loadImage(Context context, ImageView imageView, String url, int defaultResId, String token) {
                        // With no target view or an empty URL, nothing is requested and the
                        // ImageView keeps whatever it showed before.
                        if (imageView == null || TextUtils.isEmpty(url)) {
                            return;
                        }
                        // The security-token header is attached only for network URLs (the prefix
                        // also matches https) and only when the token is non-empty. Other URLs load
                        // without extra headers.
                        if (url.startsWith("http") && !TextUtils.isEmpty(token)){
                            GlideUrl uri = new GlideUrl(url,new LazyHeaders.Builder().addHeader("Souche-Security-Token",token).build());
                            Glide.with(context).load(uri).into(imageView);
                        }else{
                            Glide.with(context).load(url).into(imageView);
                        }
                    }
                })
                .mediaUploader(new MediaUploader() {
                    @Override
                    public String getHost() {
                        return "https://upload.carapp.example/upload";
                    }
                });
    }

    private void initScanDrivingLicense() {
        // Fresco is started here, ahead of the scanner library. The scanner is given the client
        // that NetworkSdk already holds instead of building its own.
        Fresco.initialize(this);
        ScanLibSdk.init(NetworkSdk.getOkHttpClient());
    }

    private void initSysMsgSdk() {

        // Dev and test point at the dev message center, and pre and prod share the production
        // host. The choice is made once, from the build type at startup.
        MsgCenter.setCustomUrl(Sdk.getHostInfo().getBuildType().select(new BuildType.Selector<String>() {
            @Override
            public String onBuildTypeDev() {
                return "http://msgcenter-dev.carapp.example";
            }

            @Override
            public String onBuildTypeTest() {
                return "http://msgcenter-dev.carapp.example";
            }

            @Override
            public String onBuildTypePre() {
                return "https://msgcenter.carapp.example";
            }

            @Override
            public String onBuildTypeProd() {
                return "https://msgcenter.carapp.example";
            }
        }));
        SysMsgSdk.init(new SysMsgSdk.MsgSDKListener() {

            // Always ends by routing to the protocol. Before that, it checks whether the tap
            // should also be reported as an enquiry. A URI whose "props" query parameter is JSON
            // with route "/LivePlayer" is reported as "carlive", and one with
            // "/Inquiry/CarManagerDetail" as "cardetail". Any other route, or props that are
            // missing or empty, send no report.
            @Override
            public void onHandleProtocol(Context context, String protocol) {
                //根据路由来判断是不是要上报询价行为
                try {
                    Uri uri = Uri.parse(protocol);
                    String propsJsonStr = uri.getQueryParameter("props");
                    if(StringUtils.isNotEmpty(propsJsonStr)){
                        // route stays null when props is not valid JSON. The constant-first equals
                        // calls below then fail safely, and needBury becomes false.
                        String route = null;
                        try {
                            route = JsonUtil.getString(new JSONObject(propsJsonStr), "route");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String buriedName = "";
                        boolean needBury = true;
                        if("/LivePlayer".equals(route)){
                            buriedName = "carlive";
                        }else if("/Inquiry/CarManagerDetail".equals(route)){
                            buriedName = "cardetail";
                        }else{
                            needBury = false;
                        }

                        if(needBury){
                            // buriedName is assigned more than once above, so the anonymous
                            // Runnable cannot capture it directly and needs this single-assignment
                            // copy.
                            String finalBuriedName = buriedName;
                            ThreadPoolUtil.IO.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The props JSON is parsed again on the worker thread to
                                        // read carId. For example, props
                                        // {"route":"/LivePlayer","carId":"9"} sends
                                        // ("yc3","carlive","list","25","information-buyer","enquiry")
                                        // with carId "9".
                                        String carId = JsonUtil.getString(new JSONObject(propsJsonStr), "carId");
                                        //上报询价行为
                                        BuryService service = NetworkSdk.getService(BuryService.class);
                                        BuriedPointsDO bpdo = new BuriedPointsDO("yc3",finalBuriedName,"list","25","information-buyer","enquiry");
                                        // A null carId is sent as an empty string, so the
                                        // parameter map always holds the key.
                                        Map<String,String> params =  ImmutableMap.of("carId", carId == null ? "":carId);
                                        Response<StdResponse<Map<String,Object>>> response = service.reportMsgClicked(new BuryStruct(bpdo,params)).execute();
                                        if(response != null&& response.isSuccessful() && response.body() != null){
                                            response.body().isSuccess();
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Outside the outer try, so navigation still happens when parsing the protocol or
                // scheduling the report throws.
                Router.start(context, protocol);
            }

            @Override
            public String getUserId() {
                // A null user id is returned as an empty string.
                String userId = Sdk.getLazyPattern().getAccountInfo().getUserId();
                return userId == null ? "" : userId;
            }

            @Override
            public String getAppVersion() {
                return Sdk.getHostInfo().getVersionName();
            }

            @Override
            public List<AbstractType> getCustomTypeList() {
                return null;
            }

            @Override
            public void onUpdateBadge(int i) {

            }

            @Override
            public void onJumpToUpgrade(Context context) {

            }

            @Override
            public void onLog(Context context, String s, Map<String, String> map) {

            }
        });
        // Ties message registration to the account's lifecycle: login registers this device's push
        // registration id, and logout unregisters it. Both calls use the same fixed identifier
        // string, so logout undoes exactly the registration made at login.
        Sdk.accountObservable().registerListener(new AccountLogEvent.OnAccountChangedListener() {
            @Override
            public void onAccountLoggedIn(AccountInfo accountInfo, boolean b) {
                SysMsgSdk.register(PushSdk.getRegistrationID(App.this), "yichengchehui-enterprise");
            }

            @Override
            public void onAccountLoggedOut(AccountInfo accountInfo, boolean b) {
                SysMsgSdk.unregister(PushSdk.getRegistrationID(App.this), "yichengchehui-enterprise");
            }
        });
    }

    private void initWallet(){
        // Dev and test share the dev wallet server, while pre and prod each get their own. POS
        // collection is off.
        WalletSdk.init()
                .setBusinessCode("YOUR_BUSINESS_CODE")
                .setWalletServerBaseUrl(Sdk.getHostInfo().getBuildType().select(new BuildType.Selector<String>() {
                    @Override
                    public String onBuildTypeDev() {
                        return "http://pay-dev.wallet.example/";
                    }

                    @Override
                    public String onBuildTypeTest() {
                        return "http://pay-dev.wallet.example/";
                    }

                    @Override
                    public String onBuildTypePre() {
                        return "https://pay-pre.wallet.example/";
                    }

                    @Override
                    public String onBuildTypeProd() {
                        return "https://pay.wallet.example/";
                    }
                }))
                .enablePosCollection(false)
                .enableWithdraw(true); //是否开启提现功能
    }

    private void initHscrolllib(){
        // Selector<Void> is used only for its side effect: each branch registers an ExtraAppInfo
        // factory and returns null. Dev and test use the dev ERP host, and pre and prod use the
        // production one.
        Sdk.getHostInfo().getBuildType().select(new BuildType.Selector<Void>() {
            @Override
            public Void onBuildTypeDev() {
                GlobalPool.group(BaseLibConstant.EXTRA_APP_INFO).put(new TypeFactory<ExtraAppInfo>() {
                    @Override
                    public ExtraAppInfo newInstance() {
                        // Version and app name are read when newInstance runs, not when the
                        // factory is registered.
                        return new ExtraAppInfo.Builder()
                                .setErpUrl("http://car-dev.carapp.example")
                                .setVersion(Sdk.getHostInfo().getVersionName())
                                .setAppName(Sdk.getHostInfo().getAppName())
                                .build();
                    }
                });
                return null;
            }

            @Override
            public Void onBuildTypeTest() {
                GlobalPool.group(BaseLibConstant.EXTRA_APP_INFO).put(new TypeFactory<ExtraAppInfo>() {
                    @Override
                    public ExtraAppInfo newInstance() {
                        Log.d("asdasd",Sdk.getHostInfo().getAppName());
                        return new ExtraAppInfo.Builder()
                                .setErpUrl("http://car-dev.carapp.example")
                                .setVersion(Sdk.getHostInfo().getVersionName())
                                .setAppName(Sdk.getHostInfo().getAppName())
                                .build();
                    }
                });
                return null;
            }

            @Override
            public Void onBuildTypePre() {
                GlobalPool.group(BaseLibConstant.EXTRA_APP_INFO).put(new TypeFactory<ExtraAppInfo>() {
                    @Override
                    public ExtraAppInfo newInstance() {
                        return new ExtraAppInfo.Builder()
                                .setErpUrl("https://car.carapp.example")
                                .setVersion(Sdk.getHostInfo().getVersionName())
                                .setAppName(Sdk.getHostInfo().getAppName())
                                .build();
                    }
                });
                return null;
            }

            @Override
            public Void onBuildTypeProd() {
                GlobalPool.group(BaseLibConstant.EXTRA_APP_INFO).put(new TypeFactory<ExtraAppInfo>() {
                    @Override
                    public ExtraAppInfo newInstance() {
                        return new ExtraAppInfo.Builder()
                                .setErpUrl("https://car.carapp.example")
                                .setVersion(Sdk.getHostInfo().getVersionName())
                                .setAppName(Sdk.getHostInfo().getAppName())
                                .build();
                    }
                });
                return null;
            }
        });

        // The token is fetched from the lazy account info on each call, so the base library sees
        // the account that is current at that moment.
        BaseLibAppParamsProxy.init(new BaseLibInit() {
            @Override
            public String getToken() {
                return Sdk.getLazyPattern().getAccountInfo().getToken();
            }

            @Override
            public boolean isDebug() {
                // Debug is true for every build type except PROD.
                return Sdk.getHostInfo().getBuildType() != BuildType.PROD;
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs during attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded by the time the SDKs above start. On older Android versions this matters for apps
        // whose methods do not fit in one dex file.
        MultiDex.install(base);
    }
}
