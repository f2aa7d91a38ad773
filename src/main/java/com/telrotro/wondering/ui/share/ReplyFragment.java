/*
 * Shows an action panel with reply, delete, feedback and cancel buttons over a dimmed backdrop,
 * and reports the chosen action through OnReplyListener. toggleFragment stores the listener and
 * visibility inputs, adds the fragment to the back stack, and puts a full-screen half-transparent
 * view into the caller's root layout that fades in over 500 ms. Button handlers are attached only
 * when that fade ends. onFragmentDataBind picks the visible buttons from isMine and typeFlag.
 * removeFragment pops the panel and fades the backdrop out over 300 ms, using is_show and
 * bg_locker to ignore repeat dismissals, and onDestroyView clears the backdrop when the panel
 * leaves another way.
 */
package com.telrotro.wondering.ui.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.BaseFragment;

public class ReplyFragment extends BaseFragment {

    /**
     * Stored on each toggleFragment call, but the click handlers use toggleFragment's final
     * parameter of the same name, which shadows this field.
     */
    OnReplyListener onReplyListener;

    /**
     * Set from removal until the fade-out ends, so repeated dismiss calls during the 300 ms
     * animation are ignored.
     */
    public boolean bg_locker = false;
    /**
     * True from toggleFragment until the backdrop is removed; removeFragment does nothing while it
     * is false.
     */
    public boolean is_show   = false;

    /**
     * Default 1 equals REPLY_TYPE_SELF, so with isMine true the defaults show feedback and delete
     * and hide reply.
     */
    private int typeFlag = 1;
    private boolean isMine = true;

    @InjectView(R.id.reply) Button mReply;
    @InjectView(R.id.delete) Button mDelete;
    @InjectView(R.id.feedback) Button mFeedback;
    @InjectView(R.id.cancel) Button mCancel;
    @InjectView(R.id.pop_layout) LinearLayout mPopLayout;
    /**
     * Full-screen backdrop built in toggleFragment and added to the caller's root view, not to
     * this fragment's layout; it is null before the first toggleFragment.
     */
    LinearLayout llPageBg;


    /**
     * Values for typeFlag; any other value leaves every button as the layout declares it.
     */
    public static final int REPLY_TYPE_SELF = 1;
    public static final int REPLY_TYPE_OTHER = 2;

    /**
     * onCancel, onReply and onDelete run right after removeFragment has started the dismissal;
     * onFeedBack runs only when the report dialog is confirmed.
     */
    public static interface OnReplyListener {
        public void onReply();

        public void onDelete();

        public void onCancel();

        public void onFeedBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.setContentView(R.layout.comment_function_list);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFragmentLayoutInit() {
    }

    @Override
    protected void onFragmentDataBind() {
        // Binds the view fields to this fragment's root before the switch below reads them.
        ButterKnife.inject(this, getFragmentViewRoot());
        // Visible buttons by case: not mine with SELF shows delete only; not mine with OTHER shows
        // reply and feedback; mine with SELF shows feedback and delete; mine with OTHER shows all
        // three. Cancel is never changed here.
        if (!isMine) {
            switch (typeFlag) {
                case REPLY_TYPE_SELF:
                    mFeedback.setVisibility(View.GONE);
                    mReply.setVisibility(View.GONE);
                    mDelete.setVisibility(View.VISIBLE);
                    break;
                case REPLY_TYPE_OTHER:
                    mReply.setVisibility(View.VISIBLE);
                    mFeedback.setVisibility(View.VISIBLE);
                    mDelete.setVisibility(View.GONE);
                    break;
            }
        } else {
            switch (typeFlag) {
                case REPLY_TYPE_SELF:
                    mFeedback.setVisibility(View.VISIBLE);
                    mReply.setVisibility(View.GONE);
                    mDelete.setVisibility(View.VISIBLE);
                    break;
                case REPLY_TYPE_OTHER:
                    mReply.setVisibility(View.VISIBLE);
                    mFeedback.setVisibility(View.VISIBLE);
                    mDelete.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * toggleFragment overwrites typeFlag with its own argument, so a value set here lasts only
     * until the next toggleFragment; the same holds for setReplyIsMine.
     */
    public void setReplyType(int replyType) {
        this.typeFlag = replyType;
    }

    public void setReplyIsMine(boolean isMine) {
        this.isMine = isMine;
    }

    public void toggleFragment(final FragmentManager fragmentManager, final Context context, final FrameLayout rootView, int containerID, final OnReplyListener onReplyListener, int replyType, boolean isMine) {
        is_show = true;
        this.onReplyListener = onReplyListener;
        // Both inputs are stored before the fragment is added, so the binding step reads the
        // values for this showing.
        typeFlag = replyType;
        this.isMine = isMine;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The bottom-slide enter plays when the panel is added, and the top-slide pop exit plays
        // when the back stack is popped; the zeros mean no animation for the other two slots.
        fragmentTransaction.setCustomAnimations(R.anim.fragmentv_slide_bottom_enter, 0, 0, R.anim.fragmentv_slide_top_exit);
        fragmentTransaction.add(containerID, this, "ReplyFragment");
        fragmentTransaction.addToBackStack(null);
        // Commits even after the host's state has been saved; the add still runs asynchronously,
        // so the panel's views do not exist yet when this method returns.
        fragmentTransaction.commitAllowingStateLoss();
        llPageBg = new LinearLayout(context);
        llPageBg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        llPageBg.setBackgroundColor(context.getResources().getColor(R.color.half_transparent));
        llPageBg.setAlpha(1);
        // Added as the last child of rootView; its half_transparent color covers the whole root.
        rootView.addView(llPageBg);
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        // fillAfter keeps the backdrop fully opaque once the 500 ms fade has finished.
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);
        llPageBg.startAnimation(animationSet);
        // The listener is set after startAnimation but still gets the start callback, because the
        // animation only begins on the next drawn frame.
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                ButterKnife.inject(this, getFragmentViewRoot());

                // A backdrop click dismisses the panel like cancel, but without calling onCancel.
                llPageBg.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View arg0) {

                        removeFragment(fragmentManager, rootView);
                    }

                });
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Handlers are set only here, so the panel's buttons ignore taps during the first
                // 500 ms.
                mCancel.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View arg0) {

                        removeFragment(fragmentManager, rootView);
                        onReplyListener.onCancel();
                    }
                });
                mReply.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View arg0) {
                        removeFragment(fragmentManager, rootView);
                        onReplyListener.onReply();
                    }
                });
                mDelete.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View arg0) {
                        removeFragment(fragmentManager, rootView);
                        onReplyListener.onDelete();
                    }

                });
                mFeedback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is built on the caller's context and stays up after the panel
                        // is dismissed below, so onFeedBack fires only if the user confirms after
                        // the panel has gone.
                        new AlertDialog.Builder(context).setTitle(R.string.delete_alert_report)
                                .setPositiveButton(R.string.exit_alert_yes, new DialogInterface.OnClickListener(){

                                    @Override
                                    public void onClick(DialogInterface dialog, int whatButton) {
                                        onReplyListener.onFeedBack();
                                    }
                                })
                                .setNegativeButton(R.string.exit_alert_no, new DialogInterface.OnClickListener(){

                                    @Override
                                    public void onClick(DialogInterface dialog, int whatButton) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                        removeFragment(fragmentManager, rootView);
                    }
                });
            }
        });
    }

    public LinearLayout getLlPageBg(){
        return llPageBg;
    }

    public void removeFragment(final FragmentManager fragmentManager, final FrameLayout rootView){
        // Runs once per showing: a backdrop click and a button tap in quick succession dismiss
        // only once, since bg_locker is already set or is_show already cleared.
        if(!bg_locker && is_show){
            // Pops the back-stack entry that toggleFragment added, so that entry must be on top.
            fragmentManager.popBackStack();
            bg_locker = true;
            // Set here and not only in onAnimationStart, because that callback arrives a frame
            // later.
            AnimationSet animationSetOut = new AnimationSet(true);
            AlphaAnimation alphaAnimationOut = new AlphaAnimation(1, 0);
            alphaAnimationOut.setDuration(300);
            alphaAnimationOut.setFillAfter(true);
            animationSetOut.addAnimation(alphaAnimationOut);
            llPageBg.startAnimation(animationSetOut);
            animationSetOut.setAnimationListener(new Animation.AnimationListener(){

                @Override
                public void onAnimationStart(Animation arg0) {
                    bg_locker = true;
                    // A no-op listener replaces the dismiss handler, so taps on the backdrop
                    // during the fade do nothing.
                    llPageBg.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View arg0) {

                        }

                    });
                }

                @Override
                public void onAnimationEnd(Animation arg0) {

                    // Removing the backdrop and clearing both flags lets toggleFragment show this
                    // same instance again.
                    rootView.removeView(llPageBg);

                    is_show = false;
                    bg_locker = false;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

            });
        }
    }

    // The back key pops the panel without removeFragment: its backdrop goes with it.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skipped while removeFragment's fade runs, since that fade's end callback removes the
        // backdrop itself.
        if (is_show && !bg_locker) {
            ((ViewGroup) llPageBg.getParent()).removeView(llPageBg);
            is_show = false;
        }
    }
}
