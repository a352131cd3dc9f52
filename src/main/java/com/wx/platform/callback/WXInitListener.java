/*
 * Kept by WXControlCenter.init; results arrive only after it is stored.
 */
package com.wx.platform.callback;

/**
 * 初始化回调
 */
public interface WXInitListener {
    void onInitSuccess();

    void onInitFailure(String msg);
}
