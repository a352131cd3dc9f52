/*
 * One-result callback; WXCallCenter sends the keyed field on code 0, otherwise a message.
 */
package com.wx.platform.callback;

/**
 * 通用请求回调
 */
public interface WXCommonListener<T> {
    void onSuccess(T t);

    void onFailure(String msg);
}
