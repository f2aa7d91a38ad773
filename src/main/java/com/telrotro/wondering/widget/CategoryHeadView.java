package com.telrotro.wondering.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrotro.wondering.dto.commom.FilmCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The film filter: one CategoryView row per filter group, in the order the film list request
 * takes them (0 type, 1 theme, 2 lang, 3 order). Each row starts on its first entry, its head.
 * The listener hears a group only when its selection moves to another entry.
 */
public class CategoryHeadView extends LinearLayout {

    private final List<CategoryView> mRows = new ArrayList<>();
    /**
     * Per row, the view id of the entry last reported (the head's at first), so the row's own
     * initial check of its head is not reported as a change.
     */
    private final List<Integer> mReportedIds = new ArrayList<>();
    private OnCheckChangeListener mOnCheckChangeListener;

    public CategoryHeadView(Context context) {
        this(context, null);
    }

    public CategoryHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Rebuilds the rows from the groups of filmCategory. A group that is null or empty still gets
     * its (empty) row, so the group indices stay those of the request.
     */
    public void init(FilmCategory filmCategory) {
        removeAllViews();
        mRows.clear();
        mReportedIds.clear();
        addRow(filmCategory.type);
        addRow(filmCategory.theme);
        addRow(filmCategory.lang);
        addRow(filmCategory.order);
    }

    private void addRow(List<FilmCategory.Category> categories) {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        final int index = mRows.size();
        CategoryView row = new CategoryView(getContext());
        row.add(categories, true);
        // CategoryView uses each category's hashCode as the id of its entry view.
        mReportedIds.add(categories.isEmpty() ? 0 : categories.get(0).hashCode());
        row.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {
            @Override
            public void click(LinearLayout group, int checkedId) {
                if (mReportedIds.get(index) == checkedId) {
                    return;
                }
                mReportedIds.set(index, checkedId);
                TextView checked = (TextView) group.findViewById(checkedId);
                if (mOnCheckChangeListener != null && checked != null) {
                    mOnCheckChangeListener.onCheckChange(index, checked.getHint().toString(), checked.getText().toString());
                }
            }
        });
        mRows.add(row);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Number of filter groups shown.
     */
    public int getCount() {
        return mRows.size();
    }

    /**
     * The head (default) entry of group index, whatever is checked now.
     */
    public FilmCategory.Category getCheckedHead(int index) {
        return mRows.get(index).getHead();
    }

    /**
     * Checks the entry showing checkStr in group categoryIndex, e.g. to mirror a choice made in
     * the other filter view. Nothing happens before init or without a text.
     */
    public void setChecked(int categoryIndex, String checkStr) {
        if (checkStr != null && categoryIndex >= 0 && categoryIndex < mRows.size()) {
            mRows.get(categoryIndex).setChecked(checkStr);
        }
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        mOnCheckChangeListener = listener;
    }

    public interface OnCheckChangeListener {
        void onCheckChange(int categoryIndex, String key, String checkStr);
    }
}
