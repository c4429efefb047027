/*
 * Each static method passes its tag and message straight to the Log level of the same name (d, i,
 * w, e) and adds no filtering or formatting.
 */
package com.prirevio.kedai.kedaiguanjiastudent.jpush;

import android.util.Log;

/**
 * The push receiver's log calls, written to android.util.Log.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
