/*
 * Holds a single global mutable debug switch that starts out false.
 */
package com.telrotro.net;

public class Config {
    public static boolean sIsDebug = false;
}
