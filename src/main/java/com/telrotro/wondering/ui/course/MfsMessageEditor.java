/*
 * A full-screen popup for typing a short message: init inflates the layout, binds its views, wires
 * the listeners and asks for the soft keyboard half a second later. Submit hands the current text
 * to a registered OnSubmitListener. Cancel and the back key slide the content panel off the bottom
 * and then dismiss the popup. The shared Handler carries the delayed keyboard request, and dismiss
 * clears it so the keyboard is not requested after the popup has closed. init must run before the
 * popup is shown and before any other method that touches the views or mContext.
 */
package com.telrotro.wondering.ui.course;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;
import com.telrotro.wondering.util.ToastUtils;

public class MfsMessageEditor extends PopupWindow{
    Context mContext;
    @InjectView(R.id.cancel)
    TextView mCancel;
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.submit)
    TextView mSubmit;
    @InjectView(R.id.headerWrapper)
    LinearLayout mHeaderWrapper;
    @InjectView(R.id.splitLine)
    View mSplitLine;
    @InjectView(R.id.mfs_msg_content)
    EditText mMfsMsgContent;
    @InjectView(R.id.wrapper)
    RelativeLayout mWrapper;

    /**
     * Created with the thread that constructs the popup, so the delayed keyboard request runs on
     * that thread's looper.
     */
    Handler mHandler = new Handler();

    public void init(Context context) {
        this.mContext = context;
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        View v = LayoutInflater.from(context).inflate(R.layout.mfs_message_editor,null);
        this.setContentView(v);
        ButterKnife.inject(this, v);
        // The keyboard request waits 500 ms, and dismiss removes it if the popup closes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        },500);

        mMfsMsgContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The toast fires on every change while the text is 50 or more characters long;
                // nothing here stops further typing.
                if(s.length() >= 50){
                    ToastUtils.show(R.string.msg_content_overflow, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mMfsMsgContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of a back press starts the slide-out. Returning false
                // lets the back event continue on to other handlers.
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    hideWithAnim();
                }

                return false;
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSubmitListener != null) {
                    String msg = "";
                    // An empty string is passed when the field has no text, so the listener never
                    // receives null; with no listener set, the click does nothing.
                    if(mMfsMsgContent.getText() != null)
                        msg = mMfsMsgContent.getText().toString();
                    mOnSubmitListener.onSubmit(msg);
                }
            }
        });
    }

    @OnClick(R.id.cancel)
    void onCancel(){
        hideWithAnim();
    }

    @Override
    public void dismiss() {
        // Passing null removes every pending callback on this handler, including the delayed
        // keyboard request.
        mHandler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    public void hideWithAnim() {
        // Moves the panel down by its own height over 500 ms and dismisses the popup only when the
        // animation ends; a cancelled animation leaves the popup showing.
        mWrapper.animate()
                .yBy(mWrapper.getHeight())
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        MfsMessageEditor.this.dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    private OnSubmitListener mOnSubmitListener;

    public void setOnSubmitListener(OnSubmitListener onSubmitListener){
        mOnSubmitListener = onSubmitListener;
    }

    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mMfsMsgContent, 0);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mMfsMsgContent.getWindowToken(), 0);
    }

    /**
     * Reports InputMethodManager.isActive(), which answers for any view using the input method,
     * not only the message field.
     */
    public boolean isShowingSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    public interface OnSubmitListener{
        void onSubmit(String msg);
    }
}
