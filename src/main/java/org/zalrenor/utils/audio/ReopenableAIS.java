/*
 * Declares a contract for an audio input source that can be opened again with open().
 */
package org.zalrenor.utils.audio;

public interface ReopenableAIS {

    public void open();
}
