/*
 * Shows a full-screen popup that lets the user pick one of up to two roles, or all roles, before
 * opening LearningActivity for a section. The constructor stores the listener and builds
 * everything in init. init inflates the layout, fills the two role slots from the list, wires the
 * clicks, and blurs a background image on its first draw. Every choice dismisses the popup and
 * then goes through go2Learnging, which notifies the listener and starts the activity. A touch on
 * the root view outside the role rows also dismisses it.
 */
package com.telrotro.wondering.ui.section;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.section.MofunshowRole;
import com.telrotro.wondering.ui.course.LearningActivity;
import com.telrotro.wondering.util.FastBlur;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RoleSelectPanel extends PopupWindow {

    /**
     * Kept from init so that go2Learnging can start the activity with it.
     */
    private Context context;
    private View mSelectRolesView;
    /**
     * Called by go2Learnging without a null check before each launch, so it must be set whenever a
     * choice can be made.
     */
    private OnSelectListener onSelectListener;

    /**
     * mCourseId and mSectionId are captured by the click handlers. roles may be null or hold fewer
     * than two entries; an unfilled slot keeps its layout defaults and gets no click handler.
     */
    public RoleSelectPanel(Context mContext, long mCourseId, long mSectionId,
                           List<MofunshowRole> roles, OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
        init(mContext, mCourseId, mSectionId, roles);
    }

    private void init(Context mContext, final long mCourseId, final long mSectionId,
                      List<MofunshowRole> roles) {
        this.context = mContext;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the popup itself, not a view group, holds this view.
        mSelectRolesView = inflater.inflate(R.layout.select_roles, null);

        // 设置SelectRolesWindow的View
        this.setOutsideTouchable(true);
        this.setContentView(mSelectRolesView);
        // FILL_PARENT in both directions makes the popup cover the whole window, so its root view
        // can catch taps around the role rows.
        this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        this.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());   //这里必须要有这行代码，点击外部才会消失
        // 设置可以获得焦点
        this.setFocusable(true);

        LinearLayout mRole01 = (LinearLayout) mSelectRolesView.findViewById(R.id.role01);
        LinearLayout mRole02 = (LinearLayout) mSelectRolesView.findViewById(R.id.role02);
        LinearLayout mSelectAllRoles = (LinearLayout) mSelectRolesView.findViewById(R.id.selectAllRoles);

        CircleImageView mRole01Image = (CircleImageView) mSelectRolesView.findViewById(R.id.role01ImageView);
        CircleImageView mRole02Image = (CircleImageView) mSelectRolesView.findViewById(R.id.role02ImageView);

        TextView role01Name = (TextView) mSelectRolesView.findViewById(R.id.role01Name);
        TextView role02Name = (TextView) mSelectRolesView.findViewById(R.id.role02Name);

        // Only the first two roles are shown and any further entries are ignored. Each slot loads
        // the thumbnail stored under the "100x100" key and shows the placeholder avatar while
        // loading or on error.
        if (roles != null) {
            if (roles.size() > 0) {
                // Declared final so the click handler can still read its id after init returns.
                final MofunshowRole role = roles.get(0);
                PicassoEx.with(context)
                        .load(role.thumbnail.get("100x100").getAsString())
                        .placeholder(R.drawable.pic_avatar_placeholder)
                        .error(R.drawable.pic_avatar_placeholder)
                        .into(mRole01Image);

                role01Name.setText(role.role_name);

                mRole01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RoleSelectPanel.this.dismiss();
                        go2Learnging(role.id, mCourseId, mSectionId);
                    }
                });
            }
            if (roles.size() > 1) {
                final MofunshowRole role = roles.get(1);
                PicassoEx.with(context)
                        .load(role.thumbnail.get("100x100").getAsString())
                        .placeholder(R.drawable.pic_avatar_placeholder)
                        .error(R.drawable.pic_avatar_placeholder)
                        .into(mRole02Image);

                role02Name.setText(role.role_name);

                mRole02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RoleSelectPanel.this.dismiss();
                        go2Learnging(role.id, mCourseId, mSectionId);
                    }
                });
            }

        }

        // Choosing all roles passes -1 as the role id instead of a real id.
        mSelectAllRoles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleSelectPanel.this.dismiss();
                go2Learnging(-1, mCourseId, mSectionId);
            }
        });

        // Consumes touches that reach the root view and closes the popup. Taps on the clickable
        // role rows are handled by those rows first, so they reach their own click listeners.
        mSelectRolesView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RoleSelectPanel.this.dismiss();
                return true;
            }
        });

        final ImageView mBlurBackground = (ImageView) mSelectRolesView.findViewById(R.id.blurBackground);
        // The blur needs the view's measured size and position, so it runs in the first pre-draw
        // pass rather than directly in init.
        mBlurBackground.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed first so the blur runs only once; otherwise setting the
                // new bitmap would lead to another pre-draw and a second blur.
                mBlurBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                mBlurBackground.buildDrawingCache();

                Bitmap bmp = mBlurBackground.getDrawingCache();
                // Shrinking the image by 8 before blurring cuts the work. For example, a 1080x1920
                // view yields a 135x240 overlay, and the translate and scale steps map the drawing
                // cache into that smaller bitmap.
                float scaleFactor = 8;
                float radius = 5;
                Bitmap overlay = Bitmap.createBitmap((int) (mBlurBackground.getMeasuredWidth() / scaleFactor),
                        (int) (mBlurBackground.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(overlay);
                canvas.translate(-mBlurBackground.getLeft() / scaleFactor, -mBlurBackground.getTop() / scaleFactor);
                canvas.scale(1 / scaleFactor, 1 / scaleFactor);
                Paint paint = new Paint();
                // Bitmap filtering smooths the downscale, so the blur starts from less jagged
                // pixels.
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(bmp, 0, 0, paint);
                // The reduced bitmap goes through FastBlur.doBlur with radius 5, and the result
                // replaces the image view's content.
                overlay = FastBlur.doBlur(overlay, (int) radius, true);

                mBlurBackground.setImageBitmap(overlay);

                // Returning true lets the current draw go ahead.
                return true;
            }
        });
    }

    /**
     * Notifies the listener first, then starts LearningActivity. The role id goes in under
     * KEY_ROLE_ID, with -1 meaning all roles, and the section id goes in under section_id.
     */
    private void go2Learnging(long mRoleId, long mCourseId, long mSectionId) {
        onSelectListener.onSelected();

        Intent intent = new Intent(context, LearningActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("KEY_ROLE_ID", mRoleId);
        bundle.putLong("section_id", mSectionId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Lets the caller react to any of the three choices just before the activity starts.
     */
    public interface OnSelectListener {
        public void onSelected();
    }
}
