/*
 * A card layout that only inflates its item layout and binds five views; it fills in no data
 * itself. Callers attach the delete action through setDelClick, which is the only behaviour the
 * class adds beyond the bound fields.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;

public class SectionCardDel extends LinearLayout {

    @InjectView(R.id.sectionPhoto)
    SimpleDraweeView mSectionPhoto;
    @InjectView(R.id.title_panel)
    LinearLayout mTitlePanel;
    @InjectView(R.id.del)
    TextView mDel;
    @InjectView(R.id.content)
    LinearLayout mContent;
    @InjectView(R.id.rootView)
    RelativeLayout mRootView;
    private Context context;
    private View view;

    public SectionCardDel(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SectionCardDel(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SectionCardDel(final Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor ends here, so the views are bound before setDelClick can be called.
     */
    private void init(final Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.section_card_delete_item, this, true);
        ButterKnife.inject(this, view);
    }

    /**
     * Replaces any earlier listener on the delete label; passing null removes it.
     */
    public void setDelClick(OnClickListener listener){
        mDel.setOnClickListener(listener);
    }
}
