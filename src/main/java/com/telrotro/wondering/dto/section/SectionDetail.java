/*
 * Models a section's full data and keeps a local copy of it as Base64-encoded UTF-8 JSON in a
 * per-section folder under the media dir. restoreFromFile runs syncRestoreFromFile on an IO
 * worker. getSectionDetail falls back to CourseApi only when that yields null and the network is
 * up. updateLocalSectionDetail refetches and hands the result to SectionDetailUpdater, which
 * rewrites the cache only if a cache file already exists. syncRestoreFromFile and saveToLocal
 * share one static lock, so reads and writes made through them never overlap.
 */
package com.telrotro.wondering.dto.section;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.midetia.utils.Base64;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.commom.Film;
import com.telrotro.wondering.dto.search.User;
import com.telrotro.wondering.server.api3.CourseApi;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SectionDetail {

    /**
     * Name of the cache file inside the section folder; it holds Base64-encoded JSON of this
     * object, not video, despite the extension.
     */
    public static final String SECTION_DETAIL_FILE_NAME = "d.flv";
    public long owner_id;
    public long id;
    public long time_length;
    public User owner_info;
    public String intro;
    public int preview_count;
    public Film film_info;
    public long course_id;
    public String course_name;
    /**
     * Set to true by wrap from bg_audio, or by restoreFromFile when the cached audio file exists;
     * neither path ever clears it.
     */
    public boolean has_bg_audio;
    public JsonObject thumbnail;
    public int view_count;
    public int person_view_count;
    public String name;
    public long bg_audio_byte;
    public long video_byte;
    /**
     * After wrap returns, this has a non-empty file, taken from video_subtitle_mp4 when its own
     * was empty.
     */
    public MediaDetail video_mp4;
    public MediaDetail bg_audio_aac;
    public MediaDetail video_subtitle_mp4;
    public List<DialogItem> dialog_list;
    public List<MofunshowRole> role_list;
    public boolean has_card;
    public boolean multi_role;
    public boolean bg_audio;
    public int ori_audio_samplerate;
    public int difficulty_level;
    public RelStatus rel_status;

    /**
     * Reads the cached copy on an IO worker and emits it once, or null when there is none; content
     * that cannot be read ends in onError.
     * has_bg_audio is set only when the background audio file is present on disk.
     */
    public static Observable<SectionDetail> restoreFromFile(final long sectionId) {
        return Observable.create(new Observable.OnSubscribe<SectionDetail>() {
            @Override
            public void call(final Subscriber<? super SectionDetail> subscriber) {
                // A new IO worker per subscription runs the disk read off the subscribing thread;
                // the finally block unsubscribes it after the single run.
                final Scheduler.Worker worker = Schedulers.io().createWorker();
                worker.schedule(new Action0() {
                    @Override
                    public void call() {
                        try {
                            SectionDetail sectionDetail = syncRestoreFromFile(sectionId);
                            if (null != sectionDetail && null != sectionDetail.bg_audio_aac
                                    && new File(sectionDetail.bg_audio_aac.file).exists()) {
                                sectionDetail.has_bg_audio = true;
                            }
                            subscriber.onNext(sectionDetail);
                            subscriber.onCompleted();
                        } catch (RuntimeException e) {
                            subscriber.onError(e);
                        } finally {
                            worker.unsubscribe();
                        }
                    }
                });
            }
        });
    }

    /**
     * Cache first: a non-null cached copy is emitted as is, and only a null one triggers
     * CourseApi.getSectionDetail(sectionId, true) while the network is up.
     */
    public static Observable<SectionDetail> getSectionDetail(final long sectionId) {
        return restoreFromFile(sectionId).switchMap(new Func1<SectionDetail, Observable<SectionDetail>>() {
            @Override
            public Observable<SectionDetail> call(SectionDetail sectionDetail) {
                // Without braces the inner if has no else, so a null cache while offline falls
                // through and emits null.
                if (null == sectionDetail)
                    if (NetworkUtil.isNetConnecting()) {
                        return CourseApi.getSectionDetail(sectionId, true);
                    }
                return Observable.just(sectionDetail);
            }
        });
    }

    /**
     * 同时更新课堂数据到本地
     */
    public static void updateLocalSectionDetail(final long sectionId, final SectionDetail fSectionDetail) {
        // A failed cache read is dropped and starts no fetch; otherwise onNext runs even for a
        // null cache, so the fetch starts whenever the network is up, and the restored value
        // itself goes unused.
        restoreFromFile(sectionId).subscribe(new Subscriber<SectionDetail>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(SectionDetail sectionDetail) {
                if (NetworkUtil.isNetConnecting()) {
                    CourseApi.getSectionDetail(sectionId, false).subscribe(new SectionDetailUpdater(fSectionDetail));
                }
            }
        });
    }

    @Nullable
    public MofunshowRole getRoleById(long role) {
        if (null != role_list) {
            for (MofunshowRole mofunshowRole : role_list) {
                if (mofunshowRole.id == role)
                    return mofunshowRole;
            }
        }

        return null;
    }

    @NonNull
    public List<DialogItem> getDialogListByRole(long role) {
        List<DialogItem> dialogItemList = new ArrayList<>();
        for (DialogItem dialogItem : dialog_list) {
            if (dialogItem.isBelongToRole(role)) {
                dialogItemList.add(dialogItem);
            }
        }

        return dialogItemList;
    }

    //公共的读写锁, 用于读写本地SectionDetail 数据
    private static Object slocker = new Object();

    public static SectionDetail syncRestoreFromFile(long sectionId) {
        SectionDetail ret = null;
        synchronized (slocker) {

            File sectionDir = new File(getSectionDataDir(sectionId));
            File sectionDetailFile = new File(getSectionEntityFilePath(sectionId));

            // A missing folder or file leaves ret null, which callers read as no cache.
            if (sectionDir.isDirectory() && sectionDir.exists() && sectionDetailFile.exists()) {
                FileInputStream fis = null;
                // Reads the whole file into one buffer sized from its length, then decodes Base64
                // and parses the UTF-8 JSON, reversing saveToLocal.
                int size = (int) sectionDetailFile.length();
                ByteBuffer byteBuffer = ByteBuffer.allocate(size);
                try {
                    fis = new FileInputStream(sectionDetailFile);
                    fis.getChannel().read(byteBuffer);
                    byte[] dataBytes = Base64.decode(byteBuffer.array(), 0);
                    ret = Api.apiGson().fromJson(new String(dataBytes, Charset.forName("utf-8")), SectionDetail.class);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    byteBuffer.clear();
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return ret;
    }

    public static String getSectionDataDir(long sectionId) {
        // Joins with a slash: media dir M and id 7 give M/7.
        return AppConfig.getMediaDir() + "/" + sectionId;

    }

    public static String getSectionEntityFilePath(long seconId) {
        // Appends the id to the media dir with no separator, then the file name: M and 7 give
        // M7/d.flv.
        return AppConfig.getMediaDir() + seconId + "/" + SECTION_DETAIL_FILE_NAME;
    }

    /**
     * Writes this object as Base64-encoded UTF-8 JSON, replacing old content; throws
     * FileNotFoundException only when the folder is missing and cannot be made, and returns false
     * on other write failures.
     */
    public boolean saveToLocal() throws FileNotFoundException {
        boolean ret = false;
        synchronized (slocker) {
            File sectionDir = new File(getSectionDataDir(id));
            File sectionDetailFile = new File(getSectionEntityFilePath(id));

            if(!sectionDir.exists() && !sectionDir.mkdirs())
                throw new FileNotFoundException();

            FileOutputStream fos = null;
            try {
                byte[] dataBytes = Base64.encode(Api.apiGson().toJson(this).getBytes("utf-8"), 0);
                fos = new FileOutputStream(sectionDetailFile);
                fos.write(dataBytes);
                // ret turns true once write returns, so a later flush or close failure is only
                // printed and the method still returns true.
                ret = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(!ret) {
                Log.e("err saveToLocal fail", "");
            }
            return ret;
        }
    }

    public String getStoreDir() {
      // Joins like getSectionEntityFilePath, with no separator: M and 7 give M7.
      return AppConfig.getMediaDir() + id;
    }

    /**
     * Needs video_mp4 non-null, and video_subtitle_mp4 non-null when video_mp4.file is empty.
     * Example: an empty video_mp4.file with subtitle file s takes s plus its size and length; both
     * empty throws IllegalStateException with the valid_video_url text.
     */
    public static void wrap(SectionDetail sectionDetail) {
        if(sectionDetail.bg_audio) {
            sectionDetail.has_bg_audio = true;
        }
        if(TextUtils.isEmpty(sectionDetail.video_mp4.file)) {
            if(!TextUtils.isEmpty(sectionDetail.video_subtitle_mp4.file)) {
                sectionDetail.video_mp4.file = sectionDetail.video_subtitle_mp4.file;
                sectionDetail.video_mp4.size = sectionDetail.video_subtitle_mp4.size;
                sectionDetail.video_mp4.time_length = sectionDetail.video_subtitle_mp4.time_length;
            } else {
                throw new IllegalStateException(String.format(MEApplication.get().getString(R.string.valid_video_url), sectionDetail.video_mp4.file));
            }
        }



    }


    public class MediaDetail {
        public String file;
        public long time_length;
        public long size;
    }

    public class RelStatus {
        public boolean is_fav;
    }

    /**
     * Holds the caller's SectionDetail and gives it the dialog_list of each fetched item.
     */
    static class SectionDetailUpdater extends SubscriberBase<SectionDetail> {

        SectionDetail mSectionDetail;

        SectionDetailUpdater(SectionDetail pSectionDetail) {
            this.mSectionDetail = pSectionDetail;
        }

        @Override
        public void doOnCompleted() {
            ToastUtils.showWhenDebug(MEApplication.get().getResourceString(R.string.update_data_success), Toast.LENGTH_SHORT);
        }

        @Override
        public void doOnError(Throwable e) {
            ExceptionUtil.handleException(MEApplication.get(), e);
        }

        @Override
        public void doOnNext(SectionDetail item) {
            mSectionDetail.dialog_list = item.dialog_list;
            // Only an existing cache file for item.id is rewritten, so this path never creates a
            // cache; the whole fetched item is saved, not mSectionDetail.
            if (new File(getSectionEntityFilePath(item.id)).exists()) {
                try {
                    item.saveToLocal();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
