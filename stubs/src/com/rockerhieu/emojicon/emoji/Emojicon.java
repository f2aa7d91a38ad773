// Stand-in for the emojicon library (com.rockerhieu.emojicon.emoji.Emojicon): one emoji as the text it inserts.
package com.rockerhieu.emojicon.emoji;

public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
