/*
 * Renders one section as a card: thumbnail, title, source name, duration, count, and two indicator
 * buttons whose visibility follows the section's flags. init inflates the layout, binds the views,
 * and wires each indicator button to open a small tip popup above it. setData fills the views from
 * a Section. It also makes a tap on the card open LearningPrepareActivity, log an event and notify
 * the optional EventListener. setOnCardOnClickListener replaces that tap handler, so it only takes
 * effect if called after setData.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.ui.course.LearningPrepareActivity;

public class SectionCard extends LinearLayout {

    @InjectView(R.id.from)
    TextView from;
    @InjectView(R.id.timeLength)
    TextView timeLength;
    @InjectView(R.id.jion_count)
    TextView jion_count;
    @InjectView(R.id.moyinIndicator)
    ImageButton moyinIndicator;
    @InjectView(R.id.categoryRole)
    ImageButton categoryRole;
    @InjectView(R.id.rootView)
    RelativeLayout rootView;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.sectionPhoto)
    SimpleDraweeView sectionPhoto;
    @InjectView(R.id.bottom_line)
    public View bottom_line;

    @InjectView(R.id.role_panel)
    LinearLayout mRolePanel;
    @InjectView(R.id.title_panel)
    LinearLayout mTitlePanel;
    @InjectView(R.id.content)
    LinearLayout mContent;

    private Context context;
    private View view;
    /**
     * Holds the most recently shown popup; each tap builds a new one and overwrites this
     * reference.
     */
    private TipsPopupWin mTipPopupWin;

    EventListener eventListener;

    /**
     * Popup of fixed size, 204 by 53 dp, that makes one of three tip images visible according to
     * type. Any other type leaves all three as the layout sets them.
     */
    @SuppressWarnings("deprecation")
    private class TipsPopupWin extends PopupWindow {

        private View mTipView;
        private ImageView mMoyinTip;
        private ImageView mTeachTip;
        private ImageView mRolesTip;


        public TipsPopupWin(Context context, String type) {
            super(context);
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mTipView = layoutInflater.inflate(R.layout.section_tips, null);

            mMoyinTip = (ImageView) mTipView.findViewById(R.id.moyinTip);
            mTeachTip = (ImageView) mTipView.findViewById(R.id.teachTip);
            mRolesTip = (ImageView) mTipView.findViewById(R.id.rolesTip);

            // Outside touches reach the popup, and together with the background set below, a tap
            // outside dismisses it.
            setOutsideTouchable(true);
            setContentView(mTipView);
            setWidth(DisplayAdapter.dip2px(context, 204));
            setHeight(DisplayAdapter.dip2px(context, 53));
            setBackgroundDrawable(new BitmapDrawable());

            if (type.equals("moyin")) {
                mMoyinTip.setVisibility(VISIBLE);
            } else if (type.equals("teach")) {
                mTeachTip.setVisibility(VISIBLE);
            } else if (type.equals("roles")) {
                mRolesTip.setVisibility(VISIBLE);
            }
        }
    }

    public SectionCard(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SectionCard(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SectionCard(final Context context) {
        super(context);
        init(context);
    }

    /**
     * All three constructors end here, so the views are bound whichever constructor the inflater
     * uses.
     */
    private void init(final Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.section_card_item, this, true);
        ButterKnife.inject(this, view);

        // Shown by default; setData later hides or shows it from has_bg_audio.
        moyinIndicator.setVisibility(VISIBLE);
        //set mo yin tip window
        moyinIndicator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipPopupWin = new TipsPopupWin(context, "moyin");
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // NO_GRAVITY makes x and y absolute screen positions. The popup's bottom edge
                // meets the button's top edge. Its left edge sits half the popup width (102 dp)
                // left of the button, then 7 dp right. On a 2x screen, a button at x=300 px gives
                // 300-204+14=110 px.
                mTipPopupWin.showAtLocation(v, Gravity.NO_GRAVITY,
                        (location[0] - (mTipPopupWin.getWidth() / 2)) + DisplayAdapter.dip2px(context, 7),
                        location[1] - mTipPopupWin.getHeight());
                mTipPopupWin.update();
            }
        });
        categoryRole.setVisibility(VISIBLE);

        //set role tip window
        categoryRole.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipPopupWin = new TipsPopupWin(context, "roles");
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                mTipPopupWin.showAtLocation(v, Gravity.NO_GRAVITY,
                        (location[0] - (mTipPopupWin.getWidth() / 2)) + DisplayAdapter.dip2px(context, 7),
                        location[1] - mTipPopupWin.getHeight());
                mTipPopupWin.update();
            }
        });

    }

    /**
     * Converts milliseconds to mm:ss with zero padding. Minutes are not wrapped at 60, e.g. 125000
     * gives 02:05 and 3725000 gives 62:05.
     */
    private String formatTime(int mill) {
        int m = mill / 60000;
        String s_m;
        if (m < 10)
            s_m = "0" + m;
        else
            s_m = "" + m;
        // Seconds within the current minute: 125000/1000 is 125, and 125 % 60 is 5.
        int s = (mill / 1000) % 60;
        String s_s;
        if (s < 10)
            s_s = "0" + s;
        else
            s_s = "" + s;
        return s_m + ":" + s_s;
    }

    /**
     * Expects a non-null section; any view not reached by a branch below keeps its previous
     * content.
     */
    public void setData(final Section section) {

        // Screen width minus the image, seven margins and two role widths. For example, 1080 px
        // minus 200 px, 7×10 px and 2×40 px gives 730 px for the title.
        int maxWidth = DisplayAdapter.getWidthPixels() - getResources().getDimensionPixelSize(R.dimen.section_img_width)
                - getResources().getDimensionPixelSize(R.dimen.collection_margin) * 4
                - getResources().getDimensionPixelSize(R.dimen.section_role_width) * 2
                - getResources().getDimensionPixelSize(R.dimen.collection_margin) * 3;

        title.setMaxWidth(maxWidth);

        // INVISIBLE keeps the divider's space in the layout; callers can show it through the
        // public field.
        bottom_line.setVisibility(INVISIBLE);
        if (section.film_info != null && section.film_info.name != null) {
            from.setText(String.format(context.getString(R.string.from_info), section.film_info.name));
        } else {
            from.setText(context.getString(R.string.from_info_no));
        }


        // The mp4 duration is used when that video has a file, otherwise the subtitle video's
        // duration; with neither, the previous text stays.
        if (section.video_mp4 != null && section.video_mp4.file != null)
            timeLength.setText(formatTime(section.video_mp4.time_length));
        else if (section.video_subtitle_mp4 != null)
            timeLength.setText(formatTime(section.video_subtitle_mp4.time_length));

        jion_count.setText(String.format(context.getString(R.string.section_learn_count), section.person_view_count));

        // 0 hides the indicator; any other value shows it. multi_role below works the same way for
        // the role button.
        if (section.has_bg_audio == 0) {
            moyinIndicator.setVisibility(GONE);
        } else {
            moyinIndicator.setVisibility(VISIBLE);
        }
        if (section.multi_role == 0) {
            categoryRole.setVisibility(GONE);
        } else {
            categoryRole.setVisibility(VISIBLE);
        }

        title.setText(section.name);

        // section image
        sectionPhoto.setImageURI(Uri.parse(GsonHelper.getAsString(section.thumbnail, "160x160")));

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The activity is started from the tapped view's context, with the section id as
                // an extra.
                Intent intent = new Intent(v.getContext(), LearningPrepareActivity.class);
                intent.putExtra("section_id", section.id);
                v.getContext().startActivity(intent);
                AppEvent.onEvent("all_times_sections");

                if (eventListener != null) {
                    eventListener.onClickCallBack();
                }
            }
        });
    }

    public void setOnCardOnClickListener(OnClickListener l) {
        if (rootView != null) {
            rootView.setOnClickListener(l);
        }
    }

    public interface EventListener {
        void onClickCallBack();
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Takes a drawable resource id and applies it to the inner root, not to this outer layout.
     */
    public void setBackground(int drawable) {
        rootView.setBackgroundResource(drawable);
    }

    /**
     * Overridden so the colour goes to the inner root, the same view that setBackground targets.
     */
    @Override
    public void setBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }
}
