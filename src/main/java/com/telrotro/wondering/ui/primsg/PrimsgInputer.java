/*
 * A private-message composer built around one inflated view: a text field, an emoji panel, a
 * hold-to-talk voice button and an image picker. Text, recorded MP3 audio and picked images each
 * become a PrimsgDetail. Audio and images are uploaded through Uploader first, and every message
 * then goes through rsync to PrimsgApi.send. Progress and results reach the single EventListener,
 * and the message's hashCode serves as the local key that ties a start callback to its later
 * success or failure. setRecipient must be called before sending, and the host activity must
 * forward its activity results to handleResult for image picking to work.
 */
package com.telrotro.wondering.ui.primsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.lsjwzh.media.audiofactory.MP3Recorder;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.devices.HardwareAdapter;
import com.telrotro.wondering.dto.UploadResult;
import com.telrotro.wondering.dto.primsg.ContentData;
import com.telrotro.wondering.dto.primsg.PrimsgDetail;
import com.telrotro.wondering.provider.Uploader;
import com.telrotro.wondering.server.IUpload;
import com.telrotro.wondering.server.api3.PrimsgApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.util.ImageUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconsFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class PrimsgInputer {

    /**
     * Type codes written to primsg.type and passed as the first argument of PrimsgApi.send.
     */
    public final static int PRIMSG_TYPE_PLAIN_TXT = 0;
    public final static int PRIMSG_TYPE_IMAGE = 1;
    public final static int PRIMSG_TYPE_AUDIO = 2;

    /**
     * Minimum recording length in milliseconds; shorter presses are rejected on release and again
     * when the recorder stops.
     */
    public static final int MIN_TIME = 1000;
    /**
     * Recording limit in seconds; the tick listener compares it against milliseconds, multiplied
     * by 1000.
     */
    public final static int MAX_RECORD_DURATION = 60;
    /**
     * Request code handed to startActivityForResult in selectImage and matched in handleResult.
     */
    public static final int SELECT_IMAGE = 3;

    @InjectView(R.id.btn_reply_voice)
    Button mBtnReplyVoice;
    /**
     * Set while the finger is outside the record button during a move. ACTION_UP reads it to
     * choose between aborting and stopping.
     */
    private boolean isApplyAbort = false;
    public EventListener OnPrimsgInputEvent;
    /**
     * Screen bounds of the record button, computed on the first touch and then reused for every
     * later move test.
     */
    private Rect mRecordBtnRect;
    private ActionBarBaseActivity mActivity;
    private View mViewRoot;
    private int mRecipientId;
    private String mRecipientName;
    private int mSenderId;
    /**
     * Moment of ACTION_DOWN for the current recording; the release check and the stop check both
     * measure elapsed time from it.
     */
    private Date mStartRecTime;
    /**
     * Recorder for the current press; the CANCEL and abort paths set it to null.
     */
    private MP3Recorder mMp3Recorder;

    /**
     * Callbacks for recording and sending. The localhash argument is the PrimsgDetail hashCode, or
     * 0 when a check fails before any message is built.
     */
    public interface EventListener {

        void OnRecordStart();

        void OnRecordStop();

        void OnRecordAbort();

        void OnRecordError(MEException.MEUserFriendlyException e);

        /**
         * leftTime is in whole seconds and amplitude comes from the recorder's getMaxAmplitude.
         */
        void OnRecordUpdate(int leftTime, int amplitude);

        void OnMsgSendStart(PrimsgDetail primsg);

        /**
         * remote_id is the server's "id" value as parsed in rsync.
         */
        void OnMsgSendSuccess(int remote_id, int localhash);

        void OnMsgSendFailed(MEException.MEUserFriendlyException e, int localhash);

    }

    @InjectView(R.id.view_top_line)
    View mViewTopLine;
    @InjectView(R.id.input_type_change)
    ImageButton mInputTypeChange;
    @InjectView(R.id.reply_primsg_content)
    EmojiconEditText mReplyPrimsgContent;
    @InjectView(R.id.emoji_btn)
    ImageButton mEmojiBtn;
    @InjectView(R.id.reply)
    Button mReply;
    @InjectView(R.id.input_wrapper)
    RelativeLayout mInputWrapper;
    @InjectView(R.id.reply_primsg_wrapper)
    RelativeLayout mReplyPrimsgWrapper;
    @InjectView(R.id.emojicons)
    FrameLayout mEmojicons;
    @InjectView(R.id.nail)
    View mNail;
    @InjectView(R.id.image_wrapper)
    FrameLayout mImageWrapper;

    @OnClick(R.id.image_wrapper)
    public void selectImage(){
        // The picker is limited to a single photo and offers the camera; its result arrives
        // through handleResult under SELECT_IMAGE.
        PhotoPickerIntent intent = new PhotoPickerIntent(mActivity);
        intent.setPhotoCount(1);
        intent.setShowCamera(true);
        mActivity.startActivityForResult(intent, SELECT_IMAGE);
    }

    @OnClick(R.id.reply_primsg_content)
    public void clickEdittext() {
        hideEmoji();
    }

    @OnTouch(R.id.reply_primsg_content)
    public boolean touchEdittext(View view, MotionEvent toucher) {
        hideEmoji();
        return false;
    }

    @OnClick(R.id.reply)
    public void reply(){
        // An empty field reports OnMsgSendFailed with key 0, because no message has been built yet
        // to take a hash from.
        String content = mReplyPrimsgContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            if (OnPrimsgInputEvent != null) {
                OnPrimsgInputEvent.OnMsgSendFailed(new MEException.
                        MEUserFriendlyException(mActivity.getString(R.string.primsg_replay_content_hint)),
                        0);
            }
        } else {
            // messages to this recipient carry device and app info
            if (mRecipientId == 118944) {
                // A null model or release falls back to the unknown string. The formatted suffix
                // reads model, "_", release, "-", then the fetchPackageName result; for model "X1"
                // and release "9" it starts "X1_9-".
                String device = (Build.MODEL != null) ? Build.MODEL : mActivity.getString(R.string.unknown);
                String release = HardwareAdapter.getBuildRelease();
                release = (release != null) ? release : mActivity.getString(R.string.unknown);
                content += String.format(mActivity.getString(R.string.primsg_syscontent),
                        device + "_" + release + "-" + fetchPackageName());
            }
            Date current_time = new Date();
            // Timestamps use the device's default time zone, in the same pattern as the audio and
            // image paths.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ContentData data = new ContentData();
            data.audio = "";
            data.content = content;
            data.millisecond = 0;
            PrimsgDetail primsg = new PrimsgDetail();
            primsg.type = PRIMSG_TYPE_PLAIN_TXT;
            primsg.sender_id = mSenderId;
            primsg.receiver_id = mRecipientId;
            primsg.receiver_name = mRecipientName;
            primsg.data = data;
            primsg.time = formatter.format(current_time);
            // The field is cleared inside replyText only after the network check passes, so text
            // survives an offline attempt.
            replyText(primsg);
        }
    }

    @OnClick(R.id.emoji_btn)
    public void emojiButton(){
        // Toggles the emoji panel and its icon. Opening it also hides the keyboard so the panel
        // and the keyboard are not shown together.
        if (mEmojicons.getVisibility() == View.VISIBLE) {
            mEmojiBtn.setImageResource(R.drawable.btn_emoji_normal);
            mEmojicons.setVisibility(View.GONE);
        } else {
            mEmojiBtn.setImageResource(R.drawable.btn_emoji_selected);
            mEmojicons.setVisibility(View.VISIBLE);
            hideSoftInput();
        }
    }

    @OnClick(R.id.input_type_change)
    public void typeChange() {
        // Swaps between the voice button and the text input wrapper. Both branches then hide the
        // keyboard and the emoji panel.
        if (mBtnReplyVoice.getVisibility() == View.VISIBLE) {
            mBtnReplyVoice.setVisibility(View.GONE);
            mInputWrapper.setVisibility(View.VISIBLE);
        } else {
            mBtnReplyVoice.setVisibility(View.VISIBLE);
            mInputWrapper.setVisibility(View.GONE);
        }
        hideSoftInput();
        hideEmoji();
    }


    @OnTouch(R.id.btn_reply_voice)
    public boolean replyVoice(View v, MotionEvent event) {
        // Screen coordinates are used here because MOVE compares them with getRawX and getRawY,
        // which are screen-relative too.
        if (mRecordBtnRect == null) {
            int[] loc = new int[2];
            mBtnReplyVoice.getLocationOnScreen(loc);
            mRecordBtnRect = new Rect(loc[0], loc[1],
                    loc[0] + mBtnReplyVoice.getWidth(),
                    loc[1] + mBtnReplyVoice.getHeight());
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mStartRecTime = new Date();
            isApplyAbort = false;
            if (OnPrimsgInputEvent != null) {
                OnPrimsgInputEvent.OnRecordStart();
            }
            mBtnReplyVoice.setText(mActivity.getString(R.string.primsg_scrollup_cancel));
            // A fresh recorder is created for each press, and all listeners are attached before
            // start.
            mMp3Recorder = new MP3Recorder();
            mMp3Recorder.setOnStopListener(new MP3Recorder.OnStopListener() {
                @Override
                public void onStop(String outputPath) {
                    // Stop can come from UP or from the 60-second tick. If no more than MIN_TIME
                    // has passed since DOWN, the file is deleted and an error is reported instead
                    // of sending.
                    if (new Date().getTime() - mStartRecTime.getTime() <=
                            MIN_TIME) {
                        if (mMp3Recorder != null) {
                            mMp3Recorder.delete();
                        }
                        if (OnPrimsgInputEvent != null) {
                            OnPrimsgInputEvent.OnRecordError(new MEException.
                                    MEUserFriendlyException(mActivity.getString(R.string.record_alert_need_more_time)));
                        }
                    } else {
                        if (mMp3Recorder != null) {
                            if (OnPrimsgInputEvent != null) {
                                OnPrimsgInputEvent.OnRecordStop();
                            }
                            Date current_time = new Date();
                            SimpleDateFormat formatter;
                            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                            PrimsgDetail primsg = new PrimsgDetail();
                            ContentData data = new ContentData();
                            // data.audio holds the local file path. replyAudio uploads that file
                            // and stores the server name in audio_ori.
                            data.audio = mMp3Recorder.getFile().getAbsolutePath();
                            data.content = "";
                            data.millisecond = (int) mMp3Recorder.getRecordDuration();
                            primsg.type = PRIMSG_TYPE_AUDIO;
                            primsg.sender_id = mSenderId;
                            primsg.receiver_id = mRecipientId;
                            primsg.receiver_name = mRecipientName;
                            primsg.data = data;
                            primsg.time = formatter.format(current_time);
                            replyAudio(primsg);
                        }
                    }
                }
            });
            mMp3Recorder.setOnAbortListener(new MP3Recorder.OnAbortListener() {
                @Override
                public void onAbort() {
                    if (OnPrimsgInputEvent != null) {
                        OnPrimsgInputEvent.OnRecordError(new MEException.MEUserFriendlyException(mActivity.getString(R.string.record_abort)));
                    }
                }
            });
            mMp3Recorder.setOnErrorListener(new MP3Recorder.OnErrorListener() {
                @Override
                public void onError(int i, Object o) {
                    if (OnPrimsgInputEvent != null) {
                        OnPrimsgInputEvent.OnRecordError(new MEException.MEUserFriendlyException(mActivity.getString(R.string.record_error)));
                    }
                }
            });
            mMp3Recorder.setOnRecordTickListener(new MP3Recorder.OnRecordTickListener() {
                @Override
                public void tick(long duration) {
                    // Beyond 60000 ms the recorder is stopped, which leads to onStop and a send.
                    // Otherwise the remaining seconds are reported: at 42500 ms, integer division
                    // gives 42, so left is 18.
                    if (OnPrimsgInputEvent != null || duration > MAX_RECORD_DURATION * 1000) {
                        // 最长录制60秒
                        if (duration > MAX_RECORD_DURATION * 1000) {
                            mMp3Recorder.stop();
                        } else {
                            int left = (int) (MAX_RECORD_DURATION - duration / 1000);
                            if (mMp3Recorder != null && OnPrimsgInputEvent != null) {
                                OnPrimsgInputEvent.OnRecordUpdate(left, mMp3Recorder.getMaxAmplitude());
                            }
                        }
                    }
                }
            });
            mMp3Recorder.start();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Leaving the button's bounds arms the abort, and moving back inside disarms it, so
            // only the position at release counts.
            if (!mRecordBtnRect.contains((int) event.getRawX(),
                    (int) event.getRawY())) {
                isApplyAbort = true;
            } else {
                isApplyAbort = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // CANCEL means the system took the gesture, so the recording is discarded and the
                // recorder dropped.
                mBtnReplyVoice.setText(mActivity.getString(R.string.primsg_pressed_say));
                if (mMp3Recorder != null) {
                    mMp3Recorder.abort();
                    mMp3Recorder = null;
                    if (OnPrimsgInputEvent != null) {
                        OnPrimsgInputEvent.OnRecordAbort();
                    }
                }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mBtnReplyVoice.setText(mActivity.getString(R.string.primsg_pressed_say));
                // The recorder is already null when CANCEL or an earlier abort has cleared it.
                if (mMp3Recorder == null) {
                    return false;
                }
                if (isApplyAbort) {
                    mMp3Recorder.abort();
                    mMp3Recorder = null;
                    if (OnPrimsgInputEvent != null) {
                        OnPrimsgInputEvent.OnRecordAbort();
                    }
                } else if ((System.currentTimeMillis() - mStartRecTime.getTime()) < MIN_TIME) {
                    mMp3Recorder.abort();
                    mMp3Recorder = null;
                    if (OnPrimsgInputEvent != null) {
                        OnPrimsgInputEvent.OnMsgSendFailed(new MEException.
                                MEUserFriendlyException(mActivity.getString(R.string.record_alert_need_more_time)),
                                0);
                    }
                } else {
                    // stop triggers the OnStopListener, which builds the audio message and calls
                    // replyAudio.
                    mMp3Recorder.stop();
                }
        }
        return true;
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. For SELECT_IMAGE, data must be non-null and
        // carry the "SELECTED_PHOTOS" list.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SELECT_IMAGE:
                ArrayList<String> photos =
                        data.getStringArrayListExtra("SELECTED_PHOTOS");
                for (final String imagePath : photos) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds reads only the header, which fills outMimeType, outWidth
                    // and outHeight without loading the pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    options.inJustDecodeBounds = false;
                    // The MIME type must be a key of ImageUtil.mImageFormat. Otherwise an error is
                    // reported and the return skips any remaining photos.
                    if(!ImageUtil.mImageFormat.containsKey(options.outMimeType)){
                        if (OnPrimsgInputEvent != null) {
                            String msg =  mActivity.getString(R.string.explain_invalid_img);
                            OnPrimsgInputEvent.OnRecordError(
                                    new MEException.MEUserFriendlyException(msg));
                        }
                        return;
                    }
                    // Either side over 8000 pixels rejects the image; 9000×100 fails, while
                    // 8000×8000 passes.
                    if(options.outWidth <= 8000 && options.outHeight <= 8000){
                        ImageUtil.checkImageFileAndUpload(imagePath,mActivity,new ImageUtil.UploadListener() {
                            @Override
                            public void upLoad(final String compressd_path) {
                                // The message is built and sent on the UI thread through
                                // runOnUiThread, whichever thread delivers the compressed path.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Date current_time = new Date();
                                        SimpleDateFormat formatter;
                                        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        ContentData cdata = new ContentData();
                                        cdata.audio = "";
                                        cdata.content = "";
                                        cdata.millisecond = 0;
                                        // Both fields start as the compressed local path.
                                        // replyImage uploads file_s and replaces file_ori with the
                                        // server's filename.
                                        cdata.file_s = compressd_path;
                                        cdata.file_ori = compressd_path;
                                        PrimsgDetail primsg = new PrimsgDetail();
                                        primsg.type = PRIMSG_TYPE_IMAGE;
                                        primsg.sender_id = mSenderId;
                                        primsg.receiver_id = mRecipientId;
                                        primsg.receiver_name = mRecipientName;
                                        primsg.data = cdata;
                                        primsg.time = formatter.format(current_time);
                                        replyImage(primsg);
                                    }
                                });
                            }
                        });
                    }else {
                        String msg =  mActivity.getString(R.string.explain_more_than_pic_size);
                        if (OnPrimsgInputEvent != null) {
                            OnPrimsgInputEvent.OnRecordError(new MEException.MEUserFriendlyException(msg));
                        }
                        return;
                    }
                }
            // After the loop, control falls through into default and breaks.
            default:
                break;
        }
    }

    public void hideEmoji() {
        // Restores the normal emoji icon along with hiding the panel, so the icon matches the
        // panel's state. Both the text field's handlers and typeChange call this.
        mEmojiBtn.setImageResource(R.drawable.btn_emoji_normal);
        mEmojicons.setVisibility(View.GONE);
    }

    public void replyText(PrimsgDetail primsg) {
        // Offline, the failure is reported under the message's hashCode and nothing is sent.
        // Otherwise the start is announced before the send, so the listener can track the message
        // by that key.
        if (!NetworkUtil.isNetConnecting()) {
            if (OnPrimsgInputEvent != null) {
                OnPrimsgInputEvent.OnMsgSendFailed(new MEException.
                        MEUserFriendlyException(mActivity.getString(R.string.net_unreachable)),
                        primsg.hashCode());
            }
            return;
        }
        if (OnPrimsgInputEvent != null) {
            OnPrimsgInputEvent.OnMsgSendStart(primsg);
        }
        mReplyPrimsgContent.setText("");
        rsync(primsg);
    }

    public View getViewRoot() {
        return mViewRoot;
    }

    public EmojiconEditText getPrimsgContent() {
        return mReplyPrimsgContent;
    }

    public void setRecipient(int recipientId, int senderId, String recipientName) {
        // rsync reads these fields, not the values stored in each PrimsgDetail, so they apply to
        // every send that follows.
        mRecipientId = recipientId;
        mSenderId = senderId;
        mRecipientName = recipientName;
    }

    public void replyAudio(final PrimsgDetail primsg) {
        // Uploads the MP3 first and sends only after the upload returns a server filename. A null
        // upload result is reported as a send failure.
        if (!NetworkUtil.isNetConnecting()) {
            if (OnPrimsgInputEvent != null) {
                OnPrimsgInputEvent.OnMsgSendFailed(new MEException.
                        MEUserFriendlyException(mActivity.getString(R.string.net_unreachable)),
                        primsg.hashCode());
            }
            return;
        }

        if (OnPrimsgInputEvent != null) {
            OnPrimsgInputEvent.OnMsgSendStart(primsg);
        }
        new Uploader() {
            @Override
            protected void onPostExecute(UploadResult uploadResult) {
                if (uploadResult != null) {
                    // The send runs whether or not a listener is registered.
                    primsg.data.audio_ori = uploadResult.getFilename();
                    rsync(primsg);
                } else {
                    if (OnPrimsgInputEvent != null) {
                        OnPrimsgInputEvent.OnMsgSendFailed(new MEException.
                                MEUserFriendlyException(mActivity.getString(R.string.primsg_send_failed)),
                                primsg.hashCode());
                    }
                }
                // The superclass hook runs after this handling, on both the success and the
                // failure path.
                super.onPostExecute(uploadResult);
            }
        }.upload(new File(primsg.data.audio),
                IUpload.FileType.mp3, true);
    }

    public void replyImage(final PrimsgDetail primsg){
        // The missing-file check comes after OnMsgSendStart, so the listener sees a start followed
        // by a failure for the same key.
        if (!NetworkUtil.isNetConnecting()) {
            if (OnPrimsgInputEvent != null) {
                OnPrimsgInputEvent.OnMsgSendFailed(new MEException.
                        MEUserFriendlyException(mActivity.getString(R.string.net_unreachable)),
                        primsg.hashCode());
            }
            return;
        }

        if (OnPrimsgInputEvent != null) {
            OnPrimsgInputEvent.OnMsgSendStart(primsg);
        }
        final String imagePath = primsg.data.file_s;
        if (!new File(imagePath).exists()) {
            if (OnPrimsgInputEvent != null) {
                OnPrimsgInputEvent.OnMsgSendFailed(new MEException.
                        MEUserFriendlyException(mActivity.getString(R.string.primsg_send_failed)),
                        primsg.hashCode());
            }
            return;
        }
        IUpload.FileType fileType;
        // The extension is matched case-insensitively and anything else uploads as JPEG: "a.PNG"
        // gives png, while "a.webp" gives jpeg.
        if (imagePath.toLowerCase().endsWith(".png")) {
            fileType = IUpload.FileType.png;
        } else if (imagePath.toLowerCase().endsWith(".gif")) {
            fileType = IUpload.FileType.gif;
        } else {
            fileType = IUpload.FileType.jpeg;
        }
        new Uploader() {
            @Override
            protected void onPostExecute(UploadResult uploadResult) {
                if (uploadResult != null) {
                    primsg.data.file_ori = uploadResult.getFilename();
                    rsync(primsg);
                } else {
                    if (OnPrimsgInputEvent != null) {
                        OnPrimsgInputEvent.OnMsgSendFailed(new MEException.
                                MEUserFriendlyException(mActivity.getString(R.string.primsg_send_failed)),
                                primsg.hashCode());
                    }
                }
                super.onPostExecute(uploadResult);
            }
        }.upload(new File(imagePath),
                fileType, true);
    }

    private void rsync(final PrimsgDetail primsg) {
        // Null server filenames become empty strings, and the hashCode is captured once so the
        // asynchronous callbacks report the same key that OnMsgSendStart saw.
        final int type = primsg.type;
        final String content = primsg.data.content;
        final String audio_ori_file = (primsg.data.audio_ori == null ? "" : primsg.data.audio_ori);
        final String ori_file = (primsg.data.file_ori == null ? "" : primsg.data.file_ori);
        final int hashCode = primsg.hashCode();
        // Sender, recipient id and recipient name come from the fields set by setRecipient, while
        // type, content and filenames come from the message.
        PrimsgApi.send(type, mSenderId, mRecipientId,
                mRecipientName, content, audio_ori_file, ori_file)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HashMap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (OnPrimsgInputEvent != null) {
                            OnPrimsgInputEvent.
                                    OnMsgSendFailed(new MEException.
                                            MEUserFriendlyException(e.getMessage()),
                                            hashCode);
                        }
                    }

                    @Override
                    public void onNext(HashMap stringStringHashMap) {
                        // A response without "id" counts as a failure. The value goes through
                        // Float and is truncated to int, so "123.0" becomes 123.
                        if(stringStringHashMap!=null&&stringStringHashMap.containsKey("id")){
                            if (OnPrimsgInputEvent != null) {
                                OnPrimsgInputEvent.OnMsgSendSuccess(
                                        (int) Float.parseFloat(stringStringHashMap.get("id").toString()),
                                        hashCode);
                            }
                        }else{
                            if (OnPrimsgInputEvent != null) {
                                OnPrimsgInputEvent.
                                        OnMsgSendFailed(new MEException.
                                                        MEUserFriendlyException(mActivity.getString(R.string.primsg_send_failed)),
                                                hashCode);
                            }
                        }
                    }
                });
    }

    public PrimsgInputer(ActionBarBaseActivity activity) {

        mActivity = activity;
        // Inflated without a parent; callers attach the view returned by getViewRoot.
        mViewRoot = LayoutInflater.from(activity).inflate(R.layout.primsg_inputer,null);

        // Injection must follow inflation, because the fields and the text watcher below depend on
        // the views it binds.
        ButterKnife.inject(this, mViewRoot);

        EmojiconsFragment emoji_fragment = EmojiconsFragment
                .newInstance(false);
        // Places the emoji picker fragment into the R.id.emojicons container under the tag
        // "emojicon".
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.emojicons, emoji_fragment, "emojicon").commit();

        mReplyPrimsgContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the send button and hides the image picker; an empty field
                // does the reverse. Deleting the last character brings the picker back.
                if (mReplyPrimsgContent.getText().toString().length() > 0) {
                    mReply.setVisibility(View.VISIBLE);
                    mImageWrapper.setVisibility(View.GONE);
                } else {
                    mImageWrapper.setVisibility(View.VISIBLE);
                    mReply.setVisibility(View.GONE);
                }
            }
        });
    }

    private String fetchPackageName() {
        PackageManager manager = mActivity.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = manager.getPackageInfo(mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Joins an application metadata value and the version name with "_", for example value "A"
        // and version "2.1" give "A_2.1". A failed package lookup returns the send-failed string
        // instead.
        return (packInfo == null) ? mActivity.getString(R.string.primsg_send_failed) :
                MEApplication.get().getAppMetaData("UMENG_CHANNEL") + "_" + packInfo.versionName;
    }

    public void setOnPrimsgInputEventListener(EventListener listener) {
        OnPrimsgInputEvent = listener;
    }

    public void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the text field's window token, so this works whichever view currently has focus in
        // that window.
        imm.hideSoftInputFromWindow(mReplyPrimsgContent.getWindowToken(), 0);
    }

    public void showSoftInput(){
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard for the text field, with no flags.
        imm.showSoftInput(mReplyPrimsgContent,0);
    }


}
