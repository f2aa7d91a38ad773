/*
 * Shows a paged, refreshable list of editor recommendations fetched from SquareApi, with a back
 * button and a scroll-to-top image. fetchSquareRecommendList asks for pageSize items starting at
 * cursor and passes the result, on the main thread, to ObserverDynamicSquareRecommendList. The
 * observer stores the result on the activity and calls initListView. initListView either fills the
 * adapter (first load or pull-to-refresh, marked by mIsOnCreate) or appends a page, then advances
 * cursor and decides whether more can load. Further pages are requested through AsyncLoadMoreTask
 * when the user releases a touch with the last row fully visible.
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
import com.telrotro.wondering.dto.square.SquareRecommendListInfo;
import com.telrotro.wondering.server.api3.SquareApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.widget.CustomAudioPlayer;

import rx.android.schedulers.AndroidSchedulers;

public class DirectorRecommandActivity extends ActionBarBaseActivity {
    private static final int pageSize = 20;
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
    int menu;
    DirectorRecommandAdapter directorRecommandAdapter;
    SquareRecommendListInfo squareRecommendListInfo;
    int count;
    AlphaAnimation mAlphaAnimationToMiss;

    AlphaAnimation mAlphaAnimationToShow;
    /**
     * Created at field initialisation with the activity as context; the touch listener reads the
     * last completely visible position from it.
     */
    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    private boolean mIsOnCreate = true;
    /**
     * Gates the touch listener so only one page request is in flight at a time. It is cleared when
     * a request starts; initListView sets it again only while more pages look available, and a
     * failed request sets it again.
     */
    private boolean mCanLoadMore = true;
    /**
     * Offset of the next page to request; it is advanced by pageSize after each applied result and
     * reset to 0 on refresh.
     */
    private int cursor = 0;
    /**
     * Increases with every page request; only the result of the latest request is applied.
     */
    private int mRequestSerial = 0;
    private CustomAudioPlayer audioPlayer;

    /**
     * Rebuilt on each initListView call; both animations last one second and fade between fully
     * opaque and fully transparent.
     */
    public void initAnima() {
        mAlphaAnimationToMiss = new AlphaAnimation(1, 0);
        mAlphaAnimationToMiss.setDuration(1000);
        mAlphaAnimationToShow = new AlphaAnimation(0, 1);
        mAlphaAnimationToShow.setDuration(1000);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android requires window features to be
        // requested before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_detail);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        showLoadingDialog();
        square_detail_title.setText(getResources().getString(R.string.director_recommended_title));
        // The result comes back through the main-thread scheduler, so it is handled after onCreate
        // returns, by which point the layout manager and listeners below are set.
        fetchSquareRecommendList();
        square_detail_listview.setLayoutManager(linearLayoutManager);

        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at offset 0 with mIsOnCreate set makes initListView replace the
                // adapter contents rather than append to them.
                cursor = 0;
                mIsOnCreate = true;
                fetchSquareRecommendList();

            }
        });
        // Fade the scroll-to-top button out while scrolling and back in when idle
        square_detail_listview.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // The fades are skipped until the first result has been applied, and again
                        // during a refresh, while mIsOnCreate is true; square_top is null after
                        // the injector's reset.
                        if (!mIsOnCreate && square_top != null) {
                            square_top.setAlpha(((float) 0));
                            square_top.setAnimation(mAlphaAnimationToMiss);
                            mAlphaAnimationToMiss.start();
                        }


                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:

                        if (!mIsOnCreate && square_top != null) {
                            // Runs the zero-to-one fade and then sets alpha to 1 so the image
                            // stays visible when the animation ends.
                            square_top.setAnimation(mAlphaAnimationToShow);
                            mAlphaAnimationToShow.start();
                            square_top.setAlpha(((float) 1));
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (!mIsOnCreate && square_top != null) {

                            // Settling after a fling hides the image at once, without an
                            // animation.
                            square_top.setAlpha(((float) 0));
                        }
                        break;


                }

            }
        });


    }

    private void initListView() {

        initAnima();
        // On the first result the adapter is created around the received list; on a refresh the
        // existing adapter's list is cleared and refilled instead.
        if (mIsOnCreate) {

            if (directorRecommandAdapter == null) {
                directorRecommandAdapter = new DirectorRecommandAdapter(squareRecommendListInfo.list, this);
                square_detail_listview.setAdapter(directorRecommandAdapter);

                hideLoadingDialog();
                // Load the next page when the user releases with the last item fully visible
                square_detail_listview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                // A load starts on ACTION_UP when the last completely visible
                                // position equals the last adapter index. Clearing mCanLoadMore
                                // right away stops repeated releases from queueing more tasks.
                                final int lastPosition = square_detail_listview.getAdapter().getItemCount() - 1;
                                final int lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                                if (lastVisiblePosition == lastPosition && mCanLoadMore) {
                                    new AsyncLoadMoreTask().executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
                                    mCanLoadMore = false;
                                }
                                break;

                        }
                        // Returning false leaves the event to the RecyclerView, so scrolling still
                        // works.
                        return false;
                    }


                });
            } else {
                directorRecommandAdapter.list.clear();
                directorRecommandAdapter.list.addAll(squareRecommendListInfo.list);
                directorRecommandAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
                mLoadMoreIndicator.setVisibility(View.GONE);

            }

            mIsOnCreate = false;
            // Example: cursor is 0 before the first page and becomes 20, so the next load-more
            // asks for items from offset 20.
            cursor += pageSize;
        } else {
            // Reached only for appended pages, since mIsOnCreate is cleared once the first result
            // has been applied.
            square_top.setVisibility(View.VISIBLE);
            directorRecommandAdapter.list.addAll(squareRecommendListInfo.list);
            directorRecommandAdapter.notifyDataSetChanged();
            cursor += pageSize;
            mLoadMoreIndicator.setVisibility(View.GONE);
        }
        // More pages are allowed while the last page was non-empty and cursor has not passed
        // count. Example with count 45: after pages one, two and three cursor is 20, 40 and 60, so
        // loading stops after the third page. An empty page stops it at once.
        if (squareRecommendListInfo.list.size() != 0 && cursor <= squareRecommendListInfo.count) {
            mCanLoadMore = true;
        } else {
            mCanLoadMore = false;
        }

    }

    /**
     * Shows the load-more indicator first. The background step does no work, so the fetch itself
     * starts from onPostExecute on the main thread.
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

    private void fetchSquareRecommendList() {

        // The serial is bumped before the observer is built, so the observer's constructor
        // captures the new value.
        mRequestSerial++;
        SquareApi.getSquareRecommendList(pageSize, cursor, 0, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverDynamicSquareRecommendList(this));
    }

    /**
     * Holds the activity through SubscriberWithWeakHost and applies a result only if no newer
     * request has started since this observer was created.
     */
    public static class ObserverDynamicSquareRecommendList extends SubscriberWithWeakHost<SquareRecommendListInfo, DirectorRecommandActivity> {
        private final int mSerial;

        public ObserverDynamicSquareRecommendList(DirectorRecommandActivity host) {
            super(host);
            mSerial = host.mRequestSerial;

        }

        @Override
        public void doOnCompleted() {

            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
            // When the latest request fails, the loading dialog, refresh spinner and load-more
            // indicator are cleared so the user can try again.
            if (getHost().mRequestSerial == mSerial) {
                getHost().hideLoadingDialog();
                getHost().swipeLayout.setRefreshing(false);
                getHost().mLoadMoreIndicator.setVisibility(View.GONE);
                getHost().mCanLoadMore = true;
            }
        }

        @Override
        public void doOnNext(SquareRecommendListInfo squareRecommendListInfo) {
            // A null result, or the result of a superseded request, is ignored, leaving the list,
            // cursor and flags as they were.
            if (squareRecommendListInfo != null && getHost().mRequestSerial == mSerial) {
                // Stops a pull-to-refresh spinner before initListView runs, which handles both
                // first-load and append results.
                getHost().swipeLayout.setRefreshing(false);
                getHost().squareRecommendListInfo = squareRecommendListInfo;
                getHost().initListView();

            }
        }


    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops audio playback when the screen leaves the foreground.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Reached both through this annotation and through the injector's listeners; the two clickable
     * views are told apart by id.
     */
    @OnClick({R.id.square_detail_back, R.id.square_top})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.square_detail_back:
                finish();
                break;
            case R.id.square_top:
                // Scrolls smoothly back to the first row.
                square_detail_listview.smoothScrollToPosition(0);
            default:
                break;
        }
    }
}
