/*
 * Binds a list of EditorRecommendItem to horizontal cards: each ViewHolder caches the card's image
 * and name views once, and each bind sets the name and starts a PicassoEx load of the 300x170
 * thumbnail into the image. The list is kept by reference, so whoever changes it must call a
 * notify method for the row to update.
 */
package com.telrotro.wondering.ui.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.PicassoEx;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.home.EditorRecommendItem;

import java.util.List;

/**
 * The editor's picks of the old home page (HomeContentFragment), one card each in a horizontal
 * row: the 300x170 thumbnail and the name.
 */
public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held as given, not copied; it may be null, which getItemCount treats as an empty row.
     */
    private List<EditorRecommendItem> mItems;

    public HorizontalAdapter(Context context, List<EditorRecommendItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_horizontal_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EditorRecommendItem item = mItems.get(position);
        holder.name.setText(item.name);
        // The placeholder is set at once on the recycled image view, so a reused card does not
        // keep showing the previous item's picture while the new thumbnail loads.
        PicassoEx.with(mContext).load(item.getThumbnail_300x170())
                .placeholder(R.drawable.pic_16x9)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Looks up the two views once per inflated card instead of on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.horizontal_item_image);
            name = (TextView) itemView.findViewById(R.id.horizontal_item_name);
        }
    }
}
