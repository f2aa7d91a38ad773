package com.telrotro.wondering.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.PicassoEx;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.microblog.DubbingShowAttach;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.MicroBlogApi;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.ui.profile.UserProfileActivity;
import com.telrotro.wondering.util.ShowCallBackEventListener;
import com.telrotro.wondering.util.ToastUtils;

import java.util.HashMap;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Card for one dub show: owner, rank, time, message, the clip's still with its name and the
 * partner slot, view/like/comment counts, and for the owner a menu to delete or pin the work.
 * A tap opens DubbingShowActivity, or runs the listener given to setOnCardOnClickListener.
 * The public views are shown or hidden by the lists after setData.
 * <p>
 * style 0 is the ranked-list card: its time starts hidden (lists that want it show it). The other
 * styles (2 feeds and search, 4 inside a recommendation) and cards from XML show the time.
 */
public class AudioShowCard extends LinearLayout {

    public View menu;
    public View seporateLine;
    public View famous;
    public TextView time;
    public TextView content;
    public ImageView partner;
    public View insert;

    /**
     * When true, setData shows the partner slot for shows that take a co-dubbing partner.
     */
    public boolean isPartnerVisible = false;

    private TextView mNum;
    private ImageView mUserPhoto;
    private TextView mUserName;
    private ImageView mThumbnail;
    private TextView mSectionName;
    private TextView mViewCount;
    private TextView mPraiseCount;
    private TextView mCommentCount;

    private MicroBlogDetail mDetail;
    private OnClickListener mCardOnClickListener;
    private EventListener mEventListener;
    private ShowCallBackEventListener mShowCallBackEventListener;

    /**
     * For cards made in code (list rows): the card spans its list's width.
     */
    public AudioShowCard(Context context, int style) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        init(context, style);
    }

    public AudioShowCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 2);
    }

    private void init(Context context, int style) {
        setOrientation(VERTICAL);
        View root = LayoutInflater.from(context).inflate(R.layout.audio_show_card, this, true);
        mNum = (TextView) root.findViewById(R.id.show_card_num);
        mUserPhoto = (ImageView) root.findViewById(R.id.show_card_user_photo);
        mUserName = (TextView) root.findViewById(R.id.show_card_user_name);
        time = (TextView) root.findViewById(R.id.show_card_time);
        famous = root.findViewById(R.id.show_card_famous);
        content = (TextView) root.findViewById(R.id.show_card_content);
        mThumbnail = (ImageView) root.findViewById(R.id.show_card_thumbnail);
        mSectionName = (TextView) root.findViewById(R.id.show_card_section_name);
        partner = (ImageView) root.findViewById(R.id.show_card_partner);
        mViewCount = (TextView) root.findViewById(R.id.show_card_view_count);
        mPraiseCount = (TextView) root.findViewById(R.id.show_card_praise_count);
        mCommentCount = (TextView) root.findViewById(R.id.show_card_comment_count);
        insert = root.findViewById(R.id.show_card_insert);
        seporateLine = root.findViewById(R.id.show_card_separate_line);
        menu = root.findViewById(R.id.show_card_menu);

        if (style == 0) {
            time.setVisibility(GONE);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCardOnClickListener != null) {
                    mCardOnClickListener.onClick(v);
                } else if (mDetail != null) {
                    Intent intent = new Intent(getContext(), DubbingShowActivity.class);
                    intent.putExtra("msg_id", mDetail.msg_id);
                    getContext().startActivity(intent);
                }
                if (mEventListener != null) {
                    mEventListener.onClickCallBack();
                }
            }
        });
        mUserPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetail != null) {
                    openProfile(getContext(), mDetail.user_id);
                }
            }
        });
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetail != null) {
                    showOwnerMenu(v, mDetail, mShowCallBackEventListener);
                }
            }
        });
    }

    public void setData(MicroBlogDetail detail) {
        mDetail = detail;
        mNum.setVisibility(GONE);
        bindOwner(detail, mUserPhoto, mUserName, time, famous, menu, seporateLine);
        content.setText(detail.content);
        content.setVisibility(TextUtils.isEmpty(detail.content) ? GONE : VISIBLE);
        bindCounts(detail, mViewCount, mPraiseCount, mCommentCount);

        DubbingShowAttach dub = detail.attachment == null ? null : detail.attachment.dub;
        if (dub != null && dub.section_info != null) {
            mSectionName.setText(dub.section_info.name);
            PicassoEx.with(getContext()).load(GsonHelper.getAsString(dub.section_info.thumbnail, "690x368"))
                    .placeholder(R.drawable.pic_16x9).error(R.drawable.pic_16x9).into(mThumbnail);
        } else {
            mSectionName.setText(null);
            PicassoEx.with(getContext()).load((String) null).placeholder(R.drawable.pic_16x9).into(mThumbnail);
        }
        partner.setVisibility(bindPartner(dub) && isPartnerVisible ? VISIBLE : GONE);
    }

    /**
     * Fills the partner slot: the partner's photo, or for a show still looking for one the
     * placeholder of the gender it needs (status 0 or 1 male, 2 female). Returns false when the
     * show takes no partner.
     */
    private boolean bindPartner(DubbingShowAttach dub) {
        if (dub == null || dub.allow_dubbing != 1) {
            return false;
        }
        if (dub.partner_user_info != null) {
            PicassoEx.with(getContext()).load(GsonHelper.getAsString(dub.partner_user_info.photo, "80x80"))
                    .placeholder(R.drawable.pic_avatar_placeholder).error(R.drawable.pic_avatar_placeholder)
                    .into(partner);
            return true;
        }
        if (dub.status == 0 || dub.status == 1) {
            partner.setImageResource(R.drawable.pic_square_mofundshow_male);
            return true;
        }
        if (dub.status == 2) {
            partner.setImageResource(R.drawable.pic_square_mofundshow_female);
            return true;
        }
        return false;
    }

    /**
     * Shows the rank badge: 1 as "Top", 2 and later as the number.
     */
    public void setHotNum(int num) {
        setRank(mNum, num);
    }

    /**
     * Replaces the card's own tap action (opening the show).
     */
    public void setOnCardOnClickListener(OnClickListener l) {
        mCardOnClickListener = l;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Hears the owner menu's actions (delete, pin) on this card.
     */
    public void setEventListener(ShowCallBackEventListener listener) {
        mShowCallBackEventListener = listener;
    }

    /**
     * Called after every tap on the card, e.g. to log it.
     */
    public interface EventListener {
        void onClickCallBack();
    }

    // ---- shared with StoryShowCard ----

    /**
     * Owner photo and name, publish time, the pin mark (is_top above 0) and the owner menu with
     * its separator, shown only on the signed-in user's own works.
     */
    static void bindOwner(MicroBlogDetail detail, ImageView userPhoto, TextView userName, TextView time,
                          View famous, View menu, View seporateLine) {
        if (detail.user_info != null) {
            userName.setText(detail.user_info.getName());
            PicassoEx.with(userPhoto.getContext()).load(GsonHelper.getAsString(detail.user_info.photo, "80x80"))
                    .placeholder(R.drawable.pic_avatar_placeholder).error(R.drawable.pic_avatar_placeholder)
                    .into(userPhoto);
        } else {
            userName.setText(null);
            userPhoto.setImageResource(R.drawable.pic_avatar_placeholder);
        }
        time.setText(detail.intv);
        famous.setVisibility(detail.is_top > 0 ? VISIBLE : GONE);
        boolean own = detail.user_id == Personalization.get().getUserAuthInfo().getId();
        menu.setVisibility(own ? VISIBLE : GONE);
        seporateLine.setVisibility(own ? VISIBLE : GONE);
    }

    static void bindCounts(MicroBlogDetail detail, TextView viewCount, TextView praiseCount, TextView commentCount) {
        Context context = viewCount.getContext();
        viewCount.setText(String.format(context.getString(R.string.section_watch_count), detail.view_num));
        praiseCount.setText(String.valueOf(detail.praise));
        praiseCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pic_home_number_praise, 0, 0, 0);
        commentCount.setText(context.getString(R.string.moreinfo_comment) + " " + detail.comment_num);
    }

    /**
     * Rank badge as the hot lists draw it: 1 "Top", 2 on the second-place colour, later ranks on
     * the common one.
     */
    static void setRank(TextView num, int rank) {
        num.setVisibility(VISIBLE);
        if (rank == 1) {
            num.setText("Top");
            num.setBackgroundResource(R.drawable.circle_bg_top);
        } else {
            num.setText(String.valueOf(rank));
            num.setBackgroundResource(rank == 2 ? R.drawable.circle_bg_second : R.drawable.circle_bg_more);
        }
    }

    static void openProfile(Context context, int userId) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    /**
     * The owner's card menu: delete (after a confirmation) or pin / unpin the work. The listener,
     * if any, hears OnActionStart before the request and OnDeleteMyWork or OnSetTop once it
     * succeeded, so the list can reload.
     */
    static void showOwnerMenu(final View anchor, final MicroBlogDetail detail, final ShowCallBackEventListener listener) {
        final Context context = anchor.getContext();
        final boolean isTop = detail.is_top > 0;
        MenuPopWindow popup = new MenuPopWindow((Activity) context, new MenuPopWindow.OnMenuClickListener() {
            @Override
            public void onFirstClick() {
                new AlertDialog.Builder(context)
                        .setMessage(context.getString(R.string.confirm_delete))
                        .setPositiveButton(context.getString(R.string.common_alert_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.OnActionStart();
                                }
                                MicroBlogApi.removeMicromsg(detail.msg_id).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new MenuActionObserver(R.string.delete_success, R.string.delete_failed) {
                                            @Override
                                            void onDone() {
                                                if (listener != null) {
                                                    listener.OnDeleteMyWork();
                                                }
                                            }
                                        });
                            }
                        })
                        .setNegativeButton(context.getString(R.string.common_alert_no), null)
                        .show();
            }

            @Override
            public void onSecondClick() {
                if (listener != null) {
                    listener.OnActionStart();
                }
                MicroBlogApi.setFamous(!isTop, detail.msg_id).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MenuActionObserver(R.string.update_success, R.string.update_setting_failed) {
                            @Override
                            void onDone() {
                                detail.is_top = isTop ? 0 : 1;
                                if (listener != null) {
                                    listener.OnSetTop();
                                }
                            }
                        });
            }
        }, MenuPopWindow.CARD_MENU, isTop);
        popup.showAsDropDown(anchor);
    }

    private abstract static class MenuActionObserver implements Observer<HashMap<String, String>> {
        private final int mSuccessText;
        private final int mFailureText;

        MenuActionObserver(int successText, int failureText) {
            mSuccessText = successText;
            mFailureText = failureText;
        }

        abstract void onDone();

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            ToastUtils.show(mFailureText, Toast.LENGTH_SHORT);
        }

        @Override
        public void onNext(HashMap<String, String> result) {
            ToastUtils.show(mSuccessText, Toast.LENGTH_SHORT);
            onDone();
        }
    }
}
