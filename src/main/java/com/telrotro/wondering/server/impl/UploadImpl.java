/*
 * Uploads a local file to the server's upload endpoint and turns the JSON reply into an
 * UploadResult. A missing file or a network failure is reported as a user-facing MEException.
 */
package com.telrotro.wondering.server.impl;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.UploadResult;
import com.telrotro.wondering.server.IUpload;
import com.telrotro.wondering.server.MEAuthHttp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UploadImpl implements IUpload {
    public static final String API_PATH_UPLOAD = "upload/upload";

    @Override
    public UploadResult upload(File file, FileType filetype, boolean is_temp) throws MEException {
        RequestParams params = new RequestParams();
        try {
            // The existence check runs before any request, so a missing file surfaces as the
            // localized "file does not exist" message instead of as a network error.
            if (!file.exists()) {
                throw new FileNotFoundException();
            }
            params.put("file", file);
        } catch (FileNotFoundException e) {
            throw new MEException.MEUserFriendlyException(MEApplication.get().getString(R.string.uploaded_file_not_exists), e);
        }
        params.put("filetype", filetype.name());
        // The boolean is sent as a digit: true becomes "1" and false becomes "0".
        params.put("is_temp", String.valueOf(is_temp ? 1 : 0));

        String ret;
        try {
            // The post blocks the calling thread; an IOException is logged and wrapped without a
            // custom message.
            ret = MEAuthHttp.instance().post(API_PATH_UPLOAD, params);
        } catch (IOException e) {
            e.printStackTrace();
            throw new MEException.MEUserFriendlyException(e);
        }
        return Api.apiGson().fromJson(ret, UploadResult.class);
    }
}
