/*
 * Binds the photo, title and detail views and wires the confirm button to close the screen, then
 * fills the views from the intent. The avatar is loaded only when a photo URL is present, and the
 * category decides whether the text shows the level and its title or the points earned and a day
 * count.
 */
package com.telrotro.wondering.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.PicassoEx;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.SignInInfoDto;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Opened by DailyCheck: with category SIGNIN it shows the points the day's sign-in earned, with
 * LEVELUP the level the user has reached. The sign-in result comes as the serialized
 * SignInInfoDto under SIGNININFO. The button closes it.
 */
public class DailyActivity extends ActionBarBaseActivity {

    CircleImageView mUserPhoto;
    TextView mTitle;
    TextView mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_activity);
        getSupportActionBar().hide();
        mUserPhoto = (CircleImageView) findViewById(R.id.daily_user_photo);
        mTitle = (TextView) findViewById(R.id.daily_title);
        mDetail = (TextView) findViewById(R.id.daily_detail);
        findViewById(R.id.daily_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing category falls back to SIGNIN, so any value other than LEVELUP takes the
        // sign-in branch below.
        int category = getIntent().getIntExtra(DailyCheck.CATEGORY, DailyCheck.SIGNIN);
        SignInInfoDto signInInfo = (SignInInfoDto) getIntent().getSerializableExtra(DailyCheck.SIGNININFO);
        // A null or empty photo skips the load and leaves the view as the layout set it; a failed
        // load shows the placeholder avatar.
        if (!TextUtils.isEmpty(signInInfo.getPhoto())) {
            PicassoEx.with(this).load(signInInfo.getPhoto())
                    .placeholder(R.drawable.pic_avatar_placeholder)
                    .error(R.drawable.pic_avatar_placeholder)
                    .into(mUserPhoto);
        }
        if (category == DailyCheck.LEVELUP) {
            mTitle.setText(getString(R.string.profile_attribute_level, signInInfo.getScore_level()));
            mDetail.setText(signInInfo.getScore_title());
        } else {
            // get_score fills the points string and c_count fills the daily_sign_in_days string.
            mTitle.setText(getString(R.string.get_moli_value, signInInfo.getGet_score()));
            mDetail.setText(getString(R.string.daily_sign_in_days, signInInfo.getC_count()));
        }
    }
}
