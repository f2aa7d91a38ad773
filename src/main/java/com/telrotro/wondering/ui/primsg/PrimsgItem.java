/*
 * Renders one private-message row as a LinearLayout that shows either the current user's half or
 * the other party's half. The constructor inflates the layout and binds its views. init then
 * stores the message and calls initView, which picks a side by comparing the signed-in user's id
 * with sender_id. It fills the text, image or audio view on that side, and shows the unread,
 * sending and failed markers. A long press opens a dialog whose options depend on type, ownership
 * and status: copy, delete, resend or report. Delete and report may call the server, and their
 * outcomes are handed to the EventListener, which should be set before init so that audio items
 * can be set up.
 */
package com.telrotro.wondering.ui.primsg;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.FeedBack;
import com.telrotro.wondering.dto.primsg.PrimsgDetail;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.PrimsgApi;
import com.telrotro.wondering.server.api3.ReportApi;
import com.telrotro.wondering.ui.expl.ExplainDialog;
import com.telrotro.wondering.ui.photoAlbum.MPhotoPagerActivity;
import com.telrotro.wondering.ui.profile.UserProfileActivity;
import com.telrotro.wondering.util.ImageUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.widget.PrimsgAudioItem;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class PrimsgItem extends LinearLayout {
    public final static int MAX_THUMBNAIL_WIDTH = 135;
    public final static int MAX_THUMBNAIL_HEIGHT = 140;
    /**
     * Compared against mPrimsg.status. Sending turns on the progress bar. Failed turns on the
     * failed icon, adds resend to the long-press menu and makes delete purely local.
     */
    final public static int PRIMSG_STATUS_SENDING = 33;
    final public static int PRIMSG_STATUS_FAILED = 35;
    final public static int PRIMSG_STATUS_SUCCESS = 36;
    private Context mContext;
    private View mViewRoot;
    /**
     * Avatar URI string, parsed in initView and shown on whichever side is visible.
     */
    private String mThumbnail;
    private PrimsgDetail mPrimsg;
    private ImageUtil mImageUtil;

    @InjectView(R.id.primsg_reply_year)
    TextView mPrimsgReplyYear;
    @InjectView(R.id.primsg_reply_date)
    TextView mPrimsgReplyDate;

    //sender
    @InjectView(R.id.sender_msg_wrapper)
    LinearLayout mSenderMsgWrapper;
    @InjectView(R.id.sender_user_photo)
    SimpleDraweeView mSenderUserPhoto;
    @InjectView(R.id.sender_bubble_imageview)
    SimpleDraweeView mSenderBubbleImageview;
    @InjectView(R.id.sender_audio_wrapper)
    LinearLayout mSenderAudioWrapper;
    @InjectView(R.id.sender_audio_item)
    PrimsgAudioItem mSenderAudioItem;
    @InjectView(R.id.new_sender_audio)
    ImageView mNewSenderAudio;
    @InjectView(R.id.sender_content)
    EmojiconTextView mSenderContent;
    @InjectView(R.id.sender_progress)
    public ProgressBar mSenderProgress;
    @InjectView(R.id.sender_failed_view)
    ImageView mSenderFailedView;
    @InjectView(R.id.sender_bubble_imageview_wrapper)
    FrameLayout mSenderBubbleImageviewWrapper;
    @InjectView(R.id.sender_image_cover)
    ImageView mSenderImageCover;

    //recipient
    @InjectView(R.id.recipient_msg_wrapper)
    LinearLayout mRecipientMsgWrapper;
    @InjectView(R.id.recipient_user_photo)
    SimpleDraweeView mRecipientUserPhoto;
    @InjectView(R.id.recipient_bubble_imageview)
    SimpleDraweeView mRecipientBubbleImageview;
    @InjectView(R.id.recipient_audio_wrapper)
    LinearLayout mRecipientAudioWrapper;
    @InjectView(R.id.recipient_audio_item)
    PrimsgAudioItem mRecipientAudioItem;
    @InjectView(R.id.new_recipient_audio)
    ImageView mNewRecipientAudio;
    @InjectView(R.id.recipient_content)
    EmojiconTextView mRecipientContent;
    @InjectView(R.id.recipient_progress)
    public ProgressBar mRecipientProgress;
    @InjectView(R.id.recipient_failed_view)
    ImageView mRecipientFailedView;
    @InjectView(R.id.recipient_bubble_imageview_wrapper)
    FrameLayout mRecipientBubbleImageviewWrapper;
    @InjectView(R.id.recipient_image_cover)
    ImageView mRecipientImageCover;

    /**
     * Row index, reported back through OnDelSuccess so the listener can remove the right entry.
     */
    private int mPosition;

    /**
     * Loaded from string resources in the constructor. They serve both as dialog labels and as
     * keys: the chosen label is matched by equals in the order copy, delete, resend, report, so
     * two resources with the same text would always run the earlier branch.
     */
    private String PRIMSG_FUNC_TYPE_COPY;
    private String PRIMSG_FUNC_TYPE_DELE;
    private String PRIMSG_FUNC_TYPE_RESEND;
    private String PRIMSG_FUNC_TYPE_REPORT;

    public PrimsgItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // With attachToRoot true, inflate returns this view itself, so mViewRoot and this are the
        // same object and the layout's children become this row's children.
        mViewRoot = LayoutInflater.from(context).inflate(R.layout.primsg_item, this, true);
        // Fills every @InjectView field through PrimsgItem$$ViewInjector. It must run before the
        // resource strings are read or any view is touched.
        ButterKnife.inject(this, mViewRoot);

        PRIMSG_FUNC_TYPE_COPY = mContext.getString(R.string.primsg_func_copy);
        PRIMSG_FUNC_TYPE_DELE = mContext.getString(R.string.primsg_func_del);
        PRIMSG_FUNC_TYPE_RESEND = mContext.getString(R.string.primsg_resend);
        PRIMSG_FUNC_TYPE_REPORT = mContext.getString(R.string.primsg_func_feedback);
    }

    /**
     * Must be called before the row is shown, and again each time the view is rebound to another
     * message. initView resets every visibility it later sets, so reuse does not leak state from
     * the previous message.
     */
    public void init(PrimsgDetail primsg, String thumbnail, ImageUtil imageUtil, int position) {
        mPrimsg = primsg;
        mThumbnail = thumbnail;
        mImageUtil = imageUtil;
        mPosition = position;
        initView();
    }

    private void initView() {
        // Both halves are hidden first so that only the side chosen below ends up visible on a
        // reused row.
        mSenderMsgWrapper.setVisibility(GONE);
        mRecipientMsgWrapper.setVisibility(GONE);

        // One controller is built for the avatar and given to whichever side's user photo is
        // shown.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mThumbnail))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();

        // Equal ids mean the current user sent this message, so the sender half is used. Any other
        // id shows the recipient half. Both paths share initItem and differ only in which set of
        // views is passed.
        if (Personalization.get().getAuthInfo().getId() == mPrimsg.sender_id) {
            mSenderMsgWrapper.setVisibility(VISIBLE);

            mSenderUserPhoto.setController(controller);
            initItem(mSenderContent, mSenderAudioWrapper, mSenderBubbleImageview, mSenderBubbleImageviewWrapper, mSenderAudioItem, mNewSenderAudio, mSenderProgress, mSenderFailedView, mSenderUserPhoto,mSenderImageCover);
        } else {
            mRecipientMsgWrapper.setVisibility(VISIBLE);

            mRecipientUserPhoto.setController(controller);
            initItem(mRecipientContent, mRecipientAudioWrapper, mRecipientBubbleImageview, mRecipientBubbleImageviewWrapper, mRecipientAudioItem, mNewRecipientAudio, mRecipientProgress, mRecipientFailedView, mRecipientUserPhoto,mRecipientImageCover);
        }
        // Only null hides the date; an empty string still leaves the label visible with no text.
        if (mPrimsg.time_tag != null) {
            mPrimsgReplyDate.setVisibility(VISIBLE);
            mPrimsgReplyDate.setText(mPrimsg.time_tag);
        } else {
            mPrimsgReplyDate.setVisibility(GONE);
        }
    }

    /**
     * Works on one side's views, passed as parameters so the sender and recipient halves share one
     * code path. The four content views are hidden first and the branch matching mPrimsg.type
     * re-shows only its own. A type matching none of the three leaves all four hidden, but the
     * unread, progress and failed markers and the avatar click are still set.
     */
    private void initItem(final EmojiconTextView content,
                          LinearLayout audioWrapper,
                          SimpleDraweeView bubbleImageview,
                          FrameLayout bubbleImageViewWrapper,
                          final PrimsgAudioItem audioItem,
                          final ImageView unreadView,
                          final ProgressBar progress,
                          final ImageView sendFailedView,
                          final SimpleDraweeView userPhoto,
                          final ImageView imageCover) {
        content.setVisibility(GONE);
        audioWrapper.setVisibility(GONE);
        bubbleImageview.setVisibility(GONE);
        bubbleImageViewWrapper.setVisibility(GONE);

        if (mPrimsg.type == PrimsgInputer.PRIMSG_TYPE_PLAIN_TXT) { //text
            content.setVisibility(VISIBLE);
            content.setText(mPrimsg.data.content);
            content.setOnLongClickListener(new ItemOnLongClick());
        } else if (mPrimsg.type == PrimsgInputer.PRIMSG_TYPE_IMAGE) { //image
            bubbleImageview.setVisibility(VISIBLE);
            bubbleImageViewWrapper.setVisibility(VISIBLE);
            // Size and image are applied only when both thumbnail dimensions are positive. For
            // example, 120 by 90 gives a 120 by 90 pixel frame for both the cover and the bubble,
            // which share one LayoutParams object. Otherwise the wrapper is shown, but no new
            // controller is set here.
            if (mPrimsg.data.file_s_width > 0 && mPrimsg.data.file_s_height > 0) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mPrimsg.data.file_s_width, mPrimsg.data.file_s_height);
                imageCover.setLayoutParams(params);
                bubbleImageview.setLayoutParams(params);

                Uri uri;

                // file_s is used as a local path when such a file exists, as with a message still
                // being sent. Otherwise the same string is parsed as a URI, for example an http
                // address from the server.
                if (new File(mPrimsg.data.file_s).exists()) {
                    uri = Uri.fromFile(new File(mPrimsg.data.file_s));
                } else {
                    uri = Uri.parse(mPrimsg.data.file_s);
                }


                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setAutoPlayAnimations(true)
                        .build();
                bubbleImageview.setController(controller);
            }

            // Opens the photo pager with a one-item list at index 0. The original is preferred
            // when it exists locally or starts with "http"; otherwise the thumbnail path is used.
            bubbleImageview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imagePath;
                    if (new File(mPrimsg.data.file_ori).exists() || mPrimsg.data.file_ori.startsWith("http")) {
                        imagePath = mPrimsg.data.file_ori;
                    } else {
                        imagePath = mPrimsg.data.file_s;
                    }
                    ArrayList<String> images = new ArrayList<String>();
                    images.add(imagePath);
                    Intent i = new Intent(mContext, MPhotoPagerActivity.class);
                    i.putExtra("current_item", 0);
                    i.putExtra("photos", images);
                    mContext.startActivity(i);
                }
            });
            bubbleImageview.setOnLongClickListener(new ItemOnLongClick());
        } else if (mPrimsg.type == PrimsgInputer.PRIMSG_TYPE_AUDIO) { //audio
            audioWrapper.setVisibility(VISIBLE);
            // A click here only clears the unread dot. Playback is set up through
            // OnInitAudioInstance below.
            audioItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (unreadView.getVisibility() == VISIBLE) {
                        unreadView.setVisibility(GONE);
                    }
                }
            });
            audioItem.setAudioOnLongClickListener(new ItemOnLongClick());
            // With no listener set yet, the audio item is never handed over, so
            // setOnPrimsgItemEventListener has to be called before init.
            if (OnPrimsgItemEvent != null) {
                OnPrimsgItemEvent.OnInitAudioInstance(audioItem, mPrimsg);
            }
        }

        // Only the exact value 1 counts as unread, and the same unreadView is also the audio
        // item's new marker.
        if (mPrimsg.unread == 1) {
            unreadView.setVisibility(VISIBLE);
        } else {
            unreadView.setVisibility(GONE);
        }

        //progress
        if (mPrimsg.status == PRIMSG_STATUS_SENDING) {
            progress.setVisibility(VISIBLE);
        } else {
            progress.setVisibility(GONE);
        }

        //failed view
        if (mPrimsg.status == PRIMSG_STATUS_FAILED) {
            // This check and the one above are independent. A success status, or any status other
            // than sending or failed, hides both the progress bar and the failed icon.
            sendFailedView.setVisibility(VISIBLE);
        } else {
            sendFailedView.setVisibility(GONE);
        }

        // On either side the avatar opens the profile of sender_id. On the recipient half, that is
        // the other party.
        userPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, UserProfileActivity.class);
                i.putExtra("user_id", mPrimsg.sender_id);
                mContext.startActivity(i);
            }
        });
    }

    /**
     * A null or empty year hides the label; any other text is shown as given.
     */
    public void setCurrentYear(String currentYear) {
        if (TextUtils.isEmpty(currentYear)) {
            mPrimsgReplyYear.setVisibility(GONE);
        } else {
            mPrimsgReplyYear.setVisibility(VISIBLE);
            mPrimsgReplyYear.setText(currentYear);
        }
    }

    /**
     * Builds the menu on each long press from the current message, so it reflects status changes
     * since init. Delete is always first. Worked cases: text from someone else gives delete, copy,
     * report; your own failed image gives delete, resend; your own audio gives delete only.
     */
    private class ItemOnLongClick implements OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            List<String> func = new ArrayList<String>();
            func.add(PRIMSG_FUNC_TYPE_DELE);
            int currUserId = Personalization.get().getUserAuthInfo().getId();
            if (mPrimsg.type == PrimsgInputer.PRIMSG_TYPE_PLAIN_TXT) {
                func.add(PRIMSG_FUNC_TYPE_COPY);

                if (currUserId == mPrimsg.sender_id) {
                    if (mPrimsg.status == PRIMSG_STATUS_FAILED)
                        func.add(PRIMSG_FUNC_TYPE_RESEND);
                } else {
                    func.add(PRIMSG_FUNC_TYPE_REPORT);
                }
            } else if (mPrimsg.type == PrimsgInputer.PRIMSG_TYPE_IMAGE) {
                if (currUserId == mPrimsg.sender_id) {
                    if (mPrimsg.status == PRIMSG_STATUS_FAILED)
                        func.add(PRIMSG_FUNC_TYPE_RESEND);
                } else {
                    func.add(PRIMSG_FUNC_TYPE_REPORT);
                }
            } else if (mPrimsg.type == PrimsgInputer.PRIMSG_TYPE_AUDIO) {
                if (currUserId != mPrimsg.sender_id) {
                    func.add(PRIMSG_FUNC_TYPE_REPORT);
                }
            }

            // The list is copied into an array because setItems takes one, and the final array
            // lets the click handler map which back to its label.
            final CharSequence[] cs = new CharSequence[func.size()];
            for (int i = 0; i < func.size(); i++) {
                cs[i] = func.get(i);
            }

            new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(R.string.primsg_operation))
                    .setItems(cs, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
                            String func_str = cs[which].toString();
                            if (func_str.equals(PRIMSG_FUNC_TYPE_COPY)) {
                                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setPrimaryClip(ClipData.newPlainText("primsg_content", mPrimsg.data.content));
                                Toast.makeText(mContext, mContext.getString(R.string.primsg_copyed_sysclipboard), Toast.LENGTH_SHORT).show();
                            } else if (func_str.equals(PRIMSG_FUNC_TYPE_DELE)) {
                                // A failed message is removed only through OnDelSuccess with this
                                // row's position; no server call is made.
                                if (mPrimsg.status == PRIMSG_STATUS_FAILED) {
                                    if (OnPrimsgItemEvent != null)
                                        OnPrimsgItemEvent.OnDelSuccess(mPosition);
                                } else {
                                    deletePrimsg(mPrimsg.id, mPrimsg);
                                }
                            } else if (func_str.equals(PRIMSG_FUNC_TYPE_RESEND)) {
                                if (OnPrimsgItemEvent != null)
                                    OnPrimsgItemEvent.OnResend(mPrimsg);
                            }else if(func_str.equals(PRIMSG_FUNC_TYPE_REPORT)){
                                // Content, audio and original image are all copied, whatever the
                                // message type. The receiver is recorded as the reporting user and
                                // the sender as the reported one.
                                FeedBack fb = new FeedBack();
                                fb.setContent(mPrimsg.data.content);
                                fb.setAudio(mPrimsg.data.audio);
                                fb.image = mPrimsg.data.file_ori;
                                fb.setTarget_id(mPrimsg.id);
                                fb.setTarget_type(ReportApi.REPORT_PRIMSG_TYPE);
                                fb.setUser_id(mPrimsg.receiver_id);
                                fb.setReported_user_id(mPrimsg.sender_id);
                                report(fb);
                            }
                        }
                    })
                    .setNegativeButton(mContext.getString(R.string.primsg_operation_cancel), null)
                    .show();

            // Returning true consumes the long press, so no ordinary click follows it on the same
            // view.
            return true;
        }
    }

    /**
     * OnReportStart fires before the confirmation dialog. If the user picks no, doNo returns
     * without any further callback, so the listener sees a start with no matching complete, error
     * or success.
     */
    private void report(final FeedBack feed_back){
        if(OnPrimsgItemEvent!=null){
            OnPrimsgItemEvent.OnReportStart();
        }

        ExplainDialog.getInstance(mContext,false).setTileAndDes(mContext.getString(R.string.confirm_report_other),"").setListener(new ExplainDialog.DoAction() {
            @Override
            public void doOk() {
                // Observed on the main thread so listener callbacks may touch views. The target
                // type 2 is passed here as its own constant rather than read back from fb, and fb's
                // user id is not part of this call.
                ReportApi.report(feed_back.getReported_user_id(), ReportApi.REPORT_PRIMSG_TYPE, feed_back.getTarget_id(), feed_back.getContent(), feed_back.getAudio(),feed_back.image)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<HashMap>() {
                    // Per the RxJava Observer contract, onCompleted and onError are terminal and
                    // mutually exclusive. After an error only OnReportError fires, and after
                    // success both OnReportSuccess and OnReportComplete fire.
                    @Override
                    public void onCompleted() {
                        if(OnPrimsgItemEvent!=null){
                            OnPrimsgItemEvent.OnReportComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(OnPrimsgItemEvent!=null){
                            // The raw error message is wrapped in a user-friendly exception for
                            // the listener to display.
                            OnPrimsgItemEvent.OnReportError(new MEException.MEUserFriendlyException(e.getMessage()));
                        }
                    }

                    @Override
                    public void onNext(HashMap map) {
                        if(OnPrimsgItemEvent!=null){
                            OnPrimsgItemEvent.OnReportSuccess();
                        }
                    }
                });
            }

            @Override
            public void doNo() {
                return;
            }
        });
    }

    /**
     * Starts a server delete and reports its progress through OnDelStart, then success or error,
     * and complete.
     */
    private void deletePrimsg(int msgId, PrimsgDetail primsg) {
        if (OnPrimsgItemEvent != null) {
            OnPrimsgItemEvent.OnDelStart();
        }
        // Copied now so that success reports the index this row had when delete began, even if
        // init rebinds this view to another position before the response arrives.
        final int position = mPosition;
        // The current user's id comes from getUserAuthInfo, the same source the long-press menu
        // uses for ownership.
        PrimsgApi.delete(Personalization.get().getUserAuthInfo().getId(), msgId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<HashMap>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                        if (OnPrimsgItemEvent != null)
                            OnPrimsgItemEvent.OnDelComplete();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        e.printStackTrace();
                        if (OnPrimsgItemEvent != null) {
                            // The error path reports OnDelError and never OnDelSuccess, so the row
                            // stays in the list.
                            OnPrimsgItemEvent.OnDelError(new MEException.MEUserFriendlyException(e.getMessage()));
                        }
                    }

                    @Override
                    public void doOnNext(HashMap hashMap) {
                        super.doOnNext(hashMap);
                        // Uses the captured position, not mPosition.
                        if(OnPrimsgItemEvent!=null)
                            OnPrimsgItemEvent.OnDelSuccess(position);
                    }

                });
    }

    /**
     * Callbacks the row raises for its host. Every call site checks for a null listener first, so
     * with none set all events are silently dropped.
     */
    public interface EventListener {
        public void OnInitAudioInstance(PrimsgAudioItem item, PrimsgDetail primsgDetail);
        public void OnDelStart();
        public void OnDelComplete();
        public void OnDelError(MEException.MEUserFriendlyException e);
        public void OnDelSuccess(int position);
        public void OnReportStart();
        public void OnReportComplete();
        public void OnReportError(MEException.MEUserFriendlyException e);
        public void OnReportSuccess();
        public void OnResend(PrimsgDetail primsgDetail);
    }

    /**
     * Public and also settable through the setter below. Whatever is set when init runs decides
     * whether an audio item is handed out.
     */
    public EventListener OnPrimsgItemEvent;

    /**
     * Replaces any earlier listener; passing null turns off all callbacks, including audio setup
     * on the next init.
     */
    public void setOnPrimsgItemEventListener(EventListener listener) {
        OnPrimsgItemEvent = listener;
    }


}
