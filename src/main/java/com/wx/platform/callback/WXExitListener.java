/*
 * WXControlCenter.exit calls this directly, with no channel call or prompt.
 */
package com.wx.platform.callback;

/**
 * 退出游戏回调
 */
public interface WXExitListener {
    void onExit();
}
