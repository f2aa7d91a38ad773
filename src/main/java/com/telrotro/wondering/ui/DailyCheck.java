/*
 * Fetches the user's sign-in info from SignInApi and, on the main thread, decides whether to open
 * DailyActivity. When the reply shows that points were earned, it stores the score level and user
 * id in shared preferences and opens the activity in SIGNIN mode. Otherwise, if the stored user id
 * matches the signed-in user, it stores the new level and opens LEVELUP mode only when the stored
 * level was known and lower. The LEVEL and USERID values written here are what the next call
 * compares against.
 */
package com.telrotro.wondering.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.dto.SignInInfo;
import com.telrotro.wondering.dto.SignInInfoDto;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.SignInApi;

import rx.android.schedulers.AndroidSchedulers;

public class DailyCheck {

    /**
     * Values put under CATEGORY to tell DailyActivity which mode to show.
     */
    public static final int SIGNIN = 0;
    public static final int LEVELUP = 1;

    public static final String CATEGORY = "category";
    public static final String SIGNININFO = "signInInfo";

    /**
     * Preference keys for the last seen score level and the user it belongs to.
     */
    public static final String LEVEL = "DailyCheck_Level";
    public static final String USERID = "DailyCheck_User_Id";

    public static void SignIn(Context context) {
        fetchSignInInfo(context);
    }

    private static void fetchSignInInfo(Context context) {
        SignInApi.getSignInInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverDynamicSignIn(context));

    }

    /**
     * The context is handed to SubscriberWithWeakHost as its host, and doOnNext checks getHost for
     * null before starting an activity.
     */
    public static class ObserverDynamicSignIn extends SubscriberWithWeakHost<SignInInfo, Context> {

        public ObserverDynamicSignIn(Context context) {
            super(context);
        }

        @Override
        public void doOnCompleted() {

            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
        }

        @Override
        public void doOnNext(SignInInfo signInInfo) {
            Context context = getHost();
            if(signInInfo != null) {
                UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
                SharedPreferences sharedPreferences = Database.getSharedPreferences();

                // Reads -1 when no user has been stored yet.
                int userId = sharedPreferences.getInt(USERID, -1);

                SharedPreferences.Editor editor = sharedPreferences.edit();

                // A nonzero get_score means this sign-in earned points. The preferences are
                // committed before the context check, so the level is recorded even when no
                // activity can be opened.
                if(signInInfo.getGet_score() != 0) {
                    editor.putInt(LEVEL, signInInfo.getScore_level());
                    editor.putInt(USERID, userAuthInfo.getId());
                    editor.commit();

                    if(context == null) {
                        return;
                    }

                    Intent intent = new Intent(context, DailyActivity.class);
                    Bundle bundle = new Bundle();
                    SignInInfoDto signInInfoDto = new SignInInfoDto();
                    signInInfoDto.init(signInInfo);
                    bundle.putSerializable(SIGNININFO, signInInfoDto);
                    bundle.putInt(CATEGORY, SIGNIN);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else {
                    // Levels are compared only for the same user; for a different user nothing is
                    // written at all.
                    if(userId == userAuthInfo.getId()) {
                        int level = sharedPreferences.getInt(LEVEL, -1);

                        editor.putInt(LEVEL, signInInfo.getScore_level());
                        editor.putInt(USERID, userAuthInfo.getId());
                        editor.commit();

                        // Stored level 2 with a reply level of 3 opens LEVELUP, while a stored -1
                        // only records the new level.
                        if(level != -1 && level < signInInfo.getScore_level() && context != null) {
                            Intent intent = new Intent(context, DailyActivity.class);
                            Bundle bundle = new Bundle();
                            SignInInfoDto signInInfoDto = new SignInInfoDto();
                            signInInfoDto.init(signInInfo);
                            bundle.putSerializable(SIGNININFO, signInInfoDto);
                            bundle.putInt(CATEGORY, LEVELUP);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                }
            }

        }
    }
}
