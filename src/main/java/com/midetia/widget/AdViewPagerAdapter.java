/*
 * Builds each ad page on demand from the activitys list. instantiateItem creates an ImageView,
 * adds it to the container and returns that same view as the page key; isViewFromObject matches
 * the key by identity, and destroyItem removes it again.
 */
package com.midetia.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoEx;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.activity.Activity;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.ui.dispatcher.DispatcherActivityUtils;

import java.util.List;

/**
 * One page per activity (an ad): its "680x150" thumbnail, the size the home activity strip
 * uses. Tapping a page dispatches the activity's target ({"action":..,"data":{..}}) like the
 * other banners do.
 */
public class AdViewPagerAdapter extends PagerAdapter {
    /**
     * Callers assign this list directly, and a null list gives zero pages. PagerAdapter expects
     * notifyDataSetChanged after the list changes, so that the pager reads getCount again.
     */
    public List<Activity> activitys;

    @Override
    public int getCount() {
        return activitys == null ? 0 : activitys.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // The item is captured when the page is created, so the click listener below keeps its own
        // activity even if the list is replaced later.
        final Activity activity = activitys.get(position);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = GsonHelper.getAsString(activity.thumbnail, "680x150");
        // Picasso rejects an empty path, so a missing thumbnail keeps the placeholder.
        if (url.length() > 0) {
            PicassoEx.with(container.getContext())
                    .load(url)
                    .placeholder(R.drawable.pic_16x9)
                    .error(R.drawable.pic_16x9)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.pic_16x9);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.getTarget() != null) {
                    // The target is rebuilt as JSON text because the dispatcher takes its data as
                    // a string. A page whose activity has no target ignores taps.
                    JsonObject target = new JsonObject();
                    target.addProperty("action", activity.getTarget().getAction());
                    target.add("data", activity.getTarget().data);
                    DispatcherActivityUtils.startActivityForData(container.getContext(), target.toString());
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
