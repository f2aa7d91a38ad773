/*
 * Feeds a RecyclerView with rows for blocked users and builds on BookendsAdapter, so footers sit
 * after the data rows. The owner fills the list returned by getmList and then calls
 * notifyDataSetChanged, and getDataCount reports that list's size. Each row is inflated from
 * user_black_item and bound by position. A click on a row's content passes that user's id to the
 * listener set through setListener.
 */
package com.telrotro.wondering.ui.profile;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.BlackUserWrapper;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.widget.BookendsAdapter;

import java.util.ArrayList;
import java.util.List;

public class BlackListAdapter extends BookendsAdapter {

    /**
     * BlackListFragment owns and changes this list directly through getmList, and the adapter
     * never replaces it.
     */
    private List<BlackUserWrapper.BlackUser> mList = new ArrayList<BlackUserWrapper.BlackUser>();
    private Context mContext;
    private EventListener listener;

    public BlackListAdapter(Context context) {
        this.mContext = context;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_black_item, null);
        return new UserViewHolder(view);
    }

    public List<BlackUserWrapper.BlackUser> getmList() {
        return mList;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Position i indexes mList directly, so it counts data rows only. The bound user is the
        // entry's target_user_info, which may be null.
        final UserInfo userInfo = mList.get(i).target_user_info;
        UserViewHolder holder = ((UserViewHolder) viewHolder);
        // Only the first row gets the top divider margin and a visible frame_top. The else branch
        // undoes both, because a recycled holder that last showed row 0 would otherwise keep them.
        if (i == 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.divider_margin),0, 0);
            holder.mContent.setLayoutParams(params);
            holder.mFrameTop.setVisibility(View.VISIBLE);

        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.mContent.getLayoutParams();
            params.topMargin = 0;
            holder.mContent.setLayoutParams(params);
            holder.mFrameTop.setVisibility(View.GONE);
        }
        // When target_user_info is null, the name, photo and click listener are cleared for this
        // row.
        if (userInfo != null) {
            holder.mUserName.setText(userInfo.getName());
            // The photo URI is the string that GsonHelper returns for the user's photo data under
            // the key "80x80".
            holder.mUserPhoto.setImageURI(Uri.parse(GsonHelper.getAsString(userInfo.photo, "80x80")));
            holder.mContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(userInfo.getId());
                    }
                }
            });
        } else {
            holder.mUserName.setText(null);
            holder.mUserPhoto.setImageURI((Uri) null);
            holder.mContent.setOnClickListener(null);
        }
    }

    @Override
    public int getDataCount() {
        return mList.size();
    }

    /**
     * Holds the four views of one row. The constructor binds them by id through ButterKnife, so
     * they are set before any bind call.
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.user_name)
        TextView mUserName;
        @InjectView(R.id.user_photo)
        SimpleDraweeView mUserPhoto;
        @InjectView(R.id.frame_top)
        View mFrameTop;
        @InjectView(R.id.content)
        RelativeLayout mContent;


        UserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    public interface EventListener {
        void onItemClick(int user_id);
    }
}
