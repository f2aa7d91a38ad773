/*
 * A popup showing a user photo and two actions, going to cooperation and re-recording. Each action
 * closes the popup and reports through onFirstClick or onSecondClick. The popup sizes itself to
 * its content, closes on an outside touch and animates with a custom style. getViewHeight adds up
 * the declared heights of the two action views.
 */
package com.telrotro.wondering.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;

public class MenuPopWindowUp extends PopupWindow {
    private View     mMenuView;
    LinearLayout goToCooperation;
    TextView reRecord;

    public MenuPopWindowUp(Activity context, String photo, final OnMenuClickListener onMenuClickListener) {
        super(context);

        mMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_dub_menu, null);

        goToCooperation = (LinearLayout) mMenuView.findViewById(R.id.goto_cooperation);

        reRecord = (TextView) mMenuView.findViewById(R.id.re_record);

        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) mMenuView.findViewById(R.id.user_photo);

        // A null or empty photo leaves the drawee with whatever image its layout defines.
        if (photo != null && !TextUtils.isEmpty(photo)) {
            simpleDraweeView.setImageURI(Uri.parse(photo));
        }


        goToCooperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is closed before the listener runs.
                MenuPopWindowUp.this.dismiss();
                onMenuClickListener.onFirstClick();
            }
        });


        reRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuPopWindowUp.this.dismiss();
                onMenuClickListener.onSecondClick();
            }
        });

//设置弹出窗体的View
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setContentView(mMenuView);
//设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
//设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
//设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.MyAnimationActivity);
    }

    public interface OnMenuClickListener {
        void onFirstClick();
        void onSecondClick();
    }

    public int getViewHeight(){

        if(goToCooperation!=null&&reRecord!=null){
            // This reads layout params, not measured sizes, so the sum is a pixel height only when
            // both views declare fixed heights. WRAP_CONTENT is -2, so two wrapped views would
            // give -4.
            return goToCooperation.getLayoutParams().height + reRecord.getLayoutParams().height;
        }else{
            // Returns 0 if either view was not found in the inflated layout.
            return 0;
        }

    }


}
