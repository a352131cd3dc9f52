/*
 * A lazily created, synchronized singleton whose one job is showing the given content in a
 * PAlertManager message dialog over the activity, with null as the last argument.
 */
package com.wx.platform.channel;

import android.app.Activity;

import com.wx.sdk.utils.PAlertManager;

/**
 * 防沉迷提示
 */
public class WXAntiadditionHelper {
    private static WXAntiadditionHelper instance;

    public static synchronized WXAntiadditionHelper getInstance() {
        if (instance == null) {
            instance = new WXAntiadditionHelper();
        }
        return instance;
    }

    public void showMessageUi(Activity activity, String content) {
        PAlertManager.showMessageOK(activity, content, null);
    }
}
