/*
 * Forwards error log lines unchanged to LogTools.e.
 */
package com.wx.sdk.utils;

import com.wx.common.tools.LogTools;

/**
 * 日志, 交给 LogTools
 */
public class LogUtils {
    public static void e(String tag, String msg) {
        LogTools.e(tag, msg);
    }
}
