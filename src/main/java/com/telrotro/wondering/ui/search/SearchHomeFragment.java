/*
 * Shows a paged search result list for a keyword and result type that are set before data binding.
 * onFragmentDataBind creates the adapter with the type and requests the first 20 results. The
 * scroll listener asks for the next 20 when the user nears the end and fewer items are loaded than
 * the reported total. Results come back through the SearchHomeProvider.EventListener callbacks,
 * where doWhat decides whether they replace or extend the adapter's list.
 */
package com.telrotro.wondering.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.ToastUtils;

import java.util.List;

public class SearchHomeFragment extends BaseFragment implements SearchHomeProvider.EventListener {
    private String keyword;
    private int type = 0;
    private SearchHomeAdapter mAdapter;
    /**
     * Set while a load-more request is running so further scrolls do not start another; cleared by
     * its result or by an error.
     */
    private boolean mIsLoadingMore;
    /**
     * Offset sent with the next load-more request, equal to the number of items already held.
     */
    private int mCursor=0;
    private int refreshAction = 1;
    private int loadMoreAction = 2;
    /**
     * Tells doOnNext whether to replace the list (refreshAction) or append to it (loadMoreAction).
     * It starts as refresh and switches on the first load-more.
     */
    private int doWhat=refreshAction;
    SearchHomeProvider provider;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * Count reported by the last response; scrolling stops asking for pages once the list holds
     * this many.
     */
    public int section_count;
    @InjectView(R.id.search_list_view)RecyclerView mSearchListView;

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());
        mLinearLayoutManager=new LinearLayoutManager(getActivity());
        mSearchListView.setLayoutManager(mLinearLayoutManager);
        // The provider is kept across layout re-inits, and the listener is set again each time so
        // results reach this fragment.
        if (provider == null) {
            provider = new SearchHomeProvider();
        }
        provider.setEventListener(this);
        mSearchListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls count. With 20 items the last index is 19, so a load
                // starts once the last visible position is 16 or more, unless one is already
                // running or all section_count items are loaded.
                if(dy>0){
                    int lastPosition=mSearchListView.getAdapter().getItemCount()-1;
                    int position=mLinearLayoutManager.findLastVisibleItemPosition();
                    if(position>lastPosition-4&&!mIsLoadingMore&&mAdapter.getmList().size()<section_count){
                        mIsLoadingMore = true;
                        // next page starts after the items already loaded
                        mCursor = mAdapter.getmList().size();
                        doWhat = loadMoreAction;
                        searchSections(keyword, 20, mCursor);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.search_new);
        return getFragmentViewRoot();
    }

    /**
     * keyword and the type from setType must be set before onFragmentDataBind, which reads both
     * for the first request.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onFragmentDataBind() {
        // Injection is repeated here before the adapter is attached, and the adapter takes the
        // type current at this point.
        ButterKnife.inject(this, getFragmentViewRoot());
        mAdapter=new SearchHomeAdapter(getActivity(),type);
        mSearchListView.setAdapter(mAdapter);
        showLoadingDialog();
        if (NetworkUtil.isNetConnecting()) {
            if (!TextUtils.isEmpty(keyword)) {
                searchSections(keyword, 20, 0);
            } else {
               // An empty keyword still goes through searchSections, which only shows the
               // empty-keyword toast. No callback will arrive, so the dialog is hidden here.
               searchSections("",20,0);
               hideLoadingDialog();
            }
        } else {
            NoWebConfig.noWebToast();
            hideLoadingDialog();
        }

    }

    public void searchSections(String keyword, int count, int cursor) {
        // An empty keyword sends no request and gets no provider callback.
        if (keyword.equals("")) {
            ToastUtils.show(getString(R.string.search_key_is_empty), Toast.LENGTH_SHORT);
        } else {
            provider.search(keyword, count, cursor, type);
        }
    }

    @Override
    public void doOnCompleted() {
        hideLoadingDialog();
    }

    @Override
    public void doOnError(Throwable throwable) {
        // Clearing the flag lets the next downward scroll retry the page.
        mIsLoadingMore = false;
        hideLoadingDialog();
        ToastUtils.show(getString(R.string.search_failed), Toast.LENGTH_SHORT);
    }

    @Override
    public void doOnNext(List<Object> list, int count) {
        // Both branches store the response count in section_count for the scroll check. The
        // incoming list is the provider's shared list, so its items are copied into the adapter's
        // own list rather than kept.
        if (doWhat == refreshAction) {
            mAdapter.getmList().clear();
            mAdapter.getmList().addAll(list);
            section_count = count;
            mAdapter.notifyDataSetChanged();
        }
        if (doWhat == loadMoreAction) {
            mIsLoadingMore = false;
            mAdapter.getmList().addAll(list);
            section_count = count;
            mAdapter.notifyDataSetChanged();
        }
    }
}
