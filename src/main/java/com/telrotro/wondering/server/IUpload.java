/*
 * Synchronous file upload tagged with a declared file type and an is_temp flag, returning an
 * UploadResult or throwing MEException.
 */
package com.telrotro.wondering.server;

import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.UploadResult;

import java.io.File;

public interface IUpload {
    enum FileType {
        wav, mp3, wma, jpeg, aac, png ,gif
    }

    UploadResult upload(File file, FileType type, boolean is_temp)
            throws MEException;
}
