/*
 * Screen for writing or editing an "explanation" post: a title plus an ordered mix of text boxes,
 * pictures, audio, video sections and story cards in one vertical container.
 * ExplainEditorToolbar's helper creates the media and text views, and the activity inserts them
 * through the callbacks set in initEditorToolbarEvent, at the index held in mFocusPosition. Each
 * edit saves a draft through ExplainDraft, and exiting also waits for the draft callbacks. On
 * start, content comes from a saved draft, from the server when mMsgId is positive, or from a new
 * empty text box. Submitting uploads audio and picture files one child at a time and then sends
 * the post.
 */
package com.telrotro.wondering.ui.expl;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.midetia.widget.AspectRatioImageView;
import com.telrotro.api.Api;
import com.telrotro.net.ResponseResultException;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.UploadResult;
import com.telrotro.wondering.dto.microblog.ExplanationShowAttach;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.provider.Uploader;
import com.telrotro.wondering.server.IUpload;
import com.telrotro.wondering.server.api3.MicroBlogApi;
import com.telrotro.wondering.server.api3.SystemApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.expl.card.InnerSectionCard;
import com.telrotro.wondering.ui.expl.card.InnerStoryCard;
import com.telrotro.wondering.ui.expl.toolbar.ExplainEditorToolbar;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.ui.personal.MyWorksActivity;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.AudioController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ExplainEditActivity extends ActionBarBaseActivity {

    /**
     * Keys into the map that ExplainDraft.getContentInfofromDraft returns: the saved title string
     * and the content list.
     */
    public static final String KEY_TITLE = "_title";
    public static final String KEY_CONTENT = "_content";
    /**
     * Limit in bytes, not characters, because the checks use getBytes(). With Android's default
     * UTF-8, a 31-character CJK title is 93 bytes and is rejected.
     */
    public static final int MAX_TITLE_LENGTH = 90;

    /**
     * Injected by ButterKnife.inject in onCreate; none of these view fields can be used before
     * that call.
     */
    @InjectView(R.id.cancelExplain)
    TextView mCancelExplain;

    @InjectView(R.id.cancel_button_wrapper)
    LinearLayout mCancelButtonWrapper;

    @InjectView(R.id.submit_btn_wrapper)
    LinearLayout mSubmitBtnWrapper;

    @InjectView(R.id.title_panel)
    RelativeLayout mTitlePanel;

    @InjectView(R.id.explainTitle)
    EditText mExplainTitle;

    @InjectView(R.id.linearLayout)
    LinearLayout mLinearLayout;

    @InjectView(R.id.scrollViewRoot)
    ScrollView mScrollViewRoot;

    @InjectView(R.id.content_panel)
    LinearLayout mContentPanel;

    @InjectView(R.id.action_panel_wrapper)
    LinearLayout mActionPanelWrapper;

    @InjectView(R.id.confirm_button)
    TextView mConfirmButton;

    @InjectView(R.id.over_limit_title)
    TextView mOverLimitTitle;

    /**
     * Created in onCreate before its callbacks are set up; null checks elsewhere guard calls that
     * might arrive earlier.
     */
    private ExplainEditorToolbar mEditorToolbar;
    private ExplainDraft mExplainDraft;

    /**
     * Index in mLinearLayout where the next view from the toolbar helper is inserted. The value -1
     * makes LinearLayout.addView append at the end.
     */
    private int mFocusPosition = 0;

    public static final String MSG_ID = "msg_id";
    /**
     * Id of the post being edited; it stays -1 for a new post, and any value greater than 0
     * triggers a server fetch.
     */
    public long mMsgId = -1;

    /**
     * Set by cancel() so that the draft callbacks finish the activity instead of only resetting
     * the confirm button.
     */
    private boolean mIsExit = false;
    /**
     * Set and cleared by the helper's OnOverLimited/OnInLimited callbacks; submit refuses while it
     * is true.
     */
    private boolean mIsOverLimit;
    private String mTitle = "";
    /**
     * Content restored from a draft or the server; initData turns each entry into a view.
     */
    private List<ExplanationShowAttach.ContentInfo> mOriList = new ArrayList<>();

    /**
     * Back press routes here too. Nested panel states are closed one step at a time, in order: a
     * pending recording stop, the record panel, the media panel. Only when none of these applies
     * does the editor exit.
     */
    @OnClick(R.id.cancel_button_wrapper)
    public void cancel() {
        hideSoftInput();
        // When confirmStopRecord() returns true it has handled the press, so this branch is
        // intentionally empty.
        if (mEditorToolbar != null && mEditorToolbar.confirmStopRecord()) {
        } else if (mEditorToolbar != null && mEditorToolbar.isRecordPanelShow()) {
            mEditorToolbar.audioCancel();
        } else if (mEditorToolbar != null && mEditorToolbar.isMediaPanelShow()) {
            mEditorToolbar.addMediaPanel();
        } else {
            // The exit happens later, in the draft's OnSaved or OnWithoutSave callback, which
            // checks mIsExit and calls finish().
            mIsExit = true;
            if (mExplainDraft != null) {
                mExplainDraft.save(mExplainTitle.getText().toString(), mMsgId, mLinearLayout);
            }
        }
    }

    /**
     * Checks run in order (network, empty title, title bytes, body over limit, empty content)
     * before a confirmation dialog. Upload and send begin only on "ok".
     */
    @OnClick(R.id.submit_btn_wrapper)
    public void submit() {
        hideSoftInput();
        if (!NetworkUtil.isNetConnecting()) {
            NoWebConfig.noWebToast();
            return;
        }
        final String title = mExplainTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(getString(R.string.expl_need_title_content), Toast.LENGTH_SHORT);
            return;
        } else if (title.getBytes().length > MAX_TITLE_LENGTH) {
            ToastUtils.show(getResources().getString(R.string.explain_long_title), Toast.LENGTH_SHORT);
            return;
        }

        if (mIsOverLimit) {
            ToastUtils.show(getResources().getString(R.string.explain_more_word), Toast.LENGTH_SHORT);
            return;
        }

        if (mExplainDraft == null) {
            hideLoadingDialog();
            return;
        }

        // Serialising the container here only checks that there is some content; sendExplain
        // serialises again for sending, after uploads have replaced the file paths.
        final String mContentPush = mExplainDraft.convertViews2Json(mLinearLayout);
        if (TextUtils.isEmpty(mContentPush)) {
            hideLoadingDialog();
            ToastUtils.show(getString(R.string.explain_new_content), Toast.LENGTH_SHORT);
            return;
        }
        ExplainDialog.getInstance(this, false).setTileAndDes(getString(R.string.confirm_submit), "").setListener(new ExplainDialog.DoAction() {
            @Override
            public void doOk() {
                showLoadingDialog();
                // Disabled so the upload chain can't start twice. The upload-failure, error-event
                // and send callbacks enable it again.
                mSubmitBtnWrapper.setEnabled(false);
                // Starts the sequential upload chain at the first child of mLinearLayout.
                submitExplainContent(title, 0);
                AppEvent.onEvent("confirm_edit_explainshow");
            }

            @Override
            public void doNo() {

            }
        });
    }

    /**
     * Order matters here. Views are injected before any field use, the toolbar exists before its
     * events are bound, and the draft exists before its callback is set. The message id is read
     * before the draft lookup, which is keyed by that id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explain_edit, true);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        // Records this page view as a one-time analytics event.
        AppEvent.addEventOnceTime("edit_explainshow_person_time");
        fetchRules();
        mEditorToolbar = new ExplainEditorToolbar(this);
        mActionPanelWrapper.addView(mEditorToolbar.getViewRoot());
        initEditorToolbarEvent();
        mExplainDraft = new ExplainDraft(this);
        initDraftEvent();
        // Touching the title hides the toolbar panel. Returning false lets the EditText still take
        // focus and place the cursor.
        mExplainTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mActionPanelWrapper.setVisibility(View.GONE);
                }
                return false;
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(MSG_ID)) {
            mMsgId = bundle.getLong(MSG_ID, -1);
        }

        // A non-null map means a draft exists for this id. The user is asked whether to restore it
        // before anything is loaded.
        final HashMap<String, Object> map = mExplainDraft.getContentInfofromDraft(mMsgId);
        if (map != null) {
            ExplainDialog.getInstance(this, true).setTileAndDes(getString(R.string.explain_open_tips), getString(R.string.explain_open_des)).setListener(new ExplainDialog.DoAction() {
                @Override
                public void doOk() {
                    // Restores from the draft: the content list and title are read by key, then
                    // initData builds the views.
                    mOriList = (List<ExplanationShowAttach.ContentInfo>) map.get(KEY_CONTENT);
                    mTitle = (String) map.get(KEY_TITLE);
                    mExplainTitle.setText(mTitle);
                    initData();
                }

                @Override
                public void doNo() {
                    // Declining a draft of an existing post reloads it from the server. For a new
                    // post, the draft is deleted and an empty text box is created.
                    if (mMsgId > 0) {
                        fetchMidetiaShowMoreInfo();
                    } else {
                        mExplainDraft.removeJsonFromDraft(mMsgId);
                        mEditorToolbar.getHelper().createEditText(null);
                    }
                }
            });

        } else {
            if (mMsgId > 0) {
                fetchMidetiaShowMoreInfo();
            } else {
                // A new post with no draft starts with one empty text box.
                mEditorToolbar.getHelper().createEditText("");
            }
        }

        // A tap on empty space in the container focuses the last child and opens the keyboard,
        // unless a recording is in progress.
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditorToolbar != null && !mEditorToolbar.isRecording()) {
                    View foview = mLinearLayout.getChildAt(mLinearLayout.getChildCount() - 1);
                    foview.requestFocus();
                    showSoftInput(foview);
                    if (mActionPanelWrapper.getVisibility() == View.GONE)
                        mActionPanelWrapper.setVisibility(View.VISIBLE);
                }
            }
        });

        mExplainTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                    // Shows the over-limit notice live, using the same byte count that submit
                    // uses. Example: 30 ASCII letters are 30 bytes and pass; 31 CJK characters are
                    // 93 bytes and show it.
                    if (s.toString().getBytes().length > MAX_TITLE_LENGTH) {
                        mOverLimitTitle.setVisibility(View.VISIBLE);
                        mOverLimitTitle.setText(getString(R.string.explain_title_overlimit));
                    } else {
                        mOverLimitTitle.setVisibility(View.GONE);
                    }


            }
        });

    }

    /**
     * Fetches system rules and caches the publishing notice under "EXPL_PUB_NOTICE". That value
     * becomes the hint of the first empty text box; the string resource is the fallback.
     */
    private void fetchRules() {

        SystemApi.getRules().observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<SystemApi.SystemConfig>() {
            @Override
            public void doOnCompleted() {
                super.doOnCompleted();
            }

            @Override
            public void doOnError(Throwable e) {
                super.doOnError(e);
            }

            @Override
            public void doOnNext(SystemApi.SystemConfig item) {
                super.doOnNext(item);
                if (item != null && item.expl_pub_notice != null) {
                    GlobalSettings.get().setStringSetting("EXPL_PUB_NOTICE", item.expl_pub_notice);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wake lock is taken on resume and released in onPause, so it is held only while the
        // editor is in the foreground.
        DisplayAdapter.aquireWakeLock(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped when leaving the foreground, before the wake lock is released.
        if (mEditorToolbar != null) {
            mEditorToolbar.getHelper().stopVideoRelease();
        }
        if (mEditorToolbar != null) {
            mEditorToolbar.getHelper().stopAudio();
        }
        DisplayAdapter.releaseWakeLock(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper handles the result first, for pictures, video and similar picks it started,
        // and then the base class sees it.
        mEditorToolbar.getHelper().handleResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Deletes one media child after the user confirms. Its tag is parsed as ContentInfo JSON, and
     * local audio or picture files are deleted. Playing audio or video is stopped first. Views of
     * any other type, including text boxes, are not removed; they are only scrolled to. After
     * removal, focus moves to the view now at that index, the helper clears its leftovers and the
     * draft is saved.
     */
    private void confirmDelContent(View view) {
        int mRemovedPos = mLinearLayout.indexOfChild(view);
        scrollTo(mRemovedPos);
        if (view.getTag() != null) {
            ExplanationShowAttach.ContentInfo contentInfo = Api.apiGson().fromJson(view.getTag().toString(), ExplanationShowAttach.ContentInfo.class);
            if (view instanceof AudioController) {
                if (mEditorToolbar != null) {
                    mEditorToolbar.getHelper().stopAudio();
                }
                File file = new File(contentInfo.value.file);
                if (file.exists()) {
                    file.delete();
                }
            } else if (view instanceof AspectRatioImageView) {
                File file = new File(contentInfo.value.origin.file);
                if (file.exists()) {
                    file.delete();
                }
            } else if (view instanceof InnerSectionCard) {
                if (mEditorToolbar != null) {
                    mEditorToolbar.getHelper().stopVideo();
                }
            } else if (view instanceof InnerStoryCard) {

            } else {
                // Unknown view types, for example an EditText with a tag, return here, so nothing
                // is removed or saved.
                return;
            }
            mLinearLayout.removeViewAt(mRemovedPos);
            // Points the insertion index at the child before the removed one. Example: removing
            // index 4 sets 3 and focuses the view that moved into index 4.
            mFocusPosition = mRemovedPos - 1;
            requestFocus(mRemovedPos);
            if (mEditorToolbar != null) {
                mEditorToolbar.getHelper().removeJunk(view);
            }

            mExplainDraft.save(mExplainTitle.getText().toString(), mMsgId, mLinearLayout);
        }

    }

    /**
     * The draft saver reports either OnSaved or OnWithoutSave. While not exiting, both restore the
     * confirm button that saveDraftAction disabled; when exiting, both finish the activity, and
     * OnSaved also shows a notice that the draft was kept.
     */
    private void initDraftEvent() {
        mExplainDraft.setOnSaveDraft(new ExplainDraft.SaveDraft() {
            @Override
            public void OnSaved() {
                if (mIsExit) {
                    ToastUtils.show(getString(R.string.explain_edit_exit_notice), Toast.LENGTH_LONG);
                    finish();
                } else {
                    mConfirmButton.setEnabled(true);
                    mConfirmButton.setText(getString(R.string.explain_submit));
                }
            }

            @Override
            public void OnWithoutSave() {
                if (mIsExit) {
                    finish();
                } else {
                    mConfirmButton.setEnabled(true);
                    mConfirmButton.setText(getString(R.string.explain_submit));
                }
            }
        });
    }

    private void initEditorToolbarEvent() {
        mEditorToolbar.getHelper().setOnEditEvent(new ExplainHelper.EditEvent() {
            @Override
            public void OnBeforeSelect() {
                setEditEnable(false);
                View view = getWindow().getCurrentFocus();
                if (view != null && view.getTag() != null) {
                    mFocusPosition = mLinearLayout.indexOfChild(view);
                    mFocusPosition += 1;
                }
                hideSoftInput();
            }

            @Override
            public void OnSelected(View view) {
                setEditEnable(true);
                // Story cards get full width and wrap-content height before insertion; section
                // cards have their detail and play buttons hidden inside the editor.
                if (view instanceof InnerStoryCard) {
                    ExplanationShowAttach.ContentInfo info = Api.apiGson().fromJson(view.getTag().toString(), ExplanationShowAttach.ContentInfo.class);
                    LinearLayout.LayoutParams lp = new LinearLayout .LayoutParams(LinearLayout .LayoutParams.MATCH_PARENT, LinearLayout .LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                    mLinearLayout.addView(view, mFocusPosition);
                } else {
                    if (view instanceof InnerSectionCard) {
                        ((InnerSectionCard) view).mGotoDetail.setVisibility(View.GONE);
                        ((InnerSectionCard) view).mGotoPlay.setVisibility(View.GONE);
                    }
                    mLinearLayout.addView(view, mFocusPosition);
                }

                // Tapping an inserted media view moves focus to the child right after it, normally
                // the text box that follows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestFocus(mLinearLayout.indexOfChild(v) + 1);
                    }
                });
                // The first text box loses its hint once media exists, and the draft is saved with
                // the new view.
                clearHitContent();
                saveDraftAction();
            }

            @Override
            public void OnHandleCanel() {

            }

            @Override
            public void OnError(MEException.MEUserFriendlyException e) {
                ToastUtils.show(e.getErrorInfo(), Toast.LENGTH_SHORT);
            }
        });

        mEditorToolbar.getHelper().setOnSelectedAddEditText(new ExplainHelper.EditTextEvent() {
            @Override
            public void OnBeforeSelect() {
                View view = getWindow().getCurrentFocus();
                if (view != null && view.getTag() != null) {
                    mFocusPosition = mLinearLayout.indexOfChild(view);
                    mFocusPosition = mFocusPosition + 2;
                }
            }

            // Splits the focused text box at the cursor and moves the text after the cursor into
            // the new box. Example: "abcdef" with the cursor at 2 leaves "ab" and inserts a box
            // holding "cdef". Only the first box, when the container is still empty, gets the
            // publishing notice as its hint.
            @Override
            public void OnSelected(EditText mEditText) {
                View view = getWindow().getCurrentFocus();
                String subStr = mEditText.getText().toString();
                if (view != null && view instanceof EditText) {
                    EditText text = (EditText) view;
                    int pos = text.getSelectionStart();
                    if (pos >= 0 && text.getText().toString().length() > 0) {
                        Editable editable = text.getText();
                        subStr = editable.toString().substring(pos, editable.toString().length());
                        editable.delete(pos, editable.toString().length());
                    }
                }
                mEditText.setText(subStr);
                if (mLinearLayout.getChildCount() == 0)
                    mEditText.setHint(GlobalSettings.get().getStringSetting("EXPL_PUB_NOTICE", getString(R.string.explain_new_content)).replace("（", "(").replace("）", ")"));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Left margin of 2dp and bottom margin of 30dp, converted to pixels for the
                // current density.
                lp.setMargins(DisplayAdapter.dip2px(ExplainEditActivity.this, 2), 0, 0, DisplayAdapter.dip2px(ExplainEditActivity.this, 30));

                mLinearLayout.addView(mEditText, mFocusPosition, lp);
                mEditText.requestLayout();
                mEditText.invalidate();
                // Focus and scrolling are deferred inside requestFocus until the new box has been
                // laid out.
                requestFocus(mFocusPosition);
            }

            // Called when backspace removes a text box boundary; mRemovedPos is the child just
            // above the focused box. A media child above needs a confirmation dialog with a
            // type-specific title. Any other child, normally a text box, is merged at once.
            // Example: previous "ab" and current "cd" become "abcd" with the cursor at 2.
            @Override
            public void OnRemoved(EditText mEditText) {
                View view = getWindow().getCurrentFocus();
                //选中的pos
                int position = mLinearLayout.indexOfChild(view);
                //选中的上一条pos
                int mRemovedPos = position - 1;
                // Nothing happens when the focused box is the first child (-1) or the focus is
                // outside the container.
                if ((mRemovedPos >= mLinearLayout.getChildCount() || mRemovedPos < 0))
                    return;
                String title = "";
                if (mLinearLayout.getChildAt(mRemovedPos) instanceof AudioController) {
                    title = getString(R.string.explain_del_voice_tips);
                } else if (mLinearLayout.getChildAt(mRemovedPos) instanceof AspectRatioImageView) {
                    title = getString(R.string.explain_del_pic_tips);
                } else if (mLinearLayout.getChildAt(mRemovedPos) instanceof InnerSectionCard) {
                    View child = mLinearLayout.getChildAt(mRemovedPos);
                    ExplanationShowAttach.ContentInfo contentInfo = Api.apiGson().fromJson(child.getTag().toString(), ExplanationShowAttach.ContentInfo.class);
                    if (ExplanationShowAttach.ContentInfo.DUBSHOW.equals(contentInfo.type)) {
                        title = getString(R.string.explain_del_dub_tips);
                    }
                    if (ExplanationShowAttach.ContentInfo.SECTIONTYPE.equals(contentInfo.type)) {
                        title = getString(R.string.explain_del_video_tips);
                    }
                    if (ExplanationShowAttach.ContentInfo.MOVECLIPTYPE.equals(contentInfo.type)) {
                        title = getString(R.string.explain_del_video_tips);
                    }
                } else if (mLinearLayout.getChildAt(mRemovedPos) instanceof InnerStoryCard) {
                    title = getString(R.string.explain_del_story_tips);
                } else {
                    String mCacheText = mEditText.getText().toString();
                    // For a text box, confirmDelContent only scrolls, because it removes media
                    // types only; the merge happens below.
                    confirmDelContent(mLinearLayout.getChildAt(mRemovedPos));
                    if (mRemovedPos >= 0) {
                        View lastChild = mLinearLayout.getChildAt(mRemovedPos);
                        int focus_position = 0;
                        if (lastChild != null && lastChild instanceof EditText) {
                            focus_position = ((EditText) lastChild).getText().length();
                            ((EditText) lastChild).append(mCacheText);
                        }
                        mLinearLayout.removeView(mEditText);
                        requestFocus(mRemovedPos);
                        if (lastChild != null && lastChild instanceof EditText) {
                            ((EditText) lastChild).setSelection(focus_position);
                        }
                    }
                    return;
                }
                // Scrolls the focused box into view before the dialog opens.
                scrollTo(position);
                ExplainDialog.getInstance(ExplainEditActivity.this, false).setTileAndDes(title, "").setListener(new ExplainDialog.DoAction() {
                    @Override
                    public void doOk() {
                        // Once confirmed, the media is removed, so the view at mRemovedPos - 1 is
                        // the one before it. The current box's text is appended there if it is a
                        // text box; the current box is removed even when it isn't.
                        confirmDelContent(mLinearLayout.getChildAt(mRemovedPos));
                        String mCacheText = mEditText.getText().toString();
                        int mLastEditPos = mRemovedPos - 1;
                        if (mLastEditPos >= 0) {
                            View lastChild = mLinearLayout.getChildAt(mLastEditPos);
                            int focus_position = 0;
                            if (lastChild != null && lastChild instanceof EditText) {
                                focus_position = ((EditText) lastChild).getText().length();
                                ((EditText) lastChild).append(mCacheText);
                            }
                            mLinearLayout.removeView(mEditText);
                            requestFocus(mLastEditPos);
                            if (lastChild != null && lastChild instanceof EditText) {
                                ((EditText) lastChild).setSelection(focus_position);
                            }
                        }
                    }

                    @Override
                    public void doNo() {

                    }
                });
            }

            @Override
            public void OnTextChanged() {
                // Each text change saves the draft and keeps the cursor line visible.
                saveDraftAction();
                cursorScroll();
            }

            @Override
            public void OnOverLimited() {
                mIsOverLimit = true;
            }

            @Override
            public void OnInLimited() {
                mIsOverLimit = false;
            }

            @Override
            public void OnClicked() {
                // The 500ms delay after the next global layout gives the keyboard time to resize
                // the window before cursorScroll measures positions. The listener removes itself,
                // so it runs once per click.
                if (mActionPanelWrapper.getVisibility() == View.GONE)
                    mActionPanelWrapper.setVisibility(View.VISIBLE);
                final FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
                ViewTreeObserver vto = content.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver obs = content.getViewTreeObserver();
                        obs.removeGlobalOnLayoutListener(this);
                        mActionPanelWrapper.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cursorScroll();
                            }
                        }, 500);

                    }
                });

            }
        });
        mEditorToolbar.setOnRecordPanelEventListener(new ExplainEditorToolbar.RecordPanelEventListener() {
            @Override
            public void OnShow() {
                // Editing is locked while the record panel is open. The action panel slides up by
                // 120dp over 300ms; OnHide reverses this.
                setEditEnable(false);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, DisplayAdapter.dip2px(ExplainEditActivity.this, 120));
                valueAnimator.setDuration(300);
                valueAnimator.setInterpolator(new AccelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Negative translation moves the panel up by the animated distance.
                        mActionPanelWrapper.setTranslationY(-((Float) animation.getAnimatedValue()));
                    }
                });
                valueAnimator.start();
            }

            @Override
            public void OnHide() {
                setEditEnable(true);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(DisplayAdapter.dip2px(ExplainEditActivity.this, 120), 0);
                valueAnimator.setDuration(300);
                valueAnimator.setInterpolator(new AccelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mActionPanelWrapper.setTranslationY(-((Float) animation.getAnimatedValue()));
                    }
                });
                valueAnimator.start();
            }
        });
    }

    /**
     * Clears the hint of the first child if it is a text box, then refocuses it 500ms later so the
     * change is drawn after the insertion settles.
     */
    private void clearHitContent() {
        if (mLinearLayout == null) return;
        if (mLinearLayout.getChildCount() > 0) {
            if (mLinearLayout.getChildAt(0) == null) return;
            if (mLinearLayout.getChildAt(0) instanceof EditText) {
                final EditText textView = (EditText) mLinearLayout.getChildAt(0);
                textView.setHint("");
                mLinearLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textView.requestFocus();
                        textView.invalidate();
                    }
                }, 500);
            }

        }
    }


    /**
     * Loads an existing post for editing. The server content is appended to mOriList and the
     * server text becomes the title before initData builds the views. Any error shows its message,
     * with a generic toast used for non-result errors.
     */
    private void fetchMidetiaShowMoreInfo() {
        showLoadingDialog();
        if (NetworkUtil.isNetConnecting()) {
            MicroBlogApi.getMicroBlogDetail(mMsgId, true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberBase<MicroBlogDetail>() {
                        @Override
                        public void doOnCompleted() {
                            super.doOnCompleted();
                            hideLoadingDialog();
                        }

                        @Override
                        public void doOnError(Throwable e) {
                            e.printStackTrace();
                            if (e instanceof ResponseResultException) {
                                ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.show(getResources().getString(R.string.fetch_explain_moreinfo_failed), Toast.LENGTH_SHORT);
                            }
                            hideLoadingDialog();
                        }

                        @Override
                        public void doOnNext(MicroBlogDetail item) {
                            if (item != null && item.attachment != null && item.attachment.expl != null) {
                                mOriList.addAll(item.attachment.expl.content);
                                mTitle = item.content;
                                mExplainTitle.setText(mTitle);
                                initData();
                            }
                        }
                    });
        } else {
            NoWebConfig.noWebToast();
            hideLoadingDialog();
        }


    }


    /**
     * 加载草稿箱数据或网络数据
     */
    private void initData() {
        // Each entry is appended (mFocusPosition -1). If the first entry is not text, an empty
        // text box is added first so the user can type above it. A text box is also added at the
        // end when the last child isn't one. If the only child is an empty box, it gets the
        // publishing notice as its hint.
        if (mOriList != null && mOriList.size() > 0) {
            if (mOriList.get(0) != null && !ExplanationShowAttach.ContentInfo.TEXTTYPE.equals(mOriList.get(0).type)) {
                mFocusPosition = -1;
                mEditorToolbar.getHelper().createEditText("");
            }
            for (ExplanationShowAttach.ContentInfo info : mOriList) {
                addView(info);
                mFocusPosition = -1;
            }
            if (mLinearLayout.getChildCount() > 0) {
                View view = mLinearLayout.getChildAt(mLinearLayout.getChildCount() - 1);
                if (!(view instanceof EditText)) {
                    mFocusPosition = -1;
                    mEditorToolbar.getHelper().createEditText("");
                }
                if (mLinearLayout.getChildCount() == 1 && view instanceof EditText) {
                    String str = ((EditText) view).getText().toString();
                    if (TextUtils.isEmpty(str)) {
                        String rule = GlobalSettings.get().getStringSetting("EXPL_PUB_NOTICE", getString(R.string.explain_new_content));
                        ((EditText) view).setHint(rule.replace("（", "(").replace("）", ")"));
                    }
                }
            }
        }
    }

    /**
     * Dispatches one content entry to the helper method that builds its view type. Text is merged
     * into a trailing text box when there is one, and its tag is replaced with this entry's JSON.
     * A picture with no value is skipped.
     */
    private void addView(ExplanationShowAttach.ContentInfo content) {
        if (ExplanationShowAttach.ContentInfo.PICTYPE.equals(content.type)) {
            if (content.value == null) return;
            mEditorToolbar.getHelper().createPicView(content);
        }
        if (ExplanationShowAttach.ContentInfo.TEXTTYPE.equals(content.type)) {
            View view = mLinearLayout.getChildAt(mLinearLayout.getChildCount() - 1);
            if (view instanceof EditText) {
                ((EditText) view).setText(((EditText) view).getText() + content.value.content);
                view.setTag(Api.apiGson().toJson(content));
            } else {
                mEditorToolbar.getHelper().createEditText(content.value.content);
            }
        }
        if (ExplanationShowAttach.ContentInfo.AUDIOTYPE.equals(content.type)) {
            mEditorToolbar.getHelper().createAudio(content.value.file, content.value.time_length);
        }

        // String.endsWith: this matches when the SECTIONTYPE value ends with content.type, which
        // includes an exact match.
        if (ExplanationShowAttach.ContentInfo.SECTIONTYPE.endsWith(content.type)) {
            mEditorToolbar.getHelper().createSection(content);
        }

        if (ExplanationShowAttach.ContentInfo.MOVECLIPTYPE.equals(content.type)) {
            mEditorToolbar.getHelper().createMovieclip(content);
        }

        if (ExplanationShowAttach.ContentInfo.DUBSHOW.equals(content.type)) {
            mEditorToolbar.getHelper().createMyWorkDubshow(content);
        }

        if (ExplanationShowAttach.ContentInfo.EXPLSHOW.equals(content.type)) {
            mEditorToolbar.getHelper().createMyWorkProgram(content);
        }
    }

    /**
     * Focuses the child after 500ms, then 300ms later scrolls it toward a quarter or half of the
     * viewport height. minLine is the scroll view's vertical midpoint in parent coordinates.
     * Example: bottom 1000 and height 800 give minLine 600; a child spanning 700–900 passes both
     * half-height tests and scrolls to 700 - 200 = 500.
     */
    private void requestFocus(int position) {
        final View view = mLinearLayout.getChildAt(position);
        // An index outside the container returns null, so nothing is focused.
        if (view == null) return;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                mScrollViewRoot.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final int minLine = mScrollViewRoot.getBottom() - mScrollViewRoot.getHeight() / 2;
                        if (view.getTop() - minLine < mScrollViewRoot.getHeight() / 2 && view.getBottom() - minLine < mScrollViewRoot.getHeight() / 2) {
                            if (view.getTop() > minLine) {
                                mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 4);
                            } else if (view.getBottom() < minLine) {
                                mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 4);
                            } else if (view.getBottom() > mScrollViewRoot.getHeight() / 4) {
                                mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 4);
                            } else {
                                mScrollViewRoot.scrollTo(0, 0);
                            }
                        } else if (view.getTop() > minLine) {
                            mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 2);
                        } else if (view.getBottom() < minLine) {
                            mScrollViewRoot.scrollTo(0, view.getTop() + mScrollViewRoot.getHeight() / 2);
                        } else {
                            mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 2);
                        }
                    }
                }, 300);
            }
        }, 500);

    }

    /**
     * Same deferred scroll rule as requestFocus but without moving focus; used before a removal
     * confirmation.
     */
    private void scrollTo(int position) {
        final View view = mLinearLayout.getChildAt(position);
        if (view == null) return;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollViewRoot.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final int minLine = mScrollViewRoot.getBottom() - mScrollViewRoot.getHeight() / 2;
                        if (view.getTop() - minLine < mScrollViewRoot.getHeight() / 2 && view.getBottom() - minLine < mScrollViewRoot.getHeight() / 2) {
                            if (view.getTop() > minLine) {
                                mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 4);
                            } else if (view.getBottom() < minLine) {
                                mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 4);
                            } else if (view.getBottom() > mScrollViewRoot.getHeight() / 4) {
                                mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 4);
                            } else {
                                mScrollViewRoot.scrollTo(0, 0);
                            }
                        } else if (view.getTop() > minLine) {
                            mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 2);
                        } else if (view.getBottom() < minLine) {
                            mScrollViewRoot.scrollTo(0, view.getTop() + mScrollViewRoot.getHeight() / 2);
                        } else {
                            mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight() / 2);
                        }

                    }
                }, 300);
            }
        }, 500);

    }


    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and some view has focus, because
        // a window token is needed.
        if (imm.isActive()) {
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

    }

    private void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even when the view was focused by code rather than by
        // touch.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * One step of the sequential upload chain. Each child is handled in index order, and once the
     * index passes the last child the post is sent. Upload callbacks call this again with index +
     * 1, so uploads never overlap.
     */
    private void submitExplainContent(String title, int index) {
        if (index < mLinearLayout.getChildCount()) {
            doUploadFile(title, index);
        } else {
            sendExplain(title);
        }
    }

    private void sendExplain(String title) {
        if (mExplainDraft == null) {
            hideLoadingDialog();
            return;
        }

        // Serialised again because the upload chain has rewritten tags to server file names.
        String mContentPush = mExplainDraft.convertViews2Json2Send(mLinearLayout);
        if (TextUtils.isEmpty(mContentPush)) {
            hideLoadingDialog();
            ToastUtils.show(getString(R.string.explain_new_content), Toast.LENGTH_SHORT);
            return;
        }

        MicroBlogApi.updateExplain(mMsgId, title, mContentPush)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HashMap>() {
                    @Override
                    public void onCompleted() {
                        hideLoadingDialog();
                        mSubmitBtnWrapper.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSubmitBtnWrapper.setEnabled(true);
                        hideLoadingDialog();
                        e.printStackTrace();
                        ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                    }

                    // On success the draft for this id is deleted and the user is taken to the
                    // works page; this screen then finishes.
                    @Override
                    public void onNext(HashMap hashMap) {
                        ToastUtils.show(getResources().getString(R.string.submit_explain_success), Toast.LENGTH_SHORT);
                        mExplainDraft.removeJsonFromDraft(mMsgId);
                        hideSoftInput();
                        AppEvent.onEvent("my_works_mypage");
                        Intent intent = new Intent();
                        intent.setClass(ExplainEditActivity.this, MyWorksActivity.class);
                        intent.putExtra("title", getString(R.string.product));
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * Uploads the child's local file if it has one: audio uses mp3, and pictures use png, gif or
     * jpeg by file extension. Children without a tag or path, or whose file no longer exists, are
     * skipped to the next index.
     */
    private void doUploadFile(final String title, final int index) {
        View view = mLinearLayout.getChildAt(index);
        if (view.getTag() != null) {
            final ExplanationShowAttach.ContentInfo content = Api.apiGson().fromJson(view.getTag().toString(), ExplanationShowAttach.ContentInfo.class);
            String path = "";
            IUpload.FileType fileType = IUpload.FileType.jpeg;
            if (content.type.equals(ExplanationShowAttach.ContentInfo.AUDIOTYPE)) {
                path = content.value.file;
                fileType = IUpload.FileType.mp3;
            } else if (content.type.equals(ExplanationShowAttach.ContentInfo.PICTYPE)) {
                path = content.value.origin.file;
                if (path.toLowerCase().endsWith(".png")) {
                    fileType = IUpload.FileType.png;
                } else if (path.toLowerCase().endsWith(".gif")) {
                    fileType = IUpload.FileType.gif;
                } else {
                    fileType = IUpload.FileType.jpeg;
                }
            }
            if (!TextUtils.isEmpty(path)) {
                final File file = new File(path);
                if (file.exists()) {
                    Uploader uploader = new Uploader() {
                        @Override
                        protected void onPostExecute(UploadResult uploadResult) {
                            if (uploadResult != null) {
                                // An empty URL or the string "false" counts as a failed upload.
                                // That stops the chain, removes the loading dialog and enables
                                // submit again.
                                if (!TextUtils.isEmpty(uploadResult.getUrl()) && !"false".equals(uploadResult.getUrl())) {
                                    // On success the local file is deleted and the tag's path is
                                    // replaced with the server file name, so sendExplain sends
                                    // server names.
                                    file.delete();
                                    if (content.type.equals(ExplanationShowAttach.ContentInfo.AUDIOTYPE)) {
                                        content.value.file = uploadResult.getFilename();
                                    } else if (content.type.equals(ExplanationShowAttach.ContentInfo.PICTYPE)) {
                                        content.value.origin.file = uploadResult.getFilename();
                                    }
                                    mLinearLayout.getChildAt(index).setTag(Api.apiGson().toJson(content));
                                    submitExplainContent(title, index + 1);
                                } else {
                                    Toast.makeText(ExplainEditActivity.this, getResources().getString(R.string.submit_explain_failed), Toast.LENGTH_SHORT).show();
                                    hideLoadingDialog();
                                    mSubmitBtnWrapper.setEnabled(true);
                                }
                            }
                            super.onPostExecute(uploadResult);
                        }
                    };
                    uploader.getEventBus().register(this);
                    uploader.upload(file, fileType, true);
                } else {
                    submitExplainContent(title, index + 1);
                }
            } else {
                submitExplainContent(title, index + 1);
            }
        } else {
            submitExplainContent(title, index + 1);
        }
    }

    /**
     * Error events from the upload path end the submit attempt: the dialog is hidden, the message
     * is shown and submit is enabled again.
     */
    public void onEventMainThread(DataFetcher.ErrorEvent event) {
        hideLoadingDialog();
        Toast.makeText(this, event.e.getMessage(), Toast.LENGTH_SHORT).show();
        mSubmitBtnWrapper.setEnabled(true);
    }


    /**
     * Only submit, the title, the container and its EditText children are toggled; media views
     * keep their state.
     */
    private void setEditEnable(boolean enable) {
        mSubmitBtnWrapper.setEnabled(enable);
        mExplainTitle.setEnabled(enable);
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            View view = mLinearLayout.getChildAt(i);
            if (view == null) continue;
            if (view instanceof EditText) {
                view.setEnabled(enable);
            }
        }
        mLinearLayout.setEnabled(enable);
    }

    /**
     * The confirm button stays disabled with the "save draft" text until a draft callback in
     * initDraftEvent restores it.
     */
    private void saveDraftAction() {
        mConfirmButton.setEnabled(false);
        mConfirmButton.setText(getString(R.string.save_draft));
        mExplainDraft.save(mExplainTitle.getText().toString(), mMsgId, mLinearLayout);
    }

    /**
     * Scrolls the content so the cursor line of the focused edit box stays
     * between the top of the scroll view and the action panel.
     */
    private void cursorScroll() {
        View view = getCurrentFocus();
        if (view != null && view instanceof EditText) {
            // Finds the cursor line's bottom inside the box. Baseline plus the negative ascent
            // gives the line top, and the line height is added to that.
            int pos = ((EditText) view).getSelectionStart();
            Layout layout = ((EditText) view).getLayout();
            int line = layout.getLineForOffset(pos);
            int baseline = layout.getLineBaseline(line);
            int ascent = layout.getLineAscent(line);
            float y = baseline + ascent;
            float linehight = ((EditText) view).getLineHeight();
            float cursorHeight = y + linehight;

            int[] location = new int[2];
            mScrollViewRoot.getLocationOnScreen(location);
            int cursor_top = location[1];
            mActionPanelWrapper.getLocationOnScreen(location);
            int cursor_bottom = location[1];
            view.getLocationOnScreen(location);
            // Cursor line in screen coordinates: the box's screen top plus the offset within the
            // box.
            int cursor_line = location[1] + (int) cursorHeight;
            Log.i("cursor", "cursor_top=" + cursor_top + ",cursor_line=" + cursor_line + ",cursor_bottom=" + cursor_bottom);
            if (cursor_line < cursor_top) {
                int dy = (cursor_top - cursor_line);
                mScrollViewRoot.scrollBy(0, -dy);
                Log.i("cursor", "down,dy=" + dy);
            }
            if (cursor_line > cursor_bottom) {
                int dy = cursor_bottom - cursor_line;
                mScrollViewRoot.scrollBy(0, -dy);
                Log.i("cursor", "up,dy=" + dy);
            }
        }
    }
}
