/*
 * Inflates the page_404 empty-state view and sets its image from a table that maps the nine
 * PAGE_404 codes to drawables, falling back to the no-network picture for any other code. The
 * second overload can also pin the image to the top with 10dp margins. The view is inflated
 * against the parent but not attached, so the caller must add it.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;

import java.util.HashMap;

public class Page404 {
    public static final int PAGE_404_NODUBBING = 1;
    public static final int PAGE_404_NOFANS = 2;
    public static final int PAGE_404_NOFOLLOWED = 3;
    public static final int PAGE_404_NOHISTORY = 4;
    public static final int PAGE_404_NONETWORK = 5;
    public static final int PAGE_404_NOPUBLISH = 6;
    public static final int PAGE_404_NOSECTION = 7;
    public static final int PAGE_404_NOSTORY = 8;
    public static final int PAGE_404_NOTIMELINE = 9;
    /**
     * Raw map with Integer keys and drawable id values. Lookups box the int type, so each of the
     * nine codes finds its entry.
     */
    public static HashMap page404s = new HashMap() {{
        put(PAGE_404_NODUBBING, R.drawable.pic_nodubbing);
        put(PAGE_404_NOFANS, R.drawable.pic_nofans);
        put(PAGE_404_NOFOLLOWED, R.drawable.pic_nofollowed);
        put(PAGE_404_NOHISTORY, R.drawable.pic_nohistory);
        put(PAGE_404_NONETWORK, R.drawable.pic_nonetwork);
        put(PAGE_404_NOPUBLISH, R.drawable.pic_nopublish);
        put(PAGE_404_NOSECTION, R.drawable.pic_nosection);
        put(PAGE_404_NOSTORY, R.drawable.pic_nostory);
        put(PAGE_404_NOTIMELINE, R.drawable.pic_notimeline);
    }};


    public static View getView(final Context context, int type, ViewGroup parent){
        View mRootView;

        mRootView = LayoutInflater.from(context).inflate(R.layout.page_404, parent, false);
        ImageView m404Page = (ImageView) mRootView.findViewById(R.id.img);
        if(page404s.containsKey(type)){
            // The stored value is an Integer; toString and then parseInt turn it back into the
            // resource id.
            m404Page.setImageResource(Integer.parseInt(page404s.get(type).toString()));
        }else{
            m404Page.setImageResource(R.drawable.pic_nonetwork);
        }
        return mRootView;
    }

    /**
     * With isAlignTop false this gives the same view as the three-argument overload.
     */
    public static View getView(final Context context, int type, ViewGroup parent, boolean isAlignTop){
        View mRootView;

        mRootView = LayoutInflater.from(context).inflate(R.layout.page_404, parent, false);
        ImageView m404Page = (ImageView) mRootView.findViewById(R.id.img);
        if(page404s.containsKey(type)){
            m404Page.setImageResource(Integer.parseInt(page404s.get(type).toString()));
        }else{
            m404Page.setImageResource(R.drawable.pic_nonetwork);
        }

        if (isAlignTop) {
            // These are RelativeLayout params, so they take effect only when the image's parent in
            // page_404 is a RelativeLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(DisplayAdapter.dip2px(context, 10), DisplayAdapter.dip2px(context, 10), DisplayAdapter.dip2px(context, 10), DisplayAdapter.dip2px(context, 10));
            m404Page.setLayoutParams(params);
        }
        return mRootView;
    }
}
