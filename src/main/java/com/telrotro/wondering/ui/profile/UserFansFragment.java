/*
 * Shows a paged list of a user's fans inside UserProfileActivity. onFragmentLayoutInit sets up the
 * list, a spacer header and a footer image. onFragmentDataBind takes the profile user's id and
 * fetches the first page. Each time the last item becomes visible, getUserData fetches the next
 * page, appends it to userList and advances CURSOR by COUNT. No new request starts while
 * dataGetLock is set. UserFollowAdapter draws userList and changes each row's follow state through
 * the shared mUserAction.
 */
package com.telrotro.wondering.ui.profile;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.teacher.VInfo;
import com.telrotro.wondering.dto.user.UserInfoWrapper;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.UserApi;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.Page404;
import com.telrotro.wondering.widget.UserAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class UserFansFragment extends BaseFragment {

	/**
	 * Id of the user whose fans are listed. 0 means unset, and getUserData then falls back to the
	 * signed-in user's id.
	 */
	private int mUserId = 0;
	/**
	 * Page size sent with each request, and the step added to CURSOR after each completed page.
	 */
	private int COUNT = 20;
	/**
	 * Offset of the next page. It starts at 0 and becomes 20, 40 and so on after each completed
	 * request, even when a page returned fewer rows.
	 */
	private int CURSOR = 0;
	/**
	 * Total fan count from the latest response. A value of 0 shows the no-fans page.
	 */
	int dataCount = 0;
	boolean lastRowJustShown = false;
	ImageView footerImage;
	List<UserInfo> userList = new ArrayList<>();
	UserFollowAdapter userFollowAdapter = new UserFollowAdapter();

	@InjectView(R.id.user_list)
	PullToRefreshListViewExtend mUserList;
	@InjectView(R.id.page_404)
	LinearLayout mPage404;

	/**
	 * Set while a fetch is running and cleared on completion, on error, or when the view is
	 * destroyed. Paging requests made in the meantime are dropped, not queued.
	 */
	private boolean dataGetLock = false;
	private boolean haveData = false;
	private UserAction mUserAction;
	private Subscription mFansSubscription;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		setContentView(R.layout.user_follow_list);
		ButterKnife.inject(this,super.onCreateView(inflater, container, savedInstanceState));
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected void onFragmentLayoutInit() {
		// Binds views against the fragment's root view, which must happen before mUserList is used
		// below.
		ButterKnife.inject(this, getFragmentViewRoot());
		View mRootFooter = LayoutInflater.from(getActivity()).inflate(R.layout.works_list_footer, null);
		footerImage = (ImageView) mRootFooter.findViewById(R.id.footer_img);
		// Adds a full-width, 8dp light-grey spacer as the list header.
		View tempHeadView =new View(getActivity());
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(DisplayAdapter.getWidthPixels(), DisplayAdapter.dip2px(8));
		tempHeadView.setLayoutParams(layoutParams);
		tempHeadView.setBackgroundColor(Color.parseColor("#f6f6f6"));
		mUserList.getRefreshableView().addHeaderView(tempHeadView);
		mUserList.getRefreshableView().addFooterView(mRootFooter);
		// Pull-to-refresh is off, so new pages arrive only through the last-item listener.
		mUserList.setMode(PullToRefreshBase.Mode.DISABLED);
		mUserList.setAdapter(userFollowAdapter);
		mUserList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Loads the page at the current CURSOR. The call is ignored if a fetch is already
				// running.
				getUserData(COUNT, CURSOR, "fans");
			}
		});
		mUserList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {

					}
					// When scrolling stops, outer scrolling in UserProfileActivity is allowed only
					// if the list is at its first position. Other hosts are left alone.
					if (absListView.getFirstVisiblePosition() == 0) {
						if(getActivity() instanceof UserProfileActivity){
							((UserProfileActivity)getActivity()).setIsAllowScroll(true);
						}
					} else {
						if(getActivity() instanceof UserProfileActivity){
							((UserProfileActivity)getActivity()).setIsAllowScroll(false);
						}
					}
					break;
				}
			}
			@Override
			public void onScroll(final AbsListView absListView,
					final int firstVisibleItem, final int visibleItemCount,
					final int totalItemCount) {

				if ((firstVisibleItem + visibleItemCount) == totalItemCount && !lastRowJustShown) {
					lastRowJustShown = true;
				} else {
					lastRowJustShown = false;
				}

			}
		});
	}

	@Override
	protected void onFragmentDataBind() {
		// Takes the profile owner's id from the host activity. With any other host, mUserId stays
		// 0 until getUserData fills it.
		if(getActivity() instanceof UserProfileActivity){
			mUserId = ((UserProfileActivity)getActivity()).mUserId;
		}
		getUserData(COUNT, CURSOR, "fans");
		// One instance is shared by every row's follow button. Its callbacks only show toasts,
		// because each click has already updated the row's state locally.
		mUserAction = new UserAction();
		mUserAction.setOnActionPrepare(new UserAction.OnActionPrepare() {
			@Override
			public void OnPrepare() {

			}
		});
		mUserAction.setOnAttention(new UserAction.OnAttention() {
			@Override
			public void onRemoved(HashMap result) {
				ToastUtils.show(getString(R.string.expl_praise_success), Toast.LENGTH_SHORT);
			}

			@Override
			public void onAdded(HashMap result) {
				ToastUtils.show(getString(R.string.expl_praise_success), Toast.LENGTH_SHORT);
			}
		});
		mUserAction.setOnException(new UserAction.OnException() {
			@Override
			public void OnError(MEException.MEUserFriendlyException e) {
				ToastUtils.show(e.getErrorInfo(), Toast.LENGTH_SHORT);
			}
		});

	}
	private void getUserData(final int count, final int cursor , String type){
		if(!dataGetLock) {
			if(mUserId == 0){
				// Falls back to the signed-in user, so the list then shows that user's own fans.
				mUserId = Personalization.get().getUserAuthInfo().getId();
			}
			dataGetLock = true;
			// The first argument is always the signed-in user's id and the second is the user
			// being viewed. Results arrive on the main thread, so the adapter and views are
			// updated directly.
			mFansSubscription = UserApi.getFriendList(Personalization.get().getUserAuthInfo().getId(), mUserId, count, cursor, type)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<UserInfoWrapper>() {
				@Override
				public void onCompleted() {
					dataGetLock = false;
					userFollowAdapter.notifyDataSetChanged();
					// Advances by the full page size no matter how many rows came back.
					CURSOR += COUNT;
					// When the total is zero, the 404 container's contents are replaced with the
					// no-fans view. removeAllViews stops repeated loads from stacking copies.
					if (dataCount == 0) {
						View view404 = Page404.getView(getActivity(), Page404.PAGE_404_NOFANS, mPage404);
						mPage404.setVisibility(View.VISIBLE);
						mPage404.removeAllViews();
						mPage404.addView(view404);
					}

					// The footer image shows once nothing is left to load. That happens when there
					// are no fans, or when loaded rows reach the total; for example, pages of 20,
					// 20 and 5 give 45 of 45.
					if (dataCount == 0) {
						footerImage.setVisibility(View.VISIBLE);
					} else if (userList.size() >= dataCount) {
						footerImage.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void onError(Throwable e) {
					// Only the lock is released. CURSOR is unchanged, so the next last-item event
					// retries the same page.
					dataGetLock = false;
				}

				@Override
				public void onNext(UserInfoWrapper userInfoWrapper) {
					dataCount = userInfoWrapper.count;
					// Appends rather than replaces, because each response is the page after those
					// already loaded.
					userList.addAll(userInfoWrapper.list);
				}
			});
		}
	}
	@Override
	public void onDestroyView() {
		// Cancels an unfinished request so its callbacks never reach views that are gone. It also
		// releases the lock so a recreated view can fetch again.
		if (mFansSubscription != null && !mFansSubscription.isUnsubscribed()) {
			mFansSubscription.unsubscribe();
			dataGetLock = false;
		}
		super.onDestroyView();
	}
	/**
	 * Adapter over userList. Positions passed to it count only data rows, not the header and
	 * footer that the ListView adds around them.
	 */
	class UserFollowAdapter extends BaseAdapter {
		ViewHolder vh;
		public UserFollowAdapter(){}
		@Override
		public int getCount() {
			return userList.size();
		}
		@Override
		public Object getItem(int i) {
			return userList.get(i);
		}
		@Override
		public long getItemId(int i) {
			return userList.get(i).getId();
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			//缓存数据
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.user_list_item, null);
			}
			// A new ViewHolder is built on every call, so views are bound again even for a
			// recycled convertView.
			vh = new ViewHolder(convertView);
			final UserInfo friendUser = userList.get(position);
			// Only the first row shows its top frame. Both branches set visibility because a
			// recycled view may carry either state.
			if (position != 0) {
				vh.mFrameTop.setVisibility(View.GONE);
			} else {
				vh.mFrameTop.setVisibility(View.VISIBLE);
			}
			// Loads the 80x80 variant of the photo, read from the photo data through GsonHelper.
			ImageRequest request= ImageRequestBuilder.newBuilderWithSource(Uri.parse(GsonHelper.getAsString(friendUser.photo, "80x80"))).build();
			DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setImageRequest(request).setAutoPlayAnimations(true).build();
			vh.mUserPhoto.setController(controller);

			vh.mUserName.setText(String.valueOf(friendUser.getName()));
			vh.mFollowBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("user_id", friendUser.getId());
					intent.setClass(getActivity(), UserProfileActivity.class);
					startActivity(intent);
				}
			});

			vh.mWorksCount.setText(String.valueOf(friendUser.getMsg_count()));
			vh.mFansCount.setText(String.valueOf(friendUser.getFans_count()));

			// Relation codes as handled here: 0 shows the focus_by style, 1 or -1 show add_focus,
			// and 2 shows each_focus. The signed-in user's own row gets no button.
			final int mRelationStatus = friendUser.rel_status.is_follow;
			if (friendUser.getId() == Personalization.get().getAuthInfo().getId()) {
				vh.mFollowBtn.setVisibility(View.GONE);
			} else {
				vh.mFollowBtn.setVisibility(View.VISIBLE);
				if (mRelationStatus == 0) {
					vh.mFollowBtn.setText(getString(R.string.focus_by));
					vh.mFollowBtn.setBackgroundResource(R.drawable.canel_focus_bg);
					vh.mFollowBtn.setTextColor(Color.parseColor("#787878"));
				} else if (mRelationStatus == 1 || mRelationStatus == -1) {
					vh.mFollowBtn.setText(getString(R.string.add_focus));
					vh.mFollowBtn.setBackgroundResource(R.drawable.follow_bg);
					vh.mFollowBtn.setTextColor(Color.parseColor("#ffc600"));
				} else if (mRelationStatus == 2) {
					vh.mFollowBtn.setText(getString(R.string.each_focus));
					vh.mFollowBtn.setBackgroundResource(R.drawable.canel_focus_bg);
					vh.mFollowBtn.setTextColor(Color.parseColor("#787878"));
				}
			}
			// Each click calls the server and changes the local code without waiting for a reply.
			// After a removal, 0 becomes -1 and 2 becomes 1; after an add, 1 becomes 2 and -1
			// becomes 0. notifyDataSetChanged then redraws the button from the new code.
			vh.mFollowBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mRelationStatus == 0) {
						mUserAction.removeAttention(friendUser.getId());
						userList.get(position).rel_status.is_follow = -1;
					} else if (mRelationStatus == 1) {
						mUserAction.addAttention(friendUser.getId());
						userList.get(position).rel_status.is_follow = 2;
					} else if (mRelationStatus == -1) {
						mUserAction.addAttention(friendUser.getId());
						userList.get(position).rel_status.is_follow = 0;
					} else if (mRelationStatus == 2) {
						mUserAction.removeAttention(friendUser.getId());
						userList.get(position).rel_status.is_follow = 1;
					}
					userFollowAdapter.notifyDataSetChanged();
				}
			});

			// 是否官方认证
			VInfo v_info = Api.apiGson().fromJson(friendUser.approve_info.get("v_info"), VInfo.class);
			// The verified badge shows only when v_info parses to a non-null value whose v_type is
			// 1. Otherwise it is hidden.
			if (v_info != null && v_info.v_type == 1) {
				vh.sign.setVisibility(View.VISIBLE);
			} else {
				vh.sign.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Holds a row's child views, which ButterKnife binds in the constructor.
		 */
		class ViewHolder {
			@InjectView(R.id.user_name)
			TextView mUserName;
			@InjectView(R.id.works_title)
			TextView mWorksTitle;
			@InjectView(R.id.works_count)
			TextView mWorksCount;
			@InjectView(R.id.text_split)
			View mTextSplit;
			@InjectView(R.id.fans_title)
			TextView mFansTitle;
			@InjectView(R.id.fans_count)
			TextView mFansCount;
			@InjectView(R.id.frame_top)
			View mFrameTop;
			@InjectView(R.id.user_photo)
			SimpleDraweeView mUserPhoto;
			@InjectView(R.id.follow_btn)
			TextView mFollowBtn;
			@InjectView(R.id.user_sign)
			ImageView sign;

			ViewHolder(View view) {
				ButterKnife.inject(this, view);
			}
		}

	}
}
