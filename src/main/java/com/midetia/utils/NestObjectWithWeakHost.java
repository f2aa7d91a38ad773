package com.midetia.utils;

import java.lang.ref.WeakReference;

/**
 * Base for helper objects that belong to a host (for example an activity) but must not keep it
 * alive. getHost returns null once the host has been collected.
 */
public class NestObjectWithWeakHost<H> {
    private final WeakReference<H> mHostRef;

    public NestObjectWithWeakHost(H host) {
        mHostRef = new WeakReference<H>(host);
    }

    public H getHost() {
        return mHostRef.get();
    }
}
