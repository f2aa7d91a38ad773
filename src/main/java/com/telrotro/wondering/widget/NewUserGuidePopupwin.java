/*
 * Builds a full-width popup that shows a one-time tip image for one of three guide types and
 * records in GlobalSettings that the tip was seen. The constructor reads the boolean setting named
 * by the type constant. When it is true, the image is shown and the setting is cleared, so the
 * same tip appears at most once. When it is false, the image is hidden and a dismiss is queued, so
 * the popup closes shortly after the caller shows it. A touch on the content also dismisses it.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.devices.DisplayAdapter;

public class NewUserGuidePopupwin extends PopupWindow {

    /**
     * Each constant is both a value for the constructor's type argument and the key of that tip's
     * seen flag in GlobalSettings.
     */
    public final static String NEW_USER_GUIDE_INSERT_MEDIA = "insert_media";
    public final static String NEW_USER_GUIDE_SEARCH = "search";
    public final static String NEW_USER_GUIDE_TRY_ME = "try_me";

    /**
     * type has equals called on it, so null throws. A string matching none of the constants leaves
     * the image as the layout defines it and queues no dismiss.
     */
    public NewUserGuidePopupwin(Context context, String type) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 利用layoutInflater获得View

        View mView = inflater.inflate(R.layout.new_user_guide, null);

        this.setOutsideTouchable(true);
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);

        ImageView img = (ImageView) mView.findViewById(R.id.img);
        if (type.equals(NEW_USER_GUIDE_INSERT_MEDIA)) {
            img.setImageResource(R.drawable.tips_story_insert);
            // A true flag means the tip has not been shown yet; the same branch sets it to false.
            if (GlobalSettings.get().getBoolSetting(NEW_USER_GUIDE_INSERT_MEDIA)) {
                img.setVisibility(View.VISIBLE);
                // Only the insert-media tip gets left alignment and 40dp top and bottom margins.
                // The other tips keep the layout's own params.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.LEFT;
                params.setMargins(0, DisplayAdapter.dip2px(context, 40), 0,
                        DisplayAdapter.dip2px(context, 40));
                img.setLayoutParams(params);
                GlobalSettings.get().setBoolSetting(NEW_USER_GUIDE_INSERT_MEDIA, false);
            } else {
                img.setVisibility(View.GONE);
                // Here the dismiss is delayed by 500 ms, while the search and try-me branches
                // dismiss as soon as they are shown.
                img.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
            }
        }else if(type.equals(NEW_USER_GUIDE_SEARCH)){
            img.setImageResource(R.drawable.tips_story_insert_search_vedio);
            if (GlobalSettings.get()
                    .getBoolSetting(NEW_USER_GUIDE_SEARCH)) {
                img.setVisibility(View.VISIBLE);
                GlobalSettings.get().setBoolSetting(
                        NEW_USER_GUIDE_SEARCH, false);
            } else{
                img.setVisibility(View.GONE);
                // The dismiss is posted rather than called, so it runs after the constructor
                // returns and the caller's show call comes first.
                img.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        }else if(type.equals(NEW_USER_GUIDE_TRY_ME)) {
            img.setImageResource(R.drawable.indextryme);
            if (GlobalSettings.get().getBoolSetting(NEW_USER_GUIDE_TRY_ME)) {
                img.setVisibility(View.VISIBLE);
                GlobalSettings.get().setBoolSetting(NEW_USER_GUIDE_TRY_ME, false);
            } else {
                img.setVisibility(View.GONE);
                img.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        }

        // Any touch on the content closes the popup. Returning false lets the view's own touch
        // handling still run.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
    }


}
