/*
 * Shows a private-message conversation with one recipient, pages older history in on pull-down,
 * and sends text, image and audio replies through an attached PrimsgInputer. Messages live in
 * mPrimsgs, oldest at the top; fetchPrimsgDetails fills it from PrimsgApi, and the nested adapter
 * renders it. A hash-keyed map of weak references lets send callbacks and audio clicks find the
 * message object they refer to and update its status or unread flag. The proximity sensor switches
 * audio between normal and in-communication mode while a clip plays. The sensor listener and wake
 * lock are registered in onResume and released in onPause.
 */
package com.telrotro.wondering.ui.primsg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.primsg.PrimsgDetail;
import com.telrotro.wondering.dto.primsg.PrimsgDetailWrapper;
import com.telrotro.wondering.event.NewPrimsgEvent;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.PrimsgApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.util.ImageUtil;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.AudioRecordMicView;
import com.telrotro.wondering.widget.CustomAudioPlayer;
import com.telrotro.wondering.widget.PrimsgAudioItem;
import com.telrotro.wondering.widget.PrimsgPullToAddHistory;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.squareup.picasso.PicassoEx;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class PriMsgsDetailsActivity extends ActionBarBaseActivity implements SensorEventListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconGridFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Page size requested from the server; cursor advances by this amount on each pull-down.
     */
    public static final int DETAIL_MSG_COUNT = 20;
    /**
     * Intent extra keys read in onCreate; an absent key leaves the matching field at its default.
     */
    public static final String KEY_RECIPIENT_NAME = "recipient_name";
    public static final String KEY_RECIPIENT_ID = "recipient_id";
    public static final String KEY_RECIPIENT_THUMBNAIL = "recipient_thumbnails";

    @OnClick(R.id.back_btn_wrapper)
    public void back() {
        finish();
    }

    @InjectView(R.id.back_btn_wrapper)
    RelativeLayout mBackBtnWrapper;

    @InjectView(R.id.title)
    TextView mTitle;

    @InjectView(R.id.title_wrapper)
    RelativeLayout mTitleWrapper;

    @InjectView(R.id.primsg_details_list)
    PrimsgPullToAddHistory mPrimsgDetailsList;

    @InjectView(R.id.message_input_wrapper)
    LinearLayout mMessageInputWrapper;

    @InjectView(R.id.mic)
    AudioRecordMicView mMic;

    @InjectView(R.id.countdown_count_num)
    TextView mCountdownCountNum;

    @InjectView(R.id.countdown_panel)
    RelativeLayout mCountdownPanel;

    @InjectView(R.id.cover_placeholder)
    View mCoverPlaceholder;

    @InjectView(R.id.primsg_details_wrapper)
    RelativeLayout mPrimsgDetailsWrapper;


    private String mRecipientName;

    private int mRecipientId;

    private PrimsgInputer mPrimsgInput;

    private List<PrimsgDetail> mPrimsgs;

    private String mRecipientThumbnailUrl;

    private String mCurUserThumbnailsUrl;

    private PrimsgDetailsAdapter adapter;

    /**
     * Offset sent to the API. It is 0 for the newest page, 20 after one pull-down, 40 after two,
     * and it goes back to 0 when a new message arrives from the recipient.
     */
    private int cursor = 0;

    /**
     * Row count before a history page is prepended; onCompleted uses it to keep the user's reading
     * position.
     */
    private int mOldDataCount = 0;

    /**
     * List position of the audio item currently playing, or -1; setAudioItem compares it to
     * restore the playing state on recycled rows.
     */
    private int playPosition = -1;

    private PrimsgAudioItem playAudioItem;

    private double mVoiceValue = 0.0;

    private ImageUtil mImageUtil;


    private AudioManager mAudioManager = null;//音频获取服务
    private SensorManager mSensorManager = null;//距离传当期管理器
    private Sensor mProximiny = null;//距离传感器
    private float mfProximiny;//距离值
    private CustomAudioPlayer audioPlayer;
    /**
     * Holds the delayed playback-resume runnables posted by onSensorChanged; onPause removes them
     * so playback does not restart after the screen leaves.
     */
    private Handler mProximityHandler = new Handler();

    /**
     * Maps a message's hashCode to a weak reference to it, so callbacks that carry only a hash can
     * find and update the displayed object.
     */
    HashMap<Integer, WeakReference<PrimsgDetail>> primsgWeakViewMap = new HashMap<Integer, WeakReference<PrimsgDetail>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pri_msg_details, true);

        ButterKnife.inject(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey(KEY_RECIPIENT_NAME)) {
            mRecipientName = bundle.getString(KEY_RECIPIENT_NAME);
        }
        if (bundle.containsKey(KEY_RECIPIENT_ID)) {
            mRecipientId = bundle.getInt(KEY_RECIPIENT_ID);
        }
        if (bundle.containsKey(KEY_RECIPIENT_THUMBNAIL)) {
            mRecipientThumbnailUrl = bundle.getString(KEY_RECIPIENT_THUMBNAIL);
        }

        mTitle.setText(mRecipientName);

        // The inputer's view is added below the list; initPrimsgInputEvent must follow so its send
        // and record callbacks are wired before use.
        mPrimsgInput = new PrimsgInputer(this);
        mMessageInputWrapper.addView(mPrimsgInput.getViewRoot());

        initPrimsgInputEvent();

        mPrimsgs = new ArrayList<PrimsgDetail>();
        adapter = new PrimsgDetailsAdapter();
        mPrimsgDetailsList.setAdapter(adapter);
        mPrimsgDetailsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down loads the next older page: cursor grows by 20, the current size is
                // remembered, and the fetch appends without clearing and without jumping to the
                // bottom.
                PriMsgsDetailsActivity.this.cursor = PriMsgsDetailsActivity.this.cursor + DETAIL_MSG_COUNT;
                mPrimsgDetailsList.setRefreshing(true);
                mOldDataCount = mPrimsgs.size();
                fetchPrimsgDetails(false, false, false, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });


        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mProximiny = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }

        //通知修改
        SharedPreferences notifyState = Database.getSharedPreferences();
        SharedPreferences.Editor editorNotifyState = notifyState.edit();
        editorNotifyState.putString("notify_primsg_state", "old");
        editorNotifyState.apply();

        mImageUtil = new ImageUtil();

        audioPlayer = new CustomAudioPlayer(this);

        // The first load shows the loading dialog, clears the list and scrolls to the newest
        // message at the bottom.
        fetchPrimsgDetails(true, true, true, true);
    }

    @Override
    protected void onPause() {
        //停止语音播放
        if (mAudioManager != null) {
            // Restores normal audio routing so leaving the screen does not keep the
            // in-communication mode set by the proximity sensor.
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        mProximityHandler.removeCallbacksAndMessages(null);

        if (mPrimsgInput != null) {
            mPrimsgInput.hideEmoji();
        }
        DisplayAdapter.releaseWakeLock(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Reduces the first three sensor values to an integer magnitude. Below 1, it switches to
     * MODE_IN_COMMUNICATION, and at 1 or more it switches back to MODE_NORMAL. For example, values
     * (5, 0, 0) give 5, which selects normal, while (0.4, 0, 0) truncate to 0, which selects
     * communication mode.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || mAudioManager == null) {
            return;
        }
        mfProximiny = event.values[0];
        int iRatio = (int) Math.sqrt(event.values[0] * event.values[0]
                + event.values[1] * event.values[1] + event.values[2]
                * event.values[2]);
        if (iRatio >= 1.0) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            // Playback is paused, the mode is switched, then playback that was running resumes
            // 200 ms later so it continues in the new mode.
            boolean wasPlaying = false;
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                wasPlaying = true;
                audioPlayer.pause();
            }
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

            if (wasPlaying) {
                mProximityHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (audioPlayer != null) {
                                    audioPlayer.start();
                                }
                            }
                        }, 200);
            }
        }

    }

    @Override
    protected void onResume() {
        // Registration needs a sensor manager, a proximity sensor and an audio manager together;
        // on devices without the sensor, audio simply stays in normal mode.
        if (mSensorManager != null && mProximiny != null && mAudioManager != null) {
            mSensorManager.registerListener(PriMsgsDetailsActivity.this,
                    mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
        DisplayAdapter.aquireWakeLock(this);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPrimsgInput != null) {
            mPrimsgInput.handleResult(requestCode, resultCode, data);
        }
    }

    /**
     * The event content carries the sender's id as text, and non-numeric content throws
     * NumberFormatException. Only a message from this recipient reloads the newest page, replacing
     * the list and scrolling to the bottom without a loading dialog.
     */
    @Override
    public void onEventMainThread(NewPrimsgEvent primsg) {
        int sender_id = Integer.parseInt(primsg.getContent());
        if (sender_id == mRecipientId) {
            cursor = 0;
            fetchPrimsgDetails(false, true, true, false);
        }
    }


    /**
     * isClear empties the list when the reply arrives. isToBottom picks the scroll target once
     * loading finishes. triggerUser is only passed through to the API. The loading dialog is
     * hidden in onCompleted or onError.
     */
    private void fetchPrimsgDetails(boolean isShowLoading, final boolean isClear, final boolean isToBottom, boolean triggerUser) {
        if (isShowLoading) {
            showLoadingDialog();
        }
        // A recipient id of -1 skips the request and shows a server-data error toast instead.
        if (mRecipientId != -1) {
            PrimsgApi
                    .fetchPrimsgs(
                            Personalization.get().getUserAuthInfo().getId(), mRecipientId, PriMsgsDetailsActivity.DETAIL_MSG_COUNT, cursor, triggerUser
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PrimsgDetailWrapper>() {
                        @Override
                        public void onCompleted() {
                            // Ends the pull-to-refresh spinner before the adapter redraws, whether
                            // the load came from a pull or not.
                            mPrimsgDetailsList.onRefreshComplete();//数据加载完毕，刷新UI
                            adapter.notifyDataSetChanged();
                            if (!isToBottom) {
                                // Rows added by this page form the difference. For example, 20
                                // rows before and 40 after give position 20, which is the row that
                                // was at the top before loading, so the view stays put. The value
                                // is clamped at 0 in case the list shrank.
                                final int pos = mPrimsgs.size() - mOldDataCount;
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        mPrimsgDetailsList.getRefreshableView().setSelection(pos < 0 ? 0 : pos);
                                    }
                                }, 100);
                            } else {
                                mPrimsgDetailsList.getRefreshableView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posted to the list so the selection runs after the new
                                        // rows are laid out, showing the newest message.
                                        mPrimsgDetailsList.getRefreshableView().setSelection(mPrimsgs.size() - 1);
                                    }
                                });
                            }
                            hideLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(PriMsgsDetailsActivity.this, e
                                    .getMessage(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            mPrimsgDetailsList.onRefreshComplete();
                            hideLoadingDialog();
                        }

                        @Override
                        public void onNext(PrimsgDetailWrapper item) {
                            // The recipient's name and 80x80 photo, and the current user's photo,
                            // are read from user_list keyed by user id as a string; a reply
                            // missing these keys throws here.
                            mRecipientName = item.user_list.getAsJsonObject(mRecipientId + "").get("name").getAsString();
                            mRecipientThumbnailUrl = item.user_list.getAsJsonObject(mRecipientId + "").get("photo").getAsJsonObject().get("80x80").getAsString();
                            mCurUserThumbnailsUrl = item.user_list.getAsJsonObject(Personalization.get().getUserAuthInfo().getId() + "").get("photo").getAsJsonObject().get("80x80").getAsString();
                            mTitle.setText(mRecipientName);
                            ActionBar actionBar = PriMsgsDetailsActivity.this.getSupportActionBar();
                            actionBar.setTitle(mRecipientName);
                            // A short page after the first is still shown, with a toast that no
                            // more data remains. On the first page (cursor 0), no toast is shown.
                            if ((item.primsg_list == null || item.primsg_list.size() < DETAIL_MSG_COUNT) && cursor > 0) {
                                Toast.makeText(PriMsgsDetailsActivity.this, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                            }
                            // Clearing happens only after a reply arrives, so a failed request
                            // leaves the old rows visible.
                            if (isClear) {
                                mPrimsgs.clear();
                            }
                            if (item.primsg_list != null) {
                                for (PrimsgDetail primsg : item.primsg_list) {
                                    // Each item is inserted at index 0, so the page ends up
                                    // reversed and placed ahead of older rows. For example, a page
                                    // [A, B, C] becomes C, B, A followed by the rows already
                                    // present.
                                    mPrimsgs.add(0, primsg);
                                }
                            }
                            // Refreshes the inputer's recipient after each page, so replies use
                            // the name just read from the server.
                            mPrimsgInput.setRecipient(mRecipientId, Personalization.get().getAuthInfo().getId(), mRecipientName);
                        }
                    });
        } else {
            ToastUtils.show(getString(R.string.server_data_error), Toast.LENGTH_SHORT);
        }
    }


    public class PrimsgDetailsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPrimsgs.size();
        }

        @Override
        public Object getItem(int position) {
            return mPrimsgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mPrimsgs.get(position).id;
        }

        /**
         * Rows are recycled through the holder stored in the view tag. boundPrimsg records which
         * message the row currently shows, so asynchronous image measuring can tell whether the
         * row has since been reused.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PrimsgViewHolder holder = null;


            if (convertView == null) {
                convertView = LayoutInflater.from(PriMsgsDetailsActivity.this).inflate(R.layout.pri_msg_item, null);
                holder = new PrimsgViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PrimsgViewHolder) convertView.getTag();
            }

            final PrimsgDetail primsg = mPrimsgs.get(position);
            holder.boundPrimsg = primsg;

            // A year label appears on the first row and on any row whose four-digit year prefix of
            // time is greater than the previous row's. For example, "2015..." after "2014..."
            // shows 2015, while two rows in the same year show nothing. time must start with four
            // digits.
            if (position > 0) {
                String lastYear;
                PrimsgDetail lastDetail = mPrimsgs.get(position - 1);
                lastYear = lastDetail.time.substring(0, 4);
                String currYear = primsg.time.substring(0, 4);
                if (Integer.parseInt(currYear) - Integer.parseInt(lastYear) > 0) {
                    holder.mPrimsgItem.setCurrentYear(currYear);
                } else {
                    holder.mPrimsgItem.setCurrentYear("");
                }
            } else {
                String currYear = primsg.time.substring(0, 4);
                holder.mPrimsgItem.setCurrentYear(currYear);
            }

            // Every bound message is registered, so audio clicks and send callbacks can later find
            // it by hashCode.
            primsgWeakViewMap.put(primsg.hashCode(), (new WeakReference<PrimsgDetail>(primsg)));
            final PrimsgViewHolder finalHolder = holder;

            // image messages without known thumbnail size are measured off the UI thread first
            if (mPrimsgs.get(position).data.file_s_height > 0 && mPrimsgs.get(position).data.file_s_width > 0 || primsg.type != PrimsgInputer.PRIMSG_TYPE_IMAGE) {
                String thumbnail;
                if (primsg.sender_id == Personalization.get().getAuthInfo().getId()) {
                    thumbnail = mCurUserThumbnailsUrl;
                } else {
                    thumbnail = mRecipientThumbnailUrl;
                }
                // The listener captures this row's position, which audio setup uses to track the
                // playing item.
                PrimsgItemEvent event = new PrimsgItemEvent(position);
                holder.mPrimsgItem.setOnPrimsgItemEventListener(event);
                holder.mPrimsgItem.init(primsg, thumbnail, mImageUtil, position);

            } else {
                new Thread() {
                    @Override
                    public void run() {
                        // A local file is measured by decoding bounds only, which avoids
                        // allocating pixels; otherwise the image is fetched as a bitmap to read
                        // its size.
                        String path = primsg.data.file_s;
                        int w = 0;
                        int h = 0;
                        if (new File(path).exists()) {
                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, options);
                            options.inJustDecodeBounds = false;
                            w = options.outWidth;
                            h = options.outHeight;
                        } else {
                            try {
                                Bitmap bitmap = PicassoEx.with(PriMsgsDetailsActivity.this)
                                        .load(path).get();
                                w = bitmap.getWidth();
                                h = bitmap.getHeight();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The width is capped at 135 and the height at 4095, keeping the aspect
                        // ratio, in dp. For example, 270x540 gives ratio 0.5, width 135 and height
                        // 270, then width 135 again.
                        float ratio = (float) w / h;
                        if (w > 135) {
                            w = 135;
                        }
                        h = (int) (w / ratio);
                        if (h > 4095) {
                            h = 4095;
                        }
                        w = (int) (h * ratio);

                        final int measuredW = w;
                        final int measuredH = h;

                        PriMsgsDetailsActivity.this.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The pixel size is stored on the message before the
                                        // recycle check, so the next getView for it takes the
                                        // direct path even if this row moved on.
                                        primsg.data.file_s_height = DisplayAdapter.dip2px(PriMsgsDetailsActivity.this, measuredH);
                                        primsg.data.file_s_width = DisplayAdapter.dip2px(PriMsgsDetailsActivity.this, measuredW);
                                        // The row has been rebound to another message while
                                        // measuring, so binding here would show the wrong content.
                                        if (finalHolder.boundPrimsg != primsg) {
                                            return;
                                        }
                                        String thumbnail;
                                        if (primsg.sender_id == Personalization.get().getAuthInfo().getId()) {
                                            thumbnail = mCurUserThumbnailsUrl;
                                        } else {
                                            thumbnail = mRecipientThumbnailUrl;
                                        }
                                        PrimsgItemEvent event = new PrimsgItemEvent(position);
                                        finalHolder.mPrimsgItem.setOnPrimsgItemEventListener(event);
                                        finalHolder.mPrimsgItem.init(primsg, thumbnail, mImageUtil, position);
                                    }
                                }
                        );
                    }
                }.start();

            }

            return convertView;
        }

        class PrimsgViewHolder {
            @InjectView(R.id.primsg_item)
            PrimsgItem mPrimsgItem;

            PrimsgDetail boundPrimsg;

            PrimsgViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }

    }

    @Override
    public void onEmojiconBackspaceClicked() {
        if (mPrimsgInput != null) {
            EmojiconsFragment.backspace(mPrimsgInput.getPrimsgContent());
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        if (mPrimsgInput != null) {
            EmojiconsFragment.input(mPrimsgInput.getPrimsgContent(), emojicon);
        }
    }

    /**
     * Sets up an audio row for a message. If this row was recycled from another position while a
     * clip plays, that row is reset to stopped. If it now shows the playing position, the playing
     * state moves onto this view so progress keeps showing. The row is then given duration, path,
     * the shared player, its position tag and a click handler.
     */
    private void setAudioItem(final PrimsgAudioItem audioItem, final PrimsgDetail primsg, final int position) {
        if (playAudioItem != null) {
            if (audioItem.getTag() != null && position != (Integer) audioItem.getTag()) {
                if (playAudioItem.playState != PrimsgAudioItem.STOP) {
                    audioItem.stopState();
                }
            }
            if (playAudioItem.playState != PrimsgAudioItem.STOP && position == playPosition) {
                playAudioItem.setStatePlayAudioItem(audioItem);
                playAudioItem.startStatePlayAudio();
            }
        }
        audioItem.setVisibility(View.VISIBLE);
        audioItem.setAudioTime(primsg.data.millisecond);
        audioItem.setMediaPath(primsg.data.audio);
        audioItem.setAudioPlayer(audioPlayer);
        audioItem.setTag(position);
        audioItem.setAudioClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only one item plays at a time: any previous item is stopped first.
                        // playState STOP starts playback and records it; PLAY stops it.
                        if (playAudioItem != null) {
                            playAudioItem.stopState();
                        }
                        if (audioItem.playState == PrimsgAudioItem.STOP) {
                            audioItem.startPlay();
                            playAudioItem = audioItem;
                            playPosition = position;
                        } else if (audioItem.playState == PrimsgAudioItem.PLAY) {
                            if (playAudioItem != null) {
                                playAudioItem.stopPlay();
                            } else {
                                audioItem.stopPlay();
                            }
                        }

                        // Playing a clip marks it read, looked up through the weak map; if the
                        // message was collected, nothing changes.
                        int hashCode = primsg.hashCode();
                        if (primsgWeakViewMap.containsKey(hashCode)) {
                            PrimsgDetail cachedPrimsg = primsgWeakViewMap.get(hashCode).get();
                            if (cachedPrimsg != null) {
                                cachedPrimsg.unread = 0;
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                });

    }

    private void initPrimsgInputEvent() {
        if (mPrimsgInput != null) {
            mPrimsgInput.setOnPrimsgInputEventListener(new PrimsgInputer.EventListener() {
                @Override
                public void OnMsgSendSuccess(int primsgId, int hashCode) {
                    if (primsgWeakViewMap.containsKey(hashCode)) {
                        PrimsgDetail primsg = primsgWeakViewMap.get(hashCode).get();
                        if (primsg != null) {
                            primsg.id = primsgId;
                            primsg.status = PrimsgItem.PRIMSG_STATUS_SUCCESS;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void OnMsgSendFailed(MEException.MEUserFriendlyException e, int hashCode) {
                    if (primsgWeakViewMap.containsKey(hashCode)) {
                        PrimsgDetail primsg = primsgWeakViewMap.get(hashCode).get();
                        if (primsg != null) {
                            primsg.status = PrimsgItem.PRIMSG_STATUS_FAILED;
                            adapter.notifyDataSetChanged();
                        }
                    }
                    ToastUtils.show(e.getErrorInfo(), Toast.LENGTH_SHORT);
                }

                @Override
                public void OnMsgSendStart(PrimsgDetail primsg) {
                    // A resend already registered reuses the displayed object, so no duplicate row
                    // appears; a new message is appended at the bottom and registered.
                    if (primsgWeakViewMap.containsKey(primsg.hashCode())) {
                        primsg = primsgWeakViewMap.get(primsg.hashCode()).get();
                    } else {
                        mPrimsgs.add(primsg);
                        primsgWeakViewMap.put(primsg.hashCode(), new WeakReference<PrimsgDetail>(primsg));
                    }
                    primsg.status = PrimsgItem.PRIMSG_STATUS_SENDING;
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void OnRecordStart() {
                    mMic.setVisibility(View.VISIBLE);
                }

                @Override
                public void OnRecordUpdate(int leftTime, int amplitude) {
                    // The amplitude is clamped for the mic level: above 13000 becomes 13000, and
                    // below 3000 becomes 0 to treat quiet input as silence. For example, 2000
                    // gives 0, 8000 stays 8000 and 20000 gives 13000.
                    double voiceValue = amplitude;
                    if (voiceValue > 13000.0) {
                        voiceValue = 13000.0;
                    }
                    if (voiceValue < 3000.0) {
                        voiceValue = 0.0;
                    }
                    mMic.setLevel((int) voiceValue);
                    // With 10 or fewer units of recording time left, the mic indicator gives way
                    // to a red countdown number.
                    if (leftTime <= 10) {
                        mMic.setVisibility(View.GONE);

                        mCountdownPanel.setVisibility(View.VISIBLE);
                        mCountdownCountNum.setTextColor(Color.RED);
                        mCountdownCountNum.setText(leftTime + "");
                    } else {
                        mCountdownPanel.setVisibility(View.GONE);
                    }
                }

                @Override
                public void OnRecordStop() {
                    mMic.setVisibility(View.GONE);
                    mCountdownPanel.setVisibility(View.GONE);
                }

                @Override
                public void OnRecordAbort() {
                    mMic.setVisibility(View.GONE);
                    mCountdownPanel.setVisibility(View.GONE);

                }

                @Override
                public void OnRecordError(MEException.MEUserFriendlyException e) {
                    mMic.setVisibility(View.GONE);
                    mCountdownPanel.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Per-row listener created in getView. It keeps the row's position for audio setup and routes
     * delete, report and resend results from a PrimsgItem back to the activity.
     */
    private class PrimsgItemEvent implements PrimsgItem.EventListener {

        private int mPosition;

        public PrimsgItemEvent(int position) {
            mPosition = position;
        }

        @Override
        public void OnDelStart() {

        }

        @Override
        public void OnDelError(MEException.MEUserFriendlyException e) {
            ToastUtils.show(getString(R.string.delete_failed), Toast.LENGTH_SHORT);
        }

        @Override
        public void OnDelSuccess(int position) {
            // The size check ignores a position that is already out of range, for example after
            // the list was replaced while the delete was running.
            if (mPrimsgs.size() > position) {
                mPrimsgs.remove(position);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void OnDelComplete() {

        }

        @Override
        public void OnReportStart() {

        }

        @Override
        public void OnReportError(MEException.MEUserFriendlyException e) {
            ToastUtils.show(e.getErrorInfo(), Toast.LENGTH_SHORT);
        }

        @Override
        public void OnReportSuccess() {
            ToastUtils.show(getString(R.string.dub_comment_report_success), Toast.LENGTH_SHORT);
        }

        @Override
        public void OnReportComplete() {

        }

        @Override
        public void OnResend(PrimsgDetail primsg) {
            if (mPrimsgInput != null) {
                // Only text, image and audio messages are resent, each through the matching
                // inputer method; any other type does nothing.
                if (primsg.type == PrimsgInputer.PRIMSG_TYPE_PLAIN_TXT) {
                    mPrimsgInput.replyText(primsg);
                } else if (primsg.type == PrimsgInputer.PRIMSG_TYPE_IMAGE) {
                    mPrimsgInput.replyImage(primsg);
                } else if (primsg.type == PrimsgInputer.PRIMSG_TYPE_AUDIO) {
                    mPrimsgInput.replyAudio(primsg);
                }
            }
        }

        @Override
        public void OnInitAudioInstance(PrimsgAudioItem audioItem, PrimsgDetail primsg) {
            // Uses the position captured when this listener was created, not one passed by the
            // item.
            setAudioItem(audioItem, primsg, mPosition);
        }
    }


}
