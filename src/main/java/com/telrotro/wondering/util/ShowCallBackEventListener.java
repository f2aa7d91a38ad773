/*
 * Declares three no-argument callbacks, OnActionStart, OnDeleteMyWork and OnSetTop, for
 * implementers to receive those events.
 */
package com.telrotro.wondering.util;

public interface ShowCallBackEventListener {
    void OnActionStart();

    void OnDeleteMyWork();

    void OnSetTop();
}
