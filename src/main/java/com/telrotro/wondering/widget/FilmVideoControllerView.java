/*
 * A RelativeLayout subclass that adds no behaviour of its own; each of its three constructors only
 * passes its arguments on to the matching parent constructor.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FilmVideoControllerView extends RelativeLayout {

    public FilmVideoControllerView(Context context) {
        super(context);
    }

    public FilmVideoControllerView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public FilmVideoControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
