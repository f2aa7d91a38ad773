/*
 * Checked exception for a display that must be set before preparation, carrying zero codes by
 * default.
 */
package com.telrotro.wondering.media.vitamio;

public class MustSetDisplayBeforePrepareException extends VitamioException {
    public MustSetDisplayBeforePrepareException() {
        super(0, 0);
    }
    public MustSetDisplayBeforePrepareException(int error, int extra) {
        super(error, extra);
    }
}
