package com.telrotro.wondering.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.widget.TitleView;

/**
 * All films with category filters (FilmContentFragment) under a TitleView. The "type" extra goes
 * to the fragment; type 2 picks explanation material: the clip chosen in SectionListBySortActivity
 * comes back with request code 3 and is handed on to this screen's caller.
 */
public class FilmActivity extends ActionBarBaseActivity implements TitleView.EventListener {

    FrameLayout mTitlePlaceholder;
    TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_list);
        mTitlePlaceholder = (FrameLayout) findViewById(R.id.title_placeholder);
        getSupportActionBar().hide();

        titleView = new TitleView(this);
        titleView.setTitleName(getString(R.string.film_list_title));
        titleView.showEditBtn(false);
        titleView.setEventListener(this);
        mTitlePlaceholder.addView(titleView.getViewRoot());

        if (savedInstanceState == null) {
            FilmContentFragment fragment = new FilmContentFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", getIntent().getIntExtra("type", 0));
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.course_content, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * The clip picked in SectionListBySortActivity (result code 3, extras "section" and
     * "movieclip") is passed on as it came.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode != Activity.RESULT_CANCELED) {
            setResult(resultCode, data);
            finish();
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
