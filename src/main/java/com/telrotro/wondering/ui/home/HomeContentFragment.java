/*
 * Shows the home screen: a pull-to-refresh scroll view whose first child is a banner block (an
 * auto-scrolling pager plus a horizontal editor-recommend list), followed by sections built from
 * HomeData. onFragmentLayoutInit inflates and injects the banner block, which
 * onFragmentLayoutComplete needs when it adds the block to scrollViewRoot and installs placeholder
 * pages. onFragmentDataBind and pull-down both deliver HomeApi data on the main thread to
 * HomeDataSubscriber. The subscriber stores the data in mHomeData and, on completion, rebuilds the
 * sections, banner pages and horizontal list. Scroll-view touches are forwarded to the banner
 * pager when a gesture starts over it.
 */
package com.telrotro.wondering.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midetia.rx.SubscriberWithWeakHost;
import com.midetia.widget.BaseViewPagerAdapter;
import com.midetia.widget.PullToRefreshScrollViewExtend;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.HomeDataBundle;
import com.telrotro.wondering.dto.home.ActivityItem;
import com.telrotro.wondering.dto.home.BannerItem;
import com.telrotro.wondering.dto.home.EditorRecommendItem;
import com.telrotro.wondering.dto.home.HomeData;
import com.telrotro.wondering.dto.microblog.ExplanationShowAttach;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.server.api3.HomeApi;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.dispatcher.DispatcherActivityUtils;
import com.telrotro.wondering.ui.expl.ExplainContentActivity;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.ui.personal.LocalSectionsActivity;
import com.telrotro.wondering.ui.search.SearchActivity;
import com.telrotro.wondering.ui.square.RecommandActivity;
import com.telrotro.wondering.ui.square.SquareDetailActivity;
import com.telrotro.wondering.util.ColorfulPlaceHolder;
import com.telrotro.wondering.util.LogUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.widget.AutoScrollViewPagerEx;
import com.telrotro.wondering.widget.CustomLoadingLayout;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Random;

import rx.android.schedulers.AndroidSchedulers;

@Deprecated
public class HomeContentFragment extends BaseFragment {
	/**
	 * Passed to setInterval on the banner pager each time initBannerViewAdapter runs.
	 */
	public static final int AUTO_INTERVAL = 3000;
	private static final String TAG = HomeContentFragment.class.getSimpleName();
	@InjectView(R.id.root)
	FrameLayout   home_root;
	@InjectView(R.id.home_main_course_list)
	PullToRefreshScrollViewExtend mPTRScrollView;

	@InjectView(R.id.scrollViewRoot)
	LinearLayout scrollViewRoot;

	@InjectView(R.id.loading_wrapper)
	CustomLoadingLayout mLoadingWrapper;

	@InjectView(R.id.btn_search_wrapper)
	RelativeLayout mBtnSearchWrapper;

	@InjectView(R.id.btn_downloads_wrapper)
	RelativeLayout mBtnDownloadsWrapper;

	/**
	 * Banner block inflated from home_banner without a parent. It stays GONE until updateBanner
	 * has banner data, and initCourseListView makes it child 0 of scrollViewRoot, the one child
	 * buildRecommendationViews never removes.
	 */
	View bannerViewRoot;

	/**
	 * Injected against bannerViewRoot rather than the fragment root, because the banner views are
	 * not inside the fragment's own layout when onFragmentLayoutInit injects them.
	 */
	BannerViews mBannerViews = new BannerViews();

	/**
	 * Header-plus-grid holder shared by the recommend and explanation sections, both inflated from
	 * home_courses_grid. The builders append one child view per item to mGridView.
	 */
	static class ViewHolder {
		@InjectView(R.id.title)
		TextView     mTitle;
		@InjectView(R.id.imageView)
		ImageView    mImageView;
		@InjectView(R.id.more)
		LinearLayout mMore;
		@InjectView(R.id.gridView)
		GridLayout   mGridView;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	/**
	 * One recommended-show tile. data keeps the item, and the thumbnail load reads it back from
	 * there.
	 */
	class GridViewHolder {
		@InjectView(R.id.imageView)
		PorterShapeImageView mImageView;

		@InjectView(R.id.name)
		TextView              mCourseName;
		@InjectView(R.id.user_name)
		TextView              mUserName;
		@InjectView(R.id.user_photo)
		CircleImageView       mUserPhoto;
		@InjectView(R.id.costar_photo)
		CircleImageView       mCostarPhoto;
		@InjectView(R.id.cooperation_male)
		ImageView             mCooperationMale;
		@InjectView(R.id.cooperation_female)
		ImageView             mCooperationFemale;
		@InjectView(R.id.praised_count)
		TextView              mPraisedCount;
		@InjectView(R.id.home_item_wrapper)
		RelativeLayout        mHomeItemWrapper;
		MicroBlogDetail data;

		GridViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	class ActivityViewHolder {
		@InjectView(R.id.imageView)
		PorterShapeImageView mImageView;

		ActivityViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	/**
	 * One explanation row. teach and voice are shown only when the item's content has a pic or an
	 * audio entry.
	 */
	class ExplainViewHolder {
		@InjectView(R.id.explain_title)
		TextView        mExplainTitle;
		@InjectView(R.id.explain_content)
		TextView        mExplainContent;
		@InjectView(R.id.username)
		TextView        mUsername;
		@InjectView(R.id.comment)
		ImageView       mComment;
		@InjectView(R.id.comment_count)
		TextView        mCommentCount;
		@InjectView(R.id.view)
		ImageView       mView;
		@InjectView(R.id.watch_count)
		TextView        mWatchCount;
		@InjectView(R.id.praise)
		ImageView       mPraise;
		@InjectView(R.id.praised_count)
		TextView        mPraisedCount;
		@InjectView(R.id.user_photo)
		CircleImageView mUserPhoto;
		@InjectView(R.id.teach)
		ImageView       teach;
		@InjectView(R.id.voice)
		ImageView       voice;
		MicroBlogDetail data;

		ExplainViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	/**
	 * Has no injecting constructor; onFragmentLayoutInit fills it with
	 * ButterKnife.inject(mBannerViews, bannerViewRoot).
	 */
	class BannerViews {
		@InjectView(R.id.home_banner_viewpager)
		AutoScrollViewPagerEx bannerViewPager;
		@InjectView(R.id.home_banner_course_name)
		TextView              banner_course_name;
		@InjectView(R.id.home_banner_course_sections_count)
		TextView              banner_course_sections_count;
		@InjectView(R.id.horizontal_scroll_view)
		RecyclerView          mRecyclerView;
	}

	/**
	 * Replaced by a new adapter on every initBannerViewAdapter call. The touch and page listeners
	 * look up page views in whichever adapter is installed at the time.
	 */
	BaseViewPagerAdapter bannerViewAdapter;
	
	/**
	 * Number of placeholder pages the pager shows before any banner data arrives.
	 */
	private int BANNER_COUNT_DEFAULT = 5;

	/**
	 * Screen position of the pager, captured by isInBannerArea. Only the y value at index 1 is
	 * used, and it is re-captured for as long as it is still 0.
	 */
	int[] bannerInitialLocation = new int[2];

	/**
	 * Null until doOnNext stores a result. Once it is set, onFragmentDataBind skips fetching, and
	 * the build methods read every section list from it.
	 */
	private HomeData mHomeData;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 reloads. The detail screens started from this fragment use request
		// code 1, so returning from them leaves the content as it is.
		if (requestCode == 0) {
			refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the options-menu callbacks are not called, so onCreateOptionsMenu would
		// never hide the action bar or clear the menu.
		setHasOptionsMenu(true);
	}

	@Override
	protected void onFragmentLayoutInit() {
		// Inflated with no parent, so the block has no layout params yet. It is attached in
		// initCourseListView and stays hidden until updateBanner finds banner data.
		bannerViewRoot = this.getActivity().getLayoutInflater().inflate(R.layout.home_banner, null);
		bannerViewRoot.setVisibility(View.GONE);
		ButterKnife.inject(this, getFragmentViewRoot());
		ButterKnife.inject(mBannerViews, bannerViewRoot);
		// Pager height is 9/16 of the screen width, multiplied before dividing: a 1080 px screen
		// gives 1080 * 9 / 16 = 9720 / 16, truncated to 607 px.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
																		 DisplayAdapter
																			 .getWidthPixels() * 9 / 16);
		mBannerViews.bannerViewPager.setLayoutParams(lp);
		mBannerViews.bannerViewPager.requestLayout();
		// The horizontal list gets its layout manager now, but its adapter only after data
		// arrives, in initHorizontalScrollView.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mBannerViews.mRecyclerView.setLayoutManager(linearLayoutManager);
	}
	private void initHorizontalScrollView(List<EditorRecommendItem> editorRecommendItems){
		// Each call installs a new HorizontalAdapter, replacing the list shown after the previous
		// fetch.
		mBannerViews.mRecyclerView.setAdapter(new HorizontalAdapter(getActivity(),editorRecommendItems));

	}

	@Override
	protected void onFragmentDataBind() {
		// With no connection the fragment is swapped for the offline screen and nothing is
		// fetched.
		if (!NetworkUtil.isNetConnecting()) {
			NoWebConfig.replaceNoWebFragment(this);
			return;
		}
		// Data already held is not fetched again here; only a pull-down refresh fetches a second
		// time.
		if (mHomeData != null) {
			return;
		} else {
			mLoadingWrapper.showLoading();
		}
		// Results are observed on the main thread so the subscriber's callbacks can touch views
		// directly.
		HomeApi.getAppHomeData().observeOn(AndroidSchedulers.mainThread()).subscribe(new HomeDataSubscriber(this));
	}

	@Override
	protected void onFragmentLayoutComplete() {
		mBtnSearchWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), SearchActivity.class);
				startActivity(intent);
			}
		});

		mBtnDownloadsWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), LocalSectionsActivity.class);
				startActivity(intent);
			}
		});

		// Must run before any buildRecommendationViews call, since it places the banner at index 0
		// and sets the refresh and touch listeners.
		initCourseListView();
		// Placeholder pages stay until updateBanner rebuilds the adapter with one page per banner
		// item.
		initBannerViewAdapter(BANNER_COUNT_DEFAULT);

		mPTRScrollView.setRefreshing(true);

		mPTRScrollView.getLoadingLayoutProxy()
			.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
		mPTRScrollView.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_refresh_pull_label));
		mPTRScrollView.getLoadingLayoutProxy()
			.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
		// commit writes the flag synchronously on the calling thread.
		Database.getSharedPreferences().edit().putBoolean("CourseDataProvider", true).commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Deferring the bind means the fetch starts only after the refresh listener and the
		// placeholder banner pages are in place.
		setBindDataAfterLayoutComplete(true);//在onLayoutComplete()方法执行结束后，再绑定数据。
		setContentView(R.layout.home_main_content);
		return getFragmentViewRoot();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Hides the host's support action bar whenever the menu is created, and clears the menu
		// before the base call so this screen adds no items of its own.
		if (getActivity() instanceof ActionBarActivity) {
			((ActionBarActivity) getActivity()).getSupportActionBar().hide();
		}
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Receives the HomeApi result on the main thread. doOnNext stores each item in mHomeData, and
	 * doOnCompleted builds the views from whatever was stored last, so building happens once per
	 * fetch, after all items.
	 */
	static class HomeDataSubscriber extends SubscriberWithWeakHost<HomeData, HomeContentFragment> {
		public HomeDataSubscriber(HomeContentFragment host) {
			super(host);
		}

		@Override
		public void doOnCompleted() {
			// Ends the refresh indicator set in onFragmentLayoutComplete or by a pull-down.
			getHost().mPTRScrollView.onRefreshComplete();
			// Sections are rebuilt before the banner. buildRecommendationViews keeps child 0, so
			// the banner block survives the rebuild.
			getHost().buildRecommendationViews();
			getHost().updateBanner();
			getHost().initHorizontalScrollView(getHost().mHomeData.editor_recommend_list);
			getHost().mLoadingWrapper.hideLoading();
			getHost().hideLoadingDialog();
			super.doOnCompleted();
		}

		@Override
		public void doOnError(Throwable e) {
			if (AppConfig.DEBUG) {
				Log.e(TAG, "onNext");
			}
			// On error both loading indicators are hidden, while mHomeData and the views already
			// built are left unchanged.
			getHost().hideLoadingDialog();
			getHost().mLoadingWrapper.hideLoading();
			super.doOnError(e);
		}

		@Override
		public void doOnNext(HomeData item) {
			// Overwrites any earlier result; onFragmentDataBind uses this non-null value to skip
			// refetching.
			getHost().mHomeData = item;
			super.doOnNext(item);
		}
	}


	private void initCourseListView() {
		// Only pulling from the top triggers a refresh, which is why onPullUpToRefresh is empty.
		mPTRScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The banner block must not already have a parent here, since addView throws for a view
		// that has one. This makes the method a one-time setup.
		scrollViewRoot.addView(bannerViewRoot);

		mPTRScrollView.setOnRefreshListener(new ScrollViewOnRefreshListener2());
		// Routes scroll-view touches to the banner pager; see OnDispatchTouchEventListener.
		mPTRScrollView.setOnDispatchTouchEventListener(new OnDispatchTouchEventListener());

		mPTRScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		scrollViewRoot.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * Builds a fresh adapter of count placeholder ImageViews, clears the pager's old page views,
	 * then installs the adapter, the tap listener and the interval again. A count of 0 leaves an
	 * empty pager.
	 */
	private void initBannerViewAdapter(int count) {
		bannerViewAdapter = new BaseViewPagerAdapter();
		for (int i = 0; i < count; i++) {
			bannerViewAdapter.add(makeView(ColorfulPlaceHolder.getPlaceHolderRIDByPosition(i)));
		}
		mBannerViews.bannerViewPager.removeAllViews();
		mBannerViews.bannerViewPager.setAdapter(bannerViewAdapter);
		mBannerViews.bannerViewPager.setAfterTouchEventListener(new BannerViewPagerTouchListener());

		mBannerViews.bannerViewPager.setInterval(AUTO_INTERVAL);
	}

    /**
     * Removes every child after index 0, the banner block; for example, with 5 children
     * removeViews(1, 4) leaves only the banner. It then appends sections in a fixed order: dub
     * list, single-role list, activity, explanation. A null list adds nothing, while an empty list
     * still adds a hidden section.
     */
    void buildRecommendationViews() {
		if (scrollViewRoot.getChildCount() > 1) {
			scrollViewRoot.removeViews(1, scrollViewRoot.getChildCount() - 1);
		}
		if (mHomeData != null && mHomeData.msg_dub_list != null) {
			View catGridView = buildRecommendCatGridView(mHomeData.msg_dub_list,
														 getResources().getString(R.string.home_title_dubshow));
			scrollViewRoot.addView(catGridView);
		}
		if (mHomeData != null && mHomeData.msg_single_role_list != null) {
			View catGridView = buildRecommendCatGridView(mHomeData.msg_single_role_list,
														 getResources().getString(R.string.home_title_codubshow));
			scrollViewRoot.addView(catGridView);
		}
		if (mHomeData != null && mHomeData.activity != null) {
			View catGridView = buildActivityView(mHomeData.activity);
			scrollViewRoot.addView(catGridView);
		}
		if (mHomeData != null && mHomeData.msg_expl_list != null) {
			View catGridView = buildExplanationCatGridView(mHomeData.msg_expl_list);
			scrollViewRoot.addView(catGridView);
		}
    }

	/**
	 * The title also decides what "more" opens. It is compared with the two string resources, and
	 * any other title opens SquareDetailActivity without a menu extra.
	 */
	private View buildRecommendCatGridView(List<MicroBlogDetail> microBlogDetails, final String title) {
		View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.home_courses_grid, scrollViewRoot, false);
		LinearLayout moreWrapper = (LinearLayout) itemView.findViewById(R.id.more_wrapper);
		moreWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SquareDetailActivity.class);
				if (title.equals(getResources().getString(R.string.home_title_dubshow))) {
					intent.putExtra("menu", RecommandActivity.HOT_AUDIO);
				} else if (title.equals(getResources().getString(R.string.home_title_codubshow))) {
					intent.putExtra("menu", RecommandActivity.REQUEST_COOPERATION);
				}
				startActivity(intent);
			}
		});
		// An empty list keeps the section but hides it; the caller still adds it to
		// scrollViewRoot.
		if (microBlogDetails.size() <= 0) {
			itemView.setVisibility(View.GONE);
		}
		ViewHolder vh = new ViewHolder(itemView);
		vh.mTitle.setText(title);

		int gPosition = 0;
		// Two tiles per row share the screen width minus 22 dp. If 22 dp is 66 px on a 1080 px
		// screen, each tile is (1080 - 66) / 2 = 507 px wide.
		int gWidth = (DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(getActivity(), 22)) / 2;
		for (final MicroBlogDetail microBlogDetail : microBlogDetails) {
			View gridItmView = LayoutInflater.from(getActivity())
				.inflate(R.layout.home_item_view_recommended_show, vh.mGridView, false);
			GridLayout.LayoutParams lp = (GridLayout.LayoutParams) gridItmView.getLayoutParams();
			lp.width = gWidth;
			// Even positions go to column 0 and odd positions to column 1, with rows starting at
			// 2: item 0 sits at row 2, column 0, and item 3 at row 3, column 1.
			lp.columnSpec = GridLayout.spec(gPosition % 2);
			lp.rowSpec = GridLayout.spec(gPosition / 2 + 2);

			GridViewHolder gvh = new GridViewHolder(gridItmView);
			// The image is 3 dp narrower than the tile and 16:9, dividing before multiplying: a
			// 498 px width gives 498 / 16 = 31, times 9 = 279 px high.
			int imageWidth = gWidth - DisplayAdapter.dip2px(getActivity(), 3);
			gvh.mImageView.getLayoutParams().width = imageWidth;
			gvh.mImageView.getLayoutParams().height = imageWidth / 16 * 9;
			gvh.data = microBlogDetail;
			gvh.mCourseName.setText(microBlogDetail.attachment.dub.section_info.name);
			gvh.mUserName.setText(microBlogDetail.user_info.getName());
			gvh.mPraisedCount.setText(String.valueOf(microBlogDetail.praise));
			// The dub status decides the badge. Status 0 or 1 shows the male icon, 2 the female
			// icon, 3 the costar photo loaded from the partner's 80x80 photo, and -1 shows none.
			// Any other value leaves the layout's own visibilities.
			if (microBlogDetail.attachment.dub.status == 0
				|| microBlogDetail.attachment.dub.status == 1) {
				gvh.mCooperationMale.setVisibility(View.VISIBLE);
				gvh.mCooperationFemale.setVisibility(View.GONE);
				gvh.mCostarPhoto.setVisibility(View.GONE);
			} else if (microBlogDetail.attachment.dub.status == 2) {
				gvh.mCooperationMale.setVisibility(View.GONE);
				gvh.mCooperationFemale.setVisibility(View.VISIBLE);
				gvh.mCostarPhoto.setVisibility(View.GONE);
			} else if (microBlogDetail.attachment.dub.status == 3) {
				gvh.mCooperationMale.setVisibility(View.GONE);
				gvh.mCooperationFemale.setVisibility(View.GONE);
				gvh.mCostarPhoto.setVisibility(View.VISIBLE);
				displayImage(gvh.mCostarPhoto, R.drawable.pic_avatar_bg,
							 microBlogDetail.attachment.dub.partner_user_info.photo.get("80x80").getAsString());
			} else if (microBlogDetail.attachment.dub.status == -1) {
				gvh.mCooperationMale.setVisibility(View.GONE);
				gvh.mCooperationFemale.setVisibility(View.GONE);
				gvh.mCostarPhoto.setVisibility(View.GONE);
			}
			displayImage(gvh.mUserPhoto, R.drawable.pic_avatar_bg,
						 microBlogDetail.user_info.photo.get("130x130").getAsString());
			gridItmView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (title.equals(getResources().getString(R.string.home_title_dubshow))) {
					} else if (title.equals(getResources().getString(R.string.home_title_codubshow))) {

					}
					// Every tile opens the dubbing show by msg_id with request code 1, which
					// onActivityResult ignores.
					Intent intent = new Intent(getActivity(), DubbingShowActivity.class);
					intent.putExtra("msg_id", microBlogDetail.msg_id);
					startActivityForResult(intent, 1);
				}
			});
			// Without a thumbnail, the image view keeps whatever the layout gives it.
			if (microBlogDetail.attachment.dub.section_info.getThumbnail_690x368()!=null){
				displayImage(gvh.mImageView, R.drawable.pic_16x9, gvh.data.attachment.dub.section_info.getThumbnail_690x368());
			}
			vh.mGridView.addView(gridItmView);
			gPosition++;
		}
		return itemView;
	}

	/**
	 * Builds the explanation section with one full-width row per item, all in column 1. Rows run
	 * from 1 to n because gPosition is incremented before it is used.
	 */
	public View buildExplanationCatGridView(final List<MicroBlogDetail> microBlogDetails) {
		View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.home_courses_grid, scrollViewRoot, false);
		LinearLayout moreWrapper = (LinearLayout) itemView.findViewById(R.id.more_wrapper);
		moreWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SquareDetailActivity.class);
				intent.putExtra("menu", RecommandActivity.HOT_EXPLAIN);
				startActivity(intent);
			}
		});
		if (microBlogDetails.size() <= 0) {
			itemView.setVisibility(View.GONE);
		}
		ViewHolder vh = new ViewHolder(itemView);
		vh.mTitle.setText(getResources().getString(R.string.home_title_explain));

		int gPosition = 0;
		for (final MicroBlogDetail microBlogDetail : microBlogDetails) {
			View gridItmView = LayoutInflater.from(getActivity())
				.inflate(R.layout.home_item_view_explain_show, vh.mGridView, false);
			GridLayout.LayoutParams lp = (GridLayout.LayoutParams) gridItmView.getLayoutParams();
			// Row width is the screen width minus the grid's own side padding, read from the
			// inflated layout before any layout pass.
			lp.width = DisplayAdapter.getWidthPixels() - vh.mGridView.getPaddingLeft() - vh.mGridView.getPaddingRight();
			lp.columnSpec = GridLayout.spec(1);
			gPosition++;
			lp.rowSpec = GridLayout.spec(gPosition);

			ExplainViewHolder explainViewHolder = new ExplainViewHolder(gridItmView);
			explainViewHolder.data = microBlogDetail;
			explainViewHolder.mExplainTitle.setText(microBlogDetail.content);
			// The first text entry, trimmed, becomes the preview; without one, the content view
			// keeps its layout text.
			for (ExplanationShowAttach.ContentInfo contentInfo : microBlogDetail.attachment.expl.content) {
				if (contentInfo.type.equals("text")) {
					explainViewHolder.mExplainContent.setText(contentInfo.value.content.trim());
					break;
				}
			}
			displayImage(explainViewHolder.mUserPhoto, R.drawable.pic_avatar_bg,
						 microBlogDetail.user_info.photo.get("130x130").getAsString());
			explainViewHolder.mCommentCount.setText(String.valueOf(microBlogDetail.comment_num));
			explainViewHolder.mWatchCount.setText(String.valueOf(microBlogDetail.view_num));
			explainViewHolder.mPraisedCount.setText(String.valueOf(microBlogDetail.praise));
			explainViewHolder.mUsername.setText(String.valueOf(microBlogDetail.user_info.getName()));

			ExplanationShowAttach.ContentInfo contentInfoImage = null;
			ExplanationShowAttach.ContentInfo contentInfoAudio = null;
			// Width in dp kept free beside the title: 34, plus 30 for a pic entry and 30 for an
			// audio entry. With both present, 94 dp is taken from the screen width to get the
			// title's max width.
			int xwidth = 34;
			// Only whether a pic or audio entry exists matters; later entries of the same type
			// overwrite earlier ones.
			for (ExplanationShowAttach.ContentInfo contentInfo : microBlogDetail.attachment.expl.content) {
				if (contentInfo.type.equals("pic")) {
					contentInfoImage = contentInfo;
				} else if (contentInfo.type.equals("audio")) {
					contentInfoAudio = contentInfo;
				}
			}
			if (contentInfoImage == null) {
				explainViewHolder.teach.setVisibility(View.GONE);
			} else {
				xwidth += 30;
				explainViewHolder.teach.setVisibility(View.VISIBLE);
			}
			if (contentInfoAudio == null) {
				explainViewHolder.voice.setVisibility(View.GONE);
			} else {
				xwidth += 30;
				explainViewHolder.voice.setVisibility(View.VISIBLE);
			}
			int maxWidth = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(getActivity(), xwidth);
			explainViewHolder.mExplainTitle.setMaxWidth(maxWidth);
			gridItmView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ExplainContentActivity.class);//首页的跳转。
					Bundle bundle = new Bundle();
					bundle.putLong("msg_id", microBlogDetail.msg_id);
					// msg_id is always sent; section_id only when the item has an explanation
					// attachment.
					if (microBlogDetail.attachment != null && microBlogDetail.attachment.expl != null) {
						bundle.putLong("section_id", microBlogDetail.attachment.expl.section_id);
					}
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			});
			vh.mGridView.addView(gridItmView);
		}
		return itemView;
	}

	/**
	 * Builds the activity banner with no parent, so it gets layout params only when scrollViewRoot
	 * adds it. Tapping the image hands the item's target string to DispatcherActivityUtils.
	 */
	public View buildActivityView(final ActivityItem activityItem) {
		View activityView = LayoutInflater.from(getActivity()).inflate(R.layout.home_activity_item, null, false);
		ActivityViewHolder activityViewHolder = new ActivityViewHolder(activityView);
		displayImage(activityViewHolder.mImageView, R.drawable.pic_16x9, activityItem.getThumbnail_680x150());
		activityViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DispatcherActivityUtils.startActivityForData(getActivity(),activityItem.getTarget().toString());
			}
		});
		return activityView;
	}

	/**
	 * Page view for the banner pager. Its id is random in [0, Integer.MAX_VALUE), drawn from a new
	 * Random on each call and not checked against other ids.
	 */
	public View makeView(int rid) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(rid);
		imageView.setId(new Random().nextInt(Integer.MAX_VALUE));
		return imageView;
	}

	@Override
	public void onResume() {
		// Auto-scroll runs only while the fragment is resumed; onPause stops it.
		mBannerViews.bannerViewPager.startAutoScroll();
		super.onResume();
	}


	@Override
	public void onPause() {
		mBannerViews.bannerViewPager.stopAutoScroll();
		super.onPause();
	}

	private class ScrollViewOnRefreshListener2
		implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Fetches directly, without the network or mHomeData checks in onFragmentDataBind, so
			// each pull reloads and rebuilds everything.
			HomeApi.getAppHomeData().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new HomeDataSubscriber(HomeContentFragment.this));
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		}

	}

	private class OnDispatchTouchEventListener
		implements PullToRefreshScrollViewExtend.OnDispatchTouchEventListener {

		/**
		 * Set when a gesture starts on the banner, so the gesture's later events keep reaching the
		 * pager even after the finger leaves the banner area.
		 */
		boolean mActionDownOnBannerArea;

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			boolean inBannerArea = isInBannerArea(event);
			// && binds tighter than ||: the event goes to the pager if it is a down inside the
			// banner, or if such a down already started this gesture.
			if (event.getAction() == MotionEvent.ACTION_DOWN && inBannerArea || mActionDownOnBannerArea) {
				mActionDownOnBannerArea = true;
				try {
					// A failure inside the pager's own touch handling is printed and swallowed, so
					// the scroll view's dispatch continues.
					mBannerViews.bannerViewPager.onTouchEvent(event);
				} catch (Exception se) {
					se.printStackTrace();
				}
			}
			// Only ACTION_UP clears the latch. It also restarts auto-scroll, whether or not the
			// gesture touched the banner.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mActionDownOnBannerArea = false;
			    mBannerViews.bannerViewPager.startAutoScroll();
			}
			return false;
		}
	}

	/**
	 * Hit test on raw screen y: yStart is the pager's top as first captured, and yEnd is its
	 * current bottom. For example, with a first top of 200 and a height of 600, scrolling up 300
	 * px makes the top -100 and yEnd 500, so y from 200 to 500 counts. Once yEnd drops below
	 * yStart, nothing counts.
	 */
	boolean isInBannerArea(MotionEvent ev) {
		int[] location = new int[2];
		if (bannerInitialLocation[1] == 0) {
			mBannerViews.bannerViewPager.getLocationOnScreen(bannerInitialLocation);
		}
		mBannerViews.bannerViewPager.getLocationOnScreen(location);
		int yStart = bannerInitialLocation[1];
		int yEnd = location[1] + mBannerViews.bannerViewPager.getHeight();

		if (yEnd >= yStart) {
			if (ev.getRawY() <= yEnd && ev.getRawY() >= yStart) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Needs mHomeData with a banner list. It shows the banner block, rebuilds the adapter with one
	 * page per item, and tags each page with its BannerItem for the tap handler before loading the
	 * page's 720x346 thumbnail.
	 */
	void updateBanner() {
		if (mHomeData == null || mHomeData.banner_list == null) {
			return;
		}
		if (bannerViewRoot != null) {
			bannerViewRoot.setVisibility(View.VISIBLE);
			int count = 0;
			initBannerViewAdapter(mHomeData.banner_list.size());
			for (BannerItem dataItem : mHomeData.banner_list) {
				// count follows the list order, so page i shows, and is tagged with, banner item
				// i.
				ImageView imageView = (ImageView) bannerViewAdapter.getItem(count++);
				if (imageView != null) {
					imageView.setTag(dataItem);
					PicassoEx
						.with(getActivity())
						.load(dataItem.getThumbnail_720x346())
						.placeholder(R.drawable.pic_16x9)
						.error(R.drawable.pic_16x9)
						.into(imageView);
				}
			}
		}
	}
	/**
	 * The same drawable serves as both placeholder and error image.
	 */
	private void displayImage(ImageView imageView, int holderId, String imgUrl) {

		PicassoEx.with(getActivity())
			.load(imgUrl)
			.placeholder(holderId)
			.error(holderId)
			.into(imageView);
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Acts only when the page's tag is a HomeDataBundle.DataItem: it shows the item's name
			// and reloads the page image from the 640x320 thumbnail.
			ImageView bannerView = (ImageView) bannerViewAdapter.getItem(position);
			if (bannerView != null && bannerView.getTag() != null && bannerView.getTag() instanceof HomeDataBundle.DataItem) {
				HomeDataBundle.DataItem dataItem = (HomeDataBundle.DataItem) bannerView.getTag();
				mBannerViews.banner_course_name.setText(dataItem.getName());
				PicassoEx
					.with(getActivity())
					.load(GsonHelper.getAsString(dataItem.getThumbnail(), "640x320"))
					.placeholder(R.drawable.pic_16x9)
					.error(R.drawable.pic_16x9)
					.into(bannerView);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

	/**
	 * Treats a down followed by an up or cancel within 5 px on both axes as a tap, and opens the
	 * current page's BannerItem target. For example, a down at (100, 50) and an up at (103, 52)
	 * differ by 3 and 2, so it counts as a tap.
	 */
	private class BannerViewPagerTouchListener implements AutoScrollViewPagerEx.AfterTouchEventListener {
		float oldX = 0, newX = 0, oldY = 0, newY = 0, xWhenTouch, yWhenTouch;
		float sens = 5;

		@Override
		public boolean AfterTouchEvent(MotionEvent event, boolean onTouchEventResult) {
			try {
				// Lets the parent scroll view intercept touches again.
				mBannerViews.bannerViewPager.getParent().requestDisallowInterceptTouchEvent(false);
				// The pager item is taken modulo the page count to index the adapter; for example,
				// item 7 with 5 pages gives page 2. With no pages the modulo throws, and the catch
				// logs it.
				View bannerView = bannerViewAdapter.getItem(
					mBannerViews.bannerViewPager.getCurrentItem() % bannerViewAdapter.getCount());
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						oldX = event.getX();
						oldY = event.getY();
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						newX = event.getX();
						newY = event.getY();
						// a short tap opens the banner's target
						if (Math.abs(oldX - newX) < sens && Math.abs(oldY - newY) < sens) {
							if (bannerView != null && bannerView.getTag() != null) {
								BannerItem item = (BannerItem) bannerView.getTag();
								DispatcherActivityUtils.startActivityForData(getActivity(),
										item.getTarget().toString());
							}
							// A tap returns true even when the page has no tag.
							return true;
						} else {
							// Only the X values are reset; the Y values are overwritten by the
							// next down.
							oldX = 0;
							newX = 0;
						}
						break;
				}
			} catch (Exception e) {
				LogUtil.eWhenDebug(this, e);
			}
			return false;
		}
	}
}
