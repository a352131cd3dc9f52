/*
 * Receives the next login result once, after which WXControlCenter drops it.
 */
package com.wx.platform.callback;

import com.wx.platform.model.WXUser;

/**
 * 切换账号回调
 */
public interface WXSwitchListener {
    void onSwitchSuccess(WXUser user);

    void onSwitchFailure(String msg);
}
