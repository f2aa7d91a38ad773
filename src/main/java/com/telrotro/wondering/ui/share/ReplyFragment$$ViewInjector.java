/*
 * Binds ReplyFragment's five view fields to the widgets with matching IDs under source and clears
 * them again in reset, which nulls exactly the fields inject sets.
 */
package com.telrotro.wondering.ui.share;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class ReplyFragment$$ViewInjector {
    /**
     * Each lookup fails with the description string if the ID is missing, and each cast fails if
     * the widget is not a Button or LinearLayout.
     */
    public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.share.ReplyFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.reply, "field 'mReply'");
        target.mReply = (Button) view;
        view = finder.findRequiredView(source, R.id.delete, "field 'mDelete'");
        target.mDelete = (Button) view;
        view = finder.findRequiredView(source, R.id.feedback, "field 'mFeedback'");
        target.mFeedback = (Button) view;
        view = finder.findRequiredView(source, R.id.cancel, "field 'mCancel'");
        target.mCancel = (Button) view;
        view = finder.findRequiredView(source, R.id.pop_layout, "field 'mPopLayout'");
        target.mPopLayout = (LinearLayout) view;
    }

    public static void reset(com.telrotro.wondering.ui.share.ReplyFragment target) {
        target.mReply = null;
        target.mDelete = null;
        target.mFeedback = null;
        target.mCancel = null;
        target.mPopLayout = null;
    }
}
