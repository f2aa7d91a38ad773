/*
 * Overlays a full-size mask view on a parent container and toggles whether it is visible.
 * `attachTo` must run first: it inflates the mask hidden, adds it to the given root and keeps that
 * root. Without it, `show` and `hide` throw `IllegalArgumentException` with a localized message.
 * `show` also places the mask centred in the root by hand. The nested `LoadingMask` does the same
 * with a loading layout, accepts only a `RelativeLayout` or `FrameLayout` root, and records its
 * last show or hide in a flag.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;

public class RecordingMask {
	Context context;
	View maskView;
	ViewGroup viewRoot;
	public RecordingMask(Context context) {
		this.context = context;
	}
	public void attachTo(ViewGroup viewRoot){
		// With a null parent the layout's own root layout params are dropped, so explicit
		// `MATCH_PARENT` params are set two lines below.
		maskView = LayoutInflater.from(context).inflate(R.layout.recording_mask, null);
		// Starts hidden, so adding it to the root does not cover the content until `show` is
		// called.
		maskView.setVisibility(View.GONE);
		maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.viewRoot =viewRoot;
		viewRoot.addView(maskView);
	}

	public void show(){
		if(viewRoot==null){
			throw new IllegalArgumentException(MEApplication.get().getString(R.string.attach_to_view));
		}
		maskView.setVisibility(View.VISIBLE);
		// Centres the mask by hand. Example: root 1080 wide and mask 400 gives l = 540 - 200 = 340
		// and r = 740. If the mask has not been measured yet, its size is 0 and the rect collapses
		// to the root's centre point.
		int l = viewRoot.getWidth()/2-maskView.getWidth()/2;
		int t = viewRoot.getHeight()/2-maskView.getHeight()/2;
		int r = l+maskView.getWidth();
		int b = t+maskView.getHeight();
		maskView.layout(l,t,r,b);
		// `postInvalidate` asks for a redraw and may be called from a non-UI thread.
		maskView.postInvalidate();
	}
	public void hide(){
		if(viewRoot==null){
			throw new IllegalArgumentException(MEApplication.get().getString(R.string.attach_to_view));
		}
		maskView.setVisibility(View.GONE);
	}
	public static class LoadingMask {
		Context context;
		View maskView;
		ViewGroup viewRoot;
		/**
		 * Mirrors the last `show`/`hide` call, not the view's real visibility. It is false until
		 * `show` runs.
		 */
		private boolean isShown;
		public LoadingMask(Context context) {
			this.context = context;
		}
		public void attachTo(RelativeLayout viewRoot){
			maskView = LayoutInflater.from(context).inflate(R.layout.loading_mask, null);
			maskView.setVisibility(View.GONE);
			maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			this.viewRoot =viewRoot;
			viewRoot.addView(maskView);
		}
		/**
		 * Same body as the `RelativeLayout` overload; the two overloads limit roots to these two
		 * container types.
		 */
		public void attachTo(FrameLayout viewRoot){
			maskView = LayoutInflater.from(context).inflate(R.layout.loading_mask, null);
			maskView.setVisibility(View.GONE);
			maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			this.viewRoot =viewRoot;
			viewRoot.addView(maskView);
		}
		public void show(){
			if(viewRoot==null){
				throw new IllegalArgumentException(MEApplication.get().getString(R.string.attach_to_view));
			}
			maskView.setVisibility(View.VISIBLE);
			int l = viewRoot.getWidth()/2-maskView.getWidth()/2;
			int t = viewRoot.getHeight()/2-maskView.getHeight()/2;
			int r = l+maskView.getWidth();
			int b = t+maskView.getHeight();
			maskView.layout(l,t,r,b);
			maskView.postInvalidate();
			isShown = true;
		}
		public void hide(){
			if(viewRoot==null){
				throw new IllegalArgumentException(MEApplication.get().getString(R.string.attach_to_view));
			}
			maskView.setVisibility(View.GONE);
			isShown = false;
		}

		public boolean isShown() {
			return isShown;
		}
	}
}
