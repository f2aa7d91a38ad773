/*
 * Builds a chat input bar from the message_input_panel layout and runs it in two modes: typed text
 * with an emoji toggle, and press-and-hold voice recording to MP3. Clicks and touches on the bound
 * widgets update the bar's own state (mode, emoji flag, recording state) and report visible
 * changes to one EventListener, which shows and hides the emoji, microphone and countdown panels.
 * A voice press starts an MP3Recorder and a timing thread. That thread posts messages to a
 * Handler, which updates the mic level and countdown and stops recording at 60 seconds. On
 * release, sliding out of the button or holding under a second aborts the recording; otherwise it
 * is handed to the listener. setEventListener must be called before the user interacts with the
 * bar.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lsjwzh.media.audiofactory.MP3Recorder;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageInputer implements View.OnClickListener, View.OnTouchListener {

    /**
     * Text shows the edit box, send and emoji buttons; Voice shows only the hold-to-record button.
     */
    public enum MessageType {
        Text, Voice
    }

    /**
     * Several callbacks come from anim_handler, which runs on the thread that constructed the
     * MessageInputer.
     */
    public interface EventListener {

        void onShowEmojiPanel();

        void onHideEmojiPanel();

        void onEditTextClick();

        void onSwitchInputType(MessageType messageType);

        void onTextMessageSend(String text);

        void onVoiceRecordStart();

        /**
         * Receives the recorder itself, only when the stop callback measures more than 1000 ms
         * since startRecTime.
         */
        void onVoiceRecordEnd(MP3Recorder mp3Recorder);

        void onShowMicPanel();

        void onHideMicPanel();

        void onShowCountDownPanel();

        void onHideCountDownPanel();

        /**
         * Receives the seconds left, from 10 down towards 0.
         */
        void onSetCountDownNum(int time);

        /**
         * Receives the amplitude clamped to 0 or to the range 3000 to 13000.
         */
        void onSetMicLevel(int level);
    }

    /**
     * Inflated with no parent; attachTo adds it to a container.
     */
    View viewRoot;

    @InjectView(R.id.message_input_panel_back)
    ImageButton back;

    @InjectView(R.id.message_input_panel_switch)
    ImageButton switch_type;

    @InjectView(R.id.message_input_panel_text)
    EditText comment_text;

    @InjectView(R.id.message_input_panel_send)
    Button send;

    @InjectView(R.id.message_input_panel_voice)
    Button voice;
    /**
     * Last amplitude sample, written by the timing thread and clamped and read by anim_handler.
     */
    private double voice_value = 0;


    @InjectView(R.id.btn_show_emoji_panel)
    ImageButton btn_show_emoji_panel;

    Context context;
    private MessageType messageType;
    private EventListener eventListener;
    /**
     * In seconds; record_time advances by 0.2 per 200 ms tick toward it.
     */
    private static final int MAX_RECORD_DURATION = 60;

    /**
     * Set when a move leaves the voice button's rectangle; on release it turns the recording into
     * an abort.
     */
    private boolean isApplyAbort;
    /**
     * Posts the delayed abort for recordings that are too short; its pending callbacks are cleared
     * before each post.
     */
    Handler handler = new Handler();

    /**
     * ButterKnife.inject must run before the listener wiring, because the getters return the
     * injected fields. The voice button gets a touch listener instead of a click listener because
     * recording follows press, move and release.
     */
    public MessageInputer(Context context) {
        this.context = context;
        viewRoot = LayoutInflater.from(context).inflate(R.layout.message_input_panel, null);
        ButterKnife.inject(this, viewRoot);
        getBackButton().setOnClickListener(this);
        getSwitchButton().setOnClickListener(this);
        getSendButton().setOnClickListener(this);
        getVoiceButton().setOnTouchListener(this);
        getShowEmoticonButton().setOnClickListener(this);
        getEditText().setOnClickListener(this);
        // Any focus change hides the emoji panel, and gaining focus also opens the keyboard. The
        // listener is called here without a null check.
        getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                getEventListener().onHideEmojiPanel();
                if (hasFocus) {
                    showSoftInput();
                }
            }
        });
        // Returning false lets the EditText still handle the touch itself, for focus and cursor
        // placement.
        getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isEmojiShown) {
                    getEventListener().onHideEmojiPanel();
                    setShowEmojiFlag(false);
                }
                return false;
            }
        });
        isEmojiShown = false;
    }

    public View getViewRoot() {
        return viewRoot;
    }

    /**
     * viewRoot can have only one parent, so call this once.
     */
    public void attachTo(ViewGroup viewGroup) {
        viewGroup.addView(viewRoot);
    }

    /**
     * In Text mode the edit box is focused before the keyboard is requested, so the keyboard
     * targets it. In Voice mode the keyboard is hidden and the emoji flag cleared. The listener is
     * told of the new mode after the visibility changes.
     */
    public void switchMessageType(MessageType messageType) {
        this.messageType = messageType;
        if (messageType == MessageType.Text) {
            getSendButton().setVisibility(View.VISIBLE);
            getEditText().setVisibility(View.VISIBLE);
            getShowEmoticonButton().setVisibility(View.VISIBLE);
            getVoiceButton().setVisibility(View.GONE);
            switch_type.setImageResource(R.drawable.btn_emoji_voice_normal);
            getEditText().requestFocus();
            showSoftInput();
        } else if (messageType == MessageType.Voice) {
            hideSoftInput();
            getSendButton().setVisibility(View.GONE);
            getEditText().setVisibility(View.GONE);
            getShowEmoticonButton().setVisibility(View.GONE);
            setShowEmojiFlag(false);
            getVoiceButton().setVisibility(View.VISIBLE);
            switch_type.setImageResource(R.drawable.btn_emoji_tpye_normal);
        }
        if (getEventListener() != null) {
            getEventListener().onSwitchInputType(messageType);
        }
    }

    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(getEditText(), InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Uses the edit box's window token, so this only takes effect while that view is attached
        // to a window.
        imm.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_input_panel_text:
                if (getEventListener() != null) {
                    setShowEmojiFlag(false);
                    getEventListener().onEditTextClick();
                }
                break;
            case R.id.message_input_panel_switch:
                // messageType is null until the first switch, so the first tap picks Text; later
                // taps toggle between the two modes.
                switchMessageType((messageType == MessageType.Text
                ) ? MessageType.Voice : MessageType.Text);
                break;
            // Resets the emoji flag and icon, then passes the raw text; the edit box is not
            // cleared here.
            case R.id.message_input_panel_send:
                setShowEmojiFlag(false);
                getShowEmoticonButton().setImageResource(R.drawable.btn_emoji_normal);
                if (getEventListener() != null) {
                    getEventListener().onTextMessageSend(getEditText().getText().toString());
                }
                break;
            case R.id.btn_show_emoji_panel:
                if (getEventListener() != null) {
                    // Opening the emoji panel hides the keyboard first and asks the listener to
                    // show the panel 200 ms later, so the keyboard can close before the panel
                    // appears. Closing does the reverse and brings the keyboard back.
                    if (!isEmojiShown) {
                        hideSoftInput();
                        getShowEmoticonButton().setImageResource(R.drawable.btn_emoji_selected);
                        setShowEmojiFlag(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getEventListener().onShowEmojiPanel();
                            }
                        }, 200);
                    } else {
                        setShowEmojiFlag(false);
                        showSoftInput();
                        getShowEmoticonButton().setImageResource(R.drawable.btn_emoji_normal);
                        getEventListener().onHideEmojiPanel();
                    }
                }
                break;
        }
    }

    /**
     * Recorder for the current press; null when none is pending.
     */
    MP3Recorder mp3Recorder;
    String lastUser;
    /**
     * Screen bounds of the voice button, captured on the first touch and reused for every later
     * press.
     */
    private Rect recordBtnRect;


    private final static int RECORD_NO = 1;// 不在录音
    private final static int RECORD_ING = 2;// 正在录音
    private final static int RECODE_ED = 3;// 完成录音

    /**
     * Static, so every MessageInputer instance shares it; the timing thread loops only while it is
     * RECORD_ING.
     */
    private static int record_state = RECORD_NO;// 录音状态
    /**
     * Millisecond time of the press, checked on release against the 1000 ms minimum.
     */
    long recStartTime = 0;
    /**
     * True while a delayed abort is pending; onTouch ignores every event until it clears.
     */
    boolean isAborting = false;

    private float record_time = 0;// 录音计时

    /**
     * Seconds left at which the countdown panel appears.
     */
    private static final int COUNT_DOWN_MAX = 10;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isAborting) {
            return false;
        }
        if (recordBtnRect == null) {
            int[] loc = new int[2];
            voice.getLocationOnScreen(loc);
            recordBtnRect = new Rect(
                    loc[0],
                    loc[1],
                    loc[0] + voice.getWidth(),
                    loc[1] + voice.getHeight()
            );
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isApplyAbort = false;
            voice.setText(MEApplication.get().getString(R.string.up_cancel_record));
            getEventListener().onShowMicPanel();
            recStartTime = System.currentTimeMillis();
            mp3Recorder = new MP3Recorder();
            // When the recorder stops, a recording of 1000 ms or less by startRecTime is deleted
            // with a toast (for example, stopped at 800 ms). A longer one is passed to the
            // listener.
            mp3Recorder.setOnStopListener(new MP3Recorder.OnStopListener() {
                @Override
                public void onStop(String path) {
                    Date time = new Date();
                    if ((time.getTime() - startRecTime.getTime()) <= 1000) {
                        mp3Recorder.delete();
                        Toast.makeText(context, R.string.record_alert_need_more_time, Toast.LENGTH_SHORT).show();
                    } else {
                        if (getEventListener() != null) {
                            getEventListener().onVoiceRecordEnd(mp3Recorder);
                            getEventListener().onHideMicPanel();
                        }
                    }
                }
            });
            mp3Recorder.start();
            // Set after start(), while recStartTime was set before the recorder was created; the
            // stop callback measures from this value.
            startRecTime = new Date();

            record_state = RECORD_ING;
            // Assigning recordThread makes any earlier timing thread leave its loop, because the
            // loop checks that it is still the current thread.
            Thread thread = new Thread(RecordTimeThread);
            recordThread = thread;
            thread.start();
            if (getEventListener() != null) {
                getEventListener().onVoiceRecordStart();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (AppConfig.DEBUG) Log.e("onTouch", "ACTION_MOVE:" + v.getId());
            // Raw coordinates are screen-based, matching the rectangle from getLocationOnScreen.
            // Moving back inside clears the abort mark but does not show the panels again.
            if (!recordBtnRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                //abort
                isApplyAbort = true;
                if (AppConfig.DEBUG) Log.e("onTouch", "applyAbort:" + v.getId());
                getEventListener().onHideCountDownPanel();
                getEventListener().onHideMicPanel();
            } else {
                isApplyAbort = false;
                if (AppConfig.DEBUG) Log.e("onTouch", "cancelAbort:" + v.getId());
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            voice.setText(MEApplication.get().getString(R.string.midetia_comment_btn_voice));
            record_state = RECODE_ED;
            if (mp3Recorder != null) {
                mp3Recorder.abort();
                mp3Recorder = null;
                Toast.makeText(context, R.string.record_alert_cancel, Toast.LENGTH_SHORT).show();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            voice.setText(MEApplication.get().getString(R.string.midetia_comment_btn_voice));
            getEventListener().onHideCountDownPanel();
            getEventListener().onHideMicPanel();
            record_state = RECODE_ED;
            // A release ends in one of three ways. After sliding out, the recording aborts at
            // once. Under 1000 ms, for example at 700 ms, timing stops, touches are ignored, and
            // the abort runs 500 ms later. Otherwise stop() runs and the stop callback decides
            // whether the recording is delivered.
            if (mp3Recorder != null && isApplyAbort) {
                mp3Recorder.abort();
                mp3Recorder = null;
                Toast.makeText(context, R.string.record_alert_cancel, Toast.LENGTH_SHORT).show();
            } else if (mp3Recorder != null && System.currentTimeMillis() - recStartTime < 1000) {
                isAborting = true;
                // RECORD_NO ends the timing loop immediately.
                record_state = RECORD_NO;
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mp3Recorder.abort();
                        mp3Recorder = null;
                        isAborting = false;
                        Toast.makeText(context, R.string.record_alert_need_more_time, Toast.LENGTH_SHORT).show();
                    }
                }, 500);
            } else if (mp3Recorder != null) {
                mp3Recorder.stop();
            }
        }
        return false;
    }

    /**
     * Start of the current recording; cleared by reset.
     */
    Date startRecTime;

    /**
     * Volatile, so a running timing thread sees the thread assigned by a newer press.
     */
    private volatile Thread recordThread;

    /**
     * 录音计时线程
     */
    private Runnable RecordTimeThread = new Runnable() {

        // Each 200 ms tick computes the whole seconds left and posts one message. For example,
        // record_time 50.2 gives 60 - 50 = 9, which is below 10, so message 18 updates the
        // countdown. A whole second spans five ticks, so the same message can be posted up to five
        // times. Mic level is sampled only while more than 10 seconds are left.
        public void run() {
            record_time = 0;
            while (record_state == RECORD_ING && Thread.currentThread() == recordThread) {
                int l_time = MAX_RECORD_DURATION - (int) record_time;
                try {
                    if (l_time == 0) {
                        anim_handler.sendEmptyMessage(16);
                    } else if (l_time == COUNT_DOWN_MAX) {
                        anim_handler.sendEmptyMessage(19);
                    } else if (l_time < COUNT_DOWN_MAX) {
                        anim_handler.sendEmptyMessage(18);
                    } else {
                        if (record_state == RECORD_ING && mp3Recorder != null) {
                            voice_value = mp3Recorder.getMaxAmplitude();
                            anim_handler.sendEmptyMessage(17);
                        }
                    }
                    Thread.sleep(200);
                    // Only the current timing thread advances record_time.
                    if (Thread.currentThread() == recordThread) {
                        record_time += 0.2;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Created when the MessageInputer is constructed, so handleMessage runs on that thread,
        // where views can be touched.
        Handler anim_handler = new Handler() {// 动画效果的handler

            public void handleMessage(Message m) {

                switch (m.what) {
                    case 16:// 达到最长录音时长
                        // The state check makes repeated 16 messages stop the recorder only once;
                        // stop() then fires the stop callback, which delivers the recording.
                        if (record_state == RECORD_ING) {
                            // 停止录音
                            record_state = RECODE_ED;
                            voice_value = 0;
                            mp3Recorder.stop();
                            getEventListener().onHideCountDownPanel();
                            getEventListener().onHideMicPanel();
                            voice.setText(MEApplication.get().getString(R.string.midetia_comment_btn_voice));
                        }
                        break;
                    case 17:// 更新音量
                        Log.e("voice", "" + voice_value);
                        // Clamps the sample. For example, 15000 becomes 13000, 2500 becomes 0, and
                        // 8000 is kept.
                        voice_value = (voice_value > 13000) ? 13000 : voice_value;
                        voice_value = (voice_value < 3000) ? 0 : voice_value;
                        getEventListener().onSetMicLevel((int) voice_value);
                        break;
                    case 18:
                        getEventListener().onSetCountDownNum(MAX_RECORD_DURATION - (int) record_time);
                        break;
                    case 19:
                        getEventListener().onShowCountDownPanel();
                        // The literal 10 equals COUNT_DOWN_MAX, the value at which message 19 is
                        // sent.
                        getEventListener().onSetCountDownNum(10);
                        break;
                }
            }

        };
    };


    /**
     * A null or empty user clears the hint and restores the default voice label. Otherwise the
     * hint and the label name the user. The value is stored as given, including null.
     */
    public void setRefUser(String user) {
        if (user != null && user.length() != 0) {
            comment_text.setHint(String.format(MEApplication.get().getString(R.string.reply_to), user));
            voice.setText(MEApplication.get().getString(R.string.pressed_commend_to) + user);
        } else {
            comment_text.setHint("");
            voice.setText(MEApplication.get().getString(R.string.midetia_comment_btn_voice));
        }
        targetUser = user;
    }

    public String getTargetUser() {
        return targetUser;
    }

    /**
     * Clears the reply target and tag, and stops rather than aborts any recorder. It leaves
     * record_state and the timing thread as they are.
     */
    public void reset() {
        setRefUser("");
        setTag(null);
        if (mp3Recorder != null) {
            mp3Recorder.stop();
            mp3Recorder = null;
        }
        startRecTime = null;
    }

    String targetUser;


    /**
     * Creates the record directory if needed and names the file by the time to the second, so two
     * calls within the same second return the same path.
     */
    public String getTempPathForRecord() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String timestamp = sdf.format(new Date());
        new File(AppConfig.getRecordDir() + "/").mkdirs();
        return AppConfig.getRecordDir() + "/"
                + timestamp + ".mp3";
    }

    public ImageButton getBackButton() {
        return back;
    }

    public ImageButton getSwitchButton() {
        return switch_type;
    }

    public EditText getEditText() {
        return comment_text;
    }

    public Button getSendButton() {
        return send;
    }

    public ImageButton getShowEmoticonButton() {
        return btn_show_emoji_panel;
    }

    public Button getVoiceButton() {
        return voice;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }


    /**
     * Caller-owned value with no meaning here; reset clears it.
     */
    private Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Only setShowEmojiFlag and the constructor write this, and setShowEmojiFlag also switches the
     * emoji icon to match.
     */
    private boolean isEmojiShown;

    public void setShowEmojiFlag(boolean isShow) {
        isEmojiShown = isShow;
        if (isShow) {
            getShowEmoticonButton().setImageResource(R.drawable.btn_emoji_selected);
        } else {
            getShowEmoticonButton().setImageResource(R.drawable.btn_emoji_normal);
        }
    }
}
