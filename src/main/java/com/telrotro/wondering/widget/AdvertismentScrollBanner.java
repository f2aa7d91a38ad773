/*
 * Builds an auto-scrolling advertisement banner. The constructor inflates and sizes the pager and
 * adds it to a host layout, and updateBanner fills it with activities and starts scrolling. The
 * remaining methods let a host pause and resume scrolling, hit-test touches and forward them.
 * Views are bound into the BannerViews holder in the constructor, before any other method uses
 * them.
 */
package com.telrotro.wondering.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.AutoScrollViewPager.AutoScrollViewPager;
import com.midetia.widget.AdViewPagerAdapter;
import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class AdvertismentScrollBanner {
    AdViewPagerAdapter bannerViewAdapter;
    /**
     * Delay handed to the pager's setInterval between automatic page turns.
     */
    public static final int AUTO_INTERVAL = 3000;

    @SuppressWarnings("unused")
    class BannerViews {
        @InjectView(R.id.ad_banner_viewpager)
        AutoScrollViewPager bannerViewPager;
        @InjectView(R.id.ad_banner_vpindicator)
        CirclePageIndicator home_banner_vpindicator;
    }

    interface EventListener {
        void onClickBannerItem();
    }

    BannerViews mBannerViews = new BannerViews();
    EventListener eventListener;
    View bannerViewRoot;
    private Context context;

    public AdvertismentScrollBanner(Context context, LinearLayout bannerPlace, int defaultAdMultiWidth, int defaultAdMultiHeight) {
        this.context = context;
        // The context must be an Activity, since its layout inflater is used; any other Context
        // fails the cast.
        this.bannerViewRoot = ((Activity) context).getLayoutInflater().inflate(R.layout.ad_banner, null);

        ButterKnife.inject(mBannerViews, bannerViewRoot);

        // Height keeps the given aspect ratio across the screen width minus 16dp, multiplying
        // before dividing in int math. For example, 1080 px wide with a 48 px margin and a 2:1
        // ratio gives 1032*1/2 = 516 px. A zero width ratio throws ArithmeticException.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                (DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(16))
                        *defaultAdMultiHeight/defaultAdMultiWidth);
        mBannerViews.bannerViewPager.setLayoutParams(lp);
        mBannerViews.bannerViewPager.requestLayout();
        bannerPlace.addView(bannerViewRoot);
    }

    public void updateBanner(List<com.telrotro.wondering.dto.activity.Activity> activitys){
        if(bannerViewRoot != null) {
            bannerViewRoot.setVisibility(View.VISIBLE);
            // Each call builds a fresh adapter, and the old pager children are removed before it
            // is attached.
            bannerViewAdapter = new AdViewPagerAdapter();
            bannerViewAdapter.activitys = activitys;

            mBannerViews.bannerViewPager.removeAllViews();

            mBannerViews.bannerViewPager.setAdapter(bannerViewAdapter);
            mBannerViews.bannerViewPager.setInterval(AUTO_INTERVAL);
            // The indicator follows the pager's pages, with yellow fill, grey pages, no stroke and
            // snap-to-page movement.
            mBannerViews.home_banner_vpindicator.setViewPager(mBannerViews.bannerViewPager);
            mBannerViews.home_banner_vpindicator.setFillColor(Color.parseColor("#ffd302"));
            mBannerViews.home_banner_vpindicator.setPageColor(Color.parseColor("#bcbcbc"));
            mBannerViews.home_banner_vpindicator.setStrokeColor(0);
            mBannerViews.home_banner_vpindicator.setSnap(true);
            mBannerViews.bannerViewPager.startAutoScroll();
        }
    }

    public boolean isInBannerArea(MotionEvent ev) {
        int[] location = new int[2];
        this.mBannerViews.bannerViewPager.getLocationOnScreen(location);
        int yStart = location[1];
        int yEnd = location[1] + mBannerViews.bannerViewPager.getHeight();
        // Only the vertical span is tested, against raw screen Y, so a touch anywhere across that
        // band counts.
        if (yEnd < yStart) return false;
        return ev.getRawY() <= yEnd && ev.getRawY() >= yStart;
    }

    public void setEventListener(EventListener l) {
        eventListener = l;
    }

    public void startAutoScroll(){
        mBannerViews.bannerViewPager.startAutoScroll();
    }

    public void stopAutoScroll() {
        mBannerViews.bannerViewPager.stopAutoScroll();
    }

    public void onTouchEvent(MotionEvent e) {
        // Lets ancestors intercept again, then passes the event straight to the pager.
        mBannerViews.bannerViewPager.getParent().requestDisallowInterceptTouchEvent(false);
        mBannerViews.bannerViewPager.onTouchEvent(e);
    }
}
