/*
 * Forwards debug messages to Android's Log.d with the given tag.
 */
package com.beltatix.moudle;

import android.util.Log;

/**
 * 日志输出
 */
public class Trace {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
