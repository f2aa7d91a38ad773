/*
 * Draws one square cell of the photo album grid, showing either a button card (ADDPHOTO,
 * DELETEPHOTO) or a photo. setData also wires the clicks. A tap on the card goes to the
 * EventListener's onPhotoClick. A tap on the delete icon sends PhotoApi.deletePhoto, and
 * ObserverDynamicSquareContent calls onDeleteSuccess when the status is ok. The fragment sets a
 * new listener on each bind, so callbacks reach its current item.
 */
package com.telrotro.wondering.ui.photoAlbum;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.ToastUtils;
import com.squareup.picasso.PicassoEx;

import java.io.File;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

/**
 * desc   :  照片卡片
 */

public class PhotoCard extends LinearLayout {
    private Context context;
    private View view;

    @InjectView(R.id.rootView)
    RelativeLayout rootView;
    @InjectView(R.id.delete_icon)
    ImageView delete_icon;
    @InjectView(R.id.photo)
    SimpleDraweeView photo;

    PhotoCard.EventListener eventListener;
    /**
     * Negative ids mark the two button cards; the fragment treats only ids above 0 as photos.
     */
    public  static final int ADDPHOTO=-1;
    public  static final int DELETEPHOTO=-2;

    public interface EventListener {
        void onPhotoClick();

        void onDeleteClick();

        void onDeleteSuccess();

    }

    public PhotoCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.photo_card_item, this, true);
        ButterKnife.inject(this, view);
    }

    public PhotoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.photo_card_item, this, true);
        ButterKnife.inject(this, view);
    }

    /**
     * Side of the square image in pixels. Only the one-argument constructor sets it; the other
     * constructors leave it at 0.
     */
    int width;

    public PhotoCard(Context context) {
        super(context);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.photo_card_item, this, true);
        ButterKnife.inject(this, view);

        // Screen width minus a 36dp margin, split in three. If 36dp comes to 108px, a 1080px
        // screen gives (1080 - 108) / 3 = 324px.
        width=(DisplayAdapter.getWidthPixels() -DisplayAdapter.dip2px(context,36))/3;
        photo.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
    }

    public void setData(final Photo photoObject) {

        if(photo!=null){
            // Button cards clear the image so that only their background drawable shows on a
            // reused card.
            if(photoObject.id==ADDPHOTO) {
                photo.setBackgroundResource(R.drawable.add_photo);
                photo.setImageURI(null);
            } else if(photoObject.id==DELETEPHOTO){
                photo.setImageURI(null);
                photo.setBackgroundResource(R.drawable.delete_photo);
            } else {
                photo.setBackgroundResource(R.drawable.selector_show_card);
                // When file_l does not start with http, file_s is loaded as a local file at width
                // by width, center-cropped, with a placeholder. Otherwise file_s is set as the
                // image URI.
                String uri=GsonHelper.getAsString(photoObject.file, "file_l");
                if (!uri.startsWith("http")){
                    PicassoEx.with(context)
                            .load(new File(GsonHelper.getAsString(photoObject.file, "file_s")))
                            .resize(width, width).unfit()
                            .centerCrop().placeholder(R.drawable.pic_200x200)
                            .error(R.drawable.pic_200x200)
                            .into(photo);
                }else{
                    photo.setImageURI(Uri.parse(GsonHelper.getAsString(photoObject.file, "file_s")));
                }
            }
        }
        // Listeners are set again on each setData, so they use the photo currently shown.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventListener != null) eventListener.onPhotoClick();
            }
        });

        delete_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The id is sent as text, and ObserverDynamicSquareContent handles the reply.
                // onDeleteClick fires at once, before the server answers.
                PhotoApi.deletePhoto(photoObject.id+"").observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ObserverDynamicSquareContent(PhotoCard.this));
                if (eventListener != null) eventListener.onDeleteClick();
            }
        });

    }


    /**
     * Replaces the click handler from setData until the next setData call.
     */
    public void setOnCardOnClickListener(OnClickListener l) {
        if (view != null) view.setOnClickListener(l);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Sets the root layout's background, not the image's.
     */
    public void setBackground(int drawable) {
        rootView.setBackgroundResource(drawable);
    }

    /**
     * Handles the delete reply on the main thread.
     */
    public static class ObserverDynamicSquareContent extends SubscriberWithWeakHost<HashMap, PhotoCard> {
        public ObserverDynamicSquareContent(PhotoCard host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
            ExceptionUtil.handleException(getHost().context, e);
        }

        @Override
        public void doOnNext(HashMap hashMap) {
            if (hashMap == null) return;
            else {
                // Only a status of ok counts as success, and the listener then removes the card.
                // Any other status is shown as a toast.
                if (hashMap.get("status").equals("ok")) {
                    ToastUtils.show("删除成功！", Toast.LENGTH_SHORT);
                    if (getHost().eventListener != null) getHost().eventListener.onDeleteSuccess();
                } else {
                    ToastUtils.show(hashMap.get("status").toString(), Toast.LENGTH_SHORT);
                }
            }

        }


    }


}
