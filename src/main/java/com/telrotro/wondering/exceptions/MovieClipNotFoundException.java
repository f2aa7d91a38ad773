/*
 * Unchecked exception that can be thrown either wrapping a cause or with none.
 */
package com.telrotro.wondering.exceptions;

public class MovieClipNotFoundException extends RuntimeException {
    public MovieClipNotFoundException(Throwable throwable) {
        super(throwable);
    }
    public MovieClipNotFoundException() {
        super();
    }
}
