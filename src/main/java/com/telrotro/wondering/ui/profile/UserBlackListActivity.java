/*
 * Hosts a blacklist screen: it inflates the course_list layout, puts a TitleView in the title
 * placeholder, and adds a BlackListFragment to the content frame on first creation. After
 * recreation it looks up the existing fragment by container id instead, so no second copy is
 * added. The title's back event finishes the activity, and its edit event does nothing.
 */
package com.telrotro.wondering.ui.profile;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.widget.TitleView;

public class UserBlackListActivity extends ActionBarBaseActivity implements TitleView.EventListener {

    @InjectView(R.id.course_content)
    FrameLayout mCourseContent;

    @InjectView(R.id.play_place_holder)
    FrameLayout mPlayPlaceHolder;

    @InjectView(R.id.title_placeholder)
    FrameLayout mTitlePlaceholder;

    TitleView titleView;

    BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.course_list);

        // Must follow setContentView, because the fields are looked up in the content just set.
        ButterKnife.inject(this);

        titleView = new TitleView(this);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleView.getViewRoot().setLayoutParams(layout);
        titleView.setEventListener(this);
        mTitlePlaceholder.addView(titleView.getViewRoot());

        if (savedInstanceState == null) {
            fragment = new BlackListFragment();

            // commitAllowingStateLoss lets the add go through even after state has been saved, but
            // the add is then missing from that saved state.
            getSupportFragmentManager().beginTransaction().add(R.id.course_content, fragment).commitAllowingStateLoss();
        } else {
            fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.course_content);
        }
    }

    @Override
    public void onEditClick(boolean isEdit) {

    }

    @Override
    public void OnBackHistory() {
        finish();
    }
}
