/*
 * Hosts an UploadFragment below a custom TitleView and drives the fragment's edit mode. The title
 * bar's edit event switches delete mode on or off. While delete mode is on, a panel with
 * select-all and delete buttons can appear. The fragment reports selection changes back through
 * check, which updates the button text and colour. isSelectedAll and isDeleteState hold the state
 * shared by the buttons, the title bar and these callbacks.
 */
package com.telrotro.wondering.ui.section;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.myfavorite.MaterialFavoriteAdapter;
import com.telrotro.wondering.widget.TitleView;

public class UploadListActivity extends ActionBarBaseActivity implements TitleView.EventListener,MaterialFavoriteAdapter.EventListener {
    @InjectView(R.id.title_placeholder)
    FrameLayout mTitlePlaceholder;

    TitleView titleView;

    @InjectView(R.id.content_place_holder)
    FrameLayout mContentPlaceHolder;

    UploadFragment favoriteFragment;

    @InjectView(R.id.action_select_btn)
    TextView mActionSelectBtn;

    @InjectView(R.id.action_delete_btn)
    TextView mActionDeleteBtn;

    @InjectView(R.id.edit_action_panel)
    LinearLayout mEditActionPanel;

    public boolean isSelectedAll;

    public boolean isDeleteState;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.section_favorite);
        ButterKnife.inject(this);
        // The TitleView added to mTitlePlaceholder takes the place of the hidden support action
        // bar.
        getSupportActionBar().hide();

        // The TitleView is built only after ButterKnife.inject, because mTitlePlaceholder is still
        // null before that call.
        titleView = new TitleView(this);
        titleView.setTitleName(getString(R.string.upload_title));
        titleView.setEventListener(this);
        titleView.showEditBtn(false);

        mTitlePlaceholder.addView(titleView.getViewRoot());
        // After the activity is recreated, the fragment manager has already restored the fragment
        // in the container, so it is reused instead of adding a second one on top.
        if (savedInstanceState != null) {
            favoriteFragment = (UploadFragment) getSupportFragmentManager().findFragmentById(R.id.content_place_holder);
        }
        if (favoriteFragment == null) {
            favoriteFragment = new UploadFragment();
            // commitAllowingStateLoss does not throw if the activity state has already been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.content_place_holder, favoriteFragment).commitAllowingStateLoss();
        }

    }


    @OnClick({R.id.action_select_btn, R.id.action_delete_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_delete_btn:
                favoriteFragment.delete();
                break;
            case R.id.action_select_btn:
                //全选
                isSelectedAll = !isSelectedAll;
                if (isSelectedAll) {
                    mActionSelectBtn.setText(getString(R.string.inverse_select));
                } else {
                    mActionSelectBtn.setText(getString(R.string.select_all));
                }
                favoriteFragment.selectAll(isSelectedAll);
                break;
        }
    }

    @Override
    public void OnBackHistory() {
        finish();
    }

    @Override
    public void onEditClick(boolean isEdit) {
        // Delete mode is tracked by flipping isDeleteState on every call.
        isDeleteState = !isDeleteState;
        if(isDeleteState){
            // The panel is shown only when the adapter list has items. With an empty list the
            // fragment still enters edit mode, but no buttons appear.
            if(favoriteFragment.mAdapter.getmList().size() > 0){
                mEditActionPanel.setVisibility(View.VISIBLE);
            }
        }else {
            mEditActionPanel.setVisibility(View.GONE);
            // Leaving delete mode clears the select-all flag, so the next session starts with
            // nothing selected.
            isSelectedAll = false;
        }
        favoriteFragment.setEidtMode(isDeleteState);
    }

    @Override
    public void check(boolean isSelectAll, boolean isSelect) {
        if(isSelect){
            mActionDeleteBtn.setTextColor(getResources().getColor(R.color.fav_del_select));
        }else {
            mActionDeleteBtn.setTextColor(getResources().getColor(R.color.fav_del_normal));
        }
        isSelectedAll = isSelectAll;
        if (isSelectedAll) {
            mActionSelectBtn.setText(getString(R.string.fav_remove_select));
        } else {
            mActionSelectBtn.setText(getString(R.string.fav_select_all));
        }
    }
}
