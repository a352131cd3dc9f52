/*
 * Relays the outcome of an anti-addiction login check back into the login flow of the
 * WXUserModule.f held in field login, always working on the same object login.b_3.b. A login
 * request is posted as a message on the outer module's handler c_3. The other three outcomes set
 * or keep that object's ret, flag and msg, then hand it to the outer module's a(...) overloads
 * in a fixed order.
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.os.Message;

import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

class d implements LoginAntiAddictCallBack {
    final WXUserModule.f login;

    d(WXUserModule.f outer) {
        this.login = outer;
    }

    @Override
    public void onRequestLogin(int flag) {
        Message msg = new Message();
        msg.what = 5;
        msg.arg1 = flag;
        msg.obj = this.login.b_3.b;
        login.this$0.c_3.sendMessage(msg);
    }

    @Override
    public void onExecuteInstruction(AntiAddictRet msg) {
        WXUserModule.access$14200(login.this$0, login.b_3.b);
        login.this$0.a(this.login.b_3.b, this.login.b_3.f);
        login.this$0.a(this.login.b_3.f, this.login.b_3.b, null, this.login.b_3.a, true);
    }

    @Override
    public void onRegisterRealName() {
        // The shared object is changed in place, so these ret, flag and msg values are what both
        // following calls receive.
        b_2 loginRet = this.login.b_3.b;
        loginRet.ret = 1;
        loginRet.flag = 3103;
        loginRet.msg = "user need register realname";
        this.login.this$0.a(loginRet, this.login.b_3.f);
        this.login.this$0.a(this.login.b_3.f, loginRet, null, this.login.b_3.a, true);
    }

    @Override
    public void onVisitorLogin() {
        // Visitor login counts as success: ret and flag are zeroed, then the same three calls as
        // onExecuteInstruction run.
        this.login.b_3.b.ret = 0;
        this.login.b_3.b.flag = 0;
        this.login.b_3.b.msg = "visitor login";
        WXUserModule.access$14200(login.this$0, this.login.b_3.b);
        this.login.this$0.a(this.login.b_3.b, this.login.b_3.f);
        this.login.this$0.a(this.login.b_3.f, this.login.b_3.b, null, this.login.b_3.a, true);
    }
}
