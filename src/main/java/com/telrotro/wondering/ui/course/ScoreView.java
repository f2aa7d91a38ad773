/*
 * A compound view that shows a score as an arc progress around a circular image, with a rated
 * label over it. init inflates the layout into the view itself, binds the children and shows the
 * waiting state. For a non-negative score, setScore maps the score to a progress value, a cover
 * alpha, a colour, a label and an optional star. It also drives two animators that are created
 * once and reused: one fills the arc from zero, and the other fades the label box out and back in,
 * swapping its background and text at the faded point.
 */
package com.telrotro.wondering.ui.course;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.telrotro.wondering.R;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

public class ScoreView extends FrameLayout{
    @InjectView(R.id.arc_progress)
    ArcProgress mArcProgress;
    @InjectView(R.id.image)
    CircleImageView mImage;
    @InjectView(R.id.text)
    TextView mText;
    private int mTextBackgroundRid;
    private String mScoreText="";

    @InjectView(R.id.text_wrapper)
    FrameLayout mTextWrapper;
    @InjectView(R.id.image_cover)
    ImageView mImageCover;
    @InjectView(R.id.star)
    ImageView mStar;

    public static final int DEFAULT_ANIM_DURATION = 500;

    private static final String TAG = "ScoreView";

    public ScoreView(Context context) {
        super(context);
        init();
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.score_view, this,true);
        ButterKnife.inject(this, this);
        // A negative score puts the view in its waiting state, with an empty arc.
        setScore(-1);
    }

    public void loadImage(String imgPath){
        PicassoEx.with(getContext()).load(imgPath)
                .into(mImage);
    }

    public void setScore(int score){
        // The star is hidden first and shown again only in the top band, above 70.
        mStar.setVisibility(View.GONE);
        if(score<0){
            mArcProgress.setProgress(0);
            mImageCover.setAlpha(0.8f);
            // The waiting state sets its text and background directly, with no fade.
            mText.setText("wait");
            mTextWrapper.setBackgroundResource(R.drawable.score_level_bg1);
            mArcProgress.setFinishedStrokeColor(getResources().getColor(R.color.score_level_1));
        }else {
            // The score is scaled by ten. For example, 6 gives progress 60, which lands in the
            // middle band with cover alpha 0.5 and the "good" label, while 8 gives 80, which
            // removes the cover and shows the star.
            int progress = score*10;
            setProgressSmoothly(progress);
            if(progress <=40){
                mImageCover.setAlpha(0.8f);
                changeTextBackground(R.drawable.score_level_bg1,"again");
                mArcProgress.setFinishedStrokeColor(getResources().getColor(R.color.score_level_1));
            }else if(progress <=70){
                mImageCover.setAlpha(0.5f);
                changeTextBackground(R.drawable.score_level_bg2, "good");
                mArcProgress.setFinishedStrokeColor(getResources().getColor(R.color.score_level_2));
            }else{
                mImageCover.setAlpha(0.0f);
                mStar.setVisibility(View.VISIBLE);
                changeTextBackground(R.drawable.score_level_bg3,"perfect");
                mArcProgress.setFinishedStrokeColor(getResources().getColor(R.color.score_level_3));
            }
        }

    }


    private ObjectAnimator mTextBgAnimator;
    void changeTextBackground(int drawableRid, String text){
        // The target background and text are kept in fields because the repeat callback applies
        // them later, so it uses the values from the latest call.
        mTextBackgroundRid=drawableRid;
        mScoreText=text;
        if(mTextBgAnimator==null){
            mTextBgAnimator = ObjectAnimator.ofFloat(mTextWrapper,"Alpha",1f,0f);
            mTextBgAnimator.setDuration(ScoreView.DEFAULT_ANIM_DURATION);
            // One reverse repeat makes the box fade from 1 to 0 and back to 1, taking twice
            // DEFAULT_ANIM_DURATION in all.
            mTextBgAnimator.setRepeatCount(1);
            mTextBgAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mTextBgAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // swap background and text while fully faded out
                    mTextWrapper.setBackgroundResource(mTextBackgroundRid);
                    mText.setText(mScoreText);
                }
            });
        }
        mTextBgAnimator.start();
    }

    ObjectAnimator mProgressAnimator;
    void setProgressSmoothly(int progress){
        // A new target that arrives while the arc is still filling is dropped. The arc then ends
        // at the earlier value, while the label and colour follow the new score.
        if(mProgressAnimator!=null && mProgressAnimator.isRunning()){
            return;
        }
        if(mProgressAnimator==null){
            mProgressAnimator = ObjectAnimator.ofInt(mArcProgress,"Progress",0,progress);
            mProgressAnimator.setDuration(ScoreView.DEFAULT_ANIM_DURATION);
            mProgressAnimator.start();
            Log.d(TAG, "mProgressAnimator init duration:" + mProgressAnimator.getDuration());
        }else
        if(mProgressAnimator!=null){
            // Later calls reuse the animator with a new end value, so the arc always refills from
            // zero.
            mProgressAnimator.setIntValues(0, progress);
            if(!mProgressAnimator.isRunning()) {
                mProgressAnimator.start();
                Log.d(TAG, "mProgressAnimator not Running:" + mProgressAnimator.getDuration());
            }else{
                Log.d(TAG,"mProgressAnimator isRunning");
            }
        }
    }
}
