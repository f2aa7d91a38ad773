/*
 * Shows a paged, pull-to-refresh list of sections for either a film or a collection, with a header
 * for that item and a footer. The host calls setFilm or setCollection to pick the source;
 * onFragmentDataBind then adds the header and loads the first page. Pull-to-refresh and scrolling
 * both call loadData, and doWhat tells the response handler whether to replace the list or append
 * to it. Responses arrive on the main thread through Subscriber, which holds the fragment weakly
 * and writes the results straight into the adapter's list.
 */
package com.telrotro.wondering.ui.section;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.commom.Collection;
import com.telrotro.wondering.dto.commom.Film;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.section.SectionWrapper;
import com.telrotro.wondering.server.api3.SectionApi;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.ui.search.PlayDialogFragment;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.widget.ListFooter;
import com.telrotro.wondering.widget.SectionHeadView;

import rx.android.schedulers.AndroidSchedulers;

public class SectionBySortFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener ,SectionBySortAdapter.EventListener{


    /**
     * These two action codes match the cases in Subscriber.doOnNext: 0 replaces the list and 1
     * appends to it.
     */
    private int refreshAction = 0;
    private int loadMoreAction = 1;
    /**
     * Read once when each Subscriber is created, so a later change does not affect a request that
     * is already running.
     */
    private int doWhat = 0;
    //由影片展示还是专辑展示  0影片 1专辑
    private int type;
    private LinearLayoutManager mLayoutManager;
    private Film film;
    private Collection collection;

    public SectionBySortAdapter mAdapter;
    @InjectView(R.id.recycler_view)
    RecyclerView mCourseList;
    @InjectView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;

    private SectionHeadView headView;

    /**
     * Taken from the most recent response; load-more stops once the list holds this many sections.
     */
    private int total_count;
    /**
     * Prevents a second load-more from starting before the first one finishes or fails.
     */
    boolean mIsLoadingMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.content_fragment_gray_no_padding);
        ButterKnife.inject(this, getFragmentViewRoot());


        return getFragmentViewRoot();
    }

    /**
     * Must be called before data binding, because the header and loadData both read film and type.
     */
    public void setFilm(Film film) {
        this.film = film;
        this.type =0;
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
        this.type =1;
    }

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setProgressViewEndTarget(false, 200);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mCourseList.setLayoutManager(mLayoutManager);

        mAdapter = new SectionBySortAdapter(getActivity());
        // Section clicks are handled only when the host passed argument type 2. This argument is
        // separate from the type field, which chooses film or collection.
        if(getArguments()!=null&&getArguments().getInt("type")==2){
            mAdapter.setEventListener(this);
        }
        mCourseList.setAdapter(mAdapter);

        mCourseList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastPosition =
                        mCourseList.getAdapter().getItemCount() - 1;
                int lastVisiblePosition =
                        mLayoutManager.findLastVisibleItemPosition();

                // Loads the next page on a downward scroll when no load is running and fewer
                // sections are held than total_count. The held count serves as the cursor; for
                // example, 20 held out of 45 requests cursor 20.
                if ((lastPosition > lastVisiblePosition - 4)
                        && !mIsLoadingMore && dy > 0&&mAdapter.getmList().size()<total_count) {

                    mIsLoadingMore = true;
                    doWhat = loadMoreAction;
                    loadData(mAdapter.getmList().size());
                }
            }

        });



    }

    @Override
    protected void onFragmentDataBind() {

        showLoadingDialog();
        // The header needs a film or a collection, so it is added only once one of them is set.
        if(film!=null||collection!=null)
        addSectionHead();
        // Without a network, a notice is shown and the loading dialog is closed here, because no
        // request will close it.
        if(NetworkUtil.isNetConnecting()){

            if(film!=null||collection!=null){
                loadData(0);
            }

        }else {
            NoWebConfig.noWebToast();
            hideLoadingDialog();
        }

    }

    private void addSectionHead() {
        // The null check makes repeated binding add the header and footer only once.
        if(headView==null){
            headView = new SectionHeadView(getActivity(),type);
            RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0,getActivity().getResources()
                    .getDimensionPixelOffset(R.dimen.section_margin_bottom));
            headView.setLayoutParams(layoutParams);
            mAdapter.addHeader(headView);
            //    通过act转发设置数据
            //影片
            if(type==0)headView.setData(film);
            //专辑
            if(type==1)headView.setData(collection);

            ListFooter footer = new ListFooter(getActivity());
            mAdapter.addFooter(footer);

            // Posted to the list's queue, so the adapter refresh runs after the current call, once
            // the header and footer are attached.
            mCourseList.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }


    }


    /**
     * corsur is the offset of the first section to fetch, and each request asks for 20. Without a
     * network, the load flags are cleared so that a later refresh or load-more can start.
     */
    public void loadData(int corsur){
        if(NetworkUtil.isNetConnecting()){
            //影片
            if (type==0) {
                // film must be non-null here when type is 0, and collection when type is 1.
                SectionApi.getSectionListByFilmId(film.id,20,corsur)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new  Subscriber(this));

            }
            //专辑
            if (type==1){
                SectionApi.getSectionListByCollection(collection.id, 20, corsur)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new  Subscriber(this));
            }

        }else {
            NoWebConfig.noWebToast();
            mIsLoadingMore = false;
            mSwipeLayout.setRefreshing(false);
        }



    }

    @Override
    public void onRefresh() {
        // Marks the coming response as a replacement of the list, starting again from offset 0.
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

    @Override
    public void onItemClick(Section section, int position) {
        // Opens the tapped section in PlayDialogFragment inside the activity's play_place_holder
        // container, passing the section as JSON. commitAllowingStateLoss lets the commit go
        // through even after the state has been saved.
        if(getArguments()!=null&&getArguments().getInt("type")==2){
            FragmentManager fm = getActivity().getSupportFragmentManager();
            PlayDialogFragment dialogFragment = PlayDialogFragment.newInstance("section", Api.apiGson().toJson(section).toString());
            fm.beginTransaction().replace(R.id.play_place_holder,dialogFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Reaches the fragment through SubscriberWithWeakHost, so getHost can return null once the
     * fragment is gone. mode is copied from doWhat at construction.
     */
    static class Subscriber extends SubscriberWithWeakHost<SectionWrapper,SectionBySortFragment> {

        private final int mode;

        public Subscriber(SectionBySortFragment host) {
            super(host);
            mode = host.doWhat;
        }

        @Override
        public void doOnCompleted() {
            getHost().hideLoadingDialog();
        }

        @Override
        public void doOnError(Throwable e) {
            // Returns early if the fragment or its activity is gone, because the error handler
            // needs the activity.
            if (getHost()==null||getHost().getActivity()==null)return;
            ExceptionUtil.handleException(getHost().getActivity(),e);
            getHost().mIsLoadingMore  = false;
            getHost().mSwipeLayout.setRefreshing(false);
            getHost().hideLoadingDialog();
        }

        @Override
        public void doOnNext(SectionWrapper item) {
            // The total is stored before the mode switch, so the next load-more check uses the
            // newest count.
            getHost().total_count = item.count;
            switch (mode){
                case 0:
                    // On refresh, the page replaces the list, the spinner stops and the list
                    // scrolls back to the top.
                    getHost().mAdapter.getmList().clear();
                    getHost().mAdapter.getmList().addAll(item.list);
                    getHost().mAdapter.notifyDataSetChanged();
                    getHost().mSwipeLayout.setRefreshing(false);
                    getHost().doWhat = 0;
                    getHost().mCourseList.scrollToPosition(0);
                    break;
                case 1:
                    // On load-more, the page is appended unless every one of its sections is
                    // already in the list, which keeps a repeated page from being added twice.
                    // This depends on how Section defines equality.
                    if(!getHost().mAdapter.getmList().containsAll(item.list))
                    getHost().mAdapter.getmList().addAll(item.list);
                    getHost().mAdapter.notifyDataSetChanged();
                    // doWhat goes back to refresh and the load-more guard is lifted, so the next
                    // scroll can fetch again.
                    getHost().doWhat = 0;
                    getHost().mIsLoadingMore  = false;
                    break;
                default:
                    break;
            }


        }
    }

    
}
