/*
 * Uploads one file on a worker through Api.Upload() and hands back the UploadResult through the
 * DataFetcher callbacks. upload stores the file, type and temp flag that doInBackground reads, and
 * only then starts the task on AppConfig.FULL_TASK_EXECUTOR.
 */
package com.telrotro.wondering.provider;

import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.dto.UploadResult;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.server.IUpload;

import java.io.File;

public class Uploader extends DataFetcher<UploadResult>
{
    File file;
    IUpload.FileType fileType;
    //是否为临时文件，如果上传完成后更新到数据库里，就是false
    boolean isTmpFile;

    public void upload(File file, IUpload.FileType fileType, boolean isTmpFile)
    {
        this.file = file;
        this.fileType = fileType;
        this.isTmpFile = isTmpFile;
        executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
    }

    @Override
    protected UploadResult doInBackground(Integer... params)
    {
        UploadResult uploadResult = null;
        try
        {
            uploadResult = Api.Upload().upload(file, fileType, isTmpFile);
        }
        catch (Exception e)
        {
            // A failed upload returns null and keeps the exception for the result handler, which
            // UserInfoReset copies into itself.
            exceptionInDoBackground = e;
            uploadResult = null;
        }
        return uploadResult;
    }
}
