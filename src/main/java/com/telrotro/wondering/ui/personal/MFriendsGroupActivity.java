/*
 * Shows a WorksView list for the signed-in user, loaded from the "mb/attention_list" path, inside
 * the friend wrapper. The activity is that view's listener. It shows the loading dialog when a
 * load starts and hides it on completion or error. When a completed load leaves zero items, it
 * fills the 404 area with the no-timeline page.
 */
package com.telrotro.wondering.ui.personal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.microblog.MicroBlogWrapper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.microblog.WorksView;
import com.telrotro.wondering.widget.Page404;

public class MFriendsGroupActivity extends ActionBarBaseActivity implements WorksView.EventListener {

    @InjectView(R.id.back_btn_wrapper)
    RelativeLayout mBackBtnWrapper;
    @InjectView(R.id.dynamic_friend_wrapper)
    LinearLayout mDynamicFriendWrapper;
    @InjectView(R.id.page_404)
    LinearLayout mPage404;

    private WorksView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_mfriends_group);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        loadFriendWorks();
    }

    @OnClick(R.id.back_btn_wrapper)
    public void back() {
        finish();
    }

    private void loadFriendWorks() {
        // The activity serves both as the context and as the listener that receives the
        // OnLoadWorks callbacks.
        mListView = new WorksView(this, Personalization.get().getUserAuthInfo().getId(), this,false);
        mListView.setUrl("mb/attention_list");
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        mListView.getViewRoot().setLayoutParams(layout);
        // The list root is attached to the wrapper before init starts loading.
        mDynamicFriendWrapper.addView(mListView.getViewRoot());
        mListView.init(true, false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void OnLoadWorksStart() {
        showLoadingDialog();
    }

    @Override
    public void OnLoadWorksComplete(MicroBlogWrapper microBlogWrapper) {
        hideLoadingDialog();
        // Checked on each completion. An empty result shows the placeholder; a non-empty one
        // leaves mPage404 as it was.
        if(mListView.getLoadedItemCount() == 0) {
            View view404 = Page404.getView(this, Page404.PAGE_404_NOTIMELINE, mPage404);
            mPage404.setVisibility(View.VISIBLE);
            // Clearing first stops repeated empty loads from stacking several placeholder pages
            // inside mPage404.
            mPage404.removeAllViews();
            mPage404.addView(view404);
        }
    }

    @Override
    public void OnLoadWorksError(MEException.MEUserFriendlyException e) {
        hideLoadingDialog();
    }
}
