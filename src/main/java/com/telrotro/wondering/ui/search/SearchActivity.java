/*
 * Hosts the search screen: a SearchInputNoButton view at the top, a SearchHistorysFragment, and
 * one result fragment chosen by the intent's type extra. Searches from the keyboard action, the
 * input's callback, a history item or a keyword extra all go through goToSearch. goToSearch fills
 * the input and routes from history to the result fragment with a bundle of keyword and type.
 * Whatever comes back from a started activity is forwarded with code 3, and this activity
 * finishes. A wake lock is held between onResume and onPause.
 */
package com.telrotro.wondering.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.widget.SearchInputNoButton;

public class SearchActivity extends ActionBarBaseActivity implements SearchInputNoButton.EventListener,
        SearchHistorysFragment.EventListener {
    public static final String TAG = "SearchNewActivity";
    public static final String TYPE = "type";
    public static final String KEYWORD = "keyword";
    /**
     * Values of the TYPE extra; a missing extra is read as TYPEHOME.
     */
    public static final int TYPEHOME = 0;
    public static final int TYPESECTION = 1;
    public static final int TYPEMIXTURE = 2;
    @InjectView(R.id.searchInputPlaceHolder)
    FrameLayout search_input_placeholder;
    @InjectView(R.id.sectionListPlaceHolder)
    FrameLayout mSectionListPlaceHolder;
    private SearchHistorysFragment history;
    private String keyword;
    private BaseFragment result;
    private SearchInputNoButton search_input;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        search_input = new SearchInputNoButton(SearchActivity.this);
        search_input.setEventListener(this);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        search_input.getViewRoot().setLayoutParams(layout);
        search_input_placeholder.addView(search_input.getViewRoot());
        setHistoryFragment();
        // Home gets SearchHomeResultFragment and a hint, section and mixture both get
        // SearchNewResultsFragment, and any other value leaves result null.
        type = getIntent().getIntExtra(TYPE, TYPEHOME);
        if (type == TYPEHOME) {
            result = new SearchHomeResultFragment();
            search_input.setHint(R.string.search__home_text_hit);
        } else if (type == TYPESECTION) {
            result = new SearchNewResultsFragment();
        } else if (type == TYPEMIXTURE) {
            result = new SearchNewResultsFragment();
        }
        keyword = getIntent().getStringExtra(KEYWORD);
        search_input.getEditTextSearch().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Handles both the IME search action and a hardware Enter key, where event may be
                // null for IME actions. The text is trimmed and written back before the input is
                // asked to search.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent
                        .KEYCODE_ENTER)) {
                    String keyword = search_input.getEditTextSearch().getText().toString().trim();
                    search_input.setEditTextSearch(keyword);
                    search_input.search();
                    handled = true;
                }
                return handled;
            }
        });
    }

    public int getType() {
        return type;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and data is always passed up with code 3, the same value
        // PlayDialogFragment.VIDEO_REQUEST_SEARCH, so a confirmed video reaches this activity's
        // caller.
        setResult(3, data);
        finish();
    }

    @Override
    public void OnSearchInputTouched(Fragment from) {
        // With a source fragment, the router hides it and shows history with an empty bundle.
        // Without one, history is only shown.
        if (from != null) {
            MESearchConfig.searchFragmentRouter(((BaseFragment) from), history, new Bundle());
        } else {
            getSupportFragmentManager().beginTransaction().show(history).commit();
        }
    }

    @Override
    public void OnSearchButtonClicked(String keyword) {
        goToSearch(keyword);
        // The keyword is appended to history after navigation has been started.
        history.appendSearchHistory(keyword);
    }

    @Override
    public void OnBackHistory() {
        finish();
    }

    private void setHistoryFragment() {
        // history starts null on each new instance and this is called only from onCreate, so the
        // add branch is the one taken here.
        if (history == null) {
            history = new SearchHistorysFragment();
            history.setEventListener(this);
            history.setArguments(new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.searchHistoryPlaceHolder, history, "history")
                    .commit();
        } else {
            history.refresh(new Bundle());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        DisplayAdapter.releaseWakeLock(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayAdapter.aquireWakeLock(this);
        // A keyword extra triggers a search 500 ms after every resume, not just the first one.
        if (!TextUtils.isEmpty(keyword)) {
            search_input_placeholder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToSearch(keyword);
                }
            }, 500);
        }
    }

    @Override
    public void OnHistoryItemClick(String keyword) {
        goToSearch(keyword);
    }

    /**
     * Records result with the input, fills in the keyword and moves the cursor to the end of the
     * text. It then hides history and shows or adds result with the keyword and type.
     */
    private void goToSearch(String keyword) {
        search_input.hideSoftInput();
        search_input.setFromFragment(result);
        search_input.setEditTextSearch(keyword);
        CharSequence etext = search_input.getEditTextSearch().getText();
        if (etext instanceof Spannable) {
            Spannable spanText = (Spannable) etext;
            Selection.setSelection(spanText, etext.length());
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEYWORD, keyword);
        bundle.putInt(TYPE, type);
        MESearchConfig.searchFragmentRouter(history, result, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
