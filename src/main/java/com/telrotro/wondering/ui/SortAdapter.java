package com.telrotro.wondering.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.squareup.picasso.PicassoEx;
import com.telrotro.wondering.R;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.ui.sns.FriendInviteActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Rows of users sorted by section letter. The first row of a section shows its letter, and each row
 * has a check box showing whether the user is selected. The section of a row is the first char of
 * its sort letters.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    private List<SortModel> list;
    private Context mContext;

    public SortAdapter(Context context, List<SortModel> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Shows list instead, e.g. the rows that match a filter.
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public long getUserId(int position) {
        return list.get(position).getUser_id();
    }

    /**
     * Marks the row at position (the row of user user_id) as selected or not.
     */
    public void setSelect(int position, boolean selected, long user_id) {
        list.get(position).setSelected(selected);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sort_list_item, parent, false);
            holder = new ViewHolder();
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.photo = (CircleImageView) convertView.findViewById(R.id.user_photo);
            holder.name = (TextView) convertView.findViewById(R.id.user_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SortModel model = list.get(position);

        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(model.getSortLetters());
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.name.setText(model.getName());
        PicassoEx.with(mContext).load(GsonHelper.getAsString(model.photo, "50x50"))
                .placeholder(R.drawable.pic_avatar_placeholder)
                .error(R.drawable.pic_avatar_placeholder)
                .into(holder.photo);
        holder.checkBox.setChecked(model.isSelected());
        // A recycled row shows another user now, so the invite screen is handed the box that shows
        // this selected user.
        if (model.isSelected() && mContext instanceof FriendInviteActivity) {
            ((FriendInviteActivity) mContext).putInviteData(model.getUser_id(), holder.checkBox);
        }
        return convertView;
    }

    /**
     * The section of the row: the char code of its first sort letter.
     */
    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * The first row of the section, or -1 if no row belongs to it.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            char first = list.get(i).getSortLetters().toUpperCase().charAt(0);
            if (first == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    static class ViewHolder {
        TextView catalog;
        CircleImageView photo;
        TextView name;
        CheckBox checkBox;
    }
}
