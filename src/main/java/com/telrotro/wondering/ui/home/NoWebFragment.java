/*
 * Shows a placeholder for when there is no network, and its picture acts as a retry control.
 * Layout init binds the views and makes the root swallow touches. A tap shows a loading dialog. If
 * the network is still down, the dialog is hidden again after 500 ms. Otherwise it is hidden at
 * once, and this fragment and HomeActivity's host tab are passed to
 * NoWebConfig.replaceRightFragment.
 */
package com.telrotro.wondering.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.util.NetworkUtil;

public class NoWebFragment extends BaseFragment  {
    public static final String TAG = "TAG";
    private int tag_value = 0;

    @InjectView(R.id.root)
    LinearLayout mRoot;
    @InjectView(R.id.pic_noweb)
    ImageView mPicNoweb;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.no_web);
        return getFragmentViewRoot();
    }

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());

        // Returning true consumes every touch that reaches the root, so those touches don't pass
        // on to views behind this fragment.
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    protected void onFragmentDataBind() {

    }

    @OnClick(R.id.pic_noweb)
    public void click(View v) {
        showLoadingDialog();

        if (!NetworkUtil.isNetConnecting()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                }
            }, 500);
        }else {
            hideLoadingDialog();
            // The cast assumes a HomeActivity host; any other activity throws ClassCastException
            // here.
            tag_value = ((HomeActivity)getActivity()).getHostTab();
            NoWebConfig.replaceRightFragment(this, tag_value);
        }
    }

    /**
     * Created when the fragment is constructed, so it posts to the Looper of the constructing
     * thread.
     */
    Handler handler = new Handler();
}
