/*
 * Screen for push-notification preferences, kept as named entries in GlobalSettings that the
 * screen, the server reply and MiPush all share. onCreate binds the widgets, shows the stored
 * values at once and asks the server for its push config. When the reply arrives, its values are
 * written into GlobalSettings and the widgets are redrawn from them. Each checkbox and radio
 * button writes its change straight back to GlobalSettings. Leaving by back or by the return view
 * sends all stored values to the server as one PushConfig.
 */
package com.telrotro.wondering.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.PushConfig;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.profile.UserBlackListActivity;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.xiaomi.mipush.sdk.MiPushClient;

// 推送通知
public class PushConfigActivity extends ActionBarBaseActivity {

    @InjectView(R.id.setting_new_course) CheckBox mSettingNewCourse;
    @InjectView(R.id.setting_new_fans) CheckBox mSettingNewFans;
    @InjectView(R.id.setting_cmt) CheckBox mSettingCmt;
    @InjectView(R.id.setting_dig) CheckBox mSettingDig;
    @InjectView(R.id.setting_dub_invite) CheckBox mSettingDubInvite;
    @InjectView(R.id.setting_dub_primsg) CheckBox mSettingDbuPrimsg;

    @InjectView(R.id.setting_primsg_receive_all) RadioButton mSettingPrimsgReceiveAll;
    @InjectView(R.id.setting_primsg_receive_follow) RadioButton mSettingPrimsgReceiveFollow;
    @InjectView(R.id.setting_primsg_receive_follow_fans) RadioButton mSettingPrimsgReceiveFollowFans;
    @InjectView(R.id.setting_dubinvite_receive_myfans_and_follow) RadioButton mSettingDubinviteReceiveMyfansAndFollow;
    @InjectView(R.id.setting_dubinvite_receive_my_follow) RadioButton mSettingDubinviteReceiveMyFollow;
    @InjectView(R.id.setting_return_view) FrameLayout mSettingReturnView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_push);
        ButterKnife.inject(this);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        // Stored values are shown before the request below, so the screen is filled even if the
        // server call fails or is slow.
        initViews();

        Api.User().getPushConfig().subscribe(new SubscriberBase<PushConfig>() {
            @Override
            public void doOnError(Throwable e) {
                ExceptionUtil.handleException(MEApplication.get(), e);
            }

            @Override
            public void doOnNext(PushConfig item) {
                if (item != null) {
                    GlobalSettings gset = GlobalSettings.get();
                    // A server value above zero turns the matching push on, and zero or below
                    // turns it off. The two ranges are stored as sent. The course flag is not part
                    // of this update, so its checkbox keeps its local value.
                    gset.setBoolSetting("canPushNewFans", item.new_fans > 0);
                    gset.setBoolSetting("canPushNewCmts", item.new_comment > 0);
                    gset.setBoolSetting("canPushNewDig", item.new_praise > 0);
                    gset.setBoolSetting("canPushNewDubInvite", item.new_invite > 0);
                    gset.setBoolSetting("canPushNewPrivateMsg", item.new_primsg > 0);
                    gset.setIntSetting("dubInviteReceiveRange", item.allowed_invite);
                    gset.setIntSetting("privateMsgReceiveRange", item.allowed_primsg);
                    // This redraws from the values just stored. setChecked runs before each new
                    // listener is attached, so a box whose state changes first passes through the
                    // listener from the earlier set-up, which stores the same value again.
                    if (PushConfigActivity.this != null)
                        PushConfigActivity.this.initViews();
                }
            }
        });
    }

    /**
     * Builds the whole PushConfig from GlobalSettings, turning each boolean into 1 or 0 and
     * sending the two ranges as stored, with 0 for a range that was never set. The request starts
     * and super.onBackPressed closes the screen without waiting, and the success toast goes
     * through the application context.
     */
    @Override
    public void onBackPressed() {
        final GlobalSettings gset = GlobalSettings.get();
        PushConfig pushConfig = new PushConfig();
        pushConfig.new_course = gset.getBoolSetting("canPushNewCourse") ? 1 : 0;
        pushConfig.new_fans = gset.getBoolSetting("canPushNewFans") ? 1 : 0;
        pushConfig.new_comment = gset.getBoolSetting("canPushNewCmts") ? 1 : 0;
        pushConfig.new_praise = gset.getBoolSetting("canPushNewDig") ? 1 : 0;
        pushConfig.new_invite = gset.getBoolSetting("canPushNewDubInvite") ? 1 : 0;
        pushConfig.new_primsg = gset.getBoolSetting("canPushNewPrivateMsg") ? 1 : 0;
        pushConfig.allowed_invite = gset.getIntSetting("dubInviteReceiveRange", 0);
        pushConfig.allowed_primsg = gset.getIntSetting("privateMsgReceiveRange", 0);

        Api.User().updatePushConfig(pushConfig).subscribe(new SubscriberBase<Boolean>() {
            @Override
            public void doOnError(Throwable e) {
                ExceptionUtil.handleException(MEApplication.get(), e);
            }

            @Override
            public void doOnNext(Boolean isSuccess) {
                if (isSuccess) {
                    Toast.makeText(MEApplication.get(), PushConfigActivity.this.getString(R.string.update_success), Toast.LENGTH_LONG).show();
                }
            }
        });

        super.onBackPressed();
    }

    /**
     * Six checkboxes each map to one boolean key. In the two radio groups, each button maps by
     * position to a stored integer: for invites the buttons mean 1 and 0, and for private messages
     * they mean -1, 0 and 1 in order.
     */
    private void initViews() {
        initSettingCheckBox(mSettingNewCourse, "canPushNewCourse");
        initSettingCheckBox(mSettingNewFans, "canPushNewFans");
        initSettingCheckBox(mSettingCmt, "canPushNewCmts");
        initSettingCheckBox(mSettingDig, "canPushNewDig");
        initSettingCheckBox(mSettingDubInvite, "canPushNewDubInvite");
        initSettingCheckBox(mSettingDbuPrimsg, "canPushNewPrivateMsg");

        initGroupSetting("dubInviteReceiveRange",
                new RadioButton[]{mSettingDubinviteReceiveMyfansAndFollow, mSettingDubinviteReceiveMyFollow},
                new int[]{1, 0});

        initGroupSetting("privateMsgReceiveRange",
                new RadioButton[]{mSettingPrimsgReceiveAll, mSettingPrimsgReceiveFollow, mSettingPrimsgReceiveFollowFans},
                new int[]{-1, 0, 1});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Checks the button whose option equals the stored value, defaulting to 1 when the key is
     * unset. With privateMsgReceiveRange unset, status is 1 and only the third private-message
     * button is checked. If no option matches, no button is checked.
     */
    private void initGroupSetting(final String settingKey,
                                  final RadioButton[] radioButtons, final int[] options) {
        int defaultValue = 1;
        final GlobalSettings gset = GlobalSettings.get();
        int status = gset.getIntSetting(settingKey, defaultValue);
        for (int i = 0; i < radioButtons.length; i++) {
            final RadioButton rbtn = radioButtons[i];
            rbtn.setChecked(status == options[i]);
            final int finalI = i;
            rbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the newly checked button stores its option. The group is then re-run,
                    // which unchecks every other button in the list because the comparison now
                    // fails for them; their listeners see false and store nothing.
                    if (isChecked) {
                        gset.setIntSetting(settingKey, options[finalI]);
                        PushConfigActivity.this.initGroupSetting(settingKey, radioButtons, options);
                    }
                }
            });
        }
    }

    /**
     * Shows the stored flag, then writes every later change back under the same key.
     */
    private void initSettingCheckBox(CheckBox view, final String settingKey) {
        final GlobalSettings gset = GlobalSettings.get();
        boolean isOn = gset.getBoolSetting(settingKey);
        view.setChecked(isOn);

        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (settingKey == "canPushNewCourse") {
                    if (isChecked) {
                        gset.setAllowReceiveCoursePush(true);
                        // Course pushes follow the MiPush topic "midetia". Checking the box
                        // subscribes, unchecking unsubscribes, and the stored flag is updated too.
                        MiPushClient.subscribe(getApplication(), "midetia", null);
                    } else {
                        gset.setAllowReceiveCoursePush(false);
                        MiPushClient.unsubscribe(getApplication(), "midetia", null);
                    }
                }
                gset.setBoolSetting(settingKey, isChecked);
            }
        });
    }

    /**
     * Runs the back path first, so the current settings are sent to the server before the screen
     * finishes.
     */
    @OnClick(R.id.setting_return_view)
    public void click(View view) {
        this.onBackPressed();
        this.finish();
    }

    /**
     * Opens the black-list screen on top; this handler sends no settings.
     */
    @OnClick(R.id.black_list)
    public void black(View view) {
        Intent intent = new Intent(this, UserBlackListActivity.class);
        startActivity(intent);
    }

}
