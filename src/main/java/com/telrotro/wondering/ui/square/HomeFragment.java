/*
 * Shows the square home screen: a recycler list of recommended items, with a banner pager in
 * banner_place kept in step with the list. Data arrives in a fixed chain: initDataOnCreate resets
 * paging and fetches the Square, and its arrival triggers the first recommend page. Each page
 * refreshes the banner and then goes to initRecommanded, which builds or reloads the adapter or
 * appends the page. Scrolling near the list end schedules the next page through AsyncLoadMoreTask,
 * guarded by mCanLoadMore, and scrolling also slides banner_place up with the first row. Touches
 * on the swipe layout inside the banner's screen band are forwarded to the pager, which stops
 * auto-scroll while the user holds it.
 */
package com.telrotro.wondering.ui.square;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.midetia.rx.SubscriberWithWeakHost;
import com.midetia.widget.BaseViewPagerAdapter;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.home.BannerItem;
import com.telrotro.wondering.dto.square.RecommendListInfo;
import com.telrotro.wondering.dto.square.Square;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.server.api3.SquareApi;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.dispatcher.DispatcherActivityUtils;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.ui.myfavorite.SectionFavoritesActivity;
import com.telrotro.wondering.ui.search.SearchActivity;
import com.telrotro.wondering.util.ColorfulPlaceHolder;
import com.telrotro.wondering.util.LogUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.widget.AutoScrollViewPagerEx;
import com.telrotro.wondering.widget.CustomLoadingLayout;
import com.telrotro.wondering.widget.CustomSwipeToRefresh;
import com.squareup.picasso.PicassoEx;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Random;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class HomeFragment extends BaseFragment {
    public static String AUDIO = "audio";
    public static String EXPLAIN = "explain";
    public static final int AUTO_INTERVAL = 3000; //banner自动轮播的间隔时间
    /**
     * Serves both as the request page size and as the step added to cursor after each page, so
     * cursor counts items requested, not items received.
     */
    private static final int pageSize = 20;

    @InjectView(R.id.square_recommend_home_fragment) RecyclerView square_home_recommend;
    @InjectView(R.id.swipeLayout) CustomSwipeToRefresh swipeLayout;
    @InjectView(R.id.load_more_indicator) RelativeLayout mLoadMoreIndicator;
    @InjectView(R.id.btn_search_wrapper) RelativeLayout btn_search_wrapper;
    @InjectView(R.id.btn_downloads_wrapper) RelativeLayout btn_downloads_wrapper;
    @InjectView(R.id.loading_wrapper) CustomLoadingLayout customLoadingLayout;
    @InjectView(R.id.banner_place)LinearLayout banner_place;

    /**
     * True while the next recommend page should replace the list rather than be appended to it. It
     * also gates the top button fades, which need the animations that initRecommanded creates
     * before it clears this flag.
     */
    private boolean mIsOnCreate = true;
    /**
     * Cleared as soon as a load-more is scheduled, so further scroll events do not queue
     * duplicates. It is set again by initRecommanded when more items remain, or by a failed list
     * request.
     */
    private boolean mCanLoadMore = true;

    private HomeFragmentAdapter homeFragmentAdapter;
    /**
     * Offset of the next recommend page; initDataOnCreate zeroes it and initRecommanded advances
     * it by pageSize.
     */
    private int cursor = 0;
    private Subscription mListSubscription;
    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

    private RecommendListInfo recommendListInfo;
    private Square square;
    int scroolY = 0;
    /**
     * Banner height in pixels for a 720 by 346 image scaled to screen width; for example, 1080 px
     * wide gives 1080*346/720 = 519.
     */
    int belowHight = DisplayAdapter.getWidthPixels()*346/720;

    View bannerViewRoot;
    BannerViews mBannerViews = new BannerViews();

    /**
     * Screen position of the pager, re-read while its y is still 0 and then kept as the fixed top
     * of the touch band in isInBannerArea.
     */
    int[] bannerInitialLocation = new int[2];

    BaseViewPagerAdapter bannerViewAdapter;

    @InjectView(R.id.square_top) ImageView square_top;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    AlphaAnimation mAlphaAnimationToMiss ;
    AlphaAnimation mAlphaAnimationToShow ;

    /**
     * Both fades last one second; initRecommanded recreates them on every page load.
     */
    public void initAnima() {
        mAlphaAnimationToMiss = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimationToMiss.setDuration(1000);
        mAlphaAnimationToShow = new AlphaAnimation(0.0f, 1.0f);
        mAlphaAnimationToShow.setDuration(1000);
    }

    /**
     * Binds the views and sets up pull-to-refresh to restart loading from the first page. It then
     * inflates the banner layout into banner_place and fills the pager with five coloured
     * placeholders until real banners arrive.
     */
    @Override protected void onFragmentLayoutInit() {
        ButterKnife.inject(this,getFragmentViewRoot());

        square_home_recommend.setLayoutManager(linearLayoutManager);
        square_home_recommend.setOverScrollMode(View.OVER_SCROLL_NEVER);

        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull discards paging state and reloads everything, starting from the Square
                // request.
                initDataOnCreate();
            }
        });

        swipeLayout.setOnDispatchTouchEventListener(new OnDispatchTouchEventListener());

        bannerViewRoot = getActivity().getLayoutInflater().inflate(R.layout.home_banner_6_1_1, null);
        ButterKnife.inject(mBannerViews, bannerViewRoot);

        // Sizes the pager with the same width*346/720 ratio as belowHight, so the slide offsets
        // computed from belowHight match the banner's real height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayAdapter.getWidthPixels() * 346 / 720);
        mBannerViews.bannerViewPager.setLayoutParams(lp);
        mBannerViews.bannerViewPager.requestLayout();
        banner_place.addView(bannerViewRoot);

        initBannerViewAdapter(5);

    }

    @Override protected void onFragmentLayoutComplete() {

    }

    /**
     * Without a connection the fragment is swapped for the no-network one. Otherwise data loads
     * only when neither response is stored yet, so a fragment that already holds data does not
     * refetch here.
     */
    @Override protected void onFragmentDataBind() {

        if (!NetworkUtil.isNetConnecting()) {
            NoWebConfig.replaceNoWebFragment(HomeFragment.this);
        } else {
            if (square == null && recommendListInfo == null) {
                initDataOnCreate();
            }
        }
    }

    private void initDataOnCreate() {
        // Cancels a list request still in flight, so its page cannot be applied after the reset
        // below.
        if (mListSubscription != null) {
            mListSubscription.unsubscribe();
        }
        mLoadMoreIndicator.setVisibility(View.GONE);
        // Marks the next page as a replacement and restarts paging at offset zero.
        mIsOnCreate = true;
        cursor = 0;
        fetchSquareContent();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // square_home_recommend is dereferenced right after this call, so it must already be bound
        // when setContentView returns.
        setContentView(R.layout.home_fragment);

        square_home_recommend.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int settingY = 0;
            // A fixed 100 dp converted to pixels; added to belowHight, it gives the full distance
            // banner_place can slide up.
            int height = DisplayAdapter.dip2px(getActivity(), 100.0f);
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The top button fades out when a drag starts, stays hidden while settling and
                // fades back in when scrolling stops. Nothing changes before the first page has
                // been applied.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if(!mIsOnCreate && square_top!=null){
                            square_top.setAnimation(mAlphaAnimationToShow);
                            mAlphaAnimationToShow.start();
                            square_top.setAlpha(1) ;
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if(!mIsOnCreate && square_top!=null){
                            square_top.setAlpha(0);
                            square_top.setAnimation(mAlphaAnimationToMiss);
                            mAlphaAnimationToMiss.start();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if(!mIsOnCreate && square_top!=null){
                            square_top.setAlpha(0);
                        }
                        break;
                }
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // banner_place follows the first row's top offset, clamped between 0 and -(height
                // + belowHight), and is pushed fully up once row 0 leaves the screen. For example,
                // at 720 px width and a height of 200 px the limit is -546, and a first row at top
                // -100 gives a translation of -100.
                scroolY =  recyclerView.getChildAt(0).getTop();
                if (recyclerView.getChildPosition(recyclerView.getChildAt(0)) != 0) {
                    settingY = -height - belowHight;
                    banner_place.setTranslationY(settingY);
                } else {
                    if(-scroolY>height+belowHight){
                        settingY  = -height-belowHight;
                    }
                    else {
                        if(-scroolY<0){
                            settingY = 0;
                        }
                        else {
                            settingY = scroolY;
                        }
                    }
                    banner_place.setTranslationY(settingY);
                }


                final int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                final int totalItemCount = linearLayoutManager.getItemCount();

                // Starts a load when the last visible row is within four of the end while
                // scrolling down; for example, with 24 items, row 20 visible qualifies. The flag
                // is cleared at once, so each trigger requests one page.
                if(lastVisibleItem>=totalItemCount-4&& dy>0
                        && mCanLoadMore){
                    new AsyncLoadMoreTask().executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
                    mCanLoadMore = false;
                }
            }
        });
        return getFragmentViewRoot();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void fetchSquareContent() {
        // The recommend list is requested only after the Square arrives, so the adapter is built
        // with a Square already stored.
        customLoadingLayout.showLoading();
        SquareApi.getSquareContent()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverDynamicSquareContent(this));
    }

    private void fetchSquareRecommendList() {
        // Requests pageSize items starting at cursor, and keeps the subscription so
        // initDataOnCreate can cancel it.
        mListSubscription = SquareApi.getRecommendList(pageSize, cursor, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverDynamicSquareRecommendList(this));
    }

    public static class ObserverDynamicSquareContent extends SubscriberWithWeakHost<Square, HomeFragment> {

        public ObserverDynamicSquareContent(HomeFragment host) {
            super(host);
        }

        @Override public void doOnCompleted() {
            super.doOnCompleted();

        }

        @Override public void doOnError(Throwable e) {
            super.doOnError(e);
            // Stops the pull spinner and the loading view so a failed Square request does not
            // leave them running.
            getHost().swipeLayout.setRefreshing(false);
            getHost().customLoadingLayout.hideLoading();
        }

        @Override public void doOnNext(Square square) {
            // A non-null Square is stored and leads into the first list request; a null one ends
            // the chain with nothing updated.
            if (square != null) {
                getHost().square = square;
                getHost().fetchSquareRecommendList();
            }
        }
    }

    public static class ObserverDynamicSquareRecommendList extends SubscriberWithWeakHost<RecommendListInfo, HomeFragment> {
        public ObserverDynamicSquareRecommendList(HomeFragment host) {
            super(host);
        }

        @Override public void doOnCompleted() {
            super.doOnCompleted();

        }

        @Override public void doOnError(Throwable e) {
            super.doOnError(e);
            // Re-enables load-more so the next scroll near the end retries, and clears every
            // progress indicator.
            getHost().mCanLoadMore = true;
            getHost().swipeLayout.setRefreshing(false);
            getHost().mLoadMoreIndicator.setVisibility(View.GONE);
            getHost().customLoadingLayout.hideLoading();
        }

        @Override public void doOnNext(RecommendListInfo recommendListInfo) {
            if (recommendListInfo != null) {
                // Every page first refreshes the banner from the stored Square, then the list is
                // updated.
                getHost().swipeLayout.setRefreshing(false);
                getHost().recommendListInfo = recommendListInfo;
                getHost().updateBanner();
                getHost().initRecommanded();
            }
        }
    }

    private void initRecommanded() {
        // Chooses between replacing and appending by mIsOnCreate, then moves cursor by pageSize in
        // either case.
        initAnima();
        if (mIsOnCreate) {
            // The first page ever creates the adapter and hides the loading view; later refreshes
            // push the new Square and list into the same adapter.
            if (homeFragmentAdapter == null) {
                homeFragmentAdapter = new HomeFragmentAdapter(square, recommendListInfo, getActivity(),square_home_recommend);
                square_home_recommend.setAdapter(homeFragmentAdapter);
                customLoadingLayout.hideLoading();
                customLoadingLayout.setVisibility(View.GONE);

                square_home_recommend.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                //最后一个条目的位置
                                int lastPosition = square_home_recommend.getAdapter().getItemCount()-1;
                                    int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                                break;
                        }
                        return false;
                    }
                });
            } else {
                homeFragmentAdapter.square = square;
                homeFragmentAdapter.microBlogDetails = recommendListInfo.list;
                homeFragmentAdapter.notifyDataSetChanged();
                homeFragmentAdapter.refreshAd();
                swipeLayout.setRefreshing(false);
            }
            mIsOnCreate = false;
            cursor += pageSize;

        }
        else {
            // The top button is made visible only once an appended page has loaded.
            square_top.setVisibility(View.VISIBLE);
            homeFragmentAdapter.microBlogDetails.addAll(recommendListInfo.list);
            homeFragmentAdapter.notifyDataSetChanged();
            cursor += pageSize;
            mLoadMoreIndicator.setVisibility(View.GONE);
        }


        // Stops further loading when a page comes back empty or cursor reaches the server count.
        // For example, with count 45, cursor values 20 and 40 allow more, and 60 stops.
        if ((recommendListInfo.list.size() == 0 || cursor >= recommendListInfo.count)) {
            mCanLoadMore = false;
        } else {
            mCanLoadMore = true;
        }

    }

    /**
     * Does no background work: it shows the load-more indicator first and then issues the list
     * request from the UI thread in onPostExecute.
     */
    class AsyncLoadMoreTask extends AsyncTask<Void, Void, Void> {
        @Override protected void onPreExecute() {
            mLoadMoreIndicator.setVisibility(View.VISIBLE);
        }

        @Override protected Void doInBackground(Void... params) {
            return null;
        }

        @Override protected void onPostExecute(Void aVoid) {
            fetchSquareRecommendList();
        }
    }

    @OnClick({R.id.btn_search_wrapper,R.id.square_top,R.id.btn_downloads_wrapper})
    public void OnClick(View v){
        // The top button scrolls the list back to its first row; the other two targets open search
        // or the history list.
        switch (v.getId()) {
            case R.id.square_top:
                square_home_recommend.smoothScrollToPosition(0);
                break;
            case R.id.btn_search_wrapper:
                AppEvent.onEvent("search_homepage");
                Intent intent = new Intent(v.getContext(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_downloads_wrapper:
                AppEvent.onEvent("history_home_page");
                intent = new Intent(getActivity(), SectionFavoritesActivity.class);
                // The favorites screen is configured entirely through extras: its title, the
                // request and removal paths, and an empty-state image.
                Bundle bundle = new Bundle();
                bundle.putString("page_title",getString(R.string.profile_dub_record));
                bundle.putString("request_url","section/used_section_list");
                bundle.putString("remove_url","section/used_section_remove");
                bundle.putInt("placeholder",R.drawable.pic_nohistory);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }


    @Override public void onResume() {
        super.onResume();

        AppEvent.onEvent("home_page");
        // Re-runs initStarVoice with the adapter's stored views and redraws the list.
        if (homeFragmentAdapter != null && homeFragmentAdapter.voice_ != null) {
            homeFragmentAdapter.initStarVoice(homeFragmentAdapter.voice_, homeFragmentAdapter.voice_text_, homeFragmentAdapter.voice_more_);
            homeFragmentAdapter.notifyDataSetChanged();
        }

        // Half a second later the banner is laid out again and both pagers resume auto-scroll.
        // After the first page, the banner offset is also recomputed with the same clamping as
        // onScrolled; this is skipped while the list has no rows.
        mBannerViews.bannerViewPager.postDelayed(new Runnable() {
            @Override public void run() {
                mBannerViews.bannerViewPager.requestLayout();
                mBannerViews.bannerViewPager.invalidate();
                mBannerViews.bannerViewPager.startAutoScroll();

                if (homeFragmentAdapter != null && homeFragmentAdapter.adBanner != null) {
                    homeFragmentAdapter.adBanner.startAutoScroll();
                }

                //update sticky header when user return from other activities
                if (!mIsOnCreate) {
                    int height = DisplayAdapter.dip2px(getActivity(), 100.0f);
                    if(square_home_recommend == null || square_home_recommend.getChildCount() == 0) {
                        return;
                    }
                    scroolY =  square_home_recommend.getChildAt(0).getTop();
                    int settingY ;
                    if (square_home_recommend.getChildLayoutPosition(square_home_recommend.getChildAt(0)) != 0) {
                        settingY = -height - belowHight;
                    } else {
                        if(-scroolY>height+ belowHight){
                            settingY  = -height-belowHight;
                        }
                        else {
                            if(-scroolY<0){
                                settingY = 0;
                            }
                            else {
                                settingY = scroolY;
                            }
                        }
                    }
                    banner_place.setTranslationY(settingY);
                }
            }
        }, 500);
    }

    @Override public void onPause() {
        super.onPause();
        // Stops both pagers so they do not advance while the fragment is paused.
        mBannerViews.bannerViewPager.stopAutoScroll();

        if (homeFragmentAdapter != null && homeFragmentAdapter.adBanner != null) {
            homeFragmentAdapter.adBanner.stopAutoScroll();
        }

    }

    /**
     * Builds a fresh adapter of count placeholder pages. Only when count is above zero does it
     * attach that adapter, the tap listener, the 3000 ms interval and the indicator styling.
     */
    private void initBannerViewAdapter(int count) {
        bannerViewAdapter = new BaseViewPagerAdapter();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                bannerViewAdapter.add(makeView(ColorfulPlaceHolder.getPlaceHolderRIDByPosition(i)));
            }

            mBannerViews.bannerViewPager.removeAllViews();
            mBannerViews.bannerViewPager.setAdapter(bannerViewAdapter);
            mBannerViews.bannerViewPager.setAfterTouchEventListener(new BannerViewPagerTouchListener());
            mBannerViews.bannerViewPager.setInterval(AUTO_INTERVAL);
            mBannerViews.home_banner_vpindicator.setViewPager(mBannerViews.bannerViewPager);
            mBannerViews.home_banner_vpindicator.setFillColor(Color.parseColor("#ffd302"));
            mBannerViews.home_banner_vpindicator.setPageColor(Color.parseColor("#bcbcbc"));
            mBannerViews.home_banner_vpindicator.setStrokeColor(Color.TRANSPARENT);
            mBannerViews.home_banner_vpindicator.setSnap(true);
        }
    }

    /**
     * Each placeholder page is a centre-cropped ImageView with a random non-negative id.
     */
    public View makeView(int rid) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(rid);
        imageView.setId(new Random().nextInt(Integer.MAX_VALUE));
        return imageView;
    }

    /**
     * Holds the views of the separately inflated banner layout, which its own injector binds.
     */
    class BannerViews {
        @InjectView(R.id.home_banner_viewpager) AutoScrollViewPagerEx bannerViewPager;
        @InjectView(R.id.home_banner_course_name) TextView banner_course_name;
        @InjectView(R.id.home_banner_course_sections_count) TextView banner_course_sections_count;
        @InjectView(R.id.home_banner_vpindicator) CirclePageIndicator home_banner_vpindicator;
    }

    /**
     * Treats a touch that ends within sens pixels of where it started, on both axes, as a tap on
     * the current banner page.
     */
    private class BannerViewPagerTouchListener implements AutoScrollViewPagerEx.AfterTouchEventListener {

        float oldX = 0.f, newX = 0.f;
        float oldY = 0.f, newY = 0.f;
        float xWhenTouch;
        float yWhenTouch;
        float sens = 5.f;

        @Override public boolean AfterTouchEvent(MotionEvent ev, boolean onTouchEventResult) {
            try {
                // Lets the parent intercept touches again after each event the pager has handled.
                mBannerViews.bannerViewPager.getParent().requestDisallowInterceptTouchEvent(false);
                // Maps the pager position onto the adapter entries, e.g. with five entries
                // position 7 gives entry 2.
                View bannerView = bannerViewAdapter.getItem(mBannerViews.bannerViewPager.getCurrentItem() % bannerViewAdapter.getCount());
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = ev.getX();
                        oldY = ev.getY();
                        break;
                    // UP falls through to CANCEL, so both end the gesture the same way.
                    case MotionEvent.ACTION_UP:

                    case MotionEvent.ACTION_CANCEL:
                        newX = ev.getX();
                        newY = ev.getY();

                        // For example, down at (100, 50) and up at (103, 52) is a tap, while up at
                        // (120, 50) is a swipe and opens nothing.
                        if (Math.abs(oldX - newX) < sens && Math.abs(oldY - newY) < sens) {
                            // Only pages tagged by updateBanner carry a BannerItem; untagged
                            // placeholder pages are ignored.
                            if (null != bannerView && bannerView.getTag() != null) {
                                AppEvent.onEvent("banner_homepage");
                                BannerItem item = (BannerItem) bannerView.getTag();
                                DispatcherActivityUtils.startActivityForData(getActivity(), item.getTarget().toString());
                            }
                            return true;
                        }
                        oldX = newX = 0.f;
                }
            } catch (Exception e) {
                // Any exception is logged and the event is reported as unhandled.
                LogUtil.eWhenDebug(this, e);
            }
            return false;
        }
    }

    /**
     * Latches on a down inside the banner band. While latched, it stops auto-scroll and feeds
     * events that stay in the band straight to the pager; an up clears the latch and restarts the
     * main pager.
     */
    private class OnDispatchTouchEventListener implements CustomSwipeToRefresh.OnDispatchTouchEventListener {
        boolean mActionDownOnBannerArea;

        @Override public boolean dispatchTouchEvent(MotionEvent event) {
            boolean inBannerArea = isInBannerArea(event);

            if ((event.getAction() == MotionEvent.ACTION_DOWN && inBannerArea) || mActionDownOnBannerArea) {
                mActionDownOnBannerArea = true;
                mBannerViews.bannerViewPager.stopAutoScroll();
                if (homeFragmentAdapter != null && homeFragmentAdapter.adBanner != null) {
                    homeFragmentAdapter.adBanner.stopAutoScroll();
                }

                if (inBannerArea) {
                    try {
                        mBannerViews.bannerViewPager.onTouchEvent(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                mActionDownOnBannerArea = false;
                mBannerViews.bannerViewPager.startAutoScroll();
            }

            return false;
        }
    }

    /**
     * Rebuilds the pager with one page per banner and tags each page with its BannerItem for the
     * tap handler. The index walk lines up because the adapter was just sized to the list.
     */
    void updateBanner() {
        if (square != null&&square.banner_list != null&&bannerViewRoot != null) {
            bannerViewRoot.setVisibility(View.VISIBLE);
              int count = 0;

            initBannerViewAdapter(square.banner_list.size());
            for (BannerItem dyn : square.banner_list) {
                ImageView v = (ImageView) bannerViewAdapter.getItem(count++);
                if (v != null) {
                    v.setTag(dyn);
                    // Loads the 720x346 thumbnail, using the same image as both placeholder and
                    // error fallback.
                    PicassoEx.with(getActivity()).load(dyn.getThumbnail_720x346())
                                    .placeholder(R.drawable.pic_16x9)
                                    .error(R.drawable.pic_16x9)
                                    .into(v);

                }
            }

        }
    }

    /**
     * The band runs from the pager's first recorded top to its current bottom, so it shrinks as
     * banner_place slides up. For example, with top 150 and height 346 the unmoved band is 150 to
     * 496; moved up 200 it is 150 to 296; moved up 400 the bottom 96 lies above 150 and no touch
     * counts.
     */
    boolean isInBannerArea(MotionEvent ev) {

        boolean inside = true;
        boolean notInside = false;
        int[] location = new int[2];
        if (bannerInitialLocation[1] == 0) {
            mBannerViews.bannerViewPager.getLocationOnScreen(bannerInitialLocation);
        }

        mBannerViews.bannerViewPager.getLocationOnScreen(location);
        int yStart = bannerInitialLocation[1];
        int yEnd = location[1] + mBannerViews.bannerViewPager.getHeight();

        return yEnd >= yStart
                ? (ev.getRawY() <= yEnd && ev.getRawY() >= yStart)
                : notInside;

    }
}
