/*
 * Hosts SectionMoreFragment under a custom TitleView that replaces the hidden action bar. It lists
 * either section search results for a keyword or recommended sections. On each resume it reads the
 * type and keyword from the launching intent, hands them to the fragment, then calls its refresh.
 * Back in the title finishes the activity.
 */
package com.telrotro.wondering.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.widget.TitleView;

public class SectionMoreActivity extends ActionBarBaseActivity implements TitleView.EventListener {
  public static final int RECOMMENDED_MORE_TYPE = 1, SEARCH_MORE_TYPE = 0;
  public static final String KEYWORD = "keyword";
  private String keyword;
  private TitleView titleView;
  private SectionMoreFragment fragment;
  @InjectView(R.id.title_placeholder)
  FrameLayout mTitlePlaceholder;
  public static final String TYPE = "type";
  private int type;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.course_list);

    ButterKnife.inject(this);
    getSupportActionBar().hide();
    titleView = new TitleView(this);
    ViewGroup.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    titleView.getViewRoot().setLayoutParams(layout);
    titleView.setEventListener(this);
    mTitlePlaceholder.addView(titleView.getViewRoot());
    // Reuses a fragment already in course_content, as after recreation, instead of adding a
    // duplicate. commitAllowingStateLoss lets the add run even after state is saved, at the cost
    // of possibly losing it on restore.
    fragment = (SectionMoreFragment) getSupportFragmentManager().findFragmentById(R.id.course_content);
    if (fragment == null) {
      fragment = new SectionMoreFragment();
      getSupportFragmentManager().beginTransaction().add(R.id.course_content, fragment).commitAllowingStateLoss();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    Intent intent = getIntent();
    // A missing extra defaults to SEARCH_MORE_TYPE. Only the recommended type changes the title
    // text.
    type = intent.getIntExtra(TYPE, SEARCH_MORE_TYPE);
    if (type == RECOMMENDED_MORE_TYPE) {
      titleView.setTitleName(getString(R.string.section_recommended));
    }
    keyword = intent.getStringExtra(KEYWORD);
    // Keyword and type are set before refresh so the fragment uses the current intent values when
    // it loads.
    fragment.setKeyword(keyword, type);
    fragment.refresh();
  }

  @Override
  public void OnBackHistory() {
    finish();
  }

  @Override
  public void onEditClick(boolean isEdit) {

  }
}
