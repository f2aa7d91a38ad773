/*
 * Pages through the signed-in user's friend list to pick a recipient: onCreate shows a loading
 * dialog and calls fetchUsers, and the scroll listener calls it again whenever the last row comes
 * into view. fetchUsers keeps at most one request in flight through mLoading, asks for COUNT users
 * from offset mCursor, appends the reply to mUsers, which UserAdapter reads directly, and sets
 * mTotal so later calls stop once everything is shown. A tap passes the user to
 * PriMsgsDetailsActivity and finishes this screen.
 */
package com.telrotro.wondering.ui.primsg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoEx;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.user.UserInfoWrapper;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.UserApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.widget.TitleView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Picks whom to write a new private message to: the users the signed-in user follows, loaded
 * COUNT at a time as the list reaches its end. A tap opens the chat with that user in place of
 * this screen. Opened from the dialog list with the extra "referer" = "primsg".
 */
public class PriMsgUserSelectorActivity extends ActionBarBaseActivity implements TitleView.EventListener {

    /**
     * Page size sent to the server; mCursor grows by the number of users actually returned, not by
     * this value.
     */
    private static final int COUNT = 20;

    /**
     * Backing list of UserAdapter; it is only appended to, in onNext on the main thread, followed
     * by notifyDataSetChanged.
     */
    private final List<UserInfo> mUsers = new ArrayList<UserInfo>();
    private UserAdapter mAdapter;
    /**
     * Offset of the next page, equal to the number of users received so far.
     */
    private int mCursor = 0;
    /**
     * Total the server reports; paging stops once that many are shown.
     */
    private int mTotal = -1;
    /**
     * Set while a request is out, so the repeated onScroll calls at the list end do not start
     * duplicate requests.
     */
    private boolean mLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.primsg_user_selector);
        getSupportActionBar().hide();

        TitleView titleView = new TitleView(this);
        titleView.setTitleName(getString(R.string.primsg_user_selector_title));
        titleView.showEditBtn(false);
        titleView.setEventListener(this);
        ((FrameLayout) findViewById(R.id.title_placeholder)).addView(titleView.getViewRoot());

        ListView listView = (ListView) findViewById(R.id.user_selector_list);
        mAdapter = new UserAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped user's id, name and 80x80 photo url as the chat's recipient.
                UserInfo user = mUsers.get(position);
                Intent intent = new Intent(PriMsgUserSelectorActivity.this, PriMsgsDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(PriMsgsDetailsActivity.KEY_RECIPIENT_ID, user.getId());
                bundle.putString(PriMsgsDetailsActivity.KEY_RECIPIENT_NAME, user.getName());
                bundle.putString(PriMsgsDetailsActivity.KEY_RECIPIENT_THUMBNAIL, GsonHelper.getAsString(user.photo, "80x80"));
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing here means that leaving the chat goes back past this selector to the
                // screen that opened it.
                finish();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The totalItemCount check ignores scroll callbacks on an empty list, so until the
                // first page arrives the call in onCreate is the only request.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    fetchUsers();
                }
            }
        });

        showLoadingDialog();
        fetchUsers();
    }

    private void fetchUsers() {
        // mTotal of -1 means no page has arrived yet, so the size check applies only after the
        // first reply; e.g. with a reported count of 45, pages of 20, 20 and 5 bring mUsers to 45
        // and every later call returns here.
        if (mLoading || (mTotal >= 0 && mUsers.size() >= mTotal)) {
            return;
        }
        mLoading = true;
        int myId = Personalization.get().getUserAuthInfo().getId();
        UserApi.getFriendList(myId, myId, COUNT, mCursor, "focus")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoWrapper>() {
                    @Override
                    public void onCompleted() {
                        // Clearing the flag in both onCompleted and onError lets the next scroll
                        // to the end try again after a failed request.
                        mLoading = false;
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoading = false;
                        hideLoadingDialog();
                        ExceptionUtil.handleException(PriMsgUserSelectorActivity.this, e);
                    }

                    @Override
                    public void onNext(UserInfoWrapper wrapper) {
                        // A null list counts as an empty page.
                        int got = wrapper.list == null ? 0 : wrapper.list.size();
                        if (got > 0) {
                            mUsers.addAll(wrapper.list);
                        }
                        mCursor += got;
                        // An empty page ends the paging too.
                        mTotal = got == 0 ? mUsers.size() : wrapper.count;
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void OnBackHistory() {
        finish();
    }

    @Override
    public void onEditClick(boolean isEdit) {
    }

    private class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return mUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mUsers.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when there is one and sets its name and avatar afresh; the
            // placeholder also stands in when the photo fails to load.
            if (convertView == null) {
                convertView = LayoutInflater.from(PriMsgUserSelectorActivity.this)
                        .inflate(R.layout.primsg_user_selector_item, parent, false);
            }
            UserInfo user = mUsers.get(position);
            ((TextView) convertView.findViewById(R.id.user_name)).setText(user.getName());
            PicassoEx.with(PriMsgUserSelectorActivity.this).load(GsonHelper.getAsString(user.photo, "80x80"))
                    .placeholder(R.drawable.pic_avatar_placeholder)
                    .error(R.drawable.pic_avatar_placeholder)
                    .into((CircleImageView) convertView.findViewById(R.id.user_photo));
            return convertView;
        }
    }
}
