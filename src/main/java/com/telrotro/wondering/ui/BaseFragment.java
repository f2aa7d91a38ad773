package com.telrotro.wondering.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Base of the app's fragments. The life cycle of the view:
 * <ol>
 * <li>onCreateView calls setContentView, which builds the view root (once) and calls
 * onFragmentLayoutInit at once (views are bound there);</li>
 * <li>onFragmentDataBind runs when the host activity is created, or, after
 * setBindDataAfterLayoutComplete(true), only once the first layout pass is done;</li>
 * <li>onFragmentLayoutComplete runs after that first layout pass, before such a late data bind.</li>
 * </ol>
 * refresh() binds the data again.
 */
public abstract class BaseFragment extends Fragment {

    private View mViewRoot;
    private boolean mBindDataAfterLayoutComplete = false;

    protected abstract void onFragmentLayoutInit();

    protected abstract void onFragmentDataBind();

    /**
     * Called once the view root has been laid out for the first time.
     */
    protected void onFragmentLayoutComplete() {
    }

    /**
     * True delays onFragmentDataBind until onFragmentLayoutComplete has run. Call it before
     * setContentView.
     */
    protected void setBindDataAfterLayoutComplete(boolean bindDataAfterLayoutComplete) {
        mBindDataAfterLayoutComplete = bindDataAfterLayoutComplete;
    }

    /**
     * Inflates the layout as the view root of this fragment, then calls onFragmentLayoutInit. A
     * fragment detached and attached again (a tab host's switch) gets back the view root it built
     * the first time, taken from its old parent.
     */
    public void setContentView(int layoutResID) {
        if (mViewRoot != null) {
            if (mViewRoot.getParent() != null) {
                ((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
            }
            return;
        }
        ViewGroup parent = null;
        if (getActivity() != null && getId() != 0) {
            View container = getActivity().findViewById(getId());
            if (container instanceof ViewGroup) {
                parent = (ViewGroup) container;
            }
        }
        setContentView(LayoutInflater.from(getActivity()).inflate(layoutResID, parent, false));
    }

    public void setContentView(View view) {
        mViewRoot = view;
        onFragmentLayoutInit();
        final View root = view;
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // A newer view root may have replaced this one meanwhile.
                if (root != mViewRoot || getActivity() == null) {
                    return;
                }
                onFragmentLayoutComplete();
                if (mBindDataAfterLayoutComplete) {
                    onFragmentDataBind();
                }
            }
        });
    }

    public View getFragmentViewRoot() {
        return mViewRoot;
    }

    /**
     * The view root set by setContentView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mViewRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mViewRoot != null && !mBindDataAfterLayoutComplete) {
            onFragmentDataBind();
        }
    }

    public void refresh() {
        refresh(null);
    }

    /**
     * Binds the data again. The entries of bundle are added to the arguments first, as the
     * arguments of an added fragment can't be replaced.
     */
    public void refresh(Bundle bundle) {
        if (bundle != null && getArguments() != null) {
            getArguments().putAll(bundle);
        }
        if (mViewRoot != null) {
            onFragmentDataBind();
        }
    }

    public ProgressDialog showLoadingDialog() {
        if (getActivity() instanceof ActionBarBaseActivity) {
            return ((ActionBarBaseActivity) getActivity()).showLoadingDialog();
        }
        return null;
    }

    public void hideLoadingDialog() {
        if (getActivity() instanceof ActionBarBaseActivity) {
            ((ActionBarBaseActivity) getActivity()).hideLoadingDialog();
        }
    }

    public void showLoadingMaskOn(View target) {
        if (getActivity() instanceof ActionBarBaseActivity) {
            ((ActionBarBaseActivity) getActivity()).showLoadingMaskOn(target);
        }
    }

    public void hideLoadingMaskOn(View target) {
        if (getActivity() instanceof ActionBarBaseActivity) {
            ((ActionBarBaseActivity) getActivity()).hideLoadingMaskOn(target);
        }
    }
}
