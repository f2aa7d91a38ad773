package com.lsjwzh.media.audiofactory;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /**
     * Creates the folders above filePath, so a stream can be opened on it.
     */
    public static void makeFilePath(String filePath) {
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * The file at filePath, created empty (with its folders) when missing.
     */
    public static File getOrCreateFile(String filePath) throws IOException {
        makeFilePath(filePath);
        File file = new File(filePath);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * The file name without folder and extension, e.g. "/a/b/bg.aac" gives "bg".
     */
    public static String getFileNameNoSuffix(String filePath) {
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
