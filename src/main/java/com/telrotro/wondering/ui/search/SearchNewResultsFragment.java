/*
 * Shows search results for a keyword taken from the arguments, either sections only (TYPESECTION)
 * or sections followed by movie clips under sticky headers (TYPEMIXTURE). onFragmentDataBind reads
 * keyword and type, adds the decoration or divider header, then calls onRefresh, which asks a
 * SearchProvider for sections. OnSearchSectionComplete fills the list and, in mixture mode, chains
 * a clip search whose reply arrives in OnSearchMovieClipComplete. Scrolling near the bottom calls
 * loadMore for the next page of clips or sections, using counts kept by the provider. doWhat and
 * mIsLoadingMore decide whether a reply replaces or extends the list and stop overlapping loads.
 * Empty results show SearchRetErrorFragment through MESearchConfig; item taps open a play dialog
 * or a learning screen.
 */
package com.telrotro.wondering.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.commom.SearchMovieClip;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.course.LearningPrepareActivity;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.ListFooter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.List;

public class SearchNewResultsFragment extends BaseFragment implements SearchProvider.EventListener, SearchAdapter.EventListener, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Kind tags passed to PlayDialogFragment.newInstance together with the JSON of the tapped
     * item.
     */
    public static final String SECTION = "section";
    public static final String MOVIECLIP = "movieclip";

    @InjectView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;

    @InjectView(R.id.search_list_view)
    RecyclerView mSearchListView;

    private SearchProvider searchProvider;

    private int refreshAction = 0;//是否刷新

    private int loadMoreAction = 1;//是否加载更多
    private int doWhat = refreshAction;

    private boolean mIsLoadingMore;

    private LinearLayoutManager mLinearLayoutManager;

    private SearchAdapter mAdapter;

    private String keyword;

    private int type;//搜索的类型(章节，个人等)

    private StickyRecyclerHeadersDecoration headersDecor;
    /**
     * Error page shown or hidden through MESearchConfig; a new instance is made on each layout
     * init.
     */
    private SearchRetErrorFragment error_frg;
    LinearLayout divisionView;
    ListFooter footer;

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setProgressViewEndTarget(false, 200);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());

        mAdapter = new SearchAdapter(getActivity());
        mAdapter.setEventListener(this);
        mSearchListView.setLayoutManager(mLinearLayoutManager);
        if(footer == null) {
            footer = new ListFooter(getActivity());
            mAdapter.addFooter(footer);
        }
        mSearchListView.setAdapter(mAdapter);


        // A new provider is made on each layout init, and this fragment is its only listener.
        searchProvider = new SearchProvider();
        searchProvider.setEventListener(this);

        mSearchListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    loadMore();
                }
            }
        });

        error_frg = new SearchRetErrorFragment();
    }

    /**
     * Starts the next page when the last visible position is within the last four. Example: with
     * 30 items, lastPosition is 29, so positions 26 and later trigger it.
     */
    private void loadMore() {
        int lastPosition = mSearchListView.getAdapter().getItemCount() - 1;
        int position = mLinearLayoutManager.findLastVisibleItemPosition();
        int adapterTotalCount = mAdapter.getmList().size();

        if (!mIsLoadingMore && position > lastPosition - 4) {
            //When one of the last items becomes visible
            doWhat = loadMoreAction;
            // Mixture mode pages through clips only, from the provider's clip size, while the list
            // holds fewer items than getSectionsSize() plus getClipsCount(). Example: 6 sections,
            // 50 clips and 26 items shown, so 26 < 56 and another page of 20 is asked for.
            if (type == SearchActivity.TYPEMIXTURE) {
                if (adapterTotalCount < (searchProvider.getSectionsSize() + searchProvider.getClipsCount())) {
                    searchProvider.searchMoviceClip(keyword, 20, searchProvider.getClipsSize());
                    mIsLoadingMore = true;
                }
            }
            // Sections mode asks for sections from getSectionsSize() while the list is shorter
            // than getSectionCount().
            if (type == SearchActivity.TYPESECTION) {
                if (adapterTotalCount < searchProvider.getSectionCount()) {
                    searchProvider.searchSections(keyword, 20, searchProvider.getSectionsSize());
                    mIsLoadingMore = true;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.search_new);
        return getFragmentViewRoot();
    }

    @Override
    public void onRefresh() {
        // Mixture mode first asks for only 6 sections, with clips following from
        // OnSearchSectionComplete; sections mode asks for 20. Offline, the spinner stops and a
        // toast is shown.
        if (NetworkUtil.isNetConnecting()) {
            int count = 20;
            if (type == SearchActivity.TYPEMIXTURE) {
                count = 6;
            }
            doWhat = refreshAction;
            if (!TextUtils.isEmpty(keyword)) {
                searchProvider.searchSections(keyword, count, 0);
            } else {
                ToastUtils.show(R.string.search_key_is_empty, Toast.LENGTH_SHORT);
                hideLoadingDialog();
            }
        } else {
            hideLoadingDialog();
            mSwipeLayout.setRefreshing(false);
            NoWebConfig.noWebToast();
        }
    }

    @Override
    protected void onFragmentDataBind() {

        // The error page starts hidden on every bind.
        MESearchConfig.showErrorPage(this, error_frg, new Bundle(),false);
        keyword = getArguments().getString("keyword");
        type = getArguments().getInt("type");

        if (type == SearchActivity.TYPEMIXTURE) {
            // The null checks add the sticky-header decoration or the divider header only once,
            // even when the data is bound again.
            if(headersDecor == null) {
                headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
                mSearchListView.addItemDecoration(headersDecor);
            }
        } else {
            //添加分隔符
            if(divisionView == null) {
                divisionView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.division, mSearchListView, false);
                mAdapter.addHeader(divisionView);
            }
        }

        if (!TextUtils.isEmpty(keyword)) {
            showLoadingDialog();
        }

        // onRefresh also checks the network, so the first load is handled the same way as a
        // pull-to-refresh.
        onRefresh();
    }

    @Override
    public void OnSearchSectionComplete(List<Section> sections, int section_count, int sections_size) {
        if (doWhat == refreshAction) {
            mAdapter.getmList().clear();
        }

        if(!(mAdapter.getmList().containsAll(sections))){
            mAdapter.getmList().addAll(sections);
        }

        if (type == SearchActivity.TYPESECTION) {
            hideLoadingDialog();
            doWhat = refreshAction;
            mAdapter.isShowMore = false;
            mSwipeLayout.setRefreshing(false);
            mIsLoadingMore = false;
            mAdapter.notifyDataSetChanged();

            if (mAdapter.getmList().size() == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("error", "user_empty");
                bundle.putString("keyword",keyword);
                MESearchConfig.showErrorPage(this, error_frg, bundle,true);
            } else {
                MESearchConfig.showErrorPage(this, error_frg, null,false);
            }
        }

        if (type == SearchActivity.TYPEMIXTURE) {
            if (section_count > 6) {
                mAdapter.isShowMore = true;
            } else {
                mAdapter.isShowMore = false;
            }
            // Clips always start at offset 0 after sections, so in refresh mode they follow the
            // freshly cleared section list.
            searchProvider.searchMoviceClip(keyword, 20, 0);
        }
    }

    @Override
    public void OnSearchMovieClipComplete(List<SearchMovieClip> movieClips, int clips_count, int clips_size) {
        mAdapter.getmList().addAll(movieClips);

        if (doWhat == refreshAction) {
            mAdapter.notifyDataSetChanged();
        }

        if (doWhat == loadMoreAction) {

            doWhat = refreshAction;
            mIsLoadingMore = false;
        }

        mSwipeLayout.setRefreshing(false);
        hideLoadingDialog();
        mAdapter.notifyDataSetChanged();

        if (mAdapter.getmList().size() == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("error", "user_empty");
            bundle.putString("keyword",keyword);
            MESearchConfig.showErrorPage(this, error_frg, bundle,true);
        } else {
            MESearchConfig.showErrorPage(this, error_frg, null,false);
        }
    }

    @Override
    public void OnSearchError(MEException.MEUserFriendlyException e) {
        mIsLoadingMore = false;
        hideLoadingDialog();
        doWhat = refreshAction;
        mSwipeLayout.setRefreshing(false);
        ToastUtils.show(getString(R.string.search_failed), Toast.LENGTH_SHORT);
    }

    @Override
    public void onClickMore() {
        AppEvent.onEvent("more_section_search_edit_explains");
        Intent intent = new Intent(getActivity(), SectionMoreActivity.class);
        intent.putExtra("keyword", keyword);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onItemClick(Section section, int position) {
        if (type == SearchActivity.TYPEMIXTURE) {
            AppEvent.onEvent("section_search_edit_explains");

            FragmentManager fm = getActivity().getSupportFragmentManager();
            PlayDialogFragment dialogFragment = PlayDialogFragment.newInstance(SECTION, Api.apiGson().toJson(section).toString());
            fm.beginTransaction().replace(R.id.play_place_holder, dialogFragment).commitAllowingStateLoss();
        } else {
            AppEvent.onEvent("section_search_dudshow_paly_page");

            Intent intent = new Intent(getActivity(), LearningPrepareActivity.class);
            intent.putExtra("section_id", section.id);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(SearchMovieClip searchMovieClip, int position) {
        AppEvent.onEvent("sentence_search_edit_explains");

        FragmentManager fm = getActivity().getSupportFragmentManager();
        PlayDialogFragment dialogFragment = PlayDialogFragment.newInstance(MOVIECLIP, Api.apiGson().toJson(searchMovieClip.movie_clip_info).toString());
        fm.beginTransaction().replace(R.id.play_place_holder, dialogFragment).commitAllowingStateLoss();
    }
}
