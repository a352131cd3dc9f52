/* Stand-in for Tencent YSDK (sign-in and billing service): outcome of the anti-addiction login check. */
package com.tencent.ysdk.module.AntiAddiction.listener;

import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

public interface LoginAntiAddictCallBack {
    void onRequestLogin(int flag);

    void onExecuteInstruction(AntiAddictRet ret);

    void onRegisterRealName();

    void onVisitorLogin();
}
