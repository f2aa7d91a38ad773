/*
 * Stand-in for the hidden platform interface com.android.internal.util.Predicate, which Fresco 0.x
 * links against and which Android (and so Robolectric's android-all 15) no longer ships.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
