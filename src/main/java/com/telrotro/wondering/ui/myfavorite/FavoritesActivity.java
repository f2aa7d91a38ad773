/*
 * Shows the signed-in user's favorites in two tabbed lists, ten rows per request, with
 * pull-to-refresh, loading more near the end of the list, and an edit mode for selecting and
 * deleting rows. onCreate builds the adapter and listeners, then loads the first page. Tab clicks,
 * refreshes and successful removals clear the list, set cursor to zero and call fetchFavData,
 * while scrolling near the end sets cursor to the current row count. fetchFavData picks an API by
 * type and hands each page to setData, which appends rows and switches the empty-state page. The
 * adapter reports selection changes back through check so the edit buttons stay in step.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;
import com.telrotro.wondering.dao.MyFavorite;
import com.telrotro.wondering.dao.MyFavoriteWrapper;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.microblog.ShowWrapper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.MyFavoritiesApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.profile.MyFavoriteAdapter;
import com.telrotro.wondering.widget.Page404;

import java.util.HashMap;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class FavoritesActivity extends ActionBarBaseActivity implements MyFavoriteAdapter.EventListener,SwipeRefreshLayout.OnRefreshListener {

    /**
     * Values of type: they pick which list API fetchFavData calls, which empty-state page setData
     * shows, and they are stored on every row.
     */
    public static final int FAV_DUBSHOW = 1;
    public static final int FAV_STORYSHOW = 2;

    /**
     * Page size sent as the count to both list APIs.
     */
    private static final int COUNT = 10;

    /**
     * Offset of the next page to request. Zero means a full reload; loading more sets it to the
     * number of rows already held.
     */
    private int cursor = 0;
    private int type = FAV_DUBSHOW;

    /**
     * Intent extra key; when its value is "yes" the adapter is built in choose mode and the edit
     * controls are hidden.
     */
    public static final String CHOOSE_LIST = "choose_list";

    /**
     * Total reported by the server in the last non-empty page; loading more stops once the list
     * holds this many rows.
     */
    private int mTotalCount = 0;
    /**
     * Set before a load-more request and cleared in that request's onCompleted or onError, so
     * scroll events during the request do not start another one.
     */
    private boolean mIsLoadingMore = false;

    @InjectView(R.id.fav_title_1)
    TextView mFavTitle1;
    @InjectView(R.id.fav_title_2)
    TextView mFavTitle2;
    @InjectView(R.id.close_btn_wrapper)
    LinearLayout mCloseBtnWrapper;
    @InjectView(R.id.title_wrapper)
    FrameLayout mTitleWrapper;
    @InjectView(R.id.square_home_recommend)
    RecyclerView mRecyclerView;
    @InjectView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;
    @InjectView(R.id.edit)
    TextView mEdit;
    @InjectView(R.id.edit_action_panel)
    LinearLayout mEditActionPanel;
    @InjectView(R.id.action_select_btn)
    TextView mActionSelectBtn;
    @InjectView(R.id.action_delete_btn)
    TextView mActionDeleteBtn;

    //是否点击了编辑按钮
    private boolean isDeleteState;
    //是否点击了全选按钮
    private boolean isSelectedAll;

    private MyFavoriteAdapter adapter;
    /**
     * getStringExtra overwrites this in onCreate and returns null when the extra is absent, which
     * is why every use checks for null first.
     */
    private String chooseListExtra="";

    /**
     * Toggles edit mode. Leaving it hides the panel, resets the select-all label and clears the
     * adapter's selection, so the next edit session starts with nothing selected.
     */
    @OnClick(R.id.edit)
    public void edit() {
        isDeleteState = !isDeleteState;
        if (isDeleteState) {
            mEdit.setText(getString(R.string.fav_done));
            // The action panel appears only if there are rows, so entering edit mode on an empty
            // list leaves it hidden.
            if(adapter.getmList().size() > 0) {
                mEditActionPanel.setVisibility(View.VISIBLE);
            }
        } else {
            mEdit.setText(getString(R.string.fav_edit));
            mEditActionPanel.setVisibility(View.GONE);
            isSelectedAll = false;
            mActionSelectBtn.setText(getString(R.string.fav_select_all));
            adapter.setSelectedAll(false);
        }
        adapter.showCheckBox(isDeleteState);
    }

    @OnClick({R.id.action_select_btn, R.id.action_delete_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_select_btn:
                // The select-all flag and its label flip together, and the new state is pushed to
                // the adapter so every row follows it.
                isSelectedAll = !isSelectedAll;
                if (isSelectedAll) {
                    mActionSelectBtn.setText(getString(R.string.fav_remove_select));
                } else {
                    mActionSelectBtn.setText(getString(R.string.fav_select_all));
                }
                adapter.setSelectedAll(isSelectedAll);
                break;
            case R.id.action_delete_btn:
                delete();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chooseListExtra = getIntent().getStringExtra(CHOOSE_LIST);
        setContentView(R.layout.favorites, true);
        getSupportActionBar().hide();
        // Injection must follow setContentView so the views exist; the fields are used right
        // below.
        ButterKnife.inject(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The third argument is true only when the extra equals "yes". The null check comes before
        // equals because the extra may be missing.
        adapter = new MyFavoriteAdapter(this,false,null != chooseListExtra && chooseListExtra.equals("yes"));

        if(null != chooseListExtra && chooseListExtra.equals("yes")) {
            mEdit.setVisibility(View.GONE);
            mEditActionPanel.setVisibility(View.GONE);
        }

        adapter.setEventListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The refresh spinner comes to rest 200 pixels from the top of the swipe layout.
        mSwipeLayout.setProgressViewEndTarget(false, 200);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loading more starts when the last visible position is within four rows of the
                // end. For example, with 10 rows lastPosition is 9, so it triggers once position 6
                // or later is visible. It also needs no request in flight and fewer rows held than
                // mTotalCount.
                int lastPosition = mRecyclerView.getAdapter().getItemCount() - 1;
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisiblePosition > lastPosition - 4 && !mIsLoadingMore && adapter.getmList().size() < mTotalCount) {
                    mIsLoadingMore = true;
                    // Starting at the current row count continues right after the rows already
                    // shown.
                    cursor = adapter.getmList().size();
                    fetchFavData();
                }
            }
        });

        // Tapping the adapter's item action removes that favorite on the server. Errors are only
        // printed, and the list is left as it was.
        adapter.setItemClickEventListener(new MyFavoriteAdapter.ItemClickEvent() {
            @Override
            public void OnClick(int mItemId) {
                MyFavoritiesApi.removeMsgFavs(mItemId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<HashMap>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(HashMap hs) {
                                // After a successful removal, the list is emptied and reloaded
                                // from offset zero, so the rows shown match the server.
                                if(null != adapter && null != adapter.getmList()) {
                                    adapter.getmList().clear();
                                    adapter.notifyDataSetChanged();
                                }
                                cursor = 0;
                                fetchFavData();
                            }
                        });
            }
        });
        fetchFavData();
    }

    @OnClick(R.id.close_btn_wrapper)
    public void back() {
        finish();
    }

    @OnClick({R.id.fav_title_1, R.id.fav_title_2})
    public void changeButtonState(View v) {
        // The cursor is reset before either branch, so the new tab always loads from its first
        // page.
        cursor =0;
        if (v.getId() == R.id.fav_title_1) {
            mFavTitle1.setBackgroundResource(R.drawable.fav_name_left_selected_bg);
            mFavTitle2.setBackgroundResource(R.drawable.fav_name_right_normal_bg);
            mFavTitle1.setTextColor(Color.parseColor("#292827"));
            mFavTitle2.setTextColor(Color.parseColor("#ffffff"));
            if(null != adapter && null != adapter.getmList()) {
                adapter.getmList().clear();
                adapter.notifyDataSetChanged();
            }
            // type must change before fetchFavData, which chooses the API from it.
            type = FAV_DUBSHOW;
            fetchFavData();
        } else if (v.getId() == R.id.fav_title_2) {
            mFavTitle2.setBackgroundResource(R.drawable.fav_name_right_selected_bg);
            mFavTitle1.setBackgroundResource(R.drawable.fav_name_left_normal_bg);
            mFavTitle2.setTextColor(Color.parseColor("#292827"));
            mFavTitle1.setTextColor(Color.parseColor("#ffffff"));
            if(null != adapter && null != adapter.getmList()) {
                adapter.getmList().clear();
                adapter.notifyDataSetChanged();
            }
            type = FAV_STORYSHOW;
            fetchFavData();
        }
    }

    /**
     * Shows the loading dialog and requests one page of the current type. Responses are observed
     * on the main thread, so the callbacks can update views. Either onCompleted or onError ends
     * the request: both hide the dialog, clear mIsLoadingMore and stop the refresh spinner.
     */
    private void fetchFavData() {
        showLoadingDialog();
        // A full reload empties the list, so the old total must not start paging before the
        // first page is back.
        if(cursor == 0) {
            mTotalCount = 0;
        }
        // type only takes the two constant values, so one of the branches always runs.
        if(type == FAV_DUBSHOW) {
            MyFavoritiesApi.getFavDubList(Personalization.get().getUserAuthInfo().getId(),COUNT,cursor)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MyFavoriteWrapper>() {
                        @Override
                        public void onCompleted() {
                            hideLoadingDialog();
                            mIsLoadingMore = false;
                            mSwipeLayout.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoadingDialog();
                            mIsLoadingMore = false;
                            mSwipeLayout.setRefreshing(false);
                        }

                        @Override
                        public void onNext(MyFavoriteWrapper myFavoriteWrapper) {
                            // The type is fixed when the request is made, so each row records
                            // which list it came from. A response for a list that is no longer
                            // shown is dropped.
                            if(type == FAV_DUBSHOW) {
                                setData(myFavoriteWrapper,FAV_DUBSHOW);
                            }
                        }
                    });
        } else if(type == FAV_STORYSHOW) {
            MyFavoritiesApi.getFavExplList(Personalization.get().getUserAuthInfo().getId(),COUNT,cursor)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MyFavoriteWrapper>() {
                        @Override
                        public void onCompleted() {
                            hideLoadingDialog();
                            mIsLoadingMore = false;
                            mSwipeLayout.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoadingDialog();
                            mIsLoadingMore = false;
                            mSwipeLayout.setRefreshing(false);
                        }

                        @Override
                        public void onNext(MyFavoriteWrapper myFavoriteWrapper) {
                            if(type == FAV_STORYSHOW) {
                                setData(myFavoriteWrapper,FAV_STORYSHOW);
                            }
                        }
                    });
        }
    }

    /**
     * A null or empty page appends nothing and keeps mTotalCount. A non-empty page sets
     * mTotalCount to the server count and wraps each MyFavorite into a ShowWrapper carrying the
     * type, the message detail and msg_id. For example, pages of 10, 10 and 3 with a count of 23
     * move cursor to 10 and then 20, and paging stops once 23 rows are held.
     */
    private void setData(MyFavoriteWrapper myFavoriteWrapper,int type) {
        if(null != myFavoriteWrapper && null != myFavoriteWrapper.list && myFavoriteWrapper.list.size() > 0) {
            mTotalCount = myFavoriteWrapper.count;
            for(MyFavorite myFavorite : myFavoriteWrapper.list) {
                MicroBlogDetail microBlogDetails = myFavorite.msg_info;
                ShowWrapper showWrapper = new ShowWrapper();
                showWrapper.type = type;
                showWrapper.detail = microBlogDetails;
                showWrapper.wrapprid = myFavorite.msg_id;
                adapter.getmList().add(showWrapper);
            }
            adapter.notifyDataSetChanged();
        }
        View view404 =null;
        LinearLayout page_404_liner = (LinearLayout) findViewById(R.id.page_404);
        // The empty-state page depends on the total rows held, not on this response. An empty
        // later page therefore keeps the existing rows visible.
        if(0 == adapter.getmList().size()) {
            if(type == FAV_DUBSHOW) {
                view404 = Page404.getView(this, Page404.PAGE_404_NODUBBING, page_404_liner);
            }else if(type == FAV_STORYSHOW) {
                view404 = Page404.getView(this, Page404.PAGE_404_NOSTORY, page_404_liner);
            }else {
                view404 = Page404.getView(this, Page404.PAGE_404_NODUBBING, page_404_liner);
            }
            page_404_liner.setVisibility(View.VISIBLE);
            // Old children are removed before adding, so repeated empty results never stack
            // several empty-state views.
            page_404_liner.removeAllViews();
            page_404_liner.addView(view404);
        }else {
            page_404_liner.setVisibility(View.GONE);
        }

    }

    /**
     * Called by the adapter when the selection changes. The delete button's color shows whether
     * any row is selected, and the select-all label mirrors isSelectAll, so selecting every row by
     * hand also flips it.
     */
    @Override
    public void check(boolean isSelectAll,boolean isSelect) {
        if(isSelect) {
            mActionDeleteBtn.setTextColor(getResources().getColor(R.color.fav_del_select));
        }else {
            mActionDeleteBtn.setTextColor(getResources().getColor(R.color.fav_del_normal));
        }
        isSelectedAll = isSelectAll;
        if (isSelectedAll) {
            mActionSelectBtn.setText(getString(R.string.fav_remove_select));
        } else {
            mActionSelectBtn.setText(getString(R.string.fav_select_all));
        }


    }

    @Override
    public void onRefresh() {
        if(null != adapter && null != adapter.getmList()) {
            adapter.getmList().clear();
            adapter.notifyDataSetChanged();
        }
        cursor = 0;
        fetchFavData();
    }

    /**
     * Does nothing when no row is selected. Only the first selected id is sent, and a successful
     * removal reloads the list from offset zero. An error is printed and the list is left as it
     * is.
     */
    public void delete() {
        if(adapter.getSelectedIds().size()>0 ) {
            MyFavoritiesApi.removeMsgFavs(adapter.getSelectedIds().get(0))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<HashMap>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(HashMap hs) {
                            if (null != adapter && null != adapter.getmList()) {
                                adapter.getmList().clear();
                                adapter.notifyDataSetChanged();
                            }
                            cursor = 0;
                            fetchFavData();
                        }
                    });
        }
    }

}
