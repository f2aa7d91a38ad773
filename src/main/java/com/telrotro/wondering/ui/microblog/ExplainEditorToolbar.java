/*
 * Builds and drives the toolbar of an explanation editor. It inflates its own layout and lets the
 * user add audio recordings, gallery or camera photos, and searched film sections or movie clips.
 * Each result becomes a view tagged with a JSON-serialized ContentInfo and is handed to whichever
 * listener the host registered. Picker, camera and search results all return through handleResult
 * by request code, so the host's onActivityResult must forward them there. Per-kind counters cap
 * each media type, a map of per-block text lengths feeds the remaining-character notice, and three
 * flags share recording state between the click handlers and the recorder callbacks.
 */
package com.telrotro.wondering.ui.microblog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.midetia.widget.AspectRatioImageView;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.commom.MovieClip;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.microblog.ExplanationShowAttach;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.media.MediaPlayerPool;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.search.SearchActivity;
import com.telrotro.wondering.util.ImageUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.util.UriUtil;
import com.telrotro.wondering.widget.AudioController;
import com.telrotro.wondering.widget.CustomAudioPlayer;
import com.telrotro.wondering.widget.FilmVideoControllerView;
import com.telrotro.wondering.widget.MEItemMediaPlayer;
import com.telrotro.wondering.widget.MSRecorderPanel;
import com.telrotro.wondering.widget.NewUserGuidePopupwin;
import com.squareup.picasso.PicassoEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Also acts as the listener of its own recorder panel and inline video player, so recorder and
 * playback callbacks below arrive on this object.
 */
public class ExplainEditorToolbar implements MSRecorderPanel.EventListener, MEItemMediaPlayer.EventListener {
    /**
     * Request codes for startActivityForResult. handleResult branches on them together with
     * VIDEO_REQUEST_SEARCH, so all three must differ.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    public static final int PHOTO_REQUEST_GALLERY = 2;

    public static final int MAX_INTRO_WORD_COUNT = 20000;//添加介绍字数限制
    /**
     * Caps per media kind, checked with >= before a picker opens: with five items of a kind, the
     * sixth attempt only shows a toast. Sections and movie clips share the mixture cap because
     * both raise mAddVideoJunkCount.
     */
    public static final int MAX_PIC_JUNK_COUNT = 5;
    public static final int MAX_MIXTURE_JUNK_COUNT = 5;
    public static final int MAX_AUDIO_JUNK_COUNT = 5;
    /**
     * Threshold on remaining characters: at 10 or fewer, the notice turns red and the text
     * listener hears OnOverLimited.
     */
    public static final int MIN_INTRO_WORD_LEFT = 10;

    @InjectView(R.id.add_audio)
    ImageView mAddAudio;
    @InjectView(R.id.add_audio_wrapper)
    FrameLayout mAddAudioWrapper;
    @InjectView(R.id.add_pic_image)
    ImageView mAddPicImage;
    @InjectView(R.id.add_pic_img_wrapper)
    FrameLayout mAddPicImgWrapper;
    @InjectView(R.id.add_pic_camera)
    ImageView mAddPicCamera;
    @InjectView(R.id.add_pic_camera_wrapper)
    FrameLayout mAddPicCameraWrapper;
    @InjectView(R.id.add_pic_mixture)
    ImageView mAddPicMixture;
    @InjectView(R.id.add_pic_mixture_wrapper)
    FrameLayout mAddPicMixtureWrapper;
    @InjectView(R.id.left_word_notice)
    TextView mLeftWordNotice;
    @InjectView(R.id.audio_cancel)
    TextView mAudioCancel;
    @InjectView(R.id.audio_cancel_wrapper)
    FrameLayout mAudioCancelWrapper;

    private ActionBarBaseActivity mActivity;
    private View mViewRoot;
    /**
     * Target file of the last camera capture.
     */
    private File tmpfile;
    private MSRecorderPanel mRecorder;

    /**
     * Count of media views of each kind currently in the editor. Each count rises when a view is
     * created (pictures only once compression succeeds) and falls through removeJunk.
     */
    private int mAddPicJunkCount = 0;
    private int mAddVideoJunkCount = 0;
    private int mAddAudioJunkCount = 0;

    /**
     * Panel visibility, whether a recording is running, and whether the current take was
     * cancelled. OnRecordStop reads the last flag to choose between deleting the file and adding
     * it.
     */
    private boolean mIsShowRecordPanel = false;
    private boolean mIsRecording = false;
    private boolean mIsRecordCancel = false;

    private EditTextEvent mEditTextEventListener;
    private AddImage mAddImageEventListener;
    private AddMovieClip mAddMovieClipEventListener;
    private AddSection mAddSectionEventListener;
    private AddAudio mAddAudioEventListener;
    private Record mRecordEventListener;
    private SelectMixture mSelectMictureEventListener;
    private RecordPanelEventListener mRecordPanelEventListener;

    private AddCancel mAddCancelEventListener;
    private AddError mAddErrorEventListener;

    /**
     * Length of each text block, keyed by the EditText's hashCode. changeTextLengthNotice sums the
     * values, and entries leave the map only through the delete-key path in createEditText.
     */
    private HashMap<Integer, Integer> mEditTextWordCountMap = new HashMap<>();
    /**
     * Recording file name. It is kept across appended takes and cleared in OnRecordStop, so the
     * next recording gets a fresh one.
     */
    private String mReocrdName;

    @InjectView(R.id.record_panel)
    FrameLayout mRecordPanel;
    /**
     * Audio item last started from its thumbnail; a new recording stops it first.
     */
    private AudioController playAudioItem;
    private CustomAudioPlayer audioPlayer;
    private MEItemMediaPlayer player;

    /**
     * Mask and play button of the video started most recently; playComplete and stopVideo make
     * them visible again.
     */
    private ImageView gImageMask;
    private ImageButton gVideoBtn;
    /**
     * Last play button and player container. loop uses them to restart playback, and stopVideo
     * uses them to detach the player view.
     */
    private ImageButton mLastClickedVideoBtn;
    private RelativeLayout mLastVideoComp;

    private final static int VIDEO_REQUEST_SEARCH = 3;

    /**
     * The layout is inflated without a parent, so the host must add getViewRoot to its own
     * hierarchy. Injection has to come before any use of the bound fields, such as
     * mLeftWordNotice.
     */
    public ExplainEditorToolbar(ActionBarBaseActivity activity) {
        mActivity = activity;
        mViewRoot = LayoutInflater.from(activity).inflate(R.layout.explain_editor_toolbar, null);
        ButterKnife.inject(this, mViewRoot);

        // Starts the notice at the full limit, the same value changeTextLengthNotice gives when
        // there is no text.
        String left_count = String.format(mActivity.getResources().getString(R.string.user_home_intro_left_word), MAX_INTRO_WORD_COUNT);
        mLeftWordNotice.setText(left_count);

        audioPlayer = new CustomAudioPlayer(activity);

        player = new MEItemMediaPlayer(mActivity);
        player.setEventListener(this);

        mRecorder = new MSRecorderPanel(activity);
        mRecorder.setEventListener(this);

        // The recorder's own view sits inside record_panel; showing and hiding the panel only
        // changes the buttons around it.
        mRecordPanel.addView(mRecorder.getViewRoot());

        /**
         * 新手引导
         */
        mAddPicCamera.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs on the first layout pass, when the camera button has real screen coordinates,
            // and unregisters itself so the guide popup shows only once for this toolbar. Below
            // API 16 the older method name is used, because removeOnGlobalLayoutListener exists
            // only from API 16.
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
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
    }

    /**
     * Toggles the recording panel. Closing it during a recording stops the recorder, flags the
     * take as cancelled and notifies the cancel listener. Opening it clears the flag so the next
     * take is kept.
     */
    @OnClick(R.id.add_audio_wrapper)
    public void addAudio() {
        AppEvent.onEvent("click_record_edit_explains");
        if(mAddAudioJunkCount >= MAX_AUDIO_JUNK_COUNT) {
            ToastUtils.show(mActivity.getString(R.string.explain_more_than_voice_count, MAX_AUDIO_JUNK_COUNT), Toast.LENGTH_SHORT);
            return;
        }

        // The host hears OnBeforeSelect both when the panel opens and when it closes.
        if(mAddAudioEventListener != null) mAddAudioEventListener.OnBeforeSelect();

        if(mIsShowRecordPanel) {
            mAddAudio.setBackgroundResource(R.drawable.btn_jiangjiexiuedit_toolbar_voice_normal);
            hiddenRecordPanel();
            mIsShowRecordPanel = false;
            if(mIsRecording) {
                if(mRecorder != null) {
                    mRecorder.stop();
                    mIsRecordCancel = true;
                };
                if(mAddCancelEventListener != null) mAddCancelEventListener.OnCanel();
            }
        } else {
            mAddAudio.setBackgroundResource(R.drawable.btn_jiangjiexiuedit_toolbar_voice_selected);
            showRecordPanel();
            mIsShowRecordPanel = true;
            mIsRecordCancel = false;
        }
    }

    /**
     * Opens the system image picker; the chosen image returns through handleResult under
     * PHOTO_REQUEST_GALLERY. Unlike the camera path, it does not notify the image listener here,
     * since createPicView does so once a path is known.
     */
    @OnClick(R.id.add_pic_img_wrapper)
    public void addPicImage() {
        AppEvent.onEvent("click_picture_edit_explains");
        if(mAddPicJunkCount >= MAX_PIC_JUNK_COUNT) {
            ToastUtils.show(mActivity.getString(R.string.explain_more_than_pic_count, MAX_PIC_JUNK_COUNT), Toast.LENGTH_SHORT);
            return;
        }

        Intent sintent = new Intent(Intent.ACTION_PICK, null);
        sintent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mActivity.startActivityForResult(sintent, PHOTO_REQUEST_GALLERY);
    }

    @OnClick(R.id.add_pic_camera_wrapper)
    public void addPicCamera() {
        AppEvent.onEvent("click_takephoto_edit_explains");
        if(mAddPicJunkCount >= MAX_PIC_JUNK_COUNT) {
            ToastUtils.show(mActivity.getString(R.string.explain_more_than_pic_count, MAX_PIC_JUNK_COUNT), Toast.LENGTH_SHORT);
            return;
        }
        if(mAddImageEventListener != null)  mAddImageEventListener.OnBeforeSelect();
        // 自己的照片存放路径
        String mDirPath = AppConfig.getCurrentRoot() + "/" + AppConfig.getIMG_CACHE_PATH() + "/";
        // Photos go to the app's image cache directory, created on demand; createPicView later
        // skips copying any file already under it.
        File dir = new File(mDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        tmpfile = new File(mDirPath, getPhotoFileName());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定照片的输出文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpfile));
        // 开启照相意图
        mActivity.startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
    }

    /**
     * Opens the search screen with type 2. Its result, a section or movie clip as JSON, returns
     * through handleResult under VIDEO_REQUEST_SEARCH.
     */
    @OnClick(R.id.add_pic_mixture_wrapper)
    public void addPicMixture() {
        AppEvent.onEvent("click_insetvideo_edit_explains");
        if(mAddVideoJunkCount >= MAX_MIXTURE_JUNK_COUNT) {
            ToastUtils.show(mActivity.getString(R.string.explain_more_than_video_count, MAX_MIXTURE_JUNK_COUNT), Toast.LENGTH_SHORT);
            return;
        }
        if(mSelectMictureEventListener != null) mSelectMictureEventListener.OnBeforeSelect();
        Intent intent = new Intent();
        intent.setClass(mActivity, SearchActivity.class);
        intent.putExtra("type", 2);
        mActivity.startActivityForResult(intent, VIDEO_REQUEST_SEARCH);
    }

    /**
     * Closes the panel from its cancel button. Unlike closing through addAudio, it stops the
     * recorder and sets the cancel flag whether or not a recording is running.
     */
    @OnClick(R.id.audio_cancel_wrapper)
    public void audioCancel() {
        hiddenRecordPanel();
        mIsShowRecordPanel = false;
        if(mAddCancelEventListener != null) mAddCancelEventListener.OnCanel();
        if(mRecorder != null) {
            mRecorder.stop();
            mIsRecordCancel = true;
        };
        mAddAudio.setBackgroundResource(R.drawable.btn_jiangjiexiuedit_toolbar_voice_normal);
    }

    public View getViewRoot() {
        return mViewRoot;
    }

    /**
     * 录音控件变化事件
     */
    @Override
    public void OnRecordBeforeStart() {
        // Only a fresh recording gets a file path; an append keeps writing to the existing file.
        // The name is built once from the current time and reused until OnRecordStop clears it.
        if(mRecorder != null && !mRecorder.isAppend()) {
            if(TextUtils.isEmpty(mReocrdName))  mReocrdName = new SimpleDateFormat("'MP3'_yyyyMMdd_HHmmss").format(new Date());
            mRecorder.setRecordFilePath(mReocrdName);
        }
    }

    @Override
    public void OnRecordStarted() {
        mIsRecording = true;
        // Stopping the playing audio item keeps it from running alongside the recording.
        if(playAudioItem != null) playAudioItem.stopPlay();
        if(mRecordEventListener != null) mRecordEventListener.OnStart();
    }

    @Override
    public void OnRecordPause(File mRecordFile) {

    }

    /**
     * Resets the recording state and the panel. It then either deletes a cancelled take or reads
     * the new file's duration through a prepared player and adds it as an audio item; a null
     * player gives a duration of 0.
     */
    @Override
    public void OnRecordStop(final File mRecordFile) {
        mIsRecording = false;
        mIsShowRecordPanel = false;
        mReocrdName = null;
        hiddenRecordPanel();
        mAddAudio.setBackgroundResource(R.drawable.btn_jiangjiexiuedit_toolbar_voice_normal);

        if(mRecordFile != null) {
            if(mIsRecordCancel) {
                mRecordFile.delete();
            } else {
                final String path = mRecordFile.getAbsolutePath();
                MediaPlayerPool.release(path);
                MediaPlayerPool.getPreparedMedia(path).subscribe(new SubscriberBase<MediaPlayerCompat>() {
                    @Override
                    public void doOnNext(MediaPlayerCompat mp) {
                        long l = mp == null ? 0 : mp.getDuration();
                        createAudio(path, (int) l);
                        super.doOnNext(mp);
                    }
                });
            }
        }
    }

    @Override
    public void OnRecordError(MEException.MEUserFriendlyException e) {
        // Recorder failures go straight to the error listener, if one is set.
        if(mAddErrorEventListener != null)  mAddErrorEventListener.OnError(e);
    }

    @Override
    public void OnUpdateRecordPosition(long position) {

    }

    //callback
    public void handleResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_CANCELED){
            if(mAddCancelEventListener != null) mAddCancelEventListener.OnCanel();
            return;
        }

        // The search result may carry a section, a movie clip or both, each as a JSON string under
        // its own key; each one present becomes its own card.
        if (requestCode == VIDEO_REQUEST_SEARCH) {
            if(data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    //关联视频
                    if(bundle.containsKey("section") && bundle.get("section") != null) {
                        Section section = Api.apiGson().fromJson((String)bundle.get("section"), Section.class);
                        if(section != null) {
                            ExplanationShowAttach.ContentInfo content = new ExplanationShowAttach.ContentInfo();
                            ExplanationShowAttach.ValueInfo value = new ExplanationShowAttach.ValueInfo();
                            value.section_id = section.id;
                            content.value = value;
                            content.type = ExplanationShowAttach.ContentInfo.SECTIONTYPE;
                            createSection(section);
                        }
                    }
                    //动态画面
                    if(bundle.containsKey("movieclip") && bundle.get("movieclip") != null) {
                        MovieClip movieclip = Api.apiGson().fromJson((String)bundle.get("movieclip"), MovieClip.class);
                        if(movieclip != null) {
                            ExplanationShowAttach.ContentInfo content = new ExplanationShowAttach.ContentInfo();
                            ExplanationShowAttach.ValueInfo value = new ExplanationShowAttach.ValueInfo();
                            value.movie_clip_id = movieclip.movie_clip_id;
                            content.value = value;
                            content.type = ExplanationShowAttach.ContentInfo.MOVECLIPTYPE;
                            createMovieclip(movieclip);
                        }
                    }
                }
            }
        } else if(requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            //拍照
            if (tmpfile != null) {
                // Camera results are read from the file chosen in addPicCamera, not from the
                // result intent.
                String path = tmpfile.getAbsolutePath();
                createPicView(path);
            }
        } else if(requestCode == PHOTO_REQUEST_GALLERY) {
            //相册
            if(data != null) {
                String path = "";
                Uri selectedImage = data.getData();
                // From API 19 a picked image can come back as a document URI, which UriUtil
                // resolves. Older versions read the file path from the MediaStore DATA column.
                if(Build.VERSION.SDK_INT >= 19){
                    path=UriUtil.getImageAbsolutePath(mActivity,selectedImage);
                } else {
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = mActivity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if(cursor != null) {
                        // Only the first row is read. A null cursor leaves the path empty, which
                        // the check below reports as an error.
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        path = cursor.getString(columnIndex);
                        cursor.close();
                    }
                }
                if (!TextUtils.isEmpty(path))
                    createPicView(path);
                else {
                    if (mAddErrorEventListener != null)
                        mAddErrorEventListener.OnError(new MEException.MEUserFriendlyException(mActivity.getString(R.string.explain_can_not_selected_pic)));
                }

            }
        }

    }

    /**
     * Makes sure a recording name exists before anything is recorded. It then swaps the picture
     * and video buttons and the word notice for the cancel button.
     */
    private void showRecordPanel() {
        if(TextUtils.isEmpty(mReocrdName))  OnRecordBeforeStart();
        mAudioCancelWrapper.setVisibility(View.VISIBLE);
        mLeftWordNotice.setVisibility(View.GONE);
        mAddPicImgWrapper.setVisibility(View.GONE);
        mAddPicCameraWrapper.setVisibility(View.GONE);
        mAddPicMixtureWrapper.setVisibility(View.GONE);
        if(mRecordPanelEventListener != null)   mRecordPanelEventListener.OnShow();
    }

    /**
     * Restores the normal toolbar. It leaves mIsShowRecordPanel unchanged, so callers set that
     * flag themselves, as addAudio and audioCancel do.
     */
    public void hiddenRecordPanel() {
        mAudioCancelWrapper.setVisibility(View.GONE);
        mLeftWordNotice.setVisibility(View.VISIBLE);
        mAddPicImgWrapper.setVisibility(View.VISIBLE);
        mAddPicCameraWrapper.setVisibility(View.VISIBLE);
        mAddPicMixtureWrapper.setVisibility(View.VISIBLE);
        if(mRecordPanelEventListener != null)   mRecordPanelEventListener.OnHide();
    }

    /**
     * Time-based JPEG name with one-second resolution, so two calls within the same second return
     * the same name.
     */
    private String getPhotoFileName() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(new Date()) + ".jpg";
    }

    @Override
    public void OnSetMediaPlayer(MEItemMediaPlayer player) {

    }

    @Override
    public void switchFullScreen(boolean isEnter) {

    }

    @Override
    public void playComplete() {
        // Shows again the mask and play button of the video last started by a play click.
        gImageMask.setVisibility(View.VISIBLE);
        gVideoBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void loop() {
        // Clicking the last play button again stops the current video and restarts it through the
        // same click handler.
        if (mLastClickedVideoBtn != null)
            mLastClickedVideoBtn.performClick();
    }

    @Override
    public void favIcon(boolean mIsShow) {

    }

    /**
     * Text block callbacks. OnSelected hands the host a new EditText to place and OnRemoved asks
     * it to remove one. The limit pair reports which side of the remaining-character threshold the
     * total is on.
     */
    public interface EditTextEvent {
        void OnBeforeSelect();
        void OnSelected(EditText editText);
        void OnRemoved(EditText editText);
        void OnOverLimited();
        void OnInLimited();
        void OnClicked();
    }

    /**
     * OnSelected delivers the image view before its picture is loaded; the view's tag is set only
     * once compression succeeds.
     */
    public interface AddImage {
        void OnBeforeSelect();
        void OnSelected(AspectRatioImageView view);
    }

    public interface AddSection {
        void OnSelected(FilmVideoControllerView layout);
    }

    public interface AddMovieClip {
        void OnSelected(FilmVideoControllerView layout);
    }

    public interface AddAudio {
        void OnBeforeSelect();
        void OnSelected(AudioController audio);
    }

    public interface Record {
        void OnStart();
    }

    public interface AddCancel {
        void OnCanel();
    }

    public interface AddError {
        void OnError(MEException.MEUserFriendlyException e);
    }

    public interface SelectMixture {
        void OnBeforeSelect();
    }

    public interface RecordPanelEventListener {
        void OnShow();
        void OnHide();
    }

    public void setOnSelectedAddEditText(EditTextEvent listener) {
        mEditTextEventListener = listener;
    }

    public void setOnSelectedAddAudio(AddAudio listener) {
        mAddAudioEventListener = listener;
    }

    public void setOnSelectedAddImage(AddImage listener) {
        mAddImageEventListener = listener;
    }

    public void setOnSelectedAddSection(AddSection listener) {
        mAddSectionEventListener = listener;
    }

    public void setOnSelectedAddMovieClip(AddMovieClip listener) {
        mAddMovieClipEventListener = listener;
    }

    public void setOnSelectedAddError(AddError listener) {
        mAddErrorEventListener = listener;
    }

    public void setOnSelectedAddCancel(AddCancel listener) {
        mAddCancelEventListener = listener;
    }

    public void setOnSelectRecord(Record listener) {
        mRecordEventListener = listener;
    }

    public void setOnRecordPanelEventListener(RecordPanelEventListener listener) {
        mRecordPanelEventListener = listener;
    }

    public void setOnSelecteMixture(SelectMixture listener) {
        mSelectMictureEventListener = listener;
    }

    /**
     * Adds a text block. The host receives the EditText through OnSelected, its tag holds a JSON
     * ContentInfo of type text with the initial text, and its length enters the word-count map.
     */
    public void createEditText(String text) {
        if(mEditTextEventListener != null) mEditTextEventListener.OnBeforeSelect();
        final EditText mEditText = (EditText) mActivity.getLayoutInflater().inflate(R.layout.new_explain_item_text, null);

        ExplanationShowAttach.ContentInfo content = new ExplanationShowAttach.ContentInfo();
        content.value = new ExplanationShowAttach.ValueInfo();
        content.type = "text";
        content.value.content = text;

        mEditText.setText(text);
        mEditText.setTag(Api.apiGson().toJson(content));

        // A null text counts as 0.
        mEditTextWordCountMap.put(mEditText.hashCode(), text != null ? text.length() : 0);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 0) {
                    // Replaces this block's entry with its new length before the total is
                    // recomputed.
                    mEditTextWordCountMap.put(mEditText.hashCode(), s.length());
                }
                changeTextLengthNotice();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete pressed with the cursor at the start of the block asks the host to remove
                // it and drops its count. Returning false still lets the key reach the EditText.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    EditText editor = (EditText) v;
                    if (editor.getSelectionStart() == 0) {
                        mEditTextEventListener.OnRemoved(mEditText);
                        if (mEditTextWordCountMap.containsKey(mEditText.hashCode())) {
                            mEditTextWordCountMap.remove(mEditText.hashCode());
                        }
                    }
                }
                return false;
            }
        });

        // Focus covers a block entered for the first time, since a first tap in touch mode only
        // focuses it; the click listener covers taps on a block that already has focus.
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && mEditTextEventListener != null)  mEditTextEventListener.OnClicked();
            }
        });

        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEditTextEventListener != null)  mEditTextEventListener.OnClicked();
            }
        });

        if(mEditTextEventListener != null) mEditTextEventListener.OnSelected(mEditText);
    }


    //改变剩余文字通知
    private void changeTextLengthNotice() {
        Set<Map.Entry<Integer, Integer>> set = mEditTextWordCountMap.entrySet();
        Iterator<Map.Entry<Integer, Integer>> iterator = set.iterator();
        int mTotalTextLength = 0;
        while (iterator.hasNext()) {
            Map.Entry mapentry = iterator.next();
            mTotalTextLength += Integer.parseInt("" + mapentry.getValue());
        }
        int left_intro_word =MAX_INTRO_WORD_COUNT- mTotalTextLength;
        if (left_intro_word <= MIN_INTRO_WORD_LEFT) {
            mLeftWordNotice.setTextColor(mActivity.getResources().getColor(R.color.rank_red_first));
            if(mEditTextEventListener != null)  mEditTextEventListener.OnOverLimited();
        } else {
            mLeftWordNotice.setTextColor(mActivity.getResources().getColor(R.color.home_digit));
            if(mEditTextEventListener != null)  mEditTextEventListener.OnInLimited();
        }
        String left_count = String.format(mActivity.getResources().getString(R.string.user_home_intro_left_word), left_intro_word);
        mLeftWordNotice.setText(left_count);
    }

    /**
     * Adds an audio item for a local file or an http URL. For a URL with no local file of that
     * name, the tag stores only the last path segment, so a path ending in /a1.mp3 is stored as
     * a1.mp3; otherwise the full path is stored. A local path whose file no longer exists creates
     * no view and lowers the audio counter instead. Any other input gets a view, raises the
     * counter, goes to the host and is followed by an empty text block.
     */
    public void createAudio(String path, int duration) {
        ExplanationShowAttach.ContentInfo content = new ExplanationShowAttach.ContentInfo();
        content.value = new ExplanationShowAttach.ValueInfo();
        content.type = "audio";
        if (!new File(path).exists() && path.startsWith("http:")) {
            content.value.file = path.substring(path.lastIndexOf("/") + 1);
        } else
            content.value.file = path;

        content.value.time_length = duration;

        if(!new File(path).exists() && !path.startsWith("http:")) {
            mAddAudioJunkCount--;
        } else {
            final AudioController audioView = new AudioController(mActivity);
            audioView.setMediaPath(path);
            audioView.setWholeTime(duration);
            audioView.setAudioPlayer(audioPlayer);

            audioView.setTag(Api.apiGson().toJson(content));

            audioView.setVideoControlListener(new AudioController.VideoControlListener() {
                @Override
                public void onThumbClick(AudioController view) {
                    // Playback switches only when another item was playing. Either way, the
                    // clicked view becomes the current item, which a new recording will stop.
                    if (playAudioItem != null && playAudioItem != audioView) {
                        playAudioItem.stopPlay();
                        audioView.startPlay();
                    }
                    playAudioItem = view;
                }
            });

            mAddAudioJunkCount ++ ;

            if(mAddAudioEventListener != null) mAddAudioEventListener.OnSelected(audioView);

            createEditText("");
        }
    }

    /**
     * Adds a picture. The host receives a view showing a 16:9 placeholder right away, then
     * ImageUtil loads a compressed preview into it. Only on success is the view tagged and
     * counted; on failure a toast shows and the view stays untagged. An empty text block follows
     * in both cases.
     */
    public void createPicView(final String path) {
        if(mAddImageEventListener != null)   mAddImageEventListener.OnBeforeSelect();
        final AspectRatioImageView view = new AspectRatioImageView(mActivity);

        PicassoEx.with(mActivity)
                .load(R.drawable.pic_16x9)
                .unfit()
                .placeholder(R.drawable.pic_16x9)
                .error(R.drawable.pic_16x9)
                .into(view);

        if(mAddImageEventListener != null)   mAddImageEventListener.OnSelected(view);

        ImageUtil.get().showCompressImage(mActivity, path, view)
                .setOnImagePickerEventListener(new ImageUtil.ImagePicker() {
                    @Override
                    public void OnSelected() {
                        ExplanationShowAttach.ContentInfo content = new ExplanationShowAttach.ContentInfo();
                        content.value = new ExplanationShowAttach.ValueInfo();
                        content.type = "pic";

                        //保存图片
                        if (path.startsWith("http")) {
                            // Remote images keep only their last path segment as the file name.
                            content.value.file_ori = path.substring(path.lastIndexOf("/")+1);
                        } else {
                            String mDirPath = AppConfig.getCurrentRoot() + "/"+ AppConfig.getIMG_CACHE_PATH()+ "/";
                            File dir = new File(mDirPath);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            File file = new File(mDirPath,getPhotoFileName());
                            // A file already inside the cache directory, such as a camera shot, is
                            // referenced in place. Any other file is copied there by saveImage
                            // under a new timestamped name; the copy runs in the background while
                            // the tag already points at the destination.
                            if (!path.startsWith(mDirPath)) {
                                content.value.file_ori = file.getAbsolutePath();
                                saveImage(path, file.getAbsolutePath());
                            } else {
                                content.value.file_ori = path;
                            }
                        }
                        view.setTag(Api.apiGson().toJson(content));
                        mAddPicJunkCount ++ ;
                    }

                    @Override
                    public void OnEror(MEException.MEUserFriendlyException e) {
                       ToastUtils.show(e.getErrorInfo(), Toast.LENGTH_SHORT);
                    }
                });

        createEditText("");
    }

    /**
     * Builds a playable card for a film section and tags it with a section ContentInfo that embeds
     * the whole section. The card goes to the host, counts toward the video cap and is followed by
     * an empty text block. A null section does nothing.
     */
    public void createSection(final Section section) {
        if(section != null) {
            final FilmVideoControllerView layout = (FilmVideoControllerView) mActivity.getLayoutInflater().inflate(R.layout.explain_video_item, null);

            final ImageButton mVideoBtn = (ImageButton)layout.findViewById(R.id.item_video_play_btn);
            final ImageView mImageMask = (ImageView)layout.findViewById(R.id.item_mfs_video_mask);
            final RelativeLayout mVideoComp = (RelativeLayout)layout.findViewById(R.id.mfs_mp_component);
            TextView mFilmName = (TextView)layout.findViewById(R.id.film_name);
            TextView mFilmFrom = (TextView)layout.findViewById(R.id.film_from);

            mFilmName.setText(section.name);
            mFilmFrom.setText(String.format(mActivity.getString(R.string.section_src_template), section.film_info.name));

            // The video area spans the screen width minus 20dp at 16:9, and the card adds 40dp to
            // that height. On a 1080 px screen at density 3, width is 1080 - 60 = 1020 and height
            // is 1020*9/16 = 573 after integer division, so the card is 693 px tall.
            int width = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(mActivity, 20);
            int height = width * 9 / 16;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height + DisplayAdapter.dip2px(mActivity, 40));
            layout.setLayoutParams(lp);

            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
            mVideoComp.setLayoutParams(rp);
            mImageMask.setLayoutParams(rp);

            // The thumbnail loads only when the 690x368 key exists.
            if (section.thumbnail.has("690x368")) {
                PicassoEx.with(mActivity).load(section.thumbnail.get("690x368").getAsString())
                        .placeholder(R.drawable.pic_dubbingshow_214x120)
                        .error(R.drawable.pic_dubbingshow_214x120)
                        .into(mImageMask);
            }

            mVideoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stopping first restores the previous card's mask and detaches the player
                    // before it is attached here. The subtitled mp4 is preferred over the plain
                    // one; with neither, nothing plays but the mask and button are still hidden.
                    stopVideo();
                    String mVideoPath = "";
                    if(section != null && section.video_subtitle_mp4 != null) {
                        mVideoPath = section.video_subtitle_mp4.file;
                    } else if(section != null && section.video_mp4 != null) {
                        mVideoPath = section.video_mp4.file;
                    }
                    if(!TextUtils.isEmpty(mVideoPath)) player.playOn(mVideoComp, mVideoPath, section.id, null, null);
                    ExplainEditorToolbar.this.gImageMask = mImageMask;
                    ExplainEditorToolbar.this.gVideoBtn = mVideoBtn;
                    mImageMask.setVisibility(View.GONE);
                    mVideoBtn.setVisibility(View.GONE);

                    mLastClickedVideoBtn = mVideoBtn;
                    mLastVideoComp = mVideoComp;
                }
            });

            ExplanationShowAttach.ContentInfo content = new ExplanationShowAttach.ContentInfo();
            content.value = new ExplanationShowAttach.ValueInfo();
            content.type = "section";
            content.value.section_id = section.id;
            content.value.section_info = section;
            layout.setTag(Api.apiGson().toJson(content));

            if(mAddSectionEventListener != null)    mAddSectionEventListener.OnSelected(layout);

            mAddVideoJunkCount ++ ;
            createEditText("");
        }
    }

    /**
     * Same card as createSection, built for a movie clip, with three differences: the film name
     * row is left unset, the thumbnail key is 590x332, and playback always uses the subtitled mp4.
     */
    public void createMovieclip(final MovieClip movieclip) {
        if(movieclip != null) {
            final FilmVideoControllerView layout = (FilmVideoControllerView) mActivity.getLayoutInflater().inflate(R.layout.explain_video_item, null);

            final ImageButton mVideoBtn = (ImageButton)layout.findViewById(R.id.item_video_play_btn);
            final ImageView mImageMask = (ImageView)layout.findViewById(R.id.item_mfs_video_mask);
            final RelativeLayout mVideoComp = (RelativeLayout)layout.findViewById(R.id.mfs_mp_component);
            TextView mFilmName = (TextView)layout.findViewById(R.id.film_name);
            TextView mFilmFrom = (TextView)layout.findViewById(R.id.film_from);

            mFilmFrom.setText(String.format(mActivity.getString(R.string.section_src_template), movieclip.movie_name));

            int width = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(mActivity, 20);
            int height = width * 9 / 16;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height + DisplayAdapter.dip2px(mActivity, 40));
            layout.setLayoutParams(lp);

            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
            mVideoComp.setLayoutParams(rp);
            mImageMask.setLayoutParams(rp);

            if (movieclip.thumbnail.has("590x332")) {
                PicassoEx.with(mActivity).load(movieclip.thumbnail.get("590x332").getAsString())
                        .placeholder(R.drawable.pic_dubbingshow_214x120)
                        .error(R.drawable.pic_dubbingshow_214x120)
                        .into(mImageMask);
            }

            mVideoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopVideo();
                    player.playOn(mVideoComp, movieclip.video_subtitle_mp4.file, movieclip.movie_clip_id, null, null);
                    ExplainEditorToolbar.this.gImageMask = mImageMask;
                    ExplainEditorToolbar.this.gVideoBtn = mVideoBtn;
                    mImageMask.setVisibility(View.GONE);
                    mVideoBtn.setVisibility(View.GONE);
                    mLastClickedVideoBtn = mVideoBtn;
                    mLastVideoComp = mVideoComp;
                }
            });

            ExplanationShowAttach.ContentInfo content = new ExplanationShowAttach.ContentInfo();
            content.value = new ExplanationShowAttach.ValueInfo();
            content.type = "movie_clip";
            content.value.movie_clip_id = movieclip.movie_clip_id;
            content.value.movie_clip_info = movieclip;
            layout.setTag(Api.apiGson().toJson(content));

            if(mAddMovieClipEventListener != null)  mAddMovieClipEventListener.OnSelected(layout);

            mAddVideoJunkCount ++ ;
            createEditText("");
        }
    }

    /**
     * Releases the current video and shows the last card's mask and play button again. It then
     * removes the player's view from the container it was last attached to.
     */
    public void stopVideo() {
        if(player != null && player.getMfsDetailMediaController() != null) {
            player.getMfsDetailMediaController().releaseVideo();
            if(gImageMask != null && gVideoBtn != null) {
                gImageMask.setVisibility(View.VISIBLE);
                gVideoBtn.setVisibility(View.VISIBLE);
            }
        }
        if(mLastVideoComp != null && player != null) mLastVideoComp.removeView(player.getViewRoot());
    }

    public void stopAudio() {
        if(audioPlayer != null)  audioPlayer.stop();
    }

    /**
     * The host calls this when it removes a media view, so that kind's cap frees up; other view
     * types, including EditTexts, change nothing.
     */
    public void removeJunk(View view) {
        if(view instanceof AudioController) {
            mAddAudioJunkCount  -- ;
        } else if (view instanceof AspectRatioImageView){
            mAddPicJunkCount -- ;
        } else if (view instanceof FilmVideoControllerView) {
            mAddVideoJunkCount -- ;
        }
    }

    public boolean isRecordPanelShow() {
        return mIsShowRecordPanel;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * 保存图片
     */
    public void saveImage(final String path, final String descPath) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                //保存图片尺寸
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                newOpts.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeFile(path,newOpts);
                newOpts.inJustDecodeBounds = false;
                int w = newOpts.outWidth;
                int h = newOpts.outHeight;

                int target_width;
                if (w > 1500)
                    target_width = 1500;
                else target_width = w;

                // Height keeps the aspect ratio: a 3000x2000 image becomes 1500x1000, while an
                // 800x600 one keeps its size.
                int target_height = (h * target_width / w);

                try {
                    // Picasso's get loads synchronously, which is why this runs in doInBackground
                    // and not on the main thread.
                    bitmap = PicassoEx.with(mActivity).load(new File(path)).resize(target_width, target_height).get();

                    File file = new File(descPath);
                    if (bitmap != null){
                        // The whole JPEG is compressed into memory first, then written to the file
                        // in one call.
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        if (!file.exists()){
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        FileOutputStream outfile = null;
                        try {
                            outfile = new FileOutputStream(descPath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (outfile != null) outfile.write(out.toByteArray());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            out.flush();
                            out.close();
                            if (outfile != null) outfile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return path;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

            }
        }.executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
    }
}
