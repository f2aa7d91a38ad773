/*
 * Shows a course's sections in a list under a header that collapses as the list scrolls, and lets
 * the user pick sections to download from a popup. onCreate builds a SectionsListView for the
 * course id taken from the intent and receives its callbacks through
 * SectionsListView.EventListener. Every scroll moves the header up, by at most 125dp, and passes
 * the collapse ratio to interpolate, which restyles the header. Loaded sections collect in
 * mSectionsDownload, which serves as the popup's selection model through each item's
 * download_state: 0 unchosen, 1 chosen, 2 downloaded. Download events reach popup rows through
 * sectionWeakViewMap, and share-complete events credit the share.
 */
package com.telrotro.wondering.ui.section;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.midetia.widget.AspectRatioImageView;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.section.SectionDetail;
import com.telrotro.wondering.dto.section.SectionItem;
import com.telrotro.wondering.provider.downloader.SectionDownloadQueueManager;
import com.telrotro.wondering.provider.downloader.SectionDownloader;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.share.CommonShareParamsEx;
import com.telrotro.wondering.ui.share.ShareFragment;
import com.telrotro.wondering.util.FastBlur;
import com.telrotro.wondering.util.ShareContentRouter;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.EmptyViewUtils;
import com.telrotro.wondering.wxapi.WXEntryActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SectionsActivity extends ActionBarBaseActivity
        implements SectionsListView.EventListener {
    /**
     * Intent extra key for the course id. onCreate reads it with a default of -1.
     */
    public static final String COURSE_ID = "course_id";
    /**
     * Anchor for the download popup, shown at its bottom, and container view for the share
     * fragment.
     */
    @InjectView(R.id.sectionListPlaceHolder)
    FrameLayout mSectionListPlaceHolder;//section列表占位符
    @InjectView(R.id.fullscreen_player_holder)
    RelativeLayout mFullscreenPlayerHolder;
    @InjectView(R.id.sectionListViewWrapper)
    LinearLayout mSectionListViewWrapper;
    @InjectView(R.id.sectionDescription)
    TextView mSectionDescription;
    @InjectView(R.id.txtSectionTitle)
    TextView mSectionTitle;
    /**
     * onListScroll sets this header's translationY to a value between 0 and mMinHeaderTranslation.
     * interpolate uses that translation to offset the title.
     */
    @InjectView(R.id.rlSectionListHeaderWrapper)
    RelativeLayout mSectionListHeaderWrapper;//列表的headerView
    /**
     * Receives the bitmap in target.onBitmapLoaded. The bitmap is drawn once to make the blurred
     * copy, and then this view is hidden.
     */
    @InjectView(R.id.ivSectionListHeaderBg)
    AspectRatioImageView mSectionListHeaderBg;
    /**
     * Shows the downscaled, blurred copy of the header background. interpolate hides it when
     * collapse passes 0.9.
     */
    @InjectView(R.id.coverBlurImage)
    ImageView mCoverBlurImage;
    @InjectView(R.id.backButton)
    ImageButton mBackButton;
    @InjectView(R.id.btnOffline)
    Button mBtnOffline;
    @InjectView(R.id.cover)
    ImageView mCover;
    @InjectView(R.id.backWrapper)
    LinearLayout mBackWrapper;
    /**
     * Scratch rectangle that getLayoutRect refills on every interpolate call, so no rectangle is
     * allocated per scroll event.
     */
    private RectF mLayoutRect = new RectF();
    private SectionsListView mSectionListView;
    private View mSectionListHeader;
    /**
     * True while the download popup is open. onKeyDown checks it to dismiss the popup before any
     * other back handling.
     */
    private boolean isShowDownloadListWin = false;
    /**
     * Written to and read from the saved instance state under the key savePosition. Nothing else
     * in this file changes it.
     */
    private long mStopPosition = 0;
    /**
     * Every section loaded so far, appended in OnLoadSectionData. The popup, its adapter and the
     * download event handlers all read and write each item's download_state here.
     */
    private List<SectionItem> mSectionsDownload;
    private AccelerateDecelerateInterpolator mSmoothInterpolator;
    /**
     * Negative pixel limit of the header's upward shift, equal to -125dp. onListScroll clamps to
     * it and divides by it to get the collapse ratio.
     */
    private int mMinHeaderTranslation;
    private int mCourseId;
    /**
     * Section being shared. Set in share, reported through shareCallBack, then reset to 0.
     */
    private long mSectionId = 0;
    /**
     * Maps a section id to the popup row view currently showing that section. Weak references let
     * discarded rows be collected, and getView removes entries that belong to a recycled view.
     */
    HashMap<Long , WeakReference<View>> sectionWeakViewMap = new HashMap<>();
    /**
     * Picasso target for the header image. When a bitmap arrives it is shown, and at the next
     * pre-draw the laid-out view is rendered at 1/8 scale, blurred and put into mCoverBlurImage.
     */
    private Target target = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            mSectionListHeaderBg.setImageBitmap(bitmap);
            // Waits for the pre-draw pass so the header image has been laid out before its drawing
            // cache and mCoverBlurImage's measured size are read.
            mSectionListHeaderBg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once so each loaded bitmap is blurred only once. Returning true
                    // lets the frame draw.
                    mSectionListHeaderBg.getViewTreeObserver().removeOnPreDrawListener(this);
                    mSectionListHeaderBg.buildDrawingCache();
                    Bitmap bmp = mSectionListHeaderBg.getDrawingCache();
                    // Drawing at 1/8 size leaves 64 times fewer pixels to blur. For example, a
                    // 1080x600 blur view gives a 135x75 overlay.
                    float scaleFactor = 8;
                    float radius = 6;
                    Bitmap overlay = Bitmap.createBitmap(
                            (int) (mCoverBlurImage.getMeasuredWidth() / scaleFactor),
                            (int) (mCoverBlurImage.getMeasuredHeight() / scaleFactor),
                            Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(overlay);
                    // Translating by the blur view's left and top divided by 8, then scaling by
                    // 1/8, maps the header bitmap point under mCoverBlurImage's top-left corner to
                    // the overlay origin, shrunk eightfold.
                    canvas.translate(-mCoverBlurImage.getLeft() / scaleFactor, -mCoverBlurImage.getTop() / scaleFactor);
                    canvas.scale(1 / scaleFactor, 1 / scaleFactor);
                    Paint paint = new Paint();
                    // Bitmap filtering smooths the image while it is downscaled.
                    paint.setFlags(Paint.FILTER_BITMAP_FLAG);

                    // getDrawingCache can return null, for example when the view has no size. Then
                    // no blur is made and the header background stays visible.
                    if (bmp != null) {
                        canvas.drawBitmap(bmp, 0, 0, paint);

                        overlay = FastBlur.doBlur(overlay, (int) radius, true);
                        mCoverBlurImage.setImageBitmap(overlay);
                        // After the blur, only the blurred copy remains on screen.
                        mSectionListHeaderBg.setVisibility(View.GONE);
                    }
                    return true;
                }
            });
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title window feature has to be requested before any content is added, so this
        // call comes before super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sections);
        ButterKnife.inject(this);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        if (getIntent().getAction() != null && getIntent().getAction().contains("com.memory.me")) {

        }

        // The value is -1 when the extra is missing; it is passed to SectionsListView unchanged.
        mCourseId = getIntent().getIntExtra(COURSE_ID, -1);

        mSectionsDownload = new ArrayList<>();

        mMinHeaderTranslation         = -DisplayAdapter.dip2px(this, 125);
        mSmoothInterpolator             = new AccelerateDecelerateInterpolator();
        // The list loads from the course/section/list request path. Its callbacks
        // (OnLoadSectionData, onListScroll, share and the error callback) arrive here because of
        // setEventListener.
        mSectionListView      = new SectionsListView(this, mCourseId, 0);
        mSectionListView.setEventListener(this);
        mSectionListView.setRequestUrl("course/section/list");
        mSectionListHeader = LayoutInflater.from(this).inflate(R.layout.section_list_header, null);
        mSectionListView.addListViewHeader(mSectionListHeader);
        mSectionListView.setAdapter();
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER;
        // The list root is set to fill the wrapper, centered, before it is added.
        mSectionListView.getViewRoot().setLayoutParams(layout);
        mSectionListViewWrapper.addView(mSectionListView.getViewRoot());
        initListener();
    }

    /**
     * Unregistering before registering keeps this activity registered only once on each share bus
     * if this method runs again.
     */
    private void initListener() {
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWBShare().register(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().register(this);
    }

    /**
     * Both share-complete events are handled on the main thread and credit the share through
     * shareAddScore.
     */
    public void onEventMainThread(WXEntryActivity.WXShareComplete event) {
        shareAddScore();
    }

    public void onEventMainThread(WXEntryActivity.WBShareComplete event) {
        shareAddScore();
    }

    /**
     * Fills the given rectangle with the view's bounds in its parent and returns that same object,
     * so one instance can be reused.
     */
    private RectF getLayoutRect(RectF rect, View view) {
        rect.set(
                view.getLeft(),
                view.getTop(),
                view.getRight(),
                view.getBottom()
        );
        return rect;
    }

    /**
     * Applies collapse progress to the header, where 0 is fully expanded and 1 fully collapsed.
     * The description hides from 0.1 upward. Above 0.9 the header switches to a light background
     * with a dark back icon and dark title styles. The view is then shifted right and vertically
     * in proportion to the interpolation.
     */
    public void interpolate(View sectionView, float interpolation) {
        getLayoutRect(mLayoutRect, sectionView);
        if(interpolation >= 0.1){
            mSectionDescription.setVisibility(View.INVISIBLE);
        } else {
            mSectionDescription.setVisibility(View.VISIBLE);
        }
        if(interpolation > 0.9) {
            mCoverBlurImage.setVisibility(View.GONE);
            mBtnOffline.setBackgroundResource(R.drawable.btn_sectionlist_offline_2);
            mBackButton.setImageResource(R.drawable.btn_return_blue_normal);
            mSectionListHeaderWrapper.setBackgroundColor(Color.parseColor("#f0f0f0"));
            mSectionTitle.setTextColor(getResources().getColor(R.color.seventy_transparent));
            mSectionTitle.setTextAppearance(this, R.style.NormalText);
            mCover.setVisibility(View.GONE);

        } else {
            mBtnOffline.setBackgroundResource(R.drawable.btn_sectionlist_offline_1);
            mBackButton.setImageResource(R.drawable.btn_return_white_shadow_normal);
            mSectionTitle.setTextColor(getResources().getColor(R.color.text_color_white));
            mSectionTitle.setTextAppearance(this, R.style.SectinTitleShadowText);
            mCoverBlurImage.setVisibility(View.VISIBLE);
            mCover.setVisibility(View.VISIBLE);
        }
        float sx = 1 + ((mLayoutRect.height() / mLayoutRect.height() - 1) * interpolation);
        // Moves the view right by up to half of 40dp. For example, at interpolation 1 on a
        // density-2 screen, 0.5 * 80 = 40px.
        float tx = 0.5f * (DisplayAdapter.dip2px(this, 40) * interpolation);
        // Since -top - bottom + height equals -2*top, ty is (-top + 20dp) * interpolation. For
        // example, with top 100px, 20dp at 40px and interpolation 1, ty is -60px.
        float ty = 0.5f * ((-mLayoutRect.top - mLayoutRect.bottom + mLayoutRect.height() + DisplayAdapter.dip2px(this, 40)) * interpolation);
        sectionView.setTranslationX(tx);
        // The header's translationY is subtracted. With the header at -250px, the view ends up
        // 250px lower than ty alone would place it.
        sectionView.setTranslationY(ty - mSectionListHeaderWrapper.getTranslationY());
        sectionView.setScaleY(sx);
    }

    /**
     * Limits value to the range [min, max]. For example, clamp(1.3, 0, 1) is 1 and clamp(-0.2, 0,
     * 1) is 0. If min exceeds max, min is returned.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(Math.min(value, max), min);
    }

    /**
     * Estimates how far the list has scrolled. It returns 0 for an empty adapter, and the negated
     * top of the first child while the first visible position is 0 or 1. Otherwise it returns a
     * fixed 190dp, which is beyond the 125dp limit, so the header stays fully collapsed.
     */
    public int getScrollY() {
        ListView mInternalListView = mSectionListView.getView().getRefreshableView();
        int scrollY = DisplayAdapter.dip2px(this, 190);
        if (mInternalListView.getAdapter().getCount() == 0){
            scrollY = 0;
        } else {
            View firstChild = mInternalListView.getChildAt(0);
            if (mInternalListView.getFirstVisiblePosition() <= 1
                    && firstChild != null) {
                scrollY = -firstChild.getTop();
            }
        }
        return scrollY;
    }

    /**
     * Only mStopPosition is saved, and only when outState is not null.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putLong("savePosition", mStopPosition);
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mStopPosition = (int) savedInstanceState.getLong("savePosition");
    }

    /**
     * ButterKnife routes clicks from both the back wrapper and the offline button here. The
     * offline button builds a new download popup on each click and shows it at the bottom of the
     * placeholder. Any other id finishes the activity.
     */
    @OnClick({R.id.backWrapper, R.id.btnOffline})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOffline:
                mSectionDownloadListPopWin = new SectionDownloadListPopWin(SectionsActivity.this);
                mSectionDownloadListPopWin.showAtLocation(mSectionListPlaceHolder, Gravity.BOTTOM, 0, 0);
                mSectionDownloadListPopWin.update();
                isShowDownloadListWin = true;
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void OnLoadDataStart() {

    }

    @Override
    public void OnLoadSectionData(List<SectionItem> sections) {
        // Appends each delivered batch in order, without checking for section ids already present.
        // The list is then asked to smooth-scroll by an offset of -10.
        for (int i = 0; i < sections.size(); i++){
            mSectionsDownload.add(sections.get(i));
        }
        mSectionListView.getSectionListView().getRefreshableView().smoothScrollByOffset(-10);
    }

    /**
     * Download events carry their SectionDownloader as sender, whose section id is used to find
     * the popup row. Nothing happens when no row was recorded or the row view has been collected.
     * The view's tag is the ViewHolder that getView stored.
     */
    public void onEventMainThread(SectionDownloader.StartEvent startEvent){
        if (startEvent.sender != null) {
            WeakReference<View> viewRef = sectionWeakViewMap.get(startEvent.sender.getSectionId());
            View view = viewRef != null ? viewRef.get() : null;
            if (view != null) {
                SectionDownloadListPopWin.SectionDownloadAdapter.ViewHolder holder = (SectionDownloadListPopWin.SectionDownloadAdapter.ViewHolder) view.getTag();
                holder.mDownloadStatus.setVisibility(View.VISIBLE);
                holder.mDownloadStatus.setText(getResources().getString(R.string.start_download));
            }
        }
    }

    /**
     * Same lookup as the start event; the row's status changes to the paused text.
     */
    public void onEventMainThread(SectionDownloader.PauseEvent pauseEvent){
        if (pauseEvent.sender != null && sectionWeakViewMap.get(pauseEvent.sender.getSectionId()) != null){
            View view = sectionWeakViewMap.get(pauseEvent.sender.getSectionId()).get();
            if (view != null) {
                SectionDownloadListPopWin.SectionDownloadAdapter.ViewHolder holder = (SectionDownloadListPopWin.SectionDownloadAdapter.ViewHolder) view.getTag();
                holder.mDownloadStatus.setVisibility(View.VISIBLE);
                holder.mDownloadStatus.setText(getResources().getString(R.string.pause_download));
            }
        }
    }

    /**
     * Acts only while the row view is still alive. It unregisters this activity from that
     * downloader's bus, hides the row's check box, shows the downloaded text, and sets the first
     * matching item in mSectionsDownload to state 2 so the row can no longer be toggled.
     */
    public void onEventMainThread(SectionDownloader.CompleteEvent event){
        if (event.sender != null && sectionWeakViewMap.get(event.sender.getSectionId()) != null) {
            View view = sectionWeakViewMap.get(event.sender.getSectionId()).get();
            if (view != null) {
                event.sender.getEventBus().unregister(this);
                SectionDownloadListPopWin.SectionDownloadAdapter.ViewHolder holder = (SectionDownloadListPopWin.SectionDownloadAdapter.ViewHolder) view.getTag();
                holder.mCheckSelected.setVisibility(View.GONE);
                holder.mDownloadStatus.setVisibility(View.VISIBLE);
                holder.mDownloadStatus.setText(getResources().getString(R.string.downloaded));
                for (int i = 0; i < mSectionsDownload.size(); i++) {
                    if (mSectionsDownload.get(i).section_id == event.sender.getSectionId()) {
                        mSectionsDownload.get(i).download_state = 2;
                        break;
                    }
                }
            }
        }
    }

    /**
     * The percentage is arg[1] * 100 / arg[0], with a zero arg[0] replaced by 1 to avoid division
     * by zero. For example, arg {1200, 300} shows 25%. Progress also hides the row's check box.
     */
    public void onEventMainThread(SectionDownloader.ProgressUpdateEvent event){
        if (event.sender != null && event.sender != null && sectionWeakViewMap.containsKey(event.sender.getSectionId())) {
            View view = sectionWeakViewMap.get(event.sender.getSectionId()).get();
            if (view != null) {
                SectionDownloadListPopWin.SectionDownloadAdapter.ViewHolder holder = (SectionDownloadListPopWin.SectionDownloadAdapter.ViewHolder) view.getTag();
                holder.mCheckSelected.setVisibility(View.GONE);
                holder.mDownloadStatus.setVisibility(View.VISIBLE);
                holder.mDownloadStatus.setText(String.valueOf(event.arg[1] * 100 / (event.arg[0] == 0 ? 1 : event.arg[0])) + "%");
            }
        }
    }

    @Override
    public void OnLoadSectionDataError(MEException.MEUserFriendlyException e) {
        hideLoadingDialog();
        EmptyViewUtils.setDefaultEmptyView(mSectionListView.getView(), new EmptyViewUtils.LoadingViewConfig());
    }

    /**
     * Moves the header up by the scroll amount, but no further than the limit, and turns the
     * result into a ratio from 0 to 1. For example, with a limit of -250px and scrollY 100px, the
     * translation is -100, the ratio is 0.4, and the accelerate-decelerate curve maps it to about
     * 0.35.
     */
    @Override
    public void onListScroll() {
        int scrollY = getScrollY();
        mSectionListHeaderWrapper.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
        float ratio = clamp(mSectionListHeaderWrapper.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
        interpolate(mSectionTitle, mSmoothInterpolator.getInterpolation(ratio));
    }

    @Override
    public void share(SectionItem section) {
        mSectionId = section.section_id;
        showSharePanel(section);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayAdapter.aquireWakeLock(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (MEApplication.get().gSelectedItemPosition > -1) {
            HashMap<Long, WeakReference<View>> weakViewMap = mSectionListView.getSectionWeakViewMap();
            mSectionListView.getSectionListView().getRefreshableView().smoothScrollBy(40, 120);
            long selectedPosition = MEApplication.get().gSelectedItemPosition;
            if (weakViewMap != null && weakViewMap.get(selectedPosition) != null) {
                View view = weakViewMap.get(selectedPosition).get();
                if (view != null) {
                    SectionsAdapter.ViewHolder viewHolder = (SectionsAdapter.ViewHolder) view.getTag();
                    if (viewHolder != null) {
                        viewHolder.mVideoPlayBtn.performClick();
                        viewHolder.mFavDubbingShow.setImageResource(MEApplication.get().gSelectedSectionFavState == 1 ? R.drawable.btn_section_collect_selected : R.drawable.btn_section_collect_normal);
                    }

                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DisplayAdapter.releaseWakeLock(this);
        mSectionListView.stopVideo();
        MEApplication.get().resetGlobalVideoVal();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSectionListView.stopVideo();
        MEApplication.get().gViewHolder = null;
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
    }

    /**
     * 显示分享面板
     */
    private void showSharePanel(SectionItem section) {

        // The share URL is the configured section share URL plus the section id and the app's
        // version name. The thumbnail is the 160x160 entry, and the section video URL is used as
        // both the media and the audio URL.
        CommonShareParamsEx commonShareParams = new CommonShareParamsEx();
        String shareUrl = AppConfig.getShareSectionUrl() + "&id=" + section.section_id + "&v=android_" + MEApplication.getPackageInfo().versionName;
        commonShareParams.type = 0;
        commonShareParams.section_name = section.name;
        commonShareParams.setShare_url(shareUrl);
        commonShareParams.setTitle(section.name);
        commonShareParams.setDescription(getString(R.string.no_card_desc));
        commonShareParams.setThumb_url(section.thumbnail.get("160x160").getAsString());
        commonShareParams.setMedia_url(section.video);
        commonShareParams.setAudio_url(section.video);

        // A section with has_card equal to 1 is shared as content type 3; any other value gives
        // type 4.
        if(section.has_card == 1) {
            commonShareParams.content_type = 3;
        } else {
            commonShareParams.content_type = 4;
        }
        // Passes the parameters to shareFragment with the placeholder as container. Completion
        // reports mSectionId through shareCallBack and clears it. Both completion and cancel hide
        // the loading dialog.
        shareFragment.toggleFragment(getSupportFragmentManager(), SectionsActivity.this, mSectionListPlaceHolder, R.id.sectionListPlaceHolder, commonShareParams, new ShareContentRouter.OnShareListener() {

            @Override
            public void onShareStart() {
            }

            @Override
            public void onShareComplete() {
                hideLoadingDialog();
                MEApplication.get().shareCallBack(mSectionId);
                mSectionId = 0;
            }

            @Override
            public void onShareCancel() {
                hideLoadingDialog();
            }

        });

    }

    /**
     * 执行分享积分处理
     */
    private void shareAddScore(){
        // Reports and clears mSectionId, then calls ShareContentRouter.shareAddScore. A later
        // event therefore reports 0 unless share runs again first.
        MEApplication.get().shareCallBack(mSectionId);
        mSectionId = 0;
        ShareContentRouter.shareAddScore(SectionsActivity.this);
    }
    /**
     * One share panel for the whole life of the activity. onKeyDown reads its is_show flag to
     * close it on back.
     */
    private ShareFragment shareFragment = new ShareFragment();

    public void hideSharePanel() {
        shareFragment.removeFragment(getSupportFragmentManager(), mSectionListPlaceHolder);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && shareFragment.is_show) {
            hideSharePanel();
        } else if (isShowDownloadListWin){
            mSectionDownloadListPopWin.dismiss();
            isShowDownloadListWin = false;
        } else if (!mSectionListView.onBack(keyCode)) {
            res = super.onKeyDown(keyCode, event);
        } else
            res = true;
        return res;
    }

    /**
     * The most recently opened popup; onKeyDown dismisses it through this field.
     */
    private SectionDownloadListPopWin mSectionDownloadListPopWin;
    /**
     * Count of items with download_state 1, shared by the popup and its adapter. It is recomputed
     * from the model whenever a popup is built, then changed by row toggles and select all.
     */
    private int mSelectedDownloadCount = 0;
    /**
     * Full-screen popup that lists every loaded section with a check box. Confirming queues the
     * selected sections, and cancelling clears every state. Each closing path sets the exit
     * animation and dismisses the window after 200ms through handler.
     */
    public class SectionDownloadListPopWin extends PopupWindow {
        Handler handler = new Handler();
        /**
         * Posted with a 200ms delay after the exit animation is set, so the animation can play
         * before the window goes away.
         */
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }

        };
        private View mDownLoadListView;
        private TextView mSelectAll;
        private Button mBtnSelected;
        private ListView mDownloadSectionListView;

        public SectionDownloadListPopWin(Activity context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mDownLoadListView = inflater.inflate(R.layout.section_download_list, null);
            mDownLoadListView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_enter));
            // The popup fills the screen, so a touch above the list lands on the content view,
            // whose touch listener closes the popup.
            setWindowLayoutMode(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            setOutsideTouchable(true);
            setContentView(mDownLoadListView);
            mDownloadSectionListView = (ListView) mDownLoadListView.findViewById(R.id.downloadSectionListView);
            mSelectAll = (TextView) mDownLoadListView.findViewById(R.id.selectAllSections);
            mBtnSelected = (Button) mDownLoadListView.findViewById(R.id.btnSelected);
            Button btnCancel = (Button) mDownLoadListView.findViewById(R.id.btnCancel);
            // Starts from the items already in state 1. Selections left in the model, for example
            // after a back-key dismissal or after confirming, are counted again.
            int mCountSection = 0;
            for (SectionItem item : mSectionsDownload){
                if (item.download_state == 1){
                    mCountSection++;
                }
            }
            mSelectedDownloadCount = mCountSection;
            updateSelectedItemCount(mCountSection);

            // Cancel closes the popup and resets every item to 0, downloaded ones included.
            // getView sets 2 again for any row whose saved detail is found.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDownLoadListView.clearAnimation();
                    mDownLoadListView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_exit));
                    handler.postDelayed(runnable, 200);
                    isShowDownloadListWin = false;
                    for (int i = 0 ; i < mSectionsDownload.size(); i++){
                        mSectionsDownload.get(i).download_state = 0;
                    }
                }
            });
            // Queues every item in state 1 and shows a notice if at least one was queued. The
            // states are left at 1.
            mBtnSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int mSelectedDownLoadItem = 0;
                    for (SectionItem mDownloadSection : mSectionsDownload) {
                        if (mDownloadSection.download_state == 1) {
                            SectionDownloadQueueManager.get().addToQueue(mDownloadSection);
                            mSelectedDownLoadItem = mSelectedDownLoadItem + 1;
                        }
                    }
                    mDownLoadListView.clearAnimation();
                    mDownLoadListView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_exit));
                    handler.postDelayed(runnable, 200);
                    isShowDownloadListWin = false;
                    if (mSelectedDownLoadItem > 0){
                        ToastUtils.show(getResources().getString(R.string.start_download_notice), Toast.LENGTH_SHORT);
                    }
                }
            });
            if (mSectionsDownload != null) {
                final SectionDownloadAdapter mDownloadAdapter = new SectionDownloadAdapter();
                mDownloadSectionListView.setAdapter(mDownloadAdapter);
                // Select all sets every item that is not already 1 or 2 to 1 and adds it to the
                // count. For example, with 5 items, 1 downloaded and 1 chosen, 3 are added and the
                // count goes from 1 to 4. The rows and the button label are then refreshed.
                mSelectAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int j = 0; j < mSectionsDownload.size(); j++){
                            if (!(mSectionsDownload.get(j).download_state == 2 || mSectionsDownload.get(j).download_state == 1)) {
                                mSectionsDownload.get(j).download_state = 1;
                                mSelectedDownloadCount ++;
                            }
                        }
                        mDownloadAdapter.notifyDataSetChanged();
                        updateSelectedItemCount(mSelectedDownloadCount);
                    }
                });
            }
            // Lifting a finger at a y above listWrapper's top closes the popup. Every touch on the
            // content view is consumed.
            mDownLoadListView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    int height = mDownLoadListView.findViewById(R.id.listWrapper).getTop();
                    int y = (int) motionEvent.getY();
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            mDownLoadListView.clearAnimation();
                            mDownLoadListView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_exit));
                            handler.postDelayed(runnable, 200);
                            isShowDownloadListWin = false;
                        }
                    }
                    return true;
                }
            });
        }

        /**
         * Puts the count into the offline_selected_count string resource and shows it on the
         * confirm button.
         */
        public void updateSelectedItemCount(int count) {
            mBtnSelected.setText(String.format(getString(R.string.offline_selected_count), count));
        }

        /**
         * Plays the exit animation and dismisses after 200ms; it leaves isShowDownloadListWin
         * unchanged.
         */
        public void menuCancelAnim() {
            mDownLoadListView.clearAnimation();
            mDownLoadListView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_exit));
            handler.postDelayed(runnable, 200);
        }

        /**
         * Rows follow mSectionsDownload by position, and item ids are section ids. getCount
         * returns 0 while the list is null.
         */
        public class SectionDownloadAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                return mSectionsDownload != null ? mSectionsDownload.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return mSectionsDownload.get(position);
            }

            @Override
            public long getItemId(int position) {
                return mSectionsDownload.get(position).section_id;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder vh;
                // A new row gets a ViewHolder stored as its tag. The download event handlers later
                // read that tag back through sectionWeakViewMap.
                if (convertView == null) {
                    convertView = LayoutInflater.from(SectionsActivity.this).inflate(R.layout.download_section_item, parent, false);
                    vh = new ViewHolder(convertView);
                    convertView.setTag(vh);
                } else
                    vh = (ViewHolder) convertView.getTag();
                final ViewHolder holder = vh;
                final SectionItem section = mSectionsDownload.get(position);
                // Titles are numbered from 1. For example, position 0 named Intro shows 1.Intro.
                holder.mSectionTitle.setText((position + 1) + "." + section.name);
                // A section whose detail can be restored from file counts as downloaded: its check
                // box is hidden, the status shows the downloaded text and its state becomes 2.
                // Other rows hide the status text, which also clears any status a download event
                // set on this view.
                SectionDetail ret = SectionDetail.syncRestoreFromFile(section.section_id);
                if (ret != null) {
                    holder.mCheckSelected.setVisibility(View.GONE);
                    holder.mDownloadStatus.setVisibility(View.VISIBLE);
                    holder.mDownloadStatus.setText(getResources().getString(R.string.downloaded));
                    section.download_state = 2;
                } else {
                    holder.mCheckSelected.setVisibility(View.VISIBLE);
                    holder.mDownloadStatus.setVisibility(View.GONE);
                }

                // Only rows not in state 2 toggle on tap. Downloaded rows get a listener that does
                // nothing, which replaces a toggle listener left on a recycled view.
                if (mSectionsDownload.get(position).download_state != 2) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.mCheckSelected.setChecked(!holder.mCheckSelected.isChecked());
                            // Each tap moves the row between states 0 and 1 and changes the shared
                            // count by one. Select all is disabled and dimmed when the count
                            // equals the number of items.
                            if (holder.mCheckSelected.isChecked()) {
                                mSelectedDownloadCount = mSelectedDownloadCount + 1;
                                mSectionsDownload.get(position).download_state = 1;
                            } else {
                                mSelectedDownloadCount = mSelectedDownloadCount - 1;
                                mSectionsDownload.get(position).download_state = 0;
                            }
                            if (mSelectedDownloadCount == mSectionsDownload.size()) {
                                mSelectAll.setEnabled(false);
                                mSelectAll.setAlpha(0.2f);
                            } else {
                                mSelectAll.setEnabled(true);
                                mSelectAll.setAlpha(1f);
                            }
                            updateSelectedItemCount(mSelectedDownloadCount);
                        }
                    });
                } else {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }

                // The check box is set again from the model, because a recycled view may still
                // show another row's state.
                if (section.download_state == 1)
                    holder.mCheckSelected.setChecked(true);
                else
                    holder.mCheckSelected.setChecked(false);
                // A recycled view can still be mapped under the section it showed before. Removing
                // those entries keeps each view under one id, so events for the old section stop
                // reaching this row. put then replaces any earlier view for this section.
                Iterator<WeakReference<View>> it = sectionWeakViewMap.values().iterator();
                while (it.hasNext()) {
                    if (it.next().get() == convertView) {
                        it.remove();
                    }
                }
                sectionWeakViewMap.put(section.section_id, new WeakReference<>(convertView));
                return convertView;
            }
            /**
             * Holds one row's title, check box and status views. They are bound by ButterKnife in
             * the constructor from the inflated row.
             */
            public class ViewHolder {
                @InjectView(R.id.sectionTitle)
                TextView mSectionTitle;
                @InjectView(R.id.checkSelected)
                CheckBox mCheckSelected;
                @InjectView(R.id.downloadStatus)
                TextView mDownloadStatus;

                ViewHolder(View view) {
                    ButterKnife.inject(this, view);
                }
            }
        }
    }
}
