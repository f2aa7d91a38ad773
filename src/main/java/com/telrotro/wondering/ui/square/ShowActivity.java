/*
 * Sets up a title and two tab labels whose texts and square menus depend on the "type" extra, then
 * showTab switches between two ShowFragments kept in the fragment manager under TAG_HOT and
 * TAG_NEW. Each tab's fragment is created the first time that tab is chosen, with its menu in the
 * ShowFragment.MENU argument, and afterwards is only shown or hidden.
 */
package com.telrotro.wondering.ui.square;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.widget.TitleView;

/**
 * The dubs (extra "type" HomeFragment.AUDIO) or the explanations (HomeFragment.EXPLAIN) of the
 * square, in two tabs: the hot ones and the new ones, each a ShowFragment of its square menu.
 */
public class ShowActivity extends ActionBarBaseActivity implements TitleView.EventListener {

    /**
     * Fragment tags, also the values showTab uses to tell the two tabs apart.
     */
    private static final String TAG_HOT = "hot";
    private static final String TAG_NEW = "new";

    TitleView titleView;
    TextView mTabHot;
    TextView mTabNew;
    /**
     * Square menu codes for the two tabs, set in onCreate before any tab is shown.
     */
    private int mHotMenu;
    private int mNewMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_activity);
        getSupportActionBar().hide();

        mTabHot = (TextView) findViewById(R.id.show_tab_hot);
        mTabNew = (TextView) findViewById(R.id.show_tab_new);
        titleView = new TitleView(this);
        titleView.showEditBtn(false);
        titleView.setEventListener(this);
        ((FrameLayout) findViewById(R.id.title_placeholder)).addView(titleView.getViewRoot());

        // Any type other than EXPLAIN, a missing extra included, gives the dub tabs.
        if (HomeFragment.EXPLAIN.equals(getIntent().getStringExtra("type"))) {
            titleView.setTitleName(getString(R.string.home_title_explain));
            mTabHot.setText(R.string.square_hot_explain);
            mTabNew.setText(R.string.square_new_explain);
            mHotMenu = SquareDtailAdapter.HOT_EXPLAIN;
            mNewMenu = SquareDtailAdapter.NEW_EXPLAIN;
        } else {
            titleView.setTitleName(getString(R.string.home_title_dubshow));
            mTabHot.setText(R.string.square_hot_audio);
            mTabNew.setText(R.string.square_new_aduio);
            mHotMenu = SquareDtailAdapter.HOT_AUDIO;
            mNewMenu = SquareDtailAdapter.NEW_AUDIO;
        }

        mTabHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAG_HOT);
            }
        });
        mTabNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAG_NEW);
            }
        });
        // After a recreation the fragment manager already holds the tabs' fragments, so this finds
        // them by tag and shows the hot one instead of adding another.
        showTab(TAG_HOT);
    }

    /**
     * Shows the list of the tab, made on its first showing; the other one is only hidden, so it
     * keeps its pages.
     */
    private void showTab(String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment shown = getSupportFragmentManager().findFragmentByTag(tag);
        // The other tab is derived from this one, so any tag but TAG_HOT is handled as the new
        // tab.
        Fragment other = getSupportFragmentManager().findFragmentByTag(TAG_HOT.equals(tag) ? TAG_NEW : TAG_HOT);
        if (other != null) {
            transaction.hide(other);
        }
        if (shown == null) {
            ShowFragment fragment = new ShowFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(ShowFragment.MENU, TAG_HOT.equals(tag) ? mHotMenu : mNewMenu);
            fragment.setArguments(bundle);
            transaction.add(R.id.show_content, fragment, tag);
        } else {
            transaction.show(shown);
        }
        // Allowing state loss keeps a tab tap that lands after the state was saved from throwing.
        transaction.commitAllowingStateLoss();

        // Selected state and text colour are set on both labels every time, so exactly one looks
        // selected.
        mTabHot.setSelected(TAG_HOT.equals(tag));
        mTabNew.setSelected(TAG_NEW.equals(tag));
        mTabHot.setTextColor(getResources().getColor(TAG_HOT.equals(tag) ? R.color.word_select_color : R.color.word_normal_color));
        mTabNew.setTextColor(getResources().getColor(TAG_NEW.equals(tag) ? R.color.word_select_color : R.color.word_normal_color));
    }

    @Override
    public void OnBackHistory() {
        finish();
    }

    @Override
    public void onEditClick(boolean isEdit) {
    }
}
