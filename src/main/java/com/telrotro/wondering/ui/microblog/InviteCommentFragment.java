/*
 * Slides a bottom sheet offering partner or teacher invitation over a screen, with a
 * half-transparent backdrop that fades in behind it. toggleFragment shows it: it adds the fragment
 * with a back-stack entry, adds the backdrop to the given root view, and when the fade starts and
 * ends it hooks the backdrop, cancel, partner and teacher clicks to removeFragment. removeFragment
 * pops the back stack and fades the backdrop out before removing it, using bg_locker and is_show
 * to run once per showing. onDestroyView removes the backdrop when the sheet was closed by the
 * back key instead.
 */
package com.telrotro.wondering.ui.microblog;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.BaseFragment;

@Deprecated
public class InviteCommentFragment extends BaseFragment{

    @InjectView(R.id.partner)
    ImageView mPartner;

    @InjectView(R.id.teacher)
    ImageView mTeacher;

    @InjectView(R.id.cancel)
    Button mCancel;

    @InjectView(R.id.content)
    RelativeLayout content;

    @InjectView(R.id.cooperation)
    LinearLayout cooperation;

    LinearLayout llPageBg;
    /**
     * bg_locker is true from removal until the closing fade ends. is_show is true from
     * toggleFragment until the backdrop is removed. Together they let removeFragment act once per
     * showing.
     */
    public boolean bg_locker = false;
    public boolean is_show = false;

    /**
     * Read in onFragmentDataBind, so it must be set before the views are bound to hide the
     * cooperation row.
     */
    public boolean showCooperation = true;

    /**
     * Set by toggleFragment; the click handlers use the same listener through the captured
     * parameter.
     */
    OnInviteListener onInviteListener;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.invite_comment);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFragmentLayoutInit() {

    }

    @Override
    protected void onFragmentDataBind() {

        // Binding happens here, so the cooperation row's visibility is applied as soon as the
        // views exist.
        ButterKnife.inject(this,getFragmentViewRoot());

        if(showCooperation){
            cooperation.setVisibility(View.VISIBLE);
        }
        else{
            cooperation.setVisibility(View.GONE);
        }
    }

    public void toggleFragment(final FragmentManager fragmentManager,final Context context, final FrameLayout rootView, int containId,final OnInviteListener onInviteListener){

        // Set first so removeFragment acts even when called before the fade-in ends.
        is_show = true;

        this.onInviteListener = onInviteListener;

        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        // Only entering and popping slide the sheet; the other two animations are 0, meaning none.
        transaction.setCustomAnimations(R.anim.fragmentv_slide_bottom_enter, 0, 0, R.anim.fragmentv_slide_top_exit);

        transaction.add(containId, this, "InviteCommentFragment");
        // The back-stack entry lets both removeFragment and the back key close the sheet through a
        // pop.
        transaction.addToBackStack(null);
        transaction.commit();

        // Each call makes a new full-size backdrop on rootView, so taps outside the sheet land on
        // it.
        llPageBg = new LinearLayout(context);
        llPageBg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        llPageBg.setBackgroundColor(context.getResources().getColor(R.color.half_transparent));
        llPageBg.setAlpha(1F);
        rootView.addView(llPageBg);

        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);
        // The listener is attached after startAnimation and still gets its callbacks, because the
        // animation starts only when the view next draws.
        llPageBg.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ButterKnife.inject(this,getFragmentViewRoot());

                // The backdrop becomes clickable only once the fade-in starts, and a tap on it
                // closes the sheet.
                llPageBg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        removeFragment(fragmentManager, rootView);
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The sheet's buttons are wired when the 500 ms fade-in ends.
                mCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeFragment(fragmentManager, rootView);
                    }
                });

                // An empty handler makes the sheet body consume its taps instead of passing them
                // to views behind it.
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                mPartner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet starts closing before the listener is told, for both partner
                        // and teacher.
                        removeFragment(fragmentManager, rootView);
                        onInviteListener.onPatnerInvited();
                    }
                });

                mTeacher.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeFragment(fragmentManager, rootView);
                        onInviteListener.onTeacherInvited();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Null until toggleFragment has run.
     */
    public LinearLayout getLlPageBg() {
        return llPageBg;
    }

    public void removeFragment(final FragmentManager fragmentManager, final FrameLayout rootView) {

        // Ignores a second close during the fade-out or after the backdrop is gone; tapping cancel
        // twice pops the back stack once.
        if (bg_locker || !is_show) {
            return;
        }

        fragmentManager.popBackStack();
        // Locked at once rather than only in onAnimationStart, because the fade begins on the next
        // frame.
        bg_locker = true;
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);
        llPageBg.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bg_locker = true;
                // Swaps in an empty handler so taps on the fading backdrop are swallowed rather
                // than reaching views under it.
                llPageBg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }
                });
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Flags clear only after removal, so onDestroyView, running when the pop completes
                // during the fade, sees bg_locker set and leaves the backdrop to this step.
                rootView.removeView(llPageBg);
                is_show = false;
                bg_locker = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    // The back key pops the sheet without removeFragment: its backdrop goes with it.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The backdrop is taken from its own parent, since the rootView given to toggleFragment is
        // not kept, and it is removed at once without fading.
        if (is_show && !bg_locker) {
            ((ViewGroup) llPageBg.getParent()).removeView(llPageBg);
            is_show = false;
        }
    }

    /**
     * Callbacks the sheet's buttons make once the sheet has started closing.
     */
    public interface OnInviteListener{
        void onPatnerInvited();
        void onTeacherInvited();
        void onCancel();
    }
}
