/* Stand-in for Tencent YSDK (sign-in and billing service): a recharge result. payState 0 paid, 2 failed. */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int payState;
    public int flag;
}
