/*
 * Shows a paged list of teachers whom the user can invite to comment on a message, whose id
 * arrives in the msg_id extra. onCreate requests the first page, and ObserverDynamicTeacherList
 * stores each page and the total count before calling initListView. initListView builds the
 * adapter on the first page and appends later pages. Releasing a touch while the last row is fully
 * visible starts AsyncLoadMoreTask, which shows the footer and fetches the page at cursor. Tapping
 * an available teacher opens TeacherMessageFragment to send the invite, and the back key closes
 * that fragment before it closes the activity.
 */
package com.telrotro.wondering.ui.microblog;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.teacher.TeacherWrapper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.CommentApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

@Deprecated
public class InviteTeacherActivity extends ActionBarBaseActivity {

    @InjectView(R.id.activity_main_root)
    FrameLayout mActivityMainRoot;
    public static final String MSG_ID = "msg_id";

    long msg_id;
    int menu;
    @InjectView(R.id.invite_back)
    RelativeLayout invite_back;
    @InjectView(R.id.invite_recyclerview)
    RecyclerView invite_recyclerview;
    @InjectView(R.id.load_more_indicator)
    RelativeLayout mLoadMoreIndicator;
    int count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is added, so this
        // comes before super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_teacher);
        ButterKnife.inject(this);
        // Defaults to -1 when the extra is missing, and that value is passed unchanged to the
        // invite call.
        msg_id = getIntent().getLongExtra(MSG_ID, -1);
        getSupportActionBar().hide();
        // The dialog is hidden in initListView once the first page has built the adapter.
        showLoadingDialog();
        fetchTeacherList();
        // Results are delivered through the main thread's queue, so the layout manager is attached
        // before initListView can run.
        invite_recyclerview.setLayoutManager(linearLayoutManager);
    }

    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    List<UserInfo> teachers = new ArrayList<>();
    InviteTeacherAdapter inviteTeacherAdapter;
    /**
     * mIsOnCreate stays true until the first page is shown. While mCanLoadMore is true, another
     * page may be requested. cursor is the offset of the next page to fetch.
     */
    private boolean mIsOnCreate = true;
    private boolean mCanLoadMore = true;
    private static final int pageSize = 10;
    private int cursor = 0;

    /**
     * Example with count 25 and pageSize 10: cursor becomes 10, then 20, then 30, and only 30 > 25
     * stops loading. An empty page stops loading too.
     */
    private void initListView() {
        if (mIsOnCreate) {
            // The adapter keeps the first page's list object itself. Later pages replace the
            // teachers field with a new list, so they are copied into the adapter's list, not
            // shared with it.
            if (inviteTeacherAdapter == null) {
                inviteTeacherAdapter = new InviteTeacherAdapter(teachers, this, new InviteTeacherAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClick(final UserInfo userInfo) {
                        // Lets onKeyDown close the fragment before the activity handles back.
                        isShowTeacherMessage = true;
                        teacherMessageFragment.userInfo = userInfo;
                        teacherMessageFragment.toggleFragment(getSupportFragmentManager(), InviteTeacherActivity.this, mActivityMainRoot,
                                R.id.activity_main_root, new TeacherMessageFragment.OnCommitInvite() {
                                    @Override
                                    public void onCommitInvite(String to_teacher) {
                                        // Sends the current user's id, the chosen teacher's id,
                                        // msg_id and the text typed in the fragment.
                                        CommentApi.inviteComment(Personalization.get().getUserAuthInfo().getId(), userInfo.getId(), msg_id, to_teacher).
                                                observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new ObserverDynamicInviteComment(InviteTeacherActivity.this));
                                    }
                                });
                    }
                });
                invite_recyclerview.setAdapter(inviteTeacherAdapter);
                hideLoadingDialog();
                invite_recyclerview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                // With 10 rows, lastPosition is 9, so loading starts only when row
                                // 9 is completely visible. Returning false lets the RecyclerView
                                // still scroll.
                                int lastPosition = invite_recyclerview.getAdapter().getItemCount() - 1;
                                int lastVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                                if (lastVisiblePosition == lastPosition) {
                                    if (mCanLoadMore) {
                                        new AsyncLoadMoreTask().executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
                                        // Cleared at once so that repeated releases don't queue
                                        // more tasks. initListView sets it again from the new
                                        // page.
                                        mCanLoadMore = false;
                                    }
                                }
                                break;
                        }
                        return false;
                    }
                });

            } else {
                inviteTeacherAdapter.list.clear();
                inviteTeacherAdapter.list.addAll(teachers);
                inviteTeacherAdapter.notifyDataSetChanged();
            }
            mIsOnCreate = false;
            cursor += pageSize;
        } else {
            inviteTeacherAdapter.list.addAll(teachers);
            inviteTeacherAdapter.notifyDataSetChanged();
            cursor += pageSize;
            // Hides the footer that AsyncLoadMoreTask.onPreExecute showed.
            mLoadMoreIndicator.setVisibility(View.GONE);
        }
        if (teachers.size() == 0 || cursor > count)
            mCanLoadMore = false;
        else mCanLoadMore = true;
    }

    /**
     * Does no background work. It only shows the footer on the main thread and then fetches the
     * page at cursor in onPostExecute.
     */
    class AsyncLoadMoreTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            mLoadMoreIndicator.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            fetchTeacherList();
        }
    }

    private void fetchTeacherList() {
        CommentApi.inviteList(cursor, pageSize).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverDynamicTeacherList(this));
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @OnClick({R.id.invite_back})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.invite_back:
                finish();
                break;
        }
    }

    boolean isShowTeacherMessage = false;
    TeacherMessageFragment teacherMessageFragment = new TeacherMessageFragment();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the fragment is open, back removes it, and super is not called, so the activity
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowTeacherMessage) {
                isShowTeacherMessage = false;
                teacherMessageFragment.removeFragment(getSupportFragmentManager(), mActivityMainRoot);
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
        // Keys other than back are not passed on to the superclass
        return false;
    }


    /**
     * Receives one page of teachers and hands it to the host activity.
     */
    public static class ObserverDynamicTeacherList extends SubscriberWithWeakHost<TeacherWrapper, InviteTeacherActivity> {

        public ObserverDynamicTeacherList(InviteTeacherActivity host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
            ExceptionUtil.handleException(MEApplication.get(), e);
            // After the error is reported, the activity is closed, whichever page failed.
            getHost().finish();
        }

        @Override
        public void doOnNext(TeacherWrapper teacherWrapper) {
            // A null wrapper is ignored, so the loading dialog or the footer stays visible.
            if (teacherWrapper != null) {
                getHost().teachers = teacherWrapper.list;
                getHost().count = teacherWrapper.count;
                getHost().initListView();
            }
        }

    }


    public static class ObserverDynamicInviteComment extends SubscriberWithWeakHost<HashMap, InviteTeacherActivity> {

        public ObserverDynamicInviteComment(InviteTeacherActivity host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
        }

        @Override
        public void doOnNext(HashMap hashMap) {
            // The wait message is shown only when the response's status entry equals ok.
            if (hashMap != null)
                if (hashMap.get("status").equals("ok"))
                    ToastUtils.show(getHost().getResources().getString(R.string.wait_techer), 1000);
        }

    }

}
