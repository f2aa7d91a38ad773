/*
 * Hosts three bottom tabs in a fragment tab host and runs the start-up work around them. onCreate
 * binds the views, builds the tabs and fetches system rules; their welcome-ad config is cached in
 * settings and its image pre-downloaded. onResume sends first-run or unauthorized users to
 * WelcomeActivity, or shows the cached ad after a splash launch. Each tab switch syncs the
 * selected state and polls for messages, which come back over the event bus to show a dot. Back
 * pops the back stack or needs a second press within two seconds to exit.
 */
package com.telrotro.wondering.ui.home;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.activity.Target;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.provider.MessageNotifier;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.SystemApi;
import com.telrotro.wondering.service.AudioMixService;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.DailyCheck;
import com.telrotro.wondering.ui.MessageService;
import com.telrotro.wondering.ui.dispatcher.DispatcherActivityUtils;
import com.telrotro.wondering.ui.profile.MyHomeFragment;
import com.telrotro.wondering.ui.setting.BindPlatformActivity;
import com.telrotro.wondering.ui.setting.WelcomeActivity;
import com.telrotro.wondering.ui.square.DubbingFragment;
import com.telrotro.wondering.ui.square.HomeFragment;
import com.telrotro.wondering.util.ActionBarUtils;
import com.telrotro.wondering.util.FileUtil;
import com.telrotro.wondering.util.LogUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;

public class HomeActivity extends ActionBarBaseActivity implements View.OnClickListener {

    /**
     * Tab positions, matching the order in which initTabHost adds the tabs and the keys of
     * mTabIndicators.
     */
    private final int MAIN_INDEX = 0;
    private final int HOMETABPLAY_INDEX = 1;
    private final int MY_INDEX = 2;

    /**
     * Set once onSwitchTab has run DailyCheck.SignIn, so resumes and clicks don't repeat it for
     * this activity instance.
     */
    private boolean isCheck = false;

    @InjectView(R.id.realtabcontent)
    FrameLayout mRealtabcontent;
    @InjectView(android.R.id.tabcontent)
    FrameLayout mTabcontent;
    @InjectView(android.R.id.tabs)
    TabWidget mTabs;
    @InjectView(android.R.id.tabhost)
    StateLossFragmentTabHost mTabhost;
    @InjectView(R.id.home_tab_home_page)
    LinearLayout mHomeTabHomePage;
    @InjectView(R.id.home_tab_play_page)
    LinearLayout mHomeTabPlayPage;
    @InjectView(R.id.home_tab_my_page)
    LinearLayout mHomeTabMyPage;
    @InjectView(R.id.my_page_wrapper)
    FrameLayout mMyPageWrapper;
    @InjectView(R.id.real_bar)
    LinearLayout mRealBar;
    @InjectView(R.id.home_tab_light)
    ImageView mHomeTabLight;
    @InjectView(R.id.status_bar_place)
    RelativeLayout mStatusBarPlace;
    @InjectView(R.id.bar_split)
    View mBarSplit;
    /**
     * Intent extra marking a launch from the splash screen; read into isWelcomeIn to decide
     * whether onResume shows the ad.
     */
    public static final String START_HOME_FROM_SPLASH = "START_HOME_FROM_SPLASH";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result to the fragment now in the tab content container, so a tab
        // fragment also sees results of activities started from the activity.
        Fragment homeContentFragment = getSupportFragmentManager().findFragmentById(R.id.realtabcontent);

        if (homeContentFragment != null) {
            homeContentFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        // A fragment back stack entry is popped first; only an empty stack leads to the
        // double-press exit check.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            showExitDialog();
        }
    }

    public HomeActivity() {
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("onRestart", "onRestart");
    }

    //disable the animation of action-bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBarUtils.disableABCShowHideAnimation(getSupportActionBar());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DispatcherActivityUtils.startMsgActivity(this);
        Log.d("onCreate", "onCreate");
        // The overlay feature has to be requested before super.onCreate and setContentView, since
        // window features cannot be requested once content is set.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_activity,true);
        // Views must be bound after setContentView and before initTabHost, which uses mTabhost and
        // the bar buttons.
        ButterKnife.inject(this);

        getSupportActionBar().hide();

        initTabHost();

        // Unregistering first keeps a repeat call from registering this subscriber twice; the
        // matching unregister is in onDestroy.
        MessageService.getEventBus().unregister(this);
        MessageService.getEventBus().register(this);

        mHomeTabHomePage.setOnClickListener(this);
        mHomeTabPlayPage.setOnClickListener(this);
        mHomeTabMyPage.setOnClickListener(this);


        UmengUpdateAgent.update(this);

        // isWelcomeIn holds only until the first onPause, which clears it.
        isWelcomeIn = getIntent().getBooleanExtra(START_HOME_FROM_SPLASH, false);

        initConfig();
    }

    /**
     * Fetches system rules and mirrors them into GlobalSettings on the main thread. A non-null
     * welcome_image is stored as JSON under SPLASH_AD_CONFIG for resolveCurrentAD and its image is
     * pre-downloaded; a response without one stores an empty string, which turns the ad off. A
     * null notice leaves the stored notice unchanged.
     */
    private void initConfig() {
        SystemApi.getRules()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<SystemApi.SystemConfig>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        super.doOnError(e);
                    }

                    @Override
                    public void doOnNext(SystemApi.SystemConfig item) {
                        super.doOnNext(item);
                        if (item != null) {
                            if (item.expl_pub_notice != null) {
                                GlobalSettings.get().setStringSetting("EXPL_PUB_NOTICE", item.expl_pub_notice);
                            }
                            if (item.welcome_image != null) {
                                GlobalSettings.get().setStringSetting("SPLASH_AD_CONFIG", Api.apiGson().toJson(item.welcome_image));
                                initNextAD(item.welcome_image);
                            } else {
                                GlobalSettings.get().setStringSetting("SPLASH_AD_CONFIG", "");
                            }
                        }
                    }
                });
    }

    /**
     * Makes sure the image cache directory exists, picks the image that fits the screen, and
     * downloads it there under the URL's last path segment. For a URL ending in /ads/pic.jpg the
     * file is pic.jpg; if that file already exists nothing is downloaded, and an empty URL skips
     * the download. The listener only logs.
     */
    private void initNextAD(SystemApi.WelcomeData welcome_image) {
        File appDir = new File(AppConfig.getIMG_CACHE_PATH_ALL());
        if (!appDir.exists() && !appDir.isDirectory()) {
            appDir.mkdirs();
        }
        String fileUrl = DisplayAdapter.getThumbnailByScreenFit(welcome_image.image_list);
        if (!TextUtils.isEmpty(fileUrl)) {
            String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
            if (!new File(appDir + "/" + fileName).exists()) {
                FileUtil util = new FileUtil();
                util.download(fileUrl, appDir + "/" + fileName);
                util.setOnFileDownloadEventListener(new FileUtil.OnFileDownloadEvent() {
                    @Override
                    public void OnStart() {
                        LogUtil.eWhenDebug("startDownloadAD", "startDownloadAD");
                    }

                    @Override
                    public void OnProgress(int progress, int total) {

                    }

                    @Override
                    public void OnComplete() {
                        LogUtil.eWhenDebug("completeDownloadAD", "completeDownloadAD");
                    }

                    @Override
                    public void OnError(MEException.MEUserFriendlyException exception) {
                        LogUtil.eWhenDebug("errorDownloadAD", "errorDownloadAD");
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {

        //stop this activity to remove event
        MessageService.getEventBus().unregister(this);

        super.onDestroy();
    }

    boolean animationLock = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the splash flag here means the ad is shown at most once, on the first resume
        // after a splash launch.
        isWelcomeIn = false;
        MobclickAgent.onPause(this);
    }

    private boolean isWelcomeIn = false;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Re-syncs tab selection and polls for messages every time the activity comes back to the
        // front.
        onSwitchTab();

        // Checks run in order: on first run the user goes to WelcomeActivity; otherwise an
        // unauthorized user goes there with ACTION_WAIT_LOGIN; only an authorized user launched
        // from the splash sees the ad. Both starts use request code 100, and their result reaches
        // the tab fragment through onActivityResult.
        if (WelcomeActivity.isFirstShow()) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivityForResult(intent, 100);
        } else if (!Personalization.get().isAuthorized()) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.setAction("ACTION_WAIT_LOGIN");
            startActivityForResult(intent, 100);
        } else if (isWelcomeIn) {
            resolveCurrentAD();
        }
    }

    /**
     * Reads the ad config that initConfig cached as JSON, not the live response, and shows the ad
     * only while it is unexpired. An empty setting or a null parse result shows nothing; an
     * unparseable expire_date is printed and skipped.
     */
    private void resolveCurrentAD() {
        String ADSetting = GlobalSettings.get().getStringSetting("SPLASH_AD_CONFIG", "");
        if (!TextUtils.isEmpty(ADSetting)) {
            SystemApi.WelcomeData welcomeData = Api.apiGson().fromJson(ADSetting, SystemApi.WelcomeData.class);
            if (welcomeData != null) {
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                Date currentDate = new Date();
                String currentDateString = sDateFormat.format(new java.util.Date());
                try {
                    Date date = sDateFormat.parse(welcomeData.expire_date);
                    // expire_date parses to midnight of that day, so for today's date after() is
                    // false; comparing with today's formatted string keeps the ad on its last day.
                    // A past date fails both tests.
                    if (date.after(currentDate) || welcomeData.expire_date.equals(currentDateString)) {
                        showADPage(DisplayAdapter.getThumbnailByScreenFit(welcomeData.image_list), welcomeData.show_seconds, welcomeData.target);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hands ADPageActivity the screen-fit image URL, the skip time in seconds and, only when
     * present, the target serialized as JSON.
     */
    private void showADPage(String thumbnailByScreenFit, int show_seconds, Target target) {
        Intent intent = new Intent(this, ADPageActivity.class);
        intent.putExtra("KEY_AD_IMAGE_LOCAL_PATH", thumbnailByScreenFit);
        intent.putExtra("KEY_AD_SKIP_TIME", show_seconds);
        if (target != null) {
            intent.putExtra("KEY_AD_ACTION_DATA", Api.apiGson().toJson(target));
        }
        startActivity(intent);
    }

    /**
     * volatile because the timer thread clears it while the main thread reads it.
     */
    volatile boolean isWaitingExit = false;

    /**
     * Exit needs two back presses within 2000 ms. The first shows a toast, sets isWaitingExit and
     * schedules a timer to clear it. A second press while it is still set stops AudioMixService
     * and finishes the activity. The task cancels its own timer after running, so the timer thread
     * ends.
     */
    void showExitDialog() {
        if (isWaitingExit) {
            isWaitingExit = false;
            Intent intent = new Intent(this, AudioMixService.class);
            stopService(intent);
            finish();
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.exit_show_message),
                    Toast.LENGTH_SHORT).show();
            isWaitingExit = true;
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    isWaitingExit = false;
                    timer.cancel();
                }
            };
            timer.schedule(task, 2000);

        }
    }

    /**
     * Tab indicator views keyed by tab index, filled by createTabIndicator.
     */
    SparseArray<View> mTabIndicators;
    @InjectView(R.id.tab_new_message)
    ImageView mTabNewMsg;
    View mHomeTabPlayIcon;
    View mMainIcon;
    View mMyIcon;

    private void initTabHost() {

        // setup must come before any addTab; tab fragments are placed in realtabcontent.
        mTabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        mMainIcon = createTabIndicator(MAIN_INDEX, R.drawable.btn_bottomnav_home);
        mHomeTabPlayIcon = createTabIndicator(HOMETABPLAY_INDEX, R.drawable.btn_bottomnav_allvedio);
        mMyIcon = createTabIndicator(MY_INDEX, R.drawable.btn_bottomnav_mine);

        // Tags main, hometabplay and my are added in index order 0, 1 and 2, which the index
        // constants rely on.
        mTabhost.addTab(mTabhost.newTabSpec("main").setIndicator(mMainIcon)
                , HomeFragment.class, null);
        mTabhost.addTab(mTabhost.newTabSpec("hometabplay").setIndicator(mHomeTabPlayIcon)
                , DubbingFragment.class, null);
        mTabhost.addTab(mTabhost.newTabSpec("my").setIndicator(mMyIcon)
                , MyHomeFragment.class, null);

        mTabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Unlike onSwitchTab, this runs the daily sign-in on every tab change once first
                // run is past and the user is authorized.
                if (!WelcomeActivity.isFirstShow() && Personalization.get().isAuthorized()) {
                    DailyCheck.SignIn(HomeActivity.this);
                }
                if ("hometabplay".equals(tabId)) {
                    AppEvent.onEvent("material_page");
                }

                // remind guests to bind an account at most once a day
                long now =  new Date().getTime();
                long date = GlobalSettings.get().getLongSetting("guest_login_date",0);
                // The window is 86400 × 1000 = 86,400,000 ms. With no stored date the default 0
                // makes any guest see the dialog; storing now starts the next 24-hour wait.
                if ((now - date > 86400L * 1000L) && Personalization.get().getUserAuthInfo().isGuest()){
                    UserBindFragment mUserBindFragment = UserBindFragment.newInstance();
                    mUserBindFragment.show(getSupportFragmentManager(),"binding");
                    GlobalSettings.get().setLongSetting("guest_login_date",now);
                }
            }
        });

        // setCurrentTab leaves the bar buttons alone, so onSwitchTab syncs their selected state
        // for the start tab.
        mTabhost.setCurrentTab(getTabIndex());
        onSwitchTab();
        // The indicators also get the activity as click listener, but onClick acts only on the
        // three bar buttons.
        mMainIcon.setOnClickListener(this);
        mHomeTabPlayIcon.setOnClickListener(this);
        mMyIcon.setOnClickListener(this);
    }

    public int getTabIndex() {
        int openTabIx = MAIN_INDEX;
        String pushType = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(pushType) && pushType.equals("home")) {
            openTabIx = MAIN_INDEX;
        }
        return openTabIx;
    }

    public int getHostTab() {
        return mTabhost.getCurrentTab();
    }

    /**
     * Marks the current tab's indicator and its tab_img as selected and clears the rest, selects
     * the matching bar button, and hides the new-message dot. The loop uses i as the key into
     * mTabIndicators, so keys must run from 0 to size-1. It ends with refreshNotification, which
     * can show the dot again.
     */
    private void onSwitchTab() {
        if (!isCheck && !WelcomeActivity.isFirstShow() && Personalization.get().isAuthorized()) {
            DailyCheck.SignIn(this);
            isCheck = true;
        }

        // Returns early while no indicators exist yet; the sign-in check above still runs.
        if (mTabIndicators == null) {
            return;
        }

        int currentTab = mTabhost.getCurrentTab();
        for (int i = 0; i < mTabIndicators.size(); i++) {
            if (currentTab == i) {
                mTabIndicators.get(i).setSelected(true);
                mTabIndicators.get(i).findViewById(R.id.tab_img).setSelected(true);
                mTabNewMsg.setVisibility(View.GONE);
            } else {
                mTabIndicators.get(i).setSelected(false);
                mTabIndicators.get(i).findViewById(R.id.tab_img).setSelected(false);
            }

        }
        switch (currentTab) {
            case MAIN_INDEX:
                mHomeTabHomePage.setSelected(true);
                mHomeTabPlayPage.setSelected(false);
                mHomeTabMyPage.setSelected(false);
                break;
            case HOMETABPLAY_INDEX:
                mHomeTabHomePage.setSelected(false);
                mHomeTabPlayPage.setSelected(true);
                mHomeTabMyPage.setSelected(false);
                break;
            case MY_INDEX:
                mHomeTabHomePage.setSelected(false);
                mHomeTabPlayPage.setSelected(false);
                mHomeTabMyPage.setSelected(true);
                break;
        }
        refreshNotification();
    }

    /**
     * Polls message counts through MessageNotifier. If any entry has a count above zero, the whole
     * array is posted as a MessageReceivedEvent; all-zero counts or a null array post nothing.
     * Each entry must carry integer type and count fields.
     */
    public void refreshNotification() {
        MessageNotifier fetcher = new MessageNotifier() {
            @Override
            protected void onPostExecute(JsonArray jsonElements) {
                if (jsonElements != null) {
                    boolean hasNewMessage = false;
                    for (JsonElement ele : jsonElements) {
                        ele.getAsJsonObject().get("type").getAsInt();
                        int msgCount = ele.getAsJsonObject().get("count").getAsInt();
                        if (msgCount > 0) {
                            hasNewMessage = true;
                        } else {
                            hasNewMessage = false;
                        }
                        if (hasNewMessage) {
                            break;
                        }
                    }

                    if (!hasNewMessage) {
                        return;
                    }

                    MessageService.MessageReceivedEvent event = new MessageService.MessageReceivedEvent();
                    event.arg = jsonElements;
                    MessageService.getEventBus().post(event);
                    Log.d("MessageService", "MessageService:" + jsonElements.toString());
                }
            }
        };
        fetcher.fetch();
    }

    /**
     * Inflates one home_tab_item, sets its icon and stores it under tabId, creating the map on
     * first use. It runs before the tabs are added, since addTab takes the indicator view.
     */
    public View createTabIndicator(int tabId, int imgid) {
        if (mTabIndicators == null)
            mTabIndicators = new SparseArray<View>();
        View view = LayoutInflater.from(this).inflate(R.layout.home_tab_item, null);
        ((ImageView) view.findViewById(R.id.tab_img)).setImageResource(imgid);
        mTabIndicators.put(tabId, view);
        return view;
    }

    /**
     * Receives posted MessageReceivedEvents on the main thread and shows the dot unless the My tab
     * is selected. A message found while on tab 0 shows it; on tab 2 it stays hidden.
     */
    public void onEventMainThread(MessageService.MessageReceivedEvent event) {
        if (mTabIndicators != null) {
            View tabIndicator = mTabIndicators.get(MY_INDEX);
            if (tabIndicator != null && mTabhost.getCurrentTab() != MY_INDEX) {
                mTabNewMsg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while animationLock is set.
        if (animationLock) {
            return;
        }

        // Each bar button selects its tab and re-syncs the bar; only the play tab logs an
        // analytics event here.
        if (v == mHomeTabPlayPage) {
            AppEvent.onEvent("dudshow_paly_page");
            mTabhost.setCurrentTab(HOMETABPLAY_INDEX);
            onSwitchTab();
        } else if (v == mHomeTabMyPage) {
            mTabhost.setCurrentTab(MY_INDEX);
            onSwitchTab();
        } else if (v == mHomeTabHomePage) {
            mTabhost.setCurrentTab(MAIN_INDEX);
            onSwitchTab();
        }

    }

    ValueAnimator starBtnAnimation, talkBtnAnimation, playBtnAnimation;
    ValueAnimator animation;

    private TranslateAnimation alphaAnimation;

    /**
     * Dialog asking a guest to bind an account, shown from onTabChanged. Continue only dismisses
     * it; bind dismisses it and opens BindPlatformActivity.
     */
    public static class UserBindFragment extends DialogFragment {

        public static UserBindFragment newInstance() {

            return new UserBindFragment();
        }

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // The title feature must be set before the dialog's content is added, which is why it
            // is done in onCreateView; the transparent background leaves only the inflated layout
            // visible.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = inflater.inflate(R.layout.activity_daily_binding, container, false);

            view.findViewById(R.id.sign_in_go_on).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });


            view.findViewById(R.id.sign_in_binding).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                    Intent intent = new Intent(getActivity(), BindPlatformActivity.class);
                    startActivity(intent);
                }
            });
            return view;
        }
    }
}
