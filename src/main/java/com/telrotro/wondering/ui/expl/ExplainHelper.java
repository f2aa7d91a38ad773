/*
 * Builds the editable body of an explanation out of text fields, audio clips, pictures, sections
 * or movie clips, and the user's own dubbing and program works, and hands each new View to the
 * host through the EditEvent and EditTextEvent callbacks. Pickers are started with
 * startActivityForResult on the host activity, and the host must forward onActivityResult to
 * handleResult, which turns the returned data into a ContentInfo and calls the matching create
 * method. Every inserted view carries its ContentInfo as Gson JSON in its tag, and a per-kind
 * counter caps how many of each kind can be added. removeJunk must be called when a view is taken
 * out so its counter drops again. Text lengths are kept per field and summed into the
 * remaining-character notice.
 */
package com.telrotro.wondering.ui.expl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.midetia.widget.AspectRatioImageView;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.commom.MovieClip;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.microblog.ExplanationShowAttach;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.media.MediaPlayerPool;
import com.telrotro.wondering.ui.course.FilmActivity;
import com.telrotro.wondering.ui.expl.card.InnerSectionCard;
import com.telrotro.wondering.ui.expl.card.InnerStoryCard;
import com.telrotro.wondering.ui.expl.card.ProgramNoDataView;
import com.telrotro.wondering.ui.myfavorite.FavoritesActivity;
import com.telrotro.wondering.ui.personal.MyWorksActivity;
import com.telrotro.wondering.util.ImageUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.util.UriUtil;
import com.telrotro.wondering.widget.AudioController;
import com.telrotro.wondering.widget.CustomAudioPlayer;
import com.telrotro.wondering.widget.MEItemMediaPlayer;
import com.squareup.picasso.PicassoEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * Listens to the shared MEItemMediaPlayer so that a finished playback stops the card that started
 * it and the repeat switch stays hidden.
 */
public class ExplainHelper implements MEItemMediaPlayer.EventListener {
    /**
     * Host activity: it inflates the text fields, starts every picker and receives their results,
     * and handleResult casts it to ExplainEditActivity for the program check.
     */
    public Activity mContext;
    /**
     * One audio player shared by every AudioController built in createAudio, so stopAudio halts
     * whichever clip is playing.
     */
    private CustomAudioPlayer audioPlayer;
    /**
     * One video player shared by every InnerSectionCard; this helper registers itself as its event
     * listener in the constructor.
     */
    private MEItemMediaPlayer player;
    /**
     * Extras keys and type values read from MY_WORK_REQUEST and MY_FAV_LIST_REQUEST results; the
     * type value chooses between the dubbing path and the program path.
     */
    public static final String RESULT_MY_WORK_TYPE = "result_my_work_type";
    public static final String RESULT_MY_WORK_DATA = "result_my_work_data";
    public static final String RESULT_MY_DUBSHOW = "dubshow";
    public static final String RESULT_MY_PROGRAM = "program";
    /**
     * A remaining count at or below MIN_INTRO_WORD_LEFT turns the notice red; MAX_INTRO_WORD_COUNT
     * is the character budget summed over all text fields.
     */
    public static final int MIN_INTRO_WORD_LEFT = 10;
    public static final int MAX_INTRO_WORD_COUNT = 20000;
    /**
     * Request codes that handleResult dispatches on; the section picker in addSections uses the
     * literal 3 instead of a constant.
     */
    public static final int MY_WORK_REQUEST = 20;
    public static final int MY_FAV_LIST_REQUEST = 21;
    public static final int PHOTO_REQUEST_GALLERY = 18;
    public static final int AUDIO_LOCAL_SELECT = 19;
    /**
     * Static, so it is shared by every helper instance: the section card that most recently
     * started playing, which stopVideo stops.
     */
    private static InnerSectionCard lastInnerSectionCard;
    /**
     * Must be set through setLeftWordNotice before any text changes, since changeTextLengthNotice
     * writes to it without a null check.
     */
    TextView mLeftWordNotice;
    //key:hashcode of edittext
    //value:word count
    private HashMap<Integer,Integer> mEditTextWordCountMap;
    /**
     * Per-kind counters: the create methods raise them and removeJunk lowers them, and each is
     * compared against its MAX_* cap before a new view is made. Sections and movie clips share
     * mAddSectionCount.
     */
    private int mAddPicJunkCount = 0;
    private int mAddAudioJunkCount = 0;
    private int mChangedWordCount = 0;
    private int mAddSectionCount = 0;
    private int mAddMyWorkDubCount = 0;
    private int mAddMyWorkExplCount = 0;

    /**
     * Caps on inserted blocks. MAX_AUDIO_SIZE is in megabytes and is compared against a size found
     * by whole-number division.
     */
    public static final int MAX_PIC_JUNK_COUNT = 20;
    public static final int MAX_AUDIO_JUNK_COUNT = 10;
    public static final int MAX_EXPL_JUNK_COUNT = 10;
    public static final int MAX_DUB_JUNK_COUNT = 10;
    public static final int MAX_SECTION_JUNK_COUNT = 10;
    public static final int MAX_AUDIO_SIZE = 20;

    /**
     * OnBeforeSelect runs before a non-text block is built, OnSelected receives the new view to
     * insert, OnHandleCanel reports a cancelled picker and OnError reports a picture that could
     * not be chosen.
     */
    public EditEvent mEditEvent;
    public interface EditEvent{
        void OnBeforeSelect();
        void OnSelected(View view);
        void OnHandleCanel();
        void OnError(MEException.MEUserFriendlyException e);
    }

    /**
     * Callbacks for text fields: OnSelected hands over a new field, OnRemoved asks the host to
     * drop one, and OnOverLimited or OnInLimited report the character budget after each edit.
     */
    public EditTextEvent mEditTextEventListener;
    public interface EditTextEvent{
        void OnBeforeSelect();
        void OnSelected(EditText editText);
        void OnRemoved(EditText editText);
        void OnClicked();
        void OnTextChanged();
        void OnOverLimited();
        void OnInLimited();
    }

    /**
     * The fullscreen switch of the shared player is hidden once, so inline cards never offer
     * fullscreen.
     */
    public ExplainHelper(Activity context){
        mEditTextWordCountMap = new HashMap<>();
        this.mContext = context;
        audioPlayer = new CustomAudioPlayer(mContext);
        player = new MEItemMediaPlayer(mContext);
        player.setEventListener(this);
        player.getVideoControllerView().mVideoControllerFullscreenSwitch.setVisibility(View.GONE);
    }

    public void setLeftWordNotice(TextView leftWordNotice){
        mLeftWordNotice = leftWordNotice;
    }

    /**
     * Stops the clip that was last tapped, then opens the system audio picker. When no app
     * resolves the audio-typed pick intent, a bare ACTION_PICK is sent instead. The result comes
     * back to handleResult under AUDIO_LOCAL_SELECT.
     */
    public void selectLocalAudio(){
        if(playAudioItem != null){
            playAudioItem.stopPlay();
        }

        Intent intent = new Intent(Intent.ACTION_PICK);
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        intent.setDataAndType(uri, "vnd.android.cursor.dir/audio");

        if(isIntentAvailable(mContext,intent)) {
            mContext.startActivityForResult(intent, AUDIO_LOCAL_SELECT);
        }else{
            mContext.startActivityForResult(new Intent(Intent.ACTION_PICK), AUDIO_LOCAL_SELECT);
        }
    }

    /**
     * Opens the photo picker for one photo with the camera option; handleResult reads the first
     * entry of SELECTED_PHOTOS.
     */
    public void addPicImage(){
        PhotoPickerIntent intent = new PhotoPickerIntent(mContext);
        intent.setPhotoCount(1);
        intent.setShowCamera(true);
        mContext.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * Opens the favourites list in choosing mode; its result shares the MY_WORK_REQUEST branch of
     * handleResult and must carry RESULT_MY_WORK_TYPE and RESULT_MY_WORK_DATA.
     */
    public void addFav(){
        if(mEditEvent != null){
            mEditEvent.OnBeforeSelect();
        }

        Intent intent = new Intent(mContext, FavoritesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("choose_list", "yes");
        intent.putExtras(bundle);
        mContext.startActivityForResult(intent,MY_FAV_LIST_REQUEST);
    }

    /**
     * Opens FilmActivity with type 2 under request code 3; handleResult reads a section and/or a
     * movie clip JSON string from that result.
     */
    public void addSections(){
        if(mEditEvent != null){
            mEditEvent.OnBeforeSelect();
        }
        Intent intent = new Intent();
        intent.setClass(mContext,FilmActivity.class);
        intent.putExtra("type", 2);
        mContext.startActivityForResult(intent, 3);
    }

    /**
     * Opens the user's works in choosing mode; unlike addFav it does not call OnBeforeSelect here,
     * since the create method that handles the result does.
     */
    public void addMyWorks(){
        Intent intent = new Intent(mContext, MyWorksActivity.class);
        intent.putExtra("choose_list", "yes");
        mContext.startActivityForResult(intent, ExplainHelper.MY_WORK_REQUEST);
    }

    /**
     * Builds one text field holding word. Its tag stores a text ContentInfo with the initial word
     * only, since the listeners below never rewrite the tag, and its length is recorded in
     * mEditTextWordCountMap under the field's hash code. The field is passed to the host through
     * OnSelected.
     */
    public void createEditText(String word) {
        if(mEditTextEventListener != null){
            mEditTextEventListener.OnBeforeSelect();
        }
        final EditText mEditText = (EditText) mContext.getLayoutInflater().inflate(R.layout.new_explain_item_text, null);
        final ExplanationShowAttach.ContentInfo content = new ExplanationShowAttach.ContentInfo();
        content.value = new ExplanationShowAttach.ValueInfo();
        content.type = ExplanationShowAttach.ContentInfo.TEXTTYPE;
        content.value.content = word;
        mEditText.setText(word);
        mEditText.setTag(Api.apiGson().toJson(content));
        // A null word counts as 0 characters. For example, createEditText("abc") records 3.
        mEditTextWordCountMap.put(mEditText.hashCode(),word != null ? word.length():0);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The map value is replaced with the field's current length, so summing the map
                // always gives the current total, not a running sum of edits.
                if(s.length() >= 0){
                    mEditTextWordCountMap.put(mEditText.hashCode(), s.length());
                    if(mChangedWordCount > 20){
                        mChangedWordCount = 0;
                    }else{
                        mChangedWordCount += s.length();
                    }
                }
                // The listener is called here without a null check, so setOnSelectedAddEditText
                // must be called before any field is edited.
                mEditTextEventListener.OnTextChanged();
                changeTextLengthNotice();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A delete key pressed with the cursor at position 0 asks the host to remove the
                // whole field, and its length is dropped from the map so the notice stops counting
                // it.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        EditText editor = (EditText) v;
                        int selection = editor.getSelectionStart();
                        if (selection == 0) {
                            mEditTextEventListener.OnRemoved(mEditText);
                            if(mEditTextWordCountMap.containsKey(mEditText.hashCode())){
                                mEditTextWordCountMap.remove(mEditText.hashCode());
                            }
                        }
                    }
                }
                // Returning false lets the delete key go on to the field's default handling.
                return false;
            }
        });
        // Gaining focus is reported the same way as a tap, through OnClicked.
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && mEditTextEventListener != null){
                    mEditTextEventListener.OnClicked();
                }
            }
        });
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEditTextEventListener != null){
                    mEditTextEventListener.OnClicked();
                }
            }
        });

        if (mEditTextEventListener != null) {
            mEditTextEventListener.OnSelected(mEditText);
        }
    }

    /**
     * The AudioController that was tapped last. onThumbClick switches it, and selectLocalAudio
     * stops it before picking.
     */
    public AudioController playAudioItem;
    /**
     * Adds an audio block unless the audio cap is reached. An http path that is not a local file
     * stores only the part after the last slash; for example, a path ending in /clip.mp3 stores
     * clip.mp3. A local path outside the media cache is copied in the background to a new MEDIA_
     * timestamp .mp3 file, and the copy's path is stored. A path already inside the cache is
     * stored as is.
     */
    public void createAudio(final String path, int duration){
        if(mAddAudioJunkCount >= MAX_AUDIO_JUNK_COUNT){
            ToastUtils.show(mContext.getString(R.string.explain_more_than_voice_count,MAX_AUDIO_JUNK_COUNT), Toast.LENGTH_SHORT);
        }else{
            final ExplanationShowAttach.ContentInfo content = new ExplanationShowAttach.ContentInfo();
            content.value = new ExplanationShowAttach.ValueInfo();
            content.type = "audio";
            if(!new File(path).exists() && path.startsWith("http:")){
                content.value.file = path.substring(path.lastIndexOf("/") + 1);
            }else{
                String mFilePath = "";
                // Cache directory under the app root. It is created if missing, so the copy in
                // saveMedia has somewhere to write.
                String mDirPath = AppConfig.getCurrentRoot()+"/"+AppConfig.getMEDIA_CACHE_PATH() + "/";
                File dir = new File(mDirPath);
                if(!dir.exists()){
                    dir.mkdirs();
                }
                // saveMedia copies on a background executor, so the stored path can point to a
                // file that is still being written when the tag is set.
                if( !path.startsWith(mDirPath)){
                    File file = new File(mDirPath, getMediaFileName() + ".mp3");
                    saveMedia(path,file.getAbsolutePath());
                    mFilePath = file.getAbsolutePath();
                    content.value.file = mFilePath;
                }else{
                    content.value.file = path;
                }
            }
            content.value.time_length = duration;
            // The view is built only when the source is an existing local file or an http path.
            // Otherwise the call has no visible effect.
            if(!new File(path).exists() && !path.startsWith("http:")){
                // Nothing was counted for it, so the count stays as it is.
            }else{
                // Audio blocks span the width with 10dp above and below, like picture blocks.
                final AudioController audioView = new AudioController(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, DisplayAdapter.dip2px(mContext, 10),0,DisplayAdapter.dip2px(mContext, 10));
                audioView.setLayoutParams(lp);
                audioView.setMediaPath(path);
                audioView.setWholeTime(duration);
                audioView.setAudioPlayer(audioPlayer);
                audioView.setTag(Api.apiGson().toJson(content));
                // When a different item was last played, that one is stopped and this one started;
                // then this view becomes the current item.
                audioView.setVideoControlListener(new AudioController.VideoControlListener() {
                    @Override
                    public void onThumbClick(AudioController view) {
                        if(playAudioItem != null && playAudioItem != audioView){
                            playAudioItem.stopPlay();
                            audioView.startPlay();
                        }
                        playAudioItem = view;
                    }
                });
                // The count rises only once the view exists, and removeJunk lowers it for any
                // AudioController.
                mAddAudioJunkCount++;
                if(mEditEvent != null){
                    mEditEvent.OnSelected(audioView);
                }
                // A fresh empty text field follows the clip so the user can keep typing below it.
                createEditText("");
            }
        }
    }

    /**
     * Adds a picture block unless the picture cap is reached. A 16:9 placeholder is shown first;
     * ImageUtil then loads the picture into the view and reports the chosen path through
     * OnSelected. The count rises before loading, so a failed load still holds a slot until
     * removeJunk runs.
     */
    public void createPicView(final ExplanationShowAttach.ContentInfo content){
        if(mAddPicJunkCount >= MAX_PIC_JUNK_COUNT){
            ToastUtils.show(mContext.getString(R.string.explain_more_than_pic_count,MAX_PIC_JUNK_COUNT), Toast.LENGTH_SHORT);
        }else{
            if(mEditEvent != null){
                mEditEvent.OnBeforeSelect();
            }
            final AspectRatioImageView view = new AspectRatioImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, DisplayAdapter.dip2px(mContext, 10),0,DisplayAdapter.dip2px(mContext, 10));
            view.setLayoutParams(lp);
            PicassoEx.with(mContext).load(R.drawable.pic_16x9).unfit().placeholder(R.drawable.pic_16x9).error(R.drawable.pic_16x9).into(view);
            if (mEditEvent != null) {
                mEditEvent.OnSelected(view);
            }
            mAddPicJunkCount++;
            ImageUtil.get().showCompressImage(mContext, content, view, -1, -1).setOnImagePickerEventListener(new ImageUtil.ImagePicker() {
                @Override
                public void OnSelected(String path) {
                    // Only local paths are copied into the image cache; paths starting with http
                    // keep their origin.file as they are.
                    if( !path.startsWith("http")){
                        String mDirPath = AppConfig.getCurrentRoot() + "/" + AppConfig.getIMG_CACHE_PATH()+"/";
                        File dir = new File(mDirPath);
                        if(!dir.exists()){
                            dir.mkdirs();
                        }
                        if( !path.startsWith(mDirPath)){
                            // Decoding with inJustDecodeBounds reads only the header, which gives
                            // the mime type for the extension and the size used by saveImage. For
                            // example, image/png gives the extension png.
                            BitmapFactory.Options newOpts = new BitmapFactory.Options();
                            newOpts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, newOpts);
                            newOpts.inJustDecodeBounds = false;
                            String filePostfix = newOpts.outMimeType.substring(newOpts.outMimeType.lastIndexOf("/") + 1);
                            File file = new File(mDirPath, getPhotoFileName() + "." + filePostfix);
                            content.value.origin.file = file.getAbsolutePath();
                            // A gif is copied byte for byte instead of being decoded and
                            // recompressed, because Bitmap.compress writes only one frame.
                            if(filePostfix.equals("gif")){
                                saveMedia(path, file.getAbsolutePath());
                            }else{
                                saveImage(path, file.getAbsolutePath(), newOpts);
                            }
                        }else{
                            content.value.origin.file = path;
                        }
                    }
                    // The tag is written after origin.file was changed, so it holds the cache
                    // path, while the copy itself may still be running.
                    view.setTag(Api.apiGson().toJson(content));
                    // The picture count rose when the view was added, so removing the view gives
                    // the slot back whether or not the picture loaded.
                }

                @Override
                public void OnEror(MEException.MEUserFriendlyException e) {
                    // A load error only shows a toast; the placeholder view stays and keeps its
                    // slot.
                    ToastUtils.show(e.getErrorInfo(), Toast.LENGTH_SHORT);
                }
            });

            createEditText("");//再增加一行文字输入
        }
    }

    /**
     * Adds a section block unless the shared section cap is reached. Without section_info, a
     * ProgramNoDataView placeholder is inserted instead, and that placeholder still raises the
     * count and is followed by a text field.
     */
    public void createSection(final ExplanationShowAttach.ContentInfo content){
        if(mAddSectionCount >= MAX_SECTION_JUNK_COUNT){
            ToastUtils.show(mContext.getString(R.string.explain_more_than_section_count,MAX_SECTION_JUNK_COUNT), Toast.LENGTH_SHORT);
        }else {
            Section section = content.value.section_info;
            if(section == null){
                ProgramNoDataView view = new ProgramNoDataView(mContext);
                view.setTag(Api.apiGson().toJson(content));
                if (mEditEvent != null) {
                    mEditEvent.OnSelected(view);
                }
            }else{
                // Every card shares the one player. onPlayBefore stops the previous card and
                // releases the detail controller, so only one video plays at a time.
                final InnerSectionCard sectionCard = new InnerSectionCard(mContext,player);
                sectionCard.setData(section, new InnerSectionCard.Event() {
                    @Override
                    public void onPlayBefore() {
                        stopVideo();
                        if(player.getMfsDetailMediaController() != null) {
                            player.getMfsDetailMediaController().releaseVideo();
                        }
                    }

                    @Override
                    public void onPlayAfter() {
                        // This card is remembered in the static field so stopVideo, playComplete
                        // and stopVideoRelease can stop it later.
                        lastInnerSectionCard = sectionCard;
                        if(player.getVideoControllerView() != null){
                            player.getVideoControllerView().mVideoControllerRepeatSwitch.setVisibility(View.GONE);
                        }
                    }
                });
                sectionCard.setTag(Api.apiGson().toJson(content));
                if (mEditEvent != null) {
                    mEditEvent.OnSelected(sectionCard);
                }
            }
            mAddSectionCount++;
            createEditText("");//再增加一行文字输入
        }
    }

    /**
     * Same as createSection but for a movie clip. It draws on the same section counter, so
     * sections and movie clips together are capped at MAX_SECTION_JUNK_COUNT.
     */
    public void createMovieclip(final ExplanationShowAttach.ContentInfo content){
        if(mAddSectionCount >= MAX_SECTION_JUNK_COUNT){
            ToastUtils.show(mContext.getString(R.string.explain_more_than_section_count,MAX_SECTION_JUNK_COUNT), Toast.LENGTH_SHORT);
        }else {
            MovieClip movieclip = content.value.movie_clip_info;
            if(movieclip == null){
                ProgramNoDataView view = new ProgramNoDataView(mContext);
                view.setTag(Api.apiGson().toJson(content));
                if (mEditEvent != null) {
                    mEditEvent.OnSelected(view);
                }
            }else{
                final InnerSectionCard sectionCard = new InnerSectionCard(mContext,player);
                sectionCard.setData(movieclip, new InnerSectionCard.Event() {
                    @Override
                    public void onPlayBefore() {
                        stopVideo();
                        if(player.getMfsDetailMediaController() != null) {
                            player.getMfsDetailMediaController().releaseVideo();
                        }
                    }

                    @Override
                    public void onPlayAfter() {
                        lastInnerSectionCard = sectionCard;
                        if(player.getVideoControllerView() != null){
                            player.getVideoControllerView().mVideoControllerRepeatSwitch.setVisibility(View.GONE);
                        }
                    }
                });
                sectionCard.setTag(Api.apiGson().toJson(content));
                if (mEditEvent != null) {
                    mEditEvent.OnSelected(sectionCard);
                }
            }
            mAddSectionCount++;
            createEditText("");//再增加一行文字输入
        }
    }

    /**
     * With msg_info present, it delegates to the MicroBlogDetail overload, which checks the cap
     * again, builds a new ContentInfo of type DUBSHOW and raises the count itself. Without it, a
     * counted placeholder holding the original content is inserted.
     */
    public void createMyWorkDubshow(final ExplanationShowAttach.ContentInfo content){
        if(mAddMyWorkDubCount >=MAX_DUB_JUNK_COUNT){
            ToastUtils.show(mContext.getString(R.string.explain_more_than_dubshow_count,MAX_DUB_JUNK_COUNT), Toast.LENGTH_SHORT);
        }else {
            MicroBlogDetail detail = content.value.msg_info;
            if(detail != null){
                createMyWorkDubshow(detail);
            }else{
                ProgramNoDataView view = new ProgramNoDataView(mContext);
                view.setTag(Api.apiGson().toJson(content));
                if (mEditEvent != null) {
                    mEditEvent.OnSelected(view);
                }
                mAddMyWorkDubCount++;
                createEditText("");//再增加一行文字输入
            }
        }
    }

    /**
     * A null detail does nothing. Otherwise an InnerSectionCard is tagged with a DUBSHOW
     * ContentInfo carrying msg_id and the full detail, which removeJunk reads back to lower the
     * dubbing count.
     */
    public void createMyWorkDubshow(final MicroBlogDetail detail){
        if(detail != null){
            if(mAddMyWorkDubCount >=MAX_DUB_JUNK_COUNT){
                ToastUtils.show(mContext.getString(R.string.explain_more_than_dubshow_count,MAX_DUB_JUNK_COUNT), Toast.LENGTH_SHORT);
            }else {
                if(mEditEvent != null){
                    mEditEvent.OnBeforeSelect();
                }
                final InnerSectionCard sectionCard = new InnerSectionCard(mContext, player);
                sectionCard.setData(detail, new InnerSectionCard.Event() {
                    @Override
                    public void onPlayBefore() {
                        stopVideo();
                        if(player.getMfsDetailMediaController() != null) {
                            player.getMfsDetailMediaController().releaseVideo();
                        }
                    }

                    @Override
                    public void onPlayAfter() {
                        lastInnerSectionCard = sectionCard;
                        if(player.getVideoControllerView() != null){
                            player.getVideoControllerView().mVideoControllerRepeatSwitch.setVisibility(View.GONE);
                        }
                    }
                });
                final ExplanationShowAttach.ContentInfo content = new ExplanationShowAttach.ContentInfo();
                content.value = new ExplanationShowAttach.ValueInfo();
                content.type = ExplanationShowAttach.ContentInfo.DUBSHOW;
                content.value.msg_id = detail.msg_id;
                content.value.msg_info = detail;
                sectionCard.setTag(Api.apiGson().toJson(content));
                if (mEditEvent != null) {
                    mEditEvent.OnSelected(sectionCard);
                }
                mAddMyWorkDubCount++;
                createEditText("");//再增加一行文字输入
            }
        }
    }

    /**
     * Program counterpart of createMyWorkDubshow(ContentInfo): it delegates when msg_info is
     * present and otherwise inserts a counted placeholder.
     */
    public void createMyWorkProgram(final ExplanationShowAttach.ContentInfo content){
        if(mAddMyWorkExplCount >=MAX_EXPL_JUNK_COUNT){
            ToastUtils.show(mContext.getString(R.string.explain_more_than_program_count,MAX_EXPL_JUNK_COUNT), Toast.LENGTH_SHORT);
        }else {
            MicroBlogDetail detail = content.value.msg_info;
            if(detail != null){
                createMyWorkProgram(detail);
            }else{
                ProgramNoDataView view = new ProgramNoDataView(mContext);
                view.setTag(Api.apiGson().toJson(content));
                if (mEditEvent != null) {
                    mEditEvent.OnSelected(view);
                }
                mAddMyWorkExplCount++;
                createEditText("");//再增加一行文字输入
            }
        }
    }

    /**
     * A null detail does nothing. A program becomes a non-clickable InnerStoryCard tagged with
     * type "expl"; it does not use the shared video player, and removeJunk lowers the program
     * count for any InnerStoryCard.
     */
    public void createMyWorkProgram(final MicroBlogDetail detail){
        if(detail != null){
            if(mAddMyWorkExplCount >=MAX_EXPL_JUNK_COUNT){
                ToastUtils.show(mContext.getString(R.string.explain_more_than_program_count,MAX_EXPL_JUNK_COUNT), Toast.LENGTH_SHORT);
            }else {
                if(mEditEvent != null){
                    mEditEvent.OnBeforeSelect();
                }

                InnerStoryCard card = new InnerStoryCard(mContext);
                card.setClickable(false);
                card.setData(detail);
                final ExplanationShowAttach.ContentInfo content = new ExplanationShowAttach.ContentInfo();
                content.value = new ExplanationShowAttach.ValueInfo();
                content.type = "expl";
                content.value.msg_id = detail.msg_id;
                content.value.msg_info = detail;
                card.setTag(Api.apiGson().toJson(content));
                if (mEditEvent != null) {
                    mEditEvent.OnSelected(card);
                }
                mAddMyWorkExplCount++;
                createEditText("");//再增加一行文字输入
            }
        }
    }

    /**
     * Must receive every onActivityResult of the host. A cancelled result reports OnHandleCanel
     * whatever the request code; otherwise the request code picks the branch.
     */
    public void handleResult(int requestCode, int resultCode, Intent data){
        if(resultCode == Activity.RESULT_CANCELED) {
            if (mEditEvent != null) {
                mEditEvent.OnHandleCanel();
            }
        }else{
            // Result of addSections. The section and movie clip keys are checked on their own, so
            // a result carrying both inserts two blocks.
            if(requestCode == 3){
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle!=null) {
                        if(bundle.containsKey("section") && null != bundle.get("section")) {
                            // The extra is expected to be a JSON String; the cast fails for any
                            // other type.
                            Section section = Api.apiGson().fromJson((String)bundle.get("section"), Section.class);
                            if (null != section) {
                                ExplanationShowAttach.ContentInfo content = new ExplanationShowAttach.ContentInfo();
                                ExplanationShowAttach.ValueInfo value = new ExplanationShowAttach.ValueInfo();
                                value.section_id = section.id;
                                value.section_info = section;
                                content.value = value;
                                content.type = ExplanationShowAttach.ContentInfo.SECTIONTYPE;
                                createSection(content);
                            }
                        }
                        if(bundle.containsKey("movieclip") && null != bundle.get("movieclip")) {
                            MovieClip movieclip = Api.apiGson().fromJson((String)bundle.get("movieclip"), MovieClip.class);
                            if (null != movieclip) {
                                ExplanationShowAttach.ContentInfo content = new ExplanationShowAttach.ContentInfo();
                                ExplanationShowAttach.ValueInfo value = new ExplanationShowAttach.ValueInfo();
                                value.movie_clip_id = movieclip.movie_clip_id;
                                content.value = value;
                                content.type = ExplanationShowAttach.ContentInfo.MOVECLIPTYPE;
                                content.value.movie_clip_info = movieclip;
                                createMovieclip(content);
                            }
                        }
                    }
                }
            }else if(requestCode == PHOTO_REQUEST_GALLERY){
                // Only the first selected photo is used. An empty or missing list is reported
                // through OnError.
                if (data != null) {
                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    String photoItem = "";
                    if(photos != null && photos.size() > 0){
                        photoItem = photos.get(0);
                    }

                    if (!TextUtils.isEmpty(photoItem)) {
                        ExplanationShowAttach.ContentInfo contentInfo = new ExplanationShowAttach.ContentInfo();
                        contentInfo.type = ExplanationShowAttach.ContentInfo.PICTYPE;
                        contentInfo.value = new ExplanationShowAttach.ValueInfo();
                        contentInfo.value.origin = new ExplanationShowAttach.ImageDetail();
                        contentInfo.value.origin.file = photoItem ;
                        createPicView(contentInfo);
                    }else{
                        if(mEditEvent != null){
                            mEditEvent.OnError(new MEException.MEUserFriendlyException(mContext.getString(R.string.explain_can_not_selected_pic)));
                        }
                    }
                }
            }else if(requestCode == AUDIO_LOCAL_SELECT){
                    // A null path becomes an empty File that does not exist, so nothing is added.
                    // The size uses whole megabytes: a 20.9 MB file gives 20 and passes, while a
                    // 21 MB file gives 21 and is refused.
                    String path = UriUtil.getMediaAbsolutePath(mContext,data.getData());
                    File f = new File(path == null ? "" : path);
                    if (f.exists()) {
                        try {
                            long size = f.length() / 1024 / 1024;
                            if (size > MAX_AUDIO_SIZE) {
                                ToastUtils.show(mContext.getString(R.string.record_file_too_big),Toast.LENGTH_SHORT);
                            } else {
                                // The extension after the last dot must equal "mp3" exactly, so
                                // "MP3" is refused.
                                String filePostfix = path.substring(path.lastIndexOf(".") + 1);
                                if(!filePostfix.equals("mp3")) {
                                    ToastUtils.show(mContext.getString(R.string.record_mp3_only),Toast.LENGTH_SHORT);
                                }else{
                                    // Any pooled player for this path is released before a fresh
                                    // one is prepared, only to read the duration; a null player
                                    // gives a duration of 0.
                                    MediaPlayerPool.release(path);
                                    MediaPlayerPool.getPreparedMedia(path).subscribe(new SubscriberBase<MediaPlayerCompat>() {
                                        @Override
                                        public void doOnNext(MediaPlayerCompat mediaPlayerCompat) {
                                            long duration = mediaPlayerCompat == null ? 0 : mediaPlayerCompat.getDuration();
                                            createAudio(path, (int)duration);
                                            super.doOnNext(mediaPlayerCompat);
                                        }
                                    });
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
            }
            else if(requestCode == ExplainHelper.MY_WORK_REQUEST || requestCode == ExplainHelper.MY_FAV_LIST_REQUEST) {
                // The result needs both the type and the JSON data extras. Dubbing works go to
                // createMyWorkDubshow, and program works go to createMyWorkProgram unless they are
                // the program being edited.
                Bundle bundle = data.getExtras();
                if(bundle != null && bundle.containsKey(RESULT_MY_WORK_TYPE) && bundle.containsKey(ExplainHelper.RESULT_MY_WORK_DATA)){
                    String type = bundle.getString(RESULT_MY_WORK_TYPE);
                    String workJson = bundle.getString(RESULT_MY_WORK_DATA);
                    if(!TextUtils.isEmpty(type)) {
                        if(type.equals(RESULT_MY_DUBSHOW)){
                            MicroBlogDetail detail = Api.apiGson().fromJson(workJson,MicroBlogDetail.class);
                            if(detail != null){
                                createMyWorkDubshow(detail);
                            }
                        } else if(type.equals(RESULT_MY_PROGRAM)){
                            MicroBlogDetail detail = Api.apiGson().fromJson(workJson,MicroBlogDetail.class);
                            // Comparing against the host's mMsgId stops a program from being
                            // inserted into itself; this cast needs the host to be an
                            // ExplainEditActivity.
                            if(detail != null && detail.msg_id == ((ExplainEditActivity)mContext).mMsgId){
                                ToastUtils.show(mContext.getString(R.string.cannot_insert_current_program),Toast.LENGTH_SHORT);
                            }else {
                                if(detail != null) {
                                    createMyWorkProgram(detail);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resizes and re-encodes a local picture into descPath on the background executor. The width
     * is capped at 1500 and the height keeps the ratio in whole numbers: 3000x2000 gives
     * 1500x1000, while 1200x800 stays the same. The format comes from ImageUtil.mImageFormat by
     * mime type, falling back to JPEG, at quality 100.
     */
    public void saveImage(final String path,final String descPath,final BitmapFactory.Options newOpts){
        new AsyncTask<Void,Void,String>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... voids) {
                int w = newOpts.outWidth;
                int h = newOpts.outHeight;
                int target_width, target_height;
                if (w > 1500) {
                    target_width = 1500;
                } else {
                    target_width = w;
                }

                target_height = h * target_width / w;
                Bitmap bitmap = null;
                try {
                    bitmap = PicassoEx.with(mContext).load(new File(path)).resize(target_width, target_height).get();
                    if(bitmap != null) {
                        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                        if (ImageUtil.mImageFormat.containsKey(newOpts.outMimeType)) {
                            format = ImageUtil.mImageFormat.get(newOpts.outMimeType);
                        }
                        // The compressed bytes go to memory first, then to the target file, which
                        // is created if missing.
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        bitmap.compress(format, 100, out);
                        File file = new File(descPath);
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        FileOutputStream outfile = null;
                        try {
                            outfile = new FileOutputStream(descPath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        if (outfile != null) {
                            try {
                                outfile.write(out.toByteArray());
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    outfile.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        try {
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The returned path is not used; onPostExecute only calls super.
                return path;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }.executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
    }

    /**
     * Lowers the counter that matches the removed view's class. For an InnerSectionCard, the tag's
     * type decides between the dubbing counter and the shared section counter. Text fields and
     * ProgramNoDataView placeholders change no counter.
     */
    public void removeJunk(View view){
        if(view instanceof AudioController){
            mAddAudioJunkCount--;
        }else if(view instanceof AspectRatioImageView){
            mAddPicJunkCount--;
        }else if(view instanceof InnerSectionCard){
            ExplanationShowAttach.ContentInfo info = Api.apiGson().fromJson(view.getTag().toString(), ExplanationShowAttach.ContentInfo.class);
            if(ExplanationShowAttach.ContentInfo.DUBSHOW.equals(info.type)){
                mAddMyWorkDubCount--;
            }
            if(ExplanationShowAttach.ContentInfo.SECTIONTYPE.equals(info.type) || ExplanationShowAttach.ContentInfo.MOVECLIPTYPE.equals(info.type)){
                mAddSectionCount--;
            }
        }else if(view instanceof InnerStoryCard){
            mAddMyWorkExplCount--;
        }
    }

    /**
     * Not needed here; the remaining listener methods either do nothing or keep the inline
     * player's controls as set.
     */
    @Override
    public void OnSetMediaPlayer(MEItemMediaPlayer player) {

    }

    @Override
    public void switchFullScreen(boolean isEnter) {

    }

    /**
     * When a video ends, the card that played it is stopped.
     */
    @Override
    public void playComplete() {
        stopVideo();
    }

    @Override
    public void loop() {

    }

    /**
     * The repeat switch is hidden again whenever the player toggles its icons, matching what
     * onPlayAfter does.
     */
    @Override
    public void favIcon(boolean mIsShow) {
        if(player.getVideoControllerView() != null){
            player.getVideoControllerView().mVideoControllerRepeatSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Must be set before any create method is used if the host is to receive the new block views.
     */
    public void setOnEditEvent(EditEvent listener){
        mEditEvent = listener;
    }

    /**
     * Must be set before text fields are edited, since the text listeners call it without a null
     * check.
     */
    public void setOnSelectedAddEditText(EditTextEvent listener){
        mEditTextEventListener = listener;
    }

    /**
     * Sums the stored lengths of every text field and shows how many of the MAX_INTRO_WORD_COUNT
     * characters are left. The colour is red when MIN_INTRO_WORD_LEFT or fewer are left. For
     * example, a total of 19995 gives 5 left, which shows red and fires OnInLimited; a total of
     * 20003 gives -8, which stays red and fires OnOverLimited. mLeftWordNotice must be set
     * through setLeftWordNotice before any text changes.
     */
    private void changeTextLengthNotice() {
        Set set = mEditTextWordCountMap.entrySet();
        Iterator iterator = set.iterator();
        int mTotalTextLength = 0;
        Map.Entry mapentry;
        while (iterator.hasNext()) {
            mapentry = (Map.Entry) iterator.next();
            // The map holds Integer values; they are read back through their string form.
            mTotalTextLength += Integer.parseInt(""+mapentry.getValue());
        }
        int left_intro_word = MAX_INTRO_WORD_COUNT - mTotalTextLength;
        if (left_intro_word <= MIN_INTRO_WORD_LEFT) {
            mLeftWordNotice.setTextColor(mContext.getResources().getColor(R.color.rank_red_first));
        }else{
            mLeftWordNotice.setTextColor(mContext.getResources().getColor(R.color.home_digit));
        }
        if (left_intro_word <= 0) {
            if(mEditTextEventListener != null){
                mEditTextEventListener.OnOverLimited();
            }
        }else{
            if(mEditTextEventListener != null){
                mEditTextEventListener.OnInLimited();
            }
        }
        // The remaining count can be negative once the budget is passed and is shown that way.
        String left_count = String.format(mContext.getResources().getString(R.string.user_home_intro_left_word),left_intro_word);
        mLeftWordNotice.setText(left_count);
    }

    /**
     * Names have one-second resolution, so two pictures saved in the same second share a name; the
     * extension is added by the caller.
     */
    private String getPhotoFileName() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(new Date());
    }

    /**
     * Same pattern for audio copies; createAudio adds the .mp3 extension.
     */
    private String getMediaFileName() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("'MEDIA'_yyyyMMdd_HHmmss");
        return dateFormat.format(new Date());
    }

    /**
     * Copies path to descPath in 1 KB chunks on the background executor. A missing source does
     * nothing, and I/O errors are only printed.
     */
    public void saveMedia(final String path,final String descPath){
        new AsyncTask<Void,Void,String>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... voids) {
                File inputFile = new File(path);
                if(inputFile.exists()){
                    FileInputStream inputStream = null;
                    FileOutputStream outputStream = null;
                    try {
                        inputStream = new FileInputStream(new File(path));
                        byte[] data = new byte[1024];
                        outputStream = new FileOutputStream(new File(descPath));
                        int length;
                        while((length = inputStream.read(data)) != -1) {
                            outputStream.write(data, 0, length);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }.executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
    }

    /**
     * Stops the shared audio player and with it whichever AudioController is playing.
     */
    public void stopAudio(){
        if(audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Stops only the card that started playing last, as recorded by onPlayAfter in the static
     * field.
     */
    public void stopVideo(){
        if(lastInnerSectionCard != null){
            lastInnerSectionCard.stopVideo();
        }
    }

    /**
     * Stops the last card, then releases the detail controller of the shared player, as
     * onPlayBefore does.
     */
    public void stopVideoRelease(){
        stopVideo();
        if(player.getMfsDetailMediaController() != null){
            player.getMfsDetailMediaController().releaseVideo();
        }
    }

    /**
     * True when at least one activity matches the intent with the default category.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.isEmpty() ? false : true;
    }
}
