/*
 * Screen for requesting a password reset by email. After the layout is inflated and the views are
 * injected, the confirm button trims the input and rejects an empty or malformed address with a
 * toast. Otherwise it calls forgetPasswd, which sends the request through Api.User and shows a
 * loading dialog until the request finishes. The back wrapper's click, bound by the generated
 * injector, returns to the previous screen.
 */
package com.telrotro.wondering.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.util.SubscriberBase;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPwdActivity extends ActionBarBaseActivity {
    @InjectView(R.id.header_wrapper)
    FrameLayout mHeaderWrapper;
    @InjectView(R.id.back_wrapper)
    FrameLayout mBackWrapper;
    @InjectView(R.id.user_email)
    EditText mUserEmail;
    @InjectView(R.id.confirm)
    Button mConfirm;
    @InjectView(R.id.textView9)
    TextView mTextView9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry, and resizes the layout rather than covering it when
        // the keyboard opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pwd);
        // Must follow setContentView so the injected ids can be found; mConfirm is null until this
        // runs.
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mUserEmail.getText().toString().trim();
                // Checked after trimming, so input of spaces alone counts as empty.
                if (email.equals("")) {
                    Toast.makeText(ForgetPwdActivity.this, getString(R.string.need_email), Toast.LENGTH_SHORT).show();
                } else {
                    if (!isEmail(email)) {
                        Toast.makeText(ForgetPwdActivity.this, getString(R.string.valid_eamil), Toast.LENGTH_SHORT).show();
                    } else {
                        forgetPasswd(email);
                    }
                }
            }
        });
    }

    @OnClick(R.id.back_wrapper)
    public void click(View view) {
        super.onBackPressed();
    }


    /**
     * // 检测邮箱是否合法
     */
    private boolean isEmail(String strEmail) {
        boolean result = false;
        String strPattern = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        Pattern p = Pattern.compile(strPattern);
        try {
            Matcher m = p.matcher(strEmail);
            result = m.matches();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void forgetPasswd(String email) {
        // The loading dialog is shown before the request. Completion and error both hide it;
        // completion closes the screen, an error is shown and the screen stays for another try.
        showLoadingDialog();
        Api.User().forgetPasswd(email).subscribe(new SubscriberBase<HashMap>() {
            @Override
            public void doOnCompleted() {
                // Uses the application context so the toast outlives the activity that finish
                // closes just below.
                Toast.makeText(ForgetPwdActivity.this.getApplicationContext(),
                        getString(R.string.forget_pwd_send_success), Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
                finish();
                super.doOnCompleted();
            }

            @Override
            public void doOnError(Throwable e) {
                hideLoadingDialog();
                super.doOnError(e);
            }

            @Override
            public void doOnNext(HashMap result) {
                // The response body is not used; success is judged by completion alone.
                super.doOnNext(result);

            }
        });
    }
}
