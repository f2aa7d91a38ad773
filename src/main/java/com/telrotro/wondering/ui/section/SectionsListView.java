/*
 * Wraps a pull-to-refresh list inflated from section_listview and backed by a SectionsAdapter over
 * this object's SectionItem list. The constructor inflates and binds the view, routes the
 * adapter's callbacks back here, clears the application-wide previewed-sections collection and
 * switches pull gestures off. Callers set the header, footer, request URL and EventListener first.
 * They then call setAdapter, which attaches these, installs the scroll and last-item listeners,
 * and starts fetchCourseInfo and fetchSectionList. Scrolling is forwarded to the EventListener and
 * stops video once the selected item leaves the visible window.
 */
package com.telrotro.wondering.ui.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.section.SectionItem;
import com.telrotro.wondering.widget.MEItemMediaPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SectionsListView implements SectionsAdapter.EventListener {
    /**
     * Page size that getCount falls back to while no count has been set.
     */
    private static final int MAX_SECTION_COUNT = 20;
    private SectionsAdapter adapter ;
    @InjectView(R.id.section_list)
    PullToRefreshListViewExtend mSectionListView;

    private List<SectionItem> sections;
    private int count;
    private long mCourseId;

    private long mUserId;
    private int cursor;
    private Context context;
    private boolean mIsAppend = true;
    private int mTotalSection;
    private boolean mIsLoadingMore = false;
    private android.view.View view_root;

    private View header;
    private View footer;
    private EventListener mEventListener;
    private String url;
    /**
     * Adapter position reported by the last setOnClickItem call. It stays -1 until an item is
     * clicked.
     */
    private int mSelectedItemPosition = -1;

    @Override
    public void setOnClickItem(int selectedItemPosition) {
        mSelectedItemPosition = selectedItemPosition;
    }

    public SectionsListView(Context context,long courseId,long userId) {
        // The view is inflated with no parent, so it is attached elsewhere by whoever takes it
        // from getViewRoot.
        this.view_root = LayoutInflater.from(context).inflate(R.layout.section_listview,null);
        // Binding has to come before setMode below, because mSectionListView stays null until
        // inject fills it.
        ButterKnife.inject(this,view_root);
        this.mUserId = userId;
        this.mCourseId = courseId;
        this.context = context;
        sections = new ArrayList<SectionItem>();
        adapter = new SectionsAdapter(sections,context);
        adapter.setEventListener(this);
        // Clears shared application state, so every new list starts with no sections marked as
        // previewed.
        MEApplication.get().gPreviewedSections.clear();
        this.mSectionListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    public HashMap<Long,WeakReference<View>> getSectionWeakViewMap() {
        return  adapter!=null?adapter.getSectionWeakViewMap(): null;
    }

    public EventListener getmEventListener() {
        return mEventListener;
    }

    public void setmEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    public PullToRefreshListViewExtend getSectionListView() {
        return mSectionListView;
    }

    public void addListViewHeader(View view) {
        this.header = view;
    }

    public void addlistViewFooter(View view) {
        this.footer = view;
    }

    public void setRequestUrl(String url) {
        this.url = url;
    }

    public View getViewRoot() {
        return view_root;
    }

    public int getCount() {
        // A count of 0 means unset and yields 20; for example, setCount(5) makes this return 5.
        return this.count==0?MAX_SECTION_COUNT:count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }


    public void setIsAppend(boolean mIsAppend) {
        this.mIsAppend = mIsAppend;
    }

    public PullToRefreshListViewExtend getView() {
        return mSectionListView;
    }

    public SectionsAdapter getAdapter() {
        return adapter;
    }
    /**
     * Header and footer are added before the adapter is set, so addListViewHeader and
     * addlistViewFooter only take effect when called before this method.
     */
    public void setAdapter() {

        if(header != null)
        mSectionListView.getRefreshableView().addHeaderView(header);

        if(footer != null)
        mSectionListView.getRefreshableView().addFooterView(footer);

        if(adapter != null)
        mSectionListView.setAdapter(adapter);

        mSectionListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No null check is made here, so an EventListener must be set before the list can
                // scroll.
                getEventListener().onListScroll();
                // Example: with firstVisibleItem 4 and visibleItemCount 5, video stops when the
                // selected position is below 3 or is 7 or higher.
                if (mSelectedItemPosition < firstVisibleItem - 1 || mSelectedItemPosition >= firstVisibleItem + visibleItemCount - 2) {
                    stopVideo();
                }
            }


        });

        mSectionListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads another page only while fewer sections are held than mTotalSection and no
                // load is flagged as running.
                if (mTotalSection > sections.size() && !mIsLoadingMore) {
                    fetchSectionList(url, getCount());
                }
            }
        });

        fetchCourseInfo();
        // The first fetch uses the stored URL and the page size from getCount.
        fetchSectionList(url,getCount());
    }
    public EventListener getEventListener() {
        return mEventListener;
    }
    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }


    @Override
    public void share(SectionItem item) {
        if(getEventListener()!=null) {
            getEventListener().share(item);
        }
    }

    @Override
    public void setRequestedOrientation(boolean is, MEItemMediaPlayer view) {
    }

    public void fetchCourseInfo() {

    }

    public void fetchSectionList(String url, int count) {
        // Raising this flag keeps onLastItemVisible from requesting a further page.
        mIsLoadingMore = true;
    }

    /**
     * Delegates to the adapter, which setAdapter's scroll listener relies on to stop playback.
     */
    public void stopVideo() {adapter.stopVideo();}

    /**
     * Returns the adapter's answer on whether it handled the back key.
     */
    public boolean onBack(int keyCode) {return adapter.onBack(keyCode);}


    /**
     * Callbacks to the host screen. Of these, this class itself calls only onListScroll and share.
     */
    public interface EventListener {
        void onListScroll();
        void OnLoadDataStart();
        void OnLoadSectionData(List<SectionItem> sectionWrapper);
        void OnLoadSectionDataError(MEException.MEUserFriendlyException e);
        void share(SectionItem item);
    }
}
