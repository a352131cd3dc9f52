/*
 * Relays the outcome of an anti-addiction login check back into the login flow of the
 * WXUserModule.f held in field a, always working on the same object a.b_3.b. A login request is
 * posted as a message on the outer module's handler c_3. The other three outcomes set or keep that
 * object's ret, flag and msg, then hand it to the outer module's a(...) overloads in a fixed
 * order.
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.os.Message;

import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

class d implements LoginAntiAddictCallBack {
    final WXUserModule.f a;

    d(WXUserModule.f outer) {
        this.a = outer;
    }

    @Override
    public void onRequestLogin(int flag) {
        Message msg = new Message();
        msg.what = 5;
        msg.arg1 = flag;
        msg.obj = this.a.b_3.b;
        a.this$0.c_3.sendMessage(msg);
    }

    @Override
    public void onExecuteInstruction(AntiAddictRet msg) {
        WXUserModule.access$14200(a.this$0, a.b_3.b);
        a.this$0.a(this.a.b_3.b, this.a.b_3.f);
        a.this$0.a(this.a.b_3.f, this.a.b_3.b, null, this.a.b_3.a, true);
    }

    @Override
    public void onRegisterRealName() {
        // The shared object is changed in place, so these ret, flag and msg values are what both
        // following calls receive.
        b_2 loginRet = this.a.b_3.b;
        loginRet.ret = 1;
        loginRet.flag = 3103;
        loginRet.msg = "user need register realname";
        this.a.this$0.a(loginRet, this.a.b_3.f);
        this.a.this$0.a(this.a.b_3.f, loginRet, null, this.a.b_3.a, true);
    }

    @Override
    public void onVisitorLogin() {
        // Visitor login counts as success: ret and flag are zeroed, then the same three calls as
        // onExecuteInstruction run.
        this.a.b_3.b.ret = 0;
        this.a.b_3.b.flag = 0;
        this.a.b_3.b.msg = "visitor login";
        WXUserModule.access$14200(a.this$0, this.a.b_3.b);
        this.a.this$0.a(this.a.b_3.b, this.a.b_3.f);
        this.a.this$0.a(this.a.b_3.f, this.a.b_3.b, null, this.a.b_3.a, true);
    }
}
