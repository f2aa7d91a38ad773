/*
 * Header widget that inflates its layout into itself and binds three child views. Callers switch
 * between an empty-state panel and a hint icon, and set a message built from a string template and
 * rendered as HTML.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;

public class UploadHeadView extends RelativeLayout {


    @InjectView(R.id.no_data_panel)
    LinearLayout mNoDataPanel;
    @InjectView(R.id.icon_hint)
    ImageView mIconHint;
    @InjectView(R.id.upload_msg)
    TextView mUploadMsg;

    private Context mContext;
    private View viewRoot;

    public UploadHeadView(Context context) {
        this(context, null);
    }

    public UploadHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Attaching to this makes the inflated views children of the header, so nothing else has
        // to add them.
        viewRoot = LayoutInflater.from(context).inflate(R.layout.upload_head, this, true);
        ButterKnife.inject(this, viewRoot);
    }

    /**
     * Exactly one of the panel and the icon is visible after each call; true shows the panel.
     */
    public void setNodataVisibility(boolean noBookPanelVisibility) {
        if (noBookPanelVisibility) {
            mNoDataPanel.setVisibility(VISIBLE);
            mIconHint.setVisibility(GONE);
        } else {
            mNoDataPanel.setVisibility(GONE);
            mIconHint.setVisibility(VISIBLE);
        }

    }

    public void setMsg(String desStr, String includeStr) {
        // desStr and includeStr fill the template's format arguments in that order.
        String msg = String.format(mContext.getString(R.string.no_upload_msg), desStr, includeStr);
        mUploadMsg.setText(Html.fromHtml(msg));
    }
}
