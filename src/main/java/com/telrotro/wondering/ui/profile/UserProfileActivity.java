/*
 * Shows a user's profile screen. onCreate reads the user id, prepares the views and fetches
 * profile data; OnReceiveUserData stores the result in mUserInfo and runs updateView, which fills
 * the header, counts, follow state and background and creates the four pager pages.
 * dispatchTouchEvent slides the header block up or down through viewTranslation, and doAnimation
 * finishes the slide on release; mTranslationHeight and the lock flags are shared between them.
 * Follow, blacklist and report actions call remote APIs and update mUserInfo in their callbacks.
 * On the user's own profile, the background can be replaced from the camera or gallery, cropped,
 * saved locally and uploaded.
 */
package com.telrotro.wondering.ui.profile;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.photocropper.library.CropHandler;
import com.telrotro.photocropper.library.CropHelper;
import com.telrotro.photocropper.library.CropParams;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.teacher.VInfo;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.provider.UserInfoReset;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.server.api3.BlackListApi;
import com.telrotro.wondering.server.api3.ReportApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.expl.ExplainDialog;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.ui.photoAlbum.MPhotoPagerActivity;
import com.telrotro.wondering.ui.photoAlbum.PhotoAlbumFragment;
import com.telrotro.wondering.ui.primsg.PriMsgsDetailsActivity;
import com.telrotro.wondering.ui.setting.UserInfoActivity;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.CustomImageSpan;
import com.telrotro.wondering.widget.ResourceUtils;
import com.telrotro.wondering.widget.UserAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Besides being the screen, it is the crop callback target, the click listener for the tabs and
 * the collapsed title bar, and the receiver of follow results and errors from UserAction.
 */
public class UserProfileActivity extends ActionBarBaseActivity implements CropHandler, View.OnClickListener, UserAction.OnAttention, UserAction.OnException {
    /**
     * Intent extra key for the profile's user id. onCreate reads it as an int, while editProfile
     * and showProfile write it into their bundles as a long.
     */
    public static final String USER_ID = "user_id";
    /**
     * Page indexes in the order updateView adds the fragments: products, album, following, fans.
     * onSwitchTab and onClick map cursors and tab wrappers to these values.
     */
    public static final int PROFILE_TAB_PRODUCT = 0;
    public static final int PROFILE_TAB_GALLERY = 1;
    public static final int PROFILE_TAB_FOLLOWING = 2;
    public static final int PROFILE_TAB_FOLLOWER = 3;
    /**
     * Request code for the edit screen; onActivityResult refetches the profile when this code
     * returns.
     */
    public static final int TO_EDIT_INFORMATION_CODE = 1;

    @InjectView(R.id.profile_background)
    SimpleDraweeView mProfileBackground;
    @InjectView(R.id.profile_motto)
    TextView mProfileMotto;
    @InjectView(R.id.profile_product_cursor)
    View mProfileProductCursor;
    @InjectView(R.id.profile_product_wrapper)
    RelativeLayout mProfileProductWrapper;
    @InjectView(R.id.profile_gallery_cursor)
    View mProfileGalleryCursor;
    @InjectView(R.id.profile_gallery_wrapper)
    RelativeLayout mProfileGalleryWrapper;
    @InjectView(R.id.profile_following_cursor)
    View mProfileFollowingCursor;
    @InjectView(R.id.profile_following_wrapper)
    RelativeLayout mProfileFollowingWrapper;
    @InjectView(R.id.profile_follower_cursor)
    View mProfileFollowerCursor;
    @InjectView(R.id.profile_follower_wrapper)
    RelativeLayout mProfileFollowerWrapper;
    @InjectView(R.id.profile_pager)
    ViewPager mProfilePager;
    @InjectView(R.id.profile_pager_wrapper)
    RelativeLayout mProfilePagerWrapper;
    @InjectView(R.id.user_name)
    TextView mUserName;
    @InjectView(R.id.profile_sex)
    ImageView mProfileSex;
    @InjectView(R.id.level_text)
    TextView mLevelText;
    @InjectView(R.id.level_value)
    TextView mLevelValue;
    @InjectView(R.id.level_icon)
    ImageView mLevelIcon;
    @InjectView(R.id.level_icon_wrapper)
    RelativeLayout mLevelIconWrapper;
    @InjectView(R.id.level_name)
    TextView mLevelName;
    @InjectView(R.id.profile_head_image)
    SimpleDraweeView mProfileHeadImage;
    @InjectView(R.id.profile_head_image_wrapper)
    RelativeLayout mProfileHeadImageWrapper;
    @InjectView(R.id.profile_info_wrapper)
    RelativeLayout mProfileInfoWrapper;
    @InjectView(R.id.profile_tabs_wrapper)
    LinearLayout mProfileTabsWrapper;
    @InjectView(R.id.top_wrapper)
    RelativeLayout mTopWrapper;
    @InjectView(R.id.btn_profile_return)
    ImageView mBtnProfileReturn;
    @InjectView(R.id.tab_wrapper)
    LinearLayout mTabWrapper;
    @InjectView(R.id.btn_profile_return_hide)
    ImageView mBtnProfileReturnHide;
    @InjectView(R.id.btn_profile_more_hide)
    ImageView mBtnProfileMoreHide;
    @InjectView(R.id.title_bar_hide)
    RelativeLayout mTitleBarHide;
    @InjectView(R.id.product_num)
    TextView mProductNum;
    @InjectView(R.id.gallery_num)
    TextView mGalleryNum;
    @InjectView(R.id.following_num)
    TextView mFollowingNum;
    @InjectView(R.id.follower_num)
    TextView mFollowerNum;
    @InjectView(R.id.user_name_hide)
    TextView mUserNameHide;
    @InjectView(R.id.profile_gallery_split)
    View mProfileGallerySplit;
    @InjectView(R.id.edit_profile_wrapper)
    LinearLayout mEditProfileWrapper;
    @InjectView(R.id.profile_background_split)
    View mProfileBackgroundSplit;
    @InjectView(R.id.show_profile_wrapper)
    View mShowProfileWrapper;
    @InjectView(R.id.profile_sign)
    ImageView profile_sign;
    @InjectView(R.id.follow)
    RelativeLayout mFollow;
    @InjectView(R.id.primsg)
    RelativeLayout mPrimsg;
    @InjectView(R.id.bottom_btn_wrapper)
    LinearLayout mBottomBtnWrapper;
    @InjectView(R.id.personal_home)
    FrameLayout mPersonalHome;
    @InjectView(R.id.follow_title)
    TextView mFollowTitle;
    @InjectView(R.id.report)
    FrameLayout mReport;

    /**
     * Sends follow and unfollow requests. onCreate creates it with this activity as both result
     * and error listener, so follow() depends on onCreate having run.
     */
    private UserAction mUserAction;
    /**
     * Null until the first fetch delivers. Click paths such as showUserImage, follow and report
     * check for null, while updateView, onAdded, onRemoved and save assume it is set.
     */
    public UserInfo mUserInfo;
    public int mUserId = 0;
    public int mDeviceHeight = 0;
    public int mDeviceWidth = 0;
    /**
     * Height given to the background image, computed in onCreate from the screen width.
     */
    public int mBackgroundHeight = 0;
    /**
     * How far the header can slide up. It stays zero until it is computed on the first
     * ACTION_DOWN, or again in onActivityResult, from the tab positions minus the collapsed title
     * bar height. viewTranslation divides by it.
     */
    public float mTranslationHeight = 0;
    public float mBottomBtnWrapperHeight = 0;
    /**
     * True once the header is fully collapsed. While isAllowScroll is false, dispatchTouchEvent
     * then stops driving the header and passes touches straight through.
     */
    boolean isTranslationToTop = false;
    private boolean isAllowScroll = false;
    /**
     * mPosX and mPosY hold the previous event's position; mCurrentPosX and mCurrentPosY are the
     * per-move deltas from it, used to decide between horizontal and vertical gestures.
     */
    float mPosX = 0, mPosY = 0, mCurrentPosX = 0, mCurrentPosY = 0;
    /**
     * Anchor point of the vertical drag. The offset is measured from mMovePosY, which is reset
     * once per gesture when the drag first passes 50 px.
     */
    float mMovePosX = 0, mMovePosY = 0;
    /**
     * Header offset at the start of a drag; the drag distance is added to it, so a new drag
     * continues from where the last one stopped.
     */
    float mTranslationLast = 0;
    ValueAnimator animation;
    /**
     * Set when a gesture is judged horizontal; from then on, moves go only to the child views and
     * never slide the header.
     */
    boolean touchLock = false;
    /**
     * Raised while a pager page scrolls, so a vertical drag cannot slide the header during a page
     * swipe.
     */
    boolean touchScrollLock = false;
    boolean touchTransLock = false;
    boolean XScrollFlag = false;
    boolean isXFlagSetted = false;
    /**
     * Last drag direction once the finger has moved more than 10 px from the anchor; ACTION_UP
     * uses it to choose collapse or expand.
     */
    boolean directionUp =false;
    private PhotoPopupWindow photoPopupWindow;
    /**
     * tmpFile receives the camera capture on the brand-specific path; bgPicFile is the image that
     * save uploads.
     */
    private File tmpFile, bgPicFile;
    /**
     * Holds the most recently opened report popup; the API callbacks and reportCall dismiss it
     * through this field.
     */
    TipsPopupWin mTipPopupWin;
    /**
     * Crop settings handed to CropHelper through getCropParams. Take-photo rebuilds it with the
     * same arguments, and select-photo may overwrite its uri.
     */
    private CropParams mCropParams = new CropParams("._____.jpg", true, 2, 1, 750, 380);

    /**
     * Lets other code keep header dragging active after the header collapses. When false, a
     * collapsed header passes touches straight through.
     */
    public void setIsAllowScroll(boolean isAllowScroll) {
        this.isAllowScroll = isAllowScroll;
    }

    public UserInfo getmUserInfo() {
        return mUserInfo;
    }
    /**
     * Opens the photo pager on the user's photo at the 400x400 size key, as a one-item list
     * starting at index 0. Before profile data loads, it does nothing.
     */
    @OnClick(R.id.profile_head_image)
    public void showUserImage() {
        if (mUserInfo == null) {
            return;
        }
        String photo = GsonHelper.getAsString(mUserInfo.photo, "400x400");
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(photo);
        Intent intent = new Intent(UserProfileActivity.this, MPhotoPagerActivity.class);
        intent.putExtra("current_item", 0);
        intent.putExtra("photos", photos);
        startActivity(intent);
    }

    /**
     * Toggles following based on the viewer relation status. Statuses 2 and 0 are the ones shown
     * as selected, so they unfollow; 1 and -1 follow; any other value does nothing. The label only
     * changes later, in onAdded or onRemoved.
     */
    @OnClick(R.id.follow)
    public void follow() {
        if(mUserInfo!=null) {
            int status = mUserInfo.getViewer_relation_status();
            if (status == 2) {
                mUserAction.removeAttention(mUserId);
            } else if (status == 1) {
                mUserAction.addAttention(mUserId);
            } else if (status == 0) {
                mUserAction.removeAttention(mUserId);
            } else if (status == -1) {
                mUserAction.addAttention(mUserId);
            }
        }
    }

    /**
     * Opens a new popup below the report button, labelled by the current blacklist state, with a
     * blacklist toggle and a report entry. It does nothing until profile data has loaded.
     */
    @OnClick(R.id.report)
    public void report(View v) {
        if (mUserInfo == null) {
            return;
        }

        mTipPopupWin = new TipsPopupWin(this, mUserInfo.rel_status.is_black);
        mTipPopupWin.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips only in doOnNext, on a non-null reply. The next time the popup
                // opens it therefore offers the opposite action; a null reply shows the failure
                // toast and keeps the flag.
                if(mUserInfo.rel_status.is_black == 0) {
                    if (NetworkUtil.isNetConnecting()) {
                        // The reply is observed on the main thread because the callbacks show
                        // toasts and dismiss the popup; the popup closes when the request
                        // completes.
                        BlackListApi.add(mUserId).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<HashMap>() {
                            @Override
                            public void doOnCompleted() {
                                super.doOnCompleted();
                                mTipPopupWin.dismiss();
                            }

                            @Override
                            public void doOnNext(HashMap item) {
                                super.doOnNext(item);
                                if(item != null) {
                                    ToastUtils.show(R.string.report_success, Toast.LENGTH_SHORT);
                                    mUserInfo.rel_status.is_black = 1;
                                } else {
                                    ToastUtils.show(R.string.report_failed, Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    } else {
                        NoWebConfig.noWebToast();
                    }
                }
                // The removal path mirrors the add path and sets the flag back to 0 on a non-null
                // reply.
                if(mUserInfo.rel_status.is_black == 1) {
                    if (NetworkUtil.isNetConnecting()) {
                        BlackListApi.delete(mUserId).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<HashMap>() {
                            @Override
                            public void doOnCompleted() {
                                super.doOnCompleted();
                                mTipPopupWin.dismiss();
                            }

                            @Override
                            public void doOnNext(HashMap item) {
                                super.doOnNext(item);
                                if(item != null) {
                                    ToastUtils.show(R.string.report_success, Toast.LENGTH_SHORT);
                                    mUserInfo.rel_status.is_black = 0;
                                } else {
                                    ToastUtils.show(R.string.report_failed, Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    } else {
                        NoWebConfig.noWebToast();
                    }
                }
            }
        });
        mTipPopupWin.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A report is only sent after confirmation: doOk calls reportCall, and doNo leaves
                // the popup open.
                ExplainDialog.getInstance(UserProfileActivity.this, false)
                        .setTileAndDes(getString(R.string.confirm_report_user), "")
                        .setListener(new ExplainDialog.DoAction() {
                            @Override
                            public void doOk() {
                                reportCall();
                            }

                            @Override
                            public void doNo() {

                            }
                        });
            }
        });
        // Anchors the popup under the report button, then calls update so its position is applied.
        mTipPopupWin.showAsDropDown(mReport);
        mTipPopupWin.update();
    }

    /**
     * The background picker is offered only while online, and only on the logged-in user's own
     * profile. On someone else's profile an online click does nothing; offline, any click shows
     * the no-network toast.
     */
    @OnClick(R.id.profile_background)
    public void changeBackground() {
        if(NetworkUtil.isNetConnecting()) {
            if(Personalization.get().getAuthInfo().getId()==mUserId){
                photoPopupWindow = new PhotoPopupWindow(UserProfileActivity.this, itemsOnClick);
                photoPopupWindow.showAtLocation(UserProfileActivity.this.findViewById(R.id.personal_home), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else {
            NoWebConfig.noWebToast();
        }
    }

    /**
     * Opens the edit screen for a result so onActivityResult can reload the profile. showProfile
     * opens the same screen without expecting a result.
     */
    @OnClick(R.id.edit_profile_wrapper)
    public void editProfile() {
        Intent intent = new Intent(this, UserInfoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putLong(USER_ID, mUserId);
        intent.putExtras(mBundle);
        startActivityForResult(intent, TO_EDIT_INFORMATION_CODE);
    }

    @OnClick(R.id.show_profile_wrapper)
    public void showProfile() {
        Intent intent = new Intent(this, UserInfoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putLong(USER_ID, mUserId);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * Opens the private message thread, passing the user's id and display name; it needs loaded
     * mUserInfo for the name.
     */
    @OnClick(R.id.primsg)
    public void primsg() {
        if(mUserInfo != null) {
            Intent intent = new Intent();
            intent.setClass(this, PriMsgsDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("recipient_id", mUserId);
            bundle.putString("recipient_name", mUserInfo.getName());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Order matters here. Views are injected before anything touches them, the adapter is created
     * before initLayout sizes the pager, and the fetch comes last, so updateView finds the views
     * and adapter ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_activity, true);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        // A missing or zero id closes the screen; the else keeps the rest of setup from running on
        // a finishing activity.
        mUserId = getIntent().getIntExtra(USER_ID, 0);
        if (mUserId == 0) finish();
        else {
            mUserAction = new UserAction();
            mUserAction.setOnAttention(this);
            mUserAction.setOnException(this);

            // Own profile: the edit entry is shown and report is hidden. Anyone else: the follow
            // and message bar, the show-profile link and report are shown.
            if(mUserId == Personalization.get().getUserAuthInfo().getId()) {
                mEditProfileWrapper.setVisibility(View.VISIBLE);
                mReport.setVisibility(View.GONE);
            }
            if(mUserId != Personalization.get().getUserAuthInfo().getId()) {
                mBottomBtnWrapper.setVisibility(View.VISIBLE);
                mShowProfileWrapper.setVisibility(View.VISIBLE);
                mReport.setVisibility(View.VISIBLE);
            }
            // The adapter's constructor attaches itself to mProfilePager, so this must come after
            // ButterKnife.inject. Pages are only added later, in updateView.
            fragmentViewPagerAdapter = new FragmentViewPagerAdapter();
            mDeviceHeight = DisplayAdapter.getHeightPixels();//获取手机屏幕的分辨率
            mDeviceWidth = DisplayAdapter.getWidthPixels();//获取手机屏幕的分辨率

            // Keeps a 75:38 width-to-height ratio. Integer division runs first, so a width of 1080
            // gives 1080 / 75 = 14, times 38 = 532 px.
            mBackgroundHeight = mDeviceWidth / 75 * 38;
            mProfileGalleryWrapper.setVisibility(View.VISIBLE);
            mProfileGallerySplit.setVisibility(View.VISIBLE);
            initLayout();
            fetchProfileData();
            // Static reference to the live instance; onDestroy clears it.
            mActivity = UserProfileActivity.this;
        }
    }

    /**
     * Sizes the background and the pager and installs the first page listener.
     */
    private void initLayout() {
        // A limit of 3 with four pages keeps every page alive while the user swipes between them.
        mProfilePager.setOffscreenPageLimit(3);
        mProfileBackground.getLayoutParams().height = mBackgroundHeight;
        mProfilePager.getLayoutParams().height = getListHeight();
        // touchScrollLock is raised while a page scrolls and cleared when a page is selected.
        // updateView later replaces this listener, because setOnPageChangeListener keeps only one.
        mProfilePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                touchScrollLock = true;
            }

            @Override
            public void onPageSelected(int position) {
                touchScrollLock = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Returning false leaves the pager's own touch handling untouched.
        mProfilePager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Pager height is the screen height less 120 dp; at 3x density, a 1920 px screen gives 1920 -
     * 360 = 1560 px.
     */
    public int getListHeight() {
        return mDeviceHeight - DisplayAdapter.dip2px(120.0F);
    }

    /**
     * Finishes a drag. Moving up animates to -mTranslationHeight and moving down animates to 0;
     * nothing happens if the header is already fully collapsed.
     */
    public void followAnimation(boolean directionUp) {
        doAnimation(directionUp,false);
    }
    /**
     * Used by a tap on the collapsed title bar. It forces an expand to 0 even when the header is
     * fully collapsed, a case followAnimation would skip.
     */
    public void autoAnimation() {
        doAnimation(false,true);
    }
    /**
     * Animates from the tab wrapper's current offset to the target over 200 ms, easing out, and
     * sends each frame to viewTranslation so all header views move together. The animator is kept
     * in a field so ACTION_DOWN can cancel it.
     */
    public void doAnimation(boolean directionUp,boolean isAuto) {
        // This exact float comparison works because viewTranslation writes exactly
        // -mTranslationHeight when it clamps at the top.
        if (mTabWrapper.getTranslationY() != -mTranslationHeight || isAuto) {
            if (directionUp) {
                animation = ValueAnimator.ofFloat(mTabWrapper.getTranslationY(),-mTranslationHeight);
            } else {
                animation = ValueAnimator.ofFloat(mTabWrapper.getTranslationY(),0);
            }
            animation.setDuration(200);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    viewTranslation((Float) animation.getAnimatedValue());
                }
            });
            animation.start();
        }
    }

    /**
     * Applies one vertical offset to the header stack, clamped to the range [-mTranslationHeight,
     * 0]. The collapsed bar's alpha is |touchY| / mTranslationHeight and the head image fades by
     * the inverse; the bottom bar slides down in proportion to its own height. Example: height
     * 300, touchY -150 and bar height 100 give alpha 0.5 and a bar shift of 50.
     */
    public void viewTranslation(float touchY) {
        mBottomBtnWrapperHeight = mBottomBtnWrapper.getLayoutParams().height;
        float alpha = Math.abs(touchY / mTranslationHeight);
        float transBottom = Math.abs(mBottomBtnWrapperHeight/mTranslationHeight*touchY);

        // Strictly between the limits: every view follows touchY, and the collapsed state flags
        // are left unchanged.
        if(touchY>-mTranslationHeight && touchY<0) {
            mProfileBackground.setTranslationY(touchY);
            mProfilePagerWrapper.setTranslationY(touchY);
            mTabWrapper.setTranslationY(touchY);
            mProfileInfoWrapper.setTranslationY(touchY);
            mProfileHeadImageWrapper.setTranslationY(touchY);
            mProfileHeadImageWrapper.setAlpha(1 - alpha);
            mProfilePager.setTranslationY(touchY);
            mBottomBtnWrapper.setTranslationY(transBottom);
            mTitleBarHide.setAlpha(alpha);
            mProfileBackgroundSplit.setTranslationY(touchY);
        }
        // At or past the top, everything snaps to the limit and the collapsed bar is shown. The
        // state is recorded, so dispatchTouchEvent and the next drag start from there, and the
        // bar's buttons are enabled.
        if (touchY <= -mTranslationHeight) {
            mProfileBackground.setTranslationY(-mTranslationHeight);
            mProfilePagerWrapper.setTranslationY(-mTranslationHeight);
            mTabWrapper.setTranslationY(-mTranslationHeight);
            mProfileInfoWrapper.setTranslationY(-mTranslationHeight);
            mProfileHeadImageWrapper.setTranslationY(-mTranslationHeight);
            mProfileHeadImageWrapper.setAlpha(0);
            mProfilePager.setTranslationY(-mTranslationHeight);
            mProfileBackgroundSplit.setTranslationY(-mTranslationHeight);
            mBottomBtnWrapper.setTranslationY(mBottomBtnWrapperHeight);
            mTitleBarHide.setAlpha(1);
            mTitleBarHide.setVisibility(View.VISIBLE);
            isTranslationToTop = true;
            mTranslationLast = -mTranslationHeight;
            initHideListener(isTranslationToTop);
        }
        // At or below zero the header is fully expanded. The collapsed bar is hidden and its
        // listeners are removed while it is invisible.
        if(touchY>=0) {
            mProfileBackground.setTranslationY(0);
            mProfilePagerWrapper.setTranslationY(0);
            mTabWrapper.setTranslationY(0);
            mProfileInfoWrapper.setTranslationY(0);
            mProfileHeadImageWrapper.setTranslationY(0);
            mProfileHeadImageWrapper.setAlpha(1);
            mProfilePager.setTranslationY(0);
            mProfileBackgroundSplit.setTranslationY(0);
            mBottomBtnWrapper.setTranslationY(0);
            mTitleBarHide.setAlpha(0);
            mTitleBarHide.setVisibility(View.INVISIBLE);
            isTranslationToTop = false;
            mTranslationLast = 0;
            initHideListener(isTranslationToTop);
        }
    }

    /**
     * The collapsed bar's views forward clicks to onClick only while the header is collapsed.
     */
    private void initHideListener(boolean isTranslationToTop) {
        if (isTranslationToTop) {
            mBtnProfileReturnHide.setOnClickListener(this);
            mBtnProfileMoreHide.setOnClickListener(this);
            mTitleBarHide.setOnClickListener(this);
        } else {
            mBtnProfileReturnHide.setOnClickListener(null);
            mBtnProfileMoreHide.setOnClickListener(null);
            mTitleBarHide.setOnClickListener(null);
        }
    }
    /**
     * Splits each gesture into a horizontal one, passed to the children untouched, or a vertical
     * one that also slides the header. Every branch still calls super, so the pager and lists
     * always receive the events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean dispatchTouchEvent;
        // Fully collapsed with scrolling not allowed: the header stays put and the event goes
        // straight to the views.
        if (isTranslationToTop && !isAllowScroll) {
            dispatchTouchEvent = super.dispatchTouchEvent(event);
        } else {
            switch (event.getAction()) {
                // A new gesture resets the per-gesture flags and uses the current offset as the
                // drag base. Any running animation is stopped, so the drag starts from wherever it
                // stopped.
                case MotionEvent.ACTION_DOWN://手指按下
                    mPosX = event.getX();
                    mPosY = event.getY();
                    mMovePosX = event.getX();
                    mMovePosY = event.getY();
                    touchLock = false;
                    isLocked = false;
                    touchScrollLock = false;
                    mTranslationLast = mTabWrapper.getTranslationY();
                    // Computed on the first touch, once the views have been laid out, and reused
                    // by every later gesture.
                    if (mTranslationHeight == 0) {
                        mTranslationHeight = mProfileTabsWrapper.getY() + mTabWrapper.getY() - mTitleBarHide.getLayoutParams().height;
                    }
                    if (animation != null) {
                        animation.cancel();
                    }
                    dispatchTouchEvent = super.dispatchTouchEvent(event);
                    break;
                case MotionEvent.ACTION_MOVE://手指移动
                    // Deltas from the previous event, not from the gesture start, decide whether
                    // the gesture is horizontal.
                    mCurrentPosX = event.getX() - mPosX;
                    mCurrentPosY = event.getY() - mPosY;
                    mPosX = event.getX();
                    mPosY = event.getY();
                    // The first move where horizontal distance beats vertical locks the gesture as
                    // horizontal for the rest of it. A gesture that starts vertically can still
                    // become horizontal on a later move.
                    if (!isLocked && Math.abs(mCurrentPosX) > Math.abs(mCurrentPosY)) {
                        if (!touchLock) {
                            touchLock = true;
                        }
                        isLocked = true;
                    }
                    if (touchLock) {
                        dispatchTouchEvent = super.dispatchTouchEvent(event);
                    } else {
                        // A 10 px dead zone around the anchor; within ±10 px the previous
                        // direction is kept.
                        if(event.getY()-mMovePosY>10) {
                            directionUp = false;
                        }
                        if(event.getY()-mMovePosY<-10) {
                            directionUp = true;
                        }

                        float mTranslationLength = mTranslationLast + (event.getY() - mMovePosY);
                        // The header moves only after 50 px of travel from the anchor and while no
                        // page is scrolling. At that point the anchor resets once, so the offset
                        // starts from mTranslationLast instead of jumping. Example: last 0, anchor
                        // 400; at 340 the anchor becomes 340, and at 300 the offset is -40.
                        if (!touchScrollLock && Math.abs(event.getY()-mMovePosY)>50) {
                            if (!isSetY) {
                                mMovePosY = event.getY();
                                isSetY = true;
                            }
                            viewTranslation(mTranslationLast + (event.getY() - mMovePosY));
                        }
                        Log.e("touch", "Translation:" + mTranslationLength + " ::touchLock:" + touchLock);
                        dispatchTouchEvent = super.dispatchTouchEvent(event);
                    }
                    break;
                // On release, the header animates in the last direction and isSetY is cleared for
                // the next gesture. The case then falls through to default, so the children still
                // receive the up event.
                case MotionEvent.ACTION_UP://手指松开
                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        if(event.getY()-mMovePosY>10) {
                            followAnimation(directionUp);
                        } else {
                            followAnimation(directionUp);
                        }
                        isSetY = false;
                        if (touchLock) {

                        }
                    }
                default:
                    dispatchTouchEvent = super.dispatchTouchEvent(event);
                    break;
            }
        }
        return dispatchTouchEvent;
    }
    /**
     * Per-gesture flags for dispatchTouchEvent: isLocked is cleared on ACTION_DOWN and isSetY on
     * ACTION_UP.
     */
    boolean isLocked = false;
    boolean isSetY = false;
    /**
     * Recomputes the header travel first, because the returning screen may have changed the
     * layout, then reloads the profile after an edit. Image results are handled for every request
     * code except 2. One device brand, detected through Build.BRAND, uses a manual
     * camera-then-crop flow with codes 128 and 127; other devices hand the result to CropHelper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mTranslationHeight = mProfileTabsWrapper.getY() + mTabWrapper.getY()- mTitleBarHide.getLayoutParams().height;
        // Reload so the edited details show.
        if(requestCode == TO_EDIT_INFORMATION_CODE){
            fetchProfileData();
        }
        // Request code 2 bypasses image handling entirely.
        if(requestCode != 2) {
            if (!TextUtils.isEmpty(Build.BRAND) && "vivo".equals(Build.BRAND.toLowerCase())) {
                // Code 128 is the camera capture into tmpFile started from itemsOnClick; that file
                // goes on to the system crop screen.
                if (requestCode == 128){
                    data = new Intent();
                    data.setData(Uri.fromFile(tmpFile));
                    startPhotoZoom(Uri.fromFile(tmpFile));
                }
                // Code 127 returns from startPhotoZoom. The cropped file's path is resolved, shown
                // as the background and uploaded; a missing path or file changes nothing.
                if (requestCode == 127 && data != null) {
                    String path = CropHelper.getPath(this, data.getData());
                    if (!TextUtils.isEmpty(path)) {
                        bgPicFile = new File(path);
                        if(bgPicFile != null && bgPicFile.exists()) {
                            mProfileBackground.setImageURI(Uri.fromFile(bgPicFile));
                            save();
                        }
                    }
                }
            } else {
                // Passes this activity, which implements CropHandler, along with the raw result.
                CropHelper.handleResult(this, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Asks the system crop activity for a 2:1 crop at 250x126, written back to the same uri,
     * returning with code 127.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 126);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", true);//若为false则表示不返回数据
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 127);
    }
    FragmentViewPagerAdapter fragmentViewPagerAdapter;
    /**
     * Called from onCreate and after editing. The response reaches updateView through
     * OnReceiveUserData, which holds this activity as its host.
     */
    private void fetchProfileData() {
        Api.User().getOpenUserInfo(mUserId).subscribe(new OnReceiveUserData(this));
    }

    /**
     * Writes the cropped image to the local background file, shows it, then uploads it.
     */
    @Override
    public void onPhotoCropped(Uri uri) {
        setPicToView(uri);
        save();
    }

    /**
     * On cancel or failure the current background stays as it is.
     */
    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {

    }

    /**
     * Returns the field itself, so any changes itemsOnClick made before starting the intent are
     * what CropHelper reads.
     */
    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    /**
     * The activity serves as the context CropHelper uses to start and handle intents.
     */
    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * Measures with the width capped at textWidth and the height unbounded, and returns the height
     * the text needs. The view keeps the text that was set on it.
     */
    private  int measureTextViewHeight(TextView tv,SpannableString ss,int textWidth){
        //给textview设置内容
        tv.setText(ss);
        //设置宽度
        int width = View.MeasureSpec.makeMeasureSpec(textWidth,View.MeasureSpec.AT_MOST);
        int hight = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        //发送以上的大小信息
        tv.measure(width,hight);
        return tv.getMeasuredHeight();
    }
    /**
     * Runs after each successful fetch and requires mUserInfo to be set. It fills the header and
     * counts, sizes the motto area, adds pages once, and sets the background, follow state and
     * verification display.
     */
    private void updateView() {
        // The 240x240 size key is used for the small header image; if no URL comes back, the
        // controller is left as it was.
        String photo = GsonHelper.getAsString(mUserInfo.photo, "240x240");
        if(photo != null ) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(photo)).build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .build();
            mProfileHeadImage.setController(controller);
        }
        mUserName.setText(String.valueOf(mUserInfo.getName()));
        mUserNameHide.setText(String.valueOf(mUserInfo.getName()));
        mLevelValue.setText(String.valueOf(mUserInfo.getScore_level()));
        mLevelIcon.setImageResource(ResourceUtils.getLevelResourceId(mUserInfo.getScore_level()));
        mLevelName.setText(String.valueOf(mUserInfo.getScore_title()));
        // Gender values 0 and 2 both show the female icon; every other value shows the male icon.
        if(mUserInfo.getGender()==0||mUserInfo.getGender()==2) {
            mProfileSex.setBackgroundResource(R.drawable.pic_profilepage_female);
        } else {
            mProfileSex.setBackgroundResource(R.drawable.pic_profilepage_male);
        }
        // The product count is the sum of two counts, so 3 and 5 show as 8.
        mProductNum.setText(String.valueOf(mUserInfo.getDub_count() + mUserInfo.getExpl_count()));
        mFollowingNum.setText(String.valueOf(mUserInfo.getFollow_count()));
        mFollowerNum.setText(String.valueOf(mUserInfo.getFans_count()));
        mGalleryNum.setText(String.valueOf(mUserInfo.photo_count));
        // A null intro stays null instead of becoming the text "null". Null or empty intros fall
        // back to the default motto.
        String intro = mUserInfo.getIntro() == null ? null : String.valueOf(mUserInfo.getIntro());
        if(TextUtils.isEmpty(intro)){
            intro = getString(R.string.default_motto);
        }
        // Three leading spaces: the span over [0, 1) replaces the first with the quote image, and
        // the other two pad the text.
        SpannableString mSpanStr = new SpannableString("   "+intro);
        Drawable d = getResources().getDrawable(R.drawable.pic_profilepage_signature_quotes);
        if(d != null) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            CustomImageSpan span = new CustomImageSpan(d, DisplayAdapter.dip2px(this,3.0F));
            mSpanStr.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mProfileMotto.setText(mSpanStr);
            // The tab wrapper grows to fit the motto measured at full screen width, plus the tabs
            // row and 0.5 dp.
            int height = measureTextViewHeight(mProfileMotto, mSpanStr, DisplayAdapter.getWidthPixels());
            mTabWrapper.getLayoutParams().height = height+ mProfileTabsWrapper.getLayoutParams().height+DisplayAdapter.dip2px(0.5f);
        } else {
            mProfileMotto.setText(intro);
        }
        // 资料重新加载时不重复添加页面
        if (fragmentList.isEmpty()) {
            fragmentViewPagerAdapter.addItem(new PagerInfo(ProductFragment.class));
            fragmentViewPagerAdapter.addItem(new PagerInfo(PhotoAlbumFragment.class));
            fragmentViewPagerAdapter.addItem(new PagerInfo(UserFollowFragment.class));
            fragmentViewPagerAdapter.addItem(new PagerInfo(UserFansFragment.class));
        }
        // Replaces initLayout's listener; from here on, selecting a page only moves the tab
        // cursor.
        mProfilePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onSwitchTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // These listeners are set again on every refresh, and each call replaces the previous one.
        mProfileFollowerWrapper.setOnClickListener(this);
        mProfileFollowingWrapper.setOnClickListener(this);
        mProfileGalleryWrapper.setOnClickListener(this);
        mProfileProductWrapper.setOnClickListener(this);
        mBtnProfileReturn.setOnClickListener(this);
        // The own profile prefers a locally saved background recorded by setPicToView, then the
        // server's bg_pic, then the app default. Other profiles use bg_pic or the default.
        if (Personalization.get().getAuthInfo().getId() == mUserId) {
            String mHomeBgPath = AppConfig.getHomebg();
            File f = new File(mHomeBgPath);
            if (f.exists()) {
                mProfileBackground.setImageURI(Uri.fromFile(f));
            } else {
                if (mUserInfo.bg_pic != null && !mUserInfo.bg_pic.equals("")) {
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mUserInfo.bg_pic)).build();
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setAutoPlayAnimations(true)
                            .build();
                    mProfileBackground.setController(controller);
                } else {
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(AppConfig.getUserHomeBgImage())).build();
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setAutoPlayAnimations(true)
                            .build();
                    mProfileBackground.setController(controller);
                }
            }
        } else {
            if (mUserInfo.bg_pic != null && !mUserInfo.bg_pic.equals("")) {
                mProfileBackground.setImageURI(Uri.parse(mUserInfo.bg_pic));
            } else {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(AppConfig.getUserHomeBgImage())).build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setAutoPlayAnimations(true)
                        .build();
                mProfileBackground.setController(controller);
            }
        }
        // Status 0 shows one label and 2 shows the mutual label, both selected; 1 and -1 show the
        // add label, unselected. Other values leave the button unchanged.
        int mRelationStatus = mUserInfo.getViewer_relation_status();
        if (mRelationStatus == 0) {
            mFollowTitle.setText(getString(R.string.focus_by));
            mFollow.setSelected(true);
        } else if (mRelationStatus == 1) {
            mFollowTitle.setText(getString(R.string.add_focus));
            mFollow.setSelected(false);
        } else if (mRelationStatus == -1) {
            mFollowTitle.setText(getString(R.string.add_focus));
            mFollow.setSelected(false);
        } else if (mRelationStatus == 2) {
            mFollowTitle.setText(getString(R.string.each_focus));
            mFollow.setSelected(true);
        }
        // A blacklisted user's follow button is hidden.
        if (mUserInfo.rel_status.is_black == 1) {
            mFollow.setVisibility(View.GONE);
        } else {
            mFollow.setVisibility(View.VISIBLE);
        }
        // v_info is a JSON element inside approve_info, parsed into VInfo. A v_type of 1 replaces
        // the level display with the sign icon and the verification intro.
        VInfo v_info = com.telrotro.api.Api.apiGson().fromJson(mUserInfo.approve_info.get("v_info"), VInfo.class);
        if(v_info!=null&&v_info.v_type ==1) {
            profile_sign.setVisibility(View.VISIBLE);
            mLevelText.setText(getResources().getString(R.string.sign)+v_info.v_intro);
            mLevelValue.setVisibility(View.GONE);
            mLevelName.setVisibility(View.INVISIBLE);
            mLevelIconWrapper.setVisibility(View.GONE);
        } else {
            profile_sign.setVisibility(View.GONE);
            mLevelValue.setVisibility(View.VISIBLE);
            mLevelName.setVisibility(View.VISIBLE);
            mLevelIconWrapper.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Serves pages from fragmentList and reuses fragment instances cached by position in
     * fragmentWeakContainer.
     */
    public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Titles for positions 0 to 3; getPageTitle indexes this array directly.
         */
        private final String[] TITLES = {getString(R.string.profile_works_title), getString(R.string.profile_album_title), getString(R.string.profile_follow_title), getString(R.string.profile_fans_title)};

        public FragmentViewPagerAdapter() {
            super(getSupportFragmentManager());
            // The adapter binds itself to the pager here, so the pager must already be injected.
            mProfilePager.setAdapter(this);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        /**
         * Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
         * each addItem refreshes the whole set.
         */
        @Override
        public int getItemPosition(Object item) {
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Prefers the cached fragment for the position. Otherwise it creates one from the class
         * stored in fragmentList, with an empty argument bundle.
         */
        @Override
        public Fragment getItem(int position) {
            //优先使用缓存中的fragment
            Fragment mWeakFragment = fragmentWeakContainer.get(position);

            if (mWeakFragment == null) {
                mWeakFragment = Fragment.instantiate(getApplicationContext(), fragmentList.get(position).aClass.getName(), new Bundle());
            }
            return mWeakFragment;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * The cache is only trusted once it holds at least 3 entries. Before that, every call goes
         * through super, and the result replaces the cache entry for that position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment mWeakFragment = fragmentWeakContainer.get(position);
            if (mWeakFragment == null || fragmentWeakContainer.size() < 3) {
                Fragment mFragment = (Fragment) super.instantiateItem(container, position);
                fragmentWeakContainer.put(position, mFragment);
                mWeakFragment = mFragment;
            }
            return mWeakFragment;
        }

        /**
         * Removing the entry ensures a destroyed page is created again the next time it is shown,
         * instead of a stale instance being returned.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            Fragment mWeakFragment = fragmentWeakContainer.get(position);
            if (mWeakFragment != null) {
                //被destroy的fragment要从缓存中remove掉
                fragmentWeakContainer.remove(position);
            }
        }

        /**
         * Appends a page and notifies the adapter. updateView calls this four times on the first
         * load only.
         */
        public void addItem(PagerInfo pagerInfo) {
            fragmentList.add(pagerInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * Shows the cursor under the selected tab and hides the other three; an unknown index changes
     * nothing.
     */
    private void onSwitchTab(int i) {
        switch (i) {
            case PROFILE_TAB_PRODUCT:
                mProfileFollowerCursor.setVisibility(View.GONE);
                mProfileFollowingCursor.setVisibility(View.GONE);
                mProfileGalleryCursor.setVisibility(View.GONE);
                mProfileProductCursor.setVisibility(View.VISIBLE);
                break;
            case PROFILE_TAB_GALLERY:
                mProfileFollowerCursor.setVisibility(View.GONE);
                mProfileFollowingCursor.setVisibility(View.GONE);
                mProfileGalleryCursor.setVisibility(View.VISIBLE);
                mProfileProductCursor.setVisibility(View.GONE);
                break;
            case PROFILE_TAB_FOLLOWING:
                mProfileFollowerCursor.setVisibility(View.GONE);
                mProfileFollowingCursor.setVisibility(View.VISIBLE);
                mProfileGalleryCursor.setVisibility(View.GONE);
                mProfileProductCursor.setVisibility(View.GONE);
                break;
            case PROFILE_TAB_FOLLOWER:
                mProfileFollowerCursor.setVisibility(View.VISIBLE);
                mProfileFollowingCursor.setVisibility(View.GONE);
                mProfileGalleryCursor.setVisibility(View.GONE);
                mProfileProductCursor.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    /**
     * The return buttons finish the screen and the tab wrappers switch pages, which moves the
     * cursor through the page listener. A tap on the collapsed title bar expands the header.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_profile_return:
            case R.id.btn_profile_return_hide:
                finish();
                break;
            case R.id.profile_product_wrapper:
                mProfilePager.setCurrentItem(PROFILE_TAB_PRODUCT);
                break;
            case R.id.profile_gallery_wrapper:
                mProfilePager.setCurrentItem(PROFILE_TAB_GALLERY);
                break;
            case R.id.profile_following_wrapper:
                mProfilePager.setCurrentItem(PROFILE_TAB_FOLLOWING);
                break;
            case R.id.profile_follower_wrapper:
                mProfilePager.setCurrentItem(PROFILE_TAB_FOLLOWER);
                break;
            case R.id.title_bar_hide:
                autoAnimation();
                break;
            default:
                break;
        }
    }
    /**
     * Static reference to the most recently created instance. onDestroy clears it only if it still
     * points to this instance, so a newer instance's value survives.
     */
    private static Activity mActivity;

    @Override
    protected void onDestroy() {
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Returns null when the uri cannot be opened. The stream is closed in finally whether or not
     * decoding succeeds.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Re-encodes the image as JPEG at quality 100 into memory and writes it to the app's
     * background file. It then records that path with AppConfig.setHomebg, so updateView prefers
     * it, and shows it. If decoding fails nothing changes; if the file cannot be opened the method
     * returns before the path is recorded.
     */
    private void setPicToView(Uri uri) {
        Bitmap bitmap = decodeUriAsBitmap(uri);
        if(bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            bgPicFile = AppConfig.getHomePageBgImage();

            if (!bgPicFile.exists()) {
                try {
                    bgPicFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            FileOutputStream outfile = null;
            try {
                outfile = new FileOutputStream(bgPicFile.getAbsolutePath());
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return;
            }
            try {
                outfile.write(out.toByteArray());

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out.flush();
                out.close();
                outfile.flush();
                outfile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            AppConfig.setHomebg(bgPicFile.getAbsolutePath());
            mProfileBackground.setImageURI(Uri.fromFile(bgPicFile));
        }
    }
    /**
     * Uploads bgPicFile together with the user's name, and does nothing when no image was
     * produced. mUserInfo must already be loaded.
     */
    public void save() {
        if (bgPicFile != null) {
            UserInfoReset mUserInfoReset = new UserInfoReset();
            mUserInfoReset.retBackgroundImage(bgPicFile, mUserInfo.getName());
        }
    }

    /**
     * A successful follow changes status 1 to 2 (the mutual label) and -1 to 0; other statuses are
     * left as they are.
     */
    @Override
    public void onAdded(HashMap result) {
        int status = mUserInfo.getViewer_relation_status();
        if (status == 1) {
            mUserInfo.setViewer_relation_status(2);
            mFollowTitle.setText(getString(R.string.each_focus));
            mFollow.setSelected(true);
        } else if (status == -1) {
            mUserInfo.setViewer_relation_status(0);
            mFollowTitle.setText(getString(R.string.focus_by));
            mFollow.setSelected(true);
        }
    }

    /**
     * A successful unfollow changes 2 to 1 and 0 to -1, the reverse of onAdded, so the four
     * statuses form two follow/unfollow pairs.
     */
    @Override
    public void onRemoved(HashMap result) {
        int status = mUserInfo.getViewer_relation_status();
        if (status == 2) {
            mUserInfo.setViewer_relation_status(1);
            mFollowTitle.setText(getString(R.string.add_focus));
            mFollow.setSelected(false);
        } else if (status == 0) {
            mUserInfo.setViewer_relation_status(-1);
            mFollowTitle.setText(getString(R.string.add_focus));
            mFollow.setSelected(false);
        }
    }

    /**
     * Errors from UserAction are passed to the shared handler with the application context.
     */
    @Override
    public void OnError(MEException.MEUserFriendlyException e) {
        ExceptionUtil.handleException(MEApplication.get(), e);
    }

    /**
     * Reports the user, passing mUserId as both ids along with REPORT_USER_TYPE. It counts as a
     * success only when the reply's result is "ok". The popup is dismissed on completion, or right
     * away when offline.
     */
    private void reportCall() {
        if (NetworkUtil.isNetConnecting()) {
            ReportApi.report(mUserId, ReportApi.REPORT_USER_TYPE, mUserId, null, null)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<HashMap>() {
                @Override
                public void doOnCompleted() {
                    super.doOnCompleted();
                    mTipPopupWin.dismiss();
                }

                @Override
                public void doOnNext(HashMap item) {
                    super.doOnNext(item);
                    if(item != null && "ok".equals(item.get("result"))) {
                        ToastUtils.show(R.string.report_success, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.show(R.string.report_failed, Toast.LENGTH_SHORT);
                    }
                }
                 });
        } else {
            mTipPopupWin.dismiss();

            NoWebConfig.noWebToast();
        }
    }
    /**
     * Creates a timestamped temporary JPEG in the public Pictures directory; createTempFile adds
     * its own unique part after the prefix. mkdir creates only the last directory level, and a
     * failure throws IOException.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        if(!storageDir.exists())
        if(!storageDir.mkdir())
            throw new IOException();

        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Declared static, so it holds no implicit reference to the activity and reaches it only
     * through getHost(). A successful reply stores the user info and then redraws the screen.
     */
    private static class OnReceiveUserData extends SubscriberWithWeakHost<UserInfo, UserProfileActivity> {
        public OnReceiveUserData(UserProfileActivity host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            ExceptionUtil.handleException(getHost(), e);
        }

        @Override
        public void doOnNext(UserInfo userInfo) {
            getHost().mUserInfo = userInfo;
            getHost().updateView();
        }
    }

    /**
     * A full-screen picker with a translucent backdrop. Take and select go to itemsOnClick, and
     * cancel just closes the window.
     */
    private class PhotoPopupWindow extends PopupWindow {

        private View mMenuView;
        private Button takePhoto, selectPhoto;
        private Button cancel;

        public PhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.setting_photo, null);

            // 获取UI对象引用
            takePhoto = (Button) mMenuView
                    .findViewById(R.id.take_photo);
            selectPhoto = (Button) mMenuView
                    .findViewById(R.id.select_photo);

            cancel = (Button) mMenuView.findViewById(R.id.cancel);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoPopupWindow.this.dismiss();
                }
            });

            // 设置按钮监听器
            takePhoto.setOnClickListener(itemsOnClick);
            // 设置按钮监听器

            selectPhoto.setOnClickListener(itemsOnClick);


            // 设置SelectPicPopupWindow的View
            this.setContentView(mMenuView);
            // 设置SelectPicPopupWindow弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置SelectPicPopupWindow弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置SelectPicPopupWindow弹出窗体可点击
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x46000000);
            // 设置SelectPicPopupWindow弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            mMenuView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // A touch released above pop_layout closes the window. Returning true consumes
                    // every touch on the backdrop.
                    int popTop = mMenuView.findViewById(R.id.pop_layout)
                            .getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < popTop) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Closes the picker, then starts the camera or gallery flow; results return through
     * onActivityResult.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            photoPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.take_photo:
                    // Rebuilt on every capture so a uri overwritten by the select path does not
                    // carry over.
                    mCropParams = new CropParams("._____.jpg", true, 2, 1, 750, 380);
                    Intent intent;
                    if (!TextUtils.isEmpty(Build.BRAND) &&
                            "vivo".equals(Build.BRAND.toLowerCase())) {
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            tmpFile = createImageFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // If createImageFile failed, the camera intent is sent without an output
                        // location.
                        if(tmpFile !=null) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
                        }
                    } else {
                        intent = CropHelper.buildCaptureIntent(mCropParams.uri);
                    }
                    startActivityForResult(intent, 128);
                    break;
                case R.id.select_photo:
                    if (!TextUtils.isEmpty(Build.BRAND) &&
                            "vivo".equals(Build.BRAND.toLowerCase())) {
                        // On that brand, the gallery intent is built from the external images uri
                        // instead of the crop target.
                        mCropParams.uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                    startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams), CropHelper.getGalleryCode());
                    break;
            }
        }
    };

    /**
     * A borderless dialog that shows a single image whose address is passed in the "img_path"
     * argument.
     */
    public static class UserImageFragment extends DialogFragment {
        public static UserImageFragment newInstance(String path) {
            UserImageFragment fragment = new UserImageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("img_path", path);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view;
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            view = inflater.inflate(R.layout.user_image, container, false);
            SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.user_image);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(getArguments().getString("img_path"))).build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .build();
            img.setController(controller);
            return view;
        }
    }

    /**
     * The report menu. Its action and report rows are public so that report() can attach listeners
     * to them.
     */
    static class TipsPopupWin extends PopupWindow {
        private View mTipView;

        public LinearLayout report, action;
        private TextView action_text;

        public TipsPopupWin(Context context, int black_state) {
            super(context);
            mTipView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.user_report, null);
            report = (LinearLayout) mTipView.findViewById(R.id.report);
            action = (LinearLayout) mTipView.findViewById(R.id.black_action);
            action_text = (TextView) mTipView.findViewById(R.id.black_action_text);

            setOutsideTouchable(true);
            setContentView(mTipView);
            // A state of 0 labels the action as adding to the blacklist; any other value labels it
            // as removing.
            if(black_state==0){
                action_text.setText(context.getString(R.string.black_add));
            } else {
                action_text.setText(context.getString(R.string.black_delete));
            }
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(new BitmapDrawable());
        }
    }
    /**
     * Names the fragment class for one pager position; getItem instantiates it by class name.
     */
    class PagerInfo {
        public final Class<?> aClass;

        public PagerInfo(Class<?> aClass) {
            this.aClass = aClass;
        }
    }
    /**
     * Page definitions in tab order. An empty list is what tells updateView that pages have not
     * been added yet.
     */
    private List<PagerInfo> fragmentList = new ArrayList<PagerInfo>();
    /**
     * Fragments keyed by pager position, filled in instantiateItem and emptied in destroyItem.
     */
    private HashMap<Object, Fragment> fragmentWeakContainer = new HashMap<Object, Fragment>();
}
