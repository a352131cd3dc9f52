/*
 * Stand-in for Tencent YSDK (sign-in and billing service): signs in local QQ/WX accounts, keeps the
 * login record, answers recharges from com.wx.stubs.Billing and logs every other call. All
 * listener callbacks are posted to the main looper. Log tag "YSDK".
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.wx.WXUserModule;
import com.wx.stubs.Billing;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class YSDKApi {
    private static final String TAG = "YSDK";
    private static final int FLAG_NOT_LOGGED_IN = 3100;

    private static final Object LOCK = new Object();
    private static final Map<ePlatform, String> OPEN_IDS = new HashMap<>();
    private static UserLoginRet record;

    private static volatile UserListener userListener;
    private static volatile AntiRegisterWindowCloseListener windowCloseListener;

    private YSDKApi() {
    }

    public static void setUserListener(UserListener listener) {
        Log.i(TAG, "setUserListener: " + listener);
        userListener = listener;
    }

    /**
     * This stub drops the listener, so crash-report extra data is never requested. YSDK keeps it
     * and calls it when a crash is reported.
     */
    public static void setBuglyListener(BuglyListener listener) {
        Log.i(TAG, "setBuglyListener: " + listener);
    }

    /**
     * This stub drops the listener, so no login-limit or time-limit notice ever arrives. YSDK
     * keeps it and calls it.
     */
    public static void setAntiAddictListener(AntiAddictListener listener) {
        Log.i(TAG, "setAntiAddictListener: " + listener);
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        Log.i(TAG, "setAntiAddictLogEnable: " + enable);
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        Log.i(TAG, "setAntiRegisterWindowCloseListener: " + listener);
        windowCloseListener = listener;
    }

    /** QQ signs in here; WX goes through WXUserModule; anything else is only logged. */
    public static void login(ePlatform platform) {
        // No authorisation screen or app switch happens here. YSDK hands QQ and WX logins to the
        // QQ or WX app for the user to approve.
        Log.i(TAG, "login: " + platform);
        if (platform == ePlatform.QQ) {
            UserLoginRet ret = new UserLoginRet();
            fillLocalAccount(ret, ePlatform.QQ);
            saveLoginRecord(ret);
            reportLoginResult(ret, userListener);
        } else if (platform == ePlatform.WX) {
            new WXUserModule().loginWX(userListener);
        }
    }

    public static void logout() {
        Log.i(TAG, "logout");
        synchronized (LOCK) {
            record = null;
        }
    }

    /** Copies the login record into ret, or fills a not-logged-in record (ret 1, flag 3100). */
    public static int getLoginRecord(UserLoginRet ret) {
        synchronized (LOCK) {
            if (record != null) {
                copy(record, ret);
            } else {
                UserLoginRet empty = new UserLoginRet();
                empty.ret = 1;
                empty.flag = FLAG_NOT_LOGGED_IN;
                empty.msg = "not logged in";
                copy(empty, ret);
            }
        }
        Log.i(TAG, "getLoginRecord: " + ret);
        return ret.flag;
    }

    /** Not logged in: ret 1, flag 3100. Otherwise ret 0 and payState 0 if Billing.paid, else 2. */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] icon,
                                String extInfo, final PayListener listener) {
        // No payment screen opens and nothing is charged. The answer depends only on the login
        // record and Billing.paid. YSDK runs its payment flow before it notifies the listener.
        Log.i(TAG, "recharge: zoneId=" + zoneId + " saveValue=" + saveValue + " isCanChange=" + isCanChange
                + " icon=" + (icon == null ? "null" : icon.length + " bytes") + " extInfo=" + extInfo);
        final PayRet ret = new PayRet();
        boolean loggedIn;
        synchronized (LOCK) {
            loggedIn = record != null;
        }
        if (!loggedIn) {
            ret.ret = 1;
            ret.flag = FLAG_NOT_LOGGED_IN;
            ret.payState = -1;
        } else {
            ret.ret = 0;
            ret.flag = 0;
            ret.payState = Billing.paid ? 0 : 2;
        }
        Log.i(TAG, "recharge result: ret=" + ret.ret + " flag=" + ret.flag + " payState=" + ret.payState);
        postMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnPayNotify(ret);
                }
            }
        });
    }

    /**
     * This stub only logs the role data. YSDK sends it to its servers.
     */
    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
                                          long createTime, long level, long roleBalance,
                                          HashMap<String, String> extra) {
        Log.i(TAG, "reportGameRoleInfo: zoneId=" + zoneId + " zoneName=" + zoneName + " roleId=" + roleId
                + " roleName=" + roleName + " createTime=" + createTime + " level=" + level
                + " balance=" + roleBalance + " extra=" + extra);
    }

    /**
     * This stub only logs. In YSDK this call starts the anti-addiction play-time tracking, and
     * setAntiAddictGameEnd stops it.
     */
    public static void setAntiAddictGameStart() {
        Log.i(TAG, "setAntiAddictGameStart");
    }

    public static void setAntiAddictGameEnd() {
        Log.i(TAG, "setAntiAddictGameEnd");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        Log.i(TAG, "reportAntiAddictExecute: ret=" + ret.ret + " type=" + ret.type + " modal=" + ret.modal
                + " title=" + ret.title + " content=" + ret.content + " url=" + ret.url
                + " ruleFamily=" + ret.ruleFamily + " time=" + time);
    }

    public static void showDebugIcon(Activity activity) {
        Log.i(TAG, "showDebugIcon: " + activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
    }

    // ---- shared with WXUserModule ----

    /** Fills a signed-in local account: stable open_id per platform, fresh tokens, ret 0 flag 0. */
    public static void fillLocalAccount(UserLoginRet ret, ePlatform platform) {
        String openId;
        synchronized (LOCK) {
            openId = OPEN_IDS.get(platform);
            if (openId == null) {
                openId = randomHex();
                OPEN_IDS.put(platform, openId);
            }
        }
        String name = platform.name().toLowerCase(Locale.ROOT);
        ret.ret = 0;
        ret.flag = 0;
        ret.msg = "login success";
        ret.platform = platform.val();
        ret.open_id = openId;
        ret.nick_name = name + "_player";
        ret.pf = "desktop_m_" + name + "-android";
        ret.pf_key = randomHex();
        ret.setAccessToken(randomHex());
        ret.setPayToken(randomHex());
    }

    /** Keeps a copy of ret as the login record. */
    public static void saveLoginRecord(UserLoginRet ret) {
        synchronized (LOCK) {
            UserLoginRet copy = new UserLoginRet();
            copy(ret, copy);
            record = copy;
        }
        Log.i(TAG, "saveLoginRecord: " + ret);
    }

    /**
     * The one place login results are reported: on the main thread, OnLoginNotify, then for flag
     * 3101/3103 the real-name window "shows" and closes at once (onWindowClose).
     */
    public static void reportLoginResult(final UserLoginRet ret, final UserListener listener) {
        Log.i(TAG, "reportLoginResult: " + ret);
        postMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnLoginNotify(ret);
                }
                if (ret.flag == 3101 || ret.flag == 3103) {
                    Log.i(TAG, "real-name window shown and closed: flag=" + ret.flag);
                    AntiRegisterWindowCloseListener close = windowCloseListener;
                    if (close != null) {
                        close.onWindowClose();
                    }
                }
            }
        });
    }

    private static void postMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    private static void copy(UserLoginRet from, UserLoginRet to) {
        to.ret = from.ret;
        to.flag = from.flag;
        to.msg = from.msg;
        to.platform = from.platform;
        to.open_id = from.open_id;
        to.nick_name = from.nick_name;
        to.pf = from.pf;
        to.pf_key = from.pf_key;
        to.setAccessToken(from.getAccessToken());
        to.setPayToken(from.getPayToken());
    }
}
