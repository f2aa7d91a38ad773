/*
 * Adapter that renders Collection entries as two-column cards and opens SectionListBySortActivity
 * when one is tapped. It owns the list that getmList returns; callers fill and clear that list and
 * call notifyDataSetChanged themselves. Each bind sizes the card from the screen width and sets
 * its margins by position parity. On a tap it serializes the collection to JSON as the
 * "collection" extra, and it loads the thumbnail stored under the "349x195" key.
 */
package com.telrotro.wondering.ui.course;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.commom.Collection;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.ui.section.SectionListBySortActivity;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> {
    private Context mContext;

    /**
     * Both stay -1 until the first bind and are recomputed on every bind, so they hold the latest
     * screen-based size.
     */
    private int itemWidth = -1;
    private int itemHeight = -1;

    static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.image)
        SimpleDraweeView mcollectionImage;
        @InjectView(R.id.name)
        TextView mcollectionName;

        @InjectView(R.id.rootView)
        LinearLayout mRootView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    public List<Collection> getmList() {
        return mList;
    }

    private List<Collection> mList= new ArrayList<>();

    public CollectionAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Collection collection = mList.get(position);

        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.collection_margin);
        // Two cards and three margins share the width: with 1080 px and a 30 px margin, (1080 -
        // 90) / 2 = 495.
        itemWidth = (DisplayAdapter.getWidthPixels() - 3 * margin) / 2;
        // Keeps the 349:195 image ratio, truncated to whole pixels: 495 / 349 * 195 = 276.58,
        // stored as 276.
        itemHeight = (int) (float) (itemWidth / 349.0 * 195.0);
        holder.mRootView.getLayoutParams().width = itemWidth;
        holder.mcollectionImage.getLayoutParams().width = itemWidth;
        holder.mcollectionImage.getLayoutParams().height = itemHeight;
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) holder.mRootView.getLayoutParams());
        // Even positions get the full margin on the left and half on the right; odd positions get
        // half on the left and none on the right. With a 30 px margin that is 30/30/15/0 versus
        // 15/30/0/0 (left, top, right, bottom).
        if (position % 2 == 0) {
            layoutParams.setMargins(margin, margin, margin / 2, 0);
        } else {
            layoutParams.setMargins(margin / 2, margin, 0, 0);
        }
        final String imgKey = "349x195";
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collection != null) {
                    Intent intent = new Intent(mContext, SectionListBySortActivity.class);
                    intent.putExtra("collection", Api.apiGson().toJson(collection).toString());
                    mContext.startActivity(intent);
                }
            }
        });

        if (collection != null) {
            String imgur = GsonHelper.getAsString(collection.thumbnail, imgKey);
            holder.mcollectionImage.setImageURI(Uri.parse(imgur));
            holder.mcollectionName.setText(collection.name);
        }
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
