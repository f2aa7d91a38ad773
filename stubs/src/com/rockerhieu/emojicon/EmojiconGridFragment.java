// Stand-in for the emojicon library (com.rockerhieu.emojicon.EmojiconGridFragment): only its callback interfaces,
// which the host activity implements. In this app's copy the backspace callback takes no argument.
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked();
    }
}
