/*
 * The bound flag is "true" in any letter case; any other text gives false.
 */
package com.wx.platform.callback;

/**
 * 绑定状态查询回调
 */
public interface WXQueryBindingStatusListener {
    void onQueryResult(boolean bound);

    void onQueryFailure(String msg);
}
