// Stand-in for the emojicon library (com.rockerhieu.emojicon.EmojiconEditText): the library swaps emoji for its own
// images; here the system font draws them, so this is a plain EditText inflated from layouts.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
