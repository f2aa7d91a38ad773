/*
 * Runs the signed-in user's own profile page: it shows name, avatar, counters, level and badges,
 * and opens the screens behind each entry. onCreateView inflates and binds the layout, and
 * onFragmentDataBind subscribes the fragment to the message event bus. Each onResume, when online,
 * loads the user info and the newest friend post; initProfileView then fills the views from
 * mUserInfo. Click handlers read that shared field and show a "data not ready" toast while it is
 * still null. They show a binding prompt to guests instead of the profile. Message events update
 * the badge counts and keep the raw notices for the message center. A scanned QR code is handled
 * in onActivityResult.
 */
package com.telrotro.wondering.ui.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.telrotro.api.Api;
import com.telrotro.photocropper.library.CropParams;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.microblog.MicroBlogWrapper;
import com.telrotro.wondering.dto.teacher.VInfo;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.provider.FetcherEventToCallback;
import com.telrotro.wondering.provider.UserInfoReset;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.MicroBlogApi;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.MessageService;
import com.telrotro.wondering.ui.WebViewActivity;
import com.telrotro.wondering.ui.auth.UserLoginActivity;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.ui.myfavorite.FavoritesActivity;
import com.telrotro.wondering.ui.myfavorite.SectionFavoritesActivity;
import com.telrotro.wondering.ui.personal.FriendActivity;
import com.telrotro.wondering.ui.personal.MFriendsGroupActivity;
import com.telrotro.wondering.ui.personal.MessageCenterActivity;
import com.telrotro.wondering.ui.personal.MyWorksActivity;
import com.telrotro.wondering.ui.photoAlbum.PhotoAlbumActivity;
import com.telrotro.wondering.ui.setting.BindPlatformActivity;
import com.telrotro.wondering.ui.setting.SettingActivity;
import com.telrotro.wondering.ui.webview.JsCallUtil;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.UserAction;
import com.reasono.yoyoqrcode.library.QRcodeEncoder;
import com.reasono.yoyoqrcode.library.zxing.activity.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class MyHomeFragment extends BaseFragment {

    /**
     * Request code for the QR scanner; onActivityResult only acts on a result carrying this code.
     */
    public static final int ACTIVITY_SQ_ACTIVITION = 1;

    /**
     * The fields below are filled by the view injector and stay null until ButterKnife.inject has
     * run on the layout root.
     */
    @InjectView(R.id.user_name) TextView mUserName;
    @InjectView(R.id.sub_title) TextView mSubTitle;
    @InjectView(R.id.more_user_profile_wrapper) FrameLayout mMoreUserProfileWrapper;
    @InjectView(R.id.content_split_line) View mContentSplitLine;
    @InjectView(R.id.works) TextView mWorks;
    @InjectView(R.id.works_wrapper) LinearLayout mWorksWrapper;
    @InjectView(R.id.photos) TextView mPhotos;
    @InjectView(R.id.photos_wrapper) LinearLayout mPhotosWrapper;
    @InjectView(R.id.follow) TextView mFollow;
    @InjectView(R.id.follow_wrapper) LinearLayout mFollowWrapper;
    @InjectView(R.id.fans) TextView mFans;
    @InjectView(R.id.fans_wrapper) FrameLayout mFansWrapper;
    @InjectView(R.id.count_wrapper) LinearLayout mCountWrapper;
    @InjectView(R.id.content_split_line_bottom) View mContentSplitLineBottom;
    @InjectView(R.id.user_image) SimpleDraweeView mUserImage;
    @InjectView(R.id.header_wrapper) RelativeLayout mHeaderWrapper;
    @InjectView(R.id.downloaded_show) LinearLayout mDownloadedShow;
    @InjectView(R.id.fav_show) LinearLayout mFavShow;
    @InjectView(R.id.dub_record) LinearLayout mDubRecord;
    @InjectView(R.id.show_junk) LinearLayout mShowJunk;
    @InjectView(R.id.setting) LinearLayout mSetting;
    @InjectView(R.id.scrollView) ScrollView mScrollView;
    @InjectView(R.id.msg_wrapper) FrameLayout mMsgWrapper;
    @InjectView(R.id.binding_wrapper) FrameLayout mBindingWrapper;
    @InjectView(R.id.personal_home_new_msg) ImageView mPersonalHomeNewMsg;
    @InjectView(R.id.personal_home_msg_count) TextView mPersonalHomeMsgCount;
    @InjectView(R.id.user_info_wrapper) RelativeLayout mUserInfoWrapper;
    @InjectView(R.id.new_fans_count) TextView mNewFansCount;
    @InjectView(R.id.home_setting_new_msg) ImageView mHomeSettingNewMsg;
    @InjectView(R.id.last_user_thumbnail) SimpleDraweeView mLastUserThumbnail;
    @InjectView(R.id.new_notice_wrapper) FrameLayout mNewNoticeWrapper;
    @InjectView(R.id.level_value) TextView mLevelValue;
    @InjectView(R.id.qrcode) ImageButton mQrcode;
    @InjectView(R.id.user_sign) ImageView user_sign;

    /**
     * Set by onNext in fetchUserProfile and null until the first fetch emits; every handler that
     * needs the user's id checks it first.
     */
    private UserInfo mUserInfo;
    /**
     * Copied from mUserInfo in initProfileView so that save can send the current gender back
     * unchanged.
     */
    private int mUserGender;

    private CropParams mCropParams = new CropParams(".__thumbnails__.jpg",
            true);
    /**
     * Set true by setPicToView once the new avatar has been written to tempFile; save uploads the
     * file only while this is true.
     */
    private boolean isChangedPhoto;
    private File tempFile;
    /**
     * The last decoded avatar, kept so save's completion callback can put it back on mUserImage.
     */
    private Drawable drawable;
    /**
     * The raw array from the latest message event, forwarded to the message center as a JSON
     * string.
     */
    private JsonArray msgNotices;



    @Override
    protected void onFragmentLayoutInit() {
        // This hook binds the same root that onCreateView binds; a second inject simply assigns
        // the same fields and listeners again.
        ButterKnife.inject(this, getFragmentViewRoot());
    }

    @Override
    protected void onFragmentDataBind() {
        // Unregistering first means that a repeat call of this hook leaves one registration rather
        // than a duplicate; onDestroy removes it.
        MessageService.getEventBus().unregister(this);
        MessageService.getEventBus().register(this);
        // The avatar copy goes to the root of external storage under the same file name passed to
        // mCropParams.
        tempFile = new File(Environment.getExternalStorageDirectory(), ".__thumbnails__.jpg");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated through BaseFragment's setContentView, and its root is bound and
        // then returned as this fragment's view.
        setContentView(R.layout.my_home);
        ButterKnife.inject(this, getFragmentViewRoot());
        return getFragmentViewRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEvent.onEvent("my_page");
        // When offline, no request is made, so the views keep whatever the last successful fetch
        // showed.
        if (NetworkUtil.isNetConnecting()) {
            fetchUserProfile();
            getFriendsDynamic();
        } else {
            NoWebConfig.noWebToast();
        }

        // The settings badge is only ever turned on here; goToSetting hides it, and it comes back
        // on the next resume while the setting is still true.
        if(GlobalSettings.get().getBoolSetting("about_us")){
            mHomeSettingNewMsg.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        MessageService.getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Dialog that draws the string in its arguments as a QR code on a transparent, untitled
     * window.
     */
    public static class UserQrCodeFragment extends DialogFragment {

        /**
         * The text travels in the arguments bundle so that a dialog re-created by the fragment
         * manager still has it.
         */
        public static UserQrCodeFragment newInstance(String encodeString) {
            UserQrCodeFragment fragment = new UserQrCodeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("encode_string", encodeString);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {

            // Window features must be requested before content is added, which is why this runs
            // before the view is inflated.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            View view = inflater.inflate(R.layout.qrcode, container, false);
            ImageView qrImage = (ImageView) view.findViewById(R.id.qr_image);
            DisplayAdapter.getWidthPixels();
            // The code is rendered as a 250 dp square converted to pixels; at a density of 2.0
            // that is a 500 by 500 bitmap.
            qrImage.setImageBitmap(QRcodeEncoder.encoder(getArguments().getString("encode_string"), DisplayAdapter.dip2px(getActivity(), 250.0F), DisplayAdapter.dip2px(getActivity(), 250.0F)));

            return view;
        }
    }

    /**
     * Prompt shown to guest users, offering either to continue as they are or to bind a platform
     * account.
     */
    public static class UserBindFragment extends DialogFragment{

        public static UserBindFragment newInstance() {
            return new UserBindFragment();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            View view = inflater.inflate(R.layout.activity_daily_binding,container,false);

            // Continue only closes the dialog and leaves the guest state as it is.
            view.findViewById(R.id.sign_in_go_on).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });

            // The dialog is dismissed before the binding screen starts so it is gone when the user
            // returns.
            view.findViewById(R.id.sign_in_binding).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                    Intent intent = new Intent(getActivity(),BindPlatformActivity.class);
                    startActivity(intent);
                }
            });

            return view;
        }
    }

    /**
     * Full-screen popup menu with take-photo, select-photo and cancel buttons over a translucent
     * dark backdrop.
     */
    private class PhotoPopupWindow extends PopupWindow {
        private Button takePhoto, selectPhoto, cancel;
        private View mMenuView;

        public PhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.setting_photo, null);
            takePhoto = (Button) mMenuView.findViewById(R.id.take_photo);
            selectPhoto = (Button) mMenuView.findViewById(R.id.select_photo);
            cancel = (Button) mMenuView.findViewById(R.id.cancel);
            // 取消按钮
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 销毁弹出框
                    dismiss();
                }
            });
            // 设置按钮监听
            takePhoto.setOnClickListener(itemsOnClick);
            // Both photo buttons share the caller's listener, which has to tell them apart by the
            // view's id.
            selectPhoto.setOnClickListener(itemsOnClick);
            // 设置弹出窗体的View
            this.setContentView(mMenuView);
            // 设置弹出窗体的宽
            this.setWidth(FrameLayout.LayoutParams.FILL_PARENT);
            // 设置弹出窗体的高
            this.setHeight(FrameLayout.LayoutParams.FILL_PARENT);
            // 设置弹出窗体可获得焦点
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x45000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // Lifting a finger above the top of pop_layout, on the dimmed area, closes the popup.
            // For example, with popTop at 1200, a release at y 300 dismisses and a release at y
            // 1500 on the buttons does not. Returning true consumes every touch on the backdrop.
            mMenuView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    int popTop = mMenuView.findViewById(R.id.pop_layout).getTop();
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


    @OnClick(R.id.qrcode)
    public void showQrCode(){

        // Item 0 shows the user's own id as a QR code and item 1 opens the scanner; the indexes
        // follow the order of qrcode_operation_func.
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.primsg_operation))
                .setItems(R.array.qrcode_operation_func, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            // The auth id is encoded as a decimal string, the same form
                            // onActivityResult parses back from a scan.
                            UserQrCodeFragment fragment = UserQrCodeFragment.newInstance(String.valueOf(Personalization.get().getAuthInfo().getId()));
                            fragment.show(getFragmentManager(), "qrcode");
                        } else if (which == 1) {

                            Intent openCameraIntent = new Intent(getActivity(),
                                    CaptureActivity.class);
                            startActivityForResult(openCameraIntent, ACTIVITY_SQ_ACTIVITION);
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.primsg_operation_cancel), null).show();


    }

    /**
     * Guests get the binding prompt instead of a profile. Everyone else needs mUserInfo loaded,
     * because the profile page is opened by that user's id.
     */
    @OnClick({R.id.user_name, R.id.sub_title, R.id.more_user_profile_wrapper})
    public void gotoProfilePage() {
        AppEvent.onEvent("click_myinformation");
        if(Personalization.get().getAuthInfo().isGuest()){
            UserBindFragment mUserBindFragment = UserBindFragment.newInstance();
            mUserBindFragment.show(getFragmentManager(),"binding");
        }else {
            if (mUserInfo != null) {
                Intent intent = new Intent();
                intent.putExtra("user_id", mUserInfo.getId());
                intent.setClass(getActivity(), UserProfileActivity.class);
                startActivity(intent);
            } else {
                ToastUtils.show(R.string.data_not_ready, Toast.LENGTH_SHORT);
            }
        }

    }

    /**
     * Opening the message center clears both badge views. The notices go along only if a message
     * event has arrived since the fragment was created.
     */
    @OnClick(R.id.msg_wrapper)
    public void message() {
        AppEvent.onEvent("click_msgbox");
        mPersonalHomeNewMsg.setVisibility(View.GONE);
        mPersonalHomeMsgCount.setVisibility(View.GONE);

        Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
        if(msgNotices != null){
            intent.putExtra("KEY_MSG_JSON",msgNotices.toString());
        }
        startActivity(intent);
    }

    /**
     * Follows the same guest and null checks as gotoProfilePage and opens the same profile page,
     * without logging an event.
     */
    @OnClick(R.id.user_image)
    public void editUserThumbnail() {

     if(Personalization.get().getAuthInfo().isGuest()){
          UserBindFragment mUserBindFragment = UserBindFragment.newInstance();
          mUserBindFragment.show(getFragmentManager(),"binding");
     }else {
         if (mUserInfo != null) {
             Intent intent = new Intent();
             intent.putExtra("user_id", mUserInfo.getId());
             intent.setClass(getActivity(), UserProfileActivity.class);
             startActivity(intent);
         } else {
             ToastUtils.show(R.string.data_not_ready, Toast.LENGTH_SHORT);
         }
     }
    }

    @OnClick(R.id.fans_wrapper)
    public void goFansWrapper() {
        AppEvent.onEvent("my_fans_mypage");
        if (mUserInfo != null) {
            // The new-fans badge is reset and hidden before leaving, so it stays off until a later
            // message event reports new fans.
            mNewFansCount.setText("0");
            mNewFansCount.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.setClass(getActivity(), FriendActivity.class);
            intent.putExtra("owner_user_id",mUserInfo.getId());
            // FriendActivity is shared by both lists; "fans" here and "focus" in goFollowWrapper
            // pick which list it shows for the owner id.
            intent.putExtra("type", "fans");
            startActivity(intent);
        } else {
            ToastUtils.show(R.string.data_not_ready, Toast.LENGTH_SHORT);
        }

    }

    @OnClick(R.id.follow_wrapper)
    public void goFollowWrapper() {
        AppEvent.onEvent("my_focus_mypage");
        if (mUserInfo != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), FriendActivity.class);
            intent.putExtra("owner_user_id",mUserInfo.getId());
            intent.putExtra("type", "focus");
            startActivity(intent);
        } else {
            ToastUtils.show(R.string.data_not_ready, Toast.LENGTH_SHORT);
        }
    }

    @OnClick(R.id.works_wrapper)
    public void goMyWorksPage() {
        AppEvent.onEvent("my_works_mypage");
        Intent intent = new Intent();
        intent.setClass(getActivity(), MyWorksActivity.class);
        intent.putExtra("title", getString(R.string.product));
        startActivity(intent);
    }

    @OnClick(R.id.photos_wrapper)
    public void goPhotoPage() {
        // The same event name as the works entry is logged here, so the two taps are counted
        // together.
        AppEvent.onEvent("my_works_mypage");
        Intent intent = new Intent();
        intent.setClass(getActivity(), PhotoAlbumActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.mo_timelines)
    public void goTimelinesPage() {
        AppEvent.onEvent("updates_mypage");
        // Hides the new-post badge that getFriendsDynamic shows when a newer friend post is found.
        mNewNoticeWrapper.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.setClass(getActivity(), MFriendsGroupActivity.class);
        intent.putExtra("title", getString(R.string.profile_mo_timelines));
        startActivity(intent);
    }

    @OnClick(R.id.downloaded_show)
    public void goDownloaedShowPage() {
    }

    /**
     * Guests get the binding prompt. Others open the level docs page with the attach params and
     * the user id appended; id 42 gives "...&level_user_id=42", and missing auth info gives 0.
     */
    @OnClick(R.id.level_show)
    public void goLevelPage() {
        AppEvent.onEvent("click_level");
        if(Personalization.get().getAuthInfo().isGuest()) {
            UserBindFragment mUserBindFragment = UserBindFragment.newInstance();
            mUserBindFragment.show(getFragmentManager(), "binding");
        }else{
            UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", AppConfig.getLvDocsUrl() + JsCallUtil.buildMFAttachParams() + "&level_user_id=" + (null == userAuthInfo ? 0 : userAuthInfo.getId()));
            intent.putExtra("Title", getString(R.string.score_level_info));
            startActivity(intent);
        }

    }

    @OnClick(R.id.fav_show)
    public void goFavShowPage() {
        AppEvent.onEvent("collections_mypage");
        Intent intent = new Intent();
        intent.setClass(getActivity(), FavoritesActivity.class);
        startActivity(intent);

    }

    @OnClick(R.id.star_voice)
    public void goStarVoicePage() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", AppConfig.getActivityGameUrl());
        intent.putExtra("Title", getString(R.string.profile_star_voice));
        startActivity(intent);
        AppEvent.onEvent("game_mypage");
    }



    @OnClick(R.id.dub_record)
    public void goDubRecordPage() {
        AppEvent.onEvent("mylogs_mypage");
        // The dubbing history reuses the section list screen, which is told its title, list and
        // remove endpoints and empty-state image through extras.
        Intent intent = new Intent(getActivity(), SectionFavoritesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("page_title", getString(R.string.profile_dub_record));
        bundle.putString("request_url", "section/used_section_list");
        bundle.putString("remove_url", "section/used_section_remove");
        bundle.putInt("placeholder", R.drawable.pic_nohistory);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.setting)
    public void goToSetting() {
        AppEvent.onEvent("click_setting");
        // Clears the settings badge that onResume turns on from the about_us setting.
        mHomeSettingNewMsg.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.setClass(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Runs only while authorized. onNext stores the user, and onCompleted checks authorization
     * again before filling the views. If it was lost in the meantime, the user is told to log in
     * and the login screen opens. Guests see the binding entry in place of the profile arrow.
     * Errors go to ExceptionUtil with the activity.
     */
    private void fetchUserProfile() {
        if(Personalization.get().isAuthorized()) {
            Personalization.get().getUserInfo().subscribe(new Observer<UserInfo>() {
                @Override
                public void onCompleted() {
                    if (Personalization.get().isAuthorized()) {
                        initProfileView();
                        if(Personalization.get().getUserAuthInfo().isGuest()){
                            mMoreUserProfileWrapper.setVisibility(View.INVISIBLE);
                            mBindingWrapper.setVisibility(View.VISIBLE);
                            // Each completion sets a new listener, which replaces the previous
                            // one, so repeated resumes leave a single handler.
                            mBindingWrapper.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(),BindPlatformActivity.class);
                                    startActivity(intent);
                                }
                            });

                        }else {
                            mMoreUserProfileWrapper.setVisibility(View.VISIBLE);
                            mBindingWrapper.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.show(getString(R.string.auth_failed_relogin), Toast.LENGTH_SHORT);
                        Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                        intent.putExtra("LOGIN_TYPE", false);
                        startActivity(intent);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ExceptionUtil.handleException(getActivity(), e);
                }

                @Override
                public void onNext(UserInfo userInfo) {
                    mUserInfo = userInfo;
                }
            });
        }
    }

    /**
     * Only the first item of the returned list is checked. When its msg_id differs from the stored
     * one, the poster's thumbnail is shown and the id is stored, so later resumes stay quiet until
     * a newer post appears. Empty lists and errors leave the badge as it was.
     */
    private void getFriendsDynamic() {
        MicroBlogApi.getFriendsDynamic(1, 0, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<MicroBlogWrapper>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(MicroBlogWrapper microBlogWrapper) {
                        if (microBlogWrapper != null && microBlogWrapper.list != null && microBlogWrapper.list.size() > 0) {
                            MicroBlogDetail detail = microBlogWrapper.list.get(0);
                            if (Personalization.get().getLatestAttentionMFSId() != detail.msg_id) {
                                // The thumbnail is read from the poster's photo map under the
                                // "80x80" key.
                                String thumbnail = detail.user_info.photo.get("80x80").getAsString();
                                mNewNoticeWrapper.setVisibility(View.VISIBLE);
                                mLastUserThumbnail.setImageURI(Uri.parse(thumbnail));
                                Personalization.get().setLatestAttentionMFSId(detail.msg_id);
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing while mUserInfo is null. Otherwise it loads the 240x240 avatar, fills the name,
     * subtitle, counters and level, and sets the verified mark.
     */
    private void initProfileView() {
        if (null != mUserInfo) {
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(GsonHelper.getAsString(mUserInfo.photo, "240x240"))).build();

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setAutoPlayAnimations(true)
                    .build();

            mUserImage.setController(controller);
            mUserName.setText(mUserInfo.getName());
            // An empty intro falls back to the default motto before being formatted into the
            // subtitle.
            mSubTitle.setText(String.format((getString(R.string.profile_attribute_title)),
                    !TextUtils.isEmpty(mUserInfo.getIntro()) ? mUserInfo.getIntro() : getString(R.string.default_motto)));
            mWorks.setText(mUserInfo.getMsg_count() + "");
            mPhotos.setText(mUserInfo.photo_count + "");
            mFollow.setText(mUserInfo.getFollow_count() + "");
            mFans.setText(mUserInfo.getFans_count() + "");
            mUserGender = mUserInfo.getGender();
            mLevelValue.setText(String.format((getString(R.string.profile_attribute_level)), mUserInfo.getScore_level()));

            //是否加V
             VInfo v_info = Api.apiGson().fromJson(mUserInfo.approve_info.get("v_info"),VInfo.class);
             if(null != v_info){
                 if(v_info.v_type == 1){
                     user_sign.setVisibility(View.VISIBLE);
                 }else {
                     user_sign.setVisibility(View.GONE);
                 }
             }else {
                 user_sign.setVisibility(View.GONE);
             }

        }
    }

    /**
     * Returns null when the stream cannot be opened, and also when BitmapFactory cannot decode it.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver()
                    .openInputStream(uri));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Shows the picked image at once, then re-encodes it as JPEG at quality 100 into tempFile and
     * marks the photo as changed for save.
     */
    private void setPicToView(Uri uri) {
        Bitmap bitmap = decodeUriAsBitmap(uri);
        if (bitmap != null) {
            drawable = new BitmapDrawable(bitmap);
            mUserImage.setImageDrawable(drawable);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            if (!tempFile.exists()) {
                try {
                    tempFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileOutputStream outfile = null;
            try {
                outfile = new FileOutputStream(tempFile.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                outfile.write(out.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            isChangedPhoto = true;
        }
    }

    /**
     * Sends the current name and gender through UserInfoReset. On completion it puts the new
     * avatar back and calls onResume so the profile is fetched again; errors go to ExceptionUtil.
     */
    public void save() {
        UserInfoReset reset = new UserInfoReset();
        new FetcherEventToCallback(reset, new FetcherEventToCallback.FetcherCallback() {
            @Override
            public void onComplete(DataFetcher.ExecuteCompletedEvent event) {
                mUserImage.setImageDrawable(drawable);
                onResume();
            }

            @Override
            public void onError(DataFetcher.ErrorEvent event) {
                ExceptionUtil.handleException(getActivity(), event.e);
            }
        });
        // The avatar file is attached only when setPicToView has written a new one; otherwise null
        // is sent in its place.
        reset.reset(mUserName.getText().toString(), mUserGender, null, isChangedPhoto ? tempFile : null,null,null,"","","");
    }



    /**
     * Each notice must hold integer "type" and "count" fields. Types 2, 4, 5 and 9 add to the
     * message total, type 1 adds to new fans, and any other type is ignored. For example, type 2
     * count 3, type 1 count 2 and type 7 count 5 give a total of 3 and 2 new fans. The badges are
     * only turned on here; a zero leaves them as they were.
     */
    public void onEventMainThread(MessageService.MessageReceivedEvent e) {
        msgNotices = e.arg;
        int msgTotal = 0;
        int msgNewFans = 0;

        for (JsonElement ele : msgNotices) {
                int msgType = ele.getAsJsonObject().get("type").getAsInt();
                int msgCount = ele.getAsJsonObject().get("count").getAsInt();

                if (msgType == 4 || msgType == 5 || msgType == 2 || msgType == 9 ) {
                    msgTotal += msgCount;
                }

                if(msgType == 1){
                    msgNewFans += msgCount;
                }
        }

        if(msgNewFans > 0){
            mNewFansCount.setVisibility(View.VISIBLE);
            mNewFansCount.setText(msgNewFans+"");
        }

        if (msgTotal > 0) {
            mPersonalHomeNewMsg.setVisibility(View.VISIBLE);
            mPersonalHomeMsgCount.setVisibility(View.VISIBLE);
            mPersonalHomeMsgCount.setText(msgTotal + "");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Acts only on RESULT_OK from the scanner, which returns its text under "result". Item 0 opens
     * that user's profile and item 1 follows them. A scan that is not a number throws
     * NumberFormatException, which is caught and printed, and nothing else happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (requestCode == ACTIVITY_SQ_ACTIVITION) {
                final String scanResult = bundle.getString("result");
                new AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.primsg_operation))
                        .setItems(R.array.other_user_func, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                if (which == 0) {
                                    Intent intent = new Intent();
                                    // The profile page takes the id as an int, while the follow
                                    // call below takes it as a long.
                                    intent.putExtra("user_id", Integer.parseInt(scanResult));
                                    intent.setClass(getActivity(), UserProfileActivity.class);
                                    startActivity(intent);
                                } else if (which == 1) {
                                    UserAction action = new UserAction();
                                    action.addAttention(Long.parseLong(scanResult));
                                    action.setOnAttention(new UserAction.OnAttention() {
                                        @Override
                                        public void onAdded(HashMap result) {
                                            ToastUtils.show(getString(R.string.expl_praise_success), Toast.LENGTH_SHORT);
                                        }
                                        @Override
                                        public void onRemoved(HashMap result) {
                                            ToastUtils.show(getString(R.string.expl_praise_failed), Toast.LENGTH_SHORT);
                                        }
                                    });
                                }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(getResources().getString(R.string.primsg_operation_cancel), null).show();
            }
        }
    }
}
