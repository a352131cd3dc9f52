/*
 * Delivers either the whole body text or a failure with no detail.
 */
package com.wx.platform.net;

/**
 * 下载结果, 在主线程回调
 */
public interface ConfigCallback {
    void onSuccess(String content);

    void onFailure();
}
