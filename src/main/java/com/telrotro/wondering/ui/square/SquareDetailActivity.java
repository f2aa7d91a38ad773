/*
 * Full-screen activity that shows one square category as a paged, pull-to-refresh list of
 * micro-blog entries, with a title, a back bar and a back-to-top button. onCreate picks the
 * category from the intent, sets the title and starts the first fetch. Each response comes back on
 * the main thread through ObserverDynamicSquareContent, which stores the page and count and then
 * calls initListView. initListView creates, replaces or extends the adapter contents and decides
 * whether more pages may be loaded. cursor, mIsOnCreate and mCanLoadMore are shared by the refresh
 * listener, the touch listener and the response handlers.
 */
package com.telrotro.wondering.ui.square;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.square.SquareDetailInfo;
import com.telrotro.wondering.server.api3.SquareApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.widget.CustomAudioPlayer;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SquareDetailActivity extends ActionBarBaseActivity {
    @InjectView(R.id.square_detail_back)
    RelativeLayout square_detail_back;
    @InjectView(R.id.square_detail_listview)
    RecyclerView square_detail_listview;
    @InjectView(R.id.square_detail_title)
    TextView square_detail_title;
    @InjectView(R.id.load_more_indicator)
    RelativeLayout mLoadMoreIndicator;
    @InjectView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @InjectView(R.id.square_top)
    ImageView square_top;
    /**
     * Intent extra key for the category; its value indexes menus and is also sent to the API and
     * the adapter.
     */
    public static final String MENU = "menu";
    int menu;
    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    List<MicroBlogDetail> microBlogDetails = new ArrayList<MicroBlogDetail>();
    SquareDtailAdapter hotAudioAdapter;
    private static final int pageSize = 20;
    /**
     * True until a page is shown and again after each pull-to-refresh. It selects
     * replace-instead-of-append in initListView and keeps the scroll listener from touching
     * square_top before the animations exist.
     */
    private boolean mIsOnCreate = true;
    /**
     * Allows a new load-more request only while true; it is cleared when a request starts and set
     * again after a page or an error.
     */
    private boolean mCanLoadMore = true;
    int count;
    /**
     * Titles for the five categories, indexed by menu.
     */
    private String[] menus;
    /**
     * Offset sent with each request; it advances by pageSize per received page, for example 0,
     * then 20, then 40.
     */
    private int cursor = 0;
    private Subscription mFetchSubscription;
    private CustomAudioPlayer audioPlayer;
    AlphaAnimation mAlphaAnimationToMiss;
    AlphaAnimation mAlphaAnimationToShow;


    /**
     * Rebuilt on every page; both fades last one second and drive the back-to-top button during
     * scrolling.
     */
    public void initAnima() {
        mAlphaAnimationToMiss = new AlphaAnimation(1, 0);
        mAlphaAnimationToMiss.setDuration(1000);
        mAlphaAnimationToShow = new AlphaAnimation(0, 1);
        mAlphaAnimationToShow.setDuration(1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before the content view is set, so this call comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_detail);
        ButterKnife.inject(this);

        menus = new String[]{getResources().getString(R.string.square_hot_audio),
                getResources().getString(R.string.square_hot_explain),
                getResources().getString(R.string.square_request_cooperation),
                getResources().getString(R.string.square_new_aduio),
                getResources().getString(R.string.square_new_explain)};
        getSupportActionBar().hide();
        showLoadingDialog();
        // A missing extra gives category 0. The value must be 0 to 4 to index menus on the next
        // line.
        menu = this.getIntent().getIntExtra(MENU, 0);
        square_detail_title.setText(menus[menu]);
        audioPlayer = new CustomAudioPlayer(this);
        // The response is delivered through the main thread, so the list setup below finishes
        // before initListView runs.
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
                        // Cancelling the pending fetch stops an in-flight load-more from appending
                        // its page after the list restarts at offset 0.
                        if (mFetchSubscription != null) {
                            mFetchSubscription.unsubscribe();
                        }
                        mLoadMoreIndicator.setVisibility(View.GONE);
                        cursor = 0;
                        mIsOnCreate = true;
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
                    // A fling keeps the button hidden; it only fades back once scrolling settles
                    // to IDLE.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (!mIsOnCreate && square_top != null) {
                            square_top.setAlpha(0f);
                        }
                        break;
                }
            }
        });
    }


    /**
     * Applies the newest page. The first page creates the adapter and installs the load-more touch
     * listener; a refreshed first page replaces the adapter's items; any later page is appended.
     * cursor always moves forward by pageSize.
     */
    private void initListView() {
        initAnima();
        if (mIsOnCreate) {
            if (hotAudioAdapter == null) {
                hotAudioAdapter = new SquareDtailAdapter(microBlogDetails, this, menu, audioPlayer);
                square_detail_listview.setAdapter(hotAudioAdapter);
                hideLoadingDialog();
                // Load the next page when the touch is released with the last item fully visible
                square_detail_listview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                // An empty adapter yields -1, matching the no-position result
                                // below. An empty page leaves mCanLoadMore false, which blocks
                                // this case.
                                int lastPosition = square_detail_listview.getAdapter().getItemCount() - 1;
                                int lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                                // Setting the flag false right away means that further releases at
                                // the bottom start nothing until this page or its error arrives.
                                if (lastVisiblePosition == lastPosition && mCanLoadMore) {
                                    new AsyncLoadMoreTask().executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
                                    mCanLoadMore = false;
                                }
                                break;
                        }
                        // Returning false leaves the touch to RecyclerView, so scrolling still
                        // works.
                        return false;
                    }
                });
            } else {
                // After a refresh the adapter's items are replaced with the new first page, and
                // the refresh spinner is stopped.
                hotAudioAdapter.list.clear();
                hotAudioAdapter.list.addAll(microBlogDetails);
                hotAudioAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
            }
            mIsOnCreate = false;
            cursor = cursor + pageSize;
        } else {
            // A later page shows the button, appends its items and hides the load-more indicator.
            square_top.setVisibility(View.VISIBLE);
            hotAudioAdapter.list.addAll(microBlogDetails);
            hotAudioAdapter.notifyDataSetChanged();
            cursor = cursor + pageSize;
            mLoadMoreIndicator.setVisibility(View.GONE);
        }

        // Paging stops on an empty page or once cursor passes count. For example, with count 30:
        // after the first page cursor is 20 and paging continues; after the second it is 40, which
        // is greater than 30, so paging stops.
        if (microBlogDetails.size() == 0 || cursor > count) {
            mCanLoadMore = false;
        } else {
            mCanLoadMore = true;
        }
    }

    /**
     * Each call subscribes with a new observer. Responses are observed on the main thread because
     * initListView changes views.
     */
    private void fetchSquareDetail() {
        mFetchSubscription = SquareApi.getSquareDetail(menu, pageSize, cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverDynamicSquareContent(this));
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops audio playback when the activity leaves the foreground.
        if(audioPlayer !=null)audioPlayer.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Forwards square responses to the host activity, reached through getHost().
     */
    public static class ObserverDynamicSquareContent extends SubscriberWithWeakHost<SquareDetailInfo, SquareDetailActivity> {
        public ObserverDynamicSquareContent(SquareDetailActivity host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            // On failure every loading indicator is cleared and paging is re-enabled. cursor is
            // unchanged, so the next attempt repeats the same offset.
            super.doOnError(e);
            getHost().swipeLayout.setRefreshing(false);
            getHost().mLoadMoreIndicator.setVisibility(View.GONE);
            getHost().hideLoadingDialog();
            getHost().mCanLoadMore = true;
        }

        @Override
        public void doOnNext(SquareDetailInfo squareDetailInfo) {
            // Null responses are skipped. Otherwise the page list and total count are stored on
            // the host before initListView reads them.
            if (squareDetailInfo != null) {
                getHost().microBlogDetails = squareDetailInfo.list;
                getHost().count = squareDetailInfo.count;
                getHost().initListView();
            }
        }
    }

    @OnClick({R.id.square_detail_back, R.id.square_top})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.square_detail_back:
                // The back bar closes this screen.
                this.finish();
                break;
            case R.id.square_top:
                square_detail_listview.smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * Makes the indicator visible first, then starts the fetch from onPostExecute on the UI
     * thread; the background step does no work.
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
