/*
 * A RecyclerView adapter, built on BookendsAdapter, that shows Section items in rows holding a
 * SectionCard and a selection checkbox. Rows are inflated from section_checked_item and bound by
 * position from mList, which callers fill through getmList and then notify. Two flags shape every
 * bind: isDeleteState shows or hides the checkboxes, and isSelectedAll sets every checkbox's
 * checked state. Both setters refresh the whole list.
 */
package com.telrotro.wondering.ui.section;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.widget.BookendsAdapter;
import com.telrotro.wondering.widget.SectionCard;

import java.util.ArrayList;
import java.util.List;

public class UploadAdapter extends BookendsAdapter {


    private List<Section> mList = new ArrayList<>();
    private boolean isDeleteState = false;
    private Context mContext ;
    UploadAdapter(Context context) {
        mContext = context;
    }

    public List<Section> getmList() {
        return mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.section_checked_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder mHolder = (ViewHolder) holder;
        // A null entry still gets the transparent background but keeps whatever data the reused
        // card last showed.
        Section section = mList.get(position);
        mHolder.mSectionCard.setBackground(R.color.transparent);
        if(section != null){
            mHolder.mSectionCard.setData(section);
        }

        if(isDeleteState) {
            mHolder.mCheckSelected.setVisibility(View.VISIBLE);
        } else {
            mHolder.mCheckSelected.setVisibility(View.GONE);
        }

        // Only the final data row turns its bottom line on; for example, with 5 sections that is
        // position 4.
        if(position == getDataCount() -1) {
            mHolder.mSectionCard.bottom_line.setVisibility(View.VISIBLE);
        }
        // The checked state comes only from the shared select-all flag, so each bind overwrites
        // any per-row state.
        mHolder.mCheckSelected.setChecked(isSelectedAll);
    }

    @Override
    public int getDataCount() {
        // Returns 0 when there is no list.
        return mList!=null?mList.size():0;
    }

    public void showCheckBox(boolean show) {
        isDeleteState = show;
        notifyDataSetChanged();
    }

    private boolean isSelectedAll;
    public boolean isSelectedAll() {
        return isSelectedAll;
    }
    public void setSelectedAll(boolean selectedAll) {
        this.isSelectedAll = selectedAll;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.section_card)
        SectionCard mSectionCard;
        @InjectView(R.id.checkSelected)
        CheckBox mCheckSelected;

        ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
