/*
 * Result of WXControlCenter.bind; failure carries the server msg or a local reason.
 */
package com.wx.platform.callback;

/**
 * 绑定回调
 */
public interface WXBindCallListener {
    void onBindSuccess();

    void onBindFailure(String msg);
}
