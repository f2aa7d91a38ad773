/*
 * Extends ResponseResultException with a public numeric errorCode; only the (String, int)
 * constructor sets it, so every other constructor leaves it at zero.
 */
package com.telrotro.wondering.exceptions;

import com.telrotro.net.ResponseResultException;

public class ResponseResultExceptionEx extends ResponseResultException {

    /**
     * Public and non-final, so callers may also assign it after construction.
     */
    public int errorCode;

    public ResponseResultExceptionEx() {
    }

    public ResponseResultExceptionEx(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public ResponseResultExceptionEx(String detailMessage) {
        super(detailMessage);
    }

    public ResponseResultExceptionEx(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ResponseResultExceptionEx(Throwable throwable) {
        super(throwable);
    }
}
