/*
 * Marked deprecated, this screen builds a WorksView list for the signed-in user's id and fills the
 * container with it. The activity acts as that list's event listener, but only the load-start
 * event is acted on, by showing the loading dialog.
 */
package com.telrotro.wondering.ui.personal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.microblog.MicroBlogWrapper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.microblog.WorksView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@Deprecated
public class LearnedSectionsActivity extends ActionBarBaseActivity implements WorksView.EventListener {

    @InjectView(R.id.back_btn_wrapper)
    RelativeLayout mBackBtnWrapper;
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.title_wrapper)
    RelativeLayout mTitleWrapper;
    @InjectView(R.id.container)
    FrameLayout mContainer;
    @InjectView(R.id.sectionListPlaceHolder)
    RelativeLayout mSectionListPlaceHolder;

    private long mSectionId;
    private HashMap<Long,WeakReference<View>> sectionWeakViewMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learned_sections);
        ButterKnife.inject(this);
        getSupportActionBar().hide();

        // Passing this twice makes the activity both the context and the listener that receives
        // the OnLoadWorks callbacks below.
        WorksView mListView = new WorksView(this, Personalization.get().getUserAuthInfo().getId(), this,false);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions, together with centered gravity, makes the list root
        // fill the container.
        layout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        mListView.getViewRoot().setLayoutParams(layout);
        mContainer.addView(mListView.getViewRoot());
        // init is called only after the root is attached to mContainer, so the list starts its
        // work once it is in the view tree.
        mListView.init();
    }

    @Override
    public void OnLoadWorksStart() {
        showLoadingDialog();
    }

    @Override
    public void OnLoadWorksComplete(MicroBlogWrapper microBlogWrapper) {
    }

    @Override
    public void OnLoadWorksError(MEException.MEUserFriendlyException e) {
    }
}
