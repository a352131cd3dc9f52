/* Stand-in for Tencent YSDK (sign-in and billing service): receives recharge results. */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
