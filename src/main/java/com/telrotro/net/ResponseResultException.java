/*
 * IOException subtype thrown by the afterGet and afterPost hooks, so it passes through
 * HttpClient's IOException-throwing methods along with network errors.
 */
package com.telrotro.net;

import java.io.IOException;

public class ResponseResultException extends IOException{
    public ResponseResultException() {
        super();
    }

    public ResponseResultException(String detailMessage) {
        super(detailMessage);
    }

    public ResponseResultException(String message, Throwable cause) {
        super(message, cause);
    }

    public ResponseResultException(Throwable cause) {
        super(cause);
    }
}
