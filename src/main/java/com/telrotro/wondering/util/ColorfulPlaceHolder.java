/*
 * Picks one of four list placeholder drawables, either by position, cycling every four items, or
 * at random.
 */
package com.telrotro.wondering.util;

import com.telrotro.wondering.R;

public class ColorfulPlaceHolder {
	public static int getPlaceHolderRIDByPosition(int i) {
		int placeHolderRId = R.drawable.home_list_item_place_holder1;
		// A negative i gives a negative remainder, for example -1 % 4 is -1. That matches no case,
		// so the initial holder1 is returned.
		switch (i % 4) {
		case 0:
			placeHolderRId = R.drawable.home_list_item_place_holder1;
			break;
		case 1:
			placeHolderRId = R.drawable.home_list_item_place_holder2;
			break;
		case 2:
			placeHolderRId = R.drawable.home_list_item_place_holder3;
			break;
		case 3:
			placeHolderRId = R.drawable.home_list_item_place_holder4;
			break;
		}
		return placeHolderRId;
	}
	
	public static int randomPlaceHolderRID(){
		// Math.random lies in [0,1), so times 4 and truncated it gives 0 to 3, each equally
		// likely.
		return getPlaceHolderRIDByPosition((int)(Math.random() * 4));
	}
}
