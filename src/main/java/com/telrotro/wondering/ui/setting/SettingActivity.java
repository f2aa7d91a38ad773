/*
 * Runs the app's settings screen: a version label, cache and record sizes, a language checkbox,
 * and rows that open other screens, open dialogs or clear data. onCreate sets the layout, has the
 * injector fill the view fields, and sets row visibility from login state and the debug flag. It
 * then starts an asynchronous size calculation whose result BufferSizeReceiver writes into the two
 * size labels. Most rows reach the single onClick switch through the injector's listeners, while
 * the push and directory rows have inline listeners. Clearing the cache, clearing records and
 * logging out each set RESULT_REFRESH before the screen closes, so the caller can reload.
 */
package com.telrotro.wondering.ui.setting;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.midetia.rx.SubscriberWithWeakHost;
import com.midetia.utils.FileUtil;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.devices.ModelAdapter;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.provider.CacheFilesManager;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.WebViewActivity;
import com.telrotro.wondering.ui.debug.DebugOptionActivity;
import com.telrotro.wondering.ui.expl.ExplainDialog;
import com.telrotro.wondering.ui.primsg.PriMsgsDetailsActivity;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class SettingActivity extends ActionBarBaseActivity implements View.OnClickListener {
    /**
     * Result code passed to setResult after the cache is cleared, records are cleared or the user
     * logs out.
     */
    public final static int RESULT_REFRESH = 0x5B;
    @InjectView(R.id.app_version)
    TextView app_version;
    @InjectView(R.id.setting_mark)
    View mark;
    @InjectView(R.id.setting_check_version)
    View check_version;
    @InjectView(R.id.setting_feed_back)
    View feed_back;
    @InjectView(R.id.setting_about)
    View about;
    @InjectView(R.id.setting_logout)
    View logout;
    @InjectView(R.id.setting_clear_cache)
    View clear_cache;
    @InjectView(R.id.setting_clear_records)
    View clear_records;
    @InjectView(R.id.setting_use_exomediaplayer)
    View setting_use_exomediaplayer;
    @InjectView(R.id.setting_use_exomediaplayer_text)
    TextView setting_use_exomediaplayer_text;

    @InjectView(R.id.setting_cache_size)
    TextView mCacheSize;
    @InjectView(R.id.setting_records_size)
    TextView mRecordsSize;
    @InjectView(R.id.setting_display_chinese)
    CheckBox display_chinese;
    @InjectView(R.id.setting_pushmsg)
    View setting_pushmsg;
    @InjectView(R.id.setting_pick_dir)
    View pick_dir;
    @InjectView(R.id.back_btn_wrapper)
    RelativeLayout mSettingReturnView;
    @InjectView(R.id.setting_terms)
    LinearLayout mSettingTerms;
    @InjectView(R.id.setting_normal_problem)
    LinearLayout mSettingNormalProblem;
    @InjectView(R.id.setting_debug_option)
    LinearLayout mSettingDebugOption;
    @InjectView(R.id.setting_new_msg)
    ImageView mSettingNewMsg;

    /**
     * Counts taps on the check-version row in debug builds. Nothing resets it while the activity
     * lives, so once it passes ten, every later tap opens the API host dialog.
     */
    int check_version_click_count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting, true);
        // Must follow setContentView, because each injected lookup is required; all the field uses
        // below depend on it.
        ButterKnife.inject(this);
        setTitle(R.string.settings_title);
        getSupportActionBar().hide();
        // The logout row's visibility is decided once, at creation, from the current authorization
        // state.
        if (Personalization.get().isAuthorized()) {
            logout.setVisibility(View.VISIBLE);
        } else {
            logout.setVisibility(View.GONE);
        }
        if (AppConfig.DEBUG)
            mSettingDebugOption.setVisibility(View.VISIBLE);
        else
            mSettingDebugOption.setVisibility(View.GONE);

        PackageManager packageManager = getPackageManager();
        // packInfo stays null if the package lookup fails, and the version label is then left
        // empty.
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Concatenation binds tighter than ?:, so the whole "<channel>:<versionName>" string is
        // the non-null branch; for example, metadata "store" and version "2.1" give "store:2.1".
        app_version.setText(
                packInfo == null ? "" : MEApplication.get().getAppMetaData("UMENG_CHANNEL")
                        + ":" + packInfo.versionName);
        // The initial state is set before the listener is attached, so loading it does not write
        // the setting back.
        display_chinese.setChecked(GlobalSettings.get().isDisplayChinese());
        display_chinese.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GlobalSettings.get().setDisplayChinese(isChecked);
            }
        });
        setting_pushmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, PushConfigActivity.class);
                startActivity(intent);
            }
        });
        pick_dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, PickDirActivity.class);
                startActivity(intent);
            }
        });
        // This row is hidden on every creation, though its dialog case still exists in onClick.
        setting_use_exomediaplayer.setVisibility(View.GONE);
        // The size calculation completes asynchronously and BufferSizeReceiver fills the labels.
        // Until then they keep their layout text.
        CacheFilesManager.get().calcBufferSize().subscribe(new BufferSizeReceiver(this));
        // The badge appears only while the about_us flag is set; the setting_about case clears
        // that flag.
        if (GlobalSettings.get().getBoolSetting("about_us")) {
            mSettingNewMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @OnClick({
            R.id.back_btn_wrapper, R.id.setting_about, R.id.setting_feed_back, R.id.setting_mark,
            R.id.setting_logout, R.id.setting_use_exomediaplayer, R.id.setting_normal_problem,
            R.id.setting_clear_cache, R.id.setting_terms, R.id.setting_check_version,
            R.id.setting_debug_option, R.id.setting_clear_records
    })
    public void onClick(View v) {
        // Each case handles one row id. An id with no case does nothing.
        switch (v.getId()) {
            case R.id.back_btn_wrapper:
                finish();
                break;
            // Nothing is deleted until the user confirms; doNo is empty, so cancelling leaves the
            // files in place. After clearing, the result is set before finish so the caller
            // receives RESULT_REFRESH.
            case R.id.setting_clear_cache:
                AppEvent.onEvent("click_cleardata");
                ExplainDialog.getInstance(this, false)
                        .setTileAndDes(getString(R.string.clear_cache_dialog_title), "")
                        .setListener(new ExplainDialog.DoAction() {
                            @Override
                            public void doOk() {
                                CacheFilesManager.get().clearBufferFiles();
                                Toast.makeText(SettingActivity.this, R.string.clear_cache_complete,
                                        Toast.LENGTH_SHORT).show();
                                SettingActivity.this.setResult(RESULT_REFRESH);
                                SettingActivity.this.finish();
                            }

                            @Override
                            public void doNo() {

                            }
                        });
                break;
            // Works the same way as clearing the cache, but deletes the record directory through
            // clearRecordFiles and reuses the cache-cleared toast text.
            case R.id.setting_clear_records:
                AppEvent.onEvent("click_clearrecord");
                ExplainDialog.getInstance(this, false)
                        .setTileAndDes(getString(R.string.clear_records_dialog_title), "")
                        .setListener(new ExplainDialog.DoAction() {
                            @Override
                            public void doOk() {
                                clearRecordFiles();
                                Toast.makeText(SettingActivity.this, R.string.clear_cache_complete,
                                        Toast.LENGTH_SHORT).show();
                                SettingActivity.this.setResult(RESULT_REFRESH);
                                SettingActivity.this.finish();
                            }

                            @Override
                            public void doNo() {

                            }
                        });
                break;
            case R.id.setting_listening_mode:
                Intent listeningModeIntent = new Intent(SettingActivity.this,
                        ListeningModeSettingActivity.class);
                startActivity(listeningModeIntent);
                break;
            // The positive button sets ModelAdapter's player flag to true and shows the disable
            // label; the negative button sets it to false and shows the enable label. Only
            // ModelAdapter and the label are changed here.
            case R.id.setting_use_exomediaplayer:
                AlertDialog.Builder exoDialogBuilder = new AlertDialog.Builder(this);
                exoDialogBuilder.setTitle(R.string.use_exoplayer_title);
                exoDialogBuilder.setMessage(R.string.use_exoplayer);
                exoDialogBuilder.setPositiveButton(R.string.use_exoplayer_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setting_use_exomediaplayer_text.setText(R.string.disable_exoplayer);
                        ModelAdapter.setUseVitamioPlayer(true);
                        dialog.dismiss();
                    }
                });
                exoDialogBuilder.setNegativeButton(R.string.use_exoplayer_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setting_use_exomediaplayer_text.setText(R.string.enable_exoplayer);
                        ModelAdapter.setUseVitamioPlayer(false);
                        dialog.dismiss();
                    }
                });
                AlertDialog exoDialog = exoDialogBuilder.create();
                exoDialog.show();
                break;
            // The help, terms and about rows all open WebViewActivity the same way, passing the
            // page address under "url" and the heading under "Title".
            case R.id.setting_normal_problem:
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("url", AppConfig.getTelroTroNormalProblem());
                intent.putExtra("Title", getString(R.string.setting_normal_problem));
                startActivity(intent);
                break;
            // Opens a private message thread addressed to a fixed feedback recipient: the name
            // comes from AppConfig, the thumbnail is empty and the id is fixed.
            case R.id.setting_feed_back:
                AppEvent.onEvent("click_feedback");
                Intent feedBackIntent = new Intent(this, PriMsgsDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("recipient_name", AppConfig.FEEDBACK_MIDETIA_NAME);
                bundle.putString("recipient_thumbnails", "");
                bundle.putInt("recipient_id", 118944);
                feedBackIntent.putExtras(bundle);
                startActivity(feedBackIntent);
                break;
            case R.id.setting_mark:
                // 创建URI
                String mAddress = "market://details?id=" + getPackageName();
                // 创建Intent
                Intent marketIntent = new Intent("android.intent.action.VIEW");
                // 设置Data属性
                marketIntent.setData(Uri.parse(mAddress));

                // The market: URI needs an app that handles it. Without one, startActivity throws
                // ActivityNotFoundException, which is caught here and turned into a toast instead
                // of a crash.
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getString(R.string.no_appstore_installed), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.setting_check_version:
                AppEvent.onEvent("click_newversion");
                // In debug builds, the eleventh tap and every tap after it shows a box prefilled
                // with the current API host, and OK saves the edited text through
                // AppConfig.setApiHost. Either way, the update check below runs on every tap.
                if (AppConfig.DEBUG) {
                    check_version_click_count++;
                    if (check_version_click_count > 10) {
                        Toast.makeText(this, getString(R.string.in_debug_mod), Toast.LENGTH_LONG).show();
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        final EditText editText = new EditText(this);
                        editText.setText(AppConfig.getApiHost());
                        builder.setView(editText).setPositiveButton(getString(R.string.common_alert_yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (editText != null) {
                                            AppConfig.setApiHost(editText.getText().toString());
                                        }
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(getString(R.string.common_alert_no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }

                }
                // The listener is registered before update() so this check's outcome is handled
                // here. Statuses 0 to 3 map to the update dialog or a toast; any other status does
                // nothing.
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        switch (updateStatus) {
                            case 0: // has update
                                UmengUpdateAgent.showUpdateDialog(SettingActivity.this,
                                        updateInfo);
                                break;
                            case 1: // has no update
                                Toast.makeText(SettingActivity.this,
                                        getString(R.string.lastest_version), Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            case 2: // none wifi
                                Toast.makeText(SettingActivity.this,
                                        getString(R.string.update_no_wifi), Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            case 3: // time out
                                Toast.makeText(SettingActivity.this,
                                        getString(R.string.update_check_timeout),
                                        Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                // With automatic popup off, only the listener above decides what to show. With
                // Wi-Fi-only off, the check runs on any connection.
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                UmengUpdateAgent.update(this);
                break;
            case R.id.setting_terms:
                Intent termIntent = new Intent(SettingActivity.this,
                        WebViewActivity.class);
                termIntent.putExtra("url", AppConfig.getTelroTroAgreementUrl());
                termIntent.putExtra("Title", getString(R.string.protocol));
                startActivity(termIntent);
                break;
            case R.id.setting_about:
                // The badge is hidden and its flag cleared before the page opens, so it stays
                // hidden the next time this screen is created.
                mSettingNewMsg.setVisibility(View.GONE);
                GlobalSettings.get().setBoolSetting("about_us", false);
                Intent webIntent = new Intent(SettingActivity.this,
                        WebViewActivity.class);
                webIntent.putExtra("url", AppConfig.getAboutUrl());
                webIntent.putExtra("Title", getString(R.string.about_us));
                startActivity(webIntent);
                break;
            case R.id.setting_debug_option:
                Intent debugOption = new Intent(SettingActivity.this, DebugOptionActivity.class);
                startActivity(debugOption);
                break;
            // Nothing happens until the user confirms. On yes, auth data is cleared and the result
            // is set before onBackPressed closes the screen, so the caller receives
            // RESULT_REFRESH.
            case R.id.setting_logout:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.logout_alert_msg);
                alertDialogBuilder.setPositiveButton(R.string.exit_alert_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearUserAuthInfo();
                        SettingActivity.this.setResult(RESULT_REFRESH);
                        dialog.dismiss();
                        SettingActivity.this.onBackPressed();
                    }
                });
                alertDialogBuilder.setNegativeButton(R.string.exit_alert_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;
        }
    }

    /**
     * Order matters here. The auth info is read first because its id is needed to unset that
     * user's push alias before the auth info is set to null. The method then drops the user info
     * and resets the database. Finally it unsets every alias the push client still lists; a null
     * or empty list skips that loop.
     */
    private void clearUserAuthInfo() {
        UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
        MiPushClient.unsetAlias(MEApplication.get(), "" + userAuthInfo.getId(), null);
        Personalization.get().setAuthInfo(null);
        Personalization.get().setUserInfo(null);
        Database.resetDb();
        List<String> alias = MiPushClient.getAllAlias(MEApplication.get());
        if (alias != null && alias.size() > 0) {
            for (final String bindedUID : alias) {
                MiPushClient.unsetAlias(MEApplication.get(),
                        bindedUID, null);
            }
        }
    }

    /**
     * Deletes the whole record directory named by AppConfig through FileUtil.delFolder.
     */
    void clearRecordFiles() {
        FileUtil.delFolder(AppConfig.getRecordDir());
    }

    /**
     * Receives the size pair from calcBufferSize. It reaches the activity only through getHost
     * from its base class, not through a field of its own.
     */
    static class BufferSizeReceiver extends SubscriberWithWeakHost<Long[], SettingActivity> {
        public BufferSizeReceiver(SettingActivity host) {
            super(host);
        }

        @Override
        public void doOnNext(Long[] item) {
            // Long division by 1024 twice truncates to whole megabytes before Math.round runs, so
            // rounding changes nothing. For example, 5,500,000 bytes become 5371, then 5, shown as
            // "5M", and anything under 1 MiB shows "0M". item[0] fills the cache label and item[1]
            // fills the records label.
            getHost().mCacheSize.setText(Math.round(item[0] / 1024 / 1024) + "M");
            getHost().mRecordsSize.setText(Math.round(item[1] / 1024 / 1024) + "M");
        }
    }
}
