/*
 * Shows a paged list of users fetched for one profile with list type "focus", each row with photo,
 * name, counts, a follow toggle and a badge. onFragmentLayoutInit wires the list: a spacer header,
 * a footer, the adapter and scroll listeners. onFragmentDataBind takes the profile id from a
 * hosting UserProfileActivity, requests the first page and sets up the UserAction callbacks. Every
 * page request goes through getUserData, guarded by dataGetLock. Results append to userList, which
 * the inner adapter reads directly, and CURSOR advances by COUNT after each completed page.
 * onDestroyView cancels the pending request and releases the lock.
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

public class UserFollowFragment extends BaseFragment {
    @InjectView(R.id.user_list)
    PullToRefreshListViewExtend mUserList;
    @InjectView(R.id.page_404)
    LinearLayout mPage404;
    private UserAction mUserAction;
    /**
     * Profile whose list is shown; 0 means not yet known, and getUserData then replaces it with
     * the signed-in user's id.
     */
    private int mUserId = 0;
    /**
     * Page size sent with each request, and the step by which CURSOR grows.
     */
    private int COUNT = 20;
    /**
     * Offset of the next page: 0 at first, then 20, 40 and so on after each completed request, and
     * unchanged after a failed one.
     */
    private int CURSOR = 0;
    /**
     * Footer image made visible once the list is empty or holds at least as many users as the
     * server reported.
     */
    ImageView footerImage;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the layout resource before asking the base class for the root view, then binds the
        // annotated fields to that root.
        setContentView(R.layout.user_follow_list);
        ButterKnife.inject(this, super.onCreateView(inflater, container, savedInstanceState));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFragmentLayoutInit() {
        // Binds mUserList and mPage404 to the fragment root; the list is used right below, so this
        // must come first.
        ButterKnife.inject(this, getFragmentViewRoot());
        View mRootFooter = LayoutInflater.from(getActivity()).inflate(
                R.layout.works_list_footer, null);
        footerImage = (ImageView) mRootFooter.findViewById(R.id.footer_img);
        // An 8 dp spacer, as wide as the screen, added as a list header so the first row sits
        // below a gap.
        View tempHeadView = new View(getActivity());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(DisplayAdapter.getWidthPixels(), DisplayAdapter.dip2px(8.0f));
        tempHeadView.setLayoutParams(layoutParams);
        tempHeadView.setBackgroundColor(Color.parseColor("#f6f6f6"));
        // Header and footer are added before setAdapter, and adapter positions exclude them, so
        // position 0 in getView is the first user.
        mUserList.getRefreshableView().addHeaderView(tempHeadView);
        mUserList.getRefreshableView().addFooterView(mRootFooter);
        // Pull-to-refresh is turned off; more rows come only from the last-item callback below.
        mUserList.setMode(PullToRefreshBase.Mode.DISABLED);
        mUserList.setAdapter(userFollowAdapter);
        mUserList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Requests the page at the current CURSOR; while a request is still running,
                // getUserData ignores the call.
                getUserData(COUNT, CURSOR, "focus");
            }
        });
        mUserList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    // Only a settled scroll decides whether the hosting profile page may scroll.
                    case SCROLL_STATE_IDLE:
                        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        }
                        // Let the profile page scroll only while the list is at its top
                        if (absListView.getFirstVisiblePosition() == 0) {
                            // In any other host activity, the scroll position is not reported.
                            if (getActivity() instanceof UserProfileActivity) {
                                ((UserProfileActivity) getActivity()).setIsAllowScroll(true);
                            }
                        } else {
                            if (getActivity() instanceof UserProfileActivity) {
                                ((UserProfileActivity) getActivity()).setIsAllowScroll(false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastRowJustShown becomes true on the first callback where the last row is
                // visible and false on the next one, so while the list stays at its end it
                // alternates true, false, true.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount
                        && lastRowJustShown == false) {
                    lastRowJustShown = true;
                } else {
                    lastRowJustShown = false;
                }
            }
        });
    }

    boolean lastRowJustShown = false;
    /**
     * Shared by the fetch callbacks, which append to it, and the adapter, which reads it; rows
     * accumulate across pages and are not cleared anywhere in this class.
     */
    List<UserInfo> userList = new ArrayList<>();
    UserFollowAdapter userFollowAdapter = new UserFollowAdapter();

    @Override
    protected void onFragmentDataBind() {
        // When hosted elsewhere, mUserId stays 0 until getUserData replaces it.
        if (getActivity() instanceof UserProfileActivity) {
            mUserId = ((UserProfileActivity) getActivity()).mUserId;
        }
        // Loads the first page: count 20 and cursor 0 on a fresh fragment.
        getUserData(COUNT, CURSOR, "focus");
        mUserAction = new UserAction();
        mUserAction.setOnActionPrepare(new UserAction.OnActionPrepare() {
            @Override
            public void OnPrepare() {
            }
        });
        // Both attention callbacks show the same success string; failures go to the OnException
        // handler below instead.
        mUserAction.setOnAttention(new UserAction.OnAttention() {

            @Override
            public void onAdded(HashMap result) {
                ToastUtils.show(getString(R.string.expl_praise_success), Toast.LENGTH_SHORT);
            }

            @Override
            public void onRemoved(HashMap result) {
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

    /**
     * True while a request is pending; cleared in onCompleted, onError and onDestroyView so that a
     * later call can fetch again.
     */
    private boolean dataGetLock = false;

    /**
     * Kept so onDestroyView can cancel the request still running for this view.
     */
    private Subscription mSubscription;

    private void getUserData(int count, int cursor, String type) {
        if (!dataGetLock) {
            // Falls back to the signed-in user's id, so the list shown is then that user's own.
            if (mUserId == 0) {
                mUserId = Personalization.get().getUserAuthInfo().getId();
            }
            dataGetLock = true;
            // Sends the signed-in user's id along with the profile id, page size, offset and list
            // type; callbacks are moved to the main thread because they update views.
            mSubscription = UserApi.getFriendList(Personalization.get().getUserAuthInfo().getId(),
                    mUserId, count, cursor, type)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UserInfoWrapper>() {
                        @Override
                        public void onCompleted() {
                            // Runs after all onNext calls: releases the lock, redraws the rows and
                            // then advances the offset by one page.
                            dataGetLock = false;
                            userFollowAdapter.notifyDataSetChanged();
                            CURSOR = CURSOR + COUNT;
                            // dataCount is the total from the last response, so 0 means there are
                            // no entries, and the empty-state view replaces whatever mPage404 held
                            // before.
                            if (dataCount == 0) {
                                View view404 = Page404.getView(getActivity(), Page404.PAGE_404_NOFOLLOWED, mPage404);
                                mPage404.setVisibility(View.VISIBLE);
                                mPage404.removeAllViews();
                                mPage404.addView(view404);
                            }
                            // The footer shows when the list is empty or fully loaded. For
                            // example, with a total of 45 and full pages returned, pages at 0, 20
                            // and 40 bring userList to 45 and the footer appears.
                            if (dataCount == 0) {
                                footerImage.setVisibility(View.VISIBLE);
                            } else if (userList.size() >= dataCount) {
                                footerImage.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only the lock is released; CURSOR is unchanged, so the next
                            // last-item event retries the same page.
                            dataGetLock = false;
                        }

                        @Override
                        public void onNext(UserInfoWrapper data) {
                            // Each response's count overwrites dataCount, and its list is appended
                            // after the rows already loaded.
                            dataCount = data.count;
                            userList.addAll(data.list);
                        }
                    });
        }
    }

    boolean haveData = false;
    int dataCount = 0;

    /**
     * Reads userList directly, so any change to that list shows only after notifyDataSetChanged.
     */
    class UserFollowAdapter extends BaseAdapter {

        public UserFollowAdapter() {
        }

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return userList.get(position).getId();
        }

        ViewHolder vh;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is given; a recycled row is rebound through a new
            // ViewHolder each time.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.user_list_item, null);
            }
            vh = new ViewHolder(convertView);

            final UserInfo friendUser = userList.get(position);

            // Only the first user row shows its top frame.
            if (position != 0) {
                vh.mFrameTop.setVisibility(View.GONE);
            } else {
                vh.mFrameTop.setVisibility(View.VISIBLE);
            }

            // The photo URI is the string GsonHelper reads from the user's photo data under the
            // key "80x80"; animated images play once loaded.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(GsonHelper.getAsString(friendUser.photo, "80x80")))
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .build();
            vh.mUserPhoto.setController(controller);
            vh.mUserName.setText(String.valueOf(friendUser.getName()));
            vh.mFollowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Tapping the row opens UserProfileActivity for that user, passing the id as
            // "user_id".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("user_id", friendUser.getId());
                    intent.setClass(getActivity(), UserProfileActivity.class);
                    startActivity(intent);
                }
            });
            vh.mWorksCount.setText(String.valueOf(friendUser
                    .getMsg_count() + ""));
            vh.mFansCount.setText(String.valueOf(friendUser.getFans_count()
                    + ""));
            // Read once at bind time; the click handler below branches on this captured value, and
            // the redraw after a click rebinds it from the updated model.
            final int mRelationStatus = friendUser.rel_status.is_follow;
            // The button is hidden when the row's id matches the id in Personalization's auth
            // info.
            if (friendUser.getId() == Personalization.get().getAuthInfo().getId()) {
                vh.mFollowBtn.setVisibility(View.GONE);
            } else {
                vh.mFollowBtn.setVisibility(View.VISIBLE);
                // -1 and 1 share one look, 0 and 2 share the other; any other value leaves the
                // text and colours the view already had.
                if (mRelationStatus == 0) {
                    vh.mFollowBtn.setText(getString(R.string.focus_by));
                    vh.mFollowBtn
                            .setBackgroundResource(R.drawable.canel_focus_bg);
                    vh.mFollowBtn.setTextColor(Color.parseColor("#787878"));
                } else if (mRelationStatus == 1 || mRelationStatus == -1) {
                    vh.mFollowBtn.setText(getString(R.string.add_focus));
                    vh.mFollowBtn.setBackgroundResource(R.drawable.follow_bg);
                    vh.mFollowBtn.setTextColor(Color.parseColor("#ffc600"));
                } else if (mRelationStatus == 2) {
                    vh.mFollowBtn.setText(getString(R.string.each_focus));
                    vh.mFollowBtn
                            .setBackgroundResource(R.drawable.canel_focus_bg);
                    vh.mFollowBtn.setTextColor(Color.parseColor("#787878"));
                }
            }
            // Replaces the listener set above. Each tap sends one request and updates the model at
            // once, without waiting for the result: 0 becomes -1, -1 becomes 0, 1 becomes 2 and 2
            // becomes 1.
            vh.mFollowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRelationStatus == 0) {
                        mUserAction.removeAttention(friendUser.getId());
                        userList.get(position)
                                .rel_status.is_follow = -1;
                    } else if (mRelationStatus == 1) {
                        mUserAction.addAttention(friendUser.getId());
                        userList.get(position)
                                .rel_status.is_follow = 2;
                    } else if (mRelationStatus == -1) {
                        mUserAction.addAttention(friendUser.getId());
                        userList.get(position)
                                .rel_status.is_follow = 0;
                    } else if (mRelationStatus == 2) {
                        mUserAction.removeAttention(friendUser.getId());
                        userList.get(position)
                                .rel_status.is_follow = 1;
                    }
                    // Redraws every row so this one picks up its new status.
                    userFollowAdapter.notifyDataSetChanged();
                }
            });
            // The "v_info" entry of approve_info is parsed into VInfo; the badge shows only for
            // v_type 1, and a null result hides it.
            VInfo v_info = Api.apiGson().fromJson(friendUser.approve_info.get("v_info"), VInfo.class);
            if (v_info != null && v_info.v_type == 1) {
                vh.sign.setVisibility(View.VISIBLE);
            } else {
                vh.sign.setVisibility(View.GONE);
            }

            return convertView;
        }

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
            @InjectView(R.id.user_photo)
            SimpleDraweeView mUserPhoto;
            @InjectView(R.id.frame_top)
            View mFrameTop;
            @InjectView(R.id.follow_btn)
            TextView mFollowBtn;
            @InjectView(R.id.user_sign)
            ImageView sign;

            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending request so its callbacks no longer run against the views of the
        // destroyed layout.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        // Released here because an unsubscribed request never reaches onCompleted or onError,
        // which would otherwise clear the lock.
        dataGetLock = false;
        super.onDestroyView();
    }
}
