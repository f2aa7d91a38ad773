/*
 * Shared helpers for the search screens. Two methods swap BaseFragment instances through the host
 * activity's fragment manager: they add a fragment with its arguments the first time, and on later
 * calls show it and pass the new Bundle to refresh. Two methods send a user id to the social API
 * and subscribe the caller's subscriber to the request. The constants are keys and values the
 * search screens share.
 */
package com.telrotro.wondering.ui.search;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.telrotro.wondering.R;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.util.SubscriberBase;

public class MESearchConfig {

    public static final String ALL_DATA_EMPTY = "all_empty";
    public static final String USER_DATA_EMPTY = "user_empty";
    public static final String COURSE_DATA_EMPTY = "course_empty";
    public static final int RELATIONSHIP_BY_FOCUED = 1;
    public static final int RELATIONSHIP_BOTH_FOCUED = 2;
    public static final int RELATIONSHIP_IS_SELF = -2;
    public static final int RELATIONSHIP_NOT_FOCUED = -1;
    public static final int RELATIONSHIP_HAD_FOCUED = 0;
    public static final int SEARCH_RESULT_COUNT = 20;
    public static final int RESULT_HOME_MAX_COURSE = 20;
    public static final String SEARCH_RANGE_ALL = "all";
    public static final String SEARCH_RANGE_USER = "user";
    public static final String SEARCH_RANGE_COURSE = "course";

    private static final String TAG = "MESearchConfig";

    /**
     * The first call for a target adds it into searchHistoryPlaceHolder with the bundle as its
     * arguments. Later calls only show it and hand the bundle to refresh, because arguments are
     * set only before the fragment is added. The source fragment is hidden either way and must be
     * attached to an activity.
     */
    public static void searchFragmentRouter(BaseFragment from, BaseFragment to, Bundle bundle) {
        FragmentTransaction transaction = from.getActivity().getSupportFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            to.setArguments(bundle);
            transaction.hide(from).add(R.id.searchHistoryPlaceHolder, to).commit();
        } else {
            transaction.hide(from).show(to).commit();
            to.refresh(bundle);
        }
    }

    /**
     * isShow is ignored on the first call, so a target that is not yet added is always added into
     * resultError. After that, isShow chooses between showing with refresh and hiding.
     */
    public static void showErrorPage(BaseFragment from, BaseFragment to, Bundle bundle, boolean isShow) {
        FragmentTransaction transaction = from.getActivity().getSupportFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            to.setArguments(bundle);
            transaction.add(R.id.resultError, to).commit();
        } else {
            if (isShow) {
                transaction.show(to).commit();
                to.refresh(bundle);
            } else {
                transaction.hide(to).commit();
            }
        }
    }


    /**
     * Subscribing starts the request, and the result arrives only through the subscriber.
     */
    public static void addFocus(long dst_user_id, SubscriberBase subscriber){
        Api.SNS().createRelation(dst_user_id)
                .subscribe(subscriber);
    }


    public static void removeFocus(long dst_user_id, SubscriberBase subscriber){
        Api.SNS().removeRelation(dst_user_id)
                .subscribe(subscriber);
    }
}
