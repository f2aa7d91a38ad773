/*
 * Shows one story as a card with a title, a line of text and audio, picture and video tag icons,
 * and opens ExplainContentActivity when tapped. Construction inflates the layout into the card and
 * binds its views through the generated injector. setData fills the views either from the detail's
 * title, intro and tag counts or, when those are missing, by scanning the attachment items. It
 * then adds the tap handler if clickable and queues a one-time layout pass that caps the title
 * width around the visible tags.
 */
package com.telrotro.wondering.ui.expl.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.microblog.ExplanationShowAttach;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.ui.expl.ExplainContentActivity;

import java.util.ArrayList;
import java.util.List;

public class InnerStoryCard extends LinearLayout {

    @InjectView(R.id.story_title)
    TextView mStoryTitle;

    @InjectView(R.id.story_content)
    TextView mStoryContent;

    @InjectView(R.id.audio_tag)
    ImageView mAudioTag;

    @InjectView(R.id.pic_tag)
    ImageView mPicTag;

    @InjectView(R.id.video_tag)
    ImageView mVideoTag;

    @InjectView(R.id.tag_wrapper)
    LinearLayout mTagWrapper;

    @InjectView(R.id.title_wrapper)
    RelativeLayout mTitleWrapper;

    @InjectView(R.id.root_view)
    View mRootView;

    private Context mContext;

    /**
     * These are reset to empty or zero each time setData counts attachment items.
     */
    List<ExplanationShowAttach.ContentInfo> contentInfoTextList = new ArrayList<ExplanationShowAttach.ContentInfo>();
    private int mAudioCount;
    private int mPicCount;
    private int mVideoCount;
    /**
     * Set only through setClickable, so it must be set before setData to decide whether that call
     * adds a tap handler and placeholder text.
     */
    private boolean clickable = true;

    public InnerStoryCard(Context context) {
        super(context);
        init(context);
    }

    public InnerStoryCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InnerStoryCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // With attachToRoot true, inflate returns the card itself, and the injector then
        // overwrites this field with the root_view child.
        mRootView = LayoutInflater.from(context).inflate(R.layout.explain_story_item, this, true);
        ButterKnife.inject(InnerStoryCard.this,mRootView);
    }

    public void setData(final MicroBlogDetail detail, final Event ... event){
        // A missing title or missing tag counts selects the scan path, which reads
        // detail.attachment.expl.content. For example, items typed text, pic, dub and text show
        // the first text item, show the picture and video tags and hide the audio tag.
        if (TextUtils.isEmpty(detail.title) || detail.tag == null){
            mStoryTitle.setText("" + detail.content);
            contentInfoTextList.clear();
            mAudioCount = 0;
            mPicCount = 0;
            mVideoCount = 0;
            for(ExplanationShowAttach.ContentInfo contentInfo : detail.attachment.expl.content){
                if(contentInfo.type.equals("text")) contentInfoTextList.add(contentInfo);
                else if(contentInfo.type.equals("audio")) mAudioCount ++;
                else if(contentInfo.type.equals("pic")) mPicCount ++;
                else if(contentInfo.type.equals("section") || contentInfo.type.equals("dub")) mVideoCount ++;
            }
            if(mAudioCount > 0) mAudioTag.setVisibility(VISIBLE);
            else mAudioTag.setVisibility(GONE);
            if(mPicCount > 0) mPicTag.setVisibility(VISIBLE);
            else mPicTag.setVisibility(GONE);
            if(mVideoCount > 0) mVideoTag.setVisibility(VISIBLE);
            else mVideoTag.setVisibility(GONE);
            if(contentInfoTextList.size() > 0) mStoryContent.setText(contentInfoTextList.get(0).value.content.trim());
            else {
                // When not clickable, the content view keeps whatever text it already held.
                if (clickable) mStoryContent.setText(mContext.getResources().getString(R.string.expalin_detail));
            }
        } else {
            mStoryTitle.setText(detail.title);
            if (!TextUtils.isEmpty(detail.intro)) {
                mStoryContent.setText(detail.intro);
            } else {
                if (clickable) mStoryContent.setText(mContext.getResources().getString(R.string.expalin_detail));
            }
            if (detail.tag.audio > 0) mAudioTag.setVisibility(View.VISIBLE);
            else mAudioTag.setVisibility(View.GONE);
            if (detail.tag.pic > 0) mPicTag.setVisibility(View.VISIBLE);
            else mPicTag.setVisibility(View.GONE);
            if (detail.tag.section > 0 || detail.tag.dub > 0)
                mVideoTag.setVisibility(View.VISIBLE);
            else mVideoTag.setVisibility(View.GONE);
        }

        // A listener added by an earlier clickable call stays in place even if clickable is later
        // false.
        if (clickable){
            mRootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before the activity starts, and empty or null varargs are
                    // skipped.
                    if (event != null && event.length > 0 && event[0] != null)
                    event[0].onClick();
                    Intent intent = new Intent(mContext, ExplainContentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("msg_id", detail.msg_id);
                    // section_id is sent only when the attachment and its expl are present, so the
                    // receiver may see msg_id alone.
                    if (detail.attachment != null && detail.attachment.expl != null)
                        bundle.putLong("section_id", detail.attachment.expl.section_id);

                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
        // This runs after every tag visibility is set, so the queued layout pass measures the
        // final set of icons.
        setTitleMaxLenght();
    }

    public static interface Event {
        void onClick();
    }

    // Limits the title width so that the visible tag icons still fit beside it.
    private void setTitleMaxLenght(){
        ViewTreeObserver observer = mStoryTitle.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = mStoryTitle.getViewTreeObserver();
                // Removing itself makes each listener run once, though each setData call queues a
                // new one.
                obs.removeGlobalOnLayoutListener(this);
                int tag_width = 0;
                if (mAudioTag.getVisibility() == View.VISIBLE) tag_width += DisplayAdapter.dip2px(mContext, 17) + DisplayAdapter.dip2px(mContext, 20);
                if (mPicTag.getVisibility() == View.VISIBLE) tag_width += DisplayAdapter.dip2px(mContext, 17) + DisplayAdapter.dip2px(mContext, 12);
                if (mVideoTag.getVisibility() == View.VISIBLE) tag_width += DisplayAdapter.dip2px(mContext, 17) + DisplayAdapter.dip2px(mContext, 12);
                // The extra 20 is added only when at least one tag shows. With all three visible,
                // tag_width is dip2px of 17+20, 17+12 and 17+12, plus dip2px(20).
                if (tag_width > 0) tag_width += DisplayAdapter.dip2px(mContext, 20);
                // The title may use the screen width less the tag space and a further dip2px(30).
                mStoryTitle.setMaxWidth(DisplayAdapter.getWidthPixels() - tag_width - DisplayAdapter.dip2px(mContext, 30));
            }
        });
    }
    /**
     * This only stores the flag and skips the superclass call, so the view's own clickable state
     * is not changed.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

}
