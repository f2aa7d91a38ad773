/*
 * Shows the signed-in user's uploaded sections in a RecyclerView inside a SwipeRefreshLayout, with
 * an UploadHeadView header and a ListFooter. Layout init binds the views and sets the layout
 * manager. Data bind then builds the adapter and, when a user is known and the network is up,
 * fetches the header's upload code and the first page. Pages of 20 are requested by offset through
 * SectionApi. The shared doWhat field tells ExplainShowDataSubscriber whether to replace the list
 * after a pull-to-refresh or append to it after scrolling near the end, and mIsLoadingMore stops
 * scroll events from starting a second load.
 */
package com.telrotro.wondering.ui.section;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.commom.UploadCode;
import com.telrotro.wondering.dto.section.SectionWrapper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.SectionApi;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.ui.myfavorite.MaterialFavoriteAdapter;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.widget.ListFooter;
import com.telrotro.wondering.widget.UploadHeadView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class UploadFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;
    UploadHeadView uploadHeadView;
    private Integer userId;
    /**
     * doWhat decides how a response is applied. 0 (refreshAction) replaces the list and 1
     * (loadMoreAction) appends to it. The subscriber switches on these literal values.
     */
    private int refreshAction = 0;
    private int loadMoreAction = 1;
    private int doWhat = 0;
    /**
     * The total reported by the latest response; scroll-triggered loads require the last visible
     * position to stay below it.
     */
    private int mTotalCount;
    MaterialFavoriteAdapter mAdapter;
    private boolean mIsLoadingMore = false;
    private LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.content_fragment_gray_no_padding);
        return getFragmentViewRoot();
    }

    @Override
    protected void onFragmentLayoutInit() {
        // Views must be bound before the listeners and layout manager below are set on them.
        ButterKnife.inject(this, getFragmentViewRoot());
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The spinner travels to an offset of 200 pixels without scaling.
        mSwipeLayout.setProgressViewEndTarget(false,200);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onFragmentDataBind() {
        // Builds uploadHeadView before any request, so initHeadData's callback always has a header
        // to write into.
        setAdapter();
        UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
        // With no signed-in user, nothing loads and no loading dialog is shown.
        if (userAuthInfo != null) {
            showLoadingDialog();
            userId = userAuthInfo.getId();
            if (NetworkUtil.isNetConnecting()) {
                initHeadData();
                // doWhat is still 0 here, so this first response replaces the list.
                loadData(0);
            } else {
                NoWebConfig.noWebToast();
                hideLoadingDialog();
            }
        }
    }

    /**
     * Requests the upload code and shows its url and code in the header when a non-null item
     * arrives.
     */
    private void initHeadData() {
        SectionApi.getUploadCode().observeOn(AndroidSchedulers.mainThread()).subscribe( new SubscriberBase<UploadCode>() {


            @Override
            public void doOnCompleted() {
                super.doOnCompleted();
            }

            @Override
            public void doOnError(Throwable e) {
               super.doOnError(e);
            }

            @Override
            public void doOnNext(UploadCode item) {
                super.doOnNext(item);
                if(item != null){
                    uploadHeadView.setMsg(item.url,item.code);
                }
            }
        });
    }

    private void setAdapter() {
        mAdapter = new MaterialFavoriteAdapter(getActivity());
        uploadHeadView = new UploadHeadView(getActivity());
        // The host activity must be an UploadListActivity, or this cast throws.
        mAdapter.setEventListener((UploadListActivity)getActivity());
        mAdapter.addHeader(uploadHeadView);
        ListFooter footer = new ListFooter(getActivity());
        mAdapter.addFooter(footer);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Counts the header and footer as well, because it uses getItemCount and not
                // getDataCount.
                int lastPosition = mRecyclerView.getAdapter().getItemCount() - 1;
                int last = layoutManager.findLastVisibleItemPosition();
                // load more once the last visible item is within four of the end
                if (lastPosition < last + 4
                        && last < mTotalCount) {
                    // Example: 20 rows plus header and footer give lastPosition 21, so a last
                    // visible position of 18 or more qualifies, provided mTotalCount exceeds it.
                    // Only downward scrolls trigger a load, and the flag is raised first so later
                    // scroll events skip.
                    if (dy > 0 && !mIsLoadingMore) {
                        mIsLoadingMore = true;
                        doWhat = loadMoreAction;
                        // The offset is the number of rows held; for example, 20 loaded rows
                        // request the page starting at 20.
                        loadData(mAdapter.getDataCount());
                    }
                }
            }
        });

    }

    /**
     * Toggles the header's no-data notice and always hides the first footer.
     */
    private void showNoHint(boolean show){
        uploadHeadView.setNodataVisibility(show);
        mAdapter.getFooter(0).setVisibility(View.GONE);
    }


    /**
     * Offline, both the load flag and the refresh spinner are reset, so a later scroll or pull can
     * retry.
     */
    public void loadData(int corsur) {
        if (NetworkUtil.isNetConnecting()) {
                SectionApi.getMyUploadList(20, corsur)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExplainShowDataSubscriber(UploadFragment.this));
        } else {
            NoWebConfig.noWebToast();
            mIsLoadingMore = false;
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Switches to replace mode; the response clears and refills the list.
        doWhat = (refreshAction);
        loadData(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Applies each page to the fragment it reaches through getHost(), choosing by doWhat whether
     * to replace or append.
     */
    static class ExplainShowDataSubscriber extends SubscriberWithWeakHost<SectionWrapper, UploadFragment> {

        public ExplainShowDataSubscriber(UploadFragment host) {
            super(host);
        }

        @Override
        public void doOnNext(SectionWrapper uploadWrapper) {
            List<Section> uploads = null;
            if (uploadWrapper != null) {
                uploads = uploadWrapper.list;
                // A null wrapper leaves the previous total in place.
                getHost().mTotalCount = uploadWrapper.count;
            }
            switch (getHost().doWhat) {
                case 0:
                    getHost().mSwipeLayout.setRefreshing(false);
                    // A null or empty page shows the no-data hint and leaves the current rows
                    // untouched.
                    if (uploads != null && uploads.size() > 0) {
                        getHost().showNoHint(false);
                        getHost().mAdapter.getmList().clear();
                        getHost().mAdapter.getmList().addAll(uploads);
                        getHost().mAdapter.notifyDataSetChanged();
                    }else
                        getHost().showNoHint(true);
                    break;
                case 1:
                    // A page whose items are all already present is skipped. A page that only
                    // partly overlaps is appended whole.
                    if (uploads != null && !getHost().mAdapter.getmList().containsAll(uploads))
                        getHost().mAdapter.getmList().addAll(uploads);
                    if (uploads != null ) {
                        getHost().mAdapter.notifyDataSetChanged();
                    }
                    // Returns to replace mode and clears the flag, so the next scroll or pull can
                    // start a load.
                    getHost().doWhat = 0;
                    getHost().mIsLoadingMore = false;
                    break;
            }
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
            // Hides the dialog shown by onFragmentDataBind once a request finishes.
            getHost().hideLoadingDialog();
        }

        @Override
        public void doOnError(Throwable e) {

            // Handles the error only while a host fragment remains, and resets the load flag,
            // dialog and spinner so the user can try again.
            if (getHost() != null) {
                ExceptionUtil.handleException(
                        getHost().getActivity(),
                        e);
                getHost().mIsLoadingMore = false;
                getHost().hideLoadingDialog();
                getHost().mSwipeLayout.setRefreshing(false);
            }
        }
    }

    public void setEidtMode(boolean editMode) {
        // Shows or hides the row checkboxes through the adapter.
        mAdapter.showCheckBox(editMode);
    }

    public void notifyChange() {
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public void selectAll(boolean selected) {
        mAdapter.setSelectedAll(selected);
    }

    public void delete() {
        if(!TextUtils.isEmpty(mAdapter.getSelectIds())){
        }
    }
}
