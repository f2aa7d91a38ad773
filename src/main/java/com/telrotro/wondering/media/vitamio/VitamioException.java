/*
 * Checked exception carrying a player's error code and extra detail code as public fields.
 */
package com.telrotro.wondering.media.vitamio;

public class VitamioException extends Exception {
    public VitamioException(int error, int extra) {
        this.error = error;
        this.extra = extra;
    }
    public int error;
    public int extra;
}
