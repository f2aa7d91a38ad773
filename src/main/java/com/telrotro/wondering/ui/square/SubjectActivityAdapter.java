/*
 * Shows each recommend group as a thumbnail row and opens SubjectDetailActivity for the group that
 * is tapped.
 */
package com.telrotro.wondering.ui.square;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.square.RecommendGroupInfoItem;
import com.telrotro.wondering.parser.GsonHelper;
import com.squareup.picasso.PicassoEx;

import java.util.List;

@Deprecated
public class SubjectActivityAdapter extends RecyclerView.Adapter<SubjectActivityAdapter.Holder> {

    private Context mContext;
    List<RecommendGroupInfoItem> list;
    private LayoutInflater mInflater;

    public SubjectActivityAdapter(List<RecommendGroupInfoItem> list, Context context) {
        this.mContext = context;
        this.list = list;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since the RecyclerView attaches the row itself; the
        // parent still supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_home_item_subject_activity, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final RecommendGroupInfoItem recommendGroupInfoItem = list.get(position);
        // The image address comes from the item's thumbnail through GsonHelper with the "290x150"
        // argument; the same drawable is shown while loading and on failure.
        String photo = GsonHelper.getAsString(recommendGroupInfoItem.thumbnail,"290x150");
        PicassoEx.with(mContext).load(photo).placeholder(R.drawable.pic_16x9).error(R.drawable.pic_16x9).into(holder.image);
        // The listener is set on every bind, so a recycled row opens the group it currently shows;
        // the item is final so the handler can capture it and pass its id as the "group_id" extra.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SubjectDetailActivity.class);
                intent.putExtra("group_id", recommendGroupInfoItem.recommend_group_id);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Unlike the other adapters here, this does not check for null, so the list passed in must not
     * be null.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        @InjectView(R.id.image)
        PorterShapeImageView image;
        View itemView;

        /**
         * ButterKnife.inject fills image from itemView through the generated Holder injector, so
         * the row layout must contain that id.
         */
        public Holder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            this.itemView = itemView;
        }
    }
}
