/*
 * WXControlCenter.authenticate answers at once: its current user, or failure when none is set.
 */
package com.wx.platform.callback;

import com.wx.platform.model.WXUser;

/**
 * 实名认证回调
 */
public interface WXAuthenticateCallListener {
    void onAuthenticateSuccess(WXUser user);

    void onAuthenticateFailure(String msg);
}
