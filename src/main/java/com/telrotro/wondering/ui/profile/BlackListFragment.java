/*
 * Shows a paged list of blacklisted users with pull-to-refresh and scroll-triggered loading of
 * more rows, and opens a user's profile when a row is tapped. onFragmentDataBind and onRefresh
 * request from offset 0, while the scroll listener requests from the current list size. Each call
 * to loadData subscribes a new Subscriber that handles the response on the main thread. The shared
 * doWhat field tells doOnNext whether to replace the list or append to it, so it must be set
 * before loadData is called, and doOnNext sets it back to 0 afterwards. mIsLoadingMore and
 * total_count decide whether another load-more request may start.
 */
package com.telrotro.wondering.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.BlackUserWrapper;
import com.telrotro.wondering.server.api3.BlackListApi;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.widget.ListFooter;

import rx.android.schedulers.AndroidSchedulers;

public class BlackListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, BlackListAdapter.EventListener {

    @InjectView(R.id.recycler_view)
    RecyclerView mCourseList;
    @InjectView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;

    public BlackListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * refreshAction and loadMoreAction hold the values matching the case labels 0 and 1 in
     * Subscriber.doOnNext.
     */
    private int total_count, refreshAction = 0, loadMoreAction = 1, doWhat = 0;
    /**
     * This is the single footer added to the adapter. doOnCompleted reaches it as getFooter(0) and
     * hides it while the list is empty.
     */
    ListFooter footer;
    boolean mIsLoadingMore = false;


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
        mSwipeLayout.setProgressViewEndTarget(false,200);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mCourseList.setLayoutManager(mLayoutManager);
        // The adapter gets the activity as its context, for inflating rows and reading the divider
        // dimension, and gets this fragment as its click listener.
        mAdapter = new BlackListAdapter(getActivity());
        footer = new ListFooter(getActivity());
        mAdapter.addFooter(footer);
        mAdapter.setListener(this);
        mCourseList.setAdapter(mAdapter);
        mCourseList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This check passes once the last visible position is within three rows of
                // lastPosition. For example, 20 rows plus the footer give lastPosition 20. So only a
                // downward scroll near the end with no load running reaches the count check.
                int lastPosition = mCourseList.getAdapter().getItemCount() - 1;
                int position = mLayoutManager.findLastVisibleItemPosition();
                if ((position > (lastPosition - 4)) && !mIsLoadingMore && dy > 0) {
                    // total_count starts at 0 and is set from each response. So no load-more
                    // request is made before the first page arrives, nor once the list already
                    // holds total_count rows: for example, with 20 shown of 20 the method returns
                    // here.
                    if (!(mAdapter.getmList().size() < total_count)) {
                        return;
                    }
                    // This flag blocks new triggers until doOnNext (append case), doOnError or an
                    // offline loadData resets it.
                    mIsLoadingMore = true;
                    doWhat = loadMoreAction;
                    // The current row count is the cursor, so the next page starts right after the
                    // rows already shown.
                    loadData(mAdapter.getmList().size());
                }
            }
        });
    }

    @Override
    protected void onFragmentDataBind() {
        // The loading dialog is hidden by doOnCompleted or doOnError, or right here when offline.
        showLoadingDialog();
        if (NetworkUtil.isNetConnecting()) {
            loadData(0);
        } else {
            NoWebConfig.noWebToast();
            hideLoadingDialog();
        }

    }

    public void loadData(int corsur) {
        if (NetworkUtil.isNetConnecting()) {
            // The response is observed on the main thread, so Subscriber can update views. A new
            // Subscriber is made for each request, with this fragment as its host.
            BlackListApi.list(corsur).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber(this));
        } else {
            NoWebConfig.noWebToast();
            // When offline, both loading states are cleared at once, because no callback will
            // arrive to clear them.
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

    /**
     * Applies one list response to its host fragment, which it reaches through getHost().
     */
    static class Subscriber extends SubscriberWithWeakHost<BlackUserWrapper, BlackListFragment> {

        public Subscriber(BlackListFragment host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            getHost().hideLoadingDialog();
            if (getHost().mAdapter.getmList().size() == 0) {
                getHost().mAdapter.getFooter(0).setVisibility(View.GONE);
            } else {
                getHost().mAdapter.getFooter(0).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void doOnError(Throwable e) {
            if (getHost() == null || getHost().getActivity() == null) {
                return;
            }
            ExceptionUtil.handleException(getHost().getActivity(), e);
            getHost().mIsLoadingMore = false;
            getHost().mSwipeLayout.setRefreshing(false);
            getHost().hideLoadingDialog();
        }

        @Override
        public void doOnNext(BlackUserWrapper item) {
            // Each response updates total_count, which the scroll listener compares with the list
            // size.
            getHost().total_count = item.count;
            switch (getHost().doWhat) {
                case 0://初始化
                    // On refresh or first load, the list is replaced as a whole, the refresh
                    // spinner is stopped and the list scrolls back to the top.
                    getHost().mAdapter.getmList().clear();
                    getHost().mAdapter.getmList().addAll(item.list);
                    getHost().mAdapter.notifyDataSetChanged();
                    getHost().mSwipeLayout.setRefreshing(false);
                    getHost().doWhat = 0;
                    getHost().mCourseList.scrollToPosition(0);
                    break;
                case 1:
                    // Appends only the received items whose id is not already shown.
                    for (BlackUserWrapper.BlackUser user : item.list) {
                        boolean isShown = false;
                        for (BlackUserWrapper.BlackUser shown : getHost().mAdapter.getmList()) {
                            // Each received user is compared with every shown one: for example,
                            // shown ids 3 and 5 with received 5 and 7 leave 3, 5, 7.
                            isShown = isShown || shown.id == user.id;
                        }
                        if (!isShown) {
                            getHost().mAdapter.getmList().add(user);
                        }
                    }
                    getHost().mAdapter.notifyDataSetChanged();
                    getHost().doWhat = 0;
                    // Clearing this flag lets the scroll listener request the next page.
                    getHost().mIsLoadingMore = false;
                    break;
            }
        }
    }

    @Override
    public void onItemClick(int user_id) {
        // The tapped user's id goes to UserProfileActivity as the int extra "user_id".
        Intent intent = new Intent(getActivity(),UserProfileActivity.class);
        intent.putExtra("user_id",user_id);
        startActivity(intent);
    }

}
