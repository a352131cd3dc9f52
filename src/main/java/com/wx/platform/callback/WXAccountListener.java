/*
 * Called after WXControlCenter clears its current user, from onAccountLogout or
 * WXCallCenter.onTimeOver.
 */
package com.wx.platform.callback;

/**
 * 账号监听: 渠道通知游戏账号已登出(3105、防沉迷时间到)
 */
public interface WXAccountListener {
    void onAccountLogout();
}
