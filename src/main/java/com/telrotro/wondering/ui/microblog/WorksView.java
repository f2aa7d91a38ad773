/*
 * Shows a paged list of a user's microblog works in a pull-to-refresh list, loading them from
 * MicroBlogApi. The constructor inflates the root and footer. Callers may add headers and settings
 * and then call init, which builds the adapter, attaches headers and footer, and loads the first
 * page. fetchUserWorks requests a page by size and cursor offset. Reaching the last row advances
 * the cursor one page, while pull-down, set-top and delete reset it to zero and reload. Each
 * request carries an id, so callbacks from superseded requests are dropped. Rows draw a dubbing
 * card or a story card, and in choose mode a picked work is returned to the calling activity.
 */
package com.telrotro.wondering.ui.microblog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.microblog.ExplanationShowAttach;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.microblog.MicroBlogWrapper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.MicroBlogApi;
import com.telrotro.wondering.util.ShowCallBackEventListener;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.AudioShowCard;
import com.telrotro.wondering.widget.StoryShowCard;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class WorksView {
    /**
     * Default endpoint path, used while no url is set.
     */
    private final static String API_PATH_MSG_MY_LIST = "mb/my_list";
    /**
     * Default page size, used while mCount is zero.
     */
    private final static int MAX_COUNT = 20;
    private Context context;


    /**
     * Header views collected for init; only headers added before init are attached to the list.
     */
    private List<View> headers;

    @InjectView(R.id.works)
    PullToRefreshListViewExtend mWorks;
    private WorksAdapter adapter;
    /**
     * Zero stands for the signed-in user, and getUserId resolves it on first use.
     */
    private int mUserId = 0;
    private int mCount = 0;
    private String url;
    private EventListener mEventListener;


    /**
     * Offset of the page to request next. It grows by getCount() per page, so with the default of
     * 20 it goes 0, 20, 40.
     */
    private int mCursor = 0;
    /**
     * True from the start of a fetch until it completes or fails; while true, reaching the last
     * row does not request another page.
     */
    private boolean mIsLoading = false;
    /**
     * Incremented on each fetch; a callback whose captured id differs from it belongs to a
     * superseded request and is ignored.
     */
    private int mRequestId = 0;
    private boolean mIsShowPartnerFlag = false;
    private boolean mIsShowFamous = true; //是否显示标签
    private boolean mIsShowMenu = true;    //是否显示删除、置顶等菜单列表

    /**
     * Inflates works_view and binds mWorks from it, so the list exists before init runs. With
     * is_choose set, rows offer an insert button that finishes the context, so context must then
     * be an Activity.
     */
    public WorksView(Context context,int userId, EventListener eventListener,boolean is_choose) {
        this.mUserId = userId;
        this.context = context;
        this.mEventListener = eventListener;
        isChooseList = is_choose;
        mRootFooter = LayoutInflater.from(context).inflate(R.layout.works_list_footer, null);

        mViewRoot = LayoutInflater.from(context).inflate(R.layout.works_view, null);
        ButterKnife.inject(this, mViewRoot);

        headers = new ArrayList<>();
    }

    public int getUserId() {
        // Replaces 0 with the signed-in user's id and stores it, so later calls reuse that id.
        mUserId = (mUserId == 0) ? Personalization.get().getUserAuthInfo().getId() : mUserId;
        return mUserId;
    }

    public void setFooter(View footer) {
        this.footer = footer;
    }
    public View getFooter() {
        // A footer given to setFooter replaces the default works_list_footer. It must contain a
        // footer_img view, because fetchUserWorks looks it up on every page.
        return footer != null ? footer : mRootFooter;
    }

    public void setUserId(int userId) {
        mUserId = userId;
    }

    public View getViewRoot() {
        return mViewRoot;
    }

    public int getCount() {
        // Zero means unset, so setCount(0) yields a page size of 20.
        return (mCount == 0) ? MAX_COUNT : mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }
    public void setUrl(String url){
        this.url = url;
    }

    public String getUrl() {
        // A null or empty url falls back to mb/my_list.
        return TextUtils.isEmpty(url)?API_PATH_MSG_MY_LIST:url;
    }

    public void addHeader(View header){
        headers.add(header);
    }
    public void addHeader(List<View> headers){
        this.headers.addAll(headers);
    }

    public PullToRefreshListViewExtend getListView(){
        return mWorks;
    }


    public int getLoadedItemCount(){
        // mWorkList is created in init, so this is valid only after init.
        return mWorkList.size();
    }

    public static interface EventListener {
        public void OnLoadWorksStart();

        public void OnLoadWorksComplete(MicroBlogWrapper response);

        public void OnLoadWorksError(MEException.MEUserFriendlyException e);
    }

    /**
     * The display flags are stored before init so that the first rows are drawn with them.
     */
    public void init(boolean isShowPartnerFlag, boolean isShowFamous, boolean isShowMenu) {
        mIsShowPartnerFlag = isShowPartnerFlag;
        mIsShowFamous = isShowFamous;
        mIsShowMenu = isShowMenu;
        init();
    }

    public void init() {
        // Creates the backing list that the adapter, the fetch callbacks and the reload actions
        // all share.
        mWorkList = new ArrayList<MicroBlogDetail>();

        adapter = new WorksAdapter();
        if (headers!=null && headers.size()>0){
            for (View header:headers){
                mWorks.getRefreshableView().addHeaderView(header);
            }
        }
        // Headers and footer are added before setAdapter, which ListView required on older Android
        // versions.
        mWorks.getRefreshableView().addFooterView(getFooter());
        mWorks.setAdapter(adapter);
        // DISABLED turns off the library's pull gestures. Paging comes from the last-item
        // listener, and the refresh listener acts only if a caller enables a pull mode through
        // getListView.
        mWorks.setMode(PullToRefreshBase.Mode.DISABLED);

        mWorks.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The cursor is advanced before fetching, so page size 20 and cursor 0 make the
                // next request use cursor 20. Only one page request runs at a time because of
                // mIsLoading.
                if (mIsLoading == false){
                    mCursor += getCount();
                    fetchUserWorks();
                }
            }
        });

        mWorks.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                mWorks.setRefreshing(true);
                // Restarts at the first page and empties the list, so the refreshed results are
                // not appended to the old ones.
                mCursor = 0;
                mWorkList.clear();
                adapter.notifyDataSetChanged();
                fetchUserWorks();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {}
        });

        fetchUserWorks();
    }

    private View mRootFooter;
    private View mViewRoot;
    private List<MicroBlogDetail> mWorkList;
    private void fetchUserWorks() {
        // The listener hears about the start before the request is sent.
        if (mEventListener != null)
            mEventListener.OnLoadWorksStart();

        mIsLoading = true;
        // Captures this call's id; any fetch started later bumps mRequestId and makes these
        // callbacks stale.
        final int requestId = ++mRequestId;
        // Results are observed on the main thread because every callback below touches views or
        // the adapter's list.
        MicroBlogApi.getMyMofunshow(getCount(), mCursor, getUserId(), 0, 0,getUrl())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MicroBlogWrapper>() {

            @Override
            public void onCompleted() {
                // A stale completion must not clear mIsLoading, since the newer request is still
                // running.
                if (requestId != mRequestId) return;
                mWorks.onRefreshComplete();
                mIsLoading = false;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (requestId != mRequestId) return;
                mWorks.onRefreshComplete();
                mIsLoading = false;
                // Undoes the cursor advance made before the request, so the same page is asked for
                // again next time. The cursor is clamped at 0: a failed first page at cursor 0
                // stays at 0, and cursor 40 with page size 20 drops back to 20.
                mCursor = Math.max(0, mCursor - getCount());
                if (mEventListener != null)
                    mEventListener.OnLoadWorksError(new MEException.MEUserFriendlyException(e.getMessage()));
            }

            @Override
            public void onNext(MicroBlogWrapper response) {
                // A null or stale response is dropped; otherwise its works are appended after
                // those already loaded.
                if (response != null && requestId == mRequestId) {
                    mWorkList.addAll(response.list);
                    adapter.notifyDataSetChanged();

                    if (mEventListener != null)
                        mEventListener.OnLoadWorksComplete(response);

                    // The loaded total is compared with response.count. With 40 works loaded and
                    // count 40, footer_img is shown; with 20 loaded, it is hidden.
                    if (mWorkList.size() >= response.count){
                        getFooter().findViewById(R.id.footer_img).setVisibility(View.VISIBLE);
                    } else {
                        getFooter().findViewById(R.id.footer_img).setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    /**
     * Set by the constructor; in choose mode rows hide their menu and offer an insert button
     * instead.
     */
    private boolean isChooseList;
    public class WorksAdapter extends BaseAdapter implements ShowCallBackEventListener {
        public WorksAdapter() {}

        @Override
        public int getCount() {
            return mWorkList.size();
        }

        @Override
        public Object getItem(int position) {
            return mWorkList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the works' msg_id values.
            return mWorkList.get(position).msg_id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Rows are recycled: a new work_item is inflated only when there is no convertView,
            // and its holder travels in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.work_item, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            final MicroBlogDetail detail = mWorkList.get(position);
            // Only dubbing shows and explanation shows are drawn. For any other attachment_type
            // neither branch runs, and the row is returned as it stands.
            if (detail.attachment_type == MicroBlogDetail.DUBBING_SHOW) {
                vh.mStoryShow.setVisibility(View.GONE);
                vh.mDubShow.setVisibility(View.VISIBLE);
                vh.mDubShow.setData(detail);
                vh.mDubShow.setEventListener(this);
                // The menu and its divider are hidden when menus are turned off or the work
                // belongs to another user.
                if (!mIsShowMenu || detail.user_id != Personalization.get().getUserAuthInfo().getId()) {
                vh.mDubShow.menu.setVisibility(View.GONE);
                    vh.mDubShow.seporateLine.setVisibility(View.GONE);
                }
                if (detail.user_id != Personalization.get().getUserAuthInfo().getId()) {
                    vh.mDubShow.menu.setVisibility(View.GONE);
                    vh.mDubShow.seporateLine.setVisibility(View.GONE);
                }

                // With the partner flag on and a dub whose status is not -1, partner visibility
                // follows allow_dubbing. A value of 0 hides it, and any other value shows it.
                if (mIsShowPartnerFlag && detail.attachment!=null && detail.attachment.dub!=null && detail.attachment.dub.status!=-1) {
                    vh.mDubShow.partner.setVisibility(View.VISIBLE);
                    if (detail.attachment.dub.allow_dubbing == 0) {
                        if (vh.mDubShow.partner != null)
                            vh.mDubShow.partner.setVisibility(View.GONE);
                    } else {
                        if (vh.mDubShow.partner != null)
                            vh.mDubShow.partner.setVisibility(View.VISIBLE);
                    }
                } else {
                    // In every other case partner is hidden for the signed-in user's own works and
                    // shown for works of other users.
                    vh.mDubShow.partner.setVisibility(View.GONE);
                    if (detail.user_id!=Personalization.get().getUserAuthInfo().getId())
                        vh.mDubShow.partner.setVisibility(View.VISIBLE);
                }

                // The famous label is shown only when labels are enabled and the work has is_top
                // equal to 1.
                if (mIsShowFamous && detail.is_top==1) {
                    vh.mDubShow.famous.setVisibility(View.VISIBLE);
                } else {
                    vh.mDubShow.famous.setVisibility(View.GONE);
                }


                //点击我的作品插播
                if (isChooseList){
                    // In choose mode the menu and divider are hidden and the insert button takes
                    // their place.
                    vh.mDubShow.seporateLine.setVisibility(View.GONE);
                    vh.mDubShow.menu.setVisibility(View.GONE);
                    vh.mDubShow.insert.setVisibility(View.VISIBLE);
                    vh.mDubShow.insert.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The chosen work goes back as JSON with type dubshow under result
                            // code 20, and the activity is closed.
                            Intent intent=new Intent();
                            intent.putExtra("result_my_work_type","dubshow");
                            intent.putExtra("result_my_work_data", Api.apiGson().toJson(detail));
                            ((Activity) context).setResult(20,intent);
                            ((Activity) context).finish();
                        }
                    });
                }
            } else if (detail.attachment_type == MicroBlogDetail.EXPL_SHOW){
                vh.mDubShow.setVisibility(View.GONE);
                vh.mStoryShow.setVisibility(View.VISIBLE);
                vh.mStoryShow.setData(detail);
                vh.mStoryShow.setEventListener(this);
                if (!mIsShowMenu || detail.user_id != Personalization.get().getUserAuthInfo().getId()) {
                vh.mStoryShow.menu.setVisibility(View.GONE);
                    vh.mStoryShow.seporateLine.setVisibility(View.GONE);
                }
                if (mIsShowFamous && detail.is_top==1) {
                    vh.mStoryShow.famous.setVisibility(View.VISIBLE);
                } else {
                    vh.mStoryShow.famous.setVisibility(View.GONE);
                }

                if (isChooseList){
                    //当节目审核失败的时候，不让插播
                    if (detail.attachment.expl.check_status==ExplanationShowAttach.CHECK_FAILED){
                        vh.mStoryShow.seporateLine.setVisibility(View.GONE);
                        vh.mStoryShow.menu.setVisibility(View.GONE);
                        vh.mStoryShow.insert.setVisibility(View.GONE);
                    }else {
                        vh.mStoryShow.seporateLine.setVisibility(View.GONE);
                        vh.mStoryShow.menu.setVisibility(View.GONE);
                        vh.mStoryShow.insert.setVisibility(View.VISIBLE);
                        vh.mStoryShow.insert.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only works with is_visible equal to 1 can be picked. Any other
                                // value shows the expl_include_toast message and keeps the
                                // activity open.
                                if (detail.is_visible==1){
                                    Intent intent=new Intent();
                                    intent.putExtra("result_my_work_type","program");
                                    intent.putExtra("result_my_work_data",Api.apiGson().toJson(detail));
                                    ((Activity) context).setResult(20,intent);
                                    ((Activity) context).finish();
                                }else{
                                    ToastUtils.show(context.getString(R.string.expl_include_toast),Toast.LENGTH_SHORT);
                                }

                            }
                        });
                    }

                }
            }
            return convertView;
        }

        /**
         * Holds the two cards of one row; they are bound once, when the row is inflated.
         */
        public class ViewHolder {
            @InjectView(R.id.dub_show)
            AudioShowCard mDubShow;

            @InjectView(R.id.story_show)
            StoryShowCard mStoryShow;

            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }

        /**
         * Nothing needs to happen when a card action starts.
         */
        @Override
        public void OnActionStart() {
        }

        /**
         * After a work is set on top, the list is emptied and reloaded from offset 0, so its order
         * follows the new top work.
         */
        @Override
        public void OnSetTop() {
            mCursor = 0;
            mWorkList.clear();
            notifyDataSetChanged();
            fetchUserWorks();
        }

        /**
         * After a deletion, the list is emptied and reloaded from offset 0, so the removed work
         * drops out and paging starts over.
         */
        @Override
        public void OnDeleteMyWork() {
            mCursor = 0;
            mWorkList.clear();
            notifyDataSetChanged();
            fetchUserWorks();
        }
    }

    private View footer;
}
