/*
 * Declares a callback that receives a position to record.
 */
package com.telrotro.wondering.ui.myfavorite;

public interface RecordPositionEvent {

    /**
     * 记录位置
     * @param position
     */
    void recordPosition(int position);
}
