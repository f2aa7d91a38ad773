/*
 * Shows a paged list of collections and recommended sections in a RecyclerView, with
 * pull-to-refresh, load-more on scroll, a back-to-top button and a search shortcut. Each load runs
 * in two steps: the collection request's result is stored, then the section request is made and
 * its result goes to initAdapter, which builds or updates the adapter. cursor and mIsOnCreate are
 * shared between these steps. A refresh resets both so the next result replaces the data, while
 * later pages append sections and advance cursor by pageSize. Results are delivered to static
 * subscriber classes and observed on the main thread.
 */
package com.telrotro.wondering.ui.square;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.telrotro.wondering.ui.BaseFragment;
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

public class DubbingFragment extends BaseFragment {

    @InjectView(R.id.square_home_recommend)
    RecyclerView square_home_recommend;
    @InjectView(R.id.swipeLayout)
    CustomSwipeToRefresh swipeLayout;
    @InjectView(R.id.load_more_indicator)
    RelativeLayout mLoadMoreIndicator;
    @InjectView(R.id.loading_wrapper)
    CustomLoadingLayout customLoadingLayout;
    @InjectView(R.id.nail)
    View mNail;
    @InjectView(R.id.square_top)
    ImageView square_top;

    /**
     * True while the next result is a first page, which is set again by each refresh; it also
     * keeps the back-to-top button's fading off until the first page has been shown.
     */
    private boolean mIsOnCreate = true;
    /**
     * Gate for load-more: cleared as soon as a request fires so further scroll events don't start
     * another, and set again when more pages remain or the request failed.
     */
    private boolean mCanLoadMore = true;
    /**
     * Offset of the next page, sent with both requests; it is 0 after a refresh and grows by
     * pageSize each time a section page is applied.
     */
    private int cursor = 0;
    private static final int pageSize = 20;
    private DubbingActivityAdapter dubbingFragmentAdapter;
    /**
     * Kept so that a refresh can unsubscribe any pending request before starting over.
     */
    private Subscription mCollectionSubscription, mSectionSubscription;
    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity());

    /**
     * Latest results of the section and collection requests; sectionWrapper also supplies count,
     * the total that stops paging.
     */
    List<Section> sectionList;
    SectionWrapper sectionWrapper;
    List<Collection> collectionList;


    BaseViewPagerAdapter bannerViewAdapter;
    int[] bannerInitialLocation = new int[2];

    private int BANNER_COUNT_DEFAULT = 5;
    AlphaAnimation mAlphaAnimationToMiss;
    AlphaAnimation mAlphaAnimationToShow;


    /**
     * initAdapter calls this on every result, so the scroll listener starts whichever one-second
     * fade pair was built last.
     */
    public void initAnima() {
        mAlphaAnimationToMiss = new AlphaAnimation(1, 0);
        mAlphaAnimationToMiss.setDuration(1000);
        mAlphaAnimationToShow = new AlphaAnimation(0, 1);
        mAlphaAnimationToShow.setDuration(1000);
    }

    /**
     * Restarts from the first page. Pending requests are cancelled so a stale page cannot arrive
     * after the reset, and mIsOnCreate and cursor are set so the next result replaces the list
     * instead of appending to it.
     */
    private void initDataOnCreate() {
        if (mCollectionSubscription != null) mCollectionSubscription.unsubscribe();
        if (mSectionSubscription != null) mSectionSubscription.unsubscribe();
        mLoadMoreIndicator.setVisibility(View.GONE);
        mIsOnCreate = true;
        cursor = 0;
        fetchCollectionContent();
    }


    @Override
    protected void onFragmentLayoutInit() {
        // The fields must be injected before anything below touches the views.
        ButterKnife.inject(this, getFragmentViewRoot());
        square_home_recommend .setLayoutManager(linearLayoutManager);
        square_home_recommend .setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDataOnCreate();
            }

        });

        // Drives both the back-to-top button's fading and the trigger for loading the next page.
        square_home_recommend.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int settingY = 0;
            int height = DisplayAdapter.dip2px(getActivity(), 100);

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    // Once the first page is shown, the button fades back in when scrolling stops,
                    // fades out when a drag begins and stays hidden during a fling.
                    case RecyclerView.SCROLL_STATE_IDLE://屏幕停止滚动state = 0
                        if (!mIsOnCreate && square_top != null) {
                            square_top.setAnimation(mAlphaAnimationToShow);
                            mAlphaAnimationToShow.start();
                            square_top.setAlpha(1);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING://拖动的时候state = 1
                        if (!mIsOnCreate && square_top != null) {
                            square_top.setAlpha(0);
                            square_top.setAnimation(mAlphaAnimationToMiss);
                            mAlphaAnimationToMiss.start();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://消失或者出现时 state = 2
                        if (!mIsOnCreate && square_top != null) {
                            square_top.setAlpha(0);
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();


                // Loads more only when scrolling down with the last visible row among the final
                // four; with 20 items, a last visible position of 16 or more qualifies.
                if (lastVisibleItem >= totalItemCount - 4 && dy > 0 && mCanLoadMore) {
                    new AsyncLoadMoreTask().executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
                    mCanLoadMore = false;
                }
            }
        });
        // Loads only when no data is held yet, so rebuilding the layout with lists already fetched
        // keeps the current paging.
        if (sectionList==null&&collectionList==null)
            initDataOnCreate();
    }

    @Override
    protected void onFragmentDataBind() {

    }
    public DubbingFragment (){
        super();

    }

    public   View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState){
        // The dubbing layout is set through BaseFragment and its root is returned as the
        // fragment's view.
        setContentView(R.layout.dubbing);
        return getFragmentViewRoot();
    }



    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * The network check happens before any request; offline, a toast is shown and the loading and
     * refresh indicators stop.
     */
    private void fetchCollectionContent() {
        customLoadingLayout.showLoading();
        if (NetworkUtil.isNetConnecting()) {
            // The result goes to ObserverDynamicCollectionContent, which chains the section
            // request; callbacks are observed on the main thread so they can update views.
            mCollectionSubscription = CollectionApi.getCollectionList(cursor, pageSize)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ObserverDynamicCollectionContent(this));
        } else {
            NoWebConfig.noWebToast();
            swipeLayout.setRefreshing(false);
            customLoadingLayout.hideLoading();
            mLoadMoreIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Second step of each load, started from the collection subscriber's doOnNext, using the same
     * cursor and pageSize.
     */
    private void fetchSectionList() {
        mSectionSubscription = SectionApi.getRecommandSection(pageSize,cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverDynamicSection(this));
    }

    /**
     * Receives the section page, stores it on the fragment and hands it to initAdapter.
     */
    public static class ObserverDynamicSection extends SubscriberWithWeakHost<SectionWrapper, DubbingFragment> {

        public ObserverDynamicSection(DubbingFragment dubbingFragment) {
            super(dubbingFragment);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
            ExceptionUtil.handleException(getHost().getActivity(), e);
            // A failed page can be asked for again by the next scroll to the end.
            getHost().mCanLoadMore = true;
            getHost().swipeLayout.setRefreshing(false);
            getHost().mLoadMoreIndicator.setVisibility(View.GONE);
        }

        @Override
        public void doOnNext(SectionWrapper item) {
            // A null page is ignored, so the refresh spinner and the load-more gate stay as they
            // were.
            if (item != null) {
                getHost().swipeLayout.setRefreshing(false);
                getHost().sectionWrapper = item;
                getHost().sectionList = item.list;
                getHost().initAdapter();
            }
        }
    }

    /**
     * Applies a section page. On a first page it creates the adapter, or on refresh gives the
     * existing adapter the new lists. On later pages it appends sections to the adapter's list. In
     * every case cursor advances by pageSize and mCanLoadMore is recomputed.
     */
    private void initAdapter() {
        initAnima();
        if (mIsOnCreate) {
            if (dubbingFragmentAdapter == null) {
                 dubbingFragmentAdapter =new  DubbingActivityAdapter(collectionList,sectionList,getActivity());
                square_home_recommend.setAdapter(dubbingFragmentAdapter);
                customLoadingLayout.hideLoading();
                customLoadingLayout.setVisibility(View.GONE);
                // Returns false, so touches still reach the list's own scrolling.
                square_home_recommend.setOnTouchListener(new View.OnTouchListener() {
                    @Override public boolean onTouch(View v, MotionEvent event) {
                        switch(event.getAction()){
                            case MotionEvent.ACTION_UP:
                                int rvLastPosition =square_home_recommend.getAdapter().getItemCount()-1;
                                int lastVisiblePosition= linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        }
                        return false;
                    }
                });
            } else {

                  // On refresh the adapter's lists are replaced, not merged with the old ones.
                  dubbingFragmentAdapter.sectionList=sectionList;
                  dubbingFragmentAdapter.collectionList=collectionList;
                  dubbingFragmentAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
              }
            mIsOnCreate = false;
            cursor += pageSize;
        }
        else {
            // Load-more page: sections are appended and the back-to-top button is shown; the
            // adapter's collection list stays as it was set on the first page.
            square_top.setVisibility(View.VISIBLE);
            dubbingFragmentAdapter.sectionList.addAll(sectionList);
            dubbingFragmentAdapter.notifyDataSetChanged();
            cursor+=pageSize;
            mLoadMoreIndicator.setVisibility(View.GONE);
        }
        // Paging stops on an empty page or once cursor reaches count. With count 45, cursor is 20
        // and then 40 after the first two pages, so more remain; after the third it is 60 and
        // loading stops.
        if (sectionList.size() == 0 || cursor >= sectionWrapper.count) {
            mCanLoadMore = false;
        } else {
            mCanLoadMore = true;
        }
        // Points the tip at mNail a single time, then turns the setting off so later pages and
        // launches skip it.
        if (GlobalSettings.get().getBoolSetting("is_show_file_tips")) {
            final ShowTipsView showtips = new ShowTipsBuilder(getActivity())
                    .setTarget(mNail)
                    .setDescription(getString(R.string.select_dubing))
                    .setButtonText(getString(R.string.dayly_sing_confirm))
                    .setAlpha(110)
                    .build();
            showtips.show(getActivity());
            GlobalSettings.get().setBoolSetting("is_show_file_tips", false);

        }
    }

    /**
     * Shows the load-more row first. doInBackground returns at once, so onPostExecute starts the
     * next collection request back on the main thread.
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
            fetchCollectionContent();
        }
    }
    /**
     * Search logs an event and opens SearchActivity in section mode; the back-to-top button
     * scrolls the list smoothly to the first row.
     */
    @OnClick({R.id.search, R.id.square_top})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                AppEvent.onEvent("search_dudshow_paly_page");
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type", SearchActivity.TYPESECTION);
                startActivity(intent);
                break;
            case R.id.square_top:
                square_home_recommend.smoothScrollToPosition(0);
                break;
        }
    }
    /**
     * Receives a collection page and starts the section request; on error it reports the
     * exception, reopens load-more and clears the indicators.
     */
    static class ObserverDynamicCollectionContent extends SubscriberWithWeakHost<CollectionWrapper, DubbingFragment> {

        public ObserverDynamicCollectionContent(DubbingFragment homeCollectionFragment) {
            super(homeCollectionFragment);
        }

        @Override
        public void doOnCompleted() {
            getHost().hideLoadingDialog();
        }

        @Override
        public void doOnError(Throwable e) {
            if(getHost() != null) {
                ExceptionUtil.handleException(getHost().getActivity(), e);
                // A failed page can be asked for again by the next scroll to the end.
                getHost().mCanLoadMore = true;
                getHost().swipeLayout.setRefreshing(false);
                getHost().mLoadMoreIndicator.setVisibility(View.GONE);
                getHost().hideLoadingDialog();
            }
        }

        @Override
        public void doOnNext(CollectionWrapper item) {
            if (item != null) {
                // The collection list is stored before the section request starts, so initAdapter
                // can use both lists.
                getHost().collectionList = item.list;
                getHost().fetchSectionList();

            }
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

}
