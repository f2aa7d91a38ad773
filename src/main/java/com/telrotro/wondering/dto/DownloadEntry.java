/*
 * Download record keyed by url, holding its target path, retry count, section id and expected
 * length.
 */
package com.telrotro.wondering.dto;

import java.io.File;

import se.emilsjolander.sprinkles.annotations.Key;

public class DownloadEntry {
    @Key
    public String url;

    public String storePath;

    public int retryCount;

    public long sectionId;

    public long fileLength;

    /**
     * Reads the current file size from disk; 0 if missing, and storePath must be non-null.
     */
    public long getDownloadedLength() {
        File storeFile = new File(storePath);
        return storeFile.length();
    }
}
