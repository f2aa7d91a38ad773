package com.telrotro.wondering.core;

import android.os.Environment;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * App-wide configuration: the debug switch, the executor for AsyncTasks, the folders under the
 * storage root and the server addresses.
 *
 * The API host (scheme, host, port and a trailing "/", e.g. "http://www.host-a.example/") is a
 * setting kept in the app's SharedPreferences, so a host chosen in the debug screens survives a
 * restart. Every relative API path is resolved against getApiRoot(), and the web pages (FAQ,
 * terms, about, share pages) are served by the same host.
 */
public class AppConfig {
    /**
     * Turned on in MEApplication.onCreate when the UMENG_CHANNEL meta-data contains "DEBUG".
     */
    public static boolean DEBUG = false;

    /**
     * Unbounded pool, so long tasks (mixing, uploads, paging) never wait behind each other as they
     * would on AsyncTask's serial executor.
     */
    public static final Executor FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    public static final String DEFAULT_API_HOST = "http://www.host-a.example/";
    private static final String SP_KEY_API_HOST = "api_host";
    private static final String SP_KEY_HOME_BG = "home_bg";
    private static final String SP_KEY_SHARE_TEMPLATES = "share_templates";

    /**
     * Sent before the version name in the "v" parameter, e.g. "android_1.4.0.1".
     */
    private static final String API_VERSION_PREFIX = "android_";

    /**
     * Name of the app folder under the storage root. MEApplication switches it to "mofunshowroot"
     * when this one cannot be created.
     */
    public static String PATH_ROOT = "mofunshow";

    /**
     * Display name of the staff account that receives feedback chats.
     */
    public static final String FEEDBACK_MIDETIA_NAME = "Wondering";

    // speech scoring model (score.midetia.pachira), unzipped from the asset model.zip, under the
    // current root
    public static String getScoreFilePath() {
        return getPathRoot() + "/score";
    }

    public static String getScoreModelFilePath() {
        return getScoreFilePath() + "/model";
    }

    public static String getScoreConfigFilePath() {
        return getScoreFilePath() + "/conf";
    }

    public static String getScoreConfigFile() {
        return getScoreConfigFilePath() + "/score.conf";
    }

    public static String getApiHost() {
        return Database.getSharedPreferences().getString(SP_KEY_API_HOST, DEFAULT_API_HOST);
    }

    /**
     * Stored as given; takes effect for the next request.
     */
    public static void setApiHost(String apiHost) {
        Database.getSharedPreferences().edit().putString(SP_KEY_API_HOST, apiHost).commit();
    }

    /**
     * The API paths sit directly under the host.
     */
    public static String getApiRoot() {
        return getApiHost();
    }

    public static String getAPI_VERSION_PREFIX() {
        return API_VERSION_PREFIX;
    }

    /**
     * GlobalSettings key of the storage volume chosen on the PickDir screen.
     */
    public static final String KEY_STORAGE_ROOT = "storage_root";

    /**
     * The chosen storage volume, else the external storage root, e.g. "/storage/emulated/0".
     */
    public static String getCurrentRoot() {
        return GlobalSettings.get().getStringSetting(KEY_STORAGE_ROOT,
                Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    public static String getPathRoot() {
        return getCurrentRoot() + "/" + PATH_ROOT;
    }

    /**
     * Downloaded section files, one folder per section id: getMediaDir() + id + "/".
     */
    public static String getMediaDir() {
        return getPathRoot() + "/media/";
    }

    /**
     * Temporary downloads (partner videos and the like).
     */
    public static String getBufferDir() {
        return getPathRoot() + "/buffer/";
    }

    /**
     * The user's recordings; callers add "/" and the file name.
     */
    public static String getRecordDir() {
        return getPathRoot() + "/record";
    }

    /**
     * Relative to getCurrentRoot(): callers build getCurrentRoot() + "/" + getIMG_CACHE_PATH().
     */
    public static String getIMG_CACHE_PATH() {
        return PATH_ROOT + "/img_cache";
    }

    public static String getIMG_CACHE_PATH_ALL() {
        return getCurrentRoot() + "/" + getIMG_CACHE_PATH();
    }

    /**
     * Relative to getCurrentRoot(), like getIMG_CACHE_PATH().
     */
    public static String getMEDIA_CACHE_PATH() {
        return PATH_ROOT + "/media_cache";
    }

    /**
     * Where the cropped background of the own profile page is written.
     */
    public static File getHomePageBgImage() {
        return new File(getPathRoot() + "/home_page_bg.jpg");
    }

    /**
     * Path of the locally saved profile background, "" when none was saved.
     */
    public static String getHomebg() {
        return Database.getSharedPreferences().getString(SP_KEY_HOME_BG, "");
    }

    public static void setHomebg(String path) {
        Database.getSharedPreferences().edit().putString(SP_KEY_HOME_BG, path).commit();
    }

    /**
     * Share templates JSON (platform name to list of templates); "" when none is stored, in which
     * case ShareTemplateManager uses its string resources.
     */
    public static String getShareTemplatesJSONStr() {
        return Database.getSharedPreferences().getString(SP_KEY_SHARE_TEMPLATES, "");
    }

    // web pages on the API host. Callers append to these: the share pages get "key=value" (or
    // "&id=" for sections) and the level page "&user_id=...", so each already holds a query.

    public static String getShareShowUrl() {
        return getApiHost() + "index.php?act=share&mdl=show&";
    }

    public static String getShareStarUrl() {
        return getApiHost() + "index.php?act=share&mdl=star&";
    }

    public static String getShareSectionUrl() {
        return getApiHost() + "index.php?act=share&mdl=section";
    }

    public static String getShareExplWXImage() {
        return getApiHost() + "images/share_expl_wx.png";
    }

    public static String getUserHomeBgImage() {
        return getApiHost() + "images/user_home_bg.jpg";
    }

    public static String getAboutUrl() {
        return getApiHost() + "index.php?act=app&mdl=about";
    }

    public static String getTelroTroAgreementUrl() {
        return getApiHost() + "index.php?act=app&mdl=agreement";
    }

    public static String getTelroTroNormalProblem() {
        return getApiHost() + "index.php?act=about&mdl=mobile_help";
    }

    public static String getLvDocsUrl() {
        return getApiHost() + "index.php?act=app&mdl=level";
    }

    public static String getActivityGameUrl() {
        return getApiHost() + "index.php?act=app&mdl=activity_game";
    }
}
