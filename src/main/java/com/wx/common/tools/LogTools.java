/*
 * Static helper that writes error-level lines to the Android log.
 */
package com.wx.common.tools;

import android.util.Log;

/**
 * 日志
 */
public class LogTools {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
