/*
 * Shows a paged three-column grid of films filtered by four category selections, with a category
 * header inside the list and a pinned copy that appears once that header scrolls away. Layout
 * setup wires the list, both category views and the adapter. Data binding loads the category
 * filters, seeds mCategoryMap from the header's checked items and requests the first page. Each
 * film request sends the four category keys, an offset and a page size of 30, and a Subscriber
 * either replaces the list or appends to it, based on the doWhat value it captured when it was
 * created. Pull-to-refresh, category changes and scrolling near the end start further loads, and
 * mIsLoadingMore and isCategoryLoading keep those loads from overlapping.
 */
package com.telrotro.wondering.ui.course;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dao.FilmWrapper;
import com.telrotro.wondering.dto.commom.FilmCategory;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.server.api3.FilmApi;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.ui.section.SectionListBySortActivity;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.widget.CategoryHeadView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class FilmContentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Used both as the SharedPreferences file name and as the key of the cached filter JSON.
     */
    private static final String FILMCATEGORY = "FILMCATEGORY";
    @InjectView(R.id.search_list_view)
    RecyclerView mSearchListView;
    @InjectView(R.id.category_layout)
    LinearLayout mCategoryLayout;
    @InjectView(R.id.category_panel)
    CategoryHeadView mCategoryPanel;
    @InjectView(R.id.category_title)
    FrameLayout mCategoryTitle;
    @InjectView(R.id.category_title_a)
    TextView mCategoryTitleA;
    @InjectView(R.id.category_title_b)
    TextView mCategoryTitleB;
    @InjectView(R.id.category_title_c)
    TextView mCategoryTitleC;
    @InjectView(R.id.category_title_d)
    TextView mCategoryTitleD;
    @InjectView(R.id.sectionListPlaceHolder)
    FrameLayout mSectionListPlaceHolder;
    @InjectView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;
    @InjectView(R.id.show_category_panel)
    LinearLayout mShowCategoryPanel;

    private FilmAdapter mAdapter;
    /**
     * Maps category index 0 to 3 to the selected category; loadData reads all four keys, so those
     * entries must exist before any film load.
     */
    private HashMap<Integer, FilmCategory.Category> mCategoryMap =
            new HashMap<Integer, FilmCategory.Category>();

    /**
     * The last changed index and label, reapplied to the other category view so the header and the
     * pinned panel show the same selection.
     */
    private int mCategoryIndex = 0;
    private String mCheckStr = "";
    /**
     * Offset of the next page; it becomes the number of films already held when loading more.
     */
    private int mCursor = 0;
    /**
     * doWhat holds either refreshAction (0) or loadMoreAction (1). doOnNext switches on the literal
     * values 0 and 1, so these two fields must keep those values.
     */
    private int refreshAction = 0;
    private int loadMoreAction = 1;
    private int doWhat = 0;
    /**
     * Total reported by the latest response; loading more stops once the adapter holds this many
     * films.
     */
    private int totalCount;
    /**
     * Set after a category change starts a load, and cleared on data bind, refresh, offline,
     * destroy view, or 500 ms after a load ends.
     */
    private boolean isCategoryLoading;

    @Override
    protected void onFragmentLayoutInit() {
        // The injected fields must be bound before the calls below use them.
        ButterKnife.inject(this, getFragmentViewRoot());
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The refresh spinner stops 200 pixels down, without scaling.
        mSwipeLayout.setProgressViewEndTarget(false,200);
        mSearchListView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mSearchListView.setLayoutManager(mLayoutManager);
        // Each CategoryHeadView gets its own listener that remembers its view, so onCheckChange
        // can tell the pinned panel from the list header.
        mCategoryPanel.setOnCheckChangeListener(new OnCheckChangeListener(mCategoryPanel));
        // Consumes every touch on the pinned layout so touches do not reach the list beneath it.
        mCategoryLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // type stays 0 without arguments and is passed on with each selected film.
        if(getArguments()!=null){
            type = getArguments().getInt("type");
        }
        // The header must exist before loadCategories calls init on it or posts to it.
        header = new CategoryHeadView(getActivity());
        header.setOnCheckChangeListener(new OnCheckChangeListener(header));
        mAdapter = new FilmAdapter(getActivity());
        // The category header is added before the division view, so the list starts with these two
        // headers.
        mAdapter.addHeader(header);
        mAdapter.setOnFilmSelectEventListener(new FilmAdapter.OnFilmSelectEvent() {
            @Override
            public void OnSelected(int filmId, String film) {
                AppEvent.onEvent("duds_all_materials_dudshow_paly_page");
                Intent intent = new Intent(getActivity(), SectionListBySortActivity.class);
                intent.putExtra("film_id", filmId);
                intent.putExtra("film", film);
                intent.putExtra("type",type);
                // Started through the activity with request code 3, so the result goes to the
                // activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent,3);
            }
        });
        LinearLayout divisionView = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.division,mSearchListView,false);
        mAdapter.addHeader(divisionView);
        mSearchListView.setAdapter(mAdapter);
        // Posted to the list's queue, so the notify runs after this setup method has returned.
        mSearchListView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });

        mSearchListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Log.i("header==", "bottom=" + header.getBottom());
                // When the header's bottom edge is less than 80 pixels from the list top, the
                // pinned layout shows; an open pinned panel collapses back to the title row with
                // the current selection reapplied.
                if(header.getBottom()<80){
                    mCategoryLayout.setVisibility(View.VISIBLE);
                    if(mCategoryPanel.getVisibility() == View.VISIBLE){
                        mCategoryPanel.setVisibility(View.GONE);
                        mCategoryTitle.setVisibility(View.VISIBLE);
                        mCategoryPanel.setChecked(mCategoryIndex,mCheckStr);
                    }
                    initCategoryTitle();
                }else{
                    mCategoryLayout.setVisibility(View.GONE);
                }
                // Loads more when the furthest fully visible item is within 11 of the last
                // position, fewer films are held than totalCount, no load is running and the
                // scroll is downward. Example: with getItemCount 62, lastPosition is 61, so any
                // visible position of 50 or more qualifies.
                int lastPosition = mSearchListView.getAdapter().getItemCount() - 1;
                int[] lastVisiblePositions = mLayoutManager.findLastCompletelyVisibleItemPositions(null);
                // There is one position per column, three here; sorting puts the largest one last.
                Arrays.sort(lastVisiblePositions);
                if (lastVisiblePositions != null &&
                        lastVisiblePositions.length > 0 &&
                        lastVisiblePositions[lastVisiblePositions.length - 1] > lastPosition - 12 &&
                        mAdapter.getFilms().size() < totalCount &&
                        !mIsLoadingMore && dy > 0) {
                    mCursor = mAdapter.getFilms().size();
                    doWhat = loadMoreAction;
                    // Set before the request so further scroll events cannot start a second load;
                    // the subscriber or the offline path clears it.
                    mIsLoadingMore = true;
                    loadData(mCursor);
                }
            }
        });
        // The pinned layout stays hidden until the scroll listener shows it.
        mCategoryLayout.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates film_content and returns the same root that onFragmentLayoutInit later binds
        // from.
        setContentView(R.layout.film_content);
        ButterKnife.inject(this, getFragmentViewRoot());
        return getFragmentViewRoot();
    }

    @Override
    protected void onFragmentDataBind() {
        // The dialog is hidden by the subscriber's completion or error path, by loadData when
        // offline, or by loadCategories when no filters are available.
        showLoadingDialog();
        // Cleared so the first category change after binding is accepted.
        isCategoryLoading = false;
        loadCategories();
    }

    /**
     * Returns the cached filter set parsed from JSON, or null when nothing has been stored.
     */
    private FilmCategory getFilmCategory(){
        FilmCategory filmCategory = null;
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(FILMCATEGORY, Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(FILMCATEGORY,"");
        if(!TextUtils.isEmpty(str))
            filmCategory =  Api.apiGson().fromJson(str,FilmCategory.class);
        return filmCategory;
    }

    /**
     * commit writes synchronously on the calling thread, here the main thread.
     */
    private void setFilmcategory(FilmCategory filmCategory){
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(FILMCATEGORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FILMCATEGORY, Api.apiGson().toJson(filmCategory));
        editor.commit();
    }

    CategoryHeadView header;
    /**
     * Online, fresh filters are fetched, cached and then applied. Offline, or when the fetch fails,
     * the cached copy is used instead. Without a cached copy, nothing is built and no load starts.
     */
    private void loadCategories(){
        if(NetworkUtil.isNetConnecting()) {
            // Results are delivered on the main thread because onNext and onError update views.
            FilmApi.getAllFilter().observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<FilmCategory>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ExceptionUtil.handleException(FilmContentFragment.this.getActivity(),e);
                    FilmCategory cached = getFilmCategory();
                    if(cached!=null) {
                        initCategoryView(cached);
                    } else {
                        hideLoadingDialog();
                    }
                }

                @Override
                public void onNext(FilmCategory filmCategory) {
                    setFilmcategory(filmCategory);
                    initCategoryView(filmCategory);
                }
            });
        } else {
            final FilmCategory filmCategory = getFilmCategory();
            if(filmCategory!=null) {
                // Posted through header, so initCategoryView runs on the main thread after this
                // method has returned.
                header.post(new Runnable() {
                    @Override
                    public void run() {
                        initCategoryView(filmCategory);
                    }
                });
            } else {
                hideLoadingDialog();
            }
        }
    }

    /**
     * Fills both category views with the same filters and copies the header's checked category for
     * each index into mCategoryMap. It then refreshes the pinned titles and loads from offset 0.
     * loadData reads keys 0 to 3, so getCount must be at least four.
     */
    private void initCategoryView(FilmCategory filmCategory){
        header.init(filmCategory);
        mCategoryPanel.init(filmCategory);
        header.invalidate();
        mCategoryPanel.invalidate();
        for(int i =0;i<header.getCount();i++){
            mCategoryMap.put(i, header.getCheckedHead(i));
        }
        initCategoryTitle();
        loadData(0);
    }

    boolean mIsLoadingMore = false;
    /**
     * Three vertical columns; findLastCompletelyVisibleItemPositions returns one position per
     * column.
     */
    final StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
    /**
     * Page size sent with every film request.
     */
    private int  pageCount = 30;
    /**
     * corsur is the offset of the first film to fetch, and 0 reloads from the start. The
     * Subscriber copies doWhat when it is built, so doWhat must be set before this call.
     */
    public void loadData(int corsur){
        if(NetworkUtil.isNetConnecting()) {
            FilmApi.getFilmList(
                    mCategoryMap.get(0).key,
                    mCategoryMap.get(1).key,
                    mCategoryMap.get(2).key,
                    mCategoryMap.get(3).key,
                    corsur, pageCount).observeOn(AndroidSchedulers.mainThread()).subscribe(new FilmContentFragment.Subscriber(FilmContentFragment.this));
        }else{
            // Offline, every loading indicator and guard is reset, so the screen does not stay
            // waiting for a response that never comes.
            NoWebConfig.noWebToast();
            mIsLoadingMore = false;
            mSwipeLayout.setRefreshing(false);
            hideLoadingDialog();
            isCategoryLoading = false;
        }
    }

    /**
     * Copies the host's doWhat at construction, so a response is applied as a refresh or a
     * load-more according to the action in force when it was requested, even if doWhat changes
     * meanwhile.
     */
    static class Subscriber extends SubscriberWithWeakHost<FilmWrapper,FilmContentFragment> {

        private final int mWhat;

        public Subscriber(FilmContentFragment host) {
            super(host);
            mWhat = host.doWhat;
        }

        @Override
        public void doOnCompleted() {

            // Hides the dialog and clears isCategoryLoading after 500 ms, so category changes stay
            // blocked for that time after a load completes.
            getHost().mSearchListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getHost().hideLoadingDialog();
                    getHost().isCategoryLoading = false;
                }
            },500);
        }

        @Override
        public void doOnError(Throwable e) {
            // Returns early when the host or its activity is gone, because handling the exception
            // needs the activity.
            if (getHost() == null || getHost().getActivity() == null) {
                return;
            }
            ExceptionUtil.handleException(getHost().getActivity(), e);
            getHost().mIsLoadingMore = false;
            getHost().mSwipeLayout.setRefreshing(false);
            getHost().mSearchListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getHost().hideLoadingDialog();
                    getHost().isCategoryLoading = false;
                }
            },500);
        }

        @Override
        public void doOnNext(FilmWrapper item) {
            switch (mWhat){
                case 0:
                    // Refresh replaces the films, scrolls to the top, stores the new total and
                    // stops the swipe spinner.
                    getHost().mAdapter.getFilms().clear();
                    getHost().mAdapter.getFilms().addAll(item.list);
                    getHost().mAdapter.notifyDataSetChanged();
                    getHost().mSearchListView.scrollToPosition(0);
                    getHost().doWhat = getHost().refreshAction;
                    getHost().totalCount = item.count;
                    getHost().mIsLoadingMore = false;
                    getHost().mSwipeLayout.setRefreshing(false);
                    break;
                case 1:
                    // The page is appended unless every film in it is already present, so an exact
                    // repeated page is skipped, while a partly overlapping page is appended whole.
                    if(!getHost().mAdapter.getFilms().containsAll(item.list)){
                        getHost().mAdapter.getFilms().addAll(item.list);
                    }
                    getHost().mAdapter.notifyDataSetChanged();
                    // doWhat goes back to refresh, so the next request replaces the list unless
                    // load-more sets it again.
                    getHost().doWhat = getHost().refreshAction;
                    getHost().mIsLoadingMore = false;
                    getHost().totalCount = item.count;
                    break;
            }
        }

    };

    /**
     * Copies each selected label from mCategoryMap into the pinned titles. For indexes 0 to 2, a
     * title shows only when its label differs from the header's currently checked label for that
     * group. Index 3 only gets its text, and its visibility is unchanged. Any other key is
     * ignored.
     */
    private void initCategoryTitle() {
        Iterator iter = mCategoryMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, FilmCategory.Category> entry = (Map.Entry<Integer, FilmCategory.Category>) iter.next();
            Integer key = entry.getKey();
            FilmCategory.Category category = entry.getValue();
            switch (key) {
                case 0:
                    mCategoryTitleA.setText(category.value);
                    if(!header.getCheckedHead(0).value.equals(category.value)){
                        mCategoryTitleA.setVisibility(View.VISIBLE);
                    }else{
                        mCategoryTitleA.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    mCategoryTitleB.setText(category.value);
                    if(!header.getCheckedHead(1).value.equals(category.value)){
                        mCategoryTitleB.setVisibility(View.VISIBLE);
                    }else{
                        mCategoryTitleB.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    mCategoryTitleC.setText(category.value);
                    if(!header.getCheckedHead(2).value.equals(category.value)){
                        mCategoryTitleC.setVisibility(View.VISIBLE);
                    }else{
                        mCategoryTitleC.setVisibility(View.GONE);
                    }
                    break;

                case 3:
                    mCategoryTitleD.setText(category.value);
                    break;
            }
        }

    }

    /**
     * Film type from the arguments, added to the intent for SectionListBySortActivity.
     */
    private int type = 0;
    /**
     * Clears the guard so category changes are accepted after the view is rebuilt.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isCategoryLoading = false;
    }

    /**
     * There is one instance per CategoryHeadView; synchronized locks only that instance, so the
     * two listeners do not exclude each other.
     */
    class OnCheckChangeListener implements CategoryHeadView.OnCheckChangeListener {
        private CategoryHeadView mCategoryHeadView;
        OnCheckChangeListener(CategoryHeadView category){
            mCategoryHeadView = category;
        }
        @Override
        public synchronized void onCheckChange(int categoryIndex, String key, String checkStr) {
            AppEvent.onEvent("switch_all_materials_dudshow_paly_page");
            // Category is an inner class, so a FilmCategory instance is needed to create one.
            FilmCategory.Category category= new FilmCategory().new Category();
            category.key=key;
            category.value=checkStr;
            // Only the first change is applied until the resulting load settles or
            // isCategoryLoading is cleared elsewhere.
            if(!isCategoryLoading) {
                // A change in the list header is copied to the pinned panel, and a change in the
                // pinned panel to the header, so both keep the same selection.
                if (mCategoryHeadView.equals(header)) {
                    mCategoryIndex = categoryIndex;
                    mCheckStr = checkStr;
                    mCategoryMap.put(categoryIndex, category);
                    mCategoryPanel.setChecked(categoryIndex,checkStr);
                }

                if (mCategoryHeadView.equals(mCategoryPanel)) {
                    mCategoryIndex = categoryIndex;
                    mCheckStr = checkStr;
                    header.setChecked(mCategoryIndex,mCheckStr);
                    mCategoryMap.put(categoryIndex, category);
                }
                // Every accepted change reloads from offset 0 as a refresh.
                showLoadingDialog();
                doWhat = refreshAction;
                loadData(0);
                isCategoryLoading = true;
            }
        }
    }


    /**
     * Expands the pinned panel in place of the compact title row and applies the last selection; a
     * click while the panel is already visible does nothing.
     */
    @OnClick(R.id.show_category_panel)
    public void onClick(View view) {
        if(mCategoryPanel.getVisibility() == View.GONE){
            mCategoryPanel.setVisibility(View.VISIBLE);
            mCategoryPanel.setChecked(mCategoryIndex,mCheckStr);
            mCategoryTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // An empty map means the filters never loaded and loadData has no keys to read, so only
        // the spinner is stopped.
        if(mCategoryMap.isEmpty()){
            mSwipeLayout.setRefreshing(false);
            return;
        }
        doWhat = refreshAction;
        // A pull-to-refresh leaves category changes unblocked while it runs.
        isCategoryLoading = false;
        loadData(0);
    }
}
