/*
 * Stand-in for the store's billing state: the one switch read by the YSDK stand-in's recharge and
 * by the stub server's order check. Off (unpaid) by default; only test code turns it on.
 */
package com.wx.stubs;

public final class Billing {
    public static volatile boolean paid = false;

    private Billing() {
    }
}
