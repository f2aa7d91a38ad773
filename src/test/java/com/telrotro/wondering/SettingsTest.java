/*
 * Exercises the settings area of the app against a fresh BackendServer per test: SettingActivity
 * and the screens it opens, PushConfigActivity's round trip through the push_configs table, the
 * debug API host editor, ListeningModeSettingActivity's limits, and WebViewActivity's URL
 * parameters and JS calls. startBackend points the app at the server and marks today's reward as
 * already had for user 1, so no reward screen covers Home. stopBackend undoes static state a test
 * may change (the debug flag, the auth info, the click debounce) before it stops the server. Most
 * tests sign in through SignInTest, open Settings from Home's my-page tab and wait for each
 * expected activity with SignInTest.waitForTop. fetch reads a URL the app built straight from the
 * server to prove it is served.
 */
package com.telrotro.wondering;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.WebViewActivity;
import com.telrotro.wondering.ui.course.PlaySettings;
import com.telrotro.wondering.ui.debug.DebugOptionActivity;
import com.telrotro.wondering.ui.home.HomeActivity;
import com.telrotro.wondering.ui.primsg.PriMsgsDetailsActivity;
import com.telrotro.wondering.ui.profile.UserBlackListActivity;
import com.telrotro.wondering.ui.profile.UserProfileActivity;
import com.telrotro.wondering.ui.setting.AboutActivity;
import com.telrotro.wondering.ui.setting.ChangePhotoActivity;
import com.telrotro.wondering.ui.setting.HelpActivity;
import com.telrotro.wondering.ui.setting.ListeningModeSettingActivity;
import com.telrotro.wondering.ui.setting.PickDirActivity;
import com.telrotro.wondering.ui.setting.PushConfigActivity;
import com.telrotro.wondering.ui.setting.SettingActivity;
import com.telrotro.wondering.ui.share.NewWebShareFragment;
import com.telrotro.wondering.ui.webview.JavaScriptInterfaceShareJS;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import backend.BackendServer;

import static com.telrotro.wondering.SignInTest.waitFor;
import static com.telrotro.wondering.SignInTest.waitForTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, push settings, debug options, listening mode and the web page screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class SettingsTest {
    private BackendServer server;
    private final AppHost host = new AppHost();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        AppConfig.setApiHost(server.getBaseUrl());
        Personalization.get().setAuthInfo(new UserAuthInfo()); // the singleton outlives a test
        SquareTest.hadTodaysReward(server, 1); // Anna's, so no reward screen comes over Home
    }

    @After
    public void stopBackend() throws Exception {
        // Resets debug mode, the signed-in user and any click debounce left shut, before the next
        // test starts.
        AppConfig.DEBUG = false;
        Personalization.get().setAuthInfo(new UserAuthInfo());
        SectionPreviewTest.allowClicks();
        server.stop();
    }

    @Test
    public void settingsOpenTheServedPagesTheStaffChatAndCheckForUpdates() throws Exception {
        SettingActivity settings = openSettings();
        CheckBox chinese = (CheckBox) settings.findViewById(R.id.setting_display_chinese);
        // Chinese display starts checked; one tap turns the global setting off.
        assertTrue(chinese.isChecked());
        chinese.performClick();
        assertFalse(GlobalSettings.get().isDisplayChinese());

        // Parallel arrays: the row tapped, the base URL it should open and the title its served
        // page carries.
        int[] rows = {R.id.setting_about, R.id.setting_terms, R.id.setting_normal_problem};
        String[] urls = {AppConfig.getAboutUrl(), AppConfig.getTelroTroAgreementUrl(), AppConfig.getTelroTroNormalProblem()};
        String[] titles = {"About Wondering", "Terms of use", "Questions and answers"};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(settings.findViewById(rows[i]).performClick());
            Activity web = waitForTop(host, WebViewActivity.class);
            String loaded = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
            // The web screen appends the token, user_id (1 for this user) and a v=android_
            // version. Only the prefix is checked, since the version text follows.
            assertTrue(loaded, loaded.startsWith(urls[i] + "&token=" + Personalization.get().getAuthInfo().getToken()
                    + "&user_id=1&v=android_"));
            // The built URL is fetched from the server itself, so the page must really be served
            // there.
            assertTrue(fetch(loaded).contains("<title>" + titles[i] + "</title>"));
            // The return view finishes the web screen and Settings comes back on top.
            web.findViewById(R.id.setting_return_view).performClick();
            waitForTop(host, SettingActivity.class);
        }

        assertTrue(settings.findViewById(R.id.setting_pick_dir).performClick());
        ListView roots = (ListView) waitForTop(host, PickDirActivity.class).findViewById(R.id.pick_dir_list);
        // Picking the first storage root saves it under KEY_STORAGE_ROOT, and AppConfig's current
        // root follows that setting.
        shadowOf(roots).performItemClick(0);
        waitForTop(host, SettingActivity.class);
        assertEquals(GlobalSettings.get().getStringSetting(PickDirActivity.KEY_STORAGE_ROOT, null), AppConfig.getCurrentRoot());

        assertTrue(settings.findViewById(R.id.setting_feed_back).performClick());
        Activity chat = waitForTop(host, PriMsgsDetailsActivity.class);
        // Feedback opens a private chat with a fixed recipient id.
        assertEquals(118944, chat.getIntent().getIntExtra("recipient_id", 0));
        chat.finish();
        waitForTop(host, SettingActivity.class);

        assertTrue(settings.findViewById(R.id.setting_mark).performClick());
        // Rating starts a market: intent for the app's own package. peek leaves it queued, and
        // settle then runs what the click posted.
        assertEquals("market://details?id=com.telrotro.wondering",
                shadowOf(settings).peekNextStartedActivity().getDataString());
        host.settle();

        assertTrue(settings.findViewById(R.id.setting_check_version).performClick());
        // Waits until the update-timeout text shows on screen.
        waitFor(host, settings.getString(R.string.update_check_timeout));
    }

    @Test
    public void clearingTheRecordingsAndTheCacheDeletesTheirFiles() throws Exception {
        // Two 2048-byte files, one in the recording dir and one in the buffer dir.
        File recording = write(new File(AppConfig.getRecordDir(), "line_1.wav"));
        File buffered = write(new File(AppConfig.getBufferDir(), "clip.mp4"));
        SettingActivity settings = openSettings();

        assertTrue(settings.findViewById(R.id.setting_clear_records).performClick());
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_action_yes).performClick();
        // Confirming sets RESULT_REFRESH, deletes the recording and leaves the buffer alone.
        assertEquals(SettingActivity.RESULT_REFRESH, shadowOf(settings).getResultCode());
        assertFalse(recording.exists());
        assertTrue(buffered.exists());
        host.settle();

        // Home is on top again after settling, so Settings is opened anew from it.
        settings = open(host.top());
        assertTrue(settings.findViewById(R.id.setting_clear_cache).performClick());
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_action_no).performClick();
        // Answering no keeps the cache.
        assertTrue(buffered.exists());
        assertTrue(settings.findViewById(R.id.setting_clear_cache).performClick());
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_action_yes).performClick();
        // Answering yes deletes it and confirms with a toast.
        assertFalse(buffered.exists());
        assertEquals(settings.getString(R.string.clear_cache_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inDebugModeTheEleventhVersionTapEditsTheApiHostAndTheDebugOptionsPickOne() throws Exception {
        // A static flag; stopBackend sets it back.
        AppConfig.DEBUG = true;
        SettingActivity settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_debug_option).getVisibility());
        // Counted first, so the ten taps can be shown to open no dialog.
        int dialogs = ShadowAlertDialog.getShownDialogs().size();
        // Taps one to ten do nothing visible; the eleventh shows the debug toast and an editor
        // holding the current API host.
        for (int i = 0; i < 10; i++) {
            settings.findViewById(R.id.setting_check_version).performClick();
            host.settle(); // a tap re-enables clicks on the looper
        }
        assertEquals(dialogs, ShadowAlertDialog.getShownDialogs().size());
        settings.findViewById(R.id.setting_check_version).performClick();
        assertEquals(settings.getString(R.string.in_debug_mod), ShadowToast.getTextOfLatestToast());
        android.app.AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(editor).getView();
        assertEquals(server.getBaseUrl(), field.getText().toString());
        // The same port named through localhost, so the app still reaches this server after the
        // edit.
        String byName = "http://localhost:" + server.getPort() + "/";
        field.setText(byName);
        editor.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals(byName, AppConfig.getApiHost());
        // No push_configs row yet. Opening push settings makes a request that creates one, which
        // proves the edited host is used.
        assertEquals(0, server.getStore().table("push_configs").size());
        assertTrue(settings.findViewById(R.id.setting_pushmsg).performClick());
        waitForTop(host, PushConfigActivity.class);
        long deadline = System.currentTimeMillis() + 10000;
        // Polls the store directly, without settling, for up to 10 s.
        while (server.getStore().table("push_configs").size() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(1, server.getStore().table("push_configs").size()); // the next request reached it
        host.top().finish();
        waitForTop(host, SettingActivity.class);

        assertTrue(settings.findViewById(R.id.setting_debug_option).performClick());
        Activity debug = waitForTop(host, DebugOptionActivity.class);
        Spinner hosts = (Spinner) debug.findViewById(R.id.host_select);
        // Selecting the spinner's third entry makes it the API host.
        hosts.setSelection(2);
        host.settle();
        assertEquals(hosts.getItemAtPosition(2), AppConfig.getApiHost());
        AppConfig.setApiHost(server.getBaseUrl()); // a test picks the stand-in through the same setting
    }

    @Test
    public void pushSettingsComeFromTheServerAndGoBackToItOnLeaving() throws Exception {
        SettingActivity settings = openSettings();
        // A saved config for user 1: five flags on, new_fans and allowed_invite 0, allowed_primsg
        // -1.
        com.google.gson.JsonObject saved = new com.google.gson.JsonObject();
        for (String field : new String[]{"new_course", "new_comment", "new_praise", "new_invite", "new_primsg"}) {
            saved.addProperty(field, 1);
        }
        saved.addProperty("user_id", 1);
        saved.addProperty("new_fans", 0);
        saved.addProperty("allowed_invite", 0);
        saved.addProperty("allowed_primsg", -1);
        server.getStore().table("push_configs").add(saved);

        assertTrue(settings.findViewById(R.id.setting_pushmsg).performClick());
        PushConfigActivity push = (PushConfigActivity) waitForTop(host, PushConfigActivity.class);
        CheckBox fans = (CheckBox) push.findViewById(R.id.setting_new_fans);
        long deadline = System.currentTimeMillis() + 10000;
        // Fans is checked at first and becomes unchecked once the server's config is bound, hence
        // the polling.
        while (fans.isChecked() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            host.settle();
        }
        assertFalse(fans.isChecked());
        assertTrue(((CheckBox) push.findViewById(R.id.setting_cmt)).isChecked());
        // allowed_primsg -1 shows as receive-all, and allowed_invite 0 as receive from followed
        // users only.
        assertTrue(((android.widget.RadioButton) push.findViewById(R.id.setting_primsg_receive_all)).isChecked());
        assertTrue(((android.widget.RadioButton) push.findViewById(R.id.setting_dubinvite_receive_my_follow)).isChecked());

        push.findViewById(R.id.setting_new_course).performClick();
        // Unticking new course turns the local setting off at once.
        assertFalse(GlobalSettings.get().allowReceiveCoursePush());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast carries a MiPush unsubscribe command for the topic checked below.
        MiPushCommandMessage topic = (MiPushCommandMessage) sent.get(sent.size() - 1)
                .getSerializableExtra("key_command");
        assertEquals(MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC, topic.getCommand());
        assertEquals("midetia", topic.getCommandArguments().get(0));
        // Private messages switched to followed users and fans.
        push.findViewById(R.id.setting_primsg_receive_follow_fans).performClick();

        assertTrue(push.findViewById(R.id.black_list).performClick());
        waitForTop(host, UserBlackListActivity.class).finish();
        waitForTop(host, PushConfigActivity.class);

        push.findViewById(R.id.setting_return_view).performClick();
        // Leaving saves the config back to the server and shows the success text.
        waitFor(host, push.getString(R.string.update_success));
        // The store's live JsonObject is updated in place: new_course 0, allowed_primsg 1 after
        // the follow-and-fans choice, and the untouched flags unchanged.
        assertEquals(0, saved.get("new_course").getAsInt());
        assertEquals(0, saved.get("new_fans").getAsInt());
        assertEquals(1, saved.get("new_comment").getAsInt());
        assertEquals(1, saved.get("allowed_primsg").getAsInt());
        assertEquals(0, saved.get("allowed_invite").getAsInt());
    }

    @Test
    public void ratingWithoutAnAppStoreSaysSo() throws Exception {
        // With checkActivities on, starting an intent nothing resolves fails, as it would with no
        // store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app answers market:
        Activity settings = host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        assertTrue(settings.findViewById(R.id.setting_mark).performClick());
        assertEquals(settings.getString(R.string.no_appstore_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listeningModeKeepsTheRepeatCountWithinOneToTenAndSwitchesTheCycle() {
        Activity mode = host.start(new Intent(RuntimeEnvironment.getApplication(), ListeningModeSettingActivity.class));
        TextView count = (TextView) mode.findViewById(R.id.setting_listening_mode_repeat_count);
        assertEquals(String.valueOf(PlaySettings.getRepeatCount()), count.getText().toString());
        // Twelve pluses stop at 10.
        for (int i = 0; i < 12; i++) {
            mode.findViewById(R.id.setting_listening_mode_plus_repeat_count).performClick();
        }
        assertEquals(10, PlaySettings.getRepeatCount());
        assertEquals("10", count.getText().toString());
        // Twelve minuses stop at 1, and the count text follows the setting each time.
        for (int i = 0; i < 12; i++) {
            mode.findViewById(R.id.setting_listening_mode_minus_repeat_count).performClick();
        }
        assertEquals(1, PlaySettings.getRepeatCount());
        assertEquals("1", count.getText().toString());

        PlaySettings.CycleMode before = PlaySettings.getCycleMode();
        // Picks whichever cycle mode is not current, so the tap always changes it.
        int other = before == PlaySettings.CycleMode.Big ? R.id.setting_listening_mode_single_cycle
                : R.id.setting_listening_mode_big_cycle;
        mode.findViewById(other).performClick();
        assertFalse(before == PlaySettings.getCycleMode());

        // the older copies work when started: About and Help load their pages, ChangePhoto binds its views
        Activity about = host.start(new Intent(mode, AboutActivity.class));
        assertTrue(shadowOf((WebView) about.findViewById(R.id.setting_about_webView)).getLastLoadedUrl()
                .endsWith("index.php?act=app&mdl=about"));
        Activity help = host.start(new Intent(mode, HelpActivity.class));
        assertTrue(shadowOf((WebView) help.findViewById(R.id.setting_help_webview)).getLastLoadedUrl()
                .endsWith("index.php?act=about&mdl=mobile_help"));
        assertTrue(host.start(new Intent(mode, ChangePhotoActivity.class)) instanceof ChangePhotoActivity);
    }

    @Test
    public void aWebPageLinkGetsTheUsersParamsItsJsCallsOpenScreensAndItsRecordingIsUploaded() throws Exception {
        SignInTest.signIn(host, "anna@example.com", "anna-pass");
        // A mofunshowwebview: link is mapped onto the server base URL with its query kept, then
        // the user's params are appended.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mofunshowwebview://index.php?act=app&mdl=level"))
                .setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        WebViewActivity web = (WebViewActivity) host.start(link);
        WebView page = (WebView) web.findViewById(R.id.web_view);
        String loaded = shadowOf(page).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.getBaseUrl() + "index.php?act=app&mdl=level&token="));
        // The built URL is fetched from the server to prove the level page is served.
        assertTrue(fetch(loaded).contains("<h1>Levels</h1>"));

        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        // The client intercepts js-call: URLs (returns true); the user action opens a profile for
        // the user_id in the data.
        assertTrue(client.shouldOverrideUrlLoading(page, jsCall("user", "{\"user_id\":2}")));
        Activity profile = waitForTop(host, UserProfileActivity.class);
        assertEquals(2, profile.getIntent().getIntExtra("user_id", 0));
        profile.finish();
        waitForTop(host, WebViewActivity.class);

        // The page's share interface is registered under the name "share".
        JavaScriptInterfaceShareJS share = (JavaScriptInterfaceShareJS) shadowOf(page).getJavascriptInterface("share");
        share.getInfo("Levels", "How to rise", "How to rise #wondering", loaded, "weixin_friend|weibo", "", "");
        host.settle();
        Fragment panel = web.getSupportFragmentManager().findFragmentById(R.id.root_view);
        // getInfo opens a NewWebShareFragment in root_view and marks it shown.
        assertTrue(panel instanceof NewWebShareFragment && ((NewWebShareFragment) panel).is_show);

        // Gives the recorder silent input so recording can run here.
        AppHost.silentMicrophone();
        // The success and error values name page functions the app calls back; 1.2 s of recording
        // comes before the stop.
        client.shouldOverrideUrlLoading(page, jsCall("start_record", "{\"success\":\"started\",\"error\":\"failed\",\"is_temp\":0}"));
        Thread.sleep(1200);
        host.settle();
        client.shouldOverrideUrlLoading(page, jsCall("stop_record", "{\"success\":\"uploaded\",\"error\":\"failed\"}"));
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for the page load that calls the uploaded callback.
        while (!shadowOf(page).getLastLoadedUrl().startsWith("javascript:uploaded(")
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            host.settle();
        }
        String callback = shadowOf(page).getLastLoadedUrl();
        assertTrue(callback, callback.startsWith("javascript:uploaded('" + server.getBaseUrl() + "files/"));
        // The file name sits between the last '/' and the closing "')", two characters; the server
        // must hold that file.
        String name = callback.substring(callback.lastIndexOf('/') + 1, callback.length() - 2);
        assertNotNull(server.getStore().file(name));
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Signs Anna in and opens Settings from the my-page tab. */
    private SettingActivity openSettings() throws Exception {
        // Signs in user 1 and switches Home to the my-page tab.
        HomeActivity home = SignInTest.signIn(host, "anna@example.com", "anna-pass");
        home.findViewById(R.id.home_tab_my_page).performClick();
        host.settle();
        return open(home);
    }

    private SettingActivity open(Activity home) throws Exception {
        // The fragment in realtabcontent is the my page; its setting row opens SettingActivity.
        Fragment my = ((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        assertTrue(my.getView().findViewById(R.id.setting).performClick());
        return (SettingActivity) waitForTop(host, SettingActivity.class);
    }

    private static String jsCall(String action, String data) throws Exception {
        // data goes in unencoded inside the JSON before the whole JSON is URL-encoded, so it must
        // itself be valid JSON.
        return "js-call:" + URLEncoder.encode("{\"action\":\"" + action + "\",\"data\":" + data + "}", "UTF-8");
    }

    private static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            // The \A delimiter makes Scanner return the whole stream as one token; an empty body
            // would make next() throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    private static File write(File file) throws Exception {
        // Creates missing parent dirs, then writes 2048 bytes so the file exists and is not empty.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[2048]);
        out.close();
        return file;
    }
}
