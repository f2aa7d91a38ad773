/*
 * Fills a RecyclerView with square recommendations. Position 0 is a header that spans every column
 * and holds a horizontal list of recommended groups. Each later position shows one
 * RecommendMsgInfoItem, taken from the list at index position - 1. onCreateViewHolder picks the
 * layout from getItemViewType. onBindViewHolder fills the header from
 * recommand.recommend_group_list, or fills an item with its author, editor, text and a cover whose
 * look and click target follow attachment_type. Each holder's constructor calls ButterKnife.inject
 * to fill its fields, and clicks start other activities through the stored Context.
 */
package com.telrotro.wondering.ui.square;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.square.Recommand;
import com.telrotro.wondering.dto.square.RecommendGroupInfoItem;
import com.telrotro.wondering.dto.square.RecommendMsgInfoItem;
import com.telrotro.wondering.dto.square.SquareRecommendListInfo;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.ui.expl.ExplainContentActivity;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.ui.profile.UserProfileActivity;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class RecommandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * HEAD and ITEM are the view-type values returned by getItemViewType and compared in
     * onCreateViewHolder.
     */
    public static int HEAD = 0;
    public static int ITEM = 1;
    /// 有声
    public static final int AUDIO_SHOW = 3;
    /// 讲解
    public static final int EXPLAIN_SHOW = 4;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The constructor overwrites this list with lfo.list, which may be null; getItemCount allows
     * for that case.
     */
    public List<RecommendMsgInfoItem> recommendMsgInfoItems = new ArrayList<RecommendMsgInfoItem>();
    public Recommand recommand;

    /**
     * lfo must be non-null, because lfo.list is read at once. recommand is kept for later header
     * binding.
     */
    public RecommandAdapter(Recommand recommand, SquareRecommendListInfo lfo, Context context) {
        super();
        mContext = context;
        this.recommand = recommand;
        this.recommendMsgInfoItems = lfo.list;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Stable ids are enabled, and getItemId returns the position as the id.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v;
        RecyclerView.ViewHolder holder;
        // Any type other than HEAD, including an unexpected value, gets the item layout.
        if (type == HEAD) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommand_head, parent, false);
            holder = new HeadViewHolder(v, mContext);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_home_item_recommand, parent, false);
            holder = new ItemViewHolder(v);
        }
        return holder;

    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEAD : ITEM;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so position 4 has id 4 whatever item it shows.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires the RecyclerView to use a StaggeredGridLayoutManager. With any other
        // manager, this line throws ClassCastException.
        if (position == 0) {
            ((StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams())
                    .setFullSpan(true);
            HeadViewHolder hvh = (HeadViewHolder) holder;
            // recommand must be non-null here, or the header bind fails.
            List<RecommendGroupInfoItem> recommendGroupInfos = recommand.recommend_group_list;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

            // A new adapter and a new horizontal layout manager are built on every header bind,
            // replacing whatever the inner list had before.
            SubjectActivityAdapter subjectActivityAdapter = new SubjectActivityAdapter(recommendGroupInfos, mContext);
            hvh.square_home_subject_activity_listview.setAdapter(subjectActivityAdapter);
            hvh.square_home_subject_activity_listview.setLayoutManager(linearLayoutManager);
            return;
        }

        // Skips the header slot: position 1 reads index 0, and position 3 reads index 2.
        final RecommendMsgInfoItem recommendMsgInfoItem = recommendMsgInfoItems.get(position - 1);
        ItemViewHolder vh = (ItemViewHolder) holder;
        vh.square_home_username.setText(recommendMsgInfoItem.msg_info.user_info.getName());

        // GsonHelper reads the photo entry for the given size key, here 130x130 for the author and
        // 80x80 for the editor below.
        String photo = GsonHelper.getAsString(recommendMsgInfoItem.msg_info.user_info.photo, "130x130");
        PicassoEx.with(mContext).load(photo)
                .placeholder(R.drawable.pic_avatar_bg)
                .error(R.drawable.pic_avatar_bg)
                .into(vh.square_home_user_photo);
        // A listener is set on every bind. It captures the final item, so a recycled holder opens
        // the profile of the user it shows now.
        vh.square_home_user_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserProfileActivity.class);
                intent.putExtra("user_id", recommendMsgInfoItem.msg_info.user_info.getId());
                mContext.startActivity(intent);
            }
        });
        vh.square_home_username_other.setText(recommendMsgInfoItem.editor_info.getName());
        String photo_ohter = GsonHelper.getAsString(recommendMsgInfoItem.editor_info.photo, "80x80");
        PicassoEx.with(mContext).load(photo_ohter)
                .placeholder(R.drawable.pic_avatar_bg)
                .error(R.drawable.pic_avatar_bg)
                .into(vh.square_home_user_photo_other);
        vh.square_home_content.setText(recommendMsgInfoItem.content);
        // The cover height is a quarter of the screen width, so a 1080-pixel-wide screen gives 270
        // pixels.
        int height = DisplayAdapter.getWidthPixels() / 4;
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        // setMargins takes pixels: 2 on the left and 3 on the right, none above or below.
        rp.setMargins(2, 0, 3, 0);
        vh.image.setLayoutParams(rp);

        // The attachment type picks one of three paths: dubbing (3), explanation (4), or anything
        // else.
        if (recommendMsgInfoItem.msg_info.attachment_type == AUDIO_SHOW) {
            vh.square_home_explain_name.setVisibility(View.GONE);
            vh.image.setImageURI(Uri.parse(recommendMsgInfoItem.msg_info.attachment.dub.section_info.getThumbnail_330x175()));
            // the dub's status decides which cooperation badge or partner avatar is shown
            if (recommendMsgInfoItem.msg_info.attachment.dub.status == 0 || recommendMsgInfoItem.msg_info.attachment.dub.status == 1) {
                vh.cooperation_male.setVisibility(View.VISIBLE);
                vh.cooperation_female.setVisibility(View.GONE);
                vh.square_home_user_photo_patner.setVisibility(View.GONE);
            } else if (recommendMsgInfoItem.msg_info.attachment.dub.status == 2) {
                vh.cooperation_male.setVisibility(View.GONE);
                vh.cooperation_female.setVisibility(View.VISIBLE);
                vh.square_home_user_photo_patner.setVisibility(View.GONE);
            } else if (recommendMsgInfoItem.msg_info.attachment.dub.status == 3) {
                vh.cooperation_male.setVisibility(View.GONE);
                vh.cooperation_female.setVisibility(View.GONE);
                vh.square_home_user_photo_patner.setVisibility(View.VISIBLE);
                // This lookup has no helper, so status 3 needs partner_user_info with an 80x80
                // photo entry, or the bind throws.
                String photo_patner = recommendMsgInfoItem.msg_info.attachment.dub.partner_user_info.photo.get("80x80").getAsString();
                PicassoEx.with(mContext).load(photo_patner)
                        .placeholder(R.drawable.pic_avatar_bg)
                        .error(R.drawable.pic_avatar_bg)
                        .into(vh.square_home_user_photo_patner);
                vh.square_home_user_photo_patner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, UserProfileActivity.class);
                        intent.putExtra("user_id", recommendMsgInfoItem.msg_info.attachment.dub.partner_user_info.getId());
                        mContext.startActivity(intent);
                    }
                });
            } else if (recommendMsgInfoItem.msg_info.attachment.dub.status == -1)
            {
                vh.cooperation_male.setVisibility(View.GONE);
                vh.cooperation_female.setVisibility(View.GONE);
                vh.square_home_user_photo_patner.setVisibility(View.GONE);
            }
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is started from the clicked view's context, not from the stored
                    // mContext.
                    Intent intent = new Intent(v.getContext(), DubbingShowActivity.class);
                    intent.putExtra("msg_id", recommendMsgInfoItem.msg_info.msg_id);
                    v.getContext().startActivity(intent);
                }
            });
        } else if (recommendMsgInfoItem.msg_info.attachment_type == EXPLAIN_SHOW) {
            vh.square_home_explain_name.setVisibility(View.VISIBLE);
            vh.square_home_explain_name.setText(recommendMsgInfoItem.msg_info.content);
            vh.image.setImageURI(Uri.parse("res://" +
                    mContext.getPackageName() + "/" + R.drawable.pic_explain_show_cover));
            vh.cooperation_male.setVisibility(View.GONE);
            vh.cooperation_female.setVisibility(View.GONE);
            vh.square_home_user_photo_patner.setVisibility(View.GONE);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   Intent intent = new Intent(mContext, ExplainContentActivity.class);
                                                   Bundle bundle = new Bundle();
                                                   // msg_id is always passed. section_id is added only
                                                   // when the attachment and its expl part are both
                                                   // present.
                                                   bundle.putLong("msg_id", recommendMsgInfoItem.msg_info.msg_id);
                                                   if (recommendMsgInfoItem.msg_info.attachment != null && recommendMsgInfoItem.msg_info.attachment.expl != null)
                                                       bundle.putLong("section_id", recommendMsgInfoItem.msg_info.attachment.expl.section_id);
                                                   intent.putExtras(bundle);
                                                   mContext.startActivity(intent);
                                               }
                                           }

            );
        } else {
            // Resets every view an earlier bind may have changed, including the click listener, so
            // a reused holder keeps no cover or navigation from another item.
            vh.square_home_explain_name.setVisibility(View.GONE);
            vh.image.setImageURI((Uri) null);
            vh.cooperation_male.setVisibility(View.GONE);
            vh.cooperation_female.setVisibility(View.GONE);
            vh.square_home_user_photo_patner.setVisibility(View.GONE);
            vh.itemView.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        // One slot is added for the header. A null list gives 1, just the header, and five items
        // give 6.
        return recommendMsgInfoItems == null ? 1 : recommendMsgInfoItems.size() + 1;
    }


    /**
     * Holds the header's inner RecyclerView and the Context it uses to start activities from
     * toDetail.
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.square_home_subject_activity_listview)
        RecyclerView square_home_subject_activity_listview;
        private Context context;

        public HeadViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // The context is stored before inject runs. The injector routes the subject-activity
            // click to toDetail, which needs that context.
            ButterKnife.inject(this, itemView);
        }

        @OnClick( {R.id.square_home_subject_activity })
        public void toDetail(View v) {
            // SquareDetailActivity is only a default. Clicks routed by the injector always carry
            // the subject-activity id, so they open SquareSubjectActivity.
            Intent intent = new Intent(context, SquareDetailActivity.class );
            switch (v.getId()) {
                case R.id.square_home_subject_activity:
                    intent = new Intent(context, SquareSubjectActivity.class);
                    break;
            }
            context.startActivity(intent);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field shadows RecyclerView.ViewHolder.itemView, and the constructor sets it to the
         * same view.
         */
        View itemView;
        @InjectView(R.id.square_home_username)
        TextView square_home_username;
        @InjectView(R.id.square_home_user_photo)
        CircleImageView square_home_user_photo;
        @InjectView(R.id.square_home_user_photo_other)
        CircleImageView square_home_user_photo_other;
        @InjectView(R.id.square_home_content)
        TextView square_home_content;
        @InjectView(R.id.image)
        SimpleDraweeView image;
        @InjectView(R.id.content)
        LinearLayout content;
        @InjectView(R.id.cooperation_male)
        ImageView cooperation_male;
        @InjectView(R.id.cooperation_female)
        ImageView cooperation_female;
        @InjectView(R.id.square_home_user_photo_patner)
        CircleImageView square_home_user_photo_patner;
        @InjectView(R.id.square_home_explain_name)
        TextView square_home_explain_name;
        @InjectView(R.id.square_home_username_other)
        TextView square_home_username_other;


        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Fills every @InjectView field through the item injector, so each id must exist in
            // square_home_item_recommand.
            ButterKnife.inject(this, itemView);
        }
    }

}
