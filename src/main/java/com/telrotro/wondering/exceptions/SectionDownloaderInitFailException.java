/*
 * Unchecked exception that either wraps a cause or carries none, adding no fields of its own.
 */
package com.telrotro.wondering.exceptions;

public class SectionDownloaderInitFailException extends RuntimeException {
    public SectionDownloaderInitFailException(Throwable throwable) {
        super(throwable);
    }
    public SectionDownloaderInitFailException() {
        super();
    }
}
