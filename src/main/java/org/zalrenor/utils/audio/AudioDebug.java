/*
 * Holds two global debug switches, both on by default, and a helper that prints messages to
 * standard output.
 */
package org.zalrenor.utils.audio;

public class AudioDebug {
    public static boolean DEBUG = true;
    public static boolean VERBOSE = true;

    public static void debugOut(String strMessage)
    {
        System.out.println(strMessage);
    }
}
