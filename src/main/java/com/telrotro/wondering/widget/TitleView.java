/*
 * Title bar widget that inflates its own layout, binds its child views into fields, and relays
 * back and edit button clicks to an EventListener. The edit button toggles an edit flag, swaps its
 * label between the done and edit strings, and then reports the new flag value. Callers place the
 * tree from getViewRoot in their own hierarchy, and setTitleName and showEditBtn act on that tree.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;

public class TitleView extends FrameLayout {
    @InjectView(R.id.btnBackHistory)
    LinearLayout mBtnBackHistory;
    @InjectView(R.id.title_name)
    TextView mTitleName;
    @InjectView(R.id.edit)
    LinearLayout mEdit;
    @InjectView(R.id.title_placeholder)
    FrameLayout mTitlePlaceholder;
    @InjectView(R.id.edit_text)
    TextView mEditText;

    private boolean isEdit;
    private Context mContext;
    private EventListener eventListener;
    private View viewRoot;

    public TitleView(Context context) {
        this(context, null);
    }

    /**
     * Binding runs against viewRoot, so the fields point into the inflated tree rather than into
     * this FrameLayout's children.
     */
    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The inflated layout is not attached here; callers obtain it via getViewRoot().
        viewRoot = LayoutInflater.from(context).inflate(R.layout.section_tilte, null);
        ButterKnife.inject(this, viewRoot);
    }

    public View getViewRoot() {
        return viewRoot;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setTitleName(String name) {
        mTitleName.setText(name);
    }

    public void showEditBtn(boolean isShow) {
        if (isShow) {
            mEdit.setVisibility(VISIBLE);
        } else {
            mEdit.setVisibility(GONE);
        }
    }

    public interface EventListener {
        void OnBackHistory();

        void onEditClick(boolean isEdit);
    }

    @OnClick(R.id.btnBackHistory)
    public void back(View view) {
        if (eventListener != null) {
            eventListener.OnBackHistory();
        }
    }

    @OnClick(R.id.edit)
    public void edit(View view) {
        // Toggle trace: from false, the first click sets true, shows the done label and reports
        // true; the next click sets false, shows the edit label and reports false. The label
        // changes even when no listener is set.
        isEdit = !this.isEdit;
        if (this.isEdit) {
            mEditText.setText(mContext.getString(R.string.fav_done));
        } else {
            mEditText.setText(mContext.getString(R.string.fav_edit));
        }
        if (eventListener != null) {
            eventListener.onEditClick(this.isEdit);
        }
    }



    /**
     * Goes through the same click listener as a tap, so it toggles the flag and notifies the
     * listener.
     */
    public void performEditClick() {
        mEdit.performClick();
    }

}
