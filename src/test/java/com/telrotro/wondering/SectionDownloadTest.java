package com.telrotro.wondering;

import com.telrotro.wondering.provider.downloader.SectionDownloadQueueManager;
import com.telrotro.wondering.provider.downloader.SectionDownloader;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Downloading sections (SectionDownloader, QueueDownloader, SectionDownloadQueueManager,
 * CoMofunshowDownloader) and the list of downloaded sections (LocalSectionsActivity).
 */
public class SectionDownloadTest {

    /**
     * The downloaders and the queue are kept per process; a new test starts as a new process
     * would, with what the app stored (the queue in its preferences, the files) read back.
     */
    static void forgetDownloads() throws Exception {
        Field pool = SectionDownloader.class.getDeclaredField("sDownloaderPool");
        pool.setAccessible(true);
        ((Map<?, ?>) pool.get(null)).clear();
        Field queue = SectionDownloadQueueManager.class.getDeclaredField("_SectionDownloadQueueManager");
        queue.setAccessible(true);
        queue.set(null, null);
    }
}
