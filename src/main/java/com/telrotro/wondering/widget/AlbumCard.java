/*
 * A card that shows a collection's name and thumbnail and opens SectionListBySortActivity when
 * tapped. Each constructor inflates album_card_item into the card itself and binds its views. Only
 * the one-argument constructor also sizes the image for a two-column grid. setData fills the views
 * and installs the click handler, which passes the collection as JSON and then notifies the
 * optional EventListener.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class AlbumCard extends LinearLayout {
    @InjectView(R.id.rootView)
    RelativeLayout rootView;
    @InjectView(R.id.albumName)
    TextView albumName;
    @InjectView(R.id.image)
    SimpleDraweeView image;

    private Context context;
    private View view;
    EventListener eventListener;

    public AlbumCard(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        // With attachToRoot true, inflate returns this card, so view and its click listeners refer
        // to the card itself.
        view = LayoutInflater.from(context).inflate(R.layout.album_card_item, this, true);
        ButterKnife.inject(this, view);
    }
    public AlbumCard(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.album_card_item, this, true);
        ButterKnife.inject(this, view);
    }

    public AlbumCard(Context context) {
        super(context);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.album_card_item, this, true);
        ButterKnife.inject(this, view);
        // The image is half the screen width less 24dp, with a 16:9 height that divides before
        // multiplying. For example, 1080 px with a 72 px margin gives 504 px wide and 504/16*9 =
        // 279 px high.
        int width = (DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(context,24))/2;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width/16*9);
        image.setLayoutParams(lp);

        RelativeLayout.LayoutParams albumNameParams = (RelativeLayout.LayoutParams) albumName.getLayoutParams();
        // Changes the existing params in place, so the new width applies at the next layout pass.
        albumNameParams.width = width;
    }

    public void setData(final Collection collection) {
        if (this.albumName != null) {
            this.albumName.setText(collection.name);
        }
        if (this.image != null) {
            // Passes the thumbnail field with the key "349x195" to GsonHelper.getAsString and
            // loads the result as an image URI.
            image.setImageURI(Uri.parse(GsonHelper.getAsString(collection.thumbnail, "349x195")));
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SectionListBySortActivity.class);
                intent.putExtra("collection", Api.apiGson().toJson(collection).toString());
                context.startActivity(intent);
                if(AlbumCard.this.eventListener != null){
                    AlbumCard.this.eventListener.onClickCallBack();
                }
            }
        });
    }

    public void setOnCardOnClickListener(OnClickListener l){
        // Replaces the handler set by setData, and setData replaces this one, so whichever is
        // called later wins.
        if(view!= null) {
            view.setOnClickListener(l);
        }
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setBackground(int drawable){
        this.rootView.setBackgroundResource(drawable);
    }

    public interface EventListener{
        public void onClickCallBack();
    }
}
