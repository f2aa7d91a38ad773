package com.telrotro.wondering.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telrotro.wondering.R;

/**
 * The search screen's input bar: a back button and a search field, with no search button (the
 * keyboard's search key runs the search through search()). It is not a view itself; the host adds
 * getViewRoot() to its layout.
 */
public class SearchInputNoButton {

    private final Context mContext;
    private final View mViewRoot;
    private final EditText mEditTextSearch;
    private EventListener mEventListener;
    /**
     * The fragment shown in place of the search history, if any; touching the field takes the
     * user from it back to the history.
     */
    private Fragment mFromFragment;

    public SearchInputNoButton(Context context) {
        mContext = context;
        mViewRoot = LayoutInflater.from(context).inflate(R.layout.search_input_no_button, null);
        mEditTextSearch = (EditText) mViewRoot.findViewById(R.id.search_edit_text);
        mViewRoot.findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                if (mEventListener != null) {
                    mEventListener.OnBackHistory();
                }
            }
        });
        mEditTextSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && mEventListener != null) {
                    Fragment from = mFromFragment;
                    mFromFragment = null;
                    mEventListener.OnSearchInputTouched(from);
                }
                // The field still takes the touch, to focus and place the cursor.
                return false;
            }
        });
    }

    public View getViewRoot() {
        return mViewRoot;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    public void setHint(int resId) {
        mEditTextSearch.setHint(resId);
    }

    public EditText getEditTextSearch() {
        return mEditTextSearch;
    }

    public void setEditTextSearch(String text) {
        mEditTextSearch.setText(text);
    }

    public void setFromFragment(Fragment from) {
        mFromFragment = from;
    }

    /**
     * Hands the field's trimmed text, empty or not, to the listener; the result pages answer an
     * empty keyword themselves.
     */
    public void search() {
        hideSoftInput();
        if (mEventListener != null) {
            mEventListener.OnSearchButtonClicked(mEditTextSearch.getText().toString().trim());
        }
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditTextSearch.getWindowToken(), 0);
        }
    }

    public interface EventListener {
        /**
         * from is the fragment that was shown over the history, or null when the history is shown.
         */
        void OnSearchInputTouched(Fragment from);

        void OnSearchButtonClicked(String keyword);

        void OnBackHistory();
    }
}
