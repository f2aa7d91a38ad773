/*
 * Shows paged search results for a keyword in one of three categories (sections, users, explains),
 * chosen with three tab views. onFragmentDataBind reads the keyword and starts the first search.
 * searchSections asks a SearchHomeProvider for a page and highlights the current tab. The provider
 * answers through doOnNext, doOnCompleted and doOnError on this fragment. doWhat decides whether a
 * page replaces the list (refresh) or is appended (load-more), and mIsLoadingMore blocks
 * overlapping load-more requests from the scroll listener. A tab click switches type, installs a
 * fresh adapter and searches again from offset 0.
 */
package com.telrotro.wondering.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.ToastUtils;

import java.util.List;

public class SearchHomeResultFragment extends BaseFragment implements SearchHomeProvider.EventListener,
        SwipeRefreshLayout.OnRefreshListener {

    @InjectView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;
    @InjectView(R.id.search_titile_explain)
    TextView mSearchTitileExplain;
    @InjectView(R.id.search_titile_section)
    TextView mSearchTitileSection;
    @InjectView(R.id.search_titile_user)
    TextView mSearchTitileUser;
    @InjectView(R.id.search_list_view)
    RecyclerView mSearchListView;
    @InjectView(R.id.errThumbnails)
    ImageView mErrThumbnails;
    /**
     * Category codes used as the search type for the adapter, the provider, showError and
     * onPageSelected; sections are the default category.
     */
    private static final int SECTIONETYPE = 3;
    private static final int URSETYPE = 2;
    private static final int EXPLAINTYPE = 1;
    /**
     * Offset for the next load-more page, set to the number of items already in the list.
     */
    private int mCursor = 0;
    /**
     * refreshAction and loadMoreAction are mode values compared against doWhat, not booleans.
     * doWhat starts in refresh mode.
     */
    private int refreshAction = 0;//是否刷新

    private int loadMoreAction = 1;//是否加载更多
    private int doWhat = refreshAction;
    
    /**
     * Set when a scroll starts a load-more and cleared by doOnNext, by doOnError or by a new
     * search from offset 0; while it is set, no second load-more starts and the no-result image
     * stays hidden.
     */
    private boolean mIsLoadingMore;

    LinearLayoutManager mLinearLayoutManager;
    SearchHomeProvider provider;
    private SearchHomeAdapter mAdapter;

    private String keyword;

    /**
     * Total result count last reported by the provider; load-more runs only while the list holds
     * fewer items than this.
     */
    public int section_count;

    private int type = SECTIONETYPE;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.search_home);
        ButterKnife.inject(this, getFragmentViewRoot());
        return getFragmentViewRoot();
    }

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());

        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The spinner is not scaled and comes to rest 200 px from the top.
        mSwipeLayout.setProgressViewEndTarget(false, 200);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mSearchListView.setLayoutManager(mLinearLayoutManager);

        // The provider is created once per fragment instance, and again only when searchSections
        // drops a pending load-more. The listener is rebound on every layout init so results reach
        // this instance.
        if (provider == null) {
            provider = new SearchHomeProvider();
        }
        provider.setEventListener(this);

        // The adapter is built for the current type, so a later layout init keeps the last chosen
        // category.
        mAdapter = new SearchHomeAdapter(getActivity(), type);
        mSearchListView.setAdapter(mAdapter);
        mSearchListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // Only downward scrolls (positive dy) can ask for the next page.
                if (dy > 0) {
                    int lastPosition = mSearchListView.getAdapter().getItemCount() - 1;
                    int position = mLinearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 20 items, lastPosition is 19, so the request fires once
                    // position 16 or later is visible.
                    if (position > lastPosition - 4) {//When one of the last items becomes visible
                        if(!mIsLoadingMore && mAdapter.getmList().size() < section_count){
                            mIsLoadingMore = true;
                            // Example: with 20 items loaded, the next page is asked for at offset
                            // 20 with page size 20.
                            mCursor = mAdapter.getmList().size();
                            doWhat =loadMoreAction;
                            searchSections(keyword,20,mCursor);
                        }
                    }
                }
            }
        });
    }

    /**
     * true shows the no-result image picked by type (users have their own image; the other two
     * categories share one); false hides it.
     */
    private void showError(boolean status) {
        if (status) {
            mErrThumbnails.setVisibility(View.VISIBLE);
            switch (type) {
                case EXPLAINTYPE:
                    mErrThumbnails.setImageResource(R.drawable.pic_search_noresult_all);
                    break;
                case URSETYPE:
                    mErrThumbnails.setImageResource(R.drawable.pic_search_noresult_mofuner);
                    break;
                case SECTIONETYPE:
                    mErrThumbnails.setImageResource(R.drawable.pic_search_noresult_all);
                    break;
            }
        } else {
            mErrThumbnails.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always restarts at offset 0 in refresh mode, so searchSections also
        // drops any pending load-more.
        doWhat = refreshAction;
        searchSections(keyword,20,0);
    }

    @Override
    protected void onFragmentDataBind() {

        showError(false);
        // The fragment needs an arguments Bundle; a missing keyword comes back as null and is
        // handled like an empty one.
        keyword = getArguments().getString("keyword");

        if (NetworkUtil.isNetConnecting()) {
            if (!TextUtils.isEmpty(keyword)) {
                searchSections(keyword,20,0);
                // The loading dialog is shown only when a search is really sent; the empty branch
                // below only shows a toast.
                showLoadingDialog();
            } else {
                searchSections("",20,0);
            }
        } else {
            // With no network no search is sent, and the user is told so.
            NoWebConfig.noWebToast();
            hideLoadingDialog();
        }
    }

    /**
     * An empty or null keyword never reaches the provider. count is the page size and cursor is
     * the offset. A search from offset 0 drops a pending load-more: the provider running it no
     * longer reports here, so its page is not taken for this search's result.
     */
    public void searchSections(String keyword,int count,int cursor) {
        if (mIsLoadingMore && cursor == 0) {
            provider.setEventListener(null);
            provider = new SearchHomeProvider();
            provider.setEventListener(this);
            mIsLoadingMore = false;
            // doWhat goes back to refresh so the page for offset 0 replaces the list instead of
            // being appended to it.
            doWhat = refreshAction;
        }
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(getString(R.string.search_key_is_empty), Toast.LENGTH_SHORT);
            hideLoadingDialog();
        }else {
            provider.search(keyword,count,cursor, type);
            // Re-highlights the tab for type after every search that is sent.
            onPageSelected(type);
        }
    }

    @OnClick({R.id.search_titile_section, R.id.search_titile_user, R.id.search_titile_explain})
    public void onClick(View view) {
        // Each tab sets the category; user and explain tabs also log an analytics event.
        int id = view.getId();
        switch (id) {
            case R.id.search_titile_section:
                type = SECTIONETYPE;
                break;
            case R.id.search_titile_user:
                AppEvent.onEvent("users_search");
                type = URSETYPE;
                break;
            case R.id.search_titile_explain:
                AppEvent.onEvent("explainshow_search");
                type = EXPLAINTYPE;
                break;
        }
        if (!TextUtils.isEmpty(keyword)) {
            showLoadingDialog();
        }
        onPageSelected(type);
        doWhat = refreshAction;
        // A new adapter clears the screen of the previous category's items while the new search
        // runs; its reply then fills the list in refresh mode.
        mAdapter = new SearchHomeAdapter(getActivity(), type);
        mSearchListView.setAdapter(mAdapter);
        searchSections(keyword,20,0);
    }

    /**
     * position is a category code, not an index: all three tabs are reset to the normal look
     * first, then only the matching one is marked as selected; an unknown code leaves none
     * selected.
     */
    public void onPageSelected(int position) {
        mSearchTitileExplain.setBackgroundResource(R.drawable.search_btn_category_normal_bg);
        mSearchTitileExplain.setTextColor(getActivity().getResources().getColor(R.color.word_normal_color));
        mSearchTitileUser.setBackgroundResource(R.drawable.search_btn_category_normal_bg);
        mSearchTitileUser.setTextColor(getActivity().getResources().getColor(R.color.word_normal_color));
        mSearchTitileSection.setBackgroundResource(R.drawable.search_btn_category_normal_bg);
        mSearchTitileSection.setTextColor(getActivity().getResources().getColor(R.color.word_normal_color));
        switch (position) {
            case (EXPLAINTYPE):
                mSearchTitileExplain.setBackgroundResource(R.drawable.search_btn_category_select_bg);
                mSearchTitileExplain.setTextColor(getActivity().getResources().getColor(R.color.word_select_color));
                break;
            case (URSETYPE):
                mSearchTitileUser.setBackgroundResource(R.drawable.search_btn_category_select_bg);
                mSearchTitileUser.setTextColor(getActivity().getResources().getColor(R.color.word_select_color));
                break;
            case (SECTIONETYPE):
                mSearchTitileSection.setBackgroundResource(R.drawable.search_btn_category_select_bg);
                mSearchTitileSection.setTextColor(getActivity().getResources().getColor(R.color.word_select_color));
                break;
        }
    }

    @Override
    public void doOnCompleted() {
        hideLoadingDialog();
        if (mAdapter.getmList().size() == 0 && !mIsLoadingMore)
            showError(true);
        else
            showError(false);

    }

    @Override
    public void doOnError(Throwable e) {
        // Clears the load-more lock and mode so a later scroll or refresh can try again.
        mIsLoadingMore = false;
        doWhat = refreshAction;
        mSwipeLayout.setRefreshing(false);
        hideLoadingDialog();
        ToastUtils.show(getString(R.string.search_failed), Toast.LENGTH_SHORT);
    }


    /**
     * list is one page and count is the total; refresh replaces the list, load-more appends.
     * Example: count 45 and 40 items shown, so a scroll asks for offset 40; after that page 45
     * items are shown and scrolling stops asking.
     */
    @Override
    public void doOnNext(List<Object> list, int count) {

        /**
         * 刷新操作
         */
        if (doWhat == refreshAction) {
            mSwipeLayout.setRefreshing(false);

            mAdapter.getmList().clear();
            mAdapter.getmList().addAll(list);
            section_count = count;
            mAdapter.notifyDataSetChanged();
        }

        /**
         * 加载更多
         */
        if (doWhat == loadMoreAction) {
            mIsLoadingMore = false;

            mAdapter.getmList().addAll(list);
            section_count = count;
            mAdapter.notifyDataSetChanged();

            // Back to refresh mode so the next reply, unless a new load-more starts, replaces the
            // list.
            doWhat = refreshAction;
        }



    }
}
