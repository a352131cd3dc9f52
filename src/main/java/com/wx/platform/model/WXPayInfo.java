/*
 * Payment request given to the channel: order id, price in fen and pass-through extra text.
 */
package com.wx.platform.model;

/**
 * 支付参数
 */
public class WXPayInfo {
    private final String orderId;
    /**
     * 价格(分)
     */
    private final int price;
    /**
     * 透传字段
     */
    private final String extraInfo;

    /**
     * No range check is made; 600 is kept as 600 fen, which is 6.00 yuan, and zero or negative
     * values are kept too.
     */
    public WXPayInfo(String orderId, int price, String extraInfo) {
        this.orderId = orderId;
        this.price = price;
        this.extraInfo = extraInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPrice() {
        return price;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
