/*
 * Second deprecated static factory, for the mostly Observable-based service interfaces. Like Api,
 * it builds a fresh implementation on every call and keeps no state, so two calls to the same
 * method return distinct objects.
 */
package com.telrotro.wondering.server;

import com.telrotro.wondering.server.impl.CourseImpl2;
import com.telrotro.wondering.server.impl.MfsImpl;
import com.telrotro.wondering.server.impl.PrimsgImpl;
import com.telrotro.wondering.server.impl.RelativePersonImpl;
import com.telrotro.wondering.server.impl.SearchImpl;
import com.telrotro.wondering.server.impl.StatisticsImpl;

@Deprecated
public class Api2 {

    public static ICourse2 Course() {
        return new CourseImpl2();
    }

    public static IMfs Mfs() {
        return new MfsImpl();
    }

    public static IRelative Relative() {
        return new RelativePersonImpl();
    }

    public static ISearch Search() {
        return new SearchImpl();
    }

    public static IStatistics Statistics() {
        return new StatisticsImpl();
    }

    public static IPrimsg Primsg() {
        return new PrimsgImpl();
    }
}
