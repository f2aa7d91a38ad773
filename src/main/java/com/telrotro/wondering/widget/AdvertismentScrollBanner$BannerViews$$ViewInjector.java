/*
 * Binds the pager and page indicator from the inflated banner layout into a BannerViews holder,
 * and reset clears both fields again.
 */
package com.telrotro.wondering.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.github.AutoScrollViewPager.AutoScrollViewPager;
import com.telrotro.wondering.R;
import com.viewpagerindicator.CirclePageIndicator;

public class AdvertismentScrollBanner$BannerViews$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final AdvertismentScrollBanner.BannerViews target, Object source) {
        View view;
        // findRequiredView fails, naming the quoted field, if the id is absent from source. The
        // casts require the layout to declare these view types.
        view = finder.findRequiredView(source, R.id.ad_banner_viewpager, "field 'bannerViewPager'");
        target.bannerViewPager = (AutoScrollViewPager) view;
        view = finder.findRequiredView(source, R.id.ad_banner_vpindicator, "field 'home_banner_vpindicator'");
        target.home_banner_vpindicator = (CirclePageIndicator) view;
    }

    public static void reset(AdvertismentScrollBanner.BannerViews target) {
        target.bannerViewPager = null;
        target.home_banner_vpindicator = null;
    }
}
