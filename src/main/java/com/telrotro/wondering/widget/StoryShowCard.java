package com.telrotro.wondering.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.microblog.ExplanationShowAttach;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.ui.expl.ExplainContentActivity;
import com.telrotro.wondering.util.ShowCallBackEventListener;

/**
 * Card for one explanation: owner, rank, time, title, opening text, view/like/comment counts, and
 * for the owner a menu to delete or pin it (see AudioShowCard). A tap opens ExplainContentActivity,
 * or runs the listener given to setOnCardOnClickListener. The public views are shown or hidden by
 * the lists after setData. The style only tells the lists' layouts apart; all styles show the same
 * parts.
 */
public class StoryShowCard extends LinearLayout {

    public TextView number;
    public View menu;
    public View seporateLine;
    public View famous;
    public View insert;

    private ImageView mUserPhoto;
    private TextView mUserName;
    private TextView mTime;
    private TextView mTitle;
    private TextView mContent;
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
    public StoryShowCard(Context context, int style) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        init(context);
    }

    public StoryShowCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        View root = LayoutInflater.from(context).inflate(R.layout.story_show_card, this, true);
        number = (TextView) root.findViewById(R.id.show_card_num);
        mUserPhoto = (ImageView) root.findViewById(R.id.show_card_user_photo);
        mUserName = (TextView) root.findViewById(R.id.show_card_user_name);
        mTime = (TextView) root.findViewById(R.id.show_card_time);
        famous = root.findViewById(R.id.show_card_famous);
        mTitle = (TextView) root.findViewById(R.id.show_card_title);
        mContent = (TextView) root.findViewById(R.id.show_card_content);
        mViewCount = (TextView) root.findViewById(R.id.show_card_view_count);
        mPraiseCount = (TextView) root.findViewById(R.id.show_card_praise_count);
        mCommentCount = (TextView) root.findViewById(R.id.show_card_comment_count);
        insert = root.findViewById(R.id.show_card_insert);
        seporateLine = root.findViewById(R.id.show_card_separate_line);
        menu = root.findViewById(R.id.show_card_menu);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCardOnClickListener != null) {
                    mCardOnClickListener.onClick(v);
                } else if (mDetail != null) {
                    Intent intent = new Intent(getContext(), ExplainContentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong(ExplainContentActivity.MESSAGE_ID, mDetail.msg_id);
                    ExplanationShowAttach expl = mDetail.attachment == null ? null : mDetail.attachment.expl;
                    if (expl != null && expl.section_info != null) {
                        bundle.putLong(ExplainContentActivity.SECTION_ID, expl.section_info.section_id);
                    }
                    intent.putExtras(bundle);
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
                    AudioShowCard.openProfile(getContext(), mDetail.user_id);
                }
            }
        });
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetail != null) {
                    AudioShowCard.showOwnerMenu(v, mDetail, mShowCallBackEventListener);
                }
            }
        });
    }

    /**
     * The title is the explanation's title, or else its message (which may carry HTML); the
     * opening text is its intro, or else its first text part.
     */
    public void setData(MicroBlogDetail detail) {
        mDetail = detail;
        AudioShowCard.bindOwner(detail, mUserPhoto, mUserName, mTime, famous, menu, seporateLine);
        if (!TextUtils.isEmpty(detail.title)) {
            mTitle.setText(detail.title);
        } else {
            mTitle.setText(detail.content == null ? null : Html.fromHtml(detail.content));
        }
        String text = detail.intro;
        if (TextUtils.isEmpty(text) && detail.attachment != null && detail.attachment.expl != null
                && detail.attachment.expl.content != null) {
            for (ExplanationShowAttach.ContentInfo info : detail.attachment.expl.content) {
                if (ExplanationShowAttach.ContentInfo.TEXTTYPE.equals(info.type) && info.value != null) {
                    text = info.value.content;
                    break;
                }
            }
        }
        mContent.setText(text == null ? null : text.trim());
        mContent.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        AudioShowCard.bindCounts(detail, mViewCount, mPraiseCount, mCommentCount);
    }

    /**
     * Shows the rank badge: 1 as "Top", 2 and later as the number.
     */
    public void setHotNum(int num) {
        AudioShowCard.setRank(number, num);
    }

    /**
     * Replaces the card's own tap action (opening the explanation).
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
}
