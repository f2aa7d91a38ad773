/*
 * Pages collections from CollectionApi, twenty at a time, into a two-column staggered grid. The
 * first page loads when the fragment's data is bound and on pull-to-refresh, both from offset 0.
 * Scrolling down near the end requests the next page at the current list size. Subscriber, which
 * holds the fragment weakly, receives responses on the main thread and replaces or extends the
 * adapter's list according to the mode captured at request time.
 */
package com.telrotro.wondering.ui.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.Catalog;
import com.telrotro.wondering.dto.collection.CollectionWrapper;
import com.telrotro.wondering.server.api3.CollectionApi;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.NetworkUtil;

import java.util.Arrays;

import rx.android.schedulers.AndroidSchedulers;

public class CollectionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public CollectionAdapter mCourseAdapter;
    public boolean sortByTime = false;
    private Catalog mCatalog;
    @InjectView(R.id.recycler_view)
    RecyclerView mCourseList;
    @InjectView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;

    /**
     * Total reported by the last response. It starts at 0, so no load-more fires before the first
     * page arrives.
     */
    int totalCount;

    /**
     * doWhat chooses how the next response is applied: 0 (refreshAction) replaces the list and 1
     * (loadMoreAction) appends. The switch in Subscriber matches these literal values.
     */
    private int refreshAction = 0; // 是刷新
    private int loadMoreAction = 1; // 是加载更多
    private int doWhat = 0; // 默认是刷新

    public ImageView mCourseMainSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.content_fragment_gray_no_padding);
        ButterKnife.inject(this, getFragmentViewRoot());
        return getFragmentViewRoot();
    }

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The refresh spinner stops 200 px down and is not scaled while it travels.
        mSwipeLayout.setProgressViewEndTarget(false, 200);
        mCourseList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mCourseList.setLayoutManager(mLayoutManager);
        mCourseAdapter = new CollectionAdapter(getActivity());
        mCourseList.setAdapter(mCourseAdapter);
        mCourseList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With 20 items the last index is 19, so a load starts once a position above 13 is
                // completely visible.
                int lasItemPosition = mCourseList.getAdapter().getItemCount() - 1;
                int[] lastVisiblePositions = mLayoutManager.findLastCompletelyVisibleItemPositions(null);
                // One position is returned per span, two here; sorting puts the largest last, and
                // that one is compared.
                Arrays.sort(lastVisiblePositions);
                if (lastVisiblePositions != null && lastVisiblePositions.length > 0 && lastVisiblePositions[lastVisiblePositions.length - 1] > lasItemPosition - 6
                        && mCourseAdapter.getmList().size() < totalCount && !mIsLoadingMore && dy > 0) {
                    // Set before the request so further scroll events skip it. Subscriber clears
                    // it on a load-more result or an error, and loadData clears it when offline.
                    mIsLoadingMore = true;
                    doWhat = loadMoreAction;
                    // The offset is the number of items already held, e.g. 20 and then 40, so each
                    // page starts after the last one.
                    loadData(mCourseAdapter.getmList().size());
                }
            }
        });
    }

    @Override
    protected void onFragmentDataBind() {
        showLoadingDialog();
        loadData(0);
    }

    boolean mIsLoadingMore = false;
    final StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

    public void loadData(int offset) {
        if (NetworkUtil.isNetConnecting()) {
            CollectionApi.getCollectionList(offset, 20)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber(this));
        } else {
            // Without a connection a toast is shown and the loading state is cleared.
            NoWebConfig.noWebToast();
            mIsLoadingMore = false;
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        doWhat = refreshAction;
        loadData(0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    static class Subscriber extends SubscriberWithWeakHost<CollectionWrapper, CollectionFragment> {

        /**
         * Captured when the request is made, so the response is applied in that mode even if
         * doWhat changes while it is in flight, as when a refresh starts during a load-more.
         */
        private final int mDoWhat;

        public Subscriber(CollectionFragment host) {
            super(host);
            mDoWhat = host.doWhat;
        }

        @Override
        public void doOnCompleted() {
            getHost().hideLoadingDialog();
        }

        @Override
        public void doOnError(Throwable e) {
            // The host is held weakly and may be gone or detached; in that case the error is
            // dropped without touching views.
            if (getHost() != null && getHost().getActivity() != null) {
                ExceptionUtil.handleException(getHost().getActivity(), e);
                getHost().mIsLoadingMore = false;
                getHost().mSwipeLayout.setRefreshing(false);
                getHost().hideLoadingDialog();
            }
        }

        @Override
        public void doOnNext(CollectionWrapper item) {
            if (item != null) {
                switch (mDoWhat) {
                    case 0:
                        // Refresh mode: the list is replaced, the spinner stopped, the total
                        // updated and the grid scrolled back to the top.
                        getHost().mCourseAdapter.getmList().clear();
                        getHost().mCourseAdapter.getmList().addAll(item.list);
                        getHost().mCourseAdapter.notifyDataSetChanged();
                        getHost().mSwipeLayout.setRefreshing(false);
                        getHost().doWhat = 0;
                        getHost().totalCount = item.count;
                        getHost().mCourseList.scrollToPosition(0);
                        break;
                    case 1:
                        // A page whose every item is already in the list is not appended again; a
                        // page that only partly overlaps is appended whole.
                        if (!getHost().mCourseAdapter.getmList().containsAll(item.list)) {
                            getHost().mCourseAdapter.getmList().addAll(item.list);
                        }
                        getHost().mCourseAdapter.notifyDataSetChanged();
                        // Clearing the flag lets the scroll listener ask for the following page.
                        getHost().mIsLoadingMore = false;

                        getHost().totalCount = item.count;
                        break;
                    default:
                        break;
                }

            }
        }
    }
}
