/*
 * Builds an editor toolbar that switches between an audio-recording panel and a media-insert
 * panel, and hands the chosen actions to an ExplainHelper. The constructor inflates the layout,
 * binds the views, embeds an MSRecorderPanel whose callbacks return through the EventListener
 * methods, and shows a guide popup once after the first layout. The shared state is the visibility
 * of the two panels plus the flags mIsShowPanel, mIsRecording and mIsRecordCancel. The show and
 * hide methods update these so that RecordPanelEventListener hears OnShow and OnHide only when the
 * panel state changes. During recording, OnRecordBeforeStart names the file and OnRecordStarted
 * sets mIsRecording. OnRecordStop clears it and, unless the recording was cancelled, reads the
 * file's duration and passes it to the helper.
 */
package com.telrotro.wondering.ui.expl.toolbar;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.media.MediaPlayerPool;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.expl.ExplainDialog;
import com.telrotro.wondering.ui.expl.ExplainHelper;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.NewUserGuidePopupwin;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExplainEditorToolbar implements MSRecorderPanel.EventListener {
    private ActionBarBaseActivity mActivity;

    @InjectView(R.id.add_audio)
    ImageView mAddAudio;

    @InjectView(R.id.add_audio_wrapper)
    FrameLayout mAddAudioWrapper;

    @InjectView(R.id.add_media)
    ImageView mAddMedia;

    @InjectView(R.id.add_media_wrapper)
    FrameLayout mAddMediaWrapper;

    @InjectView(R.id.add_pic_camera)
    ImageView mAddPicCamera;

    @InjectView(R.id.add_pic_camera_wrapper)
    FrameLayout mAddPicCameraWrapper;

    @InjectView(R.id.left_word_notice)
    TextView mLeftWordNotice;

    @InjectView(R.id.audio_selected_wrapper)
    FrameLayout mAudioSelectedWrapper;

    @InjectView(R.id.audio_cancel)
    TextView mAudioCancel;

    @InjectView(R.id.audio_cancel_wrapper)
    FrameLayout mAudioCancelWrapper;

    @InjectView(R.id.record_panel)
    FrameLayout mRecordPanel;

    @InjectView(R.id.explain_add_img)
    LinearLayout mExplainAddImg;

    @InjectView(R.id.explain_add_myworks)
    LinearLayout mExplainAddMyworks;

    @InjectView(R.id.explain_add_sections)
    LinearLayout mExplainAddSections;

    @InjectView(R.id.explain_add_fav)
    LinearLayout mExplainAddFav;

    @InjectView(R.id.media_panel)
    LinearLayout mMediaPanel;

    @InjectView(R.id.action_panel_wrapper)
    LinearLayout mActionPanelWrapper;

    private View mViewRoot;

    private MSRecorderPanel mRecorder;

    private ExplainHelper mHelper;

    /**
     * True from the OnShow report until the matching OnHide. Both panels share this flag, so going
     * straight from the record panel to the media panel sends no second OnShow.
     */
    private boolean mIsShowPanel = false;

    /**
     * Set in OnRecordStarted and cleared in OnRecordStop. It blocks local-audio selection and
     * decides whether confirmStopRecord acts at all.
     */
    private boolean mIsRecording = false;

    private boolean mIsShowMediaButton = true;

    public Record mRecordEventListener;

    /**
     * When set, OnRecordStop discards the recorded file. The cancel paths set it, and only
     * addAudio clears it, at the moment it opens the record panel.
     */
    private boolean mIsRecordCancel = false;

    /**
     * File name handed to the recorder. Null or empty means OnRecordBeforeStart creates a new
     * timestamped name. It is cleared on stop and on local-audio selection.
     */
    private String mReocrdName;

    public RecordPanelEventListener mRecordPanelEventListener;

    public interface RecordPanelEventListener {
        void OnShow();
        void OnHide();
    }

    public interface Record {
        void OnStart();
    }

    /**
     * Delegates first so the views are bound before mAddMediaWrapper is used. The flag is kept
     * because OnRecordBeforeStop later restores the media button to this same visibility.
     */
    public ExplainEditorToolbar(ActionBarBaseActivity activity, boolean isShowMediaButton) {
        this(activity);
        mIsShowMediaButton = isShowMediaButton;
        mAddMediaWrapper.setVisibility(isShowMediaButton?View.VISIBLE:View.GONE);
    }

    public ExplainEditorToolbar(ActionBarBaseActivity activity) {
        mActivity = activity;

        // Inflated with no parent, so the caller must attach getViewRoot() to a container itself.
        mViewRoot = LayoutInflater.from(activity).inflate(R.layout.explain_editor_toolbar, null);
        ButterKnife.inject(this, mViewRoot);

        String leftWordFormat = mActivity.getResources().getString(R.string.user_home_intro_left_word);
        // Fills the format's placeholder with MAX_INTRO_WORD_COUNT; the helper keeps this notice
        // up to date after that.
        String leftWordText = String.format(leftWordFormat, ExplainHelper.MAX_INTRO_WORD_COUNT);
        mLeftWordNotice.setText(leftWordText);

        mRecorder = new MSRecorderPanel(activity);
        // Registering this toolbar as listener is what routes every recorder callback below back
        // here.
        mRecorder.setEventListener(this);
        mRecordPanel.addView(mRecorder.getViewRoot());

        // Waits for the first layout so getLocationOnScreen returns the camera button's real
        // position. The listener removes itself first, so the guide popup opens only once per
        // toolbar.
        mAddPicCamera.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before Jelly Bean only removeGlobalOnLayoutListener exists;
                // removeOnGlobalLayoutListener needs API 16.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mAddPicCamera.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mAddPicCamera.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                NewUserGuidePopupwin popupwin = new NewUserGuidePopupwin(mActivity, "insert_media");
                int[] location = new int[2];
                mAddPicCamera.getLocationOnScreen(location);
                popupwin.showAtLocation(mAddPicCamera, Gravity.NO_GRAVITY, location[0], location[1]);
                popupwin.update();
            }
        });

        mHelper = new ExplainHelper(mActivity);
        mHelper.setLeftWordNotice(mLeftWordNotice);

        // Returning true consumes every touch on the action panel, so touches do not fall through
        // to the views beneath it.
        mActionPanelWrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public View getViewRoot() {
        return mViewRoot;
    }


    @OnClick(R.id.add_media_wrapper)
    public void addMediaPanel() {
        if (mMediaPanel.getVisibility() == View.VISIBLE) {
            hideMediaPanel();
        } else {
            showMediaPanel();
        }
    }

    public ExplainHelper getHelper () {
        return mHelper;
    }

    @OnClick(R.id.audio_selected_wrapper)
    public void selectLocalAudio() {
        // The name is cleared even when only the toast is shown, so the next recording always gets
        // a fresh name.
        mReocrdName = null;
        if (mIsRecording) {
            ToastUtils.show(mActivity.getString(R.string.expl_stop_record), Toast.LENGTH_SHORT);
        } else {
            hideRecordPanel();
            mAddAudio.setBackgroundResource(R.drawable.btn_jiangjiexiuedit_toolbar_voice_normal);

            mHelper.selectLocalAudio();
        }
    }

    @Override
    public void OnRecordBeforeStart() {
        // Only a fresh, non-append recording gets a path. An append keeps writing the recorder's
        // current file.
        if (mRecorder != null && !mRecorder.isAppend()) {
            if (TextUtils.isEmpty(mReocrdName)) {
                // Quoted 'MP3' is literal text, so the name is "MP3_" followed by the eight date
                // digits, an underscore and six time digits. The name is kept and reused until
                // mReocrdName is cleared.
                mReocrdName = new SimpleDateFormat("'MP3'_yyyyMMdd_HHmmss").format(new Date());
            }
            mRecorder.setRecordFilePath(mReocrdName);
        }
    }

    @Override
    public void OnRecordStarted() {
        mIsRecording = true;
        mAddMediaWrapper.setVisibility(View.GONE); //当正在录音时，不允许切换到图片录入，要先停止录音再切换

        // Stops any audio item that is playing, so playback does not overlap the new recording.
        if (mHelper.playAudioItem != null) {
            mHelper.playAudioItem.stopPlay();
        }

        if (mRecordEventListener != null) {
            mRecordEventListener.OnStart();
        }
    }

    @Override
    public void OnRecordPause(File mRecordFile) {

    }

    @Override
    public void OnRecordBeforeStop() {
        mAddMediaWrapper.setVisibility(mIsShowMediaButton ? View.VISIBLE : View.GONE);
        hideRecordPanel();
    }

    @Override
    public void OnRecordStop(File mRecordFile) {
        mIsRecording = false;
        mReocrdName = null;

        mAddAudio.setBackgroundResource(R.drawable.btn_jiangjiexiuedit_toolbar_voice_normal);

        // A null file or a cancelled recording adds nothing. Otherwise any pooled player for the
        // path is released before a prepared one is requested, and its duration is passed to the
        // helper.
        if (mRecordFile != null && !mIsRecordCancel) {
            final String path = mRecordFile.getAbsolutePath();
            MediaPlayerPool.release(path);
            MediaPlayerPool.getPreparedMedia(path).subscribe(new SubscriberBase<MediaPlayerCompat>() {
                @Override
                public void doOnNext(MediaPlayerCompat mp) {
                    // A null player is treated as zero duration; the long value is cast to int for
                    // createAudio.
                    long duration = mp == null ? 0 : mp.getDuration();
                    mHelper.createAudio(path, (int)duration);
                    super.doOnNext(mp);
                }
            });
        }
    }

    @Override
    public void OnRecordError(MEException.MEUserFriendlyException exception) {
        if (mHelper.mEditEvent != null) {
            mHelper.mEditEvent.OnError(exception);
        }
    }

    @Override
    public void OnUpdateRecordPosition(long time) {

    }

    private void showRecordPanel() {
        mAddMedia.setBackgroundResource(R.drawable.message_add_bg);
        mAddAudio.setBackgroundResource(R.drawable.btn_jiangjiexiuedit_toolbar_voice_selected);

        // Sets the recorder's file path before the panel opens, unless a name is already pending.
        if (TextUtils.isEmpty(mReocrdName)) {
            OnRecordBeforeStart();
        }

        mAudioCancelWrapper.setVisibility(View.VISIBLE);
        mAudioSelectedWrapper.setVisibility(View.VISIBLE);
        mLeftWordNotice.setVisibility(View.GONE);
        mAddPicCameraWrapper.setVisibility(View.GONE);
        mRecordPanel.setVisibility(View.VISIBLE);


        // Hides the media panel so that only one panel shows at a time.
        if (mMediaPanel.getVisibility() == View.VISIBLE) {
            mMediaPanel.setVisibility(View.GONE);
        }

        // OnShow fires only if neither panel was already reported as shown.
        if (mRecordPanelEventListener != null && !mIsShowPanel) {
            mRecordPanelEventListener.OnShow();
            mIsShowPanel = true;
        }
    }

    public void hideRecordPanel() {
       mAddAudio.setBackgroundResource(R.drawable.btn_jiangjiexiuedit_toolbar_voice_normal);
       mAudioCancelWrapper.setVisibility(View.GONE);
       mAudioSelectedWrapper.setVisibility(View.GONE);
       mLeftWordNotice.setVisibility(View.VISIBLE);
       mAddPicCameraWrapper.setVisibility(View.VISIBLE);

       mRecordPanel.setVisibility(View.GONE);

       if (mRecordPanelEventListener != null && mIsShowPanel) {
          mRecordPanelEventListener.OnHide();
          mIsShowPanel = false;
       }
    }

    @OnClick(R.id.add_audio_wrapper)
    public void addAudio() {
        if (mHelper.mEditEvent != null) {
            mHelper.mEditEvent.OnBeforeSelect();
        }

        // A second tap while the record panel is open goes to confirmStopRecord and does not close
        // the panel. If nothing is recording, that call does nothing and the panel stays open.
        if (mRecordPanel.getVisibility() == View.VISIBLE) {
            confirmStopRecord();
        } else {
            mIsRecordCancel = false;
            showRecordPanel();
        }
    }

    /**
     * Returns true only when a recording was running. In that case it pauses the recorder and sets
     * up a dialog: OK sets mIsRecordCancel and stops the recorder, so OnRecordStop drops the file,
     * while No leaves the recording paused.
     */
    public boolean confirmStopRecord() {
        boolean isStop = false;
        if (mIsRecording) {
            isStop = true;
            if (mRecorder != null) {
                mRecorder.pause();
            }
            ExplainDialog.getInstance(mActivity, false)
                    .setTileAndDes(mActivity.getString(R.string.quit_record), "")
                    .setOkAndNoName(mActivity.getString(android.R.string.ok), mActivity.getString(android.R.string.no))
                    .setListener(new ExplainDialog.DoAction() {
                        @Override
                        public void doOk() {
                            mIsRecordCancel = true;
                            if (mRecorder != null) {
                                mRecorder.stop();
                            }
                        }
                        @Override
                        public void doNo() {
                        }
                    });
        }
        return isStop;
    }

    public void showMediaPanel() {
        mAddAudio.setBackgroundResource(R.drawable.btn_jiangjiexiuedit_toolbar_voice_normal);
        mAddMedia.setBackgroundResource(R.drawable.button_editprogram_insert_plus_selected);

        mAudioCancelWrapper.setVisibility(View.GONE);
        mAudioSelectedWrapper.setVisibility(View.GONE);

        mMediaPanel.setVisibility(View.VISIBLE);

        // Leaving the record panel for the media panel brings back the camera button, and stops
        // any running recording while setting mIsRecordCancel.
        if (mRecordPanel.getVisibility() == View.VISIBLE) {
            mRecordPanel.setVisibility(View.GONE);
            mAddPicCameraWrapper.setVisibility(View.VISIBLE);
            if (mIsRecording && mRecorder != null) {
                mRecorder.stop();
                mIsRecordCancel = true;
            }
        }

        if (mRecordPanelEventListener != null && !mIsShowPanel) {
            mRecordPanelEventListener.OnShow();
            mIsShowPanel = true;
        }
    }

    /**
     * Only the media panel's own state is reset; the camera and notice views keep whatever
     * visibility they had.
     */
    public void hideMediaPanel() {
        mAddMedia.setBackgroundResource(R.drawable.message_add_bg);

        mAudioCancelWrapper.setVisibility(View.GONE);
        mAudioSelectedWrapper.setVisibility(View.GONE);

        mMediaPanel.setVisibility(View.GONE);

        if (mRecordPanelEventListener != null && mIsShowPanel) {
            mRecordPanelEventListener.OnHide();
            mIsShowPanel = false;
        }
    }

    public interface MediaSelectPanelEvent {
        void OnShow();
        void OnHide();
    }

    /**
     * Each add action closes the media panel first, which may send OnHide, and then hands off to
     * the helper.
     */
    @OnClick(R.id.explain_add_img)
    public void addPicImage() {
        hideMediaPanel();
        mHelper.addPicImage();
    }

    @OnClick(R.id.explain_add_myworks)
    public void addMyWorks() {
        hideMediaPanel();
        mHelper.addMyWorks();
    }

    @OnClick(R.id.explain_add_sections)
    public void addSections() {
        hideMediaPanel();
        mHelper.addSections();
    }

    @OnClick(R.id.explain_add_fav)
    public void addFav() {
        hideMediaPanel();
        mHelper.addFav();
    }

    public boolean isRecordPanelShow() {
        return mRecordPanel.getVisibility() == View.VISIBLE;
    }

    public boolean isMediaPanelShow() {
        return mMediaPanel.getVisibility() == View.VISIBLE;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Hides the panel (which may send OnHide) and notifies the edit event. It then sets the cancel
     * flag before calling stop, so the file is already marked to be dropped when the recorder
     * stops.
     */
    @OnClick(R.id.audio_cancel_wrapper)
    public void audioCancel() {
        hideRecordPanel();
        if (mHelper.mEditEvent != null) {
            mHelper.mEditEvent.OnHandleCanel();
        }

        if (mRecorder != null) {
            mIsRecordCancel = true;
            mRecorder.stop();
        }

        mAddAudio.setBackgroundResource(R.drawable.btn_jiangjiexiuedit_toolbar_voice_normal);
    }

    public void setOnRecordPanelEventListener(RecordPanelEventListener listener) {
        mRecordPanelEventListener = listener;
    }

    public void setOnSelectRecord(Record listener) {
        mRecordEventListener = listener;
    }
}
