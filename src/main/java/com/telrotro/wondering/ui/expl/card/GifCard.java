/*
 * Shows one picture entry of an explanation as a card and plays it as an animation when the
 * original is a GIF. setData must come first: it stores the entry, sizes the image to the screen
 * width less 30dp with the source aspect ratio, loads the thumbnail and shows a GIF badge based on
 * the original file's extension. startGif and stopGif then start or stop Fresco animation of the
 * original, building the request and controller once and reusing them. While loading, a
 * DonutProgress is driven through CustomProgressBar. A tap goes to the PhotoPageListener, and a
 * long press offers to save the original to external storage.
 */
package com.telrotro.wondering.ui.expl.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.microblog.ExplanationShowAttach;
import com.telrotro.wondering.util.FileUtil;
import com.telrotro.wondering.util.ToastUtils;

import java.io.File;

public class GifCard extends RelativeLayout implements View.OnLongClickListener {
    private View mRootView;

    private Context mContext;
    @InjectView(R.id.explainPic)
    SimpleDraweeView mExplainPic;
    @InjectView(R.id.gif_flag)
    ImageView mGifFlag;
    @InjectView(R.id.donut_progress)
    DonutProgress mDonutProgress;

    private ExplanationShowAttach.ContentInfo mInfo;
    /**
     * Set by setData; fileOri decides both the GIF badge and whether startGif and stopGif do
     * anything.
     */
    private String fileOri;
    private String fileThumbnail;
    /**
     * Built on the first startGif for a GIF and reused afterwards.
     */
    private DraweeController controller;
    private PhotoPageListener photoPageListener;

    public GifCard(Context context) {
        super(context);
        init(context);
    }

    public GifCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setPhotoPageListener(PhotoPageListener photoPageListener) {
        this.photoPageListener = photoPageListener;
    }

    private void init(Context context) {
        mContext = context;
        // With attachToRoot true the inflater returns this card itself, so mRootView is the card
        // and the layout params set on it in setData are the ones its LinearLayout parent uses.
        mRootView = LayoutInflater.from(context).inflate(R.layout.explain_type_pic, this, true);
        ButterKnife.inject(this, mRootView);
    }

    public void setData(ExplanationShowAttach.ContentInfo info) {
        mInfo = info;
        ExplanationShowAttach.ImageDetail origin = info.value.origin;
        ExplanationShowAttach.ImageDetail thumbnail = info.value.thumbnail;

        // Width is screen width minus 30dp and height keeps the aspect ratio with integer
        // division. For example, 1080px wide at density 3 gives 990, and an 800x600 source gives
        // 600*990/800 = 742. A w of 0 throws ArithmeticException.
        int imageWidth = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(mContext, 30f);
        // Stays 0 when neither image has a file.
        int imageHeight = 0;
        if (origin != null && !TextUtils.isEmpty(origin.file)) {
            fileOri = info.value.origin.file;
            imageHeight = info.value.origin.h * imageWidth / info.value.origin.w;

        }
        // When a thumbnail exists, its dimensions override the original's, since the thumbnail is
        // what gets shown here.
        if (thumbnail != null && !TextUtils.isEmpty(thumbnail.file)) {
            fileThumbnail = info.value.thumbnail.file;
            imageHeight = info.value.thumbnail.h * imageWidth / info.value.thumbnail.w;
        }
        RelativeLayout.LayoutParams imageLayoutParams = new LayoutParams(imageWidth, imageHeight);
        mExplainPic.setLayoutParams(imageLayoutParams);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, DisplayAdapter.dip2px(mContext, 20));
        mRootView.setLayoutParams(lp);
        // Only the thumbnail is loaded here; the original is loaded later by startGif, and only
        // for GIFs.
        if (!TextUtils.isEmpty(fileThumbnail)) {
            mExplainPic.setImageURI(Uri.parse(fileThumbnail));
        }

        showExplainImage();
        mExplainPic.setOnLongClickListener(this);
        mExplainPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoPageListener != null) {
                    photoPageListener.showPhotoPage();
                }

            }
        });


    }


    private void showExplainImage() {
        if (!TextUtils.isEmpty(fileOri) && fileOri.toLowerCase().endsWith(".gif")) {
            mGifFlag.setVisibility(View.VISIBLE);
        } else {
            mGifFlag.setVisibility(View.GONE);
        }

    }

    /**
     * Any item picked in the dialog starts the save, since the chosen index is not checked. The
     * file goes to a fixed folder under external storage, named after the last path segment of the
     * source.
     */
    private void downloadImage(final ExplanationShowAttach.ImageDetail origin) {
        if (origin != null) {
            new AlertDialog.Builder(mContext).setItems(R.array.save_expl_img, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    final File appDir = new File(Environment.getExternalStorageDirectory(), "Mofunshow");
                    // mkdir creates just that one folder; if it neither exists nor can be made, a
                    // failure toast is shown.
                    if (appDir.exists() || appDir.mkdir()) {
                        if (!TextUtils.isEmpty(origin.file)) {
                            final String fileName = origin.file.substring(origin.file.lastIndexOf("/") + 1);
                            FileUtil util = new FileUtil();
                            util.download(origin.file, appDir + "/" + fileName);
                            util.setOnFileDownloadEventListener(new FileUtil.OnFileDownloadEvent() {
                                @Override
                                public void OnStart() {
                                    ToastUtils.show(mContext.getString(R.string.start_save), Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void OnProgress(int progress, int total) {

                                }

                                @Override
                                public void OnComplete() {
                                    ToastUtils.show(mContext.getString(R.string.save_complete), Toast.LENGTH_SHORT);
                                    // Asks the media scanner to index the new file so it shows up
                                    // in galleries.
                                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    scanIntent.setData(Uri.fromFile(new File(appDir + "/" + fileName)));
                                    mContext.sendBroadcast(scanIntent);
                                }

                                @Override
                                public void OnError(MEException.MEUserFriendlyException ex) {
                                    ToastUtils.show(mContext.getString(R.string.save_img_failed), Toast.LENGTH_SHORT);
                                }
                            });
                        } else {
                            ToastUtils.show(getResources().getString(R.string.save_img_failed), Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastUtils.show(getResources().getString(R.string.save_img_failed), Toast.LENGTH_SHORT);
                    }
                }
            }).show();
        }
    }

    /**
     * True between startGif and stopGif; stopGif does nothing unless it is set.
     */
    public boolean isPlay;
    private ImageRequest request;

    /**
     * The first call builds a hierarchy whose progress image is CustomProgressBar and a controller
     * with auto-play, so the GIF starts once loaded; later calls restart the existing animatable.
     * Non-GIF entries only set isPlay.
     */
    public void startGif() {

        isPlay = true;

        if (!TextUtils.isEmpty(fileOri) && fileOri.toLowerCase().endsWith(".gif")) {
            if (request == null) {

                request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(fileOri)).build();
            }
            if (controller == null) {


                GenericDraweeHierarchyBuilder builder =
                        new GenericDraweeHierarchyBuilder(getResources());
                CustomProgressBar progressBar = new CustomProgressBar(mDonutProgress);
                builder.setProgressBarImage(progressBar);
                GenericDraweeHierarchy hierarchy = builder.build();
                mExplainPic.setHierarchy(hierarchy);
                controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setAutoPlayAnimations(true)
                        .build();
                mExplainPic.setController(controller);
            } else {
                // The animatable is checked for null because it exists only for a loaded animated
                // image.
                controller = mExplainPic.getController();
                if (controller != null && controller.getAnimatable() != null) {
                    controller.getAnimatable().start();
                }
            }

        }
    }

    /**
     * Stops the animation but keeps the controller, so a later startGif resumes through its else
     * branch.
     */
    public void stopGif() {

        if (isPlay) {
            isPlay = false;
            if (!TextUtils.isEmpty(fileOri) && fileOri.toLowerCase().endsWith(".gif")) {
                DraweeController controller = mExplainPic.getController();
                if (controller != null && controller.getAnimatable() != null) {
                    controller.getAnimatable().stop();
                }

            }
        }
    }


    @Override
    public boolean onLongClick(View v) {
        // mInfo comes from setData, so a long press before setData would throw.
        downloadImage(mInfo.value.origin);
        // Returning true consumes the long press.
        return true;
    }

    public interface PhotoPageListener {
        void showPhotoPage();
    }


    /**
     * A drawable that draws nothing; Fresco uses it only to pass load progress as its level, which
     * is forwarded to the DonutProgress.
     */
    private class CustomProgressBar extends Drawable {
        private DonutProgress donutProgress;

        public CustomProgressBar(DonutProgress donutProgress) {
            this.donutProgress = donutProgress;
            this.donutProgress.setMax(100);
            this.donutProgress.setVisibility(VISIBLE);
        }

        public void draw(Canvas canvas) {
        }

        public void setAlpha(int alpha) {
        }

        public void setColorFilter(ColorFilter cf) {
        }

        /**
         * 0 is PixelFormat.UNKNOWN.
         */
        public int getOpacity() {
            return 0;
        }

        // The drawable level runs from 0 to 10000 while loading
        protected boolean onLevelChange(int level) {
            // Dividing by 100 maps the level onto the 0 to 100 range set in the constructor, so
            // level 4567 gives 45; at full level the ring is hidden.
            this.donutProgress.setProgress(level / 100);
            if (level >= 10000) {
                this.donutProgress.setVisibility(GONE);
            }
            // Returning true tells Drawable that the level change altered its state.
            return true;
        }
    }

}
