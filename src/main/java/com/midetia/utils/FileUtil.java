package com.midetia.utils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /**
     * The text after the last '/', e.g. "http://host/media/12/a.mp4" gives "a.mp4".
     */
    public static String extractFileNameFromURI(String uri) {
        return uri.substring(uri.lastIndexOf('/') + 1);
    }

    /**
     * Creates the folder that holds the given file path, e.g. "/a/b/c.mp4" makes "/a/b".
     */
    public static void checkOrCreateFolder(String filePath) {
        File folder = new File(filePath).getParentFile();
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Deletes the folder with everything in it. A plain file at the path is deleted too.
     */
    public static void delFolder(String folderPath) {
        delete(new File(folderPath));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Total size in bytes of a file, or of every file below a folder.
     */
    public static long getFileSize(File file) {
        return getFileSize(file, null);
    }

    /**
     * Like getFileSize(File), counting only the entries below a folder that the filter accepts.
     */
    public static long getFileSize(File file, FileFilter filter) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = filter == null ? file.listFiles() : file.listFiles(filter);
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child, filter);
            }
        }
        return size;
    }

    /**
     * Moves src to dest, replacing an existing file there. When dest is an existing folder, src
     * goes into it under its own name. Falls back to copy and delete when rename fails (for
     * example across storage volumes).
     */
    public static boolean move(File src, File dest) {
        if (dest.isDirectory()) {
            dest = new File(dest, src.getName());
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (dest.exists()) {
            dest.delete();
        }
        if (src.renameTo(dest)) {
            return true;
        }
        try {
            copy(src, dest);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return src.delete();
    }

    private static void copy(File src, File dest) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
