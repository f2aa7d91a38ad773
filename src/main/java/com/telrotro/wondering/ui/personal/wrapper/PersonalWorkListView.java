/*
 * Loads a user's works page by page from MicroBlogApi into a pull-to-refresh list, tracking an
 * offset cursor and a page size. The owner constructs it and may set a header, footer, count and
 * event listener. Then setAdapter() builds the adapter over a shared details list, wires the
 * scroll, refresh and last-item listeners, and fetches the first page. Each result is appended to
 * the details list and reported to the listener. The listener must be set before setAdapter(),
 * because fetching and scrolling call it without checking for null.
 */
package com.telrotro.wondering.ui.personal.wrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.microblog.MicroBlogWrapper;
import com.telrotro.wondering.server.api3.MicroBlogApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class PersonalWorkListView implements PersonalWorkListAdapter.EventListener {
    /**
     * Page size used while no count has been set.
     */
    private static final int MAX_SHOW_COUNT = 20;
    private Context context;
    @InjectView(R.id.mofunshow_list)
    PullToRefreshListViewExtend mMofunshowList;
    private View mViewRoot;
    private long mUserId;
    private List<MicroBlogDetail> details;
    private PersonalWorkListAdapter adapter;
    private View header;
    private View footer;
    private EventListener mEventListener;
    /**
     * Zero means use the default page size.
     */
    private int mCount;
    private boolean mIsShowThumbnail = false;
    /**
     * Offset of the page most recently requested; it moves forward one page size per load.
     */
    private int mCursor = 0;
    /**
     * Position reported by the adapter's item click; -1 until one is clicked.
     */
    private int mSelectedItemPosition = -1;
    private HashMap<Long, WeakReference<View>> sectionWeakViewMap;
    private String url;
    private long mSectionId;
    private long mDialogId;


    /**
     * Reads the adapter's map, not the field set below, so this returns null until setAdapter()
     * has run.
     */
    public HashMap<Long, WeakReference<View>> getSectionWeakViewMap() {
        if(adapter!=null)
            return adapter.getSectionWeakViewMap();
        else
            return null;
    }

    public void setSectionWeakViewMap(HashMap<Long, WeakReference<View>> sectionWeakViewMap) {
        this.sectionWeakViewMap = sectionWeakViewMap;
    }


    public PersonalWorkListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(PersonalWorkListAdapter adapter) {
        this.adapter = adapter;
    }

    public int getCount() {
        // For example, a count of 0 gives 20 and a count of 10 gives 10.
        return mCount == 0 ? MAX_SHOW_COUNT : mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    public View getViewRoot() {
        return mViewRoot;
    }

    public PullToRefreshListViewExtend getListView() {
        return mMofunshowList;
    }

    /**
     * Only stored: the header and footer reach the list only if set before setAdapter() runs.
     */
    public void addListViewHeader(View header) {
        this.header = header;
    }

    public void addlistViewFooter(View footer) {
        this.footer = footer;
    }

    public PersonalWorkListView(Context ctx, long userId, String url, boolean isShowThumbnail, long sectionId, long dialogId) {

        context = ctx;
        mUserId = userId;
        this.url = url;
        mSectionId = sectionId;
        mDialogId = dialogId;
        mIsShowThumbnail = isShowThumbnail;
        // Inflated without a parent, so the owner must attach the root view itself.
        mViewRoot = LayoutInflater.from(context).inflate(R.layout.personal_works_listview, null);
        ButterKnife.inject(this, mViewRoot);
    }

    /**
     * Each call starts a new empty details list and a new adapter, then fetches from the current
     * cursor. Mode DISABLED turns off the library's pull gestures.
     */
    public void setAdapter() {
        details = new ArrayList<MicroBlogDetail>();
        adapter = new PersonalWorkListAdapter(context, details, mIsShowThumbnail);
        adapter.setEventListener(this);
        if (header != null)
            mMofunshowList.getRefreshableView().addHeaderView(header);
        if (footer != null)
            mMofunshowList.getRefreshableView().addFooterView(footer);
        if (adapter != null)
            mMofunshowList.setAdapter(adapter);
        mMofunshowList.setMode(PullToRefreshBase.Mode.DISABLED);
        mMofunshowList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                getEventListener().OnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Stops video when the selected item scrolls out of the visible range. For
                // example, with first visible item 5 and 4 visible items, playback continues only
                // for selected positions 4 to 7.
                if (mSelectedItemPosition < firstVisibleItem - 1 ||
                        mSelectedItemPosition >= firstVisibleItem + visibleItemCount - 1)
                    adapter.stopVideo();
            }
        });
        mMofunshowList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh restarts from offset 0. It clears the loaded items first so that the
                // new first page replaces them instead of being appended.
                mMofunshowList.setRefreshing(true);
                mCursor = 0;
                details.clear();
                adapter.notifyDataSetChanged();
                fetchWorksData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        mMofunshowList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // For example, with the default count the cursor goes 0, 20, 40 as the list end is
                // reached repeatedly.
                mCursor += getCount();
                fetchWorksData();
            }
        });
        fetchWorksData();
    }

    @Override
    public void setOnClickItem(int position) {
        mSelectedItemPosition = position;
    }

    private void fetchWorksData() {
        getEventListener().OnLoadWorksStart();
        // Captured so that the error handler can tell whether a later request has already moved
        // the cursor.
        final int cursor = mCursor;
        MicroBlogApi.getMyMofunshow(getCount(), cursor, mUserId,mSectionId,mDialogId,url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MicroBlogWrapper>() {
                    @Override
                    public void onCompleted() {
                        mMofunshowList.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Rolls the cursor back one page only if no other request changed it,
                        // clamped at 0. For example, a failed request at 40 sets the cursor back
                        // to 20, so the next last-item event requests 40 again.
                        if (mCursor == cursor)
                            mCursor = Math.max(0, cursor - getCount());
                        getEventListener().OnLoadWorksError(new MEException.MEUserFriendlyException(e.getMessage()));
                    }

                    @Override
                    public void onNext(MicroBlogWrapper microBlogWrapper) {
                        // A null result is ignored, and the completion callback does not fire for
                        // it.
                        if (microBlogWrapper != null) {
                            details.addAll(microBlogWrapper.list);
                            adapter.notifyDataSetChanged();
                            getEventListener().OnLoadWorksComplete(microBlogWrapper);
                        }
                    }
                });
    }

    /**
     * Callbacks the owner implements to follow scrolling and each load's start, failure and
     * success.
     */
    public interface EventListener {
        void OnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void OnLoadWorksStart();

        void OnLoadWorksError(MEException.MEUserFriendlyException error);

        void OnLoadWorksComplete(MicroBlogWrapper microBlogWrapper);
    }

    /**
     * Both stop methods delegate to the adapter, so they require setAdapter() to have run.
     */
    public void stopVideo() {
        adapter.stopVideo();
    }

    public void stopAudio() {
        adapter.stopAudio();
    }
}
