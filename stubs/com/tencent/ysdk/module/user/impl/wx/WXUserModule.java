/*
 * Stand-in for Tencent YSDK (sign-in and billing service): the WX login module used by d. A WX
 * login makes a local WX account, wraps it in an f and runs a plain anti-addiction check that
 * always answers d.onExecuteInstruction. Handler c_3 (main looper) takes message 5 (arg1 = flag,
 * obj = b_2) as a login request. Log tag "YSDK".
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;

public class WXUserModule {
    private static final String TAG = "YSDK";
    static final int MSG_LOGIN_REQUEST = 5;

    /** Listener of the login this module is running; message 5 reports to it. */
    private volatile UserListener loginListener;

    final Handler c_3 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOGIN_REQUEST && msg.obj instanceof b_2) {
                b_2 ret = (b_2) msg.obj;
                ret.flag = msg.arg1;
                Log.i(TAG, "WX login request: flag=" + msg.arg1);
                a(ret, loginListener);
            }
        }
    };

    /** What one WX login is working on: the result b, the listener f and the platform a. */
    static final class g {
        final b_2 b;
        final UserListener f;
        final ePlatform a;

        g(b_2 b, UserListener f, ePlatform a) {
            this.b = b;
            this.f = f;
            this.a = a;
        }
    }

    /** One WX login in progress, handed to d. */
    static final class f {
        final WXUserModule this$0;
        final g b_3;

        f(WXUserModule module, g login) {
            this.this$0 = module;
            this.b_3 = login;
            module.loginListener = login.f;
        }
    }

    /** Called by YSDKApi.login(WX). */
    public void loginWX(UserListener listener) {
        b_2 ret = new b_2();
        YSDKApi.fillLocalAccount(ret, ePlatform.WX);
        Log.i(TAG, "WX login: " + ret);
        checkAntiAddiction(new f(this, new g(ret, listener, ePlatform.WX)));
    }

    /** Plain anti-addiction login check: always lets the login through. */
    void checkAntiAddiction(f login) {
        Log.i(TAG, "WX anti-addiction login check: open_id=" + login.b_3.b.open_id);
        new d(login).onExecuteInstruction(new AntiAddictRet());
    }

    /** Saves ret as YSDK's login record. */
    static void access$14200(WXUserModule module, b_2 ret) {
        YSDKApi.saveLoginRecord(ret);
    }

    /** Reports ret to the listener through YSDKApi.reportLoginResult. */
    void a(b_2 ret, UserListener listener) {
        YSDKApi.reportLoginResult(ret, listener);
    }

    /** Logs a login event. */
    void a(UserListener listener, b_2 ret, String extra, ePlatform platform, boolean done) {
        Log.i(TAG, "WX login event: listener=" + listener + " ret=" + ret + " extra=" + extra
                + " platform=" + platform + " done=" + done);
    }
}
