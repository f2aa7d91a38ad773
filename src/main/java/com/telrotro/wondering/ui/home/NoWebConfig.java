/*
 * Static helpers that swap the fragment in the R.id.root container of a fragment's activity,
 * either for a NoWebFragment or, for MAIN_INDEX, a new HomeFragment, and show a short
 * no-connection toast.
 */
package com.telrotro.wondering.ui.home;

import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.square.HomeFragment;
import com.telrotro.wondering.util.ToastUtils;

public class NoWebConfig {
    public static final int MAIN_INDEX = 0;
    public static final int COURSE_INDEX = 1;
    public static final int SQUARE_INDEX = 2;
    public static final int MY_INDEX = 3;

    public static void replaceNoWebFragment(BaseFragment from) {
        // from must be attached to an activity, since its activity's fragment manager runs the
        // transaction.
        FragmentTransaction transaction = from.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root, new NoWebFragment()).commit();
    }

    public static void replaceRightFragment(BaseFragment from, int tag) {
        FragmentTransaction transaction = from.getActivity().getSupportFragmentManager().beginTransaction();
        switch (tag) {
            case MAIN_INDEX://首页
                transaction.replace(R.id.root, new HomeFragment()).commit();
                break;

        }
    }

    public static void noWebToast() {
        // The message comes from the application context, so this works without any fragment or
        // activity.
        ToastUtils.show(MEApplication.get().getString(R.string.no_connect_to_midetia),Toast.LENGTH_SHORT);
    }
}
