/*
 * Runs a hold-to-record voice screen: the MP3 clip is uploaded, a rocket animation plays while the
 * server matches it, then a poll fetches up to eight similar stars to show, play and share.
 * Release or the 60 s limit stops the MP3Recorder, whose stop listener calls uploadFile; the
 * rocket animator's end starts the planet animator, whose end starts doTimeTask. Its Timer posts
 * messages 1, 2 or 3 to the main-thread handler to show results, reset on error, or offer a retry.
 * resetView undoes the whole chain, and one CustomAudioPlayer plays clips for whichever slot
 * startPlay last bound.
 */
package com.telrotro.wondering.ui.voice;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.lsjwzh.media.audiofactory.MP3Recorder;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.midetia.widget.ScrollViewExtend;
import com.telrotro.api.Api;
import com.telrotro.net.ResponseResultException;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.UploadResult;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.exceptions.ResponseResultExceptionEx;
import com.telrotro.wondering.provider.Uploader;
import com.telrotro.wondering.server.IUpload;
import com.telrotro.wondering.server.api3.StarApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.CustomAudioPlayer;
import com.sharekit.smartkit.core.BaseIUListener;
import com.sharekit.smartkit.core.SinaWeibo;
import com.sharekit.smartkit.core.WeChat;
import com.sharekit.smartkit.params.QQParams;
import com.sharekit.smartkit.params.SinaWeiboParams;
import com.sharekit.smartkit.params.WeChatParams;
import com.sharekit.smartkit.tools.ShareTool;
import com.squareup.picasso.PicassoEx;
import com.tencent.tauth.UiError;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class StarVoiceActivity extends ActionBarBaseActivity {
    /**
     * The views below are bound by ButterKnife.inject in onCreate and stay null until then, so no
     * method that touches them may run before that call.
     */
    @InjectView(R.id.btn_control)
    Button mBtnControl;
    @InjectView(R.id.recommend_clip_title)
    TextView mRecommendClipTitle;
    @InjectView(R.id.recommend_clip_author)
    TextView mRecommendClipAuthor;
    @InjectView(R.id.recommend_clip_change_btn)
    TextView mRecommendClipChangeBtn;
    @InjectView(R.id.recommend_clip_author_split)
    TextView mRecommendClipAuthorSplit;
    @InjectView(R.id.recommend_clip_content)
    TextView mRecommendClipContent;
    @InjectView(R.id.tips)
    TextView mTips;
    @InjectView(R.id.storyboard_wrapper)
    RelativeLayout mStoryboardWrapper;

    /**
     * mAnimationTopLeft is bound to animation_top and gets the loop from getBGAnimationBottom;
     * mAnimationTopRight is bound to animation_bottom and gets the loop from getBGAnimationTop,
     * both started when the rocket stage ends.
     */
    @InjectView(R.id.animation_top)
    ImageView mAnimationTopLeft;
    @InjectView(R.id.animation_bottom)
    ImageView mAnimationTopRight;
    @InjectView(R.id.rocket_main)
    ImageView mRocketMain;
    @InjectView(R.id.rocket_fire)
    ImageView mRocketFire;
    @InjectView(R.id.rocket_smoke_frame)
    ImageView mRocketSmokeFrame;

    @InjectView(R.id.re_shoot)
            TextView mReShoot;

    @InjectView(R.id.slide_up)
            ImageView mSlideUp;
    @InjectView(R.id.btn_return)
            ImageView mBtnReturn;

    @InjectView(R.id.root_view)
            LinearLayout mRootView;
    @InjectView(R.id.voice_star_people)ImageView mVoiceStarPeople;
    @InjectView(R.id.star_search_text)TextView mStarSearchText;
    @InjectView(R.id.rocket_wrapper)  RelativeLayout     mRocketWrapper;
    @InjectView(R.id.star_scroll_view_holder)LinearLayout mStarScrollViewHolder;
    @InjectView(R.id.voice_title)ImageView mVoiceTitle;


    /**
     * Recorder of the current press, replaced on every ACTION_DOWN and set to null on an abort.
     * uploadFile and the user-photo playback read its file path, so they rely on the last finished
     * recording still being held here.
     */
    MP3Recorder mp3Recorder;
    /**
     * playState goes to NONE when startPlay stops a previous clip, to PLAY in onStart, and back to
     * STOP in onRelease, or in stopPlay when no media player exists.
     */
    public static final int PLAY = 1;
    public static final int STOP = 2;
    public static final int NONE = 3;
    public int playState = STOP;
    public boolean isError = false;

    /**
     * Set by onAnimationCancel of the rocket and planet animators. ValueAnimator calls
     * onAnimationEnd right after a cancel, and this flag makes that end skip the next stage; the
     * end then clears it so a later full run chains again.
     */
    public boolean mIsCancel = false;

    /**
     * True from uploadFile until resetView.
     */
    boolean isRunAnimation = false;
    /**
     * Server id of the submitted voice. It is emptied at each upload and filled by the onNext of
     * sendStarVoice; the poll task and every share link read it.
     */
    String taskID = "";

    /**
     * Number of 40404 answers allowed before polling stops and the retry prompt (message 3) is
     * shown.
     */
    int TASK_MAX_RE = 5;

    /**
     * Finished poll requests for the current taskID, reset in doTimeTask. It is increased on both
     * onCompleted and onError, and compared with TASK_MAX_RE only in the 40404 branch.
     */
    int current_count = 0;

    /**
     * Each animator field holds the latest instance its getter built, so resetView and startPlay
     * can cancel whatever is running.
     */
    ValueAnimator valueAnimatorProgressAnimation;
    ValueAnimator valueAnimatorProgressInAnimation;
    ValueAnimator valueAnimatorProgressOutAnimation;
    ValueAnimator valueAnimatorResultTranslation;
    ValueAnimator valueAnimatorPlanetTranslation;
    ValueAnimator valueAnimatorRocketTranslation;


    /**
     * Timer thread and periodic poll task. Both are replaced in doTimeTask and cancelled in
     * resetView, onBackPressed and onDestroy.
     */
    Timer timer ;
    TimerTask task ;

    View resultShowView;

    /**
     * Endless background scrolls. Every getter call builds a new instance, so setAnimationDuration
     * and cancel reach only the latest pair.
     */
    TranslateAnimation mBGAnimationTop;
    TranslateAnimation mBGAnimationBottom;

    /**
     * Thumbnail URL of the top-scoring star, used as the share image; set in doShowStarList.
     */
    private  String startPhotoUrl;

    private String shotPath;


    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper;
     * the Timer thread posts here so that view work happens on the UI thread. 1 carries the score
     * result, 2 is a failed poll, 3 is repeated 40404 answers.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    doShowStarList(msg.obj);
                    break;
                case 2:
                    doShowGetError();
                    break;
                case 3:
                    doWasDelay();
            }
        }
    };

    ViewHolder resultViewHolder;

    /**
     * Period in ms of one background scroll cycle. It starts at 2000, becomes 1000 when the rocket
     * starts and 10000 when the results slide in.
     */
    int mDuration = 2000;

    /**
     * Preference key holding the JSON of the top match, rewritten whenever results arrive.
     */
    public  static final String FIRST_STAR_RESULT="FIRST_STAR_RESULT";
    public  static final String NOT_FIRST_STAR_RESULT="-1";

    private CustomAudioPlayer audioPlayer;
    private int audioTime = 0;
    private String mediaPath;
    private DonutProgress donutProgress;
    private CircleImageView circleImageView;
    private TextView textView;
    private ProgressBar progressBar;

    private long current_position=0;
    private long current_duration=0;

    private String starWeiboName = "";

    private  String shareUrl="";

    /**
     * Becomes false once a recording longer than a second has been stopped and handed to
     * uploadFile, and true again in resetView. While it is false, onBackPressed resets the screen
     * instead of leaving.
     */
    boolean isResetView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_voice_activity, true);

        ButterKnife.inject(this);
        getSupportActionBar().hide();
        DisplayAdapter.hideStatusbar(this);
        // The same constant is written each time the screen opens, so repeat writes change
        // nothing.
        SharedPreferences.Editor editor = Database.getSharedPreferences().edit();
        editor.putString("homefragmentAdapter_first_in_app", "1");
        editor.commit();

        AppEvent.onEvent("starvoice_paly_page_new");


        // The warning dialog appears on every visit until its OK button stores a non-empty value
        // under FIRSIT_SHOW.
        if(TextUtils.isEmpty(Database.getSharedPreferences().getString(StarWarningFragment.FIRSIT_SHOW,"")))
        {
           StarWarningFragment starWarningFragment=StarWarningFragment.newInstance();
            starWarningFragment.show(getSupportFragmentManager(),"warning");
        }


        // initResultView must run before any result can arrive, because doShowStarList returns
        // early while resultViewHolder is null.
        initResultView();

        // Setting a click listener makes the button clickable, so its own onTouchEvent consumes
        // ACTION_DOWN and the touch listener below keeps receiving the rest of the gesture, since
        // that listener always returns false.
        mBtnControl.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }
        );

        // Loads a line to read aloud and wires the change button, whose text also serves as the
        // elapsed-time label while recording.
        getRandomSentence();


       // Press and hold records. DOWN starts a recorder and a timing thread, MOVE tracks whether
       // the finger has left the button, and UP either discards, defers an abort for a too-short
       // press, or stops normally, which fires the recorder's stop listener and starts the upload.
       mBtnControl.setOnTouchListener(new View.OnTouchListener() {
           // Used only to defer the abort of a too-short press.
           Handler handler = new Handler();
           long recStartTime = 0L;
           // While a deferred abort is pending, every touch is ignored, so a new recorder cannot
           // replace the one about to be aborted.
           boolean isAborting = false;

           Date startRecTime;


           private static final int RECORD_NO = 1;// 不在录音
           private static final int RECORD_ING = 2;// 正在录音
           private static final int RECODE_ED = 3;// 完成录音

           // Recording stops by itself after this many seconds.
           private static final int MAX_RECORD_DURATION = 60;

           private double voice_value = 0.0;
           private int record_state = RECORD_NO;// 录音状态
           private float record_time = 0;// 录音的时间
           // Latest timing thread. Each loop checks that it is still this thread, so a thread from
           // an earlier press ends once a new press replaces it; volatile makes the replacement
           // visible across threads.
           private volatile Thread recordThread;


            // Every 200 ms it posts 17 to refresh the time label, or 16 once the whole seconds
            // elapsed reach MAX_RECORD_DURATION. Example: record_time 12.4 gives secondsLeft 60 -
            // 12 = 48 and the label reads 12.4S; secondsLeft only reaches 0 after about 300 ticks.
            Runnable RecordTimeThread = new Runnable() {
                @Override
                public void run() {
                    record_time = 0;
                    while (record_state == RECORD_ING && Thread.currentThread() == recordThread) {
                        int  secondsLeft = MAX_RECORD_DURATION - (int) record_time;
                        try
                        {

                            if (secondsLeft <= 0) {
                                anim_handler.sendEmptyMessage(16);
                            } else {
                                anim_handler.sendEmptyMessage(17);
                            }

                            Thread.sleep(200);
                            // Only the current thread advances the shared counter, so an older
                            // thread waking from its sleep cannot add to the new press's time.
                            if (Thread.currentThread() == recordThread) {
                                record_time += 0.2;
                            }
                        }catch (InterruptedException e){
                                e.printStackTrace();
                        }
                    }
                }
            };

            // Built on the main thread during onCreate, so messages from the timing thread update
            // views on the UI thread.
            Handler anim_handler = new Handler()
            {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Stop at the time limit. Stopping the recorder fires its stop listener,
                        // which uploads just as after a normal release; the state check keeps a
                        // second 16 from stopping twice.
                        case 16: {
                            if (record_state == RECORD_ING) {
                                record_state = RECODE_ED;
                                voice_value = 0.0;
                                mp3Recorder.stop();
                                mRecommendClipChangeBtn.setText("换一句");

                           }
                        } break;
                        case 17:
                        {
                            mRecommendClipChangeBtn.setText(String.format("%.1f",record_time) + "S,上滑取消");
                        }break;
                    }
                }
            };

            // Button bounds in screen coordinates, measured on the first touch and then cached.
            // Later moves or resizes of the button are not picked up.
            private Rect recordBtnRect;
           private boolean isApplyAbort;


           @Override
           public boolean onTouch(View v, MotionEvent event) {
               if (isAborting) {
                   return false;
               }

               if(recordBtnRect == null) {
                   int[] loc = new int[2];
                   v.getLocationOnScreen(loc);
                   recordBtnRect = new Rect(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
               }
               if (event.getAction() == MotionEvent.ACTION_DOWN) {
                   isApplyAbort = false;
                   recStartTime = System.currentTimeMillis();
                   // A fresh recorder per press; the stop listener set here is what links a
                   // finished recording to uploadFile.
                   mp3Recorder = new MP3Recorder();
                   mp3Recorder.setOnStopListener(new MP3Recorder.OnStopListener() {
                       @Override
                       public void onStop(String speed) {
                           // A recording of one second or less, counted from startRecTime (set
                           // just after start()), is deleted with a hint instead of uploaded.
                           if (new Date().getTime() - startRecTime.getTime() <= 1000) {
                               //过短拦截
                               mp3Recorder.delete();
                               ToastUtils.show(getString(R.string.record_alert_need_more_time), Toast.LENGTH_SHORT);
                               return;
                           }
                           // From here the screen counts as busy, so back resets it rather than
                           // leaving.
                           isResetView = false;
                           uploadFile();
                       }
                   });
                   mp3Recorder.start();
                   startRecTime = new Date();

                   //update the recording time text
                   record_state = RECORD_ING;
                    // A new timing thread per press; assigning recordThread retires any older one.
                    Thread thread1= new Thread(RecordTimeThread);
                    recordThread = thread1;
                    thread1.start();
               } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                   if (AppConfig.DEBUG) {
                       Log.e("onTouch", "ACTION_MOVE:" + v.getId());
                   }
                   // Raw coordinates are screen-based, matching recordBtnRect. Sliding back onto
                   // the button clears the abort, so only the finger's place at UP counts.
                   if (!recordBtnRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                       isApplyAbort = true;
                       if (AppConfig.DEBUG) {
                           Log.e("onTouch", "applyAbort:" + v.getId());
                       }
                   } else {
                       isApplyAbort = false;
                       if (AppConfig.DEBUG) {
                           Log.e("onTouch", "cancelAbort:" + v.getId());
                       }
                   }
               } else if (event.getAction() == MotionEvent.ACTION_CANCEL){
                   // The gesture was taken away: the recording is dropped without upload and the
                   // label restored.
                   record_state = RECORD_NO;
                   if(mp3Recorder != null){
                       mp3Recorder.abort();
                       mp3Recorder = null;
                       mRecommendClipChangeBtn.setText("换一句");
                       ToastUtils.show(getString(R.string.record_alert_cancel),Toast.LENGTH_SHORT);
                   }
               }else if (event.getAction() == MotionEvent.ACTION_UP) {

                   // Leaving RECORD_ING ends the timing loop and makes a pending 16 do nothing.
                   record_state = RECODE_ED;

                   // Released outside the button: the recording is discarded without upload.
                   if (mp3Recorder != null && isApplyAbort) {
                       mp3Recorder.abort();
                       mp3Recorder = null;
                       ToastUtils.show(getString(R.string.record_alert_cancel), Toast.LENGTH_SHORT);
                   }else if(mp3Recorder != null && System.currentTimeMillis() - recStartTime < 1000) {
                       isAborting = true;
                       record_state = RECORD_NO;
                       handler.removeCallbacksAndMessages(null);
                       handler.postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               mp3Recorder.abort();
                               mp3Recorder = null;
                               isAborting = false;
                               ToastUtils.show(getString(R.string.record_alert_need_more_time),Toast.LENGTH_SHORT);
                           }
                       }, 500);
                   }else if(mp3Recorder != null) {
                       // Normal release. stop() fires the stop listener, which applies its own
                       // one-second check and then calls uploadFile.
                       mp3Recorder.stop();
                       AppEvent.onEvent("click_record_starvoice_paly_page");
                   }
                   mRecommendClipChangeBtn.setText("换一句");
               }
               return false;
           }
       });

        mBtnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Called from the recorder's stop listener. It clears taskID so polling cannot reuse an old
     * id, starts the rocket while the upload runs, and submits the stored filename with
     * sendStarVoice, whose onNext fills taskID for the poll. A failed upload toasts and resets the
     * screen; an empty file only toasts.
     */
    public  void uploadFile(){
        isRunAnimation = true;
        taskID = "";

        File voiceFile = new File(mp3Recorder.getRecordFilePath());
        if(voiceFile.length() > 0){
            // The rocket stage (2000 ms) chains into the planet stage (2000 ms), whose end calls
            // doTimeTask, which waits 2000 ms more; so the first poll goes out about 6 s after
            // this start.
            getRocketTranslation().start();

            // UPLOADING
            Uploader uploader = new Uploader(){
                @Override
                protected void onPostExecute(UploadResult uploadResult) {
                    if(uploadResult != null){
                        StarApi.sendStarVoice(uploadResult.getFilename()).
                                observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Subscriber<StarApi.StarResult>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A submit failure goes straight to the error reset, which
                                        // cancels the animations already started.
                                        e.printStackTrace();
                                        isError = true;
                                        doShowGetError();
                                    }

                                    @Override
                                    public void onNext(StarApi.StarResult starResult) {
                                        if(starResult != null){
                                            taskID = starResult.id;
                                        }
                                    }
                                });
                    }
                    else {
                        Toast.makeText(
                                StarVoiceActivity.this,
                                getResources().getString(R.string.wxshare_failed),
                                Toast.LENGTH_SHORT
                        ).show();

                        resetView();
                    }
                    super.onPostExecute(uploadResult);
                }
            };
            uploader.upload(new File(mp3Recorder.getRecordFilePath()),IUpload.FileType.mp3,true);
        }
        else {
            Toast.makeText(this,"文件太小了",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Inflates the results list once into mStarScrollViewHolder and wires the four share buttons.
     * Each share reads taskID, the first slot's name and percent text, and startPhotoUrl at click
     * time, so it uses whatever doShowStarList wrote last.
     */
    private void initResultView(){

        resultShowView = getLayoutInflater().inflate(R.layout.star_result_list, null);
        resultViewHolder = new ViewHolder(resultShowView);

        mStarScrollViewHolder.addView(resultShowView);

        resultViewHolder.mShareBtnTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent.onEvent("sharepengyouquan_starvoice");
                WeChatParams params = new WeChatParams();
                // Rebuilt on each click because taskID changes with each recording. Example:
                // taskID 42 gives the share base followed by id=42&v=android_ and the app's
                // versionName.
                shareUrl= AppConfig.getShareStarUrl()+"id="+taskID+"&v=android_"+MEApplication.getPackageInfo().versionName;
                // The score in the title comes from stripping every non-digit from the first
                // percent label.
                params.setTitle(String.format(getString(R.string.share_start_qq), resultViewHolder.mStarPhoto1Name.getText(), getScoreFromStr(resultViewHolder.mPercentText1.getText().toString())));
                params.setShareUrl(shareUrl);
                params.setThumbUrl(startPhotoUrl);
                ShareTool.getWeChatShareApi(StarVoiceActivity.this, "YOUR_WECHAT_APP_ID").shareWeChatTimeline(params, WeChat.TYPE_WEB_PAGE);
            }
        });

        resultViewHolder.mShareBtnWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent.onEvent("shareweixin_starvoice_paly_page");
                WeChatParams params = new WeChatParams();
                shareUrl=AppConfig.getShareStarUrl()+"id="+taskID+"&v=android_"+MEApplication.getPackageInfo().versionName;
                params.setTitle(String.format(getString(R.string.share_start_wechat), resultViewHolder.mStarPhoto1Name.getText(), getScoreFromStr(resultViewHolder.mPercentText1.getText().toString())));
                params.setDescription(getString(R.string.share_start_wechat_des));
                params.setShareUrl(shareUrl);
                params.setThumbUrl(startPhotoUrl);
                ShareTool.getWeChatShareApi(StarVoiceActivity.this, "YOUR_WECHAT_APP_ID").shareWeChatSession(params, WeChat.TYPE_WEB_PAGE);
            }
        });

        resultViewHolder.mShareBtnWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent.onEvent("shareweibo_starvoice");
                SinaWeiboParams params = new SinaWeiboParams();
                shareUrl=AppConfig.getShareStarUrl()+"id="+taskID+"&v=android_"+MEApplication.getPackageInfo().versionName;
                String des;
                // With a known account name, the star's name is followed by an @ mention of that
                // account in the post text.
                if(TextUtils.isEmpty(starWeiboName)){
                     des = String.format(getString(R.string.share_start_weibo), resultViewHolder.mStarPhoto1Name.getText(), getScoreFromStr(resultViewHolder.mPercentText1.getText().toString()), shareUrl);

                }else {
                    des = String.format(getString(R.string.share_start_weibo), resultViewHolder.mStarPhoto1Name.getText() + " @" + starWeiboName + " ", getScoreFromStr(resultViewHolder.mPercentText1.getText().toString()), shareUrl);

               }
                params.setTitle("明星音");
                params.setDescription(getString(R.string.share_head_weibo)+des);
                params.setContent(getString(R.string.share_head_weibo)+des);
                params.setActionUrl(shareUrl);
                params.setThumbUrl(startPhotoUrl);
                SinaWeibo sinaWeibo= ShareTool.getSinaWeiboShareApi(StarVoiceActivity.this, "YOUR_WEIBO_APP_KEY");
                sinaWeibo.shareSinaWeibo(params, 5, new BaseIUListener() {
                    @Override
                    public void onComplete(Object o) {
                        super.onComplete(o);
                    }

                    @Override
                    public void onError(UiError uiError) {
                        super.onError(uiError);
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }
                });
                sinaWeibo.onNewIntent(getIntent());
            }
        });

        resultViewHolder.mShareBtnQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent.onEvent("shareqq_starvoice");
                QQParams params = new QQParams();
                shareUrl= AppConfig.getShareStarUrl()+"id="+taskID+"&v=android_"+MEApplication.getPackageInfo().versionName;
                params.setTitle(String.format(getString(R.string.share_start_wechat), resultViewHolder.mStarPhoto1Name.getText(), getScoreFromStr(resultViewHolder.mPercentText1.getText().toString())));
                params.setSummary(getString(R.string.share_start_wechat_des));
                params.setTarget_url(shareUrl);
                params.setImage_url(startPhotoUrl);
                ShareTool.getQQShareApi(StarVoiceActivity.this,"YOUR_QQ_APP_ID",getString(R.string.app_name)).shareQQ(params,1, new BaseIUListener(){
                    @Override
                    public void onComplete(Object o) {
                        // Only the QQ share shows a success toast; the other share listeners just
                        // call their super methods.
                        ToastUtils.show( MEApplication.get().getString(R.string.wxshare_success), Toast.LENGTH_SHORT);
                        super.onComplete(o);
                    }

                    @Override
                    public void onError(UiError uiError) {
                        super.onError(uiError);
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }
                });
            }
        });
    }

    /**
     * Removes every non-digit and joins the digits left in order. The first-slot label, built as
     * prefix, space, 85, percent sign, comma and description, yields 85; any digit in the
     * description would be joined on too, and text without digits yields an empty string.
     */
    private String getScoreFromStr(String str)
    {
        Pattern p = Pattern.compile("[^0-9]");
        return p.matcher(str).replaceAll("").trim();
    }

    /**
     * Draws the result card into an RGB_565 bitmap with the share buttons hidden and a share-only
     * planet image swapped in, then restores both. The card must already be laid out, because a
     * zero width or height makes createBitmap throw.
     */
    public Bitmap shotScreen(){
        resultViewHolder.mActionPanel.setVisibility(View.GONE);
        resultViewHolder.mPicPlanet.setImageResource( R.drawable.pic_starvoice_result_bottom_big_planet_share_weibo);
        View view = resultViewHolder.mStarResult;
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        view.draw(new Canvas(bmp));
        resultViewHolder.mActionPanel.setVisibility(View.VISIBLE);
        resultViewHolder.mPicPlanet.setImageResource( R.drawable.pic_starvoice_result_bottom_big_planet);
        return bmp;
    }

    /**
     * Polls getStarVoiceScore on a daemon Timer: the first run is 2000 ms after the call, then one
     * every 5000 ms. Any earlier timer is cancelled first, so only one poll loop runs. Each tick
     * reads the taskID field and skips while it is empty, so an id that sendStarVoice returns
     * after the animations end is still used.
     */
    private void doTimeTask(String taskID){
        if(timer != null){
            timer.cancel();
        }

        this.taskID = taskID;
        current_count = 0;

        timer = new Timer(true);
        task = new TimerTask() {
            @Override
            public void run() {
                if(!StarVoiceActivity.this.taskID.equals("")){
                    // The request starts on the Timer thread but its result is observed on the
                    // main thread; outcomes reach the screen through handler messages.
                    StarApi.getStarVoiceScore(StarVoiceActivity.this.taskID).
                            observeOn(AndroidSchedulers.mainThread()).
                            subscribe(new Subscriber<StarApi.StarScoreResult>() {

                                @Override
                                public void onCompleted() {
                                    current_count++;
                                }

                                @Override
                                public void onError(Throwable e) {
                                    current_count++;
                                    Log.e("star","Throwable");
                                    // Code 40404 keeps polling until current_count reaches
                                    // TASK_MAX_RE, then cancels and posts 3; any other error
                                    // cancels and posts 2. With only 40404 answers, the fifth
                                    // reply belongs to the request sent near 2000 + 4 × 5000 =
                                    // 22000 ms.
                                    if(e instanceof ResponseResultException){
                                        if(((ResponseResultExceptionEx)e).errorCode == 40404){
                                            if(current_count >= TASK_MAX_RE){
                                                task.cancel();
                                                Message message = new Message();
                                                message.what = 3;
                                                handler.sendMessage(message);
                                            }
                                        }else{
                                            //手动暂停
                                            task.cancel();
                                            Message message = new Message();
                                            message.what = 2;
                                            handler.sendMessage(message);
                                        }
                                    }else {
                                        //手动暂停
                                        task.cancel();
                                        Message message = new Message();
                                        message.what = 2;
                                        handler.sendMessage(message);
                                    }
                                }

                                @Override
                                public void onNext(StarApi.StarScoreResult starScoreResult) {
                                    Log.e("star", "starScoreResult");
                                    // The first score result ends polling and posts 1 with the
                                    // payload.
                                    task.cancel();
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = starScoreResult;
                                    handler.sendMessage(message);
                                }
                            });
                }
            }
        };

        timer.schedule(task,2000 ,5000);
    }

    /**
     * Runs after repeated 40404 answers. It pauses the background scroll and shows a retry button
     * that restarts polling for the same taskID with the counter reset, restarts both scroll loops
     * and restores the searching text.
     */
    private void doWasDelay(){
        mReShoot.setVisibility(View.VISIBLE);
        mBGAnimationTop.cancel();
        mBGAnimationBottom.cancel();
        mStarSearchText.setText("Oops~遇到空中堵车");

        mReShoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    mReShoot.setVisibility(View.GONE);
                    doTimeTask(taskID);
                    mBGAnimationTop.start();
                    mBGAnimationBottom.start();
                    mStarSearchText.setText("玩命搜寻中...");
            }
        });
    }

    /**
     * Handles message 2 and submit errors by returning everything to the recording state.
     */
    private void doShowGetError(){
        resetView();
        ToastUtils.show("服务器出问题了~再录一次吧",Toast.LENGTH_SHORT);
    }

    /**
     * Fills the results card from a StarScoreResult and slides it in. The user's photo replays
     * their own recording; the loop fills up to eight slots in server order, and only the first
     * slot gets the description, the share data and the saved JSON. It does nothing for a null
     * result or before initResultView.
     */
    private void doShowStarList(Object o){

        StarApi.StarScoreResult starScoreResult = (StarApi.StarScoreResult)o;

        if(starScoreResult == null || resultViewHolder == null ) return;

        mSlideUp.setVisibility(View.VISIBLE);

        // The slide-up hint's background must be an AnimationDrawable; the hint is hidden once the
        // list scrolls more than 5 px.
        AnimationDrawable anim = (AnimationDrawable) mSlideUp.getBackground();
        anim.start();

        resultViewHolder.mScrollRoot.setOnViewScrollListener(new ScrollViewExtend.OnViewScrollListener() {
            @Override
            public boolean onViewScroll(ScrollViewExtend view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(scrollY > 5)
                mSlideUp.setVisibility(View.GONE);
                return false;
            }
        });

        // A new player for each result set; startPlay refuses to run until one is set.
        audioPlayer = new CustomAudioPlayer(this);
        setAudioPlayer(audioPlayer);

        // The photo is loaded only when its 240x240 URL does not contain avatar; otherwise the
        // layout's image stays.
        if(!starScoreResult.user_info.photo.get("240x240").getAsString().contains("avatar")) {
            PicassoEx.with(StarVoiceActivity.this).load(starScoreResult.user_info.photo.get("240x240").getAsString()).into(resultViewHolder.mUserPhoto);
        }
        resultViewHolder.mUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent.onEvent("click_my_records_starvoice_paly_page");
                // Plays the last recorder's file. The null name view means no label scales, and
                // the null spinner means no loading indicator.
                startPlay(resultViewHolder.mDonutProgress, resultViewHolder.mUserPhoto, null, mp3Recorder.getRecordFilePath(), null);
                resultViewHolder.mListenTips.setVisibility(View.GONE);
            }
        });

        // i counts items from 1; slots 1 to 8 are filled and the loop breaks once i passes 8.
        int i = 0;
        for(final StarApi.StarScoreItem item : starScoreResult.result){
                i++;
                if (i == 1){
                    resultViewHolder.mStarPhoto1Name.setText(item.star_info.role_name);
                    resultViewHolder.mPercentText1.setText("相似度 "+item.score+"%");


                    String strDiscrib="";
                    // Score bands pick a random line. For two-line arrays
                    // (int)(Math.random()*1+0.5) gives index 0 below 0.5 and 1 otherwise; the *2
                    // form gives 0, 1 or 2, split at 0.25 and 0.75. Example: score 85 falls in the
                    // 80 band. score must parse as an integer or parseInt throws.
                    if (Integer.parseInt(item.score) >= 90){
                         strDiscrib=description90[(int)(Math.random()*1+0.5)];
                    }
                    else if (Integer.parseInt(item.score) < 90 && Integer.parseInt(item.score) >= 80){
                        strDiscrib=description80[(int)(Math.random()*1+0.5)];
                    }
                    else if (Integer.parseInt(item.score) < 80 && Integer.parseInt(item.score) >= 70){
                        strDiscrib=description70[(int)(Math.random()*2+0.5)];
                    }
                    else if (Integer.parseInt(item.score) < 70 && Integer.parseInt(item.score) >= 60){
                        strDiscrib=description60[(int)(Math.random()*2+0.5)];
                    }
                    else if (Integer.parseInt(item.score) < 60 && Integer.parseInt(item.score) >= 50){
                        strDiscrib=description50[(int)(Math.random()*1+0.5)];
                    }
                    else if (Integer.parseInt(item.score) < 50 && Integer.parseInt(item.score) >= 40){
                        strDiscrib=description40[(int)(Math.random()*1+0.5)];
                    }
                    else if (Integer.parseInt(item.score) < 40){
                        strDiscrib=description30[(int)(Math.random()*1+0.5)];
                    }


                    // The prefix starts the string, so fstart is 0 and fend is its length; only
                    // the percentage prefix is tinted and the description keeps the default
                    // colour.
                    String str="相似度 "+item.score+"%，"+strDiscrib;
                    int fstart = str.indexOf("相似度 "+item.score+"%，");
                    int fend = fstart+("相似度 "+item.score+"%，").length();
                    SpannableStringBuilder builder = new SpannableStringBuilder(str);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#a9d7f8")),fstart,fend,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    resultViewHolder.mPercentText1.setText(builder);



                    // Saves the top item as JSON under FIRST_STAR_RESULT with a synchronous
                    // commit.
                    Database.getSharedPreferences().edit().putString(FIRST_STAR_RESULT, Api.apiGson().toJson(item)).commit();
                    // Kept for sharing: the thumbnail as image and weibo_name for the @ mention.
                    startPhotoUrl = item.star_info.getThum100x100();
                    starWeiboName = item.star_info.weibo_name;

                    PicassoEx.with(this).load(item.star_info.getThum100x100()).into(resultViewHolder.mStarPhoto1);
                    resultViewHolder.mStarPhoto1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppEvent.onEvent("click_other_records_starvoice_paly_page");
                            startPlay(resultViewHolder.mDonutProgress1, resultViewHolder.mStarPhoto1, resultViewHolder.mStarPhoto1Name, item.star_info.audio, resultViewHolder.mProgressBar1);
                            resultViewHolder.mListenTips.setVisibility(View.GONE);
                        }
                    });
                }

                if (i == 2){
                    resultViewHolder.mStarPhoto2Name.setText(item.star_info.role_name);
                    resultViewHolder.mPercentText2.setText("相似度 "+item.score+"%");
                    PicassoEx.with(this).load(item.star_info.getThum100x100()).into(resultViewHolder.mStarPhoto2);
                    resultViewHolder.mStarPhoto2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppEvent.onEvent("click_other_records_starvoice_paly_page");
                            startPlay(resultViewHolder.mDonutProgress2, resultViewHolder.mStarPhoto2, resultViewHolder.mStarPhoto2Name, item.star_info.audio, resultViewHolder.mProgressBar2);
                            resultViewHolder.mListenTips.setVisibility(View.GONE);
                        }
                    });
                }
                if (i == 3){
                    resultViewHolder.mStarPhoto3Name.setText(item.star_info.role_name);
                    resultViewHolder.mPercentText3.setText("相似度 "+item.score+"%");
                    PicassoEx.with(this).load(item.star_info.getThum100x100()).into(resultViewHolder.mStarPhoto3);
                    resultViewHolder.mStarPhoto3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppEvent.onEvent("click_other_records_starvoice_paly_page");
                            startPlay(resultViewHolder.mDonutProgress3, resultViewHolder.mStarPhoto3, resultViewHolder.mStarPhoto3Name, item.star_info.audio, resultViewHolder.mProgressBar3);
                            resultViewHolder.mListenTips.setVisibility(View.GONE);
                        }
                    });
                }
                if (i == 4){
                    resultViewHolder.mStarPhoto4Name.setText(item.star_info.role_name);
                    resultViewHolder.mPercentText4.setText("相似度 "+item.score+"%");
                    PicassoEx.with(this).load(item.star_info.getThum100x100()).into(resultViewHolder.mStarPhoto4);
                    resultViewHolder.mStarPhoto4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppEvent.onEvent("click_other_records_starvoice_paly_page");
                            startPlay(resultViewHolder.mDonutProgress4, resultViewHolder.mStarPhoto4, resultViewHolder.mStarPhoto4Name, item.star_info.audio, resultViewHolder.mProgressBar4);
                            resultViewHolder.mListenTips.setVisibility(View.GONE);
                        }
                    });
                }
                if (i == 5){
                    resultViewHolder.mStarPhoto5Name.setText(item.star_info.role_name);
                    resultViewHolder.mPercentText5.setText("相似度 "+item.score+"%");
                    PicassoEx.with(this).load(item.star_info.getThum100x100()).into(resultViewHolder.mStarPhoto5);
                    resultViewHolder.mStarPhoto5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppEvent.onEvent("click_other_records_starvoice_paly_page");
                            startPlay(resultViewHolder.mDonutProgress5, resultViewHolder.mStarPhoto5, resultViewHolder.mStarPhoto5Name, item.star_info.audio, resultViewHolder.mProgressBar5);
                            resultViewHolder.mListenTips.setVisibility(View.GONE);
                        }
                    });
                }
                if (i == 6){
                    resultViewHolder.mStarPhoto6Name.setText(item.star_info.role_name);
                    resultViewHolder.mPercentText6.setText("相似度 "+item.score+"%");
                    PicassoEx.with(this).load(item.star_info.getThum100x100()).into(resultViewHolder.mStarPhoto6);
                    resultViewHolder.mStarPhoto6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppEvent.onEvent("click_other_records_starvoice_paly_page");
                            startPlay(resultViewHolder.mDonutProgress6, resultViewHolder.mStarPhoto6, resultViewHolder.mStarPhoto6Name, item.star_info.audio, resultViewHolder.mProgressBar6);
                            resultViewHolder.mListenTips.setVisibility(View.GONE);
                        }
                    });
                }
                if (i == 7){
                    resultViewHolder.mStarPhoto7Name.setText(item.star_info.role_name);
                    resultViewHolder.mPercentText7.setText("相似度 "+item.score+"%");
                    PicassoEx.with(this).load(item.star_info.getThum100x100()).into(resultViewHolder.mStarPhoto7);
                    resultViewHolder.mStarPhoto7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppEvent.onEvent("click_other_records_starvoice_paly_page");
                            startPlay(resultViewHolder.mDonutProgress7, resultViewHolder.mStarPhoto7, resultViewHolder.mStarPhoto7Name, item.star_info.audio, resultViewHolder.mProgressBar7);
                            resultViewHolder.mListenTips.setVisibility(View.GONE);
                        }
                    });
                }
                if (i == 8){
                    resultViewHolder.mStarPhoto8Name.setText(item.star_info.role_name);
                    resultViewHolder.mPercentText8.setText("相似度 "+item.score+"%");
                    PicassoEx.with(this).load(item.star_info.getThum100x100()).into(resultViewHolder.mStarPhoto8);
                    resultViewHolder.mStarPhoto8.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppEvent.onEvent("click_other_records_starvoice_paly_page");
                            startPlay(resultViewHolder.mDonutProgress8, resultViewHolder.mStarPhoto8, resultViewHolder.mStarPhoto8Name, item.star_info.audio, resultViewHolder.mProgressBar8);
                            resultViewHolder.mListenTips.setVisibility(View.GONE);
                        }
                    });
                }
                if(i>8) break;
        }

        // Slides the card up from below the screen over 1000 ms.
        getResultTranslation().start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus || isRunAnimation) return;
    }

    /**
     * Builds a new endless linear loop that moves the view from one own-height above down to its
     * place, and stores it in mBGAnimationTop. With mDuration 1000 one cycle takes 1 s;
     * Integer.MAX_VALUE repeats keep it going until cancelled.
     */
    public TranslateAnimation getBGAnimationTop(){
        mBGAnimationTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,  Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, -1f,Animation.RELATIVE_TO_SELF, 0f);

        mBGAnimationTop.setDuration(mDuration);	//执行时间
        mBGAnimationTop.setFillAfter(true);			//保留动画效果
        mBGAnimationTop.setRepeatMode(Animation.RESTART);
        mBGAnimationTop.setRepeatCount(Integer.MAX_VALUE);
        mBGAnimationTop.setInterpolator(new LinearInterpolator());
        return mBGAnimationTop;
    }


    /**
     * Same loop as getBGAnimationTop, but moving from the view's place down by one own-height,
     * stored in mBGAnimationBottom.
     */
    public TranslateAnimation getBGAnimationBottom(){
        mBGAnimationBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,  Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 1f);
        mBGAnimationBottom.setDuration(mDuration);	//执行时间
        mBGAnimationBottom.setFillAfter(true);			//保留动画效果
        mBGAnimationBottom.setRepeatMode(Animation.RESTART);
        mBGAnimationBottom.setRepeatCount(Integer.MAX_VALUE);
        mBGAnimationBottom.setInterpolator(new LinearInterpolator());
        return mBGAnimationBottom;
    }

    /**
     * Stores the period for later getters and also applies it to the current pair when both exist.
     */
    public void setAnimationDuration(int duration){
        this.mDuration = duration;
        if(mBGAnimationTop != null && mBGAnimationBottom != null){
            mBGAnimationBottom.setDuration(mDuration);
            mBGAnimationTop.setDuration(mDuration);
        }
    }

    /**
     * Builds a 2000 ms accelerating rise and must run after layout, since it reads getTop.
     * transLength is the planet's distance from the screen bottom: a 1920 px screen with the
     * planet at 1200 gives 720, so at value 0.5 the rocket sits 360 px up and the smoke half its
     * height up.
     */
    public ValueAnimator getRocketTranslation(){
        int transLength = DisplayAdapter.getHeightPixels()-mVoiceStarPeople.getTop();
        int smokeHeight = mRocketSmokeFrame.getLayoutParams().height;
        valueAnimatorRocketTranslation = ValueAnimator.ofFloat(0f, 1f);
        valueAnimatorRocketTranslation.setDuration(2000);
        valueAnimatorRocketTranslation.setInterpolator(new AccelerateInterpolator());
        valueAnimatorRocketTranslation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRocketWrapper.setTranslationY(-Math.abs((Float)animation.getAnimatedValue() * transLength));
                mRocketSmokeFrame.setTranslationY((Float)animation.getAnimatedValue() * -smokeHeight);
            }
        });

        valueAnimatorRocketTranslation.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Start hides the prompt views and the record button, then starts the fire and
                // smoke frame animations, whose backgrounds must be AnimationDrawables.
                setAnimationDuration(1000);
                mRecommendClipTitle.setVisibility(View.GONE);
                mRecommendClipAuthor.setVisibility(View.GONE);
                mRecommendClipChangeBtn.setVisibility(View.GONE);
                mRecommendClipAuthorSplit.setVisibility(View.GONE);
                mRecommendClipContent.setVisibility(View.GONE);
                mVoiceTitle.setVisibility(View.INVISIBLE);
                mBtnControl.setVisibility(View.INVISIBLE);
                mTips.setVisibility(View.GONE);
                AnimationDrawable anim = (AnimationDrawable) mRocketFire.getBackground();
                AnimationDrawable smokeAnimation = (AnimationDrawable) mRocketSmokeFrame.getBackground();
                smokeAnimation.start();
                anim.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Unless cancelled, the end swaps in the rocket-with-person and empty-planet
                // images, starts both background loops and then the planet stage.
                if(!mIsCancel){
                    mRocketMain.setBackgroundResource(R.drawable.pic_rocket_withpeopel);
                    mVoiceStarPeople.setImageResource(R.drawable.pic_starvoice_home_planet_nopeople);
                    mAnimationTopLeft.startAnimation(getBGAnimationBottom());
                    mAnimationTopRight.startAnimation(getBGAnimationTop());
                    getPlanetTranslation().start();
                }
                mIsCancel = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsCancel = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        return valueAnimatorRocketTranslation;
    }

    /**
     * Second stage, 2000 ms. The planet sinks by transLength, the rocket glides from -transLength
     * to -rocketHeight, and the search text fades in. The smoke offset is (1 - 3v)·(-smokeHeight):
     * at v=0 it is -smokeHeight, at v=1/3 zero, and at v=1 twice smokeHeight downward. Unless
     * cancelled, its end starts polling.
     */
    public ValueAnimator getPlanetTranslation(){
        int transLength = DisplayAdapter.getHeightPixels()-mVoiceStarPeople.getTop();
        int smokeHeight = mRocketSmokeFrame.getLayoutParams().height;
        int rocketHeight = mRocketWrapper.getLayoutParams().height;
        valueAnimatorPlanetTranslation = ValueAnimator.ofFloat(0f, 1f);
        valueAnimatorPlanetTranslation.setDuration(2000);
        valueAnimatorPlanetTranslation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mVoiceStarPeople.setTranslationY(Math.abs((Float)animation.getAnimatedValue() * transLength));
                mRocketSmokeFrame.setTranslationY((1f - (Float)animation.getAnimatedValue() * 3f) * -smokeHeight);
                mRocketWrapper.setTranslationY(- transLength + (Float)animation.getAnimatedValue() * (transLength - rocketHeight));
                mStarSearchText.setAlpha((Float)animation.getAnimatedValue());
            }
        });
        valueAnimatorPlanetTranslation.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (!mIsCancel)
                {
                    doTimeTask(taskID);
                }
                mIsCancel = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsCancel = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return valueAnimatorPlanetTranslation;
    }

    /**
     * Leaving the screen stops any playing clip.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audioPlayer != null){

            stopPlay();
        }
    }


    /**
     * Restores the recording screen: positions and images go back, all six animators and both
     * loops are cancelled, timer and task stop, results hide and prompt views return. Cancelling a
     * running rocket or planet animator raises mIsCancel, so its end does not chain onward.
     * Setting isResetView lets the next back press leave.
     */
    public void resetView(){

        if(audioPlayer != null){
            audioPlayer.stop();
        }


        isResetView = true;

        mVoiceStarPeople.setTranslationY(0);
        mRocketSmokeFrame.setTranslationY(0);
        mRocketWrapper.setTranslationY(0);
        mStarSearchText.setAlpha(0f);
        mRocketMain.setBackgroundResource(R.drawable.pic_rocket_nopeopel);
        mVoiceStarPeople.setImageResource(R.drawable.pic_starvoice_home_planet_withpeople);

        if(mBGAnimationBottom != null) mBGAnimationBottom.cancel();

        if(mBGAnimationTop != null)  mBGAnimationTop.cancel();

        if(valueAnimatorProgressAnimation != null) valueAnimatorProgressAnimation.cancel();
        if(valueAnimatorProgressInAnimation != null) valueAnimatorProgressInAnimation.cancel();
        if(valueAnimatorProgressOutAnimation != null) valueAnimatorProgressOutAnimation.cancel();
        if(valueAnimatorResultTranslation != null) valueAnimatorResultTranslation.cancel();
        if(valueAnimatorPlanetTranslation != null) valueAnimatorPlanetTranslation.cancel();
        if(valueAnimatorRocketTranslation != null) valueAnimatorRocketTranslation.cancel();


        mSlideUp.setVisibility(View.GONE);
        mRecommendClipTitle.setVisibility(View.VISIBLE);
        mRecommendClipAuthor.setVisibility(View.VISIBLE);
        mRecommendClipChangeBtn.setVisibility(View.VISIBLE);
        mRecommendClipAuthorSplit.setVisibility(View.VISIBLE);
        mRecommendClipContent.setVisibility(View.VISIBLE);
        mVoiceTitle.setVisibility(View.VISIBLE);
        mBtnControl.setVisibility(View.VISIBLE);
        mStarSearchText.setAlpha(0f);
        if (timer != null)timer.cancel();
        if(task != null){
            task.cancel();
        }

        if(isRunAnimation){
            isRunAnimation = false;
        }

        mStarScrollViewHolder.setVisibility(View.GONE);
    }


    /**
     * While a recording cycle is in progress, back stops polling and returns to the recording
     * state; only a press on the idle screen finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (timer != null){
            timer.cancel();
        }

        if(!isResetView){
            resetView();

        }else
        {
            super.onBackPressed();
        }
    }

    /**
     * Runs from 1 to 0 over 1000 ms. The results holder rises from one screen height below to 0,
     * the rocket climbs from -rocketHeight up by one more screen height, and the search text fades
     * out. Start shows the holder and slows the background loops to 10000 ms.
     */
    public ValueAnimator getResultTranslation(){
        int transLength = DisplayAdapter.getHeightPixels();
        int rocketHeight = mRocketWrapper.getLayoutParams().height;

        valueAnimatorResultTranslation = ValueAnimator.ofFloat(1f, 0f);
        valueAnimatorResultTranslation.setDuration(1000);
        valueAnimatorResultTranslation.setInterpolator(new AccelerateInterpolator());
        valueAnimatorResultTranslation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mStarScrollViewHolder.setTranslationY((Float) animation.getAnimatedValue() * transLength);
                mRocketWrapper.setTranslationY(-rocketHeight - (1f - (Float)animation.getAnimatedValue()) * transLength);
                mStarSearchText.setAlpha((Float) animation.getAnimatedValue());
            }
        });

        valueAnimatorResultTranslation.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setAnimationDuration(10000);
                mStarScrollViewHolder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        return valueAnimatorResultTranslation;
    }

    /**
     * Cancels polling so no message reaches the handler after the screen is gone, then stops
     * playback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(task != null){
            task.cancel();
            task = null;
        }
        if(timer != null){
            timer.cancel();
            timer = null;
        }

        if (audioPlayer != null){

            stopPlay();
        }
    }


    public void setAudioPlayer(CustomAudioPlayer player) {
        audioPlayer = player;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    /** Returns true when the path is a new source. */
    public boolean setMediaPath(String mediaPath) {
        // Every branch leaves the field equal to the argument. startPlay uses the false result as
        // a tap-again-to-stop toggle.
        boolean result = true;
        if (this.mediaPath == null) {
            // 第一次进行播放
            this.mediaPath = mediaPath;
        } else if (this.mediaPath.equals(mediaPath)) {
            // 再次要继续播放相同的资源
            this.mediaPath = mediaPath;
            if (audioPlayer != null && audioPlayer.getMediaPlayerCompat() != null)
                audioPlayer.getMediaPlayerCompat().stop();
            result = false;
        } else {
            // 第一次资源
            this.mediaPath = mediaPath;
        }
        return result;
    }

    /**
     * Views of the slot being played, swapped by startPlay and read by the player callbacks.
     */
    public CircleImageView getCircleImageView() {
        return circleImageView;
    }

    public void setCircleImageView(CircleImageView circleImageView) {
        this.circleImageView = circleImageView;
    }


    public DonutProgress getDonutProgress() {
        return donutProgress;
    }


    public void setDonutProgress(DonutProgress donutProgress) {
        this.donutProgress = donutProgress;
    }


    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;

    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;

    }

    /**
     * Result of the last setMediaPath check in startPlay; true means the tapped clip should start.
     */
    boolean newSetPath = true;

    /**
     * Toggles playback for one result slot. Trace: a first tap on A finds no stored path, so
     * newSetPath is true; the old clip stops, the path is cleared, views are swapped, then A is
     * set and played. A second tap on A matches, so the player stops and nothing restarts; the
     * path is cleared, so a third tap plays A again.
     */
    public void startPlay(final DonutProgress donutProgress, final CircleImageView circleImageView,final TextView textView,String mediaPath,final ProgressBar progressBar) {

        if (setMediaPath(mediaPath)) {
            newSetPath = true;
        } else {
            newSetPath = false;
        }

        // After setMediaPath the field equals the argument, so this rejects a null or empty path.
        if (getMediaPath() == null || getMediaPath().equals("")) {
            ToastUtils.showWhenDebug(MEApplication.get().getString(R.string.not_set_audio_path), 1000);
            return;
        }
        if (audioPlayer == null) {
            ToastUtils.showWhenDebug(MEApplication.get().getString(R.string.not_set_player), 1000);
            return;
        }

        // The previous clip is stopped and its ring animation cancelled before the new slot's
        // views are bound.
        playState = NONE;
        audioPlayer.stop();
        if (valueAnimatorProgressAnimation != null) valueAnimatorProgressAnimation.cancel();

        // Cleared so that the next tap on any slot counts as new unless the path is set again
        // below.
        setMediaPath(null);

        setDonutProgress(donutProgress);

        setCircleImageView(circleImageView);

        setTextView(textView);

        // Hides the previous slot's spinner before the new slot's spinner takes its place.
        if (getProgressBar() != null) {
            getProgressBar().setVisibility(View.GONE);
        }

        setProgressBar(progressBar);

        if (newSetPath) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            setMediaPath(mediaPath);
            audioPlayer.setDataSourse(getMediaPath());

            audioPlayer.play(new MediaPlayerCompat.EventListener() {
                @Override
                public void onPrepared() {
                    audioPlayer.getMediaPlayerCompat().start();
                }
                ValueAnimator outAnimator ;

                @Override
                public void onStart() {
                    // onStart reads the view fields, which point to the slot of the latest tap,
                    // while the other callbacks use this call's captured arguments.
                    playState = PLAY;

                    // The user photo passes no name view, so it gets no scale-in.
                    if (getTextView() != null){
                        getProgressInAnimation(getDonutProgress(),getCircleImageView(),getTextView()).start();
                    }

                    if (progressBar != null){
                        progressBar.setVisibility(View.GONE);
                    }

                    // The player's duration in ms drives the ring.
                    getProgressAnimation(donutProgress,(int)audioPlayer.getMediaPlayerCompat().getDuration()).start();

                }

                @Override
                public void onPlayComplete() {
                    donutProgress.setProgress(0);
                    stopPlay();
                }

                @Override
                public void onSeekComplete(long positionAfterSeek) {
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onStop() {
                    // Empties this slot's ring; for star slots, which have a name view, it also
                    // scales the name back in and cancels the ring progress.
                    donutProgress.setProgress(0);
                    if (textView != null){

                        if (getDonutProgress() != null && getCircleImageView() != null && getTextView() != null  ){
                            outAnimator  = getProgressOutAnimation(getDonutProgress(),getCircleImageView(),getTextView());
                            outAnimator.start();
                        }

                        if (getDonutProgress() != null && valueAnimatorProgressAnimation != null){
                            valueAnimatorProgressAnimation.cancel();
                        }
                    }

                }

                @Override
                public void onReset() {
                }

                @Override
                public void onRelease() {
                    playState = STOP;
                }

                @Override
                public void onPositionUpdate(long newPositionUs, long newDurationUs) {
                    current_position = newPositionUs;
                    current_duration = newDurationUs;
                }

                @Override
                public void onVolumeChanged(float newV1, float newV2) {
                }

                @Override
                public void onBuffering(int percentage) {
                }

                @Override
                public void onError(Exception ex) {
                    // On a playback error the player is reset and the ring emptied.
                    audioPlayer.getMediaPlayerCompat().reset();
                    donutProgress.setProgress(0);
                }

                @Override
                public void onVideoSizeChanged(int width, int height) {
                }
            });
        }


    }

    /**
     * Callers must ensure audioPlayer is non-null. playState is NONE while a media player exists and
     * STOP otherwise. onRelease later sets STOP.
     */
    public void stopPlay() {
            if (audioPlayer.getMediaPlayerCompat() == null) {
                playState=STOP;
            } else {
                playState=NONE;
            }
            audioPlayer.stop();
    }

    /**
     * Animates progress from 0 to duration over duration ms, with setMax(duration) so the ring is
     * full at the end; an 8000 ms clip ends at 8000 of 8000. The ring shows at start and hides at
     * end, and ValueAnimator calls end after a cancel too.
     */
    public ValueAnimator getProgressAnimation(final DonutProgress donutProgress,int duration){
        valueAnimatorProgressAnimation= ValueAnimator.ofInt(0,duration);
        valueAnimatorProgressAnimation.setDuration(duration);
        donutProgress.setMax(duration);
        valueAnimatorProgressAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                donutProgress.setProgress((Integer) animation.getAnimatedValue());
            }
        });

        valueAnimatorProgressAnimation.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                donutProgress.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                donutProgress.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return  valueAnimatorProgressAnimation;
    }

    /**
     * 500 ms with v from 0 to 1: the ring fades in, photo and ring grow to 1.2 times size, and the
     * name shrinks from 1 to 0. AnticipateOvershootInterpolator pushes v briefly below 0 and above
     * 1, so sizes dip and overshoot before settling.
     */
    public ValueAnimator getProgressInAnimation(final DonutProgress donutProgress,final CircleImageView circleImageView,final TextView textView) {
        valueAnimatorProgressInAnimation = ValueAnimator.ofFloat(0f, 1f);
        valueAnimatorProgressInAnimation.setDuration(500);
        valueAnimatorProgressInAnimation.setInterpolator(new AnticipateOvershootInterpolator());
        valueAnimatorProgressInAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                donutProgress.setAlpha((float) animation.getAnimatedValue());
                circleImageView.setScaleX(1f + ((float) animation.getAnimatedValue() / 5));
                circleImageView.setScaleY(1f + ((float) animation.getAnimatedValue() / 5));
                donutProgress.setScaleX(1f + ((float) animation.getAnimatedValue() / 5));
                donutProgress.setScaleY(1f + ((float) animation.getAnimatedValue() / 5));
                textView.setScaleX(1f - (float)animation.getAnimatedValue());
                textView.setScaleY(1f - (float)animation.getAnimatedValue());
            }
        });
        return  valueAnimatorProgressInAnimation;
    }

    /**
     * Same mapping with v running from 1 to 0, undoing the in animation.
     */
    public ValueAnimator getProgressOutAnimation(final DonutProgress donutProgress,final CircleImageView circleImageView,final TextView textView) {
        valueAnimatorProgressOutAnimation = ValueAnimator.ofFloat(1f, 0f);
        valueAnimatorProgressOutAnimation.setDuration(500);
        valueAnimatorProgressOutAnimation.setInterpolator(new AnticipateOvershootInterpolator());
        valueAnimatorProgressOutAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                donutProgress.setAlpha((float) animation.getAnimatedValue());
                circleImageView.setScaleX(1f + ((float) animation.getAnimatedValue() / 5));
                circleImageView.setScaleY(1f + ((float) animation.getAnimatedValue() / 5));
                donutProgress.setScaleX(1f + ((float) animation.getAnimatedValue() / 5));
                donutProgress.setScaleY(1f + ((float) animation.getAnimatedValue() / 5));
                textView.setScaleX(1f - (float)animation.getAnimatedValue());
                textView.setScaleY(1f - (float)animation.getAnimatedValue());
            }
        });
        return  valueAnimatorProgressOutAnimation;
    }


    /**
     * Lines per score band, indexed by the random formula in doShowStarList; the 70 and 60 arrays
     * must keep at least three entries, the others at least two.
     */
    String[] description90 = {"别闹，你就是本人！", "怎！么！可！能！你就是本人对不对！"};
    String[] description80 = {"你一定是他失散多年的双胞胎！！", "你和他是千年难遇的“音”缘啊！"};
    String[] description70 = {"你冒充他，估计没人听得出！", "家人知道你有这基因吗", "给跪了！干脆你代替他演电影去吧！"};
    String[] description60 = {"快，给他配音然后骗骗小伙伴吧！", "没想到，你居然和他这么像！", "大神，配音天团已给你预留一个位子！"};
    String[] description50 = {"还不错！考虑转行做演员吧！", "快，给他配音然后骗骗小伙伴吧！"};
    String[] description40 = {"你的声音真是独特呢~", "和谁都不太像，也是一种技能呢~"};
    String[] description30 = {"跟你像的明星一定在另一个星系！", "你的声音可以说是独一无二啊！"};

    //获取推荐电影台词
    public void getRandomSentence(){
        // Fetches one line and its actor; on failure nothing changes and the previous text stays.
        // Each call also re-sets the change button's listener, which calls this method again.
        StarApi.getStarVoiceDialogue().
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<StarApi.Dialogue>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(StarApi.Dialogue dialogue) {
                        mRecommendClipContent.setText(dialogue.sentence);
                        mRecommendClipAuthor.setText(dialogue.actor_name);
                    }
                });

        mRecommendClipChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent.onEvent("click_next_starvoice_paly_page");
                getRandomSentence();
            }
        });
    }


    /**
     * Bound to the inflated star_result_list by ButterKnife in the constructor. Slots 1 to 8 each
     * have a photo, name, percent text, ring and spinner, matched by number in doShowStarList.
     */
    static class ViewHolder{

        @InjectView(R.id.pic_result_bottom_big_planet)
                ImageView   mPicPlanet;

        @InjectView(R.id.start_result)
                RelativeLayout mStarResult;
        @InjectView(R.id.user_photo)
                CircleImageView mUserPhoto;

        @InjectView(R.id.star_photo_split1)
                ImageView mStarPhotoSplit1;
        @InjectView(R.id.star_photo1)
                CircleImageView mStarPhoto1;
        @InjectView(R.id.star_photo1_name)
                TextView mStarPhoto1Name;
        @InjectView(R.id.percent_text1)
                TextView mPercentText1;
        @InjectView(R.id.donut_progress1)
                DonutProgress mDonutProgress1;


        @InjectView(R.id.star_photo_split2)
                ImageView mStarPhotoSplit2;
        @InjectView(R.id.star_photo2)
                CircleImageView mStarPhoto2;
        @InjectView(R.id.star_photo2_name)
                TextView mStarPhoto2Name;
        @InjectView(R.id.percent_text2)
                TextView mPercentText2;
        @InjectView(R.id.donut_progress2)
                DonutProgress mDonutProgress2;

        @InjectView(R.id.star_photo_split3)
                ImageView mStarPhotoSplit3;
        @InjectView(R.id.star_photo3)
                CircleImageView mStarPhoto3;
        @InjectView(R.id.star_photo3_name)
                TextView mStarPhoto3Name;
        @InjectView(R.id.percent_text3)
                TextView mPercentText3;
        @InjectView(R.id.donut_progress3)
                DonutProgress mDonutProgress3;

        @InjectView(R.id.star_photo_split4)
                ImageView mStarPhotoSplit4;
        @InjectView(R.id.star_photo4)
                CircleImageView mStarPhoto4;
        @InjectView(R.id.star_photo4_name)
                TextView mStarPhoto4Name;
        @InjectView(R.id.percent_text4)
                TextView mPercentText4;
        @InjectView(R.id.donut_progress4)
                DonutProgress mDonutProgress4;

        @InjectView(R.id.star_photo_split5)
                ImageView mStarPhotoSplit5;
        @InjectView(R.id.star_photo5)
                CircleImageView mStarPhoto5;
        @InjectView(R.id.star_photo5_name)
                TextView mStarPhoto5Name;
        @InjectView(R.id.percent_text5)
                TextView mPercentText5;
        @InjectView(R.id.donut_progress5)
                DonutProgress mDonutProgress5;

        @InjectView(R.id.star_photo_split6)
                ImageView mStarPhotoSplit6;
        @InjectView(R.id.star_photo6)
                CircleImageView mStarPhoto6;
        @InjectView(R.id.star_photo6_name)
                TextView mStarPhoto6Name;
        @InjectView(R.id.percent_text6)
                TextView mPercentText6;
        @InjectView(R.id.donut_progress6)
                DonutProgress mDonutProgress6;

        @InjectView(R.id.star_photo_split7)
                ImageView mStarPhotoSplit7;
        @InjectView(R.id.star_photo7)
                CircleImageView mStarPhoto7;
        @InjectView(R.id.star_photo7_name)
                TextView mStarPhoto7Name;
        @InjectView(R.id.percent_text7)
                TextView mPercentText7;
        @InjectView(R.id.donut_progress7)
                DonutProgress mDonutProgress7;

        @InjectView(R.id.star_photo_split8)
                ImageView mStarPhotoSplit8;
        @InjectView(R.id.star_photo8)
                CircleImageView mStarPhoto8;
        @InjectView(R.id.star_photo8_name)
                TextView mStarPhoto8Name;
        @InjectView(R.id.percent_text8)
                TextView mPercentText8;
        @InjectView(R.id.donut_progress8)
                DonutProgress mDonutProgress8;

        /**
         * Ring around the user's own photo, used when replaying the recording.
         */
        @InjectView(R.id.donut_progress)
                DonutProgress mDonutProgress;
        @InjectView(R.id.listen_tips)
                ImageView          mListenTips;
        //分享按钮

        @InjectView(R.id.action_panel)LinearLayout mActionPanel;

        @InjectView(R.id.share_btn_time_line)
                ImageView  mShareBtnTimeLine;
        @InjectView(R.id.share_btn_wechat)
                ImageView  mShareBtnWechat;
        @InjectView(R.id.share_btn_weibo)
                ImageView  mShareBtnWeibo;
        @InjectView(R.id.share_btn_qq)
                ImageView  mShareBtnQq;

        @InjectView(R.id.progress_bar1)
                ProgressBar  mProgressBar1;

        @InjectView(R.id.progress_bar2)
                ProgressBar  mProgressBar2;

        @InjectView(R.id.progress_bar3)
                ProgressBar  mProgressBar3;

        @InjectView(R.id.progress_bar4)
                ProgressBar  mProgressBar4;

        @InjectView(R.id.progress_bar5)
                ProgressBar  mProgressBar5;

        @InjectView(R.id.progress_bar6)
                ProgressBar  mProgressBar6;

        @InjectView(R.id.progress_bar7)
                ProgressBar  mProgressBar7;

        @InjectView(R.id.progress_bar8)
                ProgressBar  mProgressBar8;

        @InjectView(R.id.scroll_root)
                ScrollViewExtend mScrollRoot;

        ViewHolder(View view){
            ButterKnife.inject(this,view);
        }
    }

    /**
     * Dialog shown by onCreate until the user confirms it once.
     */
    public static class StarWarningFragment extends DialogFragment {

        public static    String FIRSIT_SHOW = "STAR_WARNING_FIRST_SHOW";

        public static StarWarningFragment newInstance()
        {
            StarWarningFragment fragment = new StarWarningFragment();
            fragment.setArguments(new Bundle());
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Window features must be requested before content is added, so this runs first in
            // onCreateView; ColorDrawable(0) gives a transparent window background.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            View view= inflater.inflate(R.layout.star_voice_warnning, container, false);
            TextView textView=(TextView)view.findViewById(R.id.record_ok);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = Database.getSharedPreferences().edit();
                    // Stores the key itself as the value; any non-empty value stops onCreate from
                    // showing the dialog again. dismissAllowingStateLoss avoids the exception a
                    // normal dismiss throws once the activity state is saved.
                    editor.putString(FIRSIT_SHOW,FIRSIT_SHOW);
                    editor.commit();
                    dismissAllowingStateLoss();
                }
            });
            return view;
        }
    }
}
