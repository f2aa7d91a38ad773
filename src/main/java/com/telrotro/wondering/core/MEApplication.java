/*
 * Sets up app-wide services once per process and holds state that screens share through static
 * accessors and public fields. onCreate runs a fixed order: image pipeline, the static
 * self-reference, the share API client, package info, push registration, two analytics SDKs tagged
 * with the manifest channel, the database, the root directory check, debug flags, then the HTTP
 * client and entity parser. The channel string read by getAppMetaData also switches debug mode on
 * when it contains "DEBUG". The g-prefixed fields hold the selected video item and its playback
 * state, and resetGlobalVideoVal puts them back to their defaults.
 */
package com.telrotro.wondering.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lsjwzh.media.audiofactory.Config;
import com.telrotro.api.Api;
import com.telrotro.wondering.devices.DeviceUuidFactory;
import com.telrotro.wondering.parser.EntityParser;
import com.telrotro.wondering.server.MEAuthHttp;
import com.telrotro.wondering.server.api3.CommonApi;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.Observer;

public class MEApplication extends MultiDexApplication {

    private static final String TAG = "MEApplication";
    /**
     * Assigned in onCreate, so get() returns null until the application object has been created.
     */
    private static MEApplication application;
    /**
     * Stays null if the package lookup in onCreate throws.
     */
    private static PackageInfo packageInfo;
    private static IWXAPI weixinApi;

    public Object gViewHolder;

    public final int VIDEO_START = 1;
    public final int VIDEO_PAUSE = 2;
    /**
     * -1 here and in the next two fields means nothing is selected; resetGlobalVideoVal restores
     * these values.
     */
    public int gSelectedItemPosition = -1;
    public int gSelectedSectionFavState = -1;
    public int gVideoPlayState = VIDEO_START;
    public long gSelectedPlayPosition = -1;

    public final String REFERER_SECTION = "section";
    public final String REFERER_OFFLINE = "offline";
    public final String REFERER_LEARNED = "learned";
    public final String REFERER_FAV = "fav";
    public final String REFERER_SEARCH = "search";
    public final String REFERER_FAV_DUBSHOW = "fav_dubshow";
    public final String REFERER_FAV_SECTION = "fav_section";
    public final String REFERER_DUBSHOW = "dubshow";

    public final List<Long> gPreviewedSections = new ArrayList<>();

    public static MEApplication get() {
        return application;
    }

    public static PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public static IWXAPI getWeixinApi() {
        return weixinApi;
    }

    @Override
    @SuppressFBWarnings({"ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD","ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD","ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD"})
    public void onCreate() {
        super.onCreate();

        Fresco.initialize(getApplicationContext());
        // Must be assigned before the analytics calls below, which reach the instance through
        // get().
        application = this;
        weixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        weixinApi.registerApp("YOUR_WEIXIN_APP_ID");

        final PackageManager pkm = getPackageManager();
        // A failed lookup is only printed; startup carries on with packageInfo left null.
        try {
            packageInfo = pkm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        regMIPush();
        TalkingDataAppCpa.init(get(), "YOUR_TALKINGDATA_APP_KEY", get().getAppMetaData("UMENG_CHANNEL"));

        MiStatInterface.initialize(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", get().getAppMetaData("UMENG_CHANNEL"));
        MiStatInterface.setUploadPolicy(0, 0L);
        //init db
        Database.get();
        // Runs before the record directory is read, so any change it makes to AppConfig.PATH_ROOT
        // is already in place when Config gets its root path.
        ensureRootDirWritable();
        Config.setRootPath(AppConfig.getRecordDir());

        // Debug mode is only ever turned on here, never off; for example a channel of "beta_DEBUG"
        // sets AppConfig.DEBUG, the network flag and the audio Config debug flag.
        if (getAppMetaData("UMENG_CHANNEL").contains("DEBUG")){
            AppConfig.DEBUG = true;
            com.telrotro.net.Config.sIsDebug = true;
            Config.setDebug(AppConfig.DEBUG);
        }
        //init api
        Api.setHttpClient(new MEAuthHttp());
        EntityParser.initEntityGsonParser();
    }


    /**
     * Push registration happens only in the main process, but the logger is installed in every
     * process that runs onCreate.
     */
    public void regMIPush() {
        //小米推送
        if (shouldInit()){
            MiPushClient.registerPush(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        }

        // Forwards all push SDK log output to Log.d under a fixed tag; the tag passed to setTag is
        // ignored.
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void log(String content, Throwable t) {
                Log.d("MEApplication", content, t);
            }

            @Override
            public void log(String content) {
                Log.d("MEApplication", content);
            }

            @Override
            public void setTag(String tag) {
                // ignore
            }
        };
        Logger.setLogger(this, newLogger);

    }

    @SuppressFBWarnings({"ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD"})
    public void ensureRootDirWritable() {
        File testDir = new File(AppConfig.getPathRoot() + "/test");
        // mkdirs is tried only when the directory is missing, and the root path is switched only
        // when that creation fails.
        if (!testDir.exists() && !testDir.mkdirs()) {
            /* we can't write in to root dir */
            AppConfig.PATH_ROOT = "mofunshowroot";
        }
    }

    /**
     * Returns "" when the package lookup throws or the app has no meta-data bundle; otherwise
     * returns whatever Bundle.getString gives for the key.
     */
    public String getAppMetaData(String key) {
        String resultData = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;

                if (metaData != null) {
                    resultData = metaData.getString(key);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultData;
    }
    /**
     * True only when a running process entry has both this process's pid and the bare package
     * name, so a secondary process such as "pkg:push" returns false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void unregMIPush() {
        MiPushClient.unregisterPush(this);
    }

    public void resetGlobalVideoVal() {
        gSelectedItemPosition = -1;
        gSelectedSectionFavState = -1;
        gVideoPlayState = VIDEO_START;
        gSelectedPlayPosition = -1;
    }

    public String getResourceString(int resourceId) {
        return MEApplication.get().getResources().getString(resourceId);
    }

    /**
     * Joins language and country with a hyphen, e.g. "zh-CN"; a locale with no country gives
     * "zh-".
     */
    public String getCountry() {
        Locale l = Locale.getDefault();
        return String.format("%s-%s", l.getLanguage(), l.getCountry());
    }

    /**
     * The request is sent and then not tracked: completion and errors are ignored, and a response
     * only logs its section_id.
     */
    public void shareCallBack(final long sectionId) {
        CommonApi.shareCallBack(sectionId)
                .subscribe(new Observer<HashMap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(HashMap hashMap) {
                        Log.e("share_callback", hashMap.get("section_id").toString());
                    }
                });
    }
    /**
     * Creates a new factory on every call and returns its UUID as a string.
     */
    public String getDeviceId_2(){
        return String.valueOf(new DeviceUuidFactory(getApplicationContext()).getDeviceUuid());
    }
}
