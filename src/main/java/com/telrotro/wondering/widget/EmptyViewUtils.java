/*
 * Attaches a placeholder view that an adapter view shows when it has no items. The four overloads
 * take the same steps for a PullToRefreshListView, a ListView, a GridView and a sticky-header
 * list. Each inflates empty_view and fills its image and title from an EmptyViewConfig. It then
 * shows either a loading spinner or the text and image, depending on whether the config is a
 * LoadingViewConfig. Finally it removes the previously registered empty view from its parent, adds
 * the new one to the list's parent and registers it. Calling again, say with a LoadingViewConfig
 * and then a plain config, swaps the loading state for the message state.
 */
package com.telrotro.wondering.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrotro.wondering.R;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class EmptyViewUtils {

    /**
     * The pull-to-refresh wrapper's parent supplies layout params for inflation, but the
     * placeholder is added next to the inner refreshable ListView and registered on it. A null
     * list is ignored.
     */
    public static void setDefaultEmptyView(PullToRefreshListView listView,EmptyViewConfig emptyViewConfig){
        if(listView != null) {
            final View emptyView = LayoutInflater.from(listView.getContext()).inflate(R.layout.empty_view,(ViewGroup)listView.getParent(),false);
            TextView textView = (TextView) emptyView.findViewById(R.id.empty_view_text);
            ImageView imageView = (ImageView) emptyView.findViewById(R.id.empty_view_indicator);
            View loadingIndicator = emptyView.findViewById(R.id.loading_indicator);
            // The image is replaced only for a positive resource id; 0, the field default, keeps
            // the layout's image. A null config keeps the layout defaults for both image and text.
            if(emptyViewConfig != null && emptyViewConfig.emptyImgRes > 0) {
                imageView.setImageResource(emptyViewConfig.emptyImgRes);
            }
            if(emptyViewConfig != null && emptyViewConfig.emptyTitle != null) {
                textView.setText(emptyViewConfig.emptyTitle);
            }
            // instanceof is false for null, so a null config shows the text and image rather than
            // the spinner.
            if(emptyViewConfig instanceof LoadingViewConfig){
                loadingIndicator.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }else{
                loadingIndicator.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
            }
            // Starts hidden; once registered, the adapter view shows or hides it according to
            // whether its adapter is empty.
            emptyView.setVisibility(View.GONE);
            View originalEmptyView = listView.getRefreshableView().getEmptyView();
            // Removing the old placeholder keeps repeated calls from stacking several views in the
            // same parent.
            if(originalEmptyView != null && originalEmptyView.getParent() != null){
                ((ViewGroup) originalEmptyView.getParent()).removeView(originalEmptyView);
            }
            // If the list has no parent, the placeholder is still registered but sits in no
            // hierarchy, so it is never drawn.
            if(listView.getRefreshableView().getParent() != null) {
                ((ViewGroup) listView.getRefreshableView().getParent()).addView(emptyView);
            }
            listView.getRefreshableView().setEmptyView(emptyView);
        }
    }

    /**
     * Same steps as the pull-to-refresh overload, applied directly to the ListView and its parent.
     */
    public static void setDefaultEmptyView(ListView listView,EmptyViewConfig emptyViewConfig){
        if(listView != null) {
            final View emptyView = LayoutInflater.from(listView.getContext()).inflate(R.layout.empty_view,(ViewGroup)listView.getParent(),false);
            TextView textView = (TextView) emptyView.findViewById(R.id.empty_view_text);
            ImageView imageView = (ImageView) emptyView.findViewById(R.id.empty_view_indicator);
            View loadingIndicator = emptyView.findViewById(R.id.loading_indicator);
            if(emptyViewConfig != null && emptyViewConfig.emptyImgRes > 0) {
                imageView.setImageResource(emptyViewConfig.emptyImgRes);
            }
            if(emptyViewConfig != null && emptyViewConfig.emptyTitle != null) {
                textView.setText(emptyViewConfig.emptyTitle);
            }
            if(emptyViewConfig instanceof LoadingViewConfig){
                loadingIndicator.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }else{
                loadingIndicator.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
            }
            emptyView.setVisibility(View.GONE);
            // Only the view currently registered on this list is removed; placeholders added some
            // other way stay in place.
            View originalEmptyView = listView.getEmptyView();
            if(originalEmptyView != null && originalEmptyView.getParent() != null){
                ((ViewGroup) originalEmptyView.getParent()).removeView(originalEmptyView);
            }
            if(listView.getParent() != null) {
                ((ViewGroup) listView.getParent()).addView(emptyView);
            }
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * Same steps as the ListView overload, for a GridView.
     */
    public static void setDefaultEmptyView(GridView gridview,EmptyViewConfig emptyViewConfig){
        if(gridview != null) {
            final View emptyView = LayoutInflater.from(gridview.getContext()).inflate(R.layout.empty_view,(ViewGroup)gridview.getParent(),false);
            TextView textView = (TextView) emptyView.findViewById(R.id.empty_view_text);
            ImageView imageView = (ImageView) emptyView.findViewById(R.id.empty_view_indicator);
            View loadingIndicator = emptyView.findViewById(R.id.loading_indicator);
            if(emptyViewConfig != null && emptyViewConfig.emptyImgRes > 0) {
                imageView.setImageResource(emptyViewConfig.emptyImgRes);
            }
            if(emptyViewConfig != null && emptyViewConfig.emptyTitle != null) {
                textView.setText(emptyViewConfig.emptyTitle);
            }
            if(emptyViewConfig instanceof LoadingViewConfig){
                loadingIndicator.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }else{
                loadingIndicator.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
            }
            emptyView.setVisibility(View.GONE);
            View originalEmptyView = gridview.getEmptyView();
            if(originalEmptyView != null && originalEmptyView.getParent() != null){
                ((ViewGroup) originalEmptyView.getParent()).removeView(originalEmptyView);
            }
            if(gridview.getParent() != null) {
                ((ViewGroup) gridview.getParent()).addView(emptyView);
            }
            gridview.setEmptyView(emptyView);
        }
    }

    /**
     * Same steps, using the sticky-header list's own getEmptyView and setEmptyView.
     */
    public static void setDefaultEmptyView(ExpandableStickyListHeadersListView listView,EmptyViewConfig emptyViewConfig){
        if(listView != null) {
            final View emptyView = LayoutInflater.from(listView.getContext()).inflate(R.layout.empty_view,(ViewGroup)listView.getParent(),false);
            TextView textView = (TextView) emptyView.findViewById(R.id.empty_view_text);
            ImageView imageView = (ImageView) emptyView.findViewById(R.id.empty_view_indicator);
            View loadingIndicator = emptyView.findViewById(R.id.loading_indicator);
            if(emptyViewConfig != null && emptyViewConfig.emptyImgRes > 0) {
                imageView.setImageResource(emptyViewConfig.emptyImgRes);
            }
            if(emptyViewConfig != null && emptyViewConfig.emptyTitle != null) {
                textView.setText(emptyViewConfig.emptyTitle);
            }
            if(emptyViewConfig instanceof LoadingViewConfig){
                loadingIndicator.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }else{
                loadingIndicator.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
            }
            emptyView.setVisibility(View.GONE);
            View originalEmptyView = listView.getEmptyView();
            if(originalEmptyView != null && originalEmptyView.getParent() != null){
                ((ViewGroup) originalEmptyView.getParent()).removeView(originalEmptyView);
            }
            if(listView.getParent() != null) {
                ((ViewGroup) listView.getParent()).addView(emptyView);
            }
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * emptyImgRes is a drawable resource id, where 0 keeps the default image; a null emptyTitle
     * keeps the default text.
     */
    public static class EmptyViewConfig{
        public int emptyImgRes;
        public String emptyTitle;
    }

    /**
     * Only the type matters: it selects the spinner, and any image or title it carries is set but
     * then hidden.
     */
    public static class LoadingViewConfig extends  EmptyViewConfig{}
}
