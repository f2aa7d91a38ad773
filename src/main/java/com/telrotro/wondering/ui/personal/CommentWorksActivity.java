/*
 * Shows a paged, pull-to-refresh list of micro-blog entries from CommentApi.listCommented, 20 per
 * page, with per-item video playback. init prepares the refresh layout and list, then starts the
 * first load when auth info exists. loadData calls the API, and a Subscriber merges each response
 * on the main thread according to doWhat. setAdapter builds the adapter and adds listeners:
 * lifting a finger on the last row loads the next page, and scrolling the selected row out of view
 * stops video. A wake lock is held between onResume and onPause, and video stops on pause, destroy
 * and refresh.
 */
package com.telrotro.wondering.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.microblog.MicroBlogList;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.CommentApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.NetworkUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Lists the user's commented works in pages of 20. doWhat decides how the next response is merged:
 * 0 rebuilds the adapter, refreshAction (1) replaces the list, and loadMoreAction (2) appends
 * to it.
 */
public class CommentWorksActivity extends ActionBarBaseActivity implements SwipeRefreshLayout.OnRefreshListener, CommentWorksAdpater.EventListener {

    @InjectView(R.id.personal_local_back)
    RelativeLayout mPersonalLocalBack;
    @InjectView(R.id.edit)
    TextView mEdit;
    @InjectView(R.id.editbtn)
    RelativeLayout mEditbtn;
    @InjectView(R.id.top)
    RelativeLayout mTop;
    @InjectView(R.id.line)
    View mLine;
    @InjectView(R.id.recyclerview)
    RecyclerView mRecyclerview;
    @InjectView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;

    /**
     * The adapter is constructed with this same list, so the Subscriber mutates it in place and
     * then calls notifyDataSetChanged.
     */
    List<MicroBlogDetail> mList = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    /**
     * Blocks a second load-more while one is pending; it is cleared by the load-more branch of
     * doOnNext or by doOnError.
     */
    private boolean mIsLoadingMore = false;
    private int refreshAction = 1;
    private int loadMoreAction = 2;
    /**
     * Stays 0 for the initial load, becomes 1 in onRefresh once an adapter exists, and becomes 2
     * on load-more; the 1 and 2 branches reset it to 0.
     */
    private int doWhat = 0;
    CommentWorksAdpater mAdapter;
    /**
     * Set through the adapter callback setOnClickItem and compared with the visible range in
     * onScrolled.
     */
    private int mSelectedItemPosition;
    int userId ;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Restart playback on the item that was selected before leaving
        HashMap<Long, WeakReference<CommentWorksAdpater.CommentViewHolder>> holderMap = mAdapter != null ? mAdapter.getSectionWeakViewMap() : null;
        // The selected position is a long because the holder map is keyed by Long.
        long selectedPosition = MEApplication.get().gSelectedItemPosition;

        if (holderMap != null && holderMap.get(selectedPosition) != null) {
            // The weak reference may already be cleared, so the holder it yields is checked
            // separately.
            CommentWorksAdpater.CommentViewHolder viewHolder = holderMap.get(selectedPosition).get();
            if (viewHolder != null) {
                // Clicking the play button restarts playback through the button's own click
                // handling.
                viewHolder.mItemVideoPlayBtn.performClick();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_comment_sections);
        ButterKnife.inject(this);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        init();

    }

    @Override
    public void onResume() {

        super.onResume();
        // Paired with releaseWakeLock in onPause.
        DisplayAdapter.aquireWakeLock(this);


    }

    protected void init() {

        // The refresh listener is registered regardless of the network state when init runs.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(linearLayoutManager);

        // The dialog is hidden again either in the branch below or by the Subscriber's completion
        // or error callbacks.
        showLoadingDialog();

        UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();

        // Without auth info no request is made, so mAdapter stays null and a later refresh uses
        // doWhat 0 to build it.
        if(userAuthInfo!=null){
            userId = userAuthInfo.getId();
            // Cursor 0 asks for the first page; doWhat is still 0, so the response creates the
            // adapter.
            loadData(0);
        } else {
            hideLoadingDialog();
        }

    }

    private void loadData(int cursor) {

        if (NetworkUtil.isNetConnecting()) {
            // The cursor is an item offset and the page size is 20; results are delivered on the
            // main thread because the Subscriber touches views.
            CommentApi.listCommented(Personalization.get().getAuthInfo().getId(), cursor, 20).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber(CommentWorksActivity.this));
        } else {
            // When offline, the loading indicators are stopped so the screen does not stay in a
            // loading state.
            NoWebConfig.noWebToast();
            hideLoadingDialog();
            mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * Reaches the activity only through getHost() and applies each response according to the
     * host's doWhat.
     */
    static class Subscriber extends SubscriberWithWeakHost<MicroBlogList, CommentWorksActivity> {
        public Subscriber(CommentWorksActivity host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
            getHost().hideLoadingDialog();
            getHost().mSwipeLayout.setRefreshing(false);
        }

        @Override
        public void doOnError(Throwable e) {

            if (getHost() != null) {
                ExceptionUtil.handleException(getHost(), e);
                getHost().hideLoadingDialog();
                getHost().mSwipeLayout.setRefreshing(false);
                // Clearing the flag lets a later touch on the last row retry the load.
                getHost().mIsLoadingMore = false;
            }
        }

        @Override
        public void doOnNext(MicroBlogList item) {
            super.doOnNext(item);
            // A null response changes nothing, leaving doWhat and mIsLoadingMore as they were.
            if (null != item) {
                List<MicroBlogDetail> list = item.list;

                switch (getHost().doWhat) {
                    // On the first load, setAdapter replaces any existing adapter and sets the
                    // last-page flag from mList's size.
                    case 0:
                        getHost().mList.clear();
                        getHost().mList.addAll(list);
                        getHost().setAdapter();
                        break;
                    case 1:
                        getHost().mList.clear();
                        getHost().mList.addAll(list);
                        // A short page means no further pages. For example, 13 items gives true,
                        // while 20 gives false and re-enables load-more after a refresh.
                        getHost().mAdapter.setLastPage(list.size() < 20);
                        getHost().mAdapter.notifyDataSetChanged();
                        getHost().mSwipeLayout.setRefreshing(false);
                        getHost().doWhat = 0;
                        break;
                    case 2:
                        // The page is skipped only when every entry, compared by equals, is
                        // already present; a page that partly overlaps is appended in full.
                        if (!getHost().mList.containsAll(list)) {
                            getHost().mList.addAll(list);
                        }
                        // This only ever sets the flag to true; a full page leaves it unchanged.
                        if (list.size() < 20) {
                            getHost().mAdapter.setLastPage(true);
                        }
                        getHost().mAdapter.notifyDataSetChanged();
                        getHost().doWhat = 0;
                        getHost().mIsLoadingMore = false;
                        break;
                }

            }
        }
    }

    private void setAdapter() {

        if (mAdapter != null) {
            // Playback owned by the old adapter is stopped before that adapter is replaced.
            mAdapter.stopVideo();
        }

        mAdapter = new CommentWorksAdpater(mList, this,false);
        // For example, a first page of 19 items marks the last page at once, while 20 leaves
        // load-more enabled.
        if(mList.size()<20){
            mAdapter.setLastPage(true);
        }
        mRecyclerview.setAdapter(mAdapter);

        mRecyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // With 20 rows, lastPosition is 19, and loading starts only when the last
                        // visible position is also 19.
                        int lastPosition = mRecyclerview.getAdapter().getItemCount() - 1;
                        int last = linearLayoutManager.findLastVisibleItemPosition();

                        if (NetworkUtil.isNetConnecting()) {
                            if (last == lastPosition && !mIsLoadingMore && !mAdapter.isLastPage()) {
                                mIsLoadingMore = true;
                                doWhat = loadMoreAction;
                                showLoadingDialog();
                                // The offset is the number of items already loaded, so after one
                                // page this requests items from 20 onward.
                                loadData(mList.size());
                            }
                        } else {
                            NoWebConfig.noWebToast();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch to the RecyclerView, so scrolling still works.
                return false;
            }
        });

        mRecyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                linearLayoutManager.getItemCount();
                // Recomputed on every scroll step so a selected video stops as soon as its row
                // leaves the screen.
                int mLastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int mFirstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // Playback stops once the selected item is outside the visible range.
                if (
                        mSelectedItemPosition < mFirstVisibleItem
                                || mSelectedItemPosition > mLastVisibleItem)
                    stopVideo();
            }
        });


    }

    @OnClick({R.id.personal_local_back})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.personal_local_back:
                // Back navigation goes straight to the superclass onBackPressed.
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void onRefresh() {

        stopVideo();
        // The refresh branch dereferences mAdapter, so it is used only once an adapter exists;
        // otherwise branch 0 builds one.
        doWhat = mAdapter != null ? refreshAction : 0;
        // Cursor 0 reloads the first page, and the refresh branch then replaces the whole list.
        loadData(0);
    }

    @Override
    public void setOnClickItem(int position) {
        // Only records the position; onScrolled uses it to decide when to stop playback.
        mSelectedItemPosition = position;
    }

    @Override
    protected void onPause() {
        super.onPause();


        DisplayAdapter.releaseWakeLock(this);
        stopVideo();
        // Global video state in the application is reset after this screen's playback is stopped.
        MEApplication.get().resetGlobalVideoVal();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops playback through the adapter before the list it shows is emptied.
        stopVideo();
        if (mList != null) {
            mList.clear();
        }
    }

    /**
     * The adapter exists only after the first response, so every caller goes through this null
     * check.
     */
    protected void stopVideo() {
        if (mAdapter != null) {
            mAdapter.stopVideo();
        }

    }
}
