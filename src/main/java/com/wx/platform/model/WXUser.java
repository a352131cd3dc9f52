/*
 * Immutable user holding only the uid the platform server returned.
 */
package com.wx.platform.model;

/**
 * 平台验证后的登录用户
 */
public class WXUser {
    private final String uid;

    public WXUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
