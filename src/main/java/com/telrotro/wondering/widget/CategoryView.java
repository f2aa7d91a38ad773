/*
 * Shows a list of categories as tappable text labels and keeps one of them selected, tracked by
 * its view id. add() inflates a container, adds one label per category and selects the first. A
 * tap or setChecked() goes through check(), which after a 100 ms post recolours the old and new
 * labels, tells the registered OnClickCategoryListener about the change and stores the new id in
 * preCheckedId. getChecked() and getHead() read each label's key back from its hint and its value
 * from its text. add() must run before setChecked() or getChecked(), because both read radioGroup
 * without a null check.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.commom.FilmCategory;

import java.util.List;

public class CategoryView extends LinearLayout{

    /**
     * 选中标识
     */
    private int preCheckedId;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Null until add() runs, and reassigned on every add(), so setChecked(), getChecked() and
     * getHead() only see the newest container's labels.
     */
    private LinearLayout radioGroup;

    public CategoryView(Context context) {
        this(context, null);
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * An empty list adds nothing. Otherwise the first category always gets full padding and is
     * selected, and the rest are padded according to setPadding. Each call appends another
     * container rather than replacing the old one.
     */
    public void add(List<FilmCategory.Category> mCategoryList,boolean setPadding) {
        if(mCategoryList.size() > 0) {
            FilmCategory.Category category = mCategoryList.get(0);
            View view = inflater.inflate(R.layout.category_container,null);
            addView(view);
            radioGroup = (LinearLayout)view.findViewById(R.id.container);
            TextView bt = newRadioButton(category, true);
            radioGroup.addView(bt);
            check(bt.getId());

            // Index 0 is skipped because that label was already added above; a list of 3
            // categories therefore adds 2 more labels here.
            for(int i = 0; i < mCategoryList.size(); i++) {
                if(i != 0) {
                    FilmCategory.Category category1 = mCategoryList.get(i);
                    bt = newRadioButton(category1,setPadding);
                    radioGroup.addView(bt);
                }
            }
        }
    }

    /**
     * The work runs 100 ms later on the UI queue, so the listener fires after the caller has
     * returned. The listener is notified only when the id differs from the previous one; choosing
     * the same label again just reapplies the highlight colour.
     */
    private void check(final int id) {
        radioGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(preCheckedId != id) {
                    // Searches from CategoryView itself, so labels in any container appended by
                    // add() can be found.
                    final TextView preChecked = (TextView) CategoryView.this.findViewById(preCheckedId);
                    if (preChecked != null) {
                        preChecked.setTextColor(getResources().getColor(R.color.black_3F3F3F));
                    }
                    onCheckedChanged(radioGroup, id);
                }

                TextView view = (TextView) CategoryView.this.findViewById(id);
                view.setTextColor(getResources().getColor(R.color.yellow_ffbf00));
                // Set only after the listener has run, so a getChecked() call made inside the
                // listener still returns the previous category.
                preCheckedId = id;
            }
        }, 100);
    }

    /**
     * The key is stored as the hint and the trimmed value as the text. The view id is
     * category.hashCode(), so finding a label by id depends on the categories having distinct
     * hashes.
     */
    private TextView newRadioButton(FilmCategory.Category category ,boolean isSetLeftOrRight) {
        final TextView button = (TextView) inflater.inflate(R.layout.radiobutton, null);
        button.setHint(category.key);
        button.setText(category.value.trim());//去除空格
        button.setId(category.hashCode());
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.category_view_margin);
        if(isSetLeftOrRight) {
            button.setPadding(margin, margin, margin, margin);
        }
        else
        {
            // When side padding is not requested, the horizontal padding is -5 px and the vertical
            // padding keeps the dimension margin.
            button.setPadding(-5, margin, -5, margin);
        }
        /**
         * 消除多余的空格
         * */
        button.setIncludeFontPadding(false);

        // A tap goes through the same delayed check() path as setChecked().
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryView.this.check(v.getId());
            }
        });

        return button;
    }

    /**
     * Compares checkedKey with each label's displayed text, that is, the trimmed value rather than
     * the hint. Every match posts its own check(), so the last matching label ends up selected.
     */
    public void setChecked(String checkedKey) {
        final int count = radioGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            final TextView radioButton = (TextView) radioGroup.getChildAt(i);
            if(radioButton != null) {
                if(checkedKey.equals(radioButton.getText())) {
                    check(radioButton.getId());
                }
            }
        }
    }

    /**
     * Always returns a new Category. If no label has id preCheckedId, for example before any
     * selection, its fields stay at their defaults.
     */
    public FilmCategory.Category getChecked() {
        FilmCategory filmCategory = new FilmCategory();
        FilmCategory.Category category = filmCategory.new Category();
        TextView radioButton = (TextView) radioGroup.findViewById(preCheckedId);
        if(radioButton != null) {
            category.key = radioButton.getHint().toString();
            category.value = radioButton.getText().toString();
        }

        return category;
    }

    /**
     * Returns the first label of the current container, which is the first category given to the
     * latest add(). An empty Category comes back when add() has not run or the container has no
     * labels.
     */
    public FilmCategory.Category getHead(){
        FilmCategory filmCategory = new FilmCategory();
        FilmCategory.Category category = filmCategory.new Category();

        if(radioGroup != null && radioGroup.getChildCount() > 0){
            TextView radioButton = (TextView) radioGroup.getChildAt(0);
            if(radioButton != null) {
                category.key = radioButton.getHint().toString();
                category.value = radioButton.getText().toString();
            }
        }

        return category;
    }

    /**
     * Called by check() with the container and the newly selected id, before preCheckedId is
     * updated.
     */
    public void onCheckedChanged(LinearLayout group,int checkedId) {
        if (mListener != null) {
            mListener.click(group,checkedId);
        }
    }

    private OnClickCategoryListener mListener;
    public void  setOnClickCategoryListener(OnClickCategoryListener listener) {
        mListener = listener;
    }

    /**
     * checkedId is the selected label's view id, which is its category's hashCode().
     */
    public interface OnClickCategoryListener {
        void click(LinearLayout group,int checkedId);
    }
}
