/*
 * The library's log: formats a message with its arguments and writes it to the Android log at the
 * level of the call.
 */
package com.ixrivan.lib.diagnostics;

import android.util.Log;

import java.util.Locale;

public class IxrivanLog {

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, String.format(Locale.US, format, args));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, String.format(Locale.US, format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, String.format(Locale.US, format, args));
    }

    public static void e(String tag, Throwable tr, String format, Object... args) {
        Log.e(tag, String.format(Locale.US, format, args), tr);
    }

}
