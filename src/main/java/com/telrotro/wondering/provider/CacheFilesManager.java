/*
 * Manages the app's cache directories, all located through AppConfig paths. clearBufferFiles
 * deletes the image cache, the buffer folder and stale per-section media folders. calcBufferSize
 * returns an Observable that sums buffer and record sizes in bytes. The cleanup consults
 * SectionDetail and SectionDownloader, so saved or in-progress sections survive.
 */
package com.telrotro.wondering.provider;

import com.midetia.utils.FileUtil;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.dto.section.SectionDetail;
import com.telrotro.wondering.provider.downloader.SectionDownloader;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

import rx.Observable;
import rx.Subscriber;

public class CacheFilesManager {

    static CacheFilesManager sCacheFilesManager = new CacheFilesManager();

    public static CacheFilesManager get() {
        return sCacheFilesManager;
    }

    public void clearBufferFiles() {
        FileUtil.delFolder(AppConfig.getIMG_CACHE_PATH_ALL());
        FileUtil.delFolder(AppConfig.getBufferDir());
        // 剧集目录
        String[] sectionIdStrings = new File(AppConfig.getMediaDir()).list();
        if (sectionIdStrings != null) {
            for (String item : sectionIdStrings) {
                try {
                    // Each media subfolder is named by its section id; a name that is not a number
                    // throws here, and the catch skips that entry.
                    Long itemSectionId = Long.valueOf(item);
                    // A section folder is deleted only when its entity file is gone and no
                    // download for that id is running.
                    if (!new File(SectionDetail.getSectionEntityFilePath(itemSectionId)).exists()
                            && !SectionDownloader.get(itemSectionId).isDownloading()) {
                        FileUtil.delFolder(SectionDetail.getSectionDataDir(itemSectionId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Observable<Long[]> calcBufferSize() {
        // The work runs on whichever thread subscribes, since no scheduler is set.
        return Observable.create(new Observable.OnSubscribe<Long[]>() {
            @Override
            public void call(Subscriber<? super Long[]> subscriber) {
                long bufferSizeByte = 0L;
                long recordSizeByte = 0L;
                try {
                    bufferSizeByte = FileUtil.getFileSize(new File(AppConfig.getBufferDir()));
                    // Media folders holding a file whose name contains d.flv are excluded from the
                    // buffer total; other entries are counted.
                    bufferSizeByte += FileUtil.getFileSize(new File(AppConfig.getMediaDir()), new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            if (pathname.isDirectory()) {
                                String[] s = pathname.list(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File dir, String filename) {
                                        return filename.contains("d.flv");
                                    }
                                });
                                if (s.length > 0) {
                                    return false;
                                }
                            }
                            return true;
                        }
                    });
                    recordSizeByte = FileUtil.getFileSize(new File(AppConfig.getRecordDir()));
                } catch (Exception e) {
                    // A failure keeps the sizes summed so far and still emits them.
                    e.printStackTrace();
                }
                try {
                    // Emits buffer bytes at index 0 and record bytes at index 1.
                    subscriber.onNext(new Long[]{bufferSizeByte, recordSizeByte});
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
