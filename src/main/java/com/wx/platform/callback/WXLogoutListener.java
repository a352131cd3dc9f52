/*
 * Notified after WXControlCenter.onLogoutSuccess clears the current user.
 */
package com.wx.platform.callback;

/**
 * 登出回调
 */
public interface WXLogoutListener {
    void onLogoutSuccess();
}
