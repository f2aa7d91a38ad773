/*
 * Maps game values to drawables and views for display. `getLevelResourceId` turns a level number
 * into a badge resource chosen by bands of six levels. `getDifficultyIndicator` builds five small
 * dot `ImageView`s, filled up to the difficulty, for the caller to add to a `LinearLayout`.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;

import java.util.ArrayList;
import java.util.List;

public class ResourceUtils {
	
	/**
	 * Level 0 has its own badge, then each band covers six levels. Example: `lv` = 20 falls in
	 * 19–24 and returns `R.drawable.lv19_24`. The final else catches 55 and above and also any
	 * negative level.
	 */
	public static int getLevelResourceId(int lv){
		int resId = 0;
		if(lv == 0){
			resId = R.drawable.lv0;
		}else if(lv >= 1 && lv <= 6){
			resId = R.drawable.lv1_6;
		}else if(lv >= 7 && lv <= 12){
			resId = R.drawable.lv7_12;
		}else if(lv >= 13 && lv <= 18){
			resId = R.drawable.lv13_18;
		}else if(lv >= 19 && lv <= 24){
			resId = R.drawable.lv19_24;
		}else if(lv >= 25 && lv <= 30){
			resId = R.drawable.lv25_30;
		}else if(lv >= 31 && lv <= 36){
			resId = R.drawable.lv31_36;
		}else if(lv >= 37 && lv <= 42){
			resId = R.drawable.lv37_42;
		}else if(lv >= 43 && lv <= 48){
			resId = R.drawable.lv43_48;
		}else if(lv >= 49 && lv <= 54){
			resId = R.drawable.lv49_54;
		}else {
			resId = R.drawable.lv55_60;
		}
		return resId;
	}
	
    public static List<ImageView> getDifficultyIndicator(Context ctx, int mDifficulty){
        final int total = 5;
        // Each dot is 10dp square, with a 2dp left margin set on the next line.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayAdapter.dip2px(ctx, 10), DisplayAdapter.dip2px(ctx, 10));
        // This one params object is shared by all five views, so editing it later changes every
        // dot.
        lp.setMargins(DisplayAdapter.dip2px(ctx, 2), DisplayAdapter.dip2px(ctx, 0), DisplayAdapter.dip2px(ctx, 0), DisplayAdapter.dip2px(ctx, 0));
        List<ImageView> mImages = new ArrayList<ImageView>();

        // Always yields exactly five views in order. The first `mDifficulty` use the filled image,
        // so 3 gives filled, filled, filled, empty, empty. A value of 0 or less gives all empty,
        // and 5 or more gives all filled.
        for(int cursor = 0; cursor < total; cursor++){
            if(cursor < mDifficulty){
                ImageView mIv2 = new ImageView(ctx);
                mIv2.setImageResource(R.drawable.btn_sectionlist_hardness_2);
                mIv2.setLayoutParams(lp);
                mImages.add(mIv2);
            }else {
                ImageView mIv1 = new ImageView(ctx);
                mIv1.setImageResource(R.drawable.btn_sectionlist_hardness_1);
                mIv1.setLayoutParams(lp);
                mImages.add(mIv1);
            }
        }
        return mImages;
    }
}
