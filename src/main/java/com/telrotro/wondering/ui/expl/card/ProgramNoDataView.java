package com.telrotro.wondering.ui.expl.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.telrotro.wondering.R;

/**
 * Placeholder block of an explanation whose section, clip, dub or explanation no longer comes
 * with the post. The editor sets the block's JSON as its tag.
 */
public class ProgramNoDataView extends LinearLayout {

    public ProgramNoDataView(Context context) {
        this(context, null);
    }

    public ProgramNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.program_no_data_view, this);
    }
}
