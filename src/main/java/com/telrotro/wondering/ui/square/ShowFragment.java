/*
 * Shows one square category as a paged, pull-to-refresh list of micro-blog entries, with an image
 * button that scrolls back to the top. onFragmentLayoutInit injects the views, reads the category
 * from the arguments and starts the first fetch. Each response reaches initListView on the main
 * thread through ObserverDynamicSquareContent. There it fills a new adapter, replaces the
 * adapter's contents after a refresh, or appends a page. cursor, mIsOnCreate and mCanLoadMore are
 * shared by the refresh listener, the load-more touch listener and initListView, and together they
 * set the next request offset and whether another page may be requested.
 */
package com.telrotro.wondering.ui.square;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.square.SquareDetailInfo;
import com.telrotro.wondering.server.api3.SquareApi;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.widget.CustomAudioPlayer;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ShowFragment extends BaseFragment {
    @InjectView(R.id.square_detail_listview)
    RecyclerView square_detail_listview;
    @InjectView(R.id.load_more_indicator)
    RelativeLayout mLoadMoreIndicator;
    @InjectView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @InjectView(R.id.square_top)
    ImageView square_top;
    /**
     * Argument key for the category number, which is passed both to the API request and to the
     * adapter.
     */
    public static final String MENU = "menu";
    int menu;
    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    List<MicroBlogDetail> microBlogDetails = new ArrayList<MicroBlogDetail>();
    SquareDtailAdapter hotAudioAdapter;
    private static final int pageSize = 20;
    /**
     * True before the first page and after a pull-to-refresh: initListView then replaces the list
     * instead of appending. While it is true, the scroll listener leaves square_top alone, so the
     * animations built in initListView exist before the listener uses them.
     */
    private boolean mIsOnCreate = true;
    /**
     * Gate for load-more: cleared when a request starts, recomputed after each page, and set back
     * to true on failure.
     */
    private boolean mCanLoadMore = true;
    /**
     * Total item count reported by the last response, compared against cursor to stop paging.
     */
    int count;
    /**
     * Offset of the next page to request; it grows by pageSize after each page that arrives.
     */
    private int cursor = 0;
    private Subscription mFetchSubscription;
    CustomAudioPlayer audioPlayer;

    AlphaAnimation mAlphaAnimationToMiss;
    AlphaAnimation mAlphaAnimationToShow;


    /**
     * Called on every page, so both one-second fades are rebuilt each time; the scroll listener
     * reads whichever pair is current.
     */
    public void initAnima() {
        mAlphaAnimationToMiss = new AlphaAnimation(1, 0);
        mAlphaAnimationToMiss.setDuration(1000);
        mAlphaAnimationToShow = new AlphaAnimation(0, 1);
        mAlphaAnimationToShow.setDuration(1000);
    }


    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());
        showLoadingDialog();
        // The fragment must be created with arguments; when the MENU key is missing, getInt yields
        // category 0.
        menu = getArguments().getInt(MENU);
        audioPlayer = new CustomAudioPlayer(getActivity());
        // The response is posted to the main thread, so it arrives after this method has finished
        // setting up the list below.
        fetchSquareDetail();
        square_detail_listview.setLayoutManager(linearLayoutManager);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Resetting cursor and mIsOnCreate makes the next response start from
                        // offset 0 and replace the current items.
                        cursor = 0;
                        mIsOnCreate = true;
                        mLoadMoreIndicator.setVisibility(View.GONE);
                        fetchSquareDetail();
                    }
                });
        // Fade the "back to top" button out while scrolling and back in when idle
        square_detail_listview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (!mIsOnCreate && square_top != null) {
                            square_top.setAnimation(mAlphaAnimationToShow);
                            mAlphaAnimationToShow.start();
                            square_top.setAlpha(1f);
                        }

                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!mIsOnCreate && square_top != null) {
                            square_top.setAlpha(0f);
                            square_top.setAnimation(mAlphaAnimationToMiss);
                            mAlphaAnimationToMiss.start();
                        }
                        break;
                    // During a fling the button stays hidden with no animation, and it fades back
                    // in only at IDLE.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (!mIsOnCreate && square_top != null) {
                            square_top.setAlpha(0f);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onFragmentDataBind() {

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.show_fragment);
        return getFragmentViewRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Applies the page held in microBlogDetails. On the first load it creates the adapter and the
     * touch listener; after a refresh it swaps the adapter's contents; otherwise it appends. In
     * every branch cursor then advances by pageSize.
     */
    private void initListView() {
        initAnima();
        if (mIsOnCreate) {
            if (hotAudioAdapter == null) {
                hotAudioAdapter = new SquareDtailAdapter(microBlogDetails, getActivity(), menu, audioPlayer);
                square_detail_listview.setAdapter(hotAudioAdapter);
                hideLoadingDialog();
                // Load the next page when the touch is released with the last item fully visible
                square_detail_listview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                // With an empty adapter this is -1, the same as the no-position
                                // result below. This case does not fire only because an empty page
                                // leaves mCanLoadMore false.
                                int lastPosition = square_detail_listview.getAdapter().getItemCount() - 1;
                                int lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                                // Clearing the flag at once keeps repeated releases from queuing
                                // more fetches until initListView or onLoadFailed sets it again.
                                if (lastVisiblePosition == lastPosition && mCanLoadMore) {
                                    new AsyncLoadMoreTask().executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
                                    mCanLoadMore = false;
                                }
                                break;
                        }
                        // Returning false lets RecyclerView still handle the touch for scrolling.
                        return false;
                    }
                });
            } else {
                // Refresh path: the old items are dropped and the new first page is shown, then
                // the spinner stops.
                hotAudioAdapter.list.clear();
                hotAudioAdapter.list.addAll(microBlogDetails);
                hotAudioAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
            }
            mIsOnCreate = false;
            cursor = cursor + pageSize;
        } else {
            // Load-more path: the button becomes visible and the page is appended after the
            // existing items.
            square_top.setVisibility(View.VISIBLE);
            hotAudioAdapter.list.addAll(microBlogDetails);
            hotAudioAdapter.notifyDataSetChanged();
            cursor = cursor + pageSize;
            mLoadMoreIndicator.setVisibility(View.GONE);
        }

        // For example, with count 45 the cursor reaches 20 and then 40 with paging still allowed,
        // then 60, which is greater than 45, and paging stops. With count 40 the cursor reaches
        // 40, and because 40 > 40 is false, one more request is still allowed.
        if (microBlogDetails.size() == 0 || cursor > count) {
            mCanLoadMore = false;
        } else {
            mCanLoadMore = true;
        }
    }

    private void fetchSquareDetail() {
        // Dropping the previous subscription stops an older response from landing after a newer
        // request, for instance a load-more response arriving after a refresh.
        if (mFetchSubscription != null) {
            mFetchSubscription.unsubscribe();
        }
        // observeOn puts the callbacks on the main thread, because they update views.
        mFetchSubscription = SquareApi.getSquareDetail(menu, pageSize, cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverDynamicSquareContent(this));
    }

    /**
     * Clears every loading indicator and re-enables paging. cursor is left unchanged, so the next
     * attempt asks for the same page again.
     */
    private void onLoadFailed() {
        hideLoadingDialog();
        swipeLayout.setRefreshing(false);
        mLoadMoreIndicator.setVisibility(View.GONE);
        mCanLoadMore = true;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the fragment leaves the foreground.
        if(audioPlayer !=null)audioPlayer.stop();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Receives square responses and forwards them to the host fragment, reached through getHost().
     */
    public static class ObserverDynamicSquareContent extends SubscriberWithWeakHost<SquareDetailInfo, ShowFragment> {
        public ObserverDynamicSquareContent(ShowFragment host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
            getHost().onLoadFailed();
        }

        @Override
        public void doOnNext(SquareDetailInfo squareDetailInfo) {
            // A null response is ignored. The page list replaces microBlogDetails, and
            // initListView then reads it together with count.
            if (squareDetailInfo != null) {
                getHost().microBlogDetails = squareDetailInfo.list;
                getHost().count = squareDetailInfo.count;
                getHost().initListView();
            }
        }
    }

    @OnClick({R.id.square_top})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.square_top:
                // smoothScrollToPosition animates the scroll to the first item.
                square_detail_listview.smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * Shows the load-more indicator on the UI thread; the background step does nothing, and the
     * fetch then starts back on the UI thread in onPostExecute.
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
            fetchSquareDetail();
        }
    }
}
