/*
 * Supplies film poster cells for a three-column RecyclerView grid, through the item-level create,
 * bind and count methods that BookendsAdapter calls. Callers fill the list returned by getFilms.
 * Each bind sizes the cell from the screen width, sets margins by column, loads the thumbnail and
 * name, and sets a click handler. That handler passes the film's id and JSON to the listener given
 * to setOnFilmSelectEventListener. The handler calls the listener directly, so a listener must be
 * set before any row is clicked.
 */
package com.telrotro.wondering.ui.course;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.telrotro.wondering.dto.commom.Film;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.widget.BookendsAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilmAdapter extends BookendsAdapter
{

    public OnFilmSelectEvent mFilmSelectEvent;
    /**
     * Recomputed on every bind from the screen width, so -1 only holds before the first bind.
     */
    private int itemWidth = -1;

    private int itemHeight = -1;

    /**
     * Returned as-is by getFilms, so callers edit this same list and must notify the adapter
     * themselves.
     */
    private List<Film> films = new ArrayList<>();

    private Context mContext;

    FilmAdapter(Context context)
    {
        mContext = context;
    }

    public List<Film> getFilms()
    {
        return films;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
        ViewHolder holder = (ViewHolder) viewHolder;
        final Film film = films.get(position);

        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.course_default_margin);
        // Example: a 1080 px screen and a 30 px margin give itemWidth (1080-30)/3 = 350. The image
        // is then 320 wide and (320/210)*304 ≈ 463 high after the int cast.
        itemWidth =  (DisplayAdapter.getWidthPixels() - margin) / 3;
        // keep the poster's 210:304 aspect ratio
        itemHeight = (int) (((float)(itemWidth - margin) / 210.0) * 304.0);
        // Member name used to pick the poster-sized URL out of the film's thumbnail element.
        String imgKey = "210x304";

        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.mRootView.getLayoutParams();
        // Positions 0, 3, 6… get a half margin on the left and 2, 5, 8… a half margin on the
        // right. The bottom margin divides before multiplying: 30/3*2 = 20.
        if(position % 3 == 0)
        {
            params.setMargins(margin / 2, 0,  0, margin / 3 * 2);
        }
        else if((position + 1) % 3 == 0)
        {
            params.setMargins(0, 0,  margin / 2, margin / 3 * 2);
        }
        else
        {
            params.setMargins(0, 0,  0, margin / 3 * 2);
        }
        holder.mRootView.getLayoutParams().width = itemWidth;

        // One margin narrower than the cell, matching the width used to derive itemHeight.
        holder.mCourseImage.getLayoutParams().width = itemWidth - margin;
        holder.mCourseImage.getLayoutParams().height = itemHeight;
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures this bind's film, which is serialized with the Api Gson instance.
                mFilmSelectEvent.OnSelected(film.id, Api.apiGson().toJson(film).toString());
            }
        });
        if (film != null) {
            // Reads the imgKey member of the thumbnail JSON as a string URL.
            String imgur = GsonHelper.getAsString(film.thumbnail, imgKey);
            holder.mCourseImage.setImageURI(Uri.parse(imgur));
            holder.mCourseName.setText(film.name);
        }
    }

    @Override
    public int getDataCount()
    {
        // Returns 0 when the list reference is null.
        return films != null ? films.size() : 0;
    }

    /**
     * Fields are package-visible so the generated FilmAdapter$ViewHolder$$ViewInjector can assign
     * them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.image)
        SimpleDraweeView mCourseImage;

        @InjectView(R.id.name)
        TextView mCourseName;

        @InjectView(R.id.rootView)
        LinearLayout mRootView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    public void setOnFilmSelectEventListener(OnFilmSelectEvent listener)
    {
        mFilmSelectEvent = listener;
    }

    /**
     * Receives the selected film's id and its Gson-serialized JSON.
     */
    public interface OnFilmSelectEvent
    {
        void OnSelected(int filmId, String filmJson);
    }
}
