/*
 * Downloads a URL into a file on a new background thread. It resumes from the bytes already on
 * disk when the server honours a range request. Start, progress, completion and error are reported
 * through one optional OnFileDownloadEvent listener, called on the download thread, so UI work in
 * a listener needs its own thread switch. The thread reads the listener field as it runs, so set
 * the listener before calling download.
 */
package com.telrotro.wondering.util;

import com.telrotro.wondering.core.MEException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtil {

    OnFileDownloadEvent fileDownloadEventListener;

    public FileUtil() {
    }

    /**
     * Returns at once; all network and file work happens on the new thread.
     */
    public void download(final String httpUrl, final String savePath) {
        new Thread() {
            @Override
            public void run() {
                if (FileUtil.this.fileDownloadEventListener != null){
                    FileUtil.this.fileDownloadEventListener.OnStart();
                }
                FileOutputStream fileOut = null;
                InputStream is = null;
                File savefile = new File(savePath);
                try {
                    URL url = new URL(httpUrl);
                    HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();

                    // Creating the parent directories and an empty file means length() below gives
                    // 0 for a fresh download.
                    if (!savefile.exists()) {
                        savefile.getParentFile().mkdirs();
                        savefile.createNewFile();
                    }

                    // 得到已下载文件的大小
                    long readSize = savefile.length();
                    httpConnection.setRequestProperty("Connection", "Keep-Alive");
                    httpConnection.setRequestProperty("User-Agent", "NetFox");
                    // Asks for everything from readSize onward, so 4096 bytes already on disk
                    // becomes "bytes=4096-".
                    httpConnection.setRequestProperty("RANGE", "bytes=" + readSize + "-");

                    is = httpConnection.getInputStream();
                    // A 206 reply carries only the remaining bytes, so the file is appended to.
                    // Any other reply is treated as the full body: the file is overwritten and the
                    // count starts again from 0.
                    boolean resumed = httpConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                    if (!resumed) {
                        readSize = 0;
                    }
                    fileOut = new FileOutputStream(savefile, resumed);
                    // getContentLength returns -1 when the length is unknown. In that case
                    // totalSize stays -1 and is passed to OnProgress as -1.
                    int totalSize = httpConnection.getContentLength();
                    if (totalSize >= 0) {
                        // A resumed response reports only the remaining length, so the bytes
                        // already on disk are added. For example, 4096 on disk plus 6000 remaining
                        // gives 10096.
                        totalSize += (int) readSize;
                    }

                    byte[] bytes = new byte[1024];
                    int size;
                    // Progress is reported after each read of up to 1024 bytes, using the running
                    // total of bytes in the file.
                    while ((size = is.read(bytes)) != -1) {
                        fileOut.write(bytes, 0, size);
                        readSize += size;
                        if (FileUtil.this.fileDownloadEventListener != null)
                            FileUtil.this.fileDownloadEventListener.OnProgress((int) readSize, totalSize);
                    }

                    //完成
                    if (FileUtil.this.fileDownloadEventListener != null)
                        FileUtil.this.fileDownloadEventListener.OnComplete();

                } catch (OutOfMemoryError e) {
                    // An OutOfMemoryError is only printed, so the listener receives neither
                    // OnError nor OnComplete.
                    e.printStackTrace();
                } catch (Exception e) {
                    // Any other failure reaches the listener wrapped as an
                    // MEUserFriendlyException.
                    e.printStackTrace();
                    if (FileUtil.this.fileDownloadEventListener != null)
                        FileUtil.this.fileDownloadEventListener.OnError(new MEException.MEUserFriendlyException(e));
                } finally {
                    if (fileOut != null) {
                        try {
                            // Flushing and syncing force the written bytes to storage before
                            // close, so a later resume reads the true file length. Errors while
                            // closing are ignored.
                            fileOut.flush();
                            fileOut.getFD().sync();
                            fileOut.close();
                        } catch (IOException e1) {

                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }.start();
    }

    public void setOnFileDownloadEventListener(OnFileDownloadEvent onFileDownloadEventListener) {
        this.fileDownloadEventListener = onFileDownloadEventListener;
    }

    /**
     * All four callbacks run on the download thread. OnProgress gets the bytes written so far and
     * the expected total, or -1 for the total when the length is unknown.
     */
    public interface OnFileDownloadEvent {
        public void OnProgress(int curSize, int allSize);

        public void OnError(MEException.MEUserFriendlyException e);

        public void OnComplete();

        public void OnStart();
    }
}
