/*
 * Turns the activity's list of UserInfo teachers into teacher_item rows. The activity adds later
 * pages straight to the public list field and then calls notifyDataSetChanged, so getItemCount and
 * onBindViewHolder read the grown list. Each bind parses the teacher entry of approve_info into a
 * Teacher to show the level, the accepted count and whether the teacher is available. Clicks on a
 * row are forwarded to the OnItemClickListener only when the teacher is available.
 */
package com.telrotro.wondering.ui.microblog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.teacher.Teacher;
import com.telrotro.wondering.parser.GsonHelper;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

@Deprecated
public class InviteTeacherAdapter extends RecyclerView.Adapter<InviteTeacherAdapter.TeacherItemView> {
    private Context mContext;
    public List<UserInfo> list;
    private LayoutInflater mInflater;
    OnItemClickListener onItemClickListener;
    InviteTeacherActivity inviteTeacherActivity;

    public interface OnItemClickListener {
        void OnItemClick(UserInfo userInfo);
    }

    public InviteTeacherAdapter(List<UserInfo> list, Context context, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        this.mContext = context;
        this.list = list;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast means this adapter can only be built with an InviteTeacherActivity as its
        // context, and any other context throws.
        inviteTeacherActivity = (InviteTeacherActivity) context;
    }

    @Override
    public TeacherItemView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.teacher_item, viewGroup, false);
        return new TeacherItemView(v);
    }

    @Override
    public void onBindViewHolder(TeacherItemView holder, int position) {
        final UserInfo userInfo = list.get(position);
        // Only row 0 shows the invite_content header. Visibility is set in both branches because
        // holders are reused for other positions.
        if (position == 0)
            holder.invite_content.setVisibility(View.VISIBLE);
        else holder.invite_content.setVisibility(View.GONE);
        // Picks the photo URL stored under the 130x130 size key.
        String photo_url = GsonHelper.getAsString(userInfo.photo, "130x130");
        PicassoEx.with(mContext)
                .load(photo_url)
                .into(holder.teacher_photo);
        Teacher teacher = Api.apiGson().fromJson(userInfo.approve_info.get("teacher"), Teacher.class);
        holder.agree_count.setText("" + teacher.accept_count);
        holder.degree.setText(teacher.level + mContext.getResources().getString(R.string.degree));
        holder.teacher_name.setText(userInfo.getName());
        // A do-nothing listener replaces the one a reused holder may still carry, so an
        // unavailable row never forwards a click.
        if (teacher.available == 0) {
            holder.mark_unavalible.setVisibility(View.VISIBLE);
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            holder.mark_unavalible.setVisibility(View.GONE);
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.OnItemClick(userInfo);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }


    public static class TeacherItemView extends RecyclerView.ViewHolder {
        @InjectView(R.id.teacher_photo)
        CircleImageView teacher_photo;
        @InjectView(R.id.teacher_name)
        TextView teacher_name;
        @InjectView(R.id.degree)
        TextView degree;
        @InjectView(R.id.agree_count)
        TextView agree_count;
        @InjectView(R.id.invite_content)
        TextView invite_content;
        @InjectView(R.id.content)
        LinearLayout content;
        @InjectView(R.id.mark_unavalible)
        ImageView mark_unavalible;
        /**
         * Holds the same view as the ViewHolder's own itemView.
         */
        View itemView;

        public TeacherItemView(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.inject(this, itemView);
        }
    }
}
