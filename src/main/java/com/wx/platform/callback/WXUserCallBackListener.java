/*
 * Channel hook receiving a WXUser built from the server uid in onLoginNew.
 */
package com.wx.platform.callback;

import com.wx.platform.model.WXUser;

/**
 * 平台验证登录后交回渠道的用户
 */
public interface WXUserCallBackListener {
    void authenticate(WXUser user);
}
