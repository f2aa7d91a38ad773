/*
 * Screen for the user's photo album. It hides the action bar, puts a TitleView in the title
 * placeholder and hosts a PhotoAlbumFragment in the content frame. The fragment is created with
 * is_need_button true only when none is attached yet. Back from the title bar finishes the
 * activity.
 */
package com.telrotro.wondering.ui.photoAlbum;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.widget.TitleView;

public class PhotoAlbumActivity extends ActionBarBaseActivity implements TitleView.EventListener {

    @InjectView(R.id.title_placeholder)
    FrameLayout mTitlePlaceholder;
    @InjectView(R.id.course_content)
    FrameLayout mCourseContent;

    PhotoAlbumFragment fragment;
    TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_list);
        // Injection must come after setContentView so the view ids resolve.
        ButterKnife.inject(this);

        getSupportActionBar().hide();

        titleView = new TitleView(this);
        titleView.setEventListener(this);
        titleView.setTitleName(getResources().getString(R.string.profile_album_title));
        titleView.setEventListener(this);
        mTitlePlaceholder.addView(titleView.getViewRoot());
        // After re-creation the fragment manager may already hold the fragment, so it is reused
        // rather than added a second time.
        fragment = (PhotoAlbumFragment) getSupportFragmentManager().findFragmentById(R.id.course_content);
        if (fragment == null) {
            fragment = new PhotoAlbumFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_need_button", true);
            fragment.setArguments(bundle);
            // commitAllowingStateLoss lets the add go ahead even after state has been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.course_content, fragment).commitAllowingStateLoss();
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
