// Stand-in for the ShowTipsView library (net.frederico.showtipsview.ShowTipsView). Only the members the app calls.
// A full-window overlay over the activity: the screen dimmed except a clear circle around the
// target, the title and description beside it (below when the target is in the upper half, above
// otherwise) and a button that closes the overlay. Touches do not reach the screen beneath.
package net.frederico.showtipsview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library, which also offers a click callback and showing a tip only once, closing here
 * just removes the overlay. Each show() call adds it again after the delay, placed from the
 * target's spot in the window at the moment the task runs.
 */
public class ShowTipsView extends FrameLayout {
    View target;
    String title;
    String description;
    String buttonText;
    int delay;
    int backgroundAlpha = 220;

    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCenterX;
    private float mCenterY;
    private float mRadius;

    ShowTipsView(Context context) {
        super(context);
        setWillNotDraw(false);
        // The clear circle needs a layer of its own to punch through.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setClickable(true);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void show(final Activity activity) {
        Runnable showTask = new Runnable() {
            @Override
            public void run() {
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                addContent(decor);
                decor.addView(ShowTipsView.this, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        };
        View host = target != null ? target : activity.getWindow().getDecorView();
        host.postDelayed(showTask, delay);
    }

    private void addContent(ViewGroup decor) {
        float density = getResources().getDisplayMetrics().density;
        int margin = (int) (16 * density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = margin;
        params.rightMargin = margin;
        if (target != null) {
            int[] location = new int[2];
            target.getLocationInWindow(location);
            mCenterX = location[0] + target.getWidth() / 2f;
            mCenterY = location[1] + target.getHeight() / 2f;
            mRadius = Math.max(target.getWidth(), target.getHeight()) / 2f + margin / 2f;
            if (mCenterY < decor.getHeight() / 2f) {
                params.gravity = Gravity.TOP;
                params.topMargin = (int) (mCenterY + mRadius) + margin;
            } else {
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = decor.getHeight() - (int) (mCenterY - mRadius) + margin;
            }
        } else {
            params.gravity = Gravity.CENTER_VERTICAL;
        }

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(20);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            content.addView(titleView);
        }
        if (!TextUtils.isEmpty(description)) {
            TextView descriptionView = new TextView(getContext());
            descriptionView.setText(description);
            descriptionView.setTextColor(Color.WHITE);
            descriptionView.setTextSize(16);
            descriptionView.setGravity(Gravity.CENTER);
            content.addView(descriptionView);
        }
        Button button = new Button(getContext());
        button.setText(buttonText);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(ShowTipsView.this);
                }
            }
        });
        content.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, params);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(Color.argb(backgroundAlpha, 0, 0, 0));
        if (target != null) {
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mClearPaint);
        }
        super.dispatchDraw(canvas);
    }
}
