// Stand-in for the ShowTipsView library (net.frederico.showtipsview.ShowTipsBuilder), in this app's form
// (setAlpha for the dimming). Only the members the app calls.
package net.frederico.showtipsview;

import android.app.Activity;
import android.view.View;

public class ShowTipsBuilder {
    private final ShowTipsView mShowTipsView;

    public ShowTipsBuilder(Activity activity) {
        mShowTipsView = new ShowTipsView(activity);
    }

    public ShowTipsBuilder setTarget(View target) {
        mShowTipsView.target = target;
        return this;
    }

    public ShowTipsBuilder setTitle(String title) {
        mShowTipsView.title = title;
        return this;
    }

    public ShowTipsBuilder setDescription(String description) {
        mShowTipsView.description = description;
        return this;
    }

    /**
     * Milliseconds between show() and the tip appearing.
     */
    public ShowTipsBuilder setDelay(int delay) {
        mShowTipsView.delay = delay;
        return this;
    }

    public ShowTipsBuilder setButtonText(String buttonText) {
        mShowTipsView.buttonText = buttonText;
        return this;
    }

    /**
     * Alpha (0..255) of the black that dims the screen around the target.
     */
    public ShowTipsBuilder setAlpha(int alpha) {
        mShowTipsView.backgroundAlpha = alpha;
        return this;
    }

    public ShowTipsView build() {
        return mShowTipsView;
    }
}
