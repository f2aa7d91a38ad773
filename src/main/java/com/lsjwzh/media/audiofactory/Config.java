package com.lsjwzh.media.audiofactory;

import android.os.Environment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Settings shared by the audio classes: the folder recordings and mixes go to, the debug flag,
 * and the thread pool their background work runs on.
 */
public class Config {
    /**
     * External storage until the app sets its record folder.
     */
    private static String sRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static boolean sIsDebug = false;
    /**
     * Cached, so jobs that wait on each other (a reader feeding a decoder, a recorder and its
     * timer) each get a thread.
     */
    private static final ExecutorService sThreadPool = Executors.newCachedThreadPool();

    public static String getRootPath() {
        return sRootPath;
    }

    public static void setRootPath(String rootPath) {
        sRootPath = rootPath;
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static void setDebug(boolean debug) {
        sIsDebug = debug;
    }

    public static ExecutorService threadPool() {
        return sThreadPool;
    }
}
