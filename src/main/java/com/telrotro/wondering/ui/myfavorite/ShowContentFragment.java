/*
 * Shows one kind of the user's favorites (sections, dub shows or explanations, chosen by
 * mShowType) in a paged RecyclerView with pull-to-refresh, load-more on finger release, and an
 * empty or offline placeholder. loadData asks for 20 items from a cursor offset, and
 * ExplainShowDataSubscriber receives each page on the main thread. Depending on doWhat, the
 * subscriber rebuilds the adapter, replaces mList, or appends to it. mList, mTotalCount,
 * mIsLoadingMore and doWhat are the state shared between the UI callbacks and that subscriber.
 * When a started activity returns, onActivityResult re-fetches the item stored by recordPosition
 * and drops it if it is no longer a favorite. Playback is stopped on pause, on destroy, on adapter
 * replacement, and when the selected item scrolls mostly out of view.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dao.MyFavorite;
import com.telrotro.wondering.dao.MyFavoriteWrapper;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.section.SectionDetail;
import com.telrotro.wondering.dto.section.SectionItem;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.CourseApi;
import com.telrotro.wondering.server.api3.MicroBlogApi;
import com.telrotro.wondering.server.api3.MyFavoritiesApi;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.CustomAudioPlayer;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class ShowContentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RecordPositionEvent, MyfavoriteSectionsAdapter.EventListener ,DubShowAdapter.EventListener{
    /**
     * These three values select the API call in loadData, the adapter built in setAdapter, and the
     * empty-state image in switchNoDataContent; set mShowType before data is first bound.
     */
    public static final int SECTIONTYPE = 0;
    public static final int DUBSHOWTYPE = 1;
    public static final int EXPLAINTYPE = 2;
    public int mShowType = SECTIONTYPE;
    @InjectView(R.id.square_home_recommend)
    RecyclerView mSquareHomeRecommend;
    @InjectView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;
    @InjectView(R.id.load_more_indicator)
    RelativeLayout mLoadMoreIndicator;
    @InjectView(R.id.no_data)
    FrameLayout mNoData;
    @InjectView(R.id.contentView)
    RelativeLayout mContentView;
    @InjectView(R.id.no_data_image)
    ImageView mNoDataImage;
    public MyfavoriteSectionsAdapter sectionsAdapter;
    public DubShowAdapter dubShowAdapter;
    public ExplainShowAdapter explainShowAdapter;
    /**
     * Holds the favorites loaded so far, in page order; the load-more cursor is its size, and it
     * is compared with mTotalCount to decide the last page.
     */
    List<MyFavorite> mList = new ArrayList<>();
    /**
     * Set when a load-more request starts and cleared on its result or error, so repeated finger
     * releases at the bottom send only one request at a time.
     */
    private boolean mIsLoadingMore = false;
    /**
     * Server-reported total number of favorites, taken from every response.
     */
    private int mTotalCount;
    private EventListener mEventListener;
    /**
     * Position reported by an adapter's item click; the scroll listener uses it to find the item
     * whose video may need stopping.
     */
    private int mSelectedItemPosition;
    /**
     * refreshAction and loadMoreAction equal the case labels 1 and 2 in
     * ExplainShowDataSubscriber.doOnNext, so they have to stay 1 and 2.
     */
    private int refreshAction = 1;
    private int loadMoreAction = 2;
    private LinearLayoutManager layoutManager;
    // 0: initial load, refreshAction: pull to refresh, loadMoreAction: next page
    private int doWhat = 0;
    /**
     * Index into mList of the item last opened, checked again in onActivityResult.
     */
    private int mPrePosition;
    private Integer userId;
    private CustomAudioPlayer audioPlayer;

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.myfavorities_content_fragment);
        return getFragmentViewRoot();
    }

    @OnClick(R.id.no_data_image)
    public void click(View view) {
        // The loading dialog is shown for 200 ms before the reload starts. Setting doWhat to 0
        // makes the result take the initial-load path, which toggles the empty view and builds a
        // new adapter.
        showLoadingDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
                doWhat = 0;
                loadData(0);
            }
        }, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Guards against an index past the end, for example when the list was reloaded with fewer
        // items while the other screen was open.
        if (mList == null || mPrePosition >= mList.size()) {
            return;
        }
        switch (mShowType) {
            case SECTIONTYPE:
                doRefreshSection();
                break;
            case DUBSHOWTYPE:
            case EXPLAINTYPE:
                doRefreshMicroBlog();
                break;
        }
    }

    private void doRefreshMicroBlog() {
        // Dub shows and explanations are both checked through the micro-blog detail call, using
        // the item's msg_id.
        long msg_id = mList.get(mPrePosition).msg_id;
        MicroBlogApi

                .getMicroBlogDetail(msg_id, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<MicroBlogDetail>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();

                    }

                    @Override
                    public void doOnError(Throwable e) {
                        super.doOnError(e);
                    }

                    @Override
                    public void doOnNext(MicroBlogDetail item) {
                        super.doOnNext(item);
                        // is_fav of 0 means the item was unfavorited elsewhere, so it is removed
                        // locally instead of reloading the whole page.
                        if (item != null && item.rel_status != null
                                && item.rel_status.is_fav == 0) {
                            mList.remove(mPrePosition);
                            if (mShowType == DUBSHOWTYPE) {
                                dubShowAdapter.notifyDataSetChanged();
                            } else if (mShowType == EXPLAINTYPE) {
                                explainShowAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    private void doRefreshSection() {
        // Sections are checked through the section detail call, whose rel_status.is_fav is a
        // boolean rather than a number.
        CourseApi
                .getSectionDetail(mList.get(mPrePosition).section_id, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<SectionDetail>() {
                    @Override
                    public void doOnError(Throwable e) {
                        super.doOnError(e);
                    }

                    @Override
                    public void doOnNext(SectionDetail item) {
                        if (item != null) {
                            if (!item.rel_status.is_fav) {
                                mList.remove(mPrePosition);
                                sectionsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    public void setmShowType(int mShowType) {
        this.mShowType = mShowType;
    }


    @Override
    protected void onFragmentLayoutInit() {
        // Views must be bound first, because every following line uses mSwipeLayout or
        // mSquareHomeRecommend.
        ButterKnife.inject(this, getFragmentViewRoot());
        // The refresh listener is registered only if the network is up at this moment; starting
        // offline leaves pull-to-refresh inert for this view.
        if (NetworkUtil.isNetConnecting()) {
            mSwipeLayout.setOnRefreshListener(this);
        }
        mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setProgressViewEndTarget(false, 200);
        // The layout manager is kept in a field because the touch listener needs
        // findLastVisibleItemPosition to detect the bottom.
        layoutManager = new LinearLayoutManager(getActivity());
        mSquareHomeRecommend.setLayoutManager(layoutManager);
        // Created here so it can be passed to ExplainShowAdapter and stopped in stopVideo.
        audioPlayer = new CustomAudioPlayer(getActivity());
    }

    @Override
    protected void onFragmentDataBind() {
        // Without auth info nothing is loaded, and userId stays null.
        UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
        if (userAuthInfo != null) {
            userId = userAuthInfo.getId();
            if (NetworkUtil.isNetConnecting()) {
                loadData(0);
            } else {
                NoWebConfig.noWebToast();
                mContentView.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
                mNoDataImage.setBackgroundResource(R.drawable.pic_noweb);
            }
        }
    }

    /**
     * Builds a fresh adapter for mShowType over mList and reinstalls the touch and scroll
     * listeners. Videos on the old adapters are stopped first so nothing keeps playing from a
     * detached adapter. The host activity must be a MyFavoritesActivity, since its isDeleteState
     * is read by cast.
     */
    private void setAdapter() {
        if (dubShowAdapter != null) {
            dubShowAdapter.stopVideo();
        }
        if (sectionsAdapter != null) {
            sectionsAdapter.stopVideo();
        }
        switch (mShowType) {
            case SECTIONTYPE:
                sectionsAdapter = new MyfavoriteSectionsAdapter(mList,
                        this, ((MyFavoritesActivity) getActivity()).isDeleteState);
                sectionsAdapter.setEventListener(this);
                sectionsAdapter.setEvent(this);
                // If the first page already holds every favorite, the adapter is marked last page
                // so no further load-more fires. For example, with 12 favorites, 12 equals 12.
                if (mList.size() == mTotalCount) {
                    sectionsAdapter.setLastPage(true);
                }
                mSquareHomeRecommend.setAdapter(sectionsAdapter);
                break;
            case DUBSHOWTYPE:
                dubShowAdapter = new DubShowAdapter(mList,
                        this, ((MyFavoritesActivity) getActivity()).isDeleteState);
                dubShowAdapter .setEvent(this);
                dubShowAdapter.setEventListener(this);
                if (mList.size() == mTotalCount) {
                    dubShowAdapter.setLastPage(true);
                }
                mSquareHomeRecommend.setAdapter(dubShowAdapter);

                break;
            case EXPLAINTYPE:
                explainShowAdapter = new ExplainShowAdapter(mList,
                        this, ((MyFavoritesActivity) getActivity()).isDeleteState,audioPlayer);
                explainShowAdapter .setEvent(this);
                if (mList.size() == mTotalCount) {
                    explainShowAdapter.setLastPage(true);
                }
                mSquareHomeRecommend.setAdapter(explainShowAdapter);

                break;
        }

        // Load-more runs on ACTION_UP, when the last adapter item is visible, no load is in
        // flight, and the adapter is not on its last page. With 20 items, index 19 visible sends
        // loadData(20). Returning false leaves the touch to the RecyclerView for normal scrolling.
        mSquareHomeRecommend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        int lastPosition = mSquareHomeRecommend.getAdapter().getItemCount() - 1;
                        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        if (NetworkUtil.isNetConnecting()) {
                            switch (mShowType) {
                                case SECTIONTYPE:
                                    if (lastVisiblePosition == lastPosition && !mIsLoadingMore && !sectionsAdapter.isLastPage()) {
                                        mIsLoadingMore = true;
                                        doWhat = loadMoreAction;
                                        mLoadMoreIndicator.setVisibility(View.VISIBLE);
                                        loadData(mList.size());
                                    }
                                    break;
                                case DUBSHOWTYPE:
                                    if (lastVisiblePosition == lastPosition && !mIsLoadingMore && !dubShowAdapter.isLastPage()) {
                                        mIsLoadingMore = true;
                                        doWhat = loadMoreAction;
                                        mLoadMoreIndicator.setVisibility(View.VISIBLE);
                                        loadData(mList.size());
                                    }
                                    break;
                                case EXPLAINTYPE:
                                    if (lastVisiblePosition == lastPosition && !mIsLoadingMore && !explainShowAdapter.isLastPage()) {
                                        mIsLoadingMore = true;
                                        doWhat = loadMoreAction;
                                        mLoadMoreIndicator.setVisibility(View.VISIBLE);
                                        loadData(mList.size());
                                    }
                                    break;
                            }
                        } else {
                            NoWebConfig.noWebToast();
                        }
                        break;
                }
                return false;
            }
        });

        // After each scroll, the holder found by findViewHolderForItemId(mSelectedItemPosition) is
        // checked. If its video mask shows less than the adapter's height, all playback stops.
        // Explanation items have no check here.
        mSquareHomeRecommend.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForItemId(mSelectedItemPosition);
                if (mShowType == SECTIONTYPE && viewHolder != null && viewHolder instanceof MyfavoriteSectionsAdapter.ViewHolder) {
                    MyfavoriteSectionsAdapter.ViewHolder itemViewHolder = (MyfavoriteSectionsAdapter.ViewHolder) viewHolder;
                    if (isViewCovered(itemViewHolder.mMfsVideoMask,
                            sectionsAdapter.height)) {
                        stopVideo();
                    }
                }
                if (mShowType == DUBSHOWTYPE && viewHolder != null && viewHolder instanceof DubShowAdapter.DubShowViewHolder) {
                    DubShowAdapter.DubShowViewHolder itemViewHolder = (DubShowAdapter.DubShowViewHolder) viewHolder;

                    if (isViewCovered(itemViewHolder.mItemMfsVideoMask,
                            DubShowAdapter.height)) {
                        stopVideo();
                    }
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // Marks the result as a refresh, so the subscriber replaces the list and stops the
        // spinner.
        doWhat = refreshAction;
        loadData(0);
    }

    /**
     * corsur is the offset of the first item to fetch; each call asks for 20 items. All three
     * types share one subscriber, and doWhat must be set before calling, because the subscriber
     * branches on it when the page arrives.
     */
    public void loadData(int corsur) {
        if (NetworkUtil.isNetConnecting()) {
            if (mShowType == SECTIONTYPE) {
                MyFavoritiesApi
                        .getSectionList(userId, 20, corsur)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ExplainShowDataSubscriber(this));
            }
            if (mShowType == EXPLAINTYPE) {
                MyFavoritiesApi
                        .getFavExplList(userId, 20, corsur)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ExplainShowDataSubscriber(this));
            }
            if (mShowType == DUBSHOWTYPE) {
                MyFavoritiesApi
                        .getFavDubList(userId, 20, corsur)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((new ExplainShowDataSubscriber(this)));
            }
        }else{
            noNet();
        }
    }

    /**
     * Holds the fragment weakly through SubscriberWithWeakHost; doOnError checks getHost() for
     * null before touching views.
     */
    static class ExplainShowDataSubscriber extends SubscriberWithWeakHost<MyFavoriteWrapper, ShowContentFragment> {
        public ExplainShowDataSubscriber(ShowContentFragment host) {
            super(host);
        }

        @Override
        public void doOnNext(MyFavoriteWrapper item) {
            List<MyFavorite> list = null;
            if (item != null) {
                list = item.list;
            }
            // mTotalCount is updated on every response, so the last-page checks compare against
            // the newest total.
            getHost().mTotalCount = item.count;

            switch (getHost().doWhat) {
                // Initial load: the empty view is toggled from the new page before mList is
                // refilled, then a brand-new adapter is built.
                case 0:
                    getHost().switchNoDataContent(list);
                    getHost().mList.clear();
                    if (list != null) {
                        getHost().mList.addAll(list);
                    }
                    getHost().setAdapter();
                    break;
                // Refresh: the list content is replaced and the existing adapter is reused,
                // creating one only if none exists yet. The last-page flag is recomputed both
                // ways, because a refresh can shrink or grow the list.
                case 1:
                    getHost().mList.clear();
                    if (list != null) {
                        getHost().mList.addAll(list);
                    }
                    getHost().switchNoDataContent(list);

                    if (getHost().mShowType == SECTIONTYPE) {
                        if (getHost().sectionsAdapter == null) {
                            getHost().setAdapter();
                        }
                        getHost().sectionsAdapter.setLastPage(getHost().mList.size() == getHost().mTotalCount);
                        getHost().sectionsAdapter.notifyDataSetChanged();
                    }
                    if (getHost().mShowType == EXPLAINTYPE) {
                        if (getHost().explainShowAdapter == null) {
                            getHost().setAdapter();
                        }
                        getHost().explainShowAdapter.setLastPage(getHost().mList.size() == getHost().mTotalCount);
                        getHost().explainShowAdapter.notifyDataSetChanged();
                    }
                    if (getHost().mShowType == DUBSHOWTYPE) {
                        if (getHost().dubShowAdapter == null) {
                            getHost().setAdapter();
                        }
                        getHost().dubShowAdapter.setLastPage(getHost().mList.size() == getHost().mTotalCount);
                        getHost().dubShowAdapter.notifyDataSetChanged();
                    }
                    // Resetting doWhat to 0 makes the next result without an explicit action take
                    // the initial-load path.
                    getHost().mSwipeLayout.setRefreshing(false);
                    getHost().doWhat = 0;
                    break;
                // Load-more: the page is appended unless every item in it is already in mList, so
                // a repeated page is not added twice; an empty page is never appended. When the
                // size reaches the total the adapter stops paging. For example, with a total of
                // 45, pages of 20, 20 and 5 reach 45 on the third page.
                case 2:
                    if (list != null && !getHost().mList.containsAll(list)) {
                        getHost().mList.addAll(list);
                    }
                    if (list != null) {
                        if (getHost().mShowType == SECTIONTYPE) {
                            if (getHost().mList.size() == item.count) {
                                getHost().sectionsAdapter.setLastPage(true);
                            }
                            getHost().sectionsAdapter.notifyDataSetChanged();
                        }
                        if (getHost().mShowType == EXPLAINTYPE) {
                            if (getHost().mList.size() == item.count) {
                                getHost().explainShowAdapter.setLastPage(true);
                            }
                            getHost().explainShowAdapter.notifyDataSetChanged();
                        }
                        if (getHost().mShowType == DUBSHOWTYPE) {
                            if (getHost().mList.size() == item.count) {
                                getHost().dubShowAdapter.setLastPage(true);
                            }
                            getHost().dubShowAdapter.notifyDataSetChanged();
                        }
                    }
                    // An empty or absent page means nothing was left to load, so the user is told
                    // there is no more.
                    if (list == null || list.size() == 0) {
                        ToastUtils.show(
                                getHost().getString(R.string.no_more_toast),
                                Toast.LENGTH_SHORT);
                    }
                    // Clears the load-more state so the next finger release at the bottom can
                    // trigger another page.
                    getHost().doWhat = 0;
                    getHost().mLoadMoreIndicator.setVisibility(View.GONE);
                    getHost().mIsLoadingMore = false;
                    break;
            }
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        /**
         * Any failure resets all three loading indicators and doWhat, so neither the spinner nor
         * the load-more guard stays stuck.
         */
        @Override
        public void doOnError(Throwable e) {
            if (getHost() != null) {
                ExceptionUtil.handleException(getHost().getActivity(), e);
                getHost().mIsLoadingMore = false;
                getHost().mSwipeLayout.setRefreshing(false);
                getHost().mLoadMoreIndicator.setVisibility(View.GONE);
                getHost().doWhat = 0;
            }
        }
    }

    @Override
    public void setOnClickItem(int position) {
        // Called by the section and dub adapters on item click; the scroll listener uses this
        // value to find the playing item.
        mSelectedItemPosition = position;
    }

    @Override
    public void share(SectionItem section) {
        if (getEventListener() != null) {
            getEventListener().share(section);
        }
    }

    /**
     * Stores position minus one as the mList index. For example, recordPosition(3) makes
     * onActivityResult re-check mList.get(2).
     */
    @Override
    public void recordPosition(int position) {
        mPrePosition = position - 1;
    }

    /**
     * Outward callback through which the host receives share requests from the section adapter;
     * share forwards only when a listener is set.
     */
    public interface EventListener {
        public void share(SectionItem section);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback before the list is cleared.
        stopVideo();
        if(mList!=null){
            mList.clear();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Releasing the wake lock here pairs with acquiring it in onResume, so the screen is kept
        // on only while the fragment is resumed.
        DisplayAdapter.releaseWakeLock(getActivity());
        stopVideo();
        MEApplication.get().resetGlobalVideoVal();
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayAdapter.aquireWakeLock(getActivity());
    }

    /**
     * Stops video on the section and dub adapters and the shared audio player; the explanation
     * adapter's playback goes through audioPlayer.
     */
    public void stopVideo() {
        if (dubShowAdapter != null) {
            dubShowAdapter.stopVideo();
        }
        if(sectionsAdapter!=null){
            sectionsAdapter.stopVideo();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Re-reads the activity's delete state into the current adapter and rebinds, after first
     * toggling the empty view from mList. Offline, it shows the no-network placeholder instead.
     */
    public void notifyDataSetChanged() {
        if (NetworkUtil.isNetConnecting()){
        switchNoDataContent(mList);
        switch (mShowType){
            case SECTIONTYPE:
                if(sectionsAdapter!=null){
                    sectionsAdapter.setDeleteState(((MyFavoritesActivity)getActivity()).isDeleteState);
                    sectionsAdapter.notifyDataSetChanged();
                }
                break;
            case DUBSHOWTYPE:
                if(dubShowAdapter!=null){
                    dubShowAdapter.setDeleteState(((MyFavoritesActivity)getActivity()).isDeleteState);
                    dubShowAdapter.notifyDataSetChanged();
                }
                break;
            case EXPLAINTYPE:
                if(explainShowAdapter!=null){
                    explainShowAdapter.setDeleteState(((MyFavoritesActivity)getActivity()).isDeleteState);
                    explainShowAdapter.notifyDataSetChanged();
                }
                break;
        }
        }else{
            noNet();
        }
    }


    /**
     * An empty or null list hides the content and shows a type-specific image, while a non-empty
     * list shows the content. The offline state takes priority over both.
     */
    public void switchNoDataContent(List<MyFavorite> list) {
        if (NetworkUtil.isNetConnecting()) {
            if (list == null || list.size() == 0) {
                mContentView.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
                switch (mShowType) {
                    case SECTIONTYPE:
                        mNoDataImage.setBackgroundResource(R.drawable.pic_nosection);
                        break;
                    case DUBSHOWTYPE:
                        mNoDataImage.setBackgroundResource(R.drawable.pic_nodubbing);
                        break;
                    case EXPLAINTYPE:
                        mNoDataImage.setBackgroundResource(R.drawable.pic_nostory);
                        break;
                }
            } else {
                mContentView.setVisibility(View.VISIBLE);
                mNoData.setVisibility(View.GONE);
            }
        } else {
            noNet();
        }
    }

    /**
     * Shows the no-network toast and image in place of the content.
     */
    private void noNet() {
        NoWebConfig.noWebToast();
        mContentView.setVisibility(View.GONE);
        mNoData.setVisibility(View.VISIBLE);
        mNoDataImage.setBackgroundResource(R.drawable.pic_noweb);
    }

    /**
     * Measures how much of the view is on screen: getGlobalVisibleRect fills the visible part in
     * window coordinates. If the top is 100 and the bottom 250, 150 pixels are visible; against a
     * height of 300 that counts as covered.
     */
    public boolean isViewCovered(final View view, int height) {
        Rect currentViewRect = new Rect();
        view.getGlobalVisibleRect(currentViewRect);
        float totalHeightVisible = currentViewRect.bottom - currentViewRect.top;
        if (totalHeightVisible < height) {
            return true;
        }
        return false;
    }


}
