package com.telrotro.wondering.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.telrotro.wondering.R;

/**
 * End-of-list mark added as the footer of the paged lists (works_list_footer). The lists show or
 * hide it themselves, e.g. hide it while they are empty.
 */
public class ListFooter extends LinearLayout {

    public ListFooter(Context context) {
        this(context, null);
    }

    public ListFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.works_list_footer, this, true);
        // A footer spans the list's width whatever list it goes into.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
