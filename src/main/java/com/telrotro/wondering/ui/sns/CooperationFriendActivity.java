/*
 * Shows a paged list of cooperation entries for one show, whose id arrives as an intent extra, and
 * requests them on behalf of the current user. Each load goes through fetchMofunshowData, which
 * first reads the user info and then calls the API with the shared paging state COUNT, CURSOR,
 * data_flows and flag_id. The response is kept in dataList. When the request completes, a first
 * load replaces midetiaShowList and binds a new adapter, and any later load appends to that list.
 * Reaching the last item advances CURSOR and loads more. Pulling down resets the paging state and
 * loads again. The nested adapter renders rows from midetiaShowList, and a tap opens the dubbing
 * screen for that row.
 */
package com.telrotro.wondering.ui.sns;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.MidetiaShowListItem;
import com.telrotro.wondering.dto.MidetiaShowPartner;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.Api2;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.home.HomeActivity;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.widget.EmptyViewUtils;
import com.telrotro.wondering.widget.ResourceUtils;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class CooperationFriendActivity extends ActionBarBaseActivity {


    @InjectView(R.id.section_hot_list)
    PullToRefreshListViewExtend mListView;

    RelativeLayout cooperationFriend;
    ImageView partingLine;
    RelativeLayout deleteItem;

    private int section_id;
    private int mofunshow_id;
    /**
     * Set from the first UserInfo emitted at the start of each fetch, before the API call that
     * sends it.
     */
    private int user_id;

    private int COUNT = 10;     //用于每次拉取10条数据
    private int CURSOR = 0;     //用于拉去的数据起始下标
    /**
     * Takes the id of the last item in the latest non-empty response. Any nonzero value makes the
     * next fetch send data_flows 1.
     */
    private int flag_id = 0;    //用于拉取某时间节点新的数据
    private int data_flows = 0;  //更多或者新增

    /**
     * Decides whether a completed load replaces the list and rebinds the adapter, or appends to
     * it. It is cleared after the first completion and set again on pull-down.
     */
    private boolean FIRST_LOAD = true;
    private boolean IS_LOADING = false;

    /**
     * The rows on screen, which the adapter reads directly. Load-more stops once it holds 500
     * items.
     */
    private List<MidetiaShowListItem> midetiaShowList = new ArrayList<MidetiaShowListItem>();
    /**
     * Cleared when each fetch starts and then replaced by the response list in doOnNext. If
     * nothing is emitted it stays empty, and a later load treats that as no more data.
     */
    private List<MidetiaShowListItem> dataList = new ArrayList<MidetiaShowListItem>(); //data pool

    CooperationFriendAdapter cooperationFriendAdapter;

    HomeActivity mHomeActivity;

    ProgressBar mProgressBar;
    LinearLayout mListWrapper;
    ProgressDialog mProgressDialog;

    /**
     * Inflated in initView, so it is null before initView runs.
     */
    View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation_friend);
        ActionBar actionBar = getSupportActionBar();
        // The intent must carry "mofunshow_id" as a decimal string. A missing or non-numeric value
        // makes Integer.valueOf throw NumberFormatException.
        mofunshow_id = Integer.valueOf(getIntent().getStringExtra("mofunshow_id"));
        actionBar.setTitle(getString(R.string.cooperated_friend));
        mProgressBar=(ProgressBar)findViewById(R.id.progressBar);
        mListWrapper=(LinearLayout)findViewById(R.id.list_wrapper);
        mListView = (PullToRefreshListViewExtend)findViewById(R.id.section_hot_list);
        // The list stays hidden behind the spinner until the first request completes or fails, and
        // both handlers reverse this.
        mListWrapper.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        initView();
        // Must come after initView, because that is where footerView is inflated.
        footerView.setVisibility(View.GONE);
    }

    private void initView() {
        // Only pull-down refresh is enabled. Loading more is driven by the last-item listener,
        // which is why onPullUpToRefresh is empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        footerView = LayoutInflater.from(this).inflate(R.layout.home_list_footer_loading, null);

        mListView.getRefreshableView().addFooterView(footerView);

        // The first fetch runs with FIRST_LOAD true, CURSOR 0 and flag_id 0, before the scroll and
        // refresh listeners are registered.
        fetchMofunshowData();

        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Caps scroll loading at 500 rows. At 10 rows per page that is about 50 pages,
                // after which the footer stays hidden and no request is made.
                if(midetiaShowList.size()<500) {
                    // IS_LOADING blocks duplicate requests while one is in flight. It is cleared
                    // when a non-first load completes or a load fails.
                    if(!IS_LOADING) {
                        IS_LOADING = true;
                        footerView.setVisibility(View.VISIBLE);
                        // Moves the window start before the request, so successive loads ask for
                        // offsets 0, 10, 20 and so on.
                        CURSOR += COUNT;

                        fetchMofunshowData();
                    }
                } else {
                    footerView.setVisibility(View.GONE);
                }
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mListView.setRefreshing(true);

                // Resetting all four fields sends the next request with cursor 0, data_flows 0 and
                // flag_id 0. Its completion then takes the first-load path and replaces the list
                // instead of appending to it.
                FIRST_LOAD = true;
                CURSOR = 0;
                data_flows = 0;
                flag_id = 0;
                fetchMofunshowData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }


    private void fetchMofunshowData(){
        // midetiaShowList holds its own copies of the element references, made by addAll, so
        // clearing dataList does not empty the rows on screen, even when dataList is the previous
        // response list.
        dataList.clear();

        // first() takes only the first UserInfo emitted, so each fetch makes one API request.
        Personalization.get().getUserInfo().first().subscribe(new Observer<UserInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // When the user info cannot be read, only the empty view is configured here and
                // the API request is never sent.
                EmptyViewUtils.setDefaultEmptyView(mListView, new EmptyViewUtils.EmptyViewConfig());
            }

            @Override
            public void onNext(UserInfo mUserInfo) {
                user_id = mUserInfo.getId();

                // Example: the first load sends data_flows 0 and flag_id 0. If that page ends with
                // item id 57, the next fetch sends data_flows 1 and flag_id 57.
                if(flag_id != 0) {      //如果打开页面时候不是第一次，标记为新增
                    data_flows = 1;
                }

                // Arguments in order: show id, user id, page size, start offset, data_flows mode
                // and flag_id.
                Api2.Mfs().getCooperationFriend(mofunshow_id, user_id, COUNT, CURSOR, data_flows, flag_id)
                        .subscribe(new SubscriberBase<List<MidetiaShowListItem>>() {
                            @Override
                            public void doOnError(Throwable e) {
                                // Clearing IS_LOADING lets the next last-item event try again.
                                // CURSOR keeps the value it was advanced to.
                                IS_LOADING = false;
                                footerView.setVisibility(View.GONE);
                                mListWrapper.setVisibility(View.VISIBLE);
                                mProgressBar.setVisibility(View.GONE);
                                mListView.onRefreshComplete();
                                EmptyViewUtils.setDefaultEmptyView(mListView, new EmptyViewUtils.EmptyViewConfig());
                            }

                            @Override
                            public void doOnCompleted() {
                                try {
                                    if(dataList.size() > 0) {
                                        // An empty page leaves flag_id at its previous value.
                                        flag_id = dataList.get(dataList.size() - 1).getId();
                                    }

                                    mListWrapper.setVisibility(View.VISIBLE);
                                    mProgressBar.setVisibility(View.GONE);
                                    mListView.onRefreshComplete();

                                    // The first-load path copies the page, binds a fresh adapter
                                    // and clears FIRST_LOAD. IS_LOADING is not touched here.
                                    if(FIRST_LOAD) {
                                        midetiaShowList.clear();
                                        midetiaShowList.addAll(dataList);
                                        cooperationFriendAdapter = new CooperationFriendAdapter();
                                        mListView.setAdapter(cooperationFriendAdapter);
                                        cooperationFriendAdapter.notifyDataSetChanged();
                                        FIRST_LOAD = false;
                                    } else {
                                        // An empty later page shows the no_more toast and hides
                                        // the footer. A non-empty page is appended and the adapter
                                        // is refreshed.
                                        if (dataList.size() == 0) {
                                            Toast.makeText(getApplicationContext(), getString(R.string.no_more), Toast.LENGTH_SHORT).show();
                                            footerView.setVisibility(View.GONE);
                                        } else {
                                            midetiaShowList.addAll(dataList);
                                            cooperationFriendAdapter.notifyDataSetChanged();
                                        }
                                        IS_LOADING = false;
                                    }

                                    // The empty view is configured after every completed load,
                                    // whether the page was empty or not.
                                    EmptyViewUtils.setDefaultEmptyView(mListView, new EmptyViewUtils.EmptyViewConfig());
                                } catch (Exception e) {
                                    // Any exception thrown while updating views is printed and not
                                    // rethrown, so the subscriber still finishes.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void doOnNext(List<MidetiaShowListItem> midetiaShowListItems) {
                                // Keeps a reference to the response list for doOnCompleted. If
                                // several lists are emitted, the last one wins.
                                dataList = midetiaShowListItems;
                            }
                        });
            }
        });


    }

    /**
     * Reads midetiaShowList directly, so every change to that list must be followed by
     * notifyDataSetChanged on the UI thread.
     */
    class CooperationFriendAdapter extends BaseAdapter{
        private List<MidetiaShowListItem> list = midetiaShowList;
        MidetiaShowPartner midetiaShowPartner = new MidetiaShowPartner();


        public int getCount(){
            return midetiaShowList.size();
        }
        public Object getItem(int position){
            return midetiaShowList.get(position);
        }
        public long getItemId(int position){
            // The item's own id serves as the row id.
            return midetiaShowList.get(position).getId();
        }
        /**
         * Empties the shared list that the activity also appends to, then redraws so the list
         * shows no rows.
         */
        public void clear(){
            midetiaShowList.clear();
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            MyViewHolder myHolder;
            // Rows are recycled. A holder is built and stored as the tag only when a row is first
            // inflated. Every field below is set again on each call, because a reused row still
            // shows the previous item's state.
            if(v == null){
                v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mofunshow_cooperation_list_item, null);
                myHolder = new MyViewHolder(v);
                v.setTag(myHolder);
            } else {
                myHolder = (MyViewHolder)v.getTag();
            }

            // Position 0 shows "1.", position 1 shows "2.", and so on.
            myHolder.rankText.setText(position + 1 + ".");
            myHolder.rankTime.setText(midetiaShowList.get(position).getTime());

            myHolder.mainName.setText(midetiaShowList.get(position).getUser_name());
            myHolder.mainUserLevel.setText("Lv" + midetiaShowList.get(position).getScore_level());
            myHolder.mainUsrTitleIcon.setImageResource(ResourceUtils.getLevelResourceId(midetiaShowList.get(position).getScore_level()));
            myHolder.mainUsrTitle.setText(midetiaShowList.get(position).getScore_title());
            // The photo URL is read from the item's photo data under the size key "130x130". The
            // placeholder is shown while loading and on failure.
            PicassoEx.with(getApplicationContext())
                    .load(GsonHelper.getAsString(midetiaShowList.get(position).photo, "130x130"))
                    .placeholder(R.drawable.pic_avatar_placeholder)
                    .error(R.drawable.pic_avatar_placeholder)
                    .into(myHolder.mainPhoto);

            // Positions 0, 1 and 2 each get their own color and the rest are gray. Every position
            // matches exactly one branch, so a recycled row is always recolored.
            if(position == 0) {
                myHolder.rankText.setTextColor(getResources().getColor(R.color.rank_red_first));
            }
            if(position == 1) {
                myHolder.rankText.setTextColor(getResources().getColor(R.color.rank_red_second));
            }
            if(position == 2) {
                myHolder.rankText.setTextColor(getResources().getColor(R.color.rand_red_third));
            }
            if(position > 2) {
                myHolder.rankText.setTextColor(getResources().getColor(R.color.gray_999999));
            }

            myHolder.praiseCount.setText(String.valueOf(midetiaShowList.get(position).getUp()));
            myHolder.commentCount.setText(String.valueOf(midetiaShowList.get(position).getComment_num()));

            myHolder.mainRoleName.setText(String.valueOf(midetiaShowList.get(position).getRole_name()));

            // -1 hides the costar area. 0 and 1 show the need-male prompt, 2 shows the need-female
            // prompt, and 3 shows the partner's name and photo.
            int type = midetiaShowList.get(position).getMofunshow_type();  //被演者用户状态

            if(type == -1) {
                myHolder.costarWrapper.setVisibility(View.GONE);
                myHolder.iconNeedMore.setVisibility(View.GONE);
            } else if(type == 0 || type == 1) {
                myHolder.costarWrapper.setVisibility(View.VISIBLE);
                myHolder.costarPhoto.setImageDrawable(CooperationFriendActivity.this.getResources().getDrawable(R.drawable.pic_mine_gender_male));
                myHolder.costarName.setVisibility(View.GONE);
                myHolder.costarMemoText.setText(CooperationFriendActivity.this.getString(R.string.need_male_part));
                myHolder.iconNeedMore.setVisibility(View.VISIBLE);
                myHolder.iconNeedMore.setImageResource(R.drawable.icon_need_male);
                myHolder.iconCooperated.setVisibility(View.GONE);
                myHolder.costarPhoto.setVisibility(View.GONE);
            } else if(type == 2) {
                myHolder.costarWrapper.setVisibility(View.VISIBLE);
                myHolder.costarPhoto.setImageDrawable(CooperationFriendActivity.this.getResources().getDrawable(R.drawable.pic_mine_gender_female));
                myHolder.costarName.setVisibility(View.GONE);
                myHolder.costarMemoText.setText(CooperationFriendActivity.this.getString(R.string.need_female_part));
                myHolder.iconNeedMore.setVisibility(View.VISIBLE);
                myHolder.iconNeedMore.setImageResource(R.drawable.icon_need_female);
                myHolder.iconCooperated.setVisibility(View.GONE);
                myHolder.costarPhoto.setVisibility(View.GONE);
            } else if (type == 3) {
                myHolder.costarWrapper.setVisibility(View.VISIBLE);
                myHolder.costarName.setVisibility(View.VISIBLE);
                // Type 3 requires a non-null partner, because its name and photo are read straight
                // away.
                midetiaShowPartner = midetiaShowList.get(position).partner;
                myHolder.costarName.setText(midetiaShowPartner.getUser_name());
                myHolder.costarMemoText.setText(CooperationFriendActivity.this.getString(R.string.section_costar_memo));
                // The partner photo is loaded at the smaller "80x80" size into the costar avatar.
                PicassoEx.with(getApplicationContext())
                        .load(GsonHelper.getAsString(midetiaShowPartner.photo, "80x80"))
                        .placeholder(R.drawable.pic_avatar_placeholder)
                        .error(R.drawable.pic_avatar_placeholder)
                        .into(myHolder.costarPhoto);

                myHolder.iconNeedMore.setVisibility(View.GONE);
                myHolder.iconCooperated.setVisibility(View.VISIBLE);
                myHolder.costarPhoto.setVisibility(View.VISIBLE);
            }

            // For the open-part types this overrides the visibility set above: the costar area
            // shows only when allow_dubbing is positive.
            if(type == 1 || type == 2 || type == 0) {
                if(midetiaShowList.get(position).getAllow_dubbing() > 0) {
                    myHolder.costarWrapper.setVisibility(View.VISIBLE);
                } else {
                    myHolder.costarWrapper.setVisibility(View.GONE);
                }
            }

            // The rank label ends up hidden on every row. Its field is looked up again on the row
            // view and its text is refreshed for this position.
            myHolder.rankText.setVisibility(View.GONE);
            myHolder.rankText = (TextView)v.findViewById(R.id.section_rank_num);
            myHolder.rankText.setText(position + 1 + ".");
            myHolder.rankText.setVisibility(View.GONE);
            // A new listener is set on every bind, so a recycled row opens the item at its current
            // position. msg_id is read from the list when the tap happens.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), DubbingShowActivity.class);
                    intent.putExtra("msg_id", midetiaShowList.get(position).getMsg_id());
                    startActivity(intent);
                }
            });

            return v;
        }

        /**
         * One holder per inflated row, kept as the row's tag. Its annotated fields are filled by
         * ButterKnife.inject from the row view.
         */
        class MyViewHolder {

            @InjectView(R.id.section_rank_num)
            TextView rankText;
            @InjectView(R.id.section_rank_time)
            TextView rankTime;
            @InjectView(R.id.section_main_usrtitle)
            TextView mainUsrTitle;
            @InjectView(R.id.section_main_name)
            TextView mainName;
            @InjectView(R.id.section_main_usrtitle_icon)
            ImageView mainUsrTitleIcon;
            @InjectView(R.id.section_main_user_lv)
            TextView mainUserLevel;
            @InjectView(R.id.main_role_name)
            TextView mainRoleName;
            @InjectView(R.id.section_costar_user_name)
            TextView costarName;
            @InjectView(R.id.section_main_photo)
            CircleImageView mainPhoto;
            @InjectView(R.id.section_costar_user_photo_small)
            CircleImageView costarPhoto;
            @InjectView(R.id.section_costar_memo_text)
            TextView costarMemoText;
            @InjectView(R.id.section_costar_wrapper)
            RelativeLayout costarWrapper;
            @InjectView(R.id.praise_count)
            TextView praiseCount;
            @InjectView(R.id.comment_count)
            TextView commentCount;
            @InjectView(R.id.icon_need_more)
            ImageView iconNeedMore;
            @InjectView(R.id.icon_cooperated)
            ImageView iconCooperated;

            MyViewHolder(View v) {
                ButterKnife.inject(this, v);
            }
        }
    }
}
