/*
 * Shows the user's favorites as three swipeable pages of one fragment class (sections, dubs,
 * explanations), with a scrolling tab indicator above them. A fragment pager adapter creates each
 * page and records it in a map of weak references keyed by page index; page changes, the edit
 * button and activity results look fragments up through that map and stop, refresh or replay their
 * video. Shares from the section page build share parameters and open a share panel inside a
 * placeholder view. A share completion, reported either by the panel's listener or by events on
 * two buses from WXEntryActivity, reports the stored section id and requests share points from the
 * server.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.section.SectionItem;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.share.CommonShareParamsEx;
import com.telrotro.wondering.ui.share.ShareFragment;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.ShareContentRouter;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.wxapi.WXEntryActivity;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import io.vov.vitamio.LibsChecker;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class MyFavoritesActivity extends ActionBarBaseActivity
        implements IndicatorViewPager.OnIndicatorPageChangeListener{

    /**
     * Set by the section page's share callback and read by shareAddScore, which reports it and
     * then resets it to 0.
     */
    private long mSectionId;

    @InjectView(R.id.myfavorities_return_view)
    FrameLayout mMyfavoritiesReturnView;
    @InjectView(R.id.myfavorities_main_viewPager)
    ViewPager mMyfavoritiesMainViewPager;
    @InjectView(R.id.myfavorities_main_indicator)
    ScrollIndicatorView mMyfavoritiesMainIndicator;
    @InjectView(R.id.edit)
    TextView mEdit;
    @InjectView(R.id.editbtn)
    RelativeLayout mEditbtn;
    @InjectView(R.id.course_right_bottom)
    ImageView mCourseRightBottom;
    @InjectView(R.id.sectionListPlaceHolder)
    public FrameLayout mSectionListPlaceHolder;

    /**
     * Index of the last tab whose transition reached full selection; onActivityResult and
     * getViewForTab read it.
     */
    private int mSelectedItem = 0;
    /**
     * Weak references let a page fragment be collected; every lookup must handle a missing entry
     * or a cleared reference.
     */
    HashMap<Integer, WeakReference<BaseFragment>> mPageMap = new HashMap<Integer, WeakReference<BaseFragment>>();
    /**
     * Title resources in page order: index 0, 1 and 2 match the section, dub and explanation pages
     * made in getFragmentForPage, and the length sets the page count.
     */
    private int[] menus = new int[] {R.string.fav_section_title, R.string.fav_dub_title, R.string.fav_exp_title};
    IndicatorViewPager indicator;
    LayoutInflater inflater;
    boolean isDeleteState = false;
    /**
     * Updated by onIndicatorPageChange; the edit button acts on the fragment at this index.
     */
    int currentPageNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check runs right after the base onCreate, which must run even when it fails. When it
        // fails, no layout is inflated and no views are bound.
        if (!LibsChecker.checkVitamioLibs(this))
            return;
        // Layout, then view binding, then init, because init dereferences the bound views.
        setContentView(R.layout.myfavorities_main);
        ButterKnife.inject(this);
        init();
        initListener();
    }

    private void initListener()
    {
        // Each bus is unregistered before it is registered so the activity ends up registered once
        // per bus.
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWBShare().register(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().register(this);
    }

    /**
     * One panel instance is reused, so each showSharePanel call toggles that same fragment.
     */
    private ShareFragment shareFragment = new ShareFragment();
    /**
     * Delivered through the buses registered in initListener; both completion kinds lead to the
     * same score request.
     */
    public void onEventMainThread(WXEntryActivity.WXShareComplete event)
    {
        shareAddScore();
    }
    public void onEventMainThread(WXEntryActivity.WBShareComplete event)
    {
        shareAddScore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A value above -1 marks an item chosen before another screen was opened. Its holder is
        // looked up in the current page's adapter, and a click on its play button is simulated to
        // resume that item.
        if (MEApplication.get().gSelectedItemPosition > -1) {
            WeakReference<BaseFragment> weakReference = mPageMap.get(mSelectedItem);
            if (weakReference != null) {
                BaseFragment fragment = weakReference.get();
                if (fragment != null && fragment instanceof ShowContentFragment) {
                    ShowContentFragment showContentFragment = (ShowContentFragment) fragment;
                    if (showContentFragment.mShowType == ShowContentFragment.SECTIONTYPE) {
                        HashMap<Long, WeakReference<MyfavoriteSectionsAdapter.ViewHolder>> viewHolderHashMap = showContentFragment.sectionsAdapter.getSectionWeakViewMap();
                        // The map is keyed by Long, and the long value boxes to Long, so the
                        // lookup can match; an int would box to Integer and never match a key.
                        long selectedPosition = MEApplication.get().gSelectedItemPosition;

                        if (viewHolderHashMap != null && viewHolderHashMap.get(selectedPosition) != null) {
                            MyfavoriteSectionsAdapter.ViewHolder viewHolder = viewHolderHashMap.get(selectedPosition).get();

                            if (viewHolder != null) {
                                viewHolder.mVideoPlayBtn.performClick();
                            }
                        }
                    } else if (showContentFragment.mShowType == ShowContentFragment.DUBSHOWTYPE) {
                        HashMap<Long, WeakReference<DubShowAdapter.DubShowViewHolder>> viewHolderHashMap = showContentFragment.dubShowAdapter.getSectionWeakViewMap();
                        long selectedPosition = MEApplication.get().gSelectedItemPosition;
                        if (viewHolderHashMap != null && viewHolderHashMap.get(selectedPosition) != null) {
                            DubShowAdapter.DubShowViewHolder viewHolder = viewHolderHashMap.get(selectedPosition).get();

                            if (viewHolder != null) {
                                viewHolder.mItemVideoPlayBtn.performClick();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化界面
     */
    protected void init() {
        /**
         * 初始化隐藏标题栏
         */
        getSupportActionBar().hide();
        int selectColorId = R.color.dubbing_show_tab_selected;
        int unSelectColorId = R.color.dubbing_show_tab_normal;
        mMyfavoritiesMainIndicator.setOnTransitionListener(new MyOnTransitionListener().setColorId(this, selectColorId, unSelectColorId));
        // With three pages, a limit of 2 keeps every page's fragment attached from either end, so
        // the map's fragments stay in use while the user swipes.
        mMyfavoritiesMainViewPager.setOffscreenPageLimit(2);
        indicator = new IndicatorViewPager(mMyfavoritiesMainIndicator, mMyfavoritiesMainViewPager);
        inflater = LayoutInflater.from(this);
        indicator.setAdapter(new CatalogAdapter(getSupportFragmentManager()));
        indicator.setOnIndicatorPageChangeListener(this);

        mEditbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label switches between the edit and done strings; the visible page is
                // refreshed so it can redraw for the new state, and its video is stopped.
                isDeleteState = !isDeleteState;
                if (isDeleteState)
                    mEdit.setText(getResources().getString(R.string.fav_done));
                else
                    mEdit.setText(getResources().getString(R.string.fav_edit));

                WeakReference<BaseFragment> weakReference = mPageMap.get(currentPageNum);
                if (weakReference != null) {
                    BaseFragment fragment = weakReference.get();
                    if (fragment != null && fragment instanceof ShowContentFragment) {
                        ShowContentFragment showContentFragment = (ShowContentFragment) fragment;
                        showContentFragment.notifyDataSetChanged();
                        showContentFragment.stopVideo();
                    }
                }
            }
        });
    }



    @OnClick(R.id.myfavorities_return_view)
    public void onClick(View view) {
        finish();
    }

    /**
     * Colours the tab text by selection progress and remembers the last fully selected tab's
     * bottom image and text so computeScroll can restyle them.
     */
    class MyOnTransitionListener extends OnTransitionTextListener {

        private ImageView bottom;
        private TextView textView;

        @Override
        public TextView getTextView(View tabItemView, int position) {
            return (TextView) tabItemView.findViewById(R.id.program_tab_name);
        }

        @Override
        public void onTransition(View view, int position, float selectPercent) {
            super.onTransition(view, position, selectPercent);
            TextView textView = getTextView(view, position);
            // Only the exact end values 1.0 and 0.0 change styles or mSelectedItem; values in
            // between leave the last selected tab as it was.
            if(selectPercent == 1.0f){
                mSelectedItem = position;
                view.findViewById(R.id.course_tab_bottom).setBackgroundResource(R.drawable.pic_performance_tablebar_cursor_bg_fix);
                bottom = (ImageView) view.findViewById(R.id.course_tab_bottom);
                this.textView = textView;
                textView.setTextColor(getResources().getColor(R.color.dubbing_show_tab_selected));
            }
            if(selectPercent == 0.0f){
                view.findViewById(R.id.course_tab_bottom).setBackgroundResource(R.drawable.course_tab_top_bottom_bg);
                textView.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
            }
        }


        /**
         * Reapplies the selected style to the remembered tab on each scroll pass, restoring it if
         * other code changed it during scrolling.
         */
        @Override
        public void computeScroll() {
            if (bottom != null)
                bottom.setBackgroundResource(R.drawable.pic_performance_tablebar_cursor_bg_fix);
            if (textView != null)
                textView.setTextColor(getResources().getColor(R.color.dubbing_show_tab_selected));
        }

    }


    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {

        // Returning to page 0, the section page, empties the app-wide set of previewed sections.
        currentPageNum = currentItem;
        if (currentItem == 0)
            MEApplication.get().gPreviewedSections.clear();

        // The page being left stops its video and the page entered is refreshed; either entry may
        // be absent or collected, in which case that step is skipped.
        WeakReference<BaseFragment> weakReference = mPageMap.get(preItem);
        if (weakReference != null) {
            BaseFragment fragment = weakReference.get();
            if (fragment != null && fragment instanceof ShowContentFragment) {
                ShowContentFragment showContentFragment = (ShowContentFragment) fragment;

                showContentFragment.stopVideo();
            }
        }

        WeakReference<BaseFragment> weakReferenceNext = mPageMap.get(currentItem);
        if (weakReferenceNext != null) {
            BaseFragment fragment = weakReferenceNext.get();
            if (fragment != null && fragment instanceof ShowContentFragment) {
                ShowContentFragment showContentFragment = (ShowContentFragment) fragment;

                showContentFragment.notifyDataSetChanged();
            }
        }
    }

    private class CatalogAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter implements ShowContentFragment.EventListener
    {

        public CatalogAdapter(FragmentManager fragmentManager) {

            super(fragmentManager);
        }

        @Override
        public int getCount() {

            // Three pages, one per title in menus.
            return menus.length;
        }

        /**
         * Returns the tab title string for the position, not a fragment.
         */
        public Object getItem(int position) {

            return getResources().getString(menus[position]);
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            String menu = (String)getItem(position);
            ViewHolder vh;
            // A recycled tab view already carries its holder in its tag, so inflating and binding
            // happen only for new views.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.myfavorities_tab_top, container, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder)convertView.getTag();
            }
            vh.mCatName.setText(menu);
            // Tab views built later still show the bottom bar of the last fully selected tab.
            if (mSelectedItem == position) {
                vh.mCourseTabBottom.setBackgroundResource(R.drawable.pic_performance_tablebar_cursor_bg_fix);
            }
            else
                vh.mCourseTabBottom.setBackgroundResource(R.drawable.course_tab_top_bottom_bg);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // An existing page is reused while its weak reference is alive; otherwise a new
            // fragment is made and its reference replaces the old map entry.
            BaseFragment baseFragment = null;
            WeakReference<BaseFragment> weakReference = mPageMap.get(position);
            if (weakReference == null || weakReference.get() == null) {
                switch (position) {
                    case 0:
                        // Only the section page gets this adapter as its event listener, so share
                        // requests can come only from that page.
                        baseFragment = new ShowContentFragment();
                        ((ShowContentFragment) baseFragment).setEventListener(this);
                        ((ShowContentFragment) baseFragment).setmShowType(ShowContentFragment.SECTIONTYPE);
                        break;
                    case 1:
                        baseFragment = new ShowContentFragment();
                        ((ShowContentFragment) baseFragment).setmShowType(ShowContentFragment.DUBSHOWTYPE);
                        break;
                    case 2:
                        baseFragment = new ShowContentFragment();
                        ((ShowContentFragment) baseFragment).setmShowType(ShowContentFragment.EXPLAINTYPE);
                        break;
                }

                WeakReference<BaseFragment> newWeakReference = new WeakReference<BaseFragment>(baseFragment);
                mPageMap.put(position, newWeakReference);
            } else
                baseFragment = weakReference.get();
            return baseFragment;
        }


        @Override
        public void share(SectionItem sectionItem) {
            // The id is saved before the panel opens so a later completion reports this section.
            mSectionId = sectionItem.section_id;
            showSharePanel(sectionItem);
        }
    }

    private void showSharePanel(SectionItem sectionItem) {
        CommonShareParamsEx share = new CommonShareParamsEx();
        String share_url = AppConfig.getShareSectionUrl();
        // For section_id 42 the base URL gets the suffix &id=42&v=android_ followed by the app's
        // versionName.
        share_url = share_url + "&id=" + sectionItem.section_id + "&v=android_" + MEApplication.getPackageInfo().versionName;
        share.video_name = sectionItem.movie_name;
        share.user_name = Personalization.get().getUserAuthInfo().getName();
        share.section_name = sectionItem.name;
        share.content_en = sectionItem.intro;
        share.setTitle(sectionItem.name);
        share.setDescription(Personalization.get().getUserAuthInfo().getName() +
                getString(R.string.no_card_desc));
        // The thumbnail entry stored under the 590x332 key is read as a string.
        share.setThumb_url(sectionItem.thumbnail.get("590x332").getAsString());
        share.setShare_url(share_url);
        share.content_type = ShareFragment.SHARE_CONTENT_TYPE_SECTION;

        // The panel is shown or hidden inside the section list placeholder view; its completion
        // and cancel callbacks both hide the loading dialog.
        shareFragment.toggleFragment(getSupportFragmentManager(),
                this,
                mSectionListPlaceHolder,
                R.id.sectionListPlaceHolder,
                share,
                new ShareContentRouter.OnShareListener() {
                    @Override
                    public void onShareStart() {
                    }

                    @Override
                    public void onShareComplete() {
                        hideLoadingDialog();
                        shareAddScore();
                    }

                    @Override
                    public void onShareCancel() {
                        hideLoadingDialog();
                    }
                });
    }


    private void shareAddScore() {
        // The id is reset to 0 after reporting, so a later completion event with no new share
        // reports 0.
        MEApplication.get().shareCallBack(mSectionId);
        mSectionId = 0;

        // The request is started from a main-thread worker. Its first argument joins the user id
        // and the score code with a comma, e.g. user 7 gives "7,SCORE_SECTION_SHARE".
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                Api.SNS().addScore(Personalization.get().getUserAuthInfo().getId() + ",SCORE_SECTION_SHARE", Personalization.get().getUserAuthInfo().getId(), "SCORE_SECTION_SHARE")
                        .subscribe(new SubscriberBase<Integer>() {
                            @Override
                            public void doOnNext(Integer item) {
                                if (MyFavoritesActivity.this != null) {
                                    // The server's returned Integer fills the placeholder in the
                                    // score message.
                                    Toast.makeText(MyFavoritesActivity.this, String.format(getString(R.string.create_moli_value), item), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void doOnError(Throwable error) {
                                // Errors from the score request go to the app's shared exception
                                // handler rather than a toast.
                                ExceptionUtil.handleException(MyFavoritesActivity.this, error);
                            }
                        });
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes initListener's registrations so the buses no longer hold this activity.
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
    }


    /**
     * Holds one tab view's children; the constructor binds them through the tab view injector once
     * per inflated view.
     */
    class ViewHolder {

        @InjectView(R.id.program_tab_name)
        TextView mCatName;
        @InjectView(R.id.course_tab_bottom)
        ImageView mCourseTabBottom;
        @InjectView(R.id.course_left_bottom)
        ImageView mCourseLeftBottom;
        @InjectView(R.id.course_right_bottom)
        ImageView mCourseRightBottom;

        View convertView;

        ViewHolder(View view) {
            this.convertView = view;
            ButterKnife.inject(this, view);
        }

    }
}
