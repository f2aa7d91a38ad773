/*
 * Shows a paged list of favorite sections in a RecyclerView, with pull-to-refresh, loading of more
 * pages on scroll, and deletion of single or selected items. Every fetch goes through loadData,
 * whose results reach ExplainShowDataSubscriber on the main thread. The shared fields doWhat,
 * CURSOR and mIsLoadingMore tell that subscriber whether to replace or append the page and where
 * the next page starts. The request URL, remove URL and empty-list image come from the fragment
 * arguments. The host activity must be SectionFavoritesActivity, since the adapter listener and
 * the post-delete edit toggle are cast to it.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.section.SectionWrapper;
import com.telrotro.wondering.server.api3.MyFavoritiesApi;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.widget.ListFooter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class MaterialFavoriteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MaterialFavoriteAdapter.ItemClickEvent {
    MaterialFavoriteAdapter mAdapter;
    @InjectView(R.id.no_data_image)
    ImageView mNoDataImage;
    @InjectView(R.id.no_data)
    FrameLayout mNoData;
    @InjectView(R.id.square_home_recommend)
    RecyclerView mSquareHomeRecommend;
    @InjectView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;
    @InjectView(R.id.exit)
    TextView mExit;
    @InjectView(R.id.loading_progressBar)
    ProgressBar mLoadingProgressBar;
    @InjectView(R.id.load_more_indicator)
    RelativeLayout mLoadMoreIndicator;
    @InjectView(R.id.contentView)
    RelativeLayout mContentView;
    private LinearLayoutManager layoutManager;

    /**
     * refreshAction and loadMoreAction must keep the values 1 and 2, which
     * ExplainShowDataSubscriber.doOnNext switches on. doWhat is 0 while no request is pending.
     */
    private    int refreshAction       = 1;
    private    int loadMoreAction      = 2;
    private    int doWhat              = 0;
    private    boolean mIsLoadingMore  = false;

    /**
     * Re-read from the REQUEST_URL argument on each loadData call, and stays empty when that
     * argument is absent.
     */
    private String mRequestUrl       = "";
    public  static final String REQUEST_URL         = "request_url";
    /**
     * NO_DATA_PLACEHOLDER 当没有数据时, 占位符填充图
     */
    private int mNoDataPlaceHolder =  R.drawable.pic_nosection;
    public  static final String NO_DATA_PLACEHOLDER = "placeholder";

    public  static final String REMOVE_URL          = "remove_url";

    /**
     *  CURSOR 起始页
     */
    private int CURSOR              = 0;
    /**
     * COUNT加载数量
     */
    private int COUNT               = 20;

    private int mTotalCount;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.myfavorities_content_fragment);
        return getFragmentViewRoot();
    }

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());

        // The refresh listener is attached only if the network is up at this moment; a fragment
        // laid out offline never receives onRefresh from a pull.
        if (NetworkUtil.isNetConnecting()){
            mSwipeLayout.setOnRefreshListener(this);
        }

        mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The spinner stops 200 pixels below its start, without scaling.
        mSwipeLayout.setProgressViewEndTarget(false, 200);

        layoutManager = new LinearLayoutManager(getActivity());
        mSquareHomeRecommend.setLayoutManager(layoutManager);
        setAdapter();
    }
    @Override
    protected void onFragmentDataBind() {
        Bundle bundle = getArguments();
        // Overrides the default image shown for an empty list; switchNoDataContent applies it.
        if(bundle != null){
            if (bundle.containsKey(NO_DATA_PLACEHOLDER))
                mNoDataPlaceHolder = getArguments().getInt(NO_DATA_PLACEHOLDER);
        }

        if(NetworkUtil.isNetConnecting() ){
            doWhat = refreshAction;
            // The first load starts at cursor 0 as a refresh, so the subscriber replaces the list
            // and sets CURSOR to COUNT.
            loadData(0);
        }else{
            NoWebConfig.noWebToast();
            mContentView.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
            mNoDataImage.setBackgroundResource(R.drawable.pic_noweb);
        }
    }

    private void setAdapter() {
        mAdapter = new MaterialFavoriteAdapter(getActivity());
        ListFooter footer = new ListFooter(getActivity());
        mAdapter.addFooter(footer);
        // The activity receives the adapter's selection events, and these drive its button labels
        // through check.
        mAdapter.setEventListener((SectionFavoritesActivity) getActivity());
        mAdapter.setItemClickEventListener(this);
        mSquareHomeRecommend.setAdapter(mAdapter);

        mSquareHomeRecommend.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                // Loads more once the last visible position is within four of the end while
                // scrolling down. For example, with 20 items, reaching position 16 triggers a
                // load. mIsLoadingMore then blocks further requests until the subscriber or noNet
                // clears it.
                if (lastVisibleItem >= totalItemCount - 4 && dy > 0) {
                    if(!mIsLoadingMore ){
                        doWhat  = loadMoreAction;
                        mIsLoadingMore = true;
                        loadData(CURSOR);
                    }
                }
            }
        });
    }
    @OnClick(R.id.no_data_image)
    public void click(View view){
        showLoadingDialog();
        // The 200 ms delay keeps the loading dialog up briefly before a fresh refresh from cursor
        // 0 begins. The dialog is hidden before the request, and the subscriber hides it again on
        // completion.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
                doWhat  = refreshAction;
                loadData(0);
            }
        }, 200);
    }


    /**
     * Fetches COUNT items starting at cursor. The caller must set doWhat first, because the
     * subscriber reads it only when the page arrives. Offline, no request is made and noNet resets
     * the loading state instead.
     */
    public void loadData(int cursor){

        if (NetworkUtil.isNetConnecting()){

            Bundle bundle = getArguments();
            if(bundle != null){
                if (bundle.containsKey(REQUEST_URL))
                    mRequestUrl = bundle.getString(REQUEST_URL);
            }
            MyFavoritiesApi.getFavList(COUNT, cursor, mRequestUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ExplainShowDataSubscriber(this));
        }else{
            noNet();
        }
    }



    /**
     * Clears mIsLoadingMore and the refresh spinner so that scrolling or pulling can retry later,
     * then swaps the content for the no-network image.
     */
    private void noNet() {
        mIsLoadingMore = false;
        mSwipeLayout.setRefreshing(false);
        NoWebConfig.noWebToast();
        mContentView.setVisibility(View.GONE);
        mNoData.setVisibility(View.VISIBLE);
        mNoDataImage.setBackgroundResource(R.drawable.pic_noweb);
    }

    public void switchNoDataContent(List<Section> list) {
        if(NetworkUtil.isNetConnecting() ){
            // A null or empty page hides the list and shows the placeholder from the arguments.
            // The network is checked first, so an offline state takes precedence.
            if(list == null ||  list.size() == 0){
                mContentView.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
                mNoDataImage.setBackgroundResource(mNoDataPlaceHolder);
            }else{
                mContentView.setVisibility(View.VISIBLE);
                mNoData.setVisibility(View.GONE);
            }
        }else{
            noNet();
        }
    }

    @Override
    public void onRefresh() {
        // The list is emptied at once, before the request returns, so a refresh that fails leaves
        // it empty.
        mAdapter.getmList().clear();
        mAdapter.notifyDataSetChanged();
        doWhat = refreshAction;
        loadData(0);
    }

    @Override
    public void OnClick(int mItemId) {
        // Deletes one item by id; passing false leaves edit mode as it is.
        delete("" + mItemId, false);
    }


    public void setEidtMode(boolean isEditMode){
        mAdapter.showCheckBox(isEditMode);
    }
    public void notifyChange(){
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }
    public void selectAll(boolean isSelectedAll) {
        mAdapter.setSelectedAll(isSelectedAll);
    }

    public void delete(){
        // getSelectIds supplies the ids as one string. The true flag makes a successful removal
        // also call the title view's performEditClick.
        String ids = mAdapter.getSelectIds();
        delete(ids, true);
    }
    public void delete(final String ids, final boolean isPerformEditClick){
        Bundle bundle = getArguments();
        String mRemoveUrl = "";
        if(bundle != null){
            if (bundle.containsKey(REMOVE_URL))
                mRemoveUrl = getArguments().getString(REMOVE_URL);
        }

        // An empty id string sends no request. The remove URL falls back to an empty string when
        // the argument is missing.
        if(!TextUtils.isEmpty(ids)){


            MyFavoritiesApi.removeFavs(ids, mRemoveUrl).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberBase<HashMap>() {
                        @Override
                        public void doOnCompleted() {
                            super.doOnCompleted();
                        }

                        @Override
                        public void doOnError(Throwable e) {
                            super.doOnError(e);
                            ExceptionUtil.handleException(getActivity(), e);
                        }

                        @Override
                        public void doOnNext(HashMap item) {
                            super.doOnNext(item);
                            // Items are removed locally only after a non-null reply, so the list
                            // follows the server without a reload.
                            if (item != null){
                                // The surrounding commas let every id match the same ",id," pattern
                                // as the others. For example, "3, 15" becomes ",3,15,".
                                String _ids = ","+ids.replace(" ", "")+",";

                                for (Iterator<Object> iterator = mAdapter.getmList().iterator(); iterator.hasNext(); ) {
                                    Section section = (Section) iterator.next();
                                    // Matching with the delimiters avoids partial hits. In
                                    // ",3,15," the id 15 matches ",15,", while 5 does not, because
                                    // ",5," is absent.
                                    if(_ids.contains(","+section.id+",")){
                                        iterator.remove();
                                    }
                                }


                                mAdapter.notifyDataSetChanged();
                                if (isPerformEditClick)
                                    ((SectionFavoritesActivity)getActivity()).titleView.performEditClick();
                            }
                        }
                    });
        }
    }

    /**
     * Handles one page of favorites for the fragment it is given, reading and resetting doWhat,
     * CURSOR and mIsLoadingMore on that fragment.
     */
    static class ExplainShowDataSubscriber extends SubscriberWithWeakHost<SectionWrapper, MaterialFavoriteFragment> {

        public ExplainShowDataSubscriber(MaterialFavoriteFragment host) {
            super(host);
        }

        @Override
        public void doOnNext(SectionWrapper item) {
            // A refresh sets the cursor to COUNT; otherwise it moves by COUNT for every page
            // delivered, even a null one. For example, it goes 0, 20, 40.
            getHost().CURSOR = getHost().doWhat == getHost().refreshAction ? getHost().COUNT : getHost().CURSOR + getHost().COUNT;
            if(item == null) {
                getHost().doWhat = 0;
                getHost().mIsLoadingMore = false;
                return;
            }
            getHost().mTotalCount   =  item.count;
            // The case values match refreshAction and loadMoreAction. When doWhat is 0, neither
            // case runs and the page is dropped.
            switch (getHost().doWhat){

                case 1:
                    getHost().mAdapter.getmList().clear();
                    getHost().mAdapter.getmList().addAll(item.list);
                    getHost().switchNoDataContent(item.list);
                    getHost().mAdapter.notifyDataSetChanged();
                    getHost().mSwipeLayout.setRefreshing(false);
                    getHost().doWhat = 0;
                    break;
                case 2:
                    // A page whose items are all already listed is skipped. If only some of them
                    // are present, the whole page is appended, so those items appear twice.
                    // Equality here is the one Section defines.
                    if(!getHost().mAdapter.getmList().containsAll(item.list)){
                        getHost().mAdapter.getmList().addAll(item.list);
                    }
                    getHost().doWhat = 0;
                    getHost().mIsLoadingMore = false;
                    getHost().mAdapter.notifyDataSetChanged();
                    break;
            }

        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
            // Completion stops both the swipe spinner and any loading dialog from click, whichever
            // of them started the request.
            getHost().mSwipeLayout.setRefreshing(false);
            getHost().hideLoadingDialog();
        }
        @Override
        public void doOnError(Throwable e) {
            // Errors clear mIsLoadingMore and the spinner so scrolling can retry. CURSOR is not
            // advanced, so the retry asks for the same page.
            if(getHost() != null){
                ExceptionUtil.handleException(getHost().getActivity(), e);
                getHost().hideLoadingDialog();
                getHost().mIsLoadingMore = false;
                getHost().mSwipeLayout.setRefreshing(false);
            }

        }
    }
}
