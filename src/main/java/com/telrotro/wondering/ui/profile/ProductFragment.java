/*
 * Shows a user's works inside a profile page. When the fragment's data binds, and only when its
 * host is UserProfileActivity, it builds a WorksView for that activity's mUserId, adds a thin grey
 * spacer header, places the view in mContainer and starts loading. Its scroll listener lets the
 * profile page scroll only while the list rests at its top. The WorksView load callbacks arrive
 * here but do nothing.
 */
package com.telrotro.wondering.ui.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.microblog.MicroBlogWrapper;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.microblog.WorksView;

/**
 * Passed to WorksView as its EventListener, so load start, error and completion are reported to
 * this fragment.
 */
public class ProductFragment extends BaseFragment implements WorksView.EventListener {

    @InjectView(R.id.container)
    LinearLayout mContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.list_fragment);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFragmentLayoutInit() {
        // mContainer stays null until this binding runs.
        ButterKnife.inject(this, getFragmentViewRoot());
    }

    @Override
    protected void onFragmentDataBind() {
        // With any other host activity nothing is added and the container stays empty.
        if (getActivity() instanceof UserProfileActivity) {
            View tempHeadView = new View(getActivity());
            // The spacer is full screen width and 5 dp high, with DisplayAdapter converting the dp
            // to pixels for this device.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(DisplayAdapter.getWidthPixels(), DisplayAdapter.dip2px(5));
            tempHeadView.setLayoutParams(layoutParams);
            tempHeadView.setBackgroundColor(Color.parseColor("#f6f6f6"));
            WorksView mListView = new WorksView(getActivity(), ((UserProfileActivity) getActivity()).mUserId, this, false);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layout.gravity = Gravity.CENTER;
            mListView.getListView().getRefreshableView().addHeaderView(tempHeadView);
            mListView.getListView().setOnScrollListener( new AbsListView.OnScrollListener(){

                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    switch (scrollState) {
                        // Only the idle state acts; fling and touch scroll leave the scroll
                        // permission unchanged.
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            break;

                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            if (absListView.getLastVisiblePosition() ==  (absListView.getCount()-1)){

                            }

                            // Let the profile page scroll only while the list is at its top
                            if (absListView.getFirstVisiblePosition() == 0) {
                                if (getActivity() instanceof UserProfileActivity) {
                                    ((UserProfileActivity) getActivity()).setIsAllowScroll(true);
                                }
                            } else {
                                if (getActivity() instanceof UserProfileActivity) {
                                    ((UserProfileActivity) getActivity()).setIsAllowScroll(false);
                                }
                            }
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // lastRowJustShown becomes true when the last row comes into view and the previous call
                    // had left it false. Any other call sets it false.
                    if ((firstVisibleItem + visibleItemCount == totalItemCount) && !lastRowJustShown) {
                        // Example: with 20 items, where the first visible is 15 and 5 are visible,
                        // the sum 20 equals the total, so the flag turns true on that call and
                        // false on the next call even if the row stays in view.
                        lastRowJustShown = true;
                    } else {
                        lastRowJustShown = false;
                    }
                }
            });
            // MATCH_PARENT on both axes makes the works view fill the container; gravity centers
            // it.
            mListView.getViewRoot().setLayoutParams(layout);

            mContainer.addView(mListView.getViewRoot());
            // Runs after the view is in the container and the header and scroll listener are set,
            // so loading starts with both already in place.
            mListView.init();
        }

    }
    boolean lastRowJustShown = false;

    @Override
    public void OnLoadWorksStart() {

    }

    @Override
    public void OnLoadWorksError(MEException.MEUserFriendlyException e) {

    }

    @Override
    public void OnLoadWorksComplete(MicroBlogWrapper microBlogWrapper) {

    }
}
