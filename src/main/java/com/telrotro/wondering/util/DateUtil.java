/*
 * Formats a millisecond duration as zero-padded minutes and seconds.
 */
package com.telrotro.wondering.util;

public class DateUtil {
    public static String msToFormatString(int time_length) {
        // For example, 125500 ms gives 2 minutes and 5 seconds, printed as "02:05". Leftover
        // milliseconds are dropped.
        int minutes = time_length / 1000 / 60;
        int seconds = time_length / 1000 - minutes * 60;
        return String.format("%02d:%02d", minutes, seconds);
    }
}
