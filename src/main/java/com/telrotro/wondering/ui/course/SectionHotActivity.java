/*
 * Shows the hot ranking of shows for one section, taken from the "section_id" intent extra, as a
 * paged pull-to-refresh list. fetchMofunshowData first obtains the current user, then requests
 * COUNT items starting at offset CURSOR. The items are gathered in dataList, and on completion
 * they either replace midetiaShowList and install a new SectionHotAdapter (first load or pull-down
 * refresh, marked by FIRST_LOAD) or are appended to it (scrolling to the end, guarded by
 * IS_LOADING). Each row shows rank, author data, counts and a partner area whose content depends
 * on the show type, and tapping a row opens DubbingShowActivity for that item.
 */
package com.telrotro.wondering.ui.course;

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
import rx.Subscription;

public class SectionHotActivity extends ActionBarBaseActivity {

    View footerView;
    @InjectView(R.id.section_hot_list)
    PullToRefreshListViewExtend mListView;
    ProgressBar mProgressBar;
    LinearLayout mListWrapper;
    SectionHotAdapter sectionHotAdapter;
    private int user_id, section_id, mofunshow_id;
    /**
     * Kept so onDestroy can cancel the list request; each fetch overwrites it with the
     * subscription of its newest request.
     */
    private Subscription sectionMfsHotsSubscription;
    /**
     * Page size sent with every request; CURSOR is the offset of the next page and grows by COUNT
     * for each end-of-list load, so pages start at 0, 10, 20 and so on.
     */
    private int COUNT = 10;
    private int CURSOR = 0;
    private int flag_id = 0;
    private int data_flows = 0;
    /**
     * True until a completion has replaced the list; a pull-down refresh sets it back so that the
     * next completion replaces the list instead of appending to it.
     */
    private boolean FIRST_LOAD = true;
    /**
     * Set when an end-of-list load starts and cleared when an appending completion runs, so
     * reaching the end again while a page is pending requests nothing more.
     */
    private boolean IS_LOADING = false;
    HomeActivity mHomeActivity;
    /**
     * midetiaShowList backs the adapter. dataList gathers the items of a single response before they
     * are merged in.
     */
    private List<MidetiaShowListItem> midetiaShowList = new ArrayList<>();
    private List<MidetiaShowListItem> dataList = new ArrayList<>();

    ProgressDialog mProgressDialog;


    @Override
    protected void onDestroy() {
        // Cancelling the pending request keeps its callbacks from updating the views of a
        // destroyed activity.
        if (sectionMfsHotsSubscription != null) {
            sectionMfsHotsSubscription.unsubscribe();
        }
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_hot);

        // Defaults to 0 when the extra is missing; the value is sent unchanged as the section of
        // every request.
        section_id = getIntent().getIntExtra("section_id", 0);

        final ActionBar actionBar =getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setTitle(getString(R.string.section_hot_title));
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mListWrapper = (LinearLayout) findViewById(R.id.list_wrapper);
        // The list stays hidden behind the progress bar until the first response completes and
        // swaps the two.
        mListWrapper.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        initView();
        // initView has just inflated and attached the footer; it stays hidden until an end-of-list
        // load starts.
        footerView.setVisibility(View.GONE);
    }

    private void initView() {
        EmptyViewUtils.setDefaultEmptyView(mListView, new EmptyViewUtils.LoadingViewConfig());
        mListView = (PullToRefreshListViewExtend) findViewById(R.id.section_hot_list);
        //列表下拉刷新设置
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        //底部加载更多
        footerView = LayoutInflater.from(this).inflate(R.layout.home_list_footer_loading, null);
        // The footer is attached once here and later only shown or hidden, so it stays in place
        // when a refresh installs a new adapter.
        mListView.getRefreshableView().addFooterView(footerView);
        // Starts the first page with CURSOR 0 and FIRST_LOAD true, so its completion fills the
        // list and sets the first adapter.
        fetchMofunshowData();


        //上滑到底部，自增加载
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Paging stops once 500 items are loaded; after that reaching the end only hides
                // the footer and makes no request.
                if (midetiaShowList.size() < 500) {
                    if (!IS_LOADING) {
                        IS_LOADING = true;
                        //开始请求时设置加载动画
                        footerView.setVisibility(View.VISIBLE);
                        //获取数据
                        CURSOR = CURSOR + COUNT;
                        // CURSOR was advanced just above, so this fetch reads the page after the
                        // loaded ones; with COUNT 10 the second page starts at offset 10.
                        fetchMofunshowData();
                    }

                } else {
                    footerView.setVisibility(View.GONE);
                }
            }
        });

        //下拉刷新
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mListView.setRefreshing(true);
                // Resetting both makes the completion fetch page one again and replace the whole
                // list rather than appending to it.
                FIRST_LOAD = true;
                CURSOR = 0;
                fetchMofunshowData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

    }


    // 分页获取本片段的热门列表数据
    private void fetchMofunshowData() {
        // dataList must hold only the items of the request this call starts, so it is emptied
        // before that request is made.
        dataList.clear();

        // The section request needs the current user's id, so it is issued from inside the
        // user-info callback.
        Personalization.get().getUserInfo().subscribe(new Observer<UserInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed user lookup is only printed, and no section request is made in that
                // case.
                System.out.println("error nullpoint:" + e);
            }

            @Override
            public void onNext(UserInfo userInfo) {
                // Passes user id, section, page size and offset; the returned subscription
                // replaces the stored one for onDestroy.
                sectionMfsHotsSubscription = Api2.Mfs().getSectionMidetiaShowHots(userInfo.getId(), section_id, COUNT, CURSOR).subscribe(new SubscriberBase<List<MidetiaShowListItem>>() {
                    @Override
                    public void doOnCompleted() {

                        // Any exception thrown while updating views here is caught and printed
                        // rather than propagated.
                        try {
                        mListWrapper.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);

                        // Ends the pull-down animation if one is running; appending page loads
                        // pass through this call as well.
                        mListView.onRefreshComplete();

                        // First load or refresh replaces the contents and sets a fresh adapter;
                        // any other completion appends the page to the existing list.
                        if (FIRST_LOAD) {
                            midetiaShowList.clear();
                            midetiaShowList.addAll(dataList);
                            sectionHotAdapter = new SectionHotAdapter();
                            mListView.setAdapter(sectionHotAdapter);
                            sectionHotAdapter.notifyDataSetChanged();
                            FIRST_LOAD = false;
                        } else {
                            // An empty page is taken as the end of the data: a "no more" toast
                            // shows and the footer hides, while the list is left unchanged.
                            if (dataList.size() == 0) {
                                Toast.makeText(getApplicationContext(), getString(R.string.no_more), Toast.LENGTH_SHORT).show();
                                footerView.setVisibility(View.GONE);
                            } else {
                                midetiaShowList.addAll(dataList);
                                sectionHotAdapter.notifyDataSetChanged();
                            }
                            // Allows the next end-of-list load once this page has been handled,
                            // whether it brought items or not.
                            IS_LOADING = false;
                        }
                        // 设置空界面
                        EmptyViewUtils.setDefaultEmptyView(mListView, new EmptyViewUtils.EmptyViewConfig());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void doOnNext(List<MidetiaShowListItem> midetiaShows) {
                        // Items may arrive over several emissions; all of them are gathered here
                        // until the completion callback merges them.
                        dataList.addAll(midetiaShows);
                    }
                });
            }
        });


    }


    /**
     * Reads midetiaShowList directly, so appends show up after notifyDataSetChanged without handing
     * the adapter a new list.
     */
    class SectionHotAdapter extends BaseAdapter {

        /**
         * Used as a scratch holder: type 3 rows assign their item's partner to it before reading
         * its name and photo.
         */
        MidetiaShowPartner midetiaShowPartner = new MidetiaShowPartner();

        public SectionHotAdapter() {
        }

        private List<MidetiaShowListItem> list;

        {
            list = midetiaShowList;
        }

        @Override
        public int getCount() {
            return midetiaShowList.size();
        }

        @Override
        public Object getItem(int position) {
            return midetiaShowList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the item's own id, not its position in the list.
            return midetiaShowList.get(position).getId();
        }

        /**
         * Empties the list the activity shares with the adapter, so the activity's data is cleared
         * too.
         */
        public void clear() {
            midetiaShowList.clear();
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            MyViewHolder viewHolder;

            // Rows are recycled: a row is inflated and its holder created only when no view is
            // passed in, and the holder travels in the view's tag. A reused row still shows the
            // previous item's values, so every view state below has to be set again for each
            // position.
            if (view == null) {

                LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());

                view = layoutInflater.inflate(R.layout.course_section_rank_item, null);
                viewHolder = new MyViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) view.getTag();
            }

            // Ranks are 1-based, so position 0 shows "1." and position 9 shows "10.".
            viewHolder.rankText.setText(position + 1 + ".");
            viewHolder.rankTime.setText(midetiaShowList.get(position).getTime());
            viewHolder.mainName.setText(midetiaShowList.get(position).getUser_name());
            viewHolder.mainUserLevel.setText("Lv" + midetiaShowList.get(position).getScore_level());
            viewHolder.mainUsrTitleIcon.setImageResource(ResourceUtils.getLevelResourceId(midetiaShowList.get(position).getScore_level()));
            viewHolder.mainUsrTitle.setText(midetiaShowList.get(position).getScore_title());


            // The avatar address comes from the item's photo field, picked with "130x130"; the
            // placeholder shows while loading and also on failure.
            PicassoEx
                    .with(getApplicationContext())
                    .load(GsonHelper.getAsString(midetiaShowList.get(position).photo, "130x130"))
                    .placeholder(R.drawable.pic_avatar_placeholder)
                    .error(R.drawable.pic_avatar_placeholder)
                    .into(viewHolder.mainPhoto);

            // Ranks 1 to 3 each get their own color and every later rank gets gray; each position
            // matches exactly one of these checks, so a recycled row never keeps a top-three
            // color.
            if (position == 0) {
                viewHolder.rankText.setTextColor(getResources().getColor(R.color.rank_red_first));
            }
            if (position == 1) {
                viewHolder.rankText.setTextColor(getResources().getColor(R.color.rank_red_second));
            }
            if (position == 2) {
                viewHolder.rankText.setTextColor(getResources().getColor(R.color.rand_red_third));
            }

            if (position > 2) {
                viewHolder.rankText.setTextColor(getResources().getColor(R.color.gray_999999));
            }

            viewHolder.praiseCount.setText(String.valueOf(midetiaShowList.get(position).getUp()));
            viewHolder.commentCount.setText(String.valueOf(midetiaShowList.get(position).getComment_num()));
            viewHolder.mainRoleName.setText(String.valueOf(midetiaShowList.get(position).getRole_name()));


            // Types -1, 0 and 1, 2, and 3 each set the partner area, icons, memo and role name;
            // any other value changes none of these views here.
            int mofunshowType = midetiaShowList.get(position).getMofunshow_type();

            // -1 无搭档  0、1 招募男声  2 招募女声  3 已合作
            if (mofunshowType == -1) {
                // 隐藏搭档区域
                viewHolder.costarWrapper.setVisibility(View.GONE);
                viewHolder.iconNeedMore.setVisibility(View.GONE);
                viewHolder.mainMemo.setText(midetiaShowList.get(position).getSection_name());
                viewHolder.mainRoleName.setVisibility(View.GONE);
            } else if (mofunshowType != 0 && mofunshowType != 1) {
                if (mofunshowType == 2) {
                    // Asks for a female partner: the partner area shows the female text, while the
                    // partner photo and name are hidden and the need icon shows the female image.
                    viewHolder.costarWrapper.setVisibility(View.VISIBLE);
                    viewHolder.costarPhoto.setImageDrawable(getResources().getDrawable(R.drawable.pic_mine_gender_female));
                    viewHolder.costarName.setVisibility(View.GONE);
                    viewHolder.costarMemoText.setText(getString(R.string.need_female_part));

                    viewHolder.iconNeedMore.setVisibility(View.VISIBLE);
                    viewHolder.iconNeedMore.setImageResource(R.drawable.icon_need_female);
                    viewHolder.iconCooperated.setVisibility(View.GONE);
                    viewHolder.costarPhoto.setVisibility(View.GONE);

                    viewHolder.mainRoleName.setVisibility(View.VISIBLE);
                    viewHolder.mainMemo.setText(getString(R.string.play_part));
                    viewHolder.mainRoleName.setText(String.valueOf(midetiaShowList.get(position).getRole_name()));

                } else if (mofunshowType == 3) {
                    // 已招募到伙伴
                    viewHolder.costarWrapper.setVisibility(View.VISIBLE);
                    viewHolder.costarName.setVisibility(View.VISIBLE);

                    // A type 3 item must carry a partner here, since its name and photo are read
                    // without a null check.
                    midetiaShowPartner = midetiaShowList.get(position).partner;
                    viewHolder.costarName.setText(midetiaShowPartner.getUser_name());
                    viewHolder.costarMemoText.setText(getString(R.string.section_costar_memo));

                    // The partner photo uses the smaller "80x80" choice, with the same placeholder
                    // on loading and failure.
                    PicassoEx.with(getApplicationContext()).load(GsonHelper.getAsString(midetiaShowPartner.photo, "80x80"))
                            .placeholder(R.drawable.pic_avatar_placeholder).error(R.drawable.pic_avatar_placeholder)
                            .into(viewHolder.costarPhoto);

                    viewHolder.iconNeedMore.setVisibility(View.GONE);
                    viewHolder.iconCooperated.setVisibility(View.VISIBLE);
                    viewHolder.costarPhoto.setVisibility(View.VISIBLE);

                    viewHolder.mainRoleName.setVisibility(View.VISIBLE);
                    viewHolder.mainMemo.setText(getString(R.string.play_part));
                    viewHolder.mainRoleName.setText(String.valueOf(midetiaShowList.get(position).getRole_name()));

                }
            } else {
                // Types 0 and 1 both ask for a male partner, mirroring the type 2 branch with male
                // text and icons.
                viewHolder.costarWrapper.setVisibility(View.VISIBLE);
                viewHolder.costarPhoto.setImageDrawable(getResources().getDrawable(R.drawable.pic_mine_gender_male));
                viewHolder.costarName.setVisibility(View.GONE);
                viewHolder.costarMemoText.setText(getString(R.string.need_male_part));

                viewHolder.iconNeedMore.setVisibility(View.VISIBLE);
                viewHolder.iconNeedMore.setImageResource(R.drawable.icon_need_male);
                viewHolder.iconCooperated.setVisibility(View.GONE);
                viewHolder.costarPhoto.setVisibility(View.GONE);

                viewHolder.mainRoleName.setVisibility(View.VISIBLE);
                viewHolder.mainMemo.setText(getString(R.string.play_part));
                viewHolder.mainRoleName.setText(String.valueOf(midetiaShowList.get(position).getRole_name()));

            }
            //0,1,2为招募角色阶段
            if (mofunshowType == 1 || mofunshowType == 2 || mofunshowType == 0) {

                // For the recruiting types this overrides the visibility set above: the partner
                // area shows only when getAllow_dubbing is above 0, so a type 2 item with 0 hides
                // it.
                if (midetiaShowList.get(position).getAllow_dubbing() > 0) {
                    viewHolder.costarWrapper.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.costarWrapper.setVisibility(View.GONE);
                }
            }

            viewHolder.rankText.setText((position + 1) + ".");
            viewHolder.rankText.setVisibility(View.VISIBLE);

            // A new listener replaces the one from the row's previous item on every bind; it
            // captures position, so a tap opens the show for that item's msg_id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), DubbingShowActivity.class);
                    intent.putExtra("msg_id", midetiaShowList.get(position).getMsg_id());
                    startActivity(intent);
                }
            });


            return view;
        }

        /**
         * Holds one row's views so getView finds them only once per inflated row; the constructor
         * fills every field through ButterKnife.
         */
        class MyViewHolder {

            @InjectView(R.id.section_rank_num)
            TextView rankText;

            @InjectView(R.id.section_rank_time)
            TextView rankTime;

            @InjectView(R.id.section_main_photo)
            CircleImageView mainPhoto;

            @InjectView(R.id.section_main_name)
            TextView mainName;

            @InjectView(R.id.section_main_user_lv)
            TextView mainUserLevel;

            @InjectView(R.id.section_main_usrtitle)
            TextView mainUsrTitle;

            @InjectView(R.id.section_main_usrtitle_icon)
            ImageView mainUsrTitleIcon;

            @InjectView(R.id.main_role_name)
            TextView mainRoleName;

            @InjectView(R.id.section_costar_wrapper)
            RelativeLayout costarWrapper;

            @InjectView(R.id.section_costar_user_name)
            TextView costarName;

            @InjectView(R.id.section_costar_user_photo_small)
            CircleImageView costarPhoto;

            @InjectView(R.id.section_costar_memo_text)
            TextView costarMemoText;

            @InjectView(R.id.praise_count)
            TextView praiseCount;

            @InjectView(R.id.comment_count)
            TextView commentCount;

            @InjectView(R.id.icon_need_more)
            ImageView iconNeedMore;

            @InjectView(R.id.icon_cooperated)
            ImageView iconCooperated;

            @InjectView(R.id.section_main_memo)
            TextView mainMemo;

            MyViewHolder(View view) {
                // Fills each annotated field from the row view by its id; a missing id fails here
                // instead of in getView.
                ButterKnife.inject(this, view);
            }

        }


    }




}
