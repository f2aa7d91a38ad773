/*
 * Shows one subject as a banner image, a title and a two-column staggered list of recommended
 * items, with pull-to-refresh and paged loading. Loading is chained: fetchSubjectDetail requests
 * the subject, and its observer stores it and calls fetchSquareRecommendList. That observer stores
 * the page and calls initRecommanded, which creates or updates the adapter. mIsOnCreate chooses
 * between replacing the list (first load or refresh) and appending to it, and cursor advances by
 * pageSize after each handled page. The observers keep the activity only weakly and reach it
 * through getHost().
 */
package com.telrotro.wondering.ui.square;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.square.RecommendGroupInfoItem;
import com.telrotro.wondering.dto.square.SquareRecommendListInfo;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.server.api3.SquareApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.widget.CustomSwipeToRefresh;
import com.squareup.picasso.PicassoEx;

import java.util.Arrays;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@Deprecated
public class SubjectDetailActivity extends ActionBarBaseActivity {
    @InjectView(R.id.square_home_recommend)
    RecyclerView square_home_recommend;
    @InjectView(R.id.square_detail_title)
    TextView square_detail_title;
    @InjectView(R.id.swipeLayout)
    CustomSwipeToRefresh swipeLayout;
    @InjectView(R.id.image)
    ImageView image;
    @InjectView(R.id.load_more_indicator)
    RelativeLayout mLoadMoreIndicator;
    @InjectView(R.id.square_top)
    ImageView square_top;

    /**
     * Stays null until the first page arrives. initRecommanded creates the adapter when it is null
     * and otherwise updates the existing one.
     */
    private SubjectDtailAdapter subjectDtailAdapter;
    private RecommendGroupInfoItem recommendGroupInfoItem;
    private SquareRecommendListInfo squareRecommendListInfo;
    /**
     * Read from the GROUP_ID extra. When the extra is absent it is -1, and onCreate then sets up
     * no listeners and fetches nothing.
     */
    private int groupId;
    AlphaAnimation mAlphaAnimationToMiss;
    AlphaAnimation mAlphaAnimationToShow;
    /**
     * While true, the next page replaces the adapter data. It is set in onCreate and onRefresh and
     * cleared once that page is handled. The scroll listener also uses it to leave square_top
     * alone until then.
     */
    private boolean mIsOnCreate = true;
    /**
     * Cleared when a load-more starts and on the last page. A page result or a load-more error
     * sets it again.
     */
    private boolean mCanLoadMore = true;
    private static final int pageSize = 20;
    /**
     * Offset sent with each page request. With pageSize 20 it reads 0, then 20 after the first
     * page, then 40 after the second.
     */
    private int cursor = 0;
    private Subscription mListSubscription;
    private int width;
    /**
     * Stays 0 until a banner with non-empty content is sized, so onScrolled clamps the banner
     * offset to 0 before then.
     */
    private int imageHeight;
    public static final String GROUP_ID = "group_id";

    /**
     * Two columns, vertical. The touch listener queries it for the last completely visible
     * position in each column.
     */
    final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    /**
     * Top of the first visible child. It becomes negative as the list scrolls up.
     */
    int scroolY = 0;

    /**
     * Called on every initRecommanded, which replaces both one-second fades each time.
     */
    public void initAnima(){
        mAlphaAnimationToMiss = new AlphaAnimation(1, 0);
        mAlphaAnimationToMiss.setDuration(1000);
        mAlphaAnimationToShow = new AlphaAnimation(0, 1);
        mAlphaAnimationToShow.setDuration(1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_subject_detail);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        // Hidden once the first page creates the adapter, or by either observer's error handler.
        showLoadingDialog();
        groupId = getIntent().getIntExtra(GROUP_ID,-1);
        if (groupId != -1){
            square_home_recommend.setLayoutManager(staggeredGridLayoutManager);
            swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Drops a pending page request so that its result is not handled alongside the
                    // refreshed data.
                    if (mListSubscription != null) {
                        mListSubscription.unsubscribe();
                    }
                    mLoadMoreIndicator.setVisibility(View.GONE);
                    // With mIsOnCreate true and cursor 0, the next page replaces the list from the
                    // start.
                    mIsOnCreate = true;
                    cursor = 0;
                    fetchSubjectDetail();
                }
            });
            if (subjectDtailAdapter == null){
                image.setVisibility(View.GONE);
            }
            square_home_recommend.setOnScrollListener(new RecyclerView.OnScrollListener() {
                int settingY = 0;
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Hides square_top while the list moves (fading out on drag) and fades it back
                    // in at rest. This happens only after the first page.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            if (!mIsOnCreate && square_top != null) {
                                square_top.setAlpha(0);
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            if (!mIsOnCreate && square_top != null) {
                                square_top.setAlpha(0);
                                square_top.setAnimation(mAlphaAnimationToMiss);
                                mAlphaAnimationToMiss.start();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_IDLE:
                            if (!mIsOnCreate && square_top != null) {
                                square_top.setAnimation(mAlphaAnimationToShow);
                                mAlphaAnimationToShow.start();
                                square_top.setAlpha(1);
                            }
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Moves the banner up with the first item, clamped to its height. Example:
                    // width 360 gives imageHeight 144. A top of -50 shifts the banner by -50, a
                    // top of -200 clamps to -144, and a positive top clamps to 0.
                    scroolY = recyclerView.getChildAt(0).getTop();
                    // Once item 0 is no longer the first child, the banner is moved fully out of view.
                    if (recyclerView.getChildPosition(recyclerView.getChildAt(0)) != 0) {
                        settingY = imageHeight;
                        image.setTranslationY(-settingY);
                    } else {
                        if (-scroolY > imageHeight) {
                            settingY = imageHeight;
                        } else if (-scroolY < 0) {
                            settingY = 0;
                        } else {
                            settingY = -scroolY;
                        }
                        image.setTranslationY(-settingY);
                    }
                }
            });
            // First load: the subject, then page zero.
            mIsOnCreate = true;
            cursor = 0;
            fetchSubjectDetail();
        }
    }

    /**
     * This subscription is not stored, so a refresh does not cancel it. The observer runs on the
     * main thread and starts the page request itself.
     */
    private void fetchSubjectDetail(){
        SquareApi.getSquareSubjectDetail(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverDynamicSubjectDetail(this));
    }

    /**
     * Kept in mIsOnCreate-independent mListSubscription so that onRefresh can cancel an in-flight
     * page.
     */
    private void fetchSquareRecommendList(){
        mListSubscription = SquareApi.getSquareRecommendList(pageSize,
                cursor, groupId,
                true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverDynamicSquareRecommendList(this));
    }

    /**
     * Applies the latest squareRecommendListInfo and recommendGroupInfoItem to the list, then
     * recomputes mCanLoadMore.
     */
    private void initRecommanded(){
        initAnima();
        if(mIsOnCreate){
            if (subjectDtailAdapter == null){
                subjectDtailAdapter = new SubjectDtailAdapter(recommendGroupInfoItem,squareRecommendListInfo,this);
                square_home_recommend.setAdapter(subjectDtailAdapter);
                hideLoadingDialog();
                image.setVisibility(View.VISIBLE);
                // When content is the empty string, the banner keeps its current size and loads no
                // image.
                if (!recommendGroupInfoItem.content.equals("")){
                    width = DisplayAdapter.getWidthPixels();
                    // Keeps a 600:240 ratio. For example, a width of 1080 gives a height of 432.
                    imageHeight = width * 240 / 600;
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, imageHeight);
                    image.setLayoutParams(lp);
                    String photo = GsonHelper.getAsString(recommendGroupInfoItem.thumbnail, "600x240");
                    PicassoEx.with(this).load(photo).into(image);
                }
                square_home_recommend.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()){
                            case MotionEvent.ACTION_UP :
                                int lastPosition = square_home_recommend.getAdapter().getItemCount() - 1;
                                // Returns one position per column. After sorting, the largest is
                                // last. For example, [18, 19] with 20 items matches lastPosition
                                // 19.
                                int[] lastPositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                                Arrays.sort(lastPositions);
                                // Load-more starts only on finger release with the last item fully
                                // visible. Clearing mCanLoadMore stops repeated touches from
                                // starting duplicate loads until the page is handled.
                                if (lastPositions != null && lastPositions.length > 0 && lastPosition == lastPositions[lastPositions.length - 1]) {
                                    if(mCanLoadMore){
                                        new AsyncLoadMoreTask().executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
                                        mCanLoadMore = false;
                                    }
                                }
                        }
                        // Returning false leaves the event to the RecyclerView, so scrolling still
                        // works.
                        return false;
                    }
                });
            }else{
                // Refresh path: replaces the subject and the item list, then stops the refresh
                // spinner.
                subjectDtailAdapter.recommendGroupInfoItem = recommendGroupInfoItem;
                subjectDtailAdapter.recommendMsgInfoItems = squareRecommendListInfo.list;
                subjectDtailAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
            }
            mIsOnCreate = false;
            cursor += pageSize;
        }else{
            // Load-more path: appends the page, advances cursor and hides the indicator.
            square_top.setVisibility(View.VISIBLE);
            subjectDtailAdapter.recommendMsgInfoItems.addAll(squareRecommendListInfo.list);
            subjectDtailAdapter.notifyDataSetChanged();
            cursor += pageSize;
            mLoadMoreIndicator.setVisibility(View.GONE);
        }
        // Paging stops on an empty page or when cursor reaches count. Example: with count 45,
        // cursor goes 20, 40, 60, and 60 >= 45 ends it.
        if (squareRecommendListInfo.list.size() == 0 || cursor >= squareRecommendListInfo.count){
            mCanLoadMore = false;
        }else{
            mCanLoadMore = true;
        }
    }

    @OnClick({R.id.square_detail_back,R.id.square_top})
    public void OnClick(View v) {
        switch(v.getId()){
            case R.id.square_detail_back:
                finish();
                break;
            case R.id.square_top:
                square_home_recommend.smoothScrollToPosition(0);
                break;
        }
    }


    /**
     * doInBackground does nothing. The task only shows the indicator on the main thread first,
     * then starts the page request from onPostExecute.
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
        protected void onPostExecute(Void result) {
            fetchSquareRecommendList();
        }
    }

    public static class ObserverDynamicSubjectDetail extends SubscriberWithWeakHost<RecommendGroupInfoItem, SubjectDetailActivity> {

        public ObserverDynamicSubjectDetail(SubjectDetailActivity host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            // Clears the dialog and the spinner. No page request starts, so the list keeps its
            // current contents.
            super.doOnError(e);
            getHost().hideLoadingDialog();
            getHost().swipeLayout.setRefreshing(false);
        }

        @Override
        public void doOnNext(RecommendGroupInfoItem recommendGroupInfoItem) {
            if (recommendGroupInfoItem != null){
                getHost().recommendGroupInfoItem = recommendGroupInfoItem;
                // The page request is asynchronous, so the title is set before its result arrives.
                getHost().fetchSquareRecommendList();
                getHost().square_detail_title.setText(recommendGroupInfoItem.title);
            }
        }
    }

    public static class ObserverDynamicSquareRecommendList extends SubscriberWithWeakHost<SquareRecommendListInfo, SubjectDetailActivity> {

        public ObserverDynamicSquareRecommendList(SubjectDetailActivity host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
            getHost().hideLoadingDialog();
            getHost().swipeLayout.setRefreshing(false);
            // After the first page, re-enables load-more without advancing cursor, so the next
            // touch at the bottom retries the same offset.
            if (!getHost().mIsOnCreate) {
                getHost().mCanLoadMore = true;
                getHost().mLoadMoreIndicator.setVisibility(View.GONE);
            }
        }

        @Override
        public void doOnNext(SquareRecommendListInfo squareRecommendListInfo) {
            if (squareRecommendListInfo!= null){
                // A null page is ignored and leaves the spinner and the load-more state as they
                // were.
                getHost().swipeLayout.setRefreshing(false);
                getHost().squareRecommendListInfo = squareRecommendListInfo;
                getHost().initRecommanded();
            }
        }
    }

}
