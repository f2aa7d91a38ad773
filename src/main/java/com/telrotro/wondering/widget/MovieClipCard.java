/*
 * A card that shows one movie clip search hit: the thumbnail, the source movie name, the duration
 * as mm:ss, and the matched sentence with the keyword in red. Each constructor inflates
 * movieclip_card_item into the card itself and binds the fields. setData then fills those fields
 * from a SearchMovieClip. The background setters act on the inner rootView instead of the card.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.commom.MovieClip;
import com.telrotro.wondering.dto.commom.SearchMovieClip;
import com.telrotro.wondering.parser.GsonHelper;

public class MovieClipCard extends LinearLayout {

    private Context context;
    @InjectView(R.id.sectionPhoto)
    SimpleDraweeView sectionPhoto;
    @InjectView(R.id.keysent)
    TextView mKeysent;
    @InjectView(R.id.from)
    TextView from;
    @InjectView(R.id.content)
    LinearLayout mContent;
    @InjectView(R.id.timeLength)
    TextView timeLength;
    private View view;

    @InjectView(R.id.rootView)
    RelativeLayout rootView;
    @InjectView(R.id.below_line)
    public View mBelowLine;

    public MovieClipCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With attachToRoot true, inflate returns this card, so view refers to the card itself.
        view = LayoutInflater.from(context).inflate(R.layout.movieclip_card_item, this, true);
        ButterKnife.inject(this, view);
    }

    public MovieClipCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.movieclip_card_item, this, true);
        ButterKnife.inject(this, view);
    }

    public MovieClipCard(Context context) {
        super(context);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.movieclip_card_item, this, true);
        ButterKnife.inject(this, view);
    }

    /**
     * For example, 125000 ms gives 2 minutes and 5 seconds, shown as "02:05". Minutes do not wrap,
     * so 3600000 ms shows as "60:00".
     */
    private String formatTime(int mill) {
        int min = mill / 60000;
        String minute;
        if (min < 10)
            minute = "0" + min;
        else
            minute = "" + min;
        int sec = (mill / 1000) % 60;
        String second;
        if (sec < 10)
            second = "0" + sec;
        else
            second = "" + sec;
        return minute + ":" + second;
    }

    public void setData(@NonNull SearchMovieClip searchMovieClip) {
        MovieClip movieClipInfo = searchMovieClip.movie_clip_info;
        if (movieClipInfo != null) {
            if (searchMovieClip.movie_clip_info != null) {
                from.setText(String.format(context.getString(R.string.from_info), searchMovieClip.movie_clip_info.movie_name));
            } else {
                from.setText(context.getString(R.string.from_info_no));
            }
            // Without a subtitle mp4, the duration text is left unchanged.
            if (movieClipInfo.video_subtitle_mp4 != null) {

                timeLength.setText(formatTime(movieClipInfo.video_subtitle_mp4.time_length));
            }
            // The thumbnail URI is the "100x100" entry read from thumbnail through GsonHelper.
            sectionPhoto.setImageURI(Uri.parse(GsonHelper.getAsString(movieClipInfo.thumbnail,"100x100")));
        }
        String keysent = searchMovieClip.keysent;
        String keyword = searchMovieClip.keyword;
        // If either string is empty, the sentence view is left unchanged. A keyword found past
        // index 6 trims the sentence to start 6 characters before it, with "..." in front. For
        // example, "abcdefghij KEY" with keyword "KEY" has index 11 and becomes "...fghij " plus a
        // red KEY. Every occurrence is wrapped, and a keyword that is not found leaves the text as
        // it is.
        if (!TextUtils.isEmpty(keysent) && !TextUtils.isEmpty(keyword)) {
            int index = keysent.indexOf(keyword);
            String spanContent;
            if (index > 6) {
                String subContent = keysent.substring(index - 6);
                spanContent = "..." + subContent.replace(keyword, "<font color='red'>"+keyword+"</font>");
            } else {
                spanContent = keysent.replace(keyword, "<font color='red'>"+keyword+"</font>");
            }
            mKeysent.setText(Html.fromHtml(spanContent));

        }
    }

    /**
     * view is the card itself, so the listener fires for taps anywhere on the card.
     */
    public void setOnCardOnClickListener(OnClickListener listener) {
        if (view != null)
            view.setOnClickListener(listener);
    }

    /**
     * Takes a resource id and applies it to the inner rootView, not to the card.
     */
    public void setBackground(int drawable) {
        rootView.setBackgroundResource(drawable);
    }

    /**
     * Sends the color to the inner rootView instead of the card.
     */
    @Override
    public void setBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }
}
