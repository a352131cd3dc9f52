/*
 * The latest listener passed to pay gets each later result, including the order id.
 */
package com.wx.platform.callback;

/**
 * 支付回调
 */
public interface WXPayListener {
    void onPaySuccess(String orderId);

    void onPayFailure(String msg, String orderId);
}
