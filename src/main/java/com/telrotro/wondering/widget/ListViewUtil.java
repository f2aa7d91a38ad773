/*
 * Helpers that find list rows by screen position or adapter position, and scroll a ListView so a
 * given position ends up at its top. getPositionOfCenterView is built on getCenterViewOfList.
 * scroll2PosFromTop uses getChildAtPosition to skip scrolling when the row is already in place.
 * All measurements are screen coordinates, so results only make sense once the list is laid out
 * and attached.
 */
package com.telrotro.wondering.widget;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public class ListViewUtil {
    /**
     * Vertical screen distance from the list's top edge to the view's top edge. It is negative
     * when the view starts above the list: a list at y=200 and a view at y=150 give -50.
     */
    public static int getOffsetFromTop(ListView lv, View v) {
        int location[] = new int[2];
        int location1[] = new int[2];
        lv.getLocationOnScreen(location);
        v.getLocationOnScreen(location1);
        return location1[1] - location[1];
    }

    public static View getCenterViewOfList(ListView list) {
        View viewCenter = null;
        int listHeight;
        int childCount;
        childCount = list.getChildCount();
        listHeight = list.getHeight();
        int location[] = new int[2];
        int location1[] = new int[2];
        list.getLocationOnScreen(location);
        // Screen y of the list's vertical midpoint; a list at y=100 with height 800 gives 500.
        int y = location[1] + list.getHeight()/2;
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = list.getChildAt(i);
                child.getLocationOnScreen(location1);
                // Both bounds are inclusive, and the loop stops at the first match, so where two
                // children touch at the midpoint the lower index wins. A child at 450 with height
                // 60 spans 450..510 and is picked for y=500.
                if (location1[1] <= y && location1[1] + child.getHeight() >= y) {
                    viewCenter = child;
                    break;
                }
            }
        }
        // Stays null when the list has no children or the midpoint falls in a gap such as a
        // divider.
        return viewCenter;
    }
    public static int getPositionOfCenterView(ListView list) {
        View centerView = getCenterViewOfList(list);
        if (centerView == null) {
            return -1;
        } else {
            return list.getPositionForView(centerView);
        }
    }
    public static void scroll2PosFromTop(int position, final ListView list_view) {
        final View view = ListViewUtil.getChildAtPosition(list_view, position);
        if (view != null) {
            // If the row is already at the top, or below the top with no room left to scroll down,
            // it cannot get any closer, so nothing is scheduled.
            if (view.getTop() == 0 ||
                    (view.getTop() > 0 && !list_view.canScrollVertically(1))) {
                return;
            }
        }
        final int mPosition = position;
        // Replaces any scroll listener already on the list. Once scrolling goes idle, it removes
        // itself and snaps to the position with setSelection, which corrects any offset the smooth
        // scroll left.
        list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    view.setOnScrollListener(null);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            view.setSelection(mPosition);
                        }
                    });
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {}
        });
        // Perform scrolling to position
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                list_view .smoothScrollToPositionFromTop(mPosition, 0);
            }
        });
    }
    public static View getChildAtPosition(final AdapterView view, final int position) {
        // Turns an adapter position into a child index. With first visible position 10, position
        // 12 maps to index 2, and positions outside the visible range give null.
        final int index = position - view.getFirstVisiblePosition();
        if (index >= 0 && index < view.getChildCount()) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }
}
