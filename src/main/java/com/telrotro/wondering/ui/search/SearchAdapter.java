/*
 * Feeds a RecyclerView of search results that mixes two kinds of rows in one list: Section objects
 * drawn in an inflated section row and SearchMovieClip objects drawn in a MovieClipCard. Callers
 * fill the list returned by getmList; getCustomItemViewType picks the row kind from each object's
 * class, onCreateItemViewHolder builds the matching holder, and onBindItemViewHolder casts the
 * object back and routes clicks to the EventListener. As a StickyRecyclerHeadersAdapter it also
 * gives each row a header id by row kind, and the header view shows one of two titles for that
 * kind.
 */
package com.telrotro.wondering.ui.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.commom.SearchMovieClip;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.widget.BookendsAdapter;
import com.telrotro.wondering.widget.MovieClipCard;
import com.telrotro.wondering.widget.SectionCard;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BookendsAdapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Row-kind codes returned by getCustomItemViewType; getHeaderId maps section rows to header id
     * 0 and clip rows to header id 1.
     */
    private static int SECTIONTYPE = 0;
    private static int DIALOGTYPE = 1;

    /**
     * Receives row clicks; every call site checks it for null first, so leaving it unset just
     * drops the clicks.
     */
    public interface EventListener {
        void onClickMore();
        void onItemClick(Section section, int position);
        void onItemClick(SearchMovieClip clip, int position);
    }

    /**
     * Holds Section and SearchMovieClip objects in display order; getmList returns this same list,
     * so callers edit it in place and must notify the adapter themselves.
     */
    private List<Object> mList = new ArrayList<>();
    private EventListener eventListener;
    private Context mContext;


    /**
     * 最大展示圈子数
     */
    public static final int SECTIONMAXCOUNT = 6;
    /**
     * 搜索切换状态（默认：最多显示6条）
     */
    public boolean isShowMore = false;

    public SearchAdapter(Context context) {
        mContext = context;
    }

    public List<Object> getmList() {
        return mList;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any type other than SECTIONTYPE gets a MovieClipCard built in code, with no layout to
        // inflate.
        if (viewType == SECTIONTYPE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_result_item, parent, false);
             viewHolder = new ViewHolder(view);
        } else {
            MovieClipCard card = new MovieClipCard(parent.getContext());

            viewHolder = new ClipViewHolder(card);
        }
        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Object object = mList.get(position);

        final int type = getCustomItemViewType(position);
        if(type == SECTIONTYPE) {
            final ViewHolder section_holder = (ViewHolder) holder;
            section_holder.mSectionCard.setVisibility(View.VISIBLE);
            section_holder.mSectionCard.setBackground(R.color.transparent);
            final Section section = (Section)object;
            // With isShowMore set, the more button appears only on the row at position
            // SECTIONMAXCOUNT - 1; for example position 5 gives 5 + 1 == 6, while positions 0 to 4
            // and 6 onward hide it.
            if(isShowMore && position + 1 == SECTIONMAXCOUNT) {
                section_holder.mBtnMore.setVisibility(View.VISIBLE);
            } else {
                section_holder.mBtnMore.setVisibility(View.GONE);
            }

            section_holder.mSectionCard.setData(section);
            section_holder.mBtnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(eventListener != null) {
                        eventListener.onClickMore();
                    }
                }
            });
            // The row root and the card both report the same section and position, so a tap on
            // either part of the row reaches onItemClick.
            section_holder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(eventListener != null) {
                        eventListener.onItemClick(section, position);
                    }
                }
            });

            section_holder.mSectionCard.setOnCardOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(eventListener != null) {
                        eventListener.onItemClick(section, position);
                    }
                }
            });
            // Only the last data row turns the card's bottom line on; other rows leave its
            // visibility as it already is.
            if(position == getDataCount() - 1) {
                section_holder.mSectionCard.bottom_line.setVisibility(View.VISIBLE);
            }

        }
        if(type == DIALOGTYPE) {
            ClipViewHolder clipViewHolder = (ClipViewHolder) holder;
            final SearchMovieClip searchMovieClip = (SearchMovieClip) object;
            if(searchMovieClip != null) {
                clipViewHolder.mClipCard.setData(searchMovieClip);
                clipViewHolder.mClipCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                if(eventListener != null) {
                    eventListener.onItemClick(searchMovieClip, position);
                }
            }
        });
            }
            if(position == getDataCount() - 1) {
                clipViewHolder.mClipCard.mBelowLine.setVisibility(View.VISIBLE);
            }
      }

    }

    @Override
    public int getDataCount() {
        return mList != null?mList.size():0;
    }

    @Override
    public int getCustomItemViewType(int position) {
        // Starts at 0, which equals SECTIONTYPE, so an object that is neither a Section nor a
        // SearchMovieClip is treated as a section row.
        int type = 0;
        Object object = mList.get(position);
        if(object instanceof Section) {
            type = SECTIONTYPE;
        }
        if(object instanceof SearchMovieClip) {
            type = DIALOGTYPE;
        }
        return type;
    }


    /**
     * Holder for section rows; its four view fields are filled by ButterKnife from the inflated
     * search_result_item layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.checkSelected) CheckBox mCheckSelected;
        @InjectView(R.id.section_card) SectionCard mSectionCard;
        @InjectView(R.id.root_view)LinearLayout mRootView;
        @InjectView(R.id.btn_more)  LinearLayout mBtnMore;


        ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Holder for clip rows, where the item view itself is the MovieClipCard, kept typed for
     * binding.
     */
    static class ClipViewHolder extends RecyclerView.ViewHolder {

        MovieClipCard mClipCard;

        ClipViewHolder(MovieClipCard view) {
            super(view);
            mClipCard = view;
        }
    }


    @Override
    public long getHeaderId(int i) {
        // Returns -1 for positions at or past getItemCount, 0 when getItemViewType gives
        // SECTIONTYPE and 1 when it gives DIALOGTYPE; neighbouring rows with equal ids share one
        // sticky header, so sections followed by clips show two headers.
        long retId = -1;
        if(i < getItemCount()) {
            int type = getItemViewType(i);
            if(type == SECTIONTYPE) {
                retId = 0;
            } else if(type == DIALOGTYPE) {
                retId = 1;
            }

        }

        return retId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Every header uses the same search_header layout; only the title text set in
        // onBindHeaderViewHolder differs.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_header, parent, false);
        return new SearchRetHeaderViewHolder(view){};
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SearchRetHeaderViewHolder hvh = (SearchRetHeaderViewHolder)viewHolder;
        // The title follows the kind of row at position i: section rows get search_head and clip
        // rows get search_head_section.
        int type = getItemViewType(i);
        if(type == SECTIONTYPE) {
            hvh.titleName.setText(mContext.getString(R.string.search_head));
        } else if(type == DIALOGTYPE) {
            hvh.titleName.setText(mContext.getString(R.string.search_head_section));
        }
    }


    public class SearchRetHeaderViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.titleName)
        TextView titleName;
        public SearchRetHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
