/*
 * Uploads a recorded show. The merged WAV is encoded to AAC and the AAC is uploaded. A dialog
 * score is then sent, and the show is created with the uploaded file name. All of this runs inside
 * one Observable.create body moved to the io scheduler.
 */
package com.telrotro.wondering.provider;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lsjwzh.media.audiofactory.AudioParamBase;
import com.lsjwzh.media.audiofactory.WavUtil;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.dto.UploadResult;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.server.Api2;
import com.telrotro.wondering.server.IUpload;
import com.telrotro.wondering.util.ToastUtils;

import java.io.File;
import java.util.LinkedHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class MidetiaShowUploader {
    public static String TAG = "MidetiaShowUploader";

    /**
     * Input for upload: section, message, dubbing flag, role and partner ids, and the path of the
     * merged WAV from which the AAC path is derived.
     */
    public static class Parameter {
        public long sectionId;
        public String msgContent;
        public int allowDubbing;
        public String mergedFilePath;
        public long roleId;
        public long partnerMofunshowId;
    }

    /**
     * Each subscription encodes, uploads and creates a show again, on the io scheduler. It emits
     * the createMidetiaShow result once, and any failure, including encode or upload, goes to
     * onError.
     */
    public static Observable<JsonObject> upload(final Parameter pParameter) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            LinkedHashMap<Long, DialogRecUploadData> dialogRecUploadFileNameMap = new LinkedHashMap<Long, DialogRecUploadData>();

            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                try {
                    StringBuilder sbForDialogIds = new StringBuilder();
                    if(AppConfig.DEBUG) {
                        Log.d(TAG, "开始编码AAC文件");
                    }
                    // String.replace swaps every ".wav", so /rec/a.wav gives /rec/a.aac, and the
                    // AAC is written beside the WAV.
                    File aacFile = new File(pParameter.mergedFilePath.replace(".wav", ".aac"));
                    WavUtil.wavToaac(new AudioParamBase(44100, 2),new File(pParameter.mergedFilePath), aacFile);
                    UploadResult aacUploadRet = new UploadResult();
                    // With an empty or missing AAC nothing is uploaded, and an empty file name
                    // goes on to createMidetiaShow.
                    if(aacFile.length() > 0 && pParameter.mergedFilePath != null && aacFile.exists() && !pParameter.mergedFilePath.equals("")) {
                        ToastUtils.showWhenDebug(pParameter.mergedFilePath  + "", Toast.LENGTH_SHORT);
                        aacUploadRet = Api.Upload().upload(aacFile, IUpload.FileType.aac, true);
                    } else {
                        aacUploadRet.setFilename("");
                        aacUploadRet.setUrl("");
                    }

                    if(AppConfig.DEBUG) {
                        Log.d(TAG, "完成编码AAC文件");
                    }
                    Gson g = new Gson();
                    String jsonForDialogRecData = g.toJson(dialogRecUploadFileNameMap);

                    if (sbForDialogIds.length() > 0) {
                        sbForDialogIds.deleteCharAt(sbForDialogIds.length() - 1);
                    }
                    if(AppConfig.DEBUG) {
                        Log.d(TAG, "创建魔方秀");
                    }
                    // Each network step first checks for unsubscription. If the subscriber has
                    // left, the body returns without emitting anything, not even onCompleted.
                    if (!subscriber.isUnsubscribed()) {
                        // Needs a signed-in user: a null auth info throws here and goes to
                        // onError.
                        Api2.Course().sendDialogScore(Personalization.get().getUserAuthInfo().getId(), pParameter.sectionId, sbForDialogIds.toString());
                        if (!subscriber.isUnsubscribed()) {
                            // The show is created with the file name returned by the upload, not
                            // its URL.
                            JsonObject result = Api.Course().createMidetiaShow(pParameter.sectionId
                                
                                , pParameter.msgContent
                                , pParameter.allowDubbing
                                ,pParameter.roleId,
                                pParameter.partnerMofunshowId,aacUploadRet.getFilename());
                            if(AppConfig.DEBUG) {
                                Log.d(TAG, "完成创建魔方秀");
                            }
                            subscriber.onNext(result);
                            subscriber.onCompleted();
                        }
                    }
                } catch (Exception e) {
                    // Encode, upload and API failures all end here, after any earlier step has
                    // already taken effect.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    private static class DialogRecUploadData {
        int pitch;
        int tone;
        int rhythm;
        String audio;
    }
}
