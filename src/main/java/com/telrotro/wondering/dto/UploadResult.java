package com.telrotro.wondering.dto;

/**
 * Reply of upload/upload: the server-side file name, which later requests refer to, and the
 * URL the file is served at.
 */
public class UploadResult {
    private String filename;
    private String url;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
