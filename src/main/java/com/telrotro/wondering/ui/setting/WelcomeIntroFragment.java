/*
 * Shows one of three introduction pages, each a large image plus a bottom image whose height
 * follows the screen width. newInstance stores the page index in the arguments. onFragmentDataBind
 * reads that index, takes the matching drawables from two parallel arrays and sizes the bottom
 * image's layout.
 */
package com.telrotro.wondering.ui.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.ui.BaseFragment;

public class WelcomeIntroFragment extends BaseFragment {
    /**
     * Argument key for the page index. Create the fragment through newInstance, because
     * onFragmentDataBind reads getArguments() with no null check.
     */
    private static final String PAGE_NO = "page_no";
    @InjectView(R.id.introduction_image)
    ImageView mIntroductionImage;
    @InjectView(R.id.bottom_nail)
    ImageView mBottomNail;

    /**
     * Parallel arrays indexed by page number. Each has three entries, which matches the 0 to 2
     * range check in onFragmentDataBind.
     */
    int[] mIntroductions = {R.drawable.pic_introduction_1_image, R.drawable.pic_introduction_2_image, R.drawable.pic_introduction_3_image};
    int[] mNails = {R.drawable.pic_introduction_1_text, R.drawable.pic_introduction_2_text, R.drawable.pic_introduction_3_text};

    public WelcomeIntroFragment() {
    }

    public static WelcomeIntroFragment newInstance(int pageno) {
        WelcomeIntroFragment fragment = new WelcomeIntroFragment();
        Bundle budle = new Bundle();
        budle.putInt(PAGE_NO, pageno);
        fragment.setArguments(budle);
        return fragment;
    }

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());
    }

    @Override
    protected void onFragmentDataBind() {
        int page = getArguments().getInt(PAGE_NO);
        // An index outside 0..2 leaves both images and the bottom layout untouched.
        if (page >= 0 && page < 3) {
            mIntroductionImage.setImageResource(mIntroductions[page]);
            mBottomNail.setImageResource(mNails[page]);
            int width = DisplayAdapter.getWidthPixels();
            // Multiplying before dividing keeps precision. A 1080 px wide screen gives 1080 * 246
            // / 750 = 354, while dividing first would give 1 * 246 = 246.
            int height = width * 246 / 750;
            // The bottom image spans the full width and is pinned to the parent's bottom. Its
            // height is 50 dp in pixels plus the scaled value above.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout
                    .LayoutParams.MATCH_PARENT, DisplayAdapter.dip2px(getActivity(), 50.0F) + height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mBottomNail.setLayoutParams(lp);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.welcome_intro_fragment);
        return getFragmentViewRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
