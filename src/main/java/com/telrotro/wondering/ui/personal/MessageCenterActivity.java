package com.telrotro.wondering.ui.personal;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.primsg.PriMsgsDialogFragment;
import com.telrotro.wondering.widget.TitleView;

/**
 * The message centre: the user's private message dialogs (PriMsgsDialogFragment) under a TitleView.
 * Opened from the "my" page and from notified pushes (notice, DM list, comment, praise, invite).
 */
public class MessageCenterActivity extends ActionBarBaseActivity implements TitleView.EventListener {

    FrameLayout mTitlePlaceholder;
    TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_list);
        mTitlePlaceholder = (FrameLayout) findViewById(R.id.title_placeholder);
        getSupportActionBar().hide();

        titleView = new TitleView(this);
        titleView.setTitleName(getString(R.string.message_center_title));
        titleView.showEditBtn(false);
        titleView.setEventListener(this);
        mTitlePlaceholder.addView(titleView.getViewRoot());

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
