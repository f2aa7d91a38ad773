/*
 * Builds a ShowcaseView through the library builder, swapping in two custom drawers by reflection.
 * One drawer paints a smaller two-circle highlight. The other takes its text position from another
 * view's screen location. The two-argument constructor installs both drawers and keeps the text
 * drawer so attach can later move the text; the one-argument constructor leaves the stock drawers.
 * The overridden setters only narrow the return type, so a chain can reach hideButton, attach and
 * setShouldCentreText before build.
 */
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewTreeObserver;

import com.github.amlcurran.showcaseview.targets.Target;
import com.midetia.widget.ViewUtil;

import java.lang.reflect.Field;

public class ShowcaseBuilderEx extends ShowcaseView.Builder{

	/**
	 * Only the two-argument constructor assigns this, so attach needs that constructor; with the
	 * other one it stays null.
	 */
	NewTextDrawer textDrawer;
	public ShowcaseBuilderEx(Activity activity) {
		super(activity);
	}
	
	public ShowcaseBuilderEx(Activity activity, boolean toBeNewStyle) {
		super(activity, toBeNewStyle);
		// getDeclaredField looks only at fields declared on the runtime class of showcaseView. Any
		// failure is printed and leaves the stock drawer in place, and a failure on the first
		// field skips the second.
		try {
			Field field;
			// Swap the private drawers of ShowcaseView for the custom ones via reflection
			field = showcaseView.getClass().getDeclaredField("showcaseDrawer");
			field.setAccessible(true);
			field.set(showcaseView, new NewShowcaseDrawer(showcaseView.getResources()));

			
			field = showcaseView.getClass().getDeclaredField("textDrawer");
			field.setAccessible(true);
			textDrawer = new NewTextDrawer(showcaseView.getResources(),new ShowcaseAreaCalculator(), showcaseView.getContext());
			field.set(showcaseView, textDrawer);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public ShowcaseView build() {
		return super.build();
	}
	
	public ShowcaseBuilderEx hideButton(){
		showcaseView.hideButton();
		return this;
	}
	
	@Override
	public ShowcaseBuilderEx setContentTitle(int resId) {
		return (ShowcaseBuilderEx)super.setContentTitle(resId);
	}
	
	@Override
	public ShowcaseBuilderEx setContentTitle(CharSequence title) {
		return (ShowcaseBuilderEx)super.setContentTitle(title);
	}
	
	@Override
	public ShowcaseBuilderEx setContentText(int resId) {
		return (ShowcaseBuilderEx)super.setContentText(resId);
	}
	@Override
	public ShowcaseBuilderEx setContentText(CharSequence text) {
		return (ShowcaseBuilderEx)super.setContentText(text);
	}
	@Override
	public ShowcaseBuilderEx setTarget(Target target) {
		return (ShowcaseBuilderEx)super.setTarget(target);
	}
	@Override
	public ShowcaseBuilderEx setStyle(int theme) {
		return (ShowcaseBuilderEx)super.setStyle(theme);
	}
	
	@Override
	public ShowcaseBuilderEx setOnClickListener(View.OnClickListener onClickListener) {
		return (ShowcaseBuilderEx)super.setOnClickListener(onClickListener);
	}
	
	@Override
	public ShowcaseBuilderEx doNotBlockTouches() {
		return (ShowcaseBuilderEx)super.doNotBlockTouches();
	}
	
	@Override
	public ShowcaseBuilderEx hideOnTouchOutside() {
		return (ShowcaseBuilderEx)super.hideOnTouchOutside();
	}
	
	@Override
	public ShowcaseBuilderEx singleShot(long shotId) {
		return (ShowcaseBuilderEx)super.singleShot(shotId);
	}
	
	@Override
	public ShowcaseBuilderEx setShowcaseEventListener(
			OnShowcaseEventListener showcaseEventListener) {
		return (ShowcaseBuilderEx)super.setShowcaseEventListener(showcaseEventListener);
	}
	
	/**
	 * Forwards to the text drawer; pattach needs at least four entries, as NewTextDrawer.attach
	 * reads indexes 0 to 3.
	 */
	public ShowcaseBuilderEx attach(View v, float[] pattach){
		textDrawer.attach(v, pattach);
		return this;
	}
	
	public ShowcaseBuilderEx setShouldCentreText(boolean pB) {
		showcaseView.setShouldCentreText(pB);
		return this;
	}
	
	/**
	 * Draws the highlight as two concentric circles with the eraser paint. The radii come from
	 * dimension resources scaled down by 3 and by 2.7.
	 */
	public static class NewShowcaseDrawer extends StandardShowcaseDrawer {
		private final float outerRadius, innerRadius;

		/**
		 * 255 * 3 / 5 = 765 / 5 = 153 in integer arithmetic.
		 */
		private static final int ALPHA_60_PERCENT = 255 * 3 / 5;

		public NewShowcaseDrawer(Resources resources){
			super(resources);
			outerRadius = resources.getDimension(com.telrotro.wondering.R.dimen.showcase_radius_outer) / 3f;
			innerRadius = resources.getDimension(com.telrotro.wondering.R.dimen.showcase_radius_inner) / 2.7f;
		}
		/**
		 * Only sets the colour; drawShowcase overwrites the alpha on every call, so any alpha in
		 * color is replaced.
		 */
		@Override
		public void setShowcaseColour(int color){
			eraserPaint.setColor(color);
		}

		/**
		 * The outer circle is drawn first so the alpha-0 inner circle then paints over its centre,
		 * leaving a 153-alpha ring. The shared paint is left at alpha 0 afterwards.
		 */
		@Override
		public void drawShowcase(Bitmap buffer, float cx, float cy, float scaleMultiplier) {
			Canvas bufferCanvas = new Canvas(buffer);
			eraserPaint.setAlpha(ALPHA_60_PERCENT);
			bufferCanvas.drawCircle(cx, cy, outerRadius, eraserPaint);
			eraserPaint.setAlpha(0);
			bufferCanvas.drawCircle(cx, cy, innerRadius, eraserPaint);
		}

		/**
		 * Width and height are the outer diameter truncated to int, e.g. an outer radius of 40.5
		 * gives 81.
		 */
		@Override
		public int getShowcaseWidth() {
			return (int) (outerRadius * 2);
		}

		@Override
		public int getShowcaseHeight() {
			return (int) (outerRadius * 2);
		}

		@Override
		public float getBlockedRadius() {
			return innerRadius;
		}

		@Override
		public void setBackgroundColour(int backgroundColor) {
			backgroundColour = backgroundColor;
		}
	}

	/**
	 * Ignores the parent's position logic and returns a fixed array that attach sets from a view's
	 * screen location.
	 */
	public static class NewTextDrawer extends TextDrawer{

		/**
		 * getBestTextPosition returns this array itself; the default of 100 per entry holds until
		 * attach sets it.
		 */
		float[] mBestTextPosition = new float[]{100,100,100,100};
		public NewTextDrawer(Resources resources,
				ShowcaseAreaCalculator showcaseAreaCalculator, Context pContext) {
			super(resources, showcaseAreaCalculator, pContext);
		}
		
		@Override
		public float[] getBestTextPosition() {
			return mBestTextPosition;
		}
		
		/**
		 * getLocationOnScreen writes only the first two entries, so the last two stay 0 and the
		 * result's last two values are just offset[2] and offset[3]. When the first entry is 0,
		 * the position is computed inside a global-layout listener; otherwise it is set at once.
		 * E.g. a view at (40, 300) with offset {10, 20, 0, 0} gives {50, 320, 0, 0}.
		 */
		public void attach(final View pView, final float[] offset){
			final int[] location = new int[4];
			pView.getLocationOnScreen(location);
			if(location[0] == 0 && location[2] == 0){
				ViewUtil.onGlobalLayoutOnce(pView, new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						pView.getLocationOnScreen(location);
						mBestTextPosition = new float[]{location[0] + offset[0], location[1] + offset[1], location[2] + offset[2], location[3] + offset[3]};
						
					}
				});
			} else {
				mBestTextPosition = new float[]{location[0] + offset[0], location[1] + offset[1], location[2] + offset[2], location[3] + offset[3]};
			}
		}
	}
}
