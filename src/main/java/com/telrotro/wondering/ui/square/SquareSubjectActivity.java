/*
 * Shows a paged list of recommend groups with pull-to-refresh and a load-more step at the bottom.
 * fetchSquareSubject requests pageSize items starting at cursor. ObserverDynamicSquareSubject
 * hands each result to initListView on the main thread. initListView either replaces the list
 * (first load or refresh, marked by mIsOnCreate) or appends to it, then moves cursor on by one
 * page. The mCanLoadMore flag, shared by the touch listener, initListView and the error handler,
 * lets only one load-more request run at a time and stops paging once the data runs out.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.dto.square.RecommendGroup;
import com.telrotro.wondering.dto.square.RecommendGroupInfoItem;
import com.telrotro.wondering.server.api3.SquareApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@Deprecated
public class SquareSubjectActivity extends ActionBarBaseActivity{

    @InjectView(R.id.square_detail_listview)
    RecyclerView square_detail_listview;
    @InjectView(R.id.square_detail_back)
    RelativeLayout square_detail_back;
    @InjectView(R.id.square_detail_title)
    TextView square_detail_title;
    @InjectView(R.id.load_more_indicator)
    RelativeLayout mLoadMoreIndicator;
    @InjectView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    SquareSubjectAdapter squareSubjectAdapter;
    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    List<RecommendGroupInfoItem> recommendGroupInfoItems = new ArrayList<>();
    /**
     * True when the next result should replace the rows rather than append; pull-to-refresh sets
     * it again.
     */
    private boolean mIsOnCreate = true;
    /**
     * Cleared when a load-more starts and set again only by a result with more to come or by an
     * error, so repeated scrolling cannot queue duplicate requests.
     */
    private boolean mCanLoadMore = true;
    private static final int pageSize = 20;
    /**
     * cursor is the offset of the next page to request; count is the total from the last response
     * and bounds paging.
     */
    private int cursor = 0;int count;
    private Subscription mSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since window features cannot be requested once the
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_subject);
        ButterKnife.inject(this);
        this.getSupportActionBar().hide();

        showLoadingDialog();
        fetchSquareSubject();

        square_detail_listview.setLayoutManager(linearLayoutManager);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            public void onRefresh() {
                // Restarts from the first page and marks the result as a replacement, so
                // initListView clears the old rows instead of appending.
                cursor = 0;
                mIsOnCreate = true;
                mLoadMoreIndicator.setVisibility(View.GONE);
                fetchSquareSubject();
            }
        });
    }

    /**
     * 更新UI
     */
    private void initListView() {
        if (mIsOnCreate) {
            // The adapter is created once and keeps the list object it was given; later pages
            // arrive as new lists, so they are copied into adapter.list rather than swapped in.
            if (squareSubjectAdapter == null) {
                squareSubjectAdapter = new SquareSubjectAdapter(recommendGroupInfoItems,this);
                square_detail_listview.setAdapter(squareSubjectAdapter);
                hideLoadingDialog();
                square_detail_listview.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                // Only an up event whose last fully visible row is the last row
                                // triggers paging; with 20 rows loaded, row 19 must be completely
                                // on screen.
                                int lastPosition = square_detail_listview.getAdapter().getItemCount() - 1;
                                int lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                                if (lastVisiblePosition == lastPosition) {
                                    // 滑到底部时加载下一页
                                    if(mCanLoadMore) {
                                        new AsyncLoadMoreTask().executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
                                        mCanLoadMore = false;
                                    }
                                }
                                break;
                        }
                        // Returning false leaves the event to the RecyclerView, so scrolling still
                        // works.
                        return false;
                    }
                });
            } else {
                squareSubjectAdapter.list.clear();
                squareSubjectAdapter.list.addAll(recommendGroupInfoItems);
                squareSubjectAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
            }
            mIsOnCreate = false;
            cursor += pageSize;
        }else {
            squareSubjectAdapter.list.addAll(recommendGroupInfoItems);
            squareSubjectAdapter.notifyDataSetChanged();
            cursor += pageSize;
            mLoadMoreIndicator.setVisibility(View.GONE);
        }

        // Example with count 45: pages move cursor to 20, 40, then 60, and 60 > 45 stops paging.
        // With count 40 the cursor reaches 40 without passing it, so one more request goes out and
        // its empty page stops paging.
        if(recommendGroupInfoItems.size() == 0 || cursor > count){
            mCanLoadMore = false;
        }else{
            mCanLoadMore = true;
        }
    }


    /**
     * Does no background work; it shows the load-more indicator first and then calls
     * fetchSquareSubject back on the main thread.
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
        protected void onPostExecute(Void v) {
            fetchSquareSubject();
        }
    }

    /**
     * 请求专题列表接口
     */
    private void fetchSquareSubject() {
        // Results are delivered on the main thread, so initListView can touch views.
        // A newer request supersedes any pending one.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // cursor is read at call time, so refresh must reset it before calling; it advances only
        // when a result arrives, never here.
        mSubscription = SquareApi.getSquareSubjectList(pageSize,cursor).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverDynamicSquareSubject(this));
    }

    /**
     * Static, so the subscriber holds the activity only through its host wrapper, reached with
     * getHost().
     */
    public static class ObserverDynamicSquareSubject extends SubscriberWithWeakHost<RecommendGroup, SquareSubjectActivity> {

        public ObserverDynamicSquareSubject(SquareSubjectActivity host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            // Clears every loading indicator and re-enables load-more; cursor is unchanged, so the
            // next scroll to the bottom asks for the same page again.
            super.doOnError(e);
            getHost().hideLoadingDialog();
            getHost().swipeLayout.setRefreshing(false);
            getHost().mLoadMoreIndicator.setVisibility(View.GONE);
            getHost().mCanLoadMore = true;
        }

        @Override
        public void doOnNext(RecommendGroup recommendGroup) {
            // A null result is ignored; otherwise the page and total are stored on the activity
            // before initListView reads them.
            if (recommendGroup != null) {
                getHost().recommendGroupInfoItems =  recommendGroup.list;
                getHost().count = recommendGroup.count;
                getHost().initListView();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clicks on the back view reach here through the listener set in the view injector.
     */
    @OnClick({R.id.square_detail_back})
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.square_detail_back:
                this.finish();
                break;
        }
    }
}
