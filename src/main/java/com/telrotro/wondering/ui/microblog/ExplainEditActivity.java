/*
 * Lets the user build an explanation for a microblog post: a title plus an ordered column of
 * blocks (text fields, pictures, audio, video clips and sections) kept as the children of
 * mLinearLayout. It then uploads the local files and sends the result. onCreate attaches an
 * ExplainEditorToolbar, which creates blocks and hands them back through callbacks. It then either
 * loads an existing post's content when a positive msg id is passed, or offers to restore a saved
 * draft. mFocusPosition is shared state: the toolbar's OnBeforeSelect callbacks set it from the
 * focused child, and the matching OnSelected callbacks insert there. Submitting walks the children
 * in order and uploads one attached file at a time; only after the last child does it send the
 * JSON built by ExplainDraft.
 */
package com.telrotro.wondering.ui.microblog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.UploadResult;
import com.telrotro.wondering.dto.microblog.ExplanationShowAttach;
import com.telrotro.wondering.dto.microblog.ExplanationShowAttach.ContentInfo;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.provider.Uploader;
import com.telrotro.wondering.server.IUpload;
import com.telrotro.wondering.server.api3.MicroBlogApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.AudioController;
import com.telrotro.wondering.widget.FilmVideoControllerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ExplainEditActivity extends ActionBarBaseActivity {

    /**
     * Keys of the map returned by getContentInfofromDraft: the saved title string and the saved
     * list of ContentInfo blocks.
     */
    public static final String KEY_TITLE = "_title";
    public static final String KEY_CONTENT = "_content";
    /**
     * Creates content blocks and gives them back through the callbacks set in
     * initEditorToolbarEvent; it also controls audio and video playback and the record panel.
     */
    private ExplainEditorToolbar mEditorToolbar;
    /**
     * Index in mLinearLayout where the next created block goes. ViewGroup.addView treats -1 as
     * append, and initData relies on that; the starting 0 means before the first child.
     */
    private int mFocusPosition = 0;
    /**
     * Intent extra holding the post id. Without it mMsgId stays -1, which marks a new explanation;
     * the value is also what every draft save, load and remove call receives.
     */
    public static final String MSG_ID = "msg_id";
    @InjectView(R.id.cancelExplain) TextView mCancelExplain;
    @InjectView(R.id.cancel_button_wrapper) LinearLayout mCancelButtonWrapper;
    @InjectView(R.id.submit_btn_wrapper) LinearLayout mSubmitBtnWrapper;
    @InjectView(R.id.title_panel) RelativeLayout mTitlePanel;
    @InjectView(R.id.explainTitle) EditText mExplainTitle;
    @InjectView(R.id.linearLayout) LinearLayout mLinearLayout;
    @InjectView(R.id.scrollViewRoot) ScrollView mScrollViewRoot;
    @InjectView(R.id.content_panel) LinearLayout mContentPanel;
    @InjectView(R.id.action_panel_wrapper) LinearLayout mActionPanelWrapper;
    @InjectView(R.id.confirm_button) TextView mConfirmButton;
    private long mMsgId = -1;
    /**
     * Set only by cancel, so the draft callbacks finish the activity instead of just restoring the
     * confirm button.
     */
    private boolean mIsExit = false;
    private ExplainDraft mExplainDraft;
    /**
     * Follows the toolbar's OnOverLimited and OnInLimited callbacks; submit refuses to send while
     * it is true.
     */
    private boolean mIsOverLimit;
    private String mTitle = "";
    /**
     * Blocks for initData to rebuild, filled either from the server's post detail or from a draft
     * the user chose to restore.
     */
    private List<ExplanationShowAttach.ContentInfo> mOriList = new ArrayList<>();

    /**
     * The back button also lands here. While the record panel is open, only the recording is
     * cancelled and the editor stays. Otherwise it marks the exit and saves the draft, and the
     * activity finishes later in OnSaved or OnWithoutSave rather than here.
     */
    @OnClick(R.id.cancel_button_wrapper)
    public void cancel(){
        hideSoftInput();
        if (mEditorToolbar != null && mEditorToolbar.isRecordPanelShow()){
            mEditorToolbar.audioCancel();
        }else{
            mIsExit = true;
            if (mExplainDraft != null) {
                mExplainDraft.save(mExplainTitle.getText().toString(), mMsgId, mLinearLayout);
            }
        }
    }

    /**
     * Checks run before any network call, in this order: connection, non-empty title, title of at
     * most 20 characters, text limit, then content that is not empty. Example: a 21-character
     * title shows the long-title toast and stops.
     */
    @OnClick(R.id.submit_btn_wrapper)
    public void submit(){
        AppEvent.onEvent("confirm_explain");
        hideSoftInput();
        if (!NetworkUtil.isNetConnecting()){
            NoWebConfig.noWebToast();
        }else{
            String title = mExplainTitle.getText().toString();
            if (TextUtils.isEmpty(title)) {
                ToastUtils.show(getString(R.string.expl_need_title_content), Toast.LENGTH_SHORT);
            }else if(title.length() > 20) {
                ToastUtils.show(getResources().getString(R.string.explain_long_title), Toast.LENGTH_SHORT);
            }else if (mIsOverLimit) {
                ToastUtils.show(getResources().getString(R.string.explain_more_word), Toast.LENGTH_SHORT);
            }else if (mExplainDraft == null) {
                hideLoadingDialog();
            }else {
                // This JSON is only built to check that some content exists; sendExplain builds it
                // again after uploads have replaced local paths.
                String mContentPush = mExplainDraft.convertViews2Json(mLinearLayout);
                if (TextUtils.isEmpty(mContentPush)) {
                    hideLoadingDialog();
                    ToastUtils.show(getString(R.string.explain_new_content), Toast.LENGTH_SHORT);
                    return;
                }
                showLoadingDialog();
                // Submit stays disabled until the upload chain or the send fails or completes,
                // which blocks a second submission in the meantime.
                mSubmitBtnWrapper.setEnabled(false);
                // Starts the upload chain at child 0; see submitExplainContent.
                submitExplainContent(title, 0);
            }

        }
    }

    /**
     * Views are injected right after setContentView, so every view field is set before the code
     * below uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explain_edit, true);
        ButterKnife.inject(this);
        getSupportActionBar().hide();

        AppEvent.addEventOnceTime("edit_explainshow_person_time");

        mEditorToolbar = new ExplainEditorToolbar(this);
        // The toolbar's root view is placed in the action panel, which is the panel the title
        // touch hides and later code shows again.
        mActionPanelWrapper.addView(mEditorToolbar.getViewRoot());
        // initData and the createEditText calls below never add to mLinearLayout themselves; the
        // blocks they produce come in through the callbacks registered here, so registration must
        // come first.
        initEditorToolbarEvent();
        mExplainDraft = new ExplainDraft(this);
        // Registers the save callbacks that finish the activity or restore the confirm button.
        initDraftEvent();

        // Touching the title hides the block toolbar panel. Returning false lets the EditText
        // still handle the touch and take focus.
        mExplainTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    mActionPanelWrapper.setVisibility(View.GONE);
                return false;
            }
        });

        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey(MSG_ID)) {
            // getLong returns the default -1 if the extra is not a long, so the screen then acts
            // as a new explanation.
            mMsgId = bundle.getLong(MSG_ID, -1);
        }

        // A positive id means editing a published explanation: content comes from the server and
        // no draft prompt is shown. For any other id a saved draft is offered if one exists.
        if(mMsgId > 0) {
            fetchMidetiaShowMoreInfo();
        }else{
            final HashMap<String, Object> map = mExplainDraft.getContentInfofromDraft(mMsgId);
            // A non-null map means a draft exists. The dialog rebuilds the editor from it (doOk),
            // or deletes the draft and starts with one empty text block (doNo).
            if (map != null) {
                ExplianDialog.getInstance(ExplainEditActivity.this,true).setTileAndDes(getString(R.string.explain_open_tips),getString(R.string.explain_open_des))
                        .setListener(new ExplianDialog.DoAction() {
                            @Override
                            public void doOk() {
                                // Unchecked cast; the draft map stores the block list under
                                // KEY_CONTENT and the title under KEY_TITLE.
                                mOriList = (List<ExplanationShowAttach.ContentInfo>) map.get(KEY_CONTENT);
                                mTitle = (String) map.get(KEY_TITLE);
                                mExplainTitle.setText(mTitle);
                                initData();
                            }

                            @Override
                            public void doNo() {
                                mExplainDraft.removeJsonFromDraft(mMsgId);
                                mEditorToolbar.createEditText(null);
                            }
                        });
            }else{
                mEditorToolbar.createEditText("");
            }
        }

        // Tapping the block area outside any child focuses the last child, opens the keyboard for
        // it and shows the toolbar panel again. Nothing happens while a recording is in progress.
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditorToolbar != null && !mEditorToolbar.isRecording()) {
                    View foview = mLinearLayout.getChildAt(mLinearLayout.getChildCount()-1);

                    foview.requestFocus();
                    showSoftInput(foview);
                    if (mActionPanelWrapper.getVisibility() == View.GONE)
                        mActionPanelWrapper.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wake lock is held only while the editor is in the foreground; onPause releases it.
        DisplayAdapter.aquireWakeLock(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback started from blocks is stopped so that neither video nor audio keeps playing
        // after the screen is left.
        if (mEditorToolbar != null)
            mEditorToolbar.stopVideo();
        if (mEditorToolbar != null)
            mEditorToolbar.stopAudio();
        DisplayAdapter.releaseWakeLock(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes through cancel, so it closes the record panel or saves the draft instead of
        // finishing directly.
        cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the toolbar first, before the superclass sees it.
        mEditorToolbar.handleResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes a media block once the user has confirmed. The view's tag holds its ContentInfo as
     * JSON. Audio blocks delete their local file (value.file), picture blocks delete
     * value.file_ori, and video blocks only stop playback. Any other view type, or a view without
     * a tag, stays in place. After removal the draft is saved again.
     */
    private void confirmDelContent(View view){
        int mRemovedPos = mLinearLayout.indexOfChild(view);
        scrollTo(mRemovedPos);
        if (view.getTag() != null){
            ExplanationShowAttach.ContentInfo contentInfo = Api.apiGson().fromJson(view.getTag().toString(), ExplanationShowAttach.ContentInfo.class);
            if (view instanceof AudioController){
                if (mEditorToolbar != null)
                    mEditorToolbar.stopAudio();
                File file = new File(contentInfo.value.file);
                if (file.exists())
                    file.delete();
            }else if (view instanceof AspectRatioImageView){
                File file = new File(contentInfo.value.file_ori);
                if (file.exists())
                    file.delete();
            }else if (view instanceof FilmVideoControllerView){
                if (mEditorToolbar != null)
                    mEditorToolbar.stopVideo();
            }else{
                return;
            }

            mLinearLayout.removeViewAt(mRemovedPos);
            // The next insertion goes to the slot before the removed block, and focus goes to the
            // child that moved into the freed index. Example: removing child 3 sets mFocusPosition
            // to 2 and focuses the new child 3.
            mFocusPosition = mRemovedPos - 1;
            requestFocus(mRemovedPos);

            if (mEditorToolbar != null)
                mEditorToolbar.removeJunk(view);
            mExplainDraft.save(mExplainTitle.getText().toString(), mMsgId, mLinearLayout);
        }
    }

    private void initDraftEvent(){
        // Both save outcomes either finish the activity (when cancel set mIsExit) or undo what
        // saveDraftAction did to the confirm button. Only a save that actually happened shows the
        // exit notice.
        mExplainDraft.setOnSaveDraft(new ExplainDraft.SaveDraft() {
            @Override
            public void OnSaved() {
                if (mIsExit) {
                    ToastUtils.show(getString(R.string.explain_edit_exit_notice), Toast.LENGTH_LONG);
                    finish();
                }else{
                    mConfirmButton.setEnabled(true);
                    mConfirmButton.setText(getString(R.string.explain_submit));
                }
            }

            @Override
            public void OnWithoutSave() {
                if (mIsExit)
                    finish();
                else{
                    mConfirmButton.setEnabled(true);
                    mConfirmButton.setText(getString(R.string.explain_submit));
                }
            }
        });
    }

    /**
     * Wires every toolbar callback. Each media type's OnBeforeSelect picks the insert slot from
     * the focused child, and its OnSelected inserts the new view there and saves the draft.
     */
    private void initEditorToolbarEvent(){
        mEditorToolbar.setOnSelectedAddEditText(new ExplainEditorToolbar.EditTextEvent() {
            // Only a tagged child counts as a focus anchor, and a new text block goes two slots
            // after it. Example: a focused tagged child at index 3 sets the slot to 5. If nothing
            // is focused, or the focused child has no tag, the previous slot is kept.
            @Override
            public void OnBeforeSelect() {
                View view = getWindow().getCurrentFocus();
                if (view != null && view.getTag() != null){
                    mFocusPosition = mLinearLayout.indexOfChild(view);
                    mFocusPosition += 2;
                }
            }

            // Splits the focused text field at the cursor: the text from the cursor to the end
            // moves into the new field and is deleted from the old one. Example: "hello world"
            // with the cursor at 6 leaves "hello " and the new field gets "world". If the focused
            // view is not an EditText, or is empty, the new field keeps its own text.
            @Override
            public void OnSelected(EditText mEditText) {
                View view = getWindow().getCurrentFocus();
                String subStr = mEditText.getText().toString();
                if (view != null && view instanceof EditText){
                    EditText text = (EditText)view;
                    int pos = text.getSelectionStart();
                    if (pos >= 0 && text.getText().toString().length() > 0){
                        Editable editable = text.getText();
                        subStr = editable.toString().substring(pos,editable.toString().length());
                        editable.delete(pos, editable.toString().length());
                    }
                }
                mEditText.setText(subStr);
                // The hint is set only when this is the first block in the column.
                if (mLinearLayout.getChildCount() == 0)
                    mEditText.setHint(getString(R.string.explain_new_content));
                mLinearLayout.addView(mEditText, mFocusPosition);
                requestFocus(mFocusPosition);
            }

            // Handles the text field mEditText and looks at the child just above the focused one.
            // Only an audio, picture or video block there prompts a delete; index 0 or an index
            // out of range is ignored. On confirm the media block is removed. The field's text is
            // then appended to the text block before it and the field itself is removed, which
            // merges the two texts. Example: focus at child 4 targets child 3, and the text ends
            // up in child 2.
            @Override
            public void OnRemoved(final EditText mEditText) {
                View view = getWindow().getCurrentFocus();
                int position = mLinearLayout.indexOfChild(view);
                final int mRemovedPos = position - 1;
                if (mRemovedPos >= mLinearLayout.getChildCount() || mRemovedPos <= 0)
                    return;

                String title;
                if (mLinearLayout.getChildAt(mRemovedPos) instanceof AudioController){
                    title = getString(R.string.explain_del_voice_tips);
                }else if (mLinearLayout.getChildAt(mRemovedPos) instanceof AspectRatioImageView) {
                    title = getString(R.string.explain_del_pic_tips);
                }else if (mLinearLayout.getChildAt(mRemovedPos) instanceof FilmVideoControllerView) {
                    title = getString(R.string.explain_del_video_tips);
                }else {
                    return;
                }
                // Scrolls the block to be deleted into view before the confirm dialog appears.
                scrollTo(position);
                ExplianDialog.getInstance(ExplainEditActivity.this, false).setTileAndDes(title, "").setListener(new ExplianDialog.DoAction() {
                            @Override
                            public void doOk() {
                                confirmDelContent(mLinearLayout.getChildAt(mRemovedPos));
                                String mCacheText = mEditText.getText().toString();
                                final int mLastEditPos = mRemovedPos - 1;
                                if (mLastEditPos >= 0) {
                                    View lastChild = mLinearLayout.getChildAt(mLastEditPos);
                                    if (lastChild != null && lastChild instanceof EditText) {
                                        ((EditText) lastChild).append(mCacheText);
                                    }
                                    mLinearLayout.removeView(mEditText);
                                }
                            }

                            @Override
                            public void doNo() {

                            }
                        });
            }

            @Override
            public void OnOverLimited() {
                // These flags come from the toolbar and only gate submit.
                mIsOverLimit = true;
            }

            @Override
            public void OnInLimited() {
                mIsOverLimit = false;
            }

            @Override
            public void OnClicked() {
                if (mActionPanelWrapper.getVisibility() == View.GONE)
                    mActionPanelWrapper.setVisibility(View.VISIBLE);
            }
        });

        // Editing is locked while an audio clip is being chosen or recorded, and unlocked when it
        // arrives. The clip goes one slot after the tagged focused child.
        mEditorToolbar.setOnSelectedAddAudio(new ExplainEditorToolbar.AddAudio() {
            @Override
            public void OnBeforeSelect() {
                setEditEnable(false);
                View view = getWindow().getCurrentFocus();
                if (view != null && view.getTag() != null){
                    mFocusPosition = mLinearLayout.indexOfChild(view);
                    mFocusPosition++;
                }
                hideSoftInput();
            }

            @Override
            public void OnSelected(AudioController mAudio) {
                setEditEnable(true);
                mLinearLayout.addView(mAudio, mFocusPosition);
                // Each media insertion saves the draft at once; the confirm button shows the
                // saving label until a draft callback resets it.
                saveDraftAction();
            }
        });

        // Sets the insert slot one past the tagged focused child and hides the keyboard; the clip
        // and section callbacks below insert at that slot.
        mEditorToolbar.setOnSelecteMixture(new ExplainEditorToolbar.SelectMixture() {
            @Override
            public void OnBeforeSelect() {
                View view = getWindow().getCurrentFocus();
                if (view != null && view.getTag() != null){
                    mFocusPosition = mLinearLayout.indexOfChild(view);
                    mFocusPosition++;
                }
                hideSoftInput();
            }
        });

        mEditorToolbar.setOnSelectedAddMovieClip(new ExplainEditorToolbar.AddMovieClip() {
            @Override
            public void OnSelected(FilmVideoControllerView layout) {
                mLinearLayout.addView(layout, mFocusPosition);
                // Clicking a clip focuses the child after it; the index is looked up at click
                // time, so it stays right after other inserts.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestFocus(mLinearLayout.indexOfChild(v)+1);
                    }
                });
                saveDraftAction();
            }
        });

        // Sections come as the same view class as clips and are inserted at the current slot.
        mEditorToolbar.setOnSelectedAddSection(new ExplainEditorToolbar.AddSection() {
            @Override
            public void OnSelected(FilmVideoControllerView layout) {
                mLinearLayout.addView(layout, mFocusPosition);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestFocus(mFocusPosition+1);
                    }
                });
                saveDraftAction();
            }
        });

        // Same slot rule as the other media: one past the tagged focused child.
        mEditorToolbar.setOnSelectedAddImage(new ExplainEditorToolbar.AddImage() {
            @Override
            public void OnBeforeSelect() {
                View view = getWindow().getCurrentFocus();
                if (view != null && view.getTag() != null){
                    mFocusPosition = mLinearLayout.indexOfChild(view);
                    mFocusPosition++;
                }
                hideSoftInput();
            }

            @Override
            public void OnSelected(AspectRatioImageView mImageView) {
                // Clicking a picture moves focus to the child after it and shows the toolbar panel
                // again.
                mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = mLinearLayout.indexOfChild(v);
                        requestFocus(pos+1);
                        if (mActionPanelWrapper.getVisibility() == View.GONE)
                            mActionPanelWrapper.setVisibility(View.VISIBLE);
                    }
                });
                mLinearLayout.addView(mImageView, mFocusPosition);
                saveDraftAction();
            }
        });

        mEditorToolbar.setOnSelectedAddError(new ExplainEditorToolbar.AddError() {
            @Override
            public void OnError(MEException.MEUserFriendlyException e) {
                // Shows the error's user-facing text from the toolbar as a short toast.
                ToastUtils.show(e.getErrorInfo(), Toast.LENGTH_SHORT);
            }
        });

        // Opening the record panel locks editing and slides the action panel up 120dp over 300ms.
        // Hiding it animates back to 0 and unlocks editing.
        mEditorToolbar.setOnRecordPanelEventListener(new ExplainEditorToolbar.RecordPanelEventListener() {
            @Override
            public void OnShow() {
                setEditEnable(false);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.f, DisplayAdapter.dip2px(ExplainEditActivity.this, 120.f));
                valueAnimator.setDuration(300);
                valueAnimator.setInterpolator(new AccelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The value is negated, so a growing animated value moves the panel
                        // upward.
                        mActionPanelWrapper.setTranslationY(-(Float)animation.getAnimatedValue());
                    }
                });
                valueAnimator.start();

            }

            @Override
            public void OnHide() {
                setEditEnable(true);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(DisplayAdapter.dip2px(ExplainEditActivity.this, 120.f), 0.f);
                valueAnimator.setDuration(300);
                valueAnimator.setInterpolator(new AccelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mActionPanelWrapper.setTranslationY(-(Float)animation.getAnimatedValue());
                    }
                });
                valueAnimator.start();
            }
        });

    }

    /**
     * Loads the published post and rebuilds the editor from its explanation blocks; the post's
     * content text becomes the title. The loading dialog is hidden on completion, on error, or at
     * once when offline. A response without an attachment or expl leaves the editor unchanged.
     */
    private void fetchMidetiaShowMoreInfo() {
        showLoadingDialog();
        if (NetworkUtil.isNetConnecting()) {
            MicroBlogApi.getMicroBlogDetail(mMsgId)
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
                            // Server result errors show their own message; any other error shows a
                            // generic failure text.
                            if (e instanceof ResponseResultException){
                                ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                            }else{
                                ToastUtils.show(getResources().getString(R.string.fetch_explain_moreinfo_failed), Toast.LENGTH_SHORT);
                            }
                            hideLoadingDialog();
                        }

                        @Override
                        public void doOnNext(MicroBlogDetail item) {
                            if (item != null && item.attachment != null && item.attachment.expl != null){
                                // Appends to the existing list rather than replacing it, so
                                // initData sees whatever mOriList already held plus the server's
                                // blocks.
                                mOriList.addAll(item.attachment.expl.content);
                                mTitle = item.content;
                                mExplainTitle.setText(mTitle);
                                initData();
                            }
                        }
                    });
        }else{
            NoWebConfig.noWebToast();
            hideLoadingDialog();
        }
    }

    /**
     * Rebuilds the blocks by asking the toolbar to create each one; with mFocusPosition at -1 each
     * new block is appended in list order. An empty text block is added first if the list starts
     * with a non-text item. Another is added at the end when the last two items are both non-text,
     * so there is a field to type in. Example: [pic, text] becomes empty text, pic, text.
     */
    private void initData(){
        if (mOriList != null && mOriList.size()>0) {
            if (mOriList.get(0)!= null && !ContentInfo.TEXTTYPE.equals(mOriList.get(0).type)){
                mFocusPosition = -1;
                mEditorToolbar.createEditText("");
            }
            for (final ContentInfo content : mOriList) {
                addView(content);
                // Reset after every item so the next block is appended too.
                mFocusPosition = -1;
            }
            if (mOriList.get(mOriList.size()-1)!= null && ((mOriList.size() - 1 > 0) && !ContentInfo.TEXTTYPE.equals(mOriList.get(mOriList.size()-1).type)) && !ContentInfo.TEXTTYPE.equals(mOriList.get(mOriList.size()-2).type)){
                mFocusPosition = -1;
                mEditorToolbar.createEditText("");
            }
            // Focuses the child whose index equals the item count. post defers this until the
            // queued layout work has run, and nothing happens if there is no such child.
            final View view = mLinearLayout.getChildAt(mOriList.size());
            if (view != null)
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                }
            });

        }
    }

    /**
     * Turns one ContentInfo into the matching toolbar create call by its type. Pictures prefer
     * file_m and fall back to file_ori when it is empty; a type that matches none of the checks
     * creates nothing.
     */
    private void addView(ExplanationShowAttach.ContentInfo content){
        if (ContentInfo.PICTYPE.equals(content.type))
            mEditorToolbar.createPicView(TextUtils.isEmpty(content.value.file_m) ? content.value.file_ori:content.value.file_m);
        if (ContentInfo.TEXTTYPE.equals(content.type))
            mEditorToolbar.createEditText(content.value.content);
        if (ContentInfo.AUDIOTYPE.equals(content.type))
            mEditorToolbar.createAudio(content.value.file, content.value.time_length);
        if (ContentInfo.SECTIONTYPE.endsWith(content.type))
            mEditorToolbar.createSection(content.value.section_info);
        if (ContentInfo.MOVECLIPTYPE.equals(content.type))
            mEditorToolbar.createMovieclip(content.value.movie_clip_info);
    }

    /**
     * Focuses the child at position after 500ms, then 300ms later scrolls so it is visible.
     * minLine is the scroll view's vertical middle (bottom minus half height), compared with the
     * child's top and bottom. Example: height 800 and bottom 1000 give minLine 600. A child with
     * top 900 and bottom 1000 fails the second test (400 is not < 400); its top is above 600, so
     * it scrolls to 900-400=500. An out-of-range position does nothing.
     */
    private void requestFocus(int position){
        View view = mLinearLayout.getChildAt(position);
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                    mScrollViewRoot.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int minLine = mScrollViewRoot.getBottom()- mScrollViewRoot.getHeight()/2;
                            if (view.getTop() - minLine < mScrollViewRoot.getHeight()/2 &&
                                    view.getBottom() - minLine < mScrollViewRoot.getHeight()/2){
                                if (view.getTop() > minLine){
                                    mScrollViewRoot.scrollTo(0, view.getTop()-mScrollViewRoot.getHeight()/4);
                                }else if (view.getBottom() < minLine){
                                    mScrollViewRoot.scrollTo(0, view.getTop()-mScrollViewRoot.getHeight()/4);
                                }else{
                                    if (view.getBottom() > mScrollViewRoot.getHeight()/4)
                                        mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight()/4);
                                    else
                                        mScrollViewRoot.scrollTo(0, 0);
                                }
                            }else{
                                if (view.getTop() > minLine)
                                    mScrollViewRoot.scrollTo(0, view.getTop()-mScrollViewRoot.getHeight()/2);
                                else if (view.getBottom() < minLine)
                                    mScrollViewRoot.scrollTo(0, view.getTop()+mScrollViewRoot.getHeight()/2);
                                else
                                    mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight()/2);
                            }
                        }
                    }, 300);
                }
            }, 500);
        }
    }

    /**
     * The same delayed scroll as requestFocus, but focus does not move; used to show a block
     * before its delete prompt.
     */
    private void scrollTo(int position){
        View view = mLinearLayout.getChildAt(position);
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollViewRoot.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int minLine = mScrollViewRoot.getBottom()- mScrollViewRoot.getHeight()/2;
                            if (view.getTop() - minLine < mScrollViewRoot.getHeight()/2 &&
                                    view.getBottom() - minLine < mScrollViewRoot.getHeight()/2){
                                if (view.getTop() > minLine){
                                    mScrollViewRoot.scrollTo(0, view.getTop()-mScrollViewRoot.getHeight()/4);
                                }else if (view.getBottom() < minLine){
                                    mScrollViewRoot.scrollTo(0, view.getTop()-mScrollViewRoot.getHeight()/4);
                                }else{
                                    if (view.getBottom() > mScrollViewRoot.getHeight()/4)
                                        mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight()/4);
                                    else
                                        mScrollViewRoot.scrollTo(0, 0);
                                }
                            }else{
                                if (view.getTop() > minLine)
                                    mScrollViewRoot.scrollTo(0, view.getTop()-mScrollViewRoot.getHeight()/2);
                                else if (view.getBottom() < minLine)
                                    mScrollViewRoot.scrollTo(0, view.getTop()+mScrollViewRoot.getHeight()/2);
                                else
                                    mScrollViewRoot.scrollTo(0, view.getTop() - mScrollViewRoot.getHeight()/2);
                            }
                        }
                    }, 300);
                }
            }, 500);
        }
    }

    /**
     * Needs the focused view's window token; with no focused view the keyboard is left as it is.
     */
    private void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view = getCurrentFocus();
            if (view != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

    private void showSoftInput(View view){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    // Uploads the attached files child by child, then sends the explanation
    private void submitExplainContent(String title, int index) {
        // Ends once the index passes the last child. Each upload's callback calls back with
        // index+1, so files upload one at a time in child order. Example: three children lead to
        // three doUploadFile calls, then one sendExplain.
        if (index < mLinearLayout.getChildCount()) {
            doUploadFile(title, index);
        }else {
            sendExplain(title);
        }
    }

    /**
     * Builds the JSON again now that uploaded blocks carry server file names in their tags. On
     * success the draft is deleted and the activity finishes. On error or completion the submit
     * wrapper is re-enabled and the loading dialog hidden.
     */
    private void sendExplain(String title) {
        if (mExplainDraft == null) {
            hideLoadingDialog();
            return;
        }
        String mContentPush = mExplainDraft.convertViews2Json(mLinearLayout);
        if (TextUtils.isEmpty(mContentPush)) {
            hideLoadingDialog();
            ToastUtils.show(getString(R.string.explain_new_content), Toast.LENGTH_SHORT);
            return;
        }
        MicroBlogApi.updateExplain(mMsgId, title, mContentPush).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HashMap>() {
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

            @Override
            public void onNext(HashMap hashMap) {
                ToastUtils.show(getResources().getString(R.string.submit_explain_success), Toast.LENGTH_SHORT);
                mExplainDraft.removeJsonFromDraft(mMsgId);
                finish();
                hideSoftInput();
            }
        });
    }

    /**
     * Reads the child's ContentInfo from its tag. Only audio blocks (value.file, sent as mp3) and
     * picture blocks (value.file_ori) upload. Children without a tag, other types, empty paths and
     * files no longer on disk skip to the next index at once.
     */
    private void doUploadFile(final String title, final int index) {
        final View view = mLinearLayout.getChildAt(index);
        if (view.getTag() != null) {
            final ExplanationShowAttach.ContentInfo content = Api.apiGson().fromJson(view.getTag().toString(), ExplanationShowAttach.ContentInfo.class);
            String path = "";
            IUpload.FileType fileType = IUpload.FileType.jpeg;
            if (content.type.equals(ExplanationShowAttach.ContentInfo.AUDIOTYPE)) {
                path = content.value.file;
                fileType = IUpload.FileType.mp3;
            }else if (content.type.equals(ExplanationShowAttach.ContentInfo.PICTYPE)) {
                path = content.value.file_ori;
                // The extension check ignores case, so IMG.PNG uploads as png; any extension other
                // than png or gif is sent as jpeg.
                if (path.toLowerCase().endsWith(".png"))
                    fileType = IUpload.FileType.png;
                else if (path.toLowerCase().endsWith(".gif"))
                    fileType = IUpload.FileType.gif;
                else
                    fileType = IUpload.FileType.jpeg;
            }
            if (!TextUtils.isEmpty(path)) {
                final File file = new File(path);
                if (file.exists()) {
                    Uploader uploader = new Uploader() {
                        @Override
                        protected void onPostExecute(UploadResult uploadResult) {
                            if (uploadResult != null) {
                                // An empty URL or the literal "false" counts as failure: a toast
                                // is shown, the dialog is hidden, submit is re-enabled and the
                                // chain stops.
                                if (!TextUtils.isEmpty(uploadResult.getUrl()) && !"false".equals(uploadResult.getUrl())) {
                                    // On success the local file is deleted and the tag is
                                    // rewritten with the returned server file name, so sendExplain
                                    // sends that name instead of the local path.
                                    file.delete();
                                    if (content.type.equals(ExplanationShowAttach.ContentInfo.AUDIOTYPE)){
                                        content.value.file = uploadResult.getFilename();
                                    }else if (content.type.equals(ExplanationShowAttach.ContentInfo.PICTYPE)){
                                        content.value.file_ori = uploadResult.getFilename();
                                    }
                                    mLinearLayout.getChildAt(index).setTag(Api.apiGson().toJson(content));
                                    submitExplainContent(title, index+1);
                                    // The draft is saved with the updated tags, so it refers to
                                    // the uploaded name as well.
                                    mExplainDraft.save(mExplainTitle.getText().toString(), mMsgId, mLinearLayout);
                                }else {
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
                }else{
                    submitExplainContent(title, index+1);
                }
            }else{
                submitExplainContent(title, index+1);
            }
        }else{
            submitExplainContent(title, index+1);
        }
    }

    /**
     * Handles a DataFetcher.ErrorEvent on the main thread: hides the dialog, shows the error's
     * message and re-enables submit.
     */
    public void onEventMainThread(DataFetcher.ErrorEvent event){
        hideLoadingDialog();
        Toast.makeText(ExplainEditActivity.this, event.e.getMessage(),Toast.LENGTH_SHORT).show();
        mSubmitBtnWrapper.setEnabled(true);
    }

    /**
     * Locks or unlocks the cancel and submit buttons, the title, every text block and the column
     * itself. Non-text blocks are not changed. Used while audio is chosen and while the record
     * panel is open.
     */
    private void setEditEnable(boolean enable){
        mCancelButtonWrapper.setEnabled(enable);
        mSubmitBtnWrapper.setEnabled(enable);
        mExplainTitle.setEnabled(enable);
        for (int i = 0; i<mLinearLayout.getChildCount(); i++){
            View view = mLinearLayout.getChildAt(i);
            if (view != null && view instanceof EditText)
                view.setEnabled(enable);
        }
        mLinearLayout.setEnabled(enable);
    }

    /**
     * Disables confirm and shows the saving label; the draft callbacks in initDraftEvent switch it
     * back to the submit label.
     */
    private void saveDraftAction(){
        mConfirmButton.setEnabled(false);
        mConfirmButton.setText(getString(R.string.save_draft));
        mExplainDraft.save(mExplainTitle.getText().toString(), mMsgId, mLinearLayout);
    }
}
