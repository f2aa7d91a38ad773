// Stand-in for the emojicon library (com.rockerhieu.emojicon.EmojiconTextView): the library swaps emoji for its own
// images; here the system font draws them, so this is a plain TextView inflated from layouts.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
