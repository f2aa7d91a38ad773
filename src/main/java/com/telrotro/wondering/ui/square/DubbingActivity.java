/*
 * Shows a paged feed screen: a collection list plus pages of recommended sections, rendered by
 * DubbingActivityAdapter in a RecyclerView with pull-to-refresh and scroll-triggered load-more.
 * Each page takes a fixed chain: fetchCollectionContent, then
 * ObserverDynamicCollectionContent.doOnNext, then fetchSectionList, then
 * ObserverDynamicSection.doOnNext, then initAdapter. The fields cursor, mIsOnCreate and
 * mCanLoadMore are shared by these steps. They decide whether a response replaces the data or
 * appends to it, which offset is requested next, and whether scrolling may start another load.
 */
package com.telrotro.wondering.ui.square;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.midetia.rx.SubscriberWithWeakHost;
import com.midetia.widget.BaseViewPagerAdapter;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.collection.CollectionWrapper;
import com.telrotro.wondering.dto.commom.Collection;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.section.SectionWrapper;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.server.api3.CollectionApi;
import com.telrotro.wondering.server.api3.SectionApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.ui.search.SearchActivity;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.widget.CustomLoadingLayout;
import com.telrotro.wondering.widget.CustomSwipeToRefresh;

import java.util.List;

import net.frederico.showtipsview.ShowTipsBuilder;
import net.frederico.showtipsview.ShowTipsView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DubbingActivity extends ActionBarBaseActivity {
    /**
     * Used both as the request size and as the amount cursor advances after each page.
     */
    private static final int pageSize = 20;
    BaseViewPagerAdapter bannerViewAdapter;
    List<Collection> collectionList;
    @InjectView(R.id.loading_wrapper)
    CustomLoadingLayout customLoadingLayout;
    private DubbingActivityAdapter dubbingFragmentAdapter;
    /**
     * 刷新第一个topview出现和消失的动画
     */
    AlphaAnimation mAlphaAnimationToMiss, mAlphaAnimationToShow;
    @InjectView(R.id.load_more_indicator)
    RelativeLayout mLoadMoreIndicator;
    @InjectView(R.id.nail)
    View mNail;
    List<Section> sectionList;
    SectionWrapper sectionWrapper;
    @InjectView(R.id.square_home_recommend)
    RecyclerView square_home_recommend;
    @InjectView(R.id.square_top)
    ImageView square_top;
    @InjectView(R.id.swipeLayout)
    CustomSwipeToRefresh swipeLayout;
    /**
     * True while the next response is a first page, from the initial load or a refresh.
     * initAdapter then replaces the data instead of appending, and the scroll listener skips its
     * fades.
     */
    private boolean mIsOnCreate = true;
    /**
     * Lets onScrolled start at most one load-more at a time. It is cleared when a load starts and
     * set again by initAdapter only if more sections remain.
     */
    private boolean mCanLoadMore = true;
    /**
     * Offset of the next page. It is reset to 0 on refresh and advanced by pageSize after each
     * page, e.g. 0, then 20, then 40.
     */
    private int cursor = 0;
    /**
     * Shared by the scroll and touch listeners to read item positions.
     */
    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    int[] bannerInitialLocation = new int[2];
    private int BANNER_COUNT_DEFAULT = 5;
    /**
     * Kept so that a refresh can unsubscribe from requests still in flight.
     */
    private Subscription mCollectionSubscription, mSectionSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dubbing);
        // Must follow setContentView, because the injected views are looked up in that content.
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        square_home_recommend.setLayoutManager(linearLayoutManager);
        square_home_recommend.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pulling to refresh restarts paging from cursor 0.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDataOnCreate();
            }
        });
        square_home_recommend.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int settingY = 0;
            int height = DisplayAdapter.dip2px(DubbingActivity.this, 100f);

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Fades the scroll-to-top button out while dragging, keeps it hidden while
                // settling and fades it back in when idle. The mIsOnCreate guard matters because
                // the animations are only created in initAdapter, which is also what clears
                // mIsOnCreate.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!mIsOnCreate && square_top != null) {
                            square_top.setAlpha(0f);
                            square_top.setAnimation(mAlphaAnimationToMiss);
                            mAlphaAnimationToMiss.start();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (!mIsOnCreate && square_top != null) {
                            square_top.setAlpha(0f);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (!mIsOnCreate && square_top != null) {
                            square_top.setAnimation(mAlphaAnimationToShow);
                            mAlphaAnimationToShow.start();
                            square_top.setAlpha(1f);
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();
                // Triggers when the last visible item is within four of the end and the list moves
                // down. With 25 items, position 21 triggers because 21 >= 21. The dy > 0 check
                // stops upward scrolls near the end from loading.
                if (lastVisibleItem >= totalItemCount - 4 && dy > 0) {
                    if (mCanLoadMore) {
                        new AsyncLoadMoreTask().executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
                        // Cleared at once, so later onScrolled calls in the same gesture do not
                        // queue more tasks.
                        mCanLoadMore = false;
                    }
                }

            }
        });

        // On a fresh create both lists are null, so the first load starts here.
        if (sectionList == null && collectionList == null) {
            initDataOnCreate();
        }
    }

    /**
     * Creates one-second fade-out and fade-in animations; initAdapter rebuilds them on every page.
     */
    public void initAnima() {
        mAlphaAnimationToMiss = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimationToMiss.setDuration(1000);
        mAlphaAnimationToShow = new AlphaAnimation(0.0f, 1.0f);
        mAlphaAnimationToShow.setDuration(1000);
    }

    /**
     * Cancels both pending requests so that a stale response cannot land after the reset, then
     * marks the next response as a first page.
     */
    private void initDataOnCreate() {
        if (mCollectionSubscription != null) mCollectionSubscription.unsubscribe();
        if (mSectionSubscription != null) mSectionSubscription.unsubscribe();
        mLoadMoreIndicator.setVisibility(View.GONE);
        mIsOnCreate = true;
        cursor = 0;
        fetchCollectionContent();
    }

    /**
     * Offline, this shows a toast and stops the loading and refresh indicators.
     */
    private void fetchCollectionContent() {
        // Runs for both first pages and load-mores.
        customLoadingLayout.showLoading();
        if (NetworkUtil.isNetConnecting()) {
            // The handlers touch views, so results are observed on the main thread.
            mCollectionSubscription = CollectionApi.getCollectionList(cursor, pageSize).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ObserverDynamicCollectionContent(
                            this));
        } else {
            NoWebConfig.noWebToast();
            customLoadingLayout.hideLoading();
            swipeLayout.setRefreshing(false);
            mLoadMoreIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Called only from the collection observer, so a section page always follows a collection
     * response.
     */
    private void fetchSectionList() {
        // Passes pageSize before cursor, the reverse of the collection call.
        mSectionSubscription = SectionApi.getRecommandSection(pageSize, cursor).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverDynamicSection(
                        this));
    }

    private void initAdapter() {
        initAnima();
        // First-page branch: it creates the adapter the first time and refreshes the existing
        // one's data afterwards.
        if (mIsOnCreate) {
            if (dubbingFragmentAdapter == null) {
                dubbingFragmentAdapter = new DubbingActivityAdapter(collectionList, sectionList, this);
                square_home_recommend.setAdapter(dubbingFragmentAdapter);
                customLoadingLayout.hideLoading();
                customLoadingLayout.setVisibility(View.GONE);
                // Returning false leaves the RecyclerView to handle every touch itself.
                square_home_recommend.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                int lastPosition = square_home_recommend.getAdapter().getItemCount() - 1;
                                int lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                                break;
                        }
                        return false;
                    }
                });
            } else {
                // A refresh swaps the adapter's lists in place instead of creating a new adapter.
                dubbingFragmentAdapter.sectionList = sectionList;
                dubbingFragmentAdapter.collectionList = collectionList;
                dubbingFragmentAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
            }
            mIsOnCreate = false;
            cursor += pageSize;
        } else {
            // Load-more branch: only the new sections are appended, and the adapter keeps its
            // earlier collection list.
            square_top.setVisibility(View.VISIBLE);
            dubbingFragmentAdapter.sectionList.addAll(sectionList);
            dubbingFragmentAdapter.notifyDataSetChanged();
            cursor += pageSize;
            mLoadMoreIndicator.setVisibility(View.GONE);
        }
        // Stops paging on an empty page or once cursor reaches the server's count. With count 45,
        // pages end at cursor 20 and 40 with loading allowed, and at 60 loading stops.
        if (sectionList.size() == 0 || cursor >= sectionWrapper.count) {//当无更多数据时 取消刷新
            mCanLoadMore = false;
        } else {
            mCanLoadMore = true;
        }
        // Shows a one-time tip anchored on mNail, then clears the setting so it is not shown
        // again.
        if (GlobalSettings.get().getBoolSetting("is_show_file_tips")) {
            ShowTipsView showtips = new ShowTipsBuilder(this)
                    .setTarget(mNail)
                    .setDescription(getString(R.string.select_dubing))
                    .setButtonText(getString(R.string.dayly_sing_confirm)).setAlpha(110).build();
            showtips.show(this);
            GlobalSettings.get().setBoolSetting("is_show_file_tips", false);
        }
    }

    @OnClick({R.id.square_detail_back, R.id.square_top, R.id.search})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.square_detail_back:
                finish();
                break;
            case R.id.search:
                AppEvent.onEvent("search_dudshow_paly_page");
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("type", SearchActivity.TYPESECTION);
                startActivity(intent);

                break;
            case R.id.square_top:
                // The top button scrolls the list back to the first item.
                square_home_recommend.smoothScrollToPosition(0);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * First stage of a page: it stores the collection list and then starts the section request.
     */
    static class ObserverDynamicCollectionContent
            extends SubscriberWithWeakHost<CollectionWrapper, DubbingActivity> {

        public ObserverDynamicCollectionContent(DubbingActivity host) {
            super(host);
        }


        @Override
        public void doOnCompleted() {
            getHost().hideLoadingDialog();
        }

        @Override
        public void doOnError(Throwable e) {
            if (getHost() != null && getHost() != null) {
                ExceptionUtil.handleException(getHost(), e);
                // Blocks further scroll loads until a later page succeeds, and stops both
                // spinners.
                getHost().mCanLoadMore = false;
                getHost().hideLoadingDialog();
                getHost().swipeLayout.setRefreshing(false);
                getHost().mLoadMoreIndicator.setVisibility(View.GONE);
            }
        }

        @Override
        public void doOnNext(CollectionWrapper item) {
            // A null item ends the chain here, so no section request is made.
            if (item != null) {
                getHost().collectionList = item.list;
                getHost().fetchSectionList();
            }
        }
    }

    /**
     * Second stage: it stores the section page and its count, then hands both to initAdapter.
     */
    public static class ObserverDynamicSection
            extends SubscriberWithWeakHost<SectionWrapper, DubbingActivity> {

        public ObserverDynamicSection(DubbingActivity host) {
            super(host);
        }


        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
            // On failure mCanLoadMore stays false, so only a refresh restarts loading.
            getHost().swipeLayout.setRefreshing(false);
            getHost().mLoadMoreIndicator.setVisibility(View.GONE);
        }

        @Override
        public void doOnNext(SectionWrapper item) {
            if (item != null) {
                // The refresh spinner is stopped before initAdapter rebuilds or extends the list.
                getHost().swipeLayout.setRefreshing(false);
                getHost().sectionWrapper = item;
                getHost().sectionList = item.list;
                getHost().initAdapter();
            }
        }
    }

    /**
     * Does no background work: it only shows the load-more indicator before running and starts the
     * next fetch on the main thread afterwards.
     */
    class AsyncLoadMoreTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            mLoadMoreIndicator.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The fetch uses the current cursor, which initAdapter already advanced past the last
            // page.
            fetchCollectionContent();
        }
    }

}
