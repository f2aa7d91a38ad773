/*
 * Shows recommended square content in a two-column staggered grid with pull-to-refresh and paged
 * loading. A load runs in two stages: fetchSquareContent gets a Recommand, its observer then calls
 * fetchSquareRecommendList at the current cursor, and initRecommanded applies the page. On the
 * first load or a refresh, initRecommanded creates or replaces the adapter data; on a load-more it
 * appends. It then advances cursor by pageSize and decides whether more pages may be requested.
 * mListRequestId is bumped on every first load or refresh so that list responses from older
 * requests are dropped. A touch listener starts load-more at the list end, and a scroll listener
 * fades the square_top button.
 */
package com.telrotro.wondering.ui.square;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.dto.square.Recommand;
import com.telrotro.wondering.dto.square.SquareRecommendListInfo;
import com.telrotro.wondering.server.api3.SquareApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.widget.CustomSwipeToRefresh;

import java.util.Arrays;

import rx.android.schedulers.AndroidSchedulers;

@Deprecated
public class RecommandActivity extends ActionBarBaseActivity {
    public static int HOT_AUDIO = 0;
    public static int HOT_EXPLAIN = 1;
    public static int REQUEST_COOPERATION = 2;
    public static int NEW_AUDIO = 3;
    public static int NEW_EXPLAIN = 4;

    @InjectView(R.id.square_home_recommend)
    RecyclerView square_home_recommend;
    @InjectView(R.id.swipeLayout)
    CustomSwipeToRefresh swipeLayout;
    @InjectView(R.id.load_more_indicator)
    RelativeLayout mLoadMoreIndicator;
    @InjectView(R.id.square_top)
    ImageView square_top;


    /**
     * While true, the next list page replaces the adapter data instead of appending, and the
     * scroll listener leaves square_top alone.
     */
    private boolean mIsOnCreate = true;
    /**
     * Gate that keeps load-more requests from overlapping: cleared when one starts, set again by
     * initRecommanded or by a current-request error.
     */
    private boolean mCanLoadMore = true;
    /**
     * Counts consecutive onScrolled calls that see position 0 as the first child; only the first
     * call in a run refreshes the adapter.
     */
    private int isAdjust = 0;

    private Recommand recommand;
    private static final int pageSize = 20;
    /**
     * Offset of the next page to request: reset to 0 on first load or refresh, and raised by
     * pageSize after each applied page.
     */
    private int cursor = 0;
    /**
     * Bumped on each first load or refresh so list responses from earlier requests are ignored.
     */
    private int mListRequestId = 0;
    private SquareRecommendListInfo squareRecommendListInfo;

    private RecommandAdapter commandAdapter;

    AlphaAnimation mAlphaAnimationToMiss;
    AlphaAnimation mAlphaAnimationToShow;


    /**
     * Called from every initRecommanded call, so new 1000 ms fade objects replace the old ones.
     * The scroll listener uses them only once mIsOnCreate is false, which happens only after this
     * has run.
     */
    public void initAnima() {
        mAlphaAnimationToMiss = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimationToMiss.setDuration(1000);
        mAlphaAnimationToShow = new AlphaAnimation(0.0f, 1.0f);
        mAlphaAnimationToShow.setDuration(1000);
    }

    /**
     * The bumped request id makes any in-flight list observer ignore its response, and
     * fetchSquareContent chains into the list request.
     */
    private void initDataOnCreate() {
        mIsOnCreate = true;
        cursor = 0;
        mListRequestId++;
        mLoadMoreIndicator.setVisibility(View.GONE);
        fetchSquareContent();
    }

    /**
     * Clears every loading indicator (dialog, swipe spinner, load-more footer); used on failure
     * and empty paths.
     */
    private void stopLoadingUi() {
        hideLoadingDialog();
        swipeLayout.setRefreshing(false);
        mLoadMoreIndicator.setVisibility(View.GONE);
    }


    /**
     * Two vertical columns; the touch listener reads this same manager to find the last visible
     * item of each column.
     */
    final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

    int scroolY = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_home);
        // Must follow setContentView so the injector finds the views in the inflated layout.
        ButterKnife.inject(this);

        getSupportActionBar().hide();
        square_home_recommend.setLayoutManager(staggeredGridLayoutManager);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDataOnCreate();
            }
        });
        square_home_recommend.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle fades square_top in, dragging fades it out, and settling hides it at once.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (!mIsOnCreate) {
                            if (square_top != null) {
                                square_top.setAnimation(mAlphaAnimationToShow);
                                mAlphaAnimationToShow.start();
                                // Alpha is set to the animation's end value so the button stays
                                // visible after the fade finishes.
                                square_top.setAlpha(1.0f);
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!mIsOnCreate) {
                            if (square_top != null) {
                                square_top.setAlpha(0.0f);
                                square_top.setAnimation(mAlphaAnimationToMiss);
                                mAlphaAnimationToMiss.start();
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (!mIsOnCreate) {
                            if (square_top != null) {
                                square_top.setAlpha(0.0f);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Top offset in pixels of the first attached child, recorded on every scroll.
                scroolY = recyclerView.getChildAt(0).getTop();
                // refresh the adapter once each time the first item comes back into view
                if (recyclerView.getChildPosition(recyclerView.getChildAt(0)) != 0) {
                    isAdjust = 0;
                } else {
                    // For example, three scroll events at position 0 give isAdjust 1, 2, 3, so
                    // only the first notifies; scrolling away resets it to 0.
                    isAdjust++;
                    if (isAdjust == 1) {
                        commandAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        initDataOnCreate();
        // The dialog is hidden later by initRecommanded on first adapter creation or by
        // stopLoadingUi on failure.
        showLoadingDialog();

    }


    /**
     * First stage of a load: a non-null Recommand is stored and the list request follows, while
     * null or an error ends the loading UI. Unlike the list observer, it carries no request id.
     */
    public static class ObserverDynamicSquareContent extends SubscriberWithWeakHost<Recommand, RecommandActivity> {
        public ObserverDynamicSquareContent(RecommandActivity host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
            getHost().stopLoadingUi();
        }

        @Override
        public void doOnNext(Recommand square_content) {
            if (square_content != null) {
                getHost().recommand = square_content;
                getHost().fetchSquareRecommendList();
            } else {
                getHost().stopLoadingUi();
            }

        }
    }

    private void fetchSquareContent() {
        SquareApi.getRecommandContent()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecommandActivity.ObserverDynamicSquareContent(this));
    }

    public static class ObserverDynamicSquareRecommendList extends SubscriberWithWeakHost<SquareRecommendListInfo, RecommandActivity> {
        /**
         * Snapshot of mListRequestId when this request was issued; a later refresh makes it stale.
         */
        private final int requestId;

        public ObserverDynamicSquareRecommendList(RecommandActivity host) {
            super(host);
            requestId = host.mListRequestId;
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
            // A current failure reopens load-more, so the next finger lift at the list end
            // retries.
            if (getHost().mListRequestId == requestId) {
                getHost().mCanLoadMore = true;
                getHost().stopLoadingUi();
            }
        }

        @Override
        public void doOnNext(SquareRecommendListInfo square_recommend_list_info) {
            // Load-more requests leave mListRequestId unchanged, so their responses pass this
            // check; null or stale responses change nothing.
            if (square_recommend_list_info != null && getHost().mListRequestId == requestId) {
                getHost().swipeLayout.setRefreshing(false);
                getHost().squareRecommendListInfo = square_recommend_list_info;
                getHost().initRecommanded();
            }

        }
    }

    private void fetchSquareRecommendList() {
        // cursor is read when the call is made, so the page requested reflects any advance from
        // earlier pages.
        SquareApi.getSquareRecommendList(pageSize, cursor, 0, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecommandActivity.ObserverDynamicSquareRecommendList(this));

    }

    @OnClick({R.id.square_detail_back,R.id.square_top})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.square_detail_back:
                this.finish();
                break;
            case R.id.square_top:
                square_home_recommend.smoothScrollToPosition(0);
                    break;
        }
    }

    /**
     * With a count of 45, for example, cursor goes 20, 40, 60 over three pages; after the third
     * page, 60 is not below 45 and load-more stops. An empty page also stops it.
     */
    private void initRecommanded() {
        initAnima();
        if (mIsOnCreate) {
            // The adapter and touch listener are created only once. Later refreshes reuse the
            // adapter and swap its data.
            if (commandAdapter == null) {
                commandAdapter = new RecommandAdapter(recommand, squareRecommendListInfo, this);
                square_home_recommend.setAdapter(commandAdapter);
                hideLoadingDialog();
                // load the next page when the finger lifts with the last item fully visible
                square_home_recommend.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                // Index of the adapter's last item, compared with the largest
                                // fully visible position.
                                int index = square_home_recommend.getAdapter().getItemCount() - 1;
                                //得到每列最后一项索引
                                int[] lastPositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                                // After sorting, the last element is the largest fully visible
                                // position across both columns. For example, [19, 17] becomes [17,
                                // 19], so with 20 items index 19 matches.
                                Arrays.sort(lastPositions);
                                if (null != lastPositions && lastPositions.length > 0 && index == lastPositions[lastPositions.length - 1] && mCanLoadMore) {
                                    // The task's background step does nothing: onPreExecute shows
                                    // the footer, and onPostExecute issues the fetch on the main
                                    // thread.
                                    new AsyncLoadMoreTask().executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
                                    // Cleared right away so further finger lifts cannot start a
                                    // second request before this one answers.
                                    mCanLoadMore = false;
                                }
                                break;
                        }
                        // Returning false lets the RecyclerView still handle the event and scroll
                        // normally.
                        return false;
                    }
                });
            } else {
                commandAdapter.recommand = recommand;
                commandAdapter.recommendMsgInfoItems = squareRecommendListInfo.list;
                commandAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
            }
            // Responses that arrive before the next refresh are appended as further pages.
            mIsOnCreate = false;
            cursor += pageSize;
        } else {
            square_top.setVisibility(View.VISIBLE);
            // Appends to the adapter's existing list instead of replacing it.
            commandAdapter.recommendMsgInfoItems.addAll(squareRecommendListInfo.list);
            commandAdapter.notifyDataSetChanged();
            cursor += pageSize;
            mLoadMoreIndicator.setVisibility(View.GONE);
        }
        if (squareRecommendListInfo.list.size() != 0 && cursor < squareRecommendListInfo.count) {
            mCanLoadMore = true;
        } else {
            mCanLoadMore = false;
        }
    }

    /**
     * A bridge that shows the load-more footer, then runs fetchSquareRecommendList on the main
     * thread.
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
            fetchSquareRecommendList();
        }
    }

}
