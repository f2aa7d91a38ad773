/*
 * Keeps a per-message draft of an explanation in a private SharedPreferences file and turns the
 * editor's views into JSON. Each child of the editing LinearLayout carries a ContentInfo JSON
 * string as its view tag. convertViews2Json rebuilds that list for the draft, taking typed text
 * from EditText children, while convertViews2Json2Send builds a type-specific payload for sending.
 * save records the title, message id and layout in public fields, then runs saveDrafTask, which
 * writes only what changed and reports to the SaveDraft listener. removeJsonFromDraft clears both
 * keys and then deletes the local media files the draft pointed to.
 */
package com.telrotro.wondering.ui.expl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.wondering.dto.microblog.ExplanationShowAttach;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExplainDraft {

    /**
     * Name of the preferences file; drafts for every message id share it and are told apart by
     * key.
     */
    private static final String EXPLAIN_DRAFT = "explain_draft";
    private Context context;
    /**
     * Suffixes appended to the message id to form keys, so id 42 uses 42_title and 42_content; the
     * same strings are also the map keys returned by getContentInfofromDraft and read by
     * clearFile.
     */
    private static final String KEY_TITLE = "_title";
    private static final String KEY_CONTENT = "_content";

    /**
     * Set by save and read by saveDrafTask; the title must be non-null because the task calls
     * equals on it.
     */
    public String mExplainTitle;
    public LinearLayout mLinearLayout;
    /**
     * Called unconditionally by saveDrafTask, so it must be set through setOnSaveDraft before save
     * or the task throws NullPointerException.
     */
    private SaveDraft mSaveDraftEventListener;

    public long mMsgId;

    public ExplainDraft(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the stored title is empty and the content is missing or an empty list;
     * otherwise a map with the title under _title and the parsed list, possibly null, under
     * _content.
     */
    public HashMap<String,Object> getContentInfofromDraft(long msgId) {
        HashMap<String,Object> map = new HashMap<>();
        SharedPreferences prefs = context.getSharedPreferences(EXPLAIN_DRAFT, Context.MODE_PRIVATE);
        String expl_title = prefs.getString(msgId + KEY_TITLE, "");
        String expl_content = prefs.getString(msgId + KEY_CONTENT, "");
        List<ExplanationShowAttach.ContentInfo> list = null;
        // Only stored content is parsed; an empty string means no content was saved.
        if (!TextUtils.isEmpty(expl_content)){
            list = Api.apiGson().fromJson(expl_content, new TypeToken<List<ExplanationShowAttach.ContentInfo>>() {
            }.getType());
        }
        if (TextUtils.isEmpty(expl_title) && (list==null || list.size()==0)){
            return null;
        } else {
            map.put(KEY_CONTENT, list);
            map.put(KEY_TITLE, expl_title);
            return map;
        }
    }
    public void removeJsonFromDraft(long msgId){
        SharedPreferences prefs = context.getSharedPreferences(EXPLAIN_DRAFT, Context.MODE_PRIVATE);
        // Read before the keys are removed, since afterwards the list of media files could no
        // longer be recovered.
        HashMap<String,Object> draft = getContentInfofromDraft(msgId);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(msgId+KEY_TITLE);
        editor.remove(msgId + KEY_CONTENT);
        // commit writes synchronously and reports success; files are deleted only if the keys were
        // actually removed, so a failed commit leaves a draft whose files still exist.
        boolean committed = editor.commit();
        if (committed){
            clearFile(draft);
        }
    }

    /**
     * Deletes the local audio file or original picture file of each entry; other types have no
     * file here and are skipped, and a null map (no draft) does nothing.
     */
    private void clearFile(HashMap<String,Object> map) {
        if (map!=null){
            List<ExplanationShowAttach.ContentInfo> list = (List<ExplanationShowAttach.ContentInfo>) map.get(KEY_CONTENT);
            if (list!=null && list.size()>0){
                for (ExplanationShowAttach.ContentInfo info:list){
                    File file = null;
                    if (info.type.equals(ExplanationShowAttach.ContentInfo.AUDIOTYPE)){
                        file = new File(info.value.file);
                    }else if (info.type.equals(ExplanationShowAttach.ContentInfo.PICTYPE)){
                        file = new File(info.value.origin.file);
                    }
                    if (file!=null && file.exists()){
                        file.delete();
                    }
                }
            }
        }
    }


    /**
     * Runs on the calling thread, since the task's run method is called directly rather than
     * posted.
     */
    public void save(String title, long msgId,LinearLayout ll){
        mExplainTitle = title;
        mMsgId = msgId;
        mLinearLayout = ll;
        saveDrafTask.run();
    }

    public interface SaveDraft{
        void OnSaved();
        void OnWithoutSave();
    }

    /**
     * Compares the new JSON and title with what is stored and writes only the keys that differ.
     */
    private Runnable saveDrafTask =new  Runnable() {
        @Override
        public void run() {
            String newContentJson = convertViews2Json(mLinearLayout);
            // Empty JSON means no tagged child holds content, so the stored draft and its local
            // media files are dropped instead of saving an empty one.
            if (TextUtils.isEmpty(newContentJson)){
                removeJsonFromDraft(mMsgId);
                mSaveDraftEventListener.OnWithoutSave();
            }else {
                SharedPreferences prefs = context.getSharedPreferences(EXPLAIN_DRAFT, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                String expl_title = prefs.getString(mMsgId + KEY_TITLE, "");
                String expl_content = prefs.getString(mMsgId+KEY_CONTENT, "");
                // Nothing changed: nothing is written and the listener hears OnWithoutSave.
                if (mExplainTitle.equals(expl_title) && newContentJson.equals(expl_content)){
                    mSaveDraftEventListener.OnWithoutSave();
                }else if (mExplainTitle.equals(expl_title) || newContentJson.equals(expl_content)){
                    if (!mExplainTitle.equals(expl_title)){
                        editor.putString(mMsgId + KEY_TITLE, mExplainTitle);
                        editor.commit();
                    }
                    if (!newContentJson.equals(expl_content)){
                        editor.putString(mMsgId + KEY_CONTENT, newContentJson);
                        editor.commit();
                    }
                    mSaveDraftEventListener.OnSaved();
                }else {
                    editor.putString(mMsgId+KEY_TITLE, mExplainTitle);
                    editor.commit();
                    editor.putString(mMsgId + KEY_CONTENT, newContentJson);
                    editor.commit();
                    mSaveDraftEventListener.OnSaved();
                }
            }
        }
    };

    /**
     * Returns a JSON array of ContentInfo for tagged children in layout order, or an empty string
     * if none qualify; untagged children are ignored.
     */
    public String convertViews2Json(LinearLayout ll) {
        List<ExplanationShowAttach.ContentInfo> mList = new ArrayList<>();
        for (int i = 0; i < ll.getChildCount(); i++) {
            View child = ll.getChildAt(i);
            if (child.getTag() != null) {
                ExplanationShowAttach.ContentInfo content = Api.apiGson().fromJson(child.getTag().toString(), ExplanationShowAttach.ContentInfo.class);
                // Text children are assumed to be EditText. A text entry is skipped only when both
                // the tag's content and the typed text are empty; otherwise the typed text
                // replaces the tag's content, even if it is now empty.
                if (content.type.equals(ExplanationShowAttach.ContentInfo.TEXTTYPE)) {
                    String typedText = ((EditText) child).getText().toString();
                    if (TextUtils.isEmpty(content.value.content) && TextUtils.isEmpty(typedText)) {
                        continue;
                    } else {
                        content.value.content = typedText;
                    }
                }
                mList.add(content);
            }
        }
        return mList.size() > 0 ? Api.apiGson().toJson(mList) : "";
    }
    /**
     * Builds the send payload: each tagged child's tag JSON is parsed again into the SendInfo
     * subclass matching its type, so only that type's fields are serialized. Returns an empty
     * string when no entry is collected.
     */
    public String convertViews2Json2Send(LinearLayout ll) {
        List<Object> mList = new ArrayList<>();
        ExplainSendInfo.SendInfo sendInfo = null;
        for (int i = 0; i < ll.getChildCount(); i++) {
            View child = ll.getChildAt(i);
            if (child.getTag() != null) {
                ExplanationShowAttach.ContentInfo content = Api.apiGson().fromJson(child.getTag().toString(), ExplanationShowAttach.ContentInfo.class);
                if (content.type.equals(ExplanationShowAttach.ContentInfo.TEXTTYPE)) {
                    String typedText = ((EditText) child).getText().toString();
                    if (TextUtils.isEmpty(content.value.content) && TextUtils.isEmpty(typedText)) {
                        continue;
                    } else {
                        sendInfo = new ExplainSendInfo.SendInfoText();
                        sendInfo.type = content.type;
                        ((ExplainSendInfo.SendInfoText) sendInfo).value.content = typedText;
                    }
                }
                // Each image present in a picture entry goes through getImageName, so remote ones
                // go out as bare file names while local paths stay whole.
                if (content.type.equals(ExplanationShowAttach.ContentInfo.PICTYPE)) {
                    sendInfo = Api.apiGson().fromJson(child.getTag().toString(), ExplainSendInfo.SendInfoPic.class);
                    ExplainSendInfo.SendInfoPic sendInfoPic = (ExplainSendInfo.SendInfoPic) sendInfo;
                    if (sendInfoPic.value!=null){
                        if (sendInfoPic.value.origin!=null) {
                            sendInfoPic.value.origin = getImageName(sendInfoPic.value.origin);
                        }
                        if (sendInfoPic.value.thumbnail!=null) {
                            sendInfoPic.value.thumbnail = getImageName(sendInfoPic.value.thumbnail);
                        }
                        if (sendInfoPic.value.cover!=null) {
                            sendInfoPic.value.cover = getImageName(sendInfoPic.value.cover);
                        }
                        if (sendInfoPic.value.square!=null) {
                            sendInfoPic.value.square = getImageName(sendInfoPic.value.square);
                        }
                        sendInfo = sendInfoPic;
                    }
                }
                if (content.type.equals(ExplanationShowAttach.ContentInfo.AUDIOTYPE)) {
                    sendInfo  = Api.apiGson().fromJson(child.getTag().toString(), ExplainSendInfo.SendInfoAudio.class);
                }
                if (content.type.equals(ExplanationShowAttach.ContentInfo.SECTIONTYPE)) {
                    sendInfo  = Api.apiGson().fromJson(child.getTag().toString(), ExplainSendInfo.SendInfoSection.class);
                }
                if (content.type.equals(ExplanationShowAttach.ContentInfo.MOVECLIPTYPE)) {
                    sendInfo  = Api.apiGson().fromJson(child.getTag().toString(), ExplainSendInfo.SendInfoMovie.class);
                }
                if (content.type.equals(ExplanationShowAttach.ContentInfo.EXPLSHOW)) {
                    sendInfo  = Api.apiGson().fromJson(child.getTag().toString(), ExplainSendInfo.SendInfoExpl.class);
                }
                if (content.type.equals(ExplanationShowAttach.ContentInfo.DUBSHOW)) {
                    sendInfo  = Api.apiGson().fromJson(child.getTag().toString(), ExplainSendInfo.SendInfoDub.class);
                }
                mList.add(sendInfo);
            }
        }
        return mList.size() > 0 ? Api.apiGson().toJson(mList) : "";
    }

    // Remote images are sent by file name only
    private ExplainSendInfo.SendInfoPic.Image getImageName(ExplainSendInfo.SendInfoPic.Image imageDetail) {
        String path = imageDetail.file;
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            // Keeps what follows the last slash, so a path starting with http and ending in
            // /img/a.jpg becomes a.jpg; the image object is changed in place and returned.
            path = path.substring(path.lastIndexOf("/") + 1);
            imageDetail.file = path;
        }
        return imageDetail;
    }
    /**
     * Must be called before save; see the listener field.
     */
    public void setOnSaveDraft(SaveDraft listener) {
        mSaveDraftEventListener = listener;
    }

}
