/*
 * Shows a full-screen ad image passed in through the intent, then closes itself either when the
 * user taps the skip text or when a timer of the given number of seconds runs out. onCreate sets
 * the layout, injects the views, then loads the image, wires the optional tap action, wires the
 * skip button and starts the timer, in that order. The image is taken from a local cache file
 * named after the last URL segment when one exists, otherwise from the URL itself. The animator
 * field is shared between the timer setup and onDestroy, which cancels it.
 */
package com.telrotro.wondering.ui.home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.dispatcher.DispatcherActivityUtils;
import com.squareup.picasso.PicassoEx;

import java.io.File;

public class ADPageActivity extends ActionBarBaseActivity{
    public static final String KEY_AD_SKIP_TIME = "KEY_AD_SKIP_TIME";
    public static final String KEY_AD_IMAGE_URL_PATH = "KEY_AD_IMAGE_LOCAL_PATH";
    public static final String KEY_AD_ACTION_DATA = "KEY_AD_ACTION_DATA";

    @InjectView(R.id.ad_image)
    ImageView adImage;
    @InjectView(R.id.click_skip_btn)
    TextView clickSkipBtn;
    ValueAnimator adValueAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity);

        // Injection must follow setContentView, since the helper methods below dereference adImage
        // and clickSkipBtn.
        ButterKnife.inject(this);

        // An empty or missing URL makes loadImage call finish(), but finish() does not return
        // early, so the remaining setup and the timer still run.
        loadImage(getIntent().getStringExtra(KEY_AD_IMAGE_URL_PATH));
        initAction(getIntent().getStringExtra(KEY_AD_ACTION_DATA));
        initButton();

        // A missing extra defaults to 0, giving a zero-length timer that ends, and so closes the
        // page, almost at once.
        skipCountDown(getIntent().getIntExtra(KEY_AD_SKIP_TIME, 0));
    }

    private void initAction(final String stringExtra) {
        // Only null is excluded, so an empty string still makes the image tappable and is passed
        // to the dispatcher.
        if(stringExtra != null){
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DispatcherActivityUtils.startActivityForData(ADPageActivity.this, stringExtra);
                }
            });
        }
    }

    // Closes the ad page once skip_time seconds have elapsed.
    private void skipCountDown(int skip_time) {
        // With skip_time 3 the animator counts 0 to 3 over 3000 ms; only its end matters, since no
        // update listener reads the values.
        adValueAnimator = ValueAnimator.ofInt(0, skip_time);
        adValueAnimator.setDuration(skip_time * 1000);

        adValueAnimator.setInterpolator(new LinearInterpolator());

        adValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        adValueAnimator.start();
    }

    private void initButton() {
        clickSkipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    // Prefers the cached copy of the image, falling back to the remote URL.
    private void loadImage(String image_url) {
        if(TextUtils.isEmpty(image_url)){
            finish();
        }else{
            // For "a/b/ad.png" lastIndexOf gives the last slash, so fileName is "ad.png"; with no
            // slash the index is -1, so the whole string is used.
            String fileName = image_url.substring(image_url.lastIndexOf("/") + 1);
            File localFile = new File(AppConfig.getIMG_CACHE_PATH_ALL() + "/" + fileName);

            if (localFile.exists()) {
                PicassoEx.with(this).load(localFile).into(adImage);
            } else {
                PicassoEx.with(this).load(image_url).into(adImage);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown when the page is closed early, for example by the skip
        // button.
        if(adValueAnimator != null){
            adValueAnimator.cancel();
        }
        super.onDestroy();
    }
}
