package com.telrotro.wondering.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list: a RecyclerView (optionally inside a pull-to-refresh layout) that asks its CallBack
 * for the first page once it is set up and on screen, for the next page when the user scrolls
 * near the end while the last page said there is more, and for a fresh first page on
 * pull-to-refresh. The host answers with HasNextPage and initData; the rows come from the
 * AdapterCallBack, the optional header and footer from the HeadOrFooterCallBack (the footer shows
 * once there is no next page). getItems() is the live row list; after changing it call
 * notityAdapter().
 */
public class PageRecycleView extends FrameLayout {

    /**
     * Next page is asked for when the last visible row is this close to the end.
     */
    private static final int LOAD_MORE_THRESHOLD = 4;

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final RecyclerView mRecyclerView;
    private final ImageButton mTopButton;
    private final PageAdapter mAdapter = new PageAdapter();
    private final List<Object> mItems = new ArrayList<>();

    private CallBack mCallBack;
    private AdapterCallBack mAdapterCallBack;
    private View mHeader;
    private View mFooter;

    private int mPageSize = 20;
    private boolean mIsNeedTopButton;
    private boolean mHasNextPage;
    private boolean mIsLoading;
    /**
     * Whether the page being loaded goes after the rows (next page) or replaces them.
     */
    private boolean mIsLoadingNextPage;
    private int mLoadedPages;
    private boolean mFirstLoadAsked;

    public PageRecycleView(Context context) {
        this(context, null);
    }

    public PageRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTopButton = new ImageButton(context);
        mTopButton.setImageResource(android.R.drawable.arrow_up_float);
        mTopButton.setVisibility(GONE);
        mTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.scrollToPosition(0);
                mTopButton.setVisibility(GONE);
            }
        });
        addView(mTopButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mCallBack == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                mIsLoading = true;
                mIsLoadingNextPage = false;
                mCallBack.refreshData(mPageSize);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mCallBack != null) {
                    mCallBack.onRecyclerViewScrollStateChanged();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mCallBack != null) {
                    mCallBack.onRecyclerViewScrolled();
                }
                if (mIsNeedTopButton) {
                    mTopButton.setVisibility(recyclerView.computeVerticalScrollOffset() > recyclerView.getHeight() ? VISIBLE : GONE);
                }
                if (dy > 0 && mHasNextPage && !mIsLoading && mCallBack != null
                        && lastVisiblePosition() >= mAdapter.getItemCount() - 1 - LOAD_MORE_THRESHOLD) {
                    mIsLoading = true;
                    mIsLoadingNextPage = true;
                    mCallBack.lodeNextPage(mLoadedPages * mPageSize, mPageSize);
                }
            }
        });
    }

    private int lastVisiblePosition() {
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int last = RecyclerView.NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return RecyclerView.NO_POSITION;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setIsNeedRefresh(boolean isNeedRefresh) {
        mSwipeRefreshLayout.setEnabled(isNeedRefresh);
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void setIsNeedTopBunton(boolean isNeedTopButton) {
        mIsNeedTopButton = isNeedTopButton;
        if (!isNeedTopButton) {
            mTopButton.setVisibility(GONE);
        }
    }

    /**
     * The first page is asked for once, after the host's set-up code has run (posted, so it runs
     * once this view is on screen).
     */
    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
        callBack.initRecyclerView(mRecyclerView);
        post(new Runnable() {
            @Override
            public void run() {
                if (!mFirstLoadAsked) {
                    mFirstLoadAsked = true;
                    mIsLoading = true;
                    mIsLoadingNextPage = false;
                    mCallBack.firstLoadData(mPageSize);
                }
            }
        });
    }

    public void setAdapterCallBack(AdapterCallBack adapterCallBack) {
        mAdapterCallBack = adapterCallBack;
    }

    public void setHeadOrFooterCallBack(HeadOrFooterCallBack headOrFooterCallBack) {
        mHeader = headOrFooterCallBack.addHeader();
        mFooter = headOrFooterCallBack.addFooter();
        mAdapter.notifyDataSetChanged();
    }

    public List<Object> getItems() {
        return mItems;
    }

    /**
     * Whether a page follows the one about to be given to initData.
     */
    public void HasNextPage(boolean hasNextPage) {
        mHasNextPage = hasNextPage;
    }

    /**
     * Takes the page asked for last: a first or refreshed page replaces the rows, a next page is
     * appended.
     */
    public void initData(List<?> page) {
        if (!mIsLoadingNextPage) {
            mItems.clear();
            mLoadedPages = 0;
        }
        mItems.addAll(page);
        mLoadedPages++;
        mIsLoading = false;
        mIsLoadingNextPage = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.notifyDataSetChanged();
    }

    public void notityAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Far below any type the rows use.
        private static final int TYPE_HEADER = Integer.MIN_VALUE;
        private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

        private int headerCount() {
            return mHeader == null ? 0 : 1;
        }

        private int footerCount() {
            return mFooter == null || mHasNextPage || mItems.isEmpty() ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return headerCount() + mItems.size() + footerCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCount()) {
                return TYPE_HEADER;
            }
            if (position >= headerCount() + mItems.size()) {
                return TYPE_FOOTER;
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                View view = viewType == TYPE_HEADER ? mHeader : mFooter;
                if (mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setFullSpan(true);
                    view.setLayoutParams(lp);
                }
                return new RecyclerView.ViewHolder(view) {
                };
            }
            return mAdapterCallBack.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                mAdapterCallBack.onBindViewHolder(holder, position - headerCount());
            }
        }
    }

    /**
     * The host's loading side. Cursors count rows already loaded in pages of pageSize.
     */
    public interface CallBack {
        void initRecyclerView(RecyclerView rv);

        void firstLoadData(int pagesize);

        void refreshData(int pagesize);

        void lodeNextPage(int cursor, int pagesize);

        void onRecyclerViewScrollStateChanged();

        void onRecyclerViewScrolled();
    }

    /**
     * Creates and binds the rows; position indexes getItems().
     */
    public interface AdapterCallBack {
        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Each may return null for no header or footer.
     */
    public interface HeadOrFooterCallBack {
        View addHeader();

        View addFooter();
    }
}
