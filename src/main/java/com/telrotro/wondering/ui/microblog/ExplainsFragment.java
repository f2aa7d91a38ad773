/*
 * Shows one dialog line, its English and Chinese text, above a list of explanations for that line.
 * newInstance stores the section id, dialog id and both texts as arguments, and they are read back
 * only from there. onFragmentLayoutInit binds the views and fills the texts; onFragmentDataBind
 * then builds a PersonalWorkListView for the user, section and dialog and adds its view to
 * mExplains, so it needs those views bound first. Audio in the list is stopped when the fragment
 * pauses or when the hosting pager leaves the page.
 */
package com.telrotro.wondering.ui.microblog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.microblog.MicroBlogWrapper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.personal.wrapper.PersonalWorkListView;
import com.telrotro.wondering.widget.SizeAdjustingTextView;

public class ExplainsFragment extends BaseFragment implements PersonalWorkListView.EventListener {

    @InjectView(R.id.previousExplainPage)
    ImageButton mPreviousExplainPage;
    @InjectView(R.id.explainContentEn)
    SizeAdjustingTextView mExplainContentEn;
    @InjectView(R.id.explainContentCn)
    SizeAdjustingTextView mExplainContentCn;
    @InjectView(R.id.explainFrom)
    TextView mExplainFrom;
    @InjectView(R.id.nextExplainPage)
    ImageButton mNextExplainPage;
    @InjectView(R.id.explainHeader)
    RelativeLayout mExplainHeader;
    @InjectView(R.id.explains)
    LinearLayout mExplains;


    private FragmentActivity mFragmentActivity;

    private PersonalWorkListView mPersonalWorkListView;

    private LinearLayout mResultFooterView;

    /**
     * These argument keys must match the ones read in onFragmentLayoutInit, initExplanListView and
     * getDialogId.
     */
    public static ExplainsFragment newInstance(long mSectionId, long mDialogId, String mDialogItemCn,String mDialogItemEn) {
        ExplainsFragment fragment = new ExplainsFragment();
        Bundle args = new Bundle();
        args.putLong("section_id", mSectionId);
        args.putLong("dialog_id",mDialogId);
        args.putString("item_cn",mDialogItemCn);
        args.putString("item_en",mDialogItemEn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());
        // Without arguments the two texts stay as the layout defines them.
        if(getArguments() != null){
            mExplainContentEn.setText(getArguments().getString("item_en"));
            mExplainContentCn.setText(getArguments().getString("item_cn"));
        }
    }

    @Override
    protected void onFragmentDataBind() {

        // The activity serves as the list view's context and as the source of the inflater for the
        // footer.
        mFragmentActivity = getActivity();

        initExplanListView();
    }

    private void initExplanListView() {
        // The list is built for the id from Personalization's auth info, with the path string and
        // flag handed over unchanged and the section and dialog ids taken from the arguments.
        mPersonalWorkListView = new PersonalWorkListView(mFragmentActivity, Personalization.get().getAuthInfo().getId(),
                "mb/expl_list_new",true,getArguments().getLong("section_id"),getArguments().getLong("dialog_id"));
        mPersonalWorkListView.setEventListener(this);
        // Inflated with no parent, so the footer's root layout params from XML are not applied.
        mResultFooterView = (LinearLayout) mFragmentActivity.getLayoutInflater()
                .inflate(R.layout.common_listview_footer, null);
        mPersonalWorkListView.addlistViewFooter(mResultFooterView);
        mPersonalWorkListView.setAdapter();
        // Fills mExplains in both directions and centres the list within it.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER;
        mPersonalWorkListView.getViewRoot().setLayoutParams(layout);
        mExplains.addView(mPersonalWorkListView.getViewRoot());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is set through BaseFragment, and its root is returned as this fragment's
        // view; inflater and container are not used.
        setContentView(R.layout.explains);
        return getFragmentViewRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Load and scroll events from the list are received but ignored here.
     */
    @Override
    public void OnLoadWorksStart() {

    }

    @Override
    public void OnLoadWorksComplete(MicroBlogWrapper microBlogWrapper) {

    }

    @Override
    public void OnLoadWorksError(MEException.MEUserFriendlyException e) {

    }

    @Override
    public void OnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onPause() {
        super.onPause();

        // Null until onFragmentDataBind has built the list, so a pause before that does nothing.
        if(mPersonalWorkListView != null){
            mPersonalWorkListView.stopAudio();
        }
    }

    /**
     * Called by ExplainWrapperActivity when the pager moves to another page, because a page swiped
     * off screen stays resumed and is not paused.
     */
    public void stopAudio(){

        if(mPersonalWorkListView != null){
            mPersonalWorkListView.stopAudio();
        }
    }

    public long getDialogId(){
        // Read from the arguments, so it works before any view exists; a fragment made without
        // newInstance has null arguments and throws here.
        return getArguments().getLong("dialog_id");
    }
}
