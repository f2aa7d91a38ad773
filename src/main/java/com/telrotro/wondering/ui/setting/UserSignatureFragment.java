/*
 * Shows a title-less dialog with a transparent background where the user edits a signature of up
 * to 50 characters, and hands the confirmed text to the host activity. newInstance puts width,
 * height and the starting text into the arguments. onAttach casts the activity to
 * TextInputListener. onCreateView wires a live remaining-count label and the two buttons. onResume
 * sets the window width to the width argument minus 20dp, loads the argument text once and asks
 * for the keyboard. Confirm reports the text only when its length is within the limit, then
 * dismisses the dialog and hides the keyboard.
 */
package com.telrotro.wondering.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.util.ToastUtils;
import com.rockerhieu.emojicon.EmojiconEditText;

public class UserSignatureFragment extends DialogFragment {

    /**
     * The limit is measured with String.length, so it counts UTF-16 units, and an emoji outside
     * the basic plane uses two of the 50.
     */
    private static final int MAX_INTRO_WORD_COUNT = 50;
    /**
     * When the remaining count is at or below this value the label turns red. For example, 41
     * characters leave 9 (red), 40 leave 10 (red) and 39 leave 11 (dark).
     */
    private static final int MIN_INTRO_WORD_LEFT = 10;
    /**
     * Argument key for the starting text; onResume reads it back into the edit field.
     */
    public static final String SIGNATURE_CONTENT = "signature_content";

    private Button mCancel;
    private Button mConfirm;
    private EmojiconEditText mSettingSignature;
    private TextView mLeftWordcount;
    /**
     * Recomputed as 50 minus the current length on every text change. The confirm handler checks
     * the length directly rather than reading this field.
     */
    private int mLeftIntroWord;

    /**
     * Set in onAttach and cleared in onDetach, so a confirm click after detaching does nothing.
     */
    public TextInputListener mTextInputListener;

    /**
     * The width argument later sizes the dialog window in onResume, and the signature text becomes
     * the field's content on the first resume.
     */
    public static UserSignatureFragment newInstance(int width, int height, String signatureContent){
        UserSignatureFragment  f = new UserSignatureFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        bundle.putString(SIGNATURE_CONTENT,signatureContent);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach((activity));

        try{
            // Fails at attach time, with a message naming the activity, when the host does not
            // implement the callback.
            mTextInputListener = (TextInputListener)activity;
        }catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement TextInputListener");
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
        mTextInputListener = null;
    }

    private String mSignatureContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before any content is added to the window, so this
        // comes before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.signature_panel, container);
        mSettingSignature = (EmojiconEditText) view.findViewById(R.id.setting_user_info_lines);
        mLeftWordcount = (TextView) view.findViewById(R.id.left_wordcount);
        mConfirm = (Button) view.findViewById(R.id.confirm);
        mCancel = (Button) view.findViewById(R.id.cancel);

        // The field here holds only text from the layout, because the argument text is set later
        // in onResume; the watcher added below recounts when that setText happens.
        mLeftIntroWord = MAX_INTRO_WORD_COUNT - mSettingSignature.getText().toString().length();
        mLeftWordcount.setText(String.format(getResources().getString(R.string.user_home_intro_left_word), mLeftIntroWord));
        if (mLeftIntroWord<=MIN_INTRO_WORD_LEFT) {
            mLeftWordcount.setTextColor(getResources().getColor(R.color.rank_red_first));
        }else {
            mLeftWordcount.setTextColor(getResources().getColor(R.color.black_1F1F1F));
        }
        mSettingSignature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText in onResume, so the label and its
                // colour always match the current text.
                mLeftIntroWord = MAX_INTRO_WORD_COUNT - mSettingSignature.getText().toString().length();
                if (mLeftIntroWord<=MIN_INTRO_WORD_LEFT) {
                    mLeftWordcount.setTextColor(getResources().getColor(R.color.rank_red_first));
                }else {
                    mLeftWordcount.setTextColor(getResources().getColor(R.color.black_1F1F1F));
                }
                mLeftWordcount.setText(String.format(getResources().getString(R.string.user_home_intro_left_word), mLeftIntroWord));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTextInputListener!=null) {
                    // A 51-character text shows the max-length toast and leaves the dialog open;
                    // exactly 50 is accepted.
                    if(mSettingSignature.getText().toString().length() > MAX_INTRO_WORD_COUNT) {
                        ToastUtils.show(getString(R.string.max_user_info_length), Toast.LENGTH_SHORT);
                    }else {
                        // The dialog is dismissed before the listener is told. The keyboard is
                        // hidden only while the fragment still has an activity to get the input
                        // service from.
                        getDialog().dismiss();
                        mTextInputListener.OnTextInputComplete(mSettingSignature.getText().toString());
                        if(getActivity()!=null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mSettingSignature.getWindowToken(), 0);
                        }
                    }
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The argument text is put in the field only on the first resume, so edits survive a
        // pause and resume.
        getDialog().getWindow().setLayout(getArguments().getInt("width") - DisplayAdapter.dip2px(getActivity(), 20), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus is requested on every resume, so the soft-input mode set below can show the
        // keyboard for this field.
        mSettingSignature.requestFocus();
        if (mSignatureContent == null) {
            mSignatureContent = getArguments().getString(SIGNATURE_CONTENT,"");
            mSettingSignature.setText(mSignatureContent);
        }
        // Asks the window to show the soft keyboard when it becomes visible.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * The host activity must implement this; it receives the text once for each accepted confirm.
     */
    public interface TextInputListener {
        public void OnTextInputComplete(String content);
    }
}
