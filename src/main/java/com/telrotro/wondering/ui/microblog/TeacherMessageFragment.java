/*
 * Shows a deprecated overlay card with a teacher's profile, taken from userInfo, and a text box
 * for a message to that teacher. toggleFragment adds the fragment to the back stack with fade
 * animations. It also lays a half-transparent background over rootView and fades it in, and it
 * wires the dismiss and submit clicks from that fade's callbacks. removeFragment pops the fragment
 * and fades the background out. bg_locker and is_show are shared by removeFragment and the submit
 * click, so a tap during or after dismissal does nothing. A submitted message reaches the caller
 * through OnCommitInvite.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.teacher.Teacher;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.util.ToastUtils;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

@Deprecated
public class TeacherMessageFragment extends BaseFragment{
    /**
     * 老师的头像
     */
    @InjectView(R.id.teacher_photo)
    CircleImageView teacher_photo;
    /**
     * 老师的名称
     */
    @InjectView(R.id.teacher_name)
    TextView teacher_name;
    /**
     * 评论量
     */
    @InjectView(R.id.comment_count)
    TextView comment_count;
    /**
     * 老师的等级
     */
    @InjectView(R.id.degree)
    TextView degree;
    /**
     * 老师的接受率
     */
    @InjectView(R.id.degree_percent)
    TextView degree_percent;
    /**
     * 老师的简介
     */
    @InjectView(R.id.introduce)
    TextView introduce;
    /**
     * 对老师说的话
     */
    @InjectView(R.id.voice_to_teacher)
    EditText voice_to_teacher;

    /**
     * Submit button; its click listener is attached only when the background fade-in ends in
     * toggleFragment.
     */
    @InjectView(R.id.invite_commit)
    TextView invite_commit;

    /**
     * Card body; toggleFragment gives it an empty click listener, so the card consumes taps on
     * itself.
     */
    @InjectView(R.id.content)
    RelativeLayout content;

    /**
     * 传递过来的userInfo
     */
    UserInfo userInfo;

    /**
     * Set by toggleFragment and called with the typed text when a submit passes the length and
     * state checks.
     */
    OnCommitInvite onCommitInvite;

    /**
     * 背景图
     */
    LinearLayout llPageBg;

    /**
     * bg_locker is true while the dismissing fade-out runs. is_show is true from toggleFragment
     * until that fade-out ends. removeFragment and the submit click act only when bg_locker is
     * false and is_show is true.
     */
    public boolean bg_locker = false;
    public boolean is_show = false;

    public interface OnCommitInvite{
        public void onCommitInvite(String content);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers R.layout.teacher_message with BaseFragment before handing view creation to it.
        setContentView(R.layout.teacher_message);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void onFragmentLayoutInit() {
    }

    @Override
    protected void onFragmentDataBind() {
        // The fields are bound here from the fragment's root view, so they stay null until
        // onFragmentDataBind runs.
        ButterKnife.inject(this, getFragmentViewRoot());
        // Without a userInfo the card keeps whatever its layout shows.
        if (userInfo != null){
            // GsonHelper reads the photo element with the key 130x130, and Picasso loads the
            // resulting URL into the round avatar.
            String photo_url = GsonHelper.getAsString(userInfo.photo,"130x130");
            PicassoEx.with(getActivity()).load(photo_url).into(teacher_photo);
            // The teacher details are the "teacher" entry of approve_info, parsed into a Teacher
            // with the API's Gson instance.
            Teacher teacher = Api.apiGson().fromJson(userInfo.approve_info.get("teacher"),Teacher.class);
            comment_count.setText(teacher.comment_count+"");
            degree.setText(teacher.level + getActivity().getResources().getString(R.string.degree));
            teacher_name.setText(userInfo.getName());
            // The accept rate gets a percent sign appended, so a value of 85 shows as 85%.
            degree_percent.setText(teacher.accept_percent + "%");
            introduce.setText(userInfo.getIntro());
        }
    }

    /**
     * Adds this fragment to containId and the back stack, and stores the callback. It then lays a
     * half-transparent LinearLayout over rootView and fades it from 0 to 1 over 500 ms. Tapping
     * the background is armed when the fade starts, and the submit button only when it ends.
     */
    public void toggleFragment( final FragmentManager fragmentManager , final Context context, final FrameLayout rootView, int containId , final OnCommitInvite onCommitInvite){
        is_show = true;
        this.onCommitInvite = onCommitInvite;
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // fade_in plays when the fragment is added and fade_out when it is popped from the back
        // stack. The zeros leave the other two transitions unanimated.
        transaction.setCustomAnimations(R.anim.fade_in, 0, 0, R.anim.fade_out);
        transaction.add(containId, this, "TeacherMessageFragment");
        transaction.addToBackStack(null);
        transaction.commit();
        llPageBg = new LinearLayout(context);
        llPageBg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        llPageBg.setBackgroundColor(context.getResources().getColor(com.telrotro.wondering.R.color.half_transparent));
        llPageBg.setAlpha(1f);
        rootView.addView(llPageBg);
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(500);
        // setFillAfter keeps the background at full opacity once the animation finishes, instead
        // of reverting.
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);
        llPageBg.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ButterKnife.inject(this, getFragmentViewRoot());
                // Tapping the dimmed background dismisses the overlay through removeFragment.
                llPageBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeFragment(fragmentManager, rootView);
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                invite_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A message over 100 characters is refused with the most_to_teacher toast,
                        // and the overlay stays open. For example, 101 characters is refused and
                        // 100 is accepted.
                        if (voice_to_teacher.getText().toString().length()>100){
                            ToastUtils.show(getActivity().getResources().getString(R.string.most_to_teacher),1000);
                        }else if (!bg_locker && is_show){
                            // The overlay is dismissed before the text goes to the callback. The
                            // box is cleared afterwards, so the sent text does not remain in it.
                            removeFragment(fragmentManager,rootView);
                            onCommitInvite.onCommitInvite(voice_to_teacher.getText().toString());
                            voice_to_teacher.setText("");
                        }
                    }
                });
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public LinearLayout getLlPageBg(){
        return llPageBg;
    }
    /**
     * Removes the fragment by popping the back stack, then fades the background from 1 to 0 over
     * 300 ms and detaches it from rootView at the end. Nothing happens unless the overlay is shown
     * and not already dismissing.
     */
    public void removeFragment(FragmentManager fragmentManager , final FrameLayout rootView){
        if (!bg_locker && is_show){
            fragmentManager.popBackStack();
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(300);
            alphaAnimation.setFillAfter(true);
            animationSet.addAnimation(alphaAnimation);
            llPageBg.startAnimation(animationSet);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Locks out further dismiss and submit attempts. It also swaps the
                    // background's click listener for a no-op while the fade-out runs.
                    bg_locker = true;
                    llPageBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only after the fade ends is the background removed and both flags reset,
                    // which lets toggleFragment show the overlay again.
                    rootView.removeView(llPageBg);
                    is_show = false;
                    bg_locker = false;

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


}
