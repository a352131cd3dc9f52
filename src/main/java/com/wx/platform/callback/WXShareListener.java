/*
 * Success means the chooser started; failure means no app could take the share.
 */
package com.wx.platform.callback;

/**
 * 分享回调
 */
public interface WXShareListener {
    void onShareSuccess();

    void onShareFailure(String msg);
}
