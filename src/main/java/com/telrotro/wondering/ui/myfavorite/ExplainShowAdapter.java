/*
 * Feeds a RecyclerView with the user's favourited explanation posts, placed between the header row
 * and the optional end-of-list footer from the base classes. The data row at adapter position p
 * shows items[p-1]: author, time, counts, and a preview built from the post's first text entry, up
 * to three pictures plus a blank marker, and its first audio clip. Tapping a row opens the detail
 * screen through the owning fragment. The delete button asks the server to unfavourite the post
 * and, on an ok reply, removes the entry from the list and refreshes. The list is stored as passed
 * in, so the caller sees those removals.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.dao.MyFavorite;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.microblog.ExplanationShowAttach;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.MyFavoritiesApi;
import com.telrotro.wondering.ui.expl.ExplainContentActivity;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.widget.AudioItem;
import com.telrotro.wondering.widget.CustomAudioPlayer;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class ExplainShowAdapter extends HeadFooterAdapterEdit {

    /**
     * Supplies the Activity context for the base class and starts the detail screen, so that
     * screen's result comes back to this fragment.
     */
    ShowContentFragment fragment;

    /**
     * Index i in this list is adapter position i+1, because position 0 is the header.
     */
    private List<MyFavorite> items;
    /**
     * The one player instance that is handed to every row's audio widget.
     */
    private CustomAudioPlayer audioPlayer;
    /**
     * Optional listener told the tapped position before the detail screen opens. It stays null
     * until setEvent is called, and while it is null the call is skipped.
     */
    RecordPositionEvent event;

    /**
     * getActivity is called here, so the fragment must already be attached when the adapter is
     * built. isDeleteState sets the starting offset mode that the base class uses.
     */
    protected ExplainShowAdapter(List<MyFavorite> items, ShowContentFragment fragment, boolean isDeleteState, CustomAudioPlayer audioPlayer) {
        super(fragment.getActivity(), isDeleteState);
        this.items = items;
        this.audioPlayer = audioPlayer;
        this.fragment = fragment;
    }

    @Override
    public void onBindHeadViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The header is white when there is at least one favourite and transparent on an empty
        // list. Repeating this on every bind keeps the colour right after deletes empty the list.
        HeadViewHolder headViewHolder = (HeadViewHolder) viewHolder;

        if(getDataCount() != 0) {
            headViewHolder.mHeadItem.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_white));
        }else{
            headViewHolder.mHeadItem.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        final ExplainShowViewHolder itemViewHolder = (ExplainShowViewHolder) viewHolder;

        // root must be set before calling super. The base binder reads it to slide the content
        // 60dp left in delete mode, and on a fresh holder it is still null, so the shift would be
        // skipped.
        itemViewHolder.root = itemViewHolder.mContentViewShow;

        super.onBindItemViewHolder(viewHolder, position);

        // Position 0 is the header, so adapter position 3, for example, shows items[2].
        final MyFavorite item = items.get(position-1);

        final MicroBlogDetail microBlogDetail = item.msg_info;

        // A favourite without msg_info gets only the base offset; none of its views or listeners
        // are set.
        if (microBlogDetail != null) {

            if(microBlogDetail.user_info!=null){

                // The photo is read with the 130x130 size argument, then Picasso loads it into the
                // round avatar in the background.
                String userPhotoStr = GsonHelper.getAsString(microBlogDetail.user_info.photo, "130x130");
                PicassoEx.with(mContext).load(userPhotoStr).into(itemViewHolder.mUserPhoto);
                itemViewHolder.mUserName.setText(microBlogDetail.user_info.getName());
            }

            itemViewHolder.mHeadTime.setText(item.time);
            itemViewHolder.mMsgName.setText(microBlogDetail.content);

            // Appending an empty string turns each count into text, so setText gets a CharSequence
            // and not an int, which it would treat as a resource id.
            itemViewHolder.mPraiseCount.setText(microBlogDetail.praise + "");
            itemViewHolder.mViewCount.setText(microBlogDetail.view_num + "");
            itemViewHolder.mCommentCount.setText(microBlogDetail.comment_num+"");

            itemViewHolder.mHeadTime.setText(microBlogDetail.intv);

            // Only the expl part of the attachment drives the preview. If either attachment or
            // expl is null, all three preview views are hidden.
            ExplanationShowAttach explanationShowAttach = microBlogDetail.attachment != null ? microBlogDetail.attachment.expl : null;
            if (explanationShowAttach != null) {

                ExplanationShowAttach.ContentInfo contentInfoText = null;
                List<ExplanationShowAttach.ContentInfo> contentInfoImages = new ArrayList<>();
                ExplanationShowAttach.ContentInfo contentInfoAudio = null;
                // A single pass sorts the entries: the first text and the first audio are kept and
                // later ones ignored. Pictures fill up to three slots. A fourth picture adds a
                // blank entry in place of itself, and from the fifth on nothing is added, since
                // the size is then 4. Five pictures, for example, give three real cells plus one
                // blank, four cells in all.
                for (ExplanationShowAttach.ContentInfo contentInfo : explanationShowAttach.content) {
                    if (contentInfo.type.equals("text")) {
                        if (contentInfoText == null) {
                            contentInfoText = contentInfo;
                        }
                    } else if (contentInfo.type.equals("pic")) {
                        if(contentInfoImages.size()<3){
                            contentInfoImages.add(contentInfo);
                        }else if(contentInfoImages.size()==3){
                            contentInfoImages.add(new ExplanationShowAttach.ContentInfo());// 第四个空项表示还有更多图片
                        }
                    } else if (contentInfo.type.equals("audio")) {
                        if (contentInfoAudio == null) {
                            contentInfoAudio = contentInfo;
                        }
                    }
                }

                // Each preview part is shown or hidden on every bind, because a recycled row would
                // otherwise keep the previous post's visibility.
                if (contentInfoText != null) {

                    itemViewHolder.mTxtSectionName.setVisibility(View.VISIBLE);
                    itemViewHolder.mTxtSectionName.setText(contentInfoText.value.content);
                } else {
                    itemViewHolder.mTxtSectionName.setVisibility(View.GONE);
                }

                if (contentInfoImages.size()>0) {
                    itemViewHolder.mCourseMainCatalogGrid.setVisibility(View.VISIBLE);
                    // A new GridAdapter is built on every bind around this row's own list, so no
                    // two rows share grid data.
                    GridAdapter adapter = new GridAdapter(contentInfoImages);
                    itemViewHolder.mCourseMainCatalogGrid.setAdapter(adapter);

                } else {
                    itemViewHolder.mCourseMainCatalogGrid.setVisibility(View.GONE);
                }

                if (contentInfoAudio == null) {

                    itemViewHolder.mSquareDetailAudio.setVisibility(View.GONE);
                } else {

                    itemViewHolder.mSquareDetailAudio.setVisibility(View.VISIBLE);
                    // Duration, file and player are all set on each bind, so a reused audio widget
                    // takes this post's clip.
                    itemViewHolder.mSquareDetailAudio.setAudioTime(contentInfoAudio.value.time_length);
                    itemViewHolder.mSquareDetailAudio.setMediaPath(contentInfoAudio.value.file);
                    itemViewHolder.mSquareDetailAudio.setAudioPlayer(audioPlayer);

                }
            } else {
                itemViewHolder.mTxtSectionName.setVisibility(View.GONE);
                itemViewHolder.mCourseMainCatalogGrid.setVisibility(View.GONE);
                itemViewHolder.mSquareDetailAudio.setVisibility(View.GONE);
            }

            // The listener captures this bind's post and position. The position is the adapter
            // position counting the header, not the items index.
            itemViewHolder.mContentViewShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(event!=null){
                        event.recordPosition(position);
                    }
                    Intent intent = new Intent(fragment.getActivity(), ExplainContentActivity.class);
                    Bundle bundle = new Bundle();
                    // msg_id is always sent. section_id is added only when the post has an expl
                    // attachment, so other posts open with no section_id in the bundle.
                    bundle.putLong("msg_id",microBlogDetail.msg_id);
                    if(microBlogDetail.attachment!=null && microBlogDetail.attachment.expl!=null) {
                        bundle.putLong("section_id",microBlogDetail.attachment.expl.section_id);
                    }
                    intent.putExtras(bundle);
                    // Started from the fragment with request code 1, so the result goes to the
                    // fragment's onActivityResult.
                    fragment.startActivityForResult(intent,1);
                }
            });

            itemViewHolder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The signed-in user's id is read at tap time and sent with the post's msg_id.
                    UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
                    // observeOn moves the callbacks to the main thread. That is needed because
                    // onNext changes the list and calls notifyDataSetChanged, which must run on
                    // the UI thread.
                    MyFavoritiesApi.removeFavMsg(userAuthInfo.getId(),microBlogDetail.msg_id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<HashMap>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On failure the error goes to the shared exception handler
                                    // and the list is left as it was.
                                    ExceptionUtil.handleException(mContext, e);
                                }

                                @Override
                                public void onNext(HashMap Result) {

                                    // Only a reply whose result value is exactly "ok" removes the
                                    // entry; a null reply or any other value changes nothing.
                                    // Removal is by object, so it finds the right favourite even
                                    // if positions have shifted since the bind.
                                    if (Result != null && "ok".equals(Result.get("result"))) {
                                        items.remove(item);
                                        // A full refresh also recounts the rows and rebinds the
                                        // header, which turns transparent once the last item is
                                        // gone.
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                }
            });


        }
    }


    @Override
    public void onBindFootViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
    }


    /**
     * Registers the tap-position listener; passing null turns recording off.
     */
    public void setEvent(RecordPositionEvent event){
        this.event = event;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeadViewHolder(ViewGroup parent) {
        // The colour chosen here comes from the data count at creation time, and
        // onBindHeadViewHolder repeats the same choice on every bind.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.myfavorities_top_item, parent, false);

        if(getDataCount() != 0) {
            v.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_white));
        }else{
            v.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }

        return new HeadViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.myfavorities_end_item, parent, false);
        return new FootViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Every data row uses this single explanation layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myfavorities_explain_item, parent, false);
        return new ExplainShowViewHolder(view);
    }


    @Override
    public int getDataCount() {
        // A null list counts as empty, so the base class shows only the header, or the header and
        // footer on the last page.
        return items == null ? 0 : items.size();
    }

    /**
     * The field ids must exist in myfavorites_explain_item, because the constructor injects them
     * as required views. The inherited root stays null until onBindItemViewHolder sets it.
     */
    public static class ExplainShowViewHolder extends ItemViewHolder {

        @InjectView(R.id.delete_btn)
        RelativeLayout mDeleteBtn;
        @InjectView(R.id.user_photo)
        CircleImageView mUserPhoto;
        @InjectView(R.id.user_name)
        TextView mUserName;
        @InjectView(R.id.head_time)
        TextView mHeadTime;
        @InjectView(R.id.dubshow_head)
        RelativeLayout mDubshowHead;
        @InjectView(R.id.msg_name)
        TextView mMsgName;
        @InjectView(R.id.square_detail_audio)
        AudioItem mSquareDetailAudio;
        @InjectView(R.id.sectionVideoWrapper)
        LinearLayout mSectionVideoWrapper;
        @InjectView(R.id.txtSectionName)
        TextView mTxtSectionName;
        @InjectView(R.id.course_main_catalog_grid)
        GridView mCourseMainCatalogGrid;
        @InjectView(R.id.contentView)
        LinearLayout mContentView;
        @InjectView(R.id.praise_count)
        TextView mPraiseCount;
        @InjectView(R.id.view_count)
        TextView mViewCount;
        @InjectView(R.id.comment_count)
        TextView mCommentCount;
        @InjectView(R.id.contentViewShow)
        RelativeLayout mContentViewShow;

        public ExplainShowViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }


    /**
     * Adds the head_item layout to the base header holder, so its background colour can be changed
     * on bind.
     */
    public static class HeadViewHolder extends HeadFooterAdapter.HeadViewHolder {

        @InjectView(R.id.head_item)
        LinearLayout mHeadItem;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }




    /**
     * Backs one row's picture grid, which holds at most four entries: up to three pictures plus a
     * blank marker for more.
     */
    private class GridAdapter extends BaseAdapter {
        List<ExplanationShowAttach.ContentInfo> mContentInfoImages;

        GridAdapter(List<ExplanationShowAttach.ContentInfo> contentInfoImages) {
            mContentInfoImages = contentInfoImages;
        }

        @Override
        public int getCount() {
            return mContentInfoImages.size();
        }

        @Override
        public Object getItem(int i) {
            return mContentInfoImages.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions double as ids; nothing in the shown code changes the list after
            // construction.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            ExplanationShowAttach.ContentInfo contentInfo = mContentInfoImages.get(position);
            // A new cell is inflated once and its holder stored as the tag. A reused cell gets its
            // holder back from the tag, so findViewById runs only once per cell.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.explainshowpic, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // An entry with no value gets no image load; a real picture loads from its file_s
            // field.
            if(contentInfo.value!=null) {
                PicassoEx.with(mContext).load(contentInfo.value.file_s).into(holder.mPic);
            }

            return view;
        }

        class ViewHolder {
            ImageView mPic;

            ViewHolder(View view) {
                mPic = (ImageView) view.findViewById(R.id.pic);
            }
        }
    }
}
