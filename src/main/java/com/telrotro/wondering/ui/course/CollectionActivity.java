/*
 * Screen that shows a CollectionFragment below a custom title bar. onCreate sets the layout, binds
 * the two containers, hides the support action bar and places a TitleView, titled with the
 * album_recommended string, into the title placeholder. The back event from the title finishes the
 * activity.
 */
package com.telrotro.wondering.ui.course;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.widget.TitleView;

public class CollectionActivity extends ActionBarBaseActivity implements TitleView.EventListener {

    CollectionFragment fragment;
    @InjectView(R.id.title_placeholder)
    FrameLayout mTitlePlaceholder;
    @InjectView(R.id.course_content)
    FrameLayout mCourseContent;
    TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_list);
        ButterKnife.inject(this);
        getSupportActionBar().hide();

        titleView = new TitleView(this);
        titleView.setEventListener(this);
        titleView.setTitleName(getResources().getString(R.string.album_recommended));
        titleView.setEventListener(this);
        mTitlePlaceholder.addView(titleView.getViewRoot());

        // The fragment is only added on a fresh start. After recreation the fragment manager has
        // restored it into course_content, so it is looked up there instead of adding a second
        // copy.
        if (savedInstanceState == null) {
            fragment = new CollectionFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.course_content, fragment).commitAllowingStateLoss();
        } else {
            fragment = (CollectionFragment) getSupportFragmentManager().findFragmentById(R.id.course_content);
        }
    }

    @Override
    public void OnBackHistory() {
        finish();
    }

    @Override
    public void onEditClick(boolean status) {

    }
}
