/*
 * Declares a debug flag, a log tag and two logging overloads, one taking a plain message and one a
 * format with varargs.
 */
package com.sylarix.coa.full;

public class Utils {
    private static final boolean DEBUG = false;
    private static final String TAG = "SylarixEngine";

    public static void log(String message) {
    }

    public static void log(String format, Object... args) {
    }
}
