/*
 * A title-less activity that decides whether to show a rate-the-app panel. The OPERATION extra
 * picks one of three checks. Each check finishes the activity at once unless the stored
 * FAVOUR_COMMETN_STATE flag is still 0 and its own condition holds; in that case it sets the flag
 * to 1 and shows the panel. This class only ever writes 1 to the flag, so once it is set every
 * check here finishes without showing anything. The flag and a video-watch counter live in the
 * app's shared preferences. Like opens the store listing, unlike opens a message screen, and the
 * root or close wrapper finishes the activity.
 */
package com.telrotro.wondering.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.dto.microblog.MicroBlogWrapper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.MicroBlogApi;
import com.telrotro.wondering.ui.primsg.PriMsgsDetailsActivity;
import com.telrotro.wondering.util.NetworkUtil;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 负责有利评价
 *
 */
public class FavourableCommentActivity extends Activity {

    /**
     * OPERATION is the extra key whose value is PRODUCTS (1), PRIASE (2) or DAILY_CHECK (3); the
     * other two strings are preference keys.
     */
    public static final String OPERATION = "operation";
    public static final String FAVOUR_COMMETN_STATE = "favour_comment_state";
    public static final String VIDEO_WATCHED_COUNT = "video_watched_count";

    public static final int DAILY_CHECK = 3;

    public static final int PRODUCTS = 1;

    public static final int PRIASE = 2;

    @InjectView(R.id.img)
    ImageView mImg;

    @InjectView(R.id.like)
    TextView mLike;

    @InjectView(R.id.unlike)
    TextView mUnlike;

    @InjectView(R.id.btn_wrapper)
    LinearLayout mBtnWrapper;

    @InjectView(R.id.panel_wrapper)
    RelativeLayout mPanelWrapper;

    @InjectView(R.id.close)
    ImageButton mClose;

    @InjectView(R.id.close_wrapper)
    FrameLayout mCloseWrapper;

    @InjectView(R.id.root_view)
    RelativeLayout mRootView;

    private Subscription mSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before any content is set, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.favourable_comment);

        // Runs after setContentView so the injected views already exist.
        ButterKnife.inject(this);

        Bundle bundle = getIntent().getExtras();

        // Missing extras or a missing key finish at once. An unknown operation value keeps the
        // activity open with the panel at its layout's default visibility.
        if(bundle != null && bundle.containsKey(OPERATION)) {

            int operation = bundle.getInt(OPERATION);

            if (operation == PRODUCTS) {
                checkMyProducts();
            } else if (operation == PRIASE) {
                checkPriaseComment();
            } else if (operation == DAILY_CHECK) {
                checkDailyCheck();
            }

        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending request's callbacks from calling finish() or show() on a destroyed
        // activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnClick(R.id.root_view)
    public void closePanel() {
        finish();
    }

    @OnClick(R.id.close_wrapper)
    public void close() {
        finish();
    }

    @OnClick(R.id.like)
    public void like() {
        //自家 app market
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens this package's store page. resolveActivity() is null when no app handles market
        // URIs; in that case a toast is shown, because startActivity() would otherwise throw
        // ActivityNotFoundException.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));

        if(intent.resolveActivity(getPackageManager()) != null) {

            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.no_appstore_installed), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.unlike)
    public void unlike() {

        // Opens the private-message screen addressed to the feedback recipient from AppConfig,
        // with an empty thumbnail and a fixed recipient id.
        Intent intent = new Intent(this, PriMsgsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("recipient_name",AppConfig.FEEDBACK_MIDETIA_NAME);
        bundle.putString("recipient_thumbnails","");
        bundle.putInt("recipient_id", 118944);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 顶赞评论
     */
    public void checkPriaseComment() {
        // Apart from the flag, this check has no condition of its own.
        if(getFavourableCommentState() == 0) {
            setFavourableCommentState(1);
            show();
        } else {
            finish();
        }
    }

    /**
     * 个人作品不少于3条时显示
     */
    private void checkMyProducts() {
        if(getFavourableCommentState() == 0){
            if(NetworkUtil.isNetConnecting()) {
                // The result arrives on the main thread. Three or more list entries show the
                // panel; a null wrapper or list, fewer entries, an error, or no network all finish
                // the activity.
                mSubscription = MicroBlogApi.getMyMofunshow(3, 0, Personalization.get().getAuthInfo().getId(), 0, 0, "mb/my_list")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<MicroBlogWrapper>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                finish();
                            }

                            @Override
                            public void onNext(MicroBlogWrapper microBlogWrapper) {
                                if (microBlogWrapper != null && microBlogWrapper.list != null) {
                                    if (microBlogWrapper.list.size() >= 3) {
                                        // The flag is set before show(), so later checks will
                                        // finish instead of showing again.
                                        setFavourableCommentState(1);
                                        show();
                                    } else {
                                        //对话框消失
                                        finish();
                                    }
                                } else {
                                    finish();
                                }
                            }
                        });
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 观看视频不少于2次时显示
     */
    public void checkDailyCheck() {
        if (getFavourableCommentState() == 0) {
            // For example, a count of 1 finishes the activity, while a count of 2 or more shows
            // the panel.
            if (getVideoWatchedCount() >= 2) {
                setFavourableCommentState(1);
                show();
            } else {
                //对话框消失
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Counts only while the flag is still 0, so the counter stops growing once the prompt has been
     * shown. The pre-increment stores old + 1; a stored 1 becomes 2. It is static so callers can
     * bump the counter without an instance.
     */
    public static void setVideoWatchedCount() {
        SharedPreferences pref = Database.getSharedPreferences();
        if(pref.getInt(FAVOUR_COMMETN_STATE,0) == 0) {
            int videoWatchedCount = pref.getInt(VIDEO_WATCHED_COUNT, 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(VIDEO_WATCHED_COUNT,++videoWatchedCount);
            editor.commit();
        }
    }

    /**
     * Makes both the panel and its close wrapper visible together.
     */
    private void show() {
        mPanelWrapper.setVisibility(View.VISIBLE);
        mCloseWrapper.setVisibility(View.VISIBLE);
    }

    private void hide() {
        mPanelWrapper.setVisibility(View.GONE);
        mCloseWrapper.setVisibility(View.GONE);
    }

    private int getVideoWatchedCount() {
        return Database.getSharedPreferences().getInt(VIDEO_WATCHED_COUNT, 0);
    }

    /**
     * commit() writes synchronously, so the new state is stored before show() runs.
     */
    private void setFavourableCommentState(int state) {
        SharedPreferences pref = Database.getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(FAVOUR_COMMETN_STATE, state);
        editor.commit();
    }

    /**
     * Returns 0 when the key has never been written, which every check treats as not yet shown.
     */
    private int getFavourableCommentState() {
        return Database.getSharedPreferences().getInt(FAVOUR_COMMETN_STATE, 0);
    }


}
