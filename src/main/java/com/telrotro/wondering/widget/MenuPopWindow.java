/*
 * A two-action popup menu whose layout and button wiring depend on the type constant passed in.
 * CARD_MENU shows delete and famous, and PERSONAL_MENU shows unfriend and report. In both layouts
 * the first button calls onFirstClick and the second calls onSecondClick, so callers read the
 * callbacks according to the type they chose. The popup is focusable, closes on an outside touch
 * and sizes itself to its content.
 */
package com.telrotro.wondering.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrotro.wondering.R;

public class MenuPopWindow extends PopupWindow {
    public static final int CARD_MENU = 0;
    public static final int PERSONAL_MENU = 1;

    private View     mMenuView;

    public MenuPopWindow(Activity context, final OnMenuClickListener onMenuClickListener, int type, boolean mHadSetTop) {
        super(context);

        if (type == CARD_MENU) {
            mMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_menu, null);
            TextView delete = (TextView) mMenuView.findViewById(R.id.delete);
            TextView famous = (TextView) mMenuView.findViewById(R.id.famous);
            View mSplitLine = mMenuView.findViewById(R.id.menu_split_line);

            // When mHadSetTop is true, the second action gets the unfamous label and the separator
            // line is hidden.
            if (mHadSetTop) {
                famous.setText(context.getString(R.string.unfamous));
                mSplitLine.setVisibility(View.GONE);
            }


            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is already closed by the time the callback runs, so the callback
                    // can open other windows over a clear screen.
                    MenuPopWindow.this.dismiss();
                    onMenuClickListener.onFirstClick();
                }
            });
            famous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuPopWindow.this.dismiss();
                    onMenuClickListener.onSecondClick();
                }
            });
        }
        if (type == PERSONAL_MENU) {
            mMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.personal_menu, null);
            TextView unfriend = (TextView) mMenuView.findViewById(R.id.unfriend);
            TextView report = (TextView) mMenuView.findViewById(R.id.report);
            unfriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuPopWindow.this.dismiss();
                    onMenuClickListener.onFirstClick();
                }
            });
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuPopWindow.this.dismiss();
                    onMenuClickListener.onSecondClick();
                }
            });
        }
//设置弹出窗体的View
        this.setOutsideTouchable(true);
        // Focus makes the popup receive key events, so the back key can close it.
        this.setFocusable(true);
        this.setContentView(mMenuView);
//设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
//设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
//设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());


    }

    /**
     * Callback for the two menu entries; what each one means depends on the menu type given to the
     * constructor.
     */
    public interface OnMenuClickListener {
        void onFirstClick();
        void onSecondClick();
    }


}
