/*
 * ViewPager that can be locked against scrolling. While scrollble is false, scrollTo is ignored
 * except for the scroll that follows a setCurrentItem call, which sets currentLock to let that one
 * jump through.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class NoTouchViewPager extends ViewPager {
    private boolean scrollble = true;
    /**
     * Set by setCurrentItem and cleared by the next scrollTo that runs, so one programmatic page
     * change passes while scrolling is off.
     */
    private boolean currentLock = false;

    public NoTouchViewPager(Context context) {
        super(context);
    }

    public NoTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scrollble||currentLock) {
            super.scrollTo(x, y);
            currentLock = false;
        }
    }
    @Override
    public void setCurrentItem(int item) {
        currentLock = true;
        super.setCurrentItem(item,false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        currentLock = true;
        // Smooth scrolling is asked for only when scrolling is enabled; when locked, the page
        // jumps at once.
        super.setCurrentItem(item,smoothScroll && scrollble);
    }


    public boolean isScrollble() {
        return scrollble;
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

}
