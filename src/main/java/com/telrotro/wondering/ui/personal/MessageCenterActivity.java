package com.telrotro.wondering.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.telrotro.wondering.R;
import com.telrotro.wondering.provider.MessageNotifier;
import com.telrotro.wondering.server.IUser;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.primsg.PriMsgsDialogFragment;
import com.telrotro.wondering.widget.TitleView;

/**
 * The message centre: the unread notices the "my" page hands on (KEY_MSG_JSON, the array of
 * mb/notice/list) above the user's private message dialogs (PriMsgsDialogFragment), under a
 * TitleView. Notices shown here are seen, so they are removed on the server, but for new fans,
 * which the fans list clears. Opened from the "my" page and from notified pushes (notice, DM list,
 * comment, praise, invite).
 */
public class MessageCenterActivity extends ActionBarBaseActivity implements TitleView.EventListener {

    FrameLayout mTitlePlaceholder;
    TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center);
        mTitlePlaceholder = (FrameLayout) findViewById(R.id.title_placeholder);
        getSupportActionBar().hide();

        titleView = new TitleView(this);
        titleView.setTitleName(getString(R.string.message_center_title));
        titleView.showEditBtn(false);
        titleView.setEventListener(this);
        mTitlePlaceholder.addView(titleView.getViewRoot());

        String notices = getIntent().getStringExtra("KEY_MSG_JSON");
        if (notices != null) {
            String[] noticeTexts = getResources().getStringArray(R.array.message_center_notices);
            StringBuilder shown = new StringBuilder();
            for (JsonElement e : new JsonParser().parse(notices).getAsJsonArray()) {
                int type = e.getAsJsonObject().get("type").getAsInt();
                int count = e.getAsJsonObject().get("count").getAsInt();
                if (count > 0 && type < noticeTexts.length && !noticeTexts[type].isEmpty()) {
                    shown.append(shown.length() > 0 ? "\n" : "").append(String.format(noticeTexts[type], count));
                    if (type != IUser.MsgType.NewFollow.toInt()) {
                        new MessageNotifier().remove(IUser.MsgType.fromInt(type));
                    }
                }
            }
            TextView noticeView = (TextView) findViewById(R.id.notices);
            noticeView.setText(shown);
            noticeView.setVisibility(shown.length() > 0 ? View.VISIBLE : View.GONE);
        }

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.course_content, new PriMsgsDialogFragment()).commitAllowingStateLoss();
        }
    }

    @Override
    public void OnBackHistory() {
        finish();
    }

    @Override
    public void onEditClick(boolean isEdit) {
    }
}
