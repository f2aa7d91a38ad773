package com.telrotro.net;

import java.io.IOException;

/**
 * Thrown by the before-request hooks to stop a call before anything is sent. An IOException, like
 * ResponseResultException, so it travels through the same throws clauses as network errors.
 */
public class IllegalRequestException extends IOException {
    public IllegalRequestException(String detailMessage) {
        super(detailMessage);
    }
}
