/* Stand-in for Tencent YSDK (sign-in and billing service): told when the real-name window closes. */
package com.tencent.ysdk.module.AntiAddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
