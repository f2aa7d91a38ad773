/*
 * Shows either a fans list or a follow list, chosen by the "type" intent extra, by placing the
 * matching fragment in the container below the title. On creation it also writes "old" to the
 * shared "new_fans_state" preference. It then asks the server through CommonApi to remove the fans
 * notice and ignores the response. ButterKnife binds the views before any of them is used.
 */
package com.telrotro.wondering.ui.personal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.server.api3.CommonApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.profile.UserFansFragment;
import com.telrotro.wondering.ui.profile.UserFollowFragment;

import java.util.HashMap;

import rx.Observer;

public class FriendActivity extends ActionBarBaseActivity {

    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.container)
    FrameLayout mContainer;


    private UserFansFragment fans;
    private UserFollowFragment follow;
    private String friendType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend);
        // inject must run after setContentView so that the title and container exist in the
        // inflated layout; mTitle is used just below.
        ButterKnife.inject(this);
        getSupportActionBar().hide();

        SharedPreferences notifyState = Database.getSharedPreferences();
        SharedPreferences.Editor editorNotifyState = notifyState.edit();
        // commit writes synchronously, so the "old" state is stored before the list is shown.
        editorNotifyState.putString("new_fans_state", "old");
        editorNotifyState.commit();

        // 获取初始化的数据
        Intent intent = getIntent();
        friendType = intent.getStringExtra("type").toString();
        // Only "fans" and "focus" are recognized. Any other value leaves the title as laid out and
        // the container empty.
        if (friendType.compareTo("fans") == 0) {
            mTitle.setText(R.string.fans);
            if (fans == null) {
                fans = new UserFansFragment();
                Bundle bundle = new Bundle();
                fans.setArguments(bundle);
                // replace swaps out whatever fragment the container already holds, and the tag
                // lets that fragment be found later by name.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fans, "fans").commit(); // 刷线
            } else {
                // 刷线
                fans.refresh(new Bundle());
            }
        } else if (friendType.compareTo("focus") == 0) {
            mTitle.setText(R.string.focus);
            if (follow == null) {
                follow = new UserFollowFragment();
                Bundle bundle = new Bundle();
                follow.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, follow, "follow").commit(); // 刷线
            } else {
                // 刷线
                fans.refresh(new Bundle());
            }
        }

        // 清除消息提醒
        removeNotice();
    }

    private void removeNotice() {
        // The call is made for its effect on the server. The observer does nothing, so both the
        // result and any error are dropped.
        CommonApi.removeFansNotice(1).subscribe(new Observer<HashMap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HashMap hashMap) {

            }
        });
    }

    @OnClick(R.id.back_btn_wrapper)
    public void back() {
        finish();
    }
}
