/*
 * Feeds a RecyclerView that shows an optional full-width header row with the group's text,
 * followed by one row per message item in the list. Whether the header exists depends on
 * recommendGroupInfoItem.content being non-empty. getItemViewType, onBindViewHolder and
 * getItemCount each repeat that test, so list positions shift by one when a header is present.
 * onCreateViewHolder inflates a header or message layout by view type, and onBindViewHolder fills
 * it. Message rows get author and editor avatars, then an image, markers and a click target chosen
 * by the message's attachment type. Clicks open a user profile, a dubbing screen or an explanation
 * screen.
 */
package com.telrotro.wondering.ui.square;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;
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
public class SubjectDtailAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values of msg_info.attachment_type that onBindViewHolder matches to pick the audio-dub or
     * explanation layout of a message row; any other value gets the plain layout.
     */
    private static final int AUDIO_SHOW = 3;
    private static final int EXPLAIN_SHOW = 4;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Message items in display order. The constructor replaces this empty list with the list
     * passed in, which may be null, a case getItemCount checks.
     */
    public List<RecommendMsgInfoItem>recommendMsgInfoItems = new ArrayList<RecommendMsgInfoItem>();
    /**
     * Its content is the header text, and an empty content means there is no header. Every
     * position test calls equals on content, so neither this item nor its content may be null.
     */
    public RecommendGroupInfoItem recommendGroupInfoItem ;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; any type other
     * than HEAD gets a message row.
     */
    public static int HEAD  =0;
    public static int ITEM  =1;




    /**
     * Holder for the header row; its constructor binds image and content from itemView through
     * ButterKnife.
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.image)
        View image;

        @InjectView(R.id.content)
        TextView content;

        public HeadViewHolder(View itemView, Context context) {
            super(itemView);
          ButterKnife.inject(this,itemView);
        }
    }

    /**
     * Holder for a message row. Its fields are bound from the row layout by ButterKnife on
     * construction, and the stored itemView is the same view the base class holds.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        @InjectView(R.id.content)
        LinearLayout content;
        @InjectView(R.id.image)
        SimpleDraweeView image;
        @InjectView(R.id.square_home_user_photo)
        CircleImageView square_home_user_photo;
        @InjectView(R.id.square_home_user_photo_patner)
        CircleImageView square_home_user_photo_patner;
        @InjectView(R.id.cooperation_female)
        ImageView cooperation_female;
        @InjectView(R.id.cooperation_male)
        ImageView cooperation_male;
        @InjectView(R.id.square_home_user_photo_other)
        CircleImageView square_home_user_photo_other;
        @InjectView(R.id.square_home_explain_name)
        TextView square_home_explain_name;
        @InjectView(R.id.square_home_username)
        TextView square_home_username;
        @InjectView(R.id.square_home_content)
        TextView square_home_content;
        @InjectView(R.id.square_home_username_other)
        TextView square_home_username_other;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.inject(this,itemView);
        }
    }
    /**
     * Keeps references to the group item and to squareRecommendListInfo.list itself. Stable ids
     * are turned on, but getItemId returns the position, so each id follows a row's position
     * rather than its data.
     */
    public SubjectDtailAdapter(RecommendGroupInfoItem recommendGroupInfoItem,SquareRecommendListInfo squareRecommendListInfo,Context context){
        this.mContext =context;

        this.recommendGroupInfoItem =recommendGroupInfoItem;
        this.recommendMsgInfoItems = squareRecommendListInfo.list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Only HEAD gets the header layout. Inflating with attachToRoot false lets the parent
        // supply layout params while the RecyclerView attaches the view itself.
        if (viewType == HEAD)
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_subject_detail_head, parent, false);
            holder=new HeadViewHolder(view,mContext);
        }
        else
        {
            // Every non-header type, ITEM included, uses the message row layout.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_home_item_recommand, parent, false);
            holder=new ItemViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Position 0 is the header only when the group text is non-empty; otherwise every
        // position, 0 included, is a message row.
        return position == 0&&!recommendGroupInfoItem.content.equals("")  ? HEAD : ITEM;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Repeats the header test from getItemViewType, so this branch only ever receives a
        // HeadViewHolder and the casts below hold.
        if (i == 0&&!recommendGroupInfoItem.content.equals(""))
        {
            // The cast requires a StaggeredGridLayoutManager; full span stretches the header
            // across all columns instead of one cell.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            final HeadViewHolder headViewHolder = (HeadViewHolder) viewHolder;
            int width = DisplayAdapter.getWidthPixels();
            // Keeps a 600:240 shape at screen width, multiplying before dividing so integer
            // division loses little; a width of 1080 gives 240*1080/600 = 432.
            int height = 240 * width / 600;
            headViewHolder.image.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            headViewHolder.content.setText(recommendGroupInfoItem.content);
        }
        else
        {
            final RecommendMsgInfoItem recommendMsgInfoItem;
            // With a header, position i shows list item i-1, so position 3 reads index 2; without
            // a header the position and index match.
            if (recommendGroupInfoItem.content.equals(""))
            {
                recommendMsgInfoItem = recommendMsgInfoItems.get(i);
            }
            else
            {
                recommendMsgInfoItem= recommendMsgInfoItems.get(i-1);
            }
            final ItemViewHolder itemViewHolder =(ItemViewHolder) viewHolder;
            itemViewHolder.square_home_username.setText(recommendMsgInfoItem.msg_info.user_info.getName());
            // The author avatar URL is read under the key 130x130 and the editor's below under
            // 80x80. Both loads show the same placeholder while loading and on error.
            String photo = GsonHelper.getAsString(recommendMsgInfoItem.msg_info.user_info.photo, "130x130");

            PicassoEx.with(mContext).load(photo).placeholder(R.drawable.pic_avatar_bg).error(R.drawable.pic_avatar_bg).into(itemViewHolder.square_home_user_photo);
            // A new listener replaces any left by a recycled holder. It captures this row's item,
            // so the profile opened matches the author shown.
            itemViewHolder.square_home_user_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserProfileActivity.class);
                    intent.putExtra("user_id",recommendMsgInfoItem.msg_info.user_info.getId());
                    mContext.startActivity(intent);
                }
            });
            // The editor's name and avatar fill the row's second user slot.
            itemViewHolder.square_home_username_other.setText(recommendMsgInfoItem.editor_info.getName());
            String photo_ohter = GsonHelper.getAsString(recommendMsgInfoItem.editor_info.photo, "80x80");
            PicassoEx.with(mContext).load(photo_ohter).placeholder(R.drawable.pic_avatar_bg).error(R.drawable.pic_avatar_bg).into(itemViewHolder.square_home_user_photo_other);
            itemViewHolder.square_home_content.setText(recommendMsgInfoItem.content);
            // The thumbnail height is a quarter of the screen width, so 1080 gives 270 pixels,
            // with 2- and 3-pixel side margins.
            int imageHeight= DisplayAdapter.getWidthPixels()/4;
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,imageHeight);
            layoutParams.setMargins(2,0,3,0);

            itemViewHolder.image.setLayoutParams(layoutParams);
            // The branches below set the explanation label, the image, the markers, the partner
            // avatar and the row click, because a recycled holder keeps whatever its previous row
            // set.
            if (recommendMsgInfoItem.msg_info.attachment_type==AUDIO_SHOW)
            {

                itemViewHolder.square_home_explain_name.setVisibility(View.GONE);

                itemViewHolder.image.setImageURI(Uri.parse(recommendMsgInfoItem.msg_info.attachment.dub.section_info.getThumbnail_330x175()));
                // Dub status picks at most one marker: 0 or 1 shows the male badge, 2 the female
                // badge, 3 the partner avatar and -1 none. Any other status leaves these three
                // views as the previous bind left them.
                if (recommendMsgInfoItem.msg_info.attachment.dub.status==0||recommendMsgInfoItem.msg_info.attachment.dub.status==1)
                {
                    itemViewHolder.cooperation_male.setVisibility(View.VISIBLE);
                    itemViewHolder.cooperation_female.setVisibility(View.GONE);
                    itemViewHolder.square_home_user_photo_patner.setVisibility(View.GONE);
                }
                else if (recommendMsgInfoItem.msg_info.attachment.dub.status==2)
                {
                    itemViewHolder.cooperation_male.setVisibility(View.GONE);
                    itemViewHolder.cooperation_female.setVisibility(View.VISIBLE);
                    itemViewHolder.square_home_user_photo_patner.setVisibility(View.GONE);
                }
                else if (recommendMsgInfoItem.msg_info.attachment.dub.status==3)
                {
                    itemViewHolder.cooperation_male.setVisibility(View.GONE);
                    itemViewHolder.cooperation_female.setVisibility(View.GONE);
                    itemViewHolder.square_home_user_photo_patner.setVisibility(View.VISIBLE);
                    // Reads the partner's avatar directly from the 80x80 entry of the photo
                    // object, so with status 3 this line requires that entry to be present.
                    String photo_patner = recommendMsgInfoItem.msg_info.attachment.dub.partner_user_info.photo.get("80x80").getAsString();
                    PicassoEx.with(mContext).load(photo_patner).placeholder(R.drawable.pic_avatar_bg).error(R.drawable.pic_avatar_bg).into(itemViewHolder.square_home_user_photo_patner);
                    itemViewHolder.square_home_user_photo_patner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, UserProfileActivity.class);
                            intent.putExtra("user_id",recommendMsgInfoItem.msg_info.attachment.dub.partner_user_info.getId());
                            mContext.startActivity(intent);
                        }
                    });
                }
                else if (recommendMsgInfoItem.msg_info.attachment.dub.status==-1)
                {
                    itemViewHolder.cooperation_male.setVisibility(View.GONE);
                    itemViewHolder.cooperation_female.setVisibility(View.GONE);
                    itemViewHolder.square_home_user_photo_patner.setVisibility(View.GONE);
                }
                // Audio rows open the dubbing screen for this message id, using the clicked view's
                // context rather than mContext.
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), DubbingShowActivity.class);
                        intent.putExtra("msg_id", recommendMsgInfoItem.msg_info.msg_id);
                        v.getContext().startActivity(intent);
                    }
                });

            }
            else if (recommendMsgInfoItem.msg_info.attachment_type==EXPLAIN_SHOW)
            {
                // Explanation rows show the message content as a label over a fixed cover image
                // and hide every dub marker.
                itemViewHolder.square_home_explain_name.setVisibility(View.VISIBLE);
                itemViewHolder.square_home_explain_name.setText(recommendMsgInfoItem.msg_info.content);
                // This shows a fixed drawable from this package, addressed by its resource id, rather
                // than a downloaded thumbnail.
                itemViewHolder.image.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + R.drawable.pic_explain_show_cover));
                itemViewHolder.cooperation_male.setVisibility(View.GONE);
                itemViewHolder.cooperation_female.setVisibility(View.GONE);
                itemViewHolder.square_home_user_photo_patner.setVisibility(View.GONE);
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ExplainContentActivity.class);
                        Bundle b = new Bundle();
                        b.putLong("msg_id",recommendMsgInfoItem.msg_info.msg_id);
                        // section_id is added only when an explanation attachment is present, so
                        // the receiving screen may get msg_id alone.
                        if (recommendMsgInfoItem.msg_info.attachment!=null&& recommendMsgInfoItem.msg_info.attachment.expl!=null)
                            b.putLong("section_id",recommendMsgInfoItem.msg_info.attachment.expl.section_id);

                        intent.putExtras(b);
                        mContext.startActivity(intent);
                    }
                });
            }
            else
            {
                // Other attachment types clear the image and remove the row listener, so a
                // recycled row neither shows nor opens the previous message.
                itemViewHolder.square_home_explain_name.setVisibility(View.GONE);
                itemViewHolder.image.setImageURI((Uri) null);
                itemViewHolder.cooperation_male.setVisibility(View.GONE);
                itemViewHolder.cooperation_female.setVisibility(View.GONE);
                itemViewHolder.square_home_user_photo_patner.setVisibility(View.GONE);
                itemViewHolder.itemView.setOnClickListener(null);
            }

        }


    }

    /**
     * Counts one row per list item plus one header row when the group text is non-empty; for
     * example, five items with a header give 6.
     */
    @Override
    public int getItemCount() {
        // With no list, this reports only the header row, if there is one, because any
        // message row would read from a null list.
        if (recommendMsgInfoItems==null)
            return recommendGroupInfoItem.content.equals("") ? 0 : 1;
        else if(recommendGroupInfoItem.content.equals(""))
            return recommendMsgInfoItems.size();
        else
            return recommendMsgInfoItems.size()+1;


    }
}
