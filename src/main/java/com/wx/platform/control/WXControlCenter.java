/*
 * The hub between the game and the channel Platform. Game calls first store the matching listener
 * and then go to Platform. Platform reports back through the on* methods, which relay to the
 * listener stored last, or drop the result when none is set. The kept activity and its WXSetting
 * come from keep, so onCreate, onLaunchApp or onLauncher must run before init(activity, listener),
 * or Platform receives a null setting. The current user is set by onLoginSuccess and cleared by
 * login failure, logout and account logout; bind, queryBindingStatus and authenticate all depend
 * on it.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.wx.channel.Platform;
import com.wx.common.tools.LogTools;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXActivityListener;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXBindCallListener;
import com.wx.platform.callback.WXCommonListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.callback.WXQueryBindingStatusListener;
import com.wx.platform.callback.WXShareListener;
import com.wx.platform.callback.WXSwitchListener;
import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.platform.model.WXUser;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 框架中心: 保存参数、游戏的监听器和渠道的生命周期监听, 把调用转给渠道 Platform, 把结果报给游戏
 */
public class WXControlCenter {
    private static final String TAG = "WXControlCenter";

    private static WXControlCenter instance;

    /**
     * The last activity given to keep; SpTools reads it to open storage.
     */
    private Activity activity;
    /**
     * Rebuilt from that activity's meta-data on every keep; null until the first keep.
     */
    private WXSetting wxSetting;
    /**
     * Holds at most one channel listener; a later set replaces the earlier one.
     */
    private WXActivityListener activityListener;

    /**
     * Each holds the listener from the latest call of its kind; results that come before any
     * registration are dropped by the null checks.
     */
    private WXInitListener initListener;
    private WXLoginListener loginListener;
    private WXPayListener payListener;
    private WXLogoutListener logoutListener;
    private WXSwitchListener switchListener;
    private WXAccountListener accountListener;

    /**
     * 渠道 authenticate 之后的当前用户
     */
    private WXUser user;

    public static synchronized WXControlCenter getInstance() {
        if (instance == null) {
            instance = new WXControlCenter();
        }
        return instance;
    }

    /**
     * 注册渠道的生命周期监听
     */
    public void init() {
        // The channel listener has to be set before onCreate runs to see onCreate, because
        // onCreate forwards only to a listener already present.
        Platform.getInstance().setActivityListener();
    }

    public void init(Activity activity, WXInitListener listener) {
        // Stored before Platform.init so that a result reported during that call still finds the
        // listener.
        this.initListener = listener;
        Platform.getInstance().init(activity, wxSetting);
    }

    public void setActivityListener(WXActivityListener listener) {
        this.activityListener = listener;
    }

    public WXSetting getWxSetting() {
        return wxSetting;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Each call replaces both fields, so the setting always matches the most recently kept
     * activity.
     */
    private void keep(Activity activity) {
        this.activity = activity;
        this.wxSetting = new WXSetting(activity);
    }

    public void onLaunchApp(Activity activity) {
        keep(activity);
    }

    public void onLauncher(Activity activity) {
        keep(activity);
    }

    public void onLaunchCreate(Activity activity) {
        onCreate(activity);
    }

    public void onCreate(Activity activity) {
        // Keeps first, so the channel's onCreate can already read getActivity and getWxSetting.
        keep(activity);
        if (activityListener != null) {
            activityListener.onCreate(activity);
        }
    }

    public void login(Activity activity, WXLoginListener listener) {
        // The listener is stored before the call so that a result reported straight away is
        // delivered.
        this.loginListener = listener;
        Platform.getInstance().login(activity);
    }

    public void switchAccount(Activity activity, WXSwitchListener listener) {
        // While set, this takes the next login result ahead of the login listener.
        this.switchListener = listener;
        Platform.getInstance().switchAccount(activity);
    }

    public void pay(Activity activity, WXPayInfo info, WXPayListener listener) {
        this.payListener = listener;
        Platform.getInstance().pay(activity, info);
    }

    public void logout(Activity activity, WXLogoutListener listener) {
        this.logoutListener = listener;
        Platform.getInstance().logout(activity);
    }

    public void submitRoleData(Activity activity, SubmitData data) {
        Platform.getInstance().submitRoleData(activity, data);
    }

    /**
     * The activity is not used; the listener is called at once, before this method returns.
     */
    public void exit(Activity activity, WXExitListener listener) {
        listener.onExit();
    }

    /**
     * 以系统分享发送描述和链接, 有图片文件时一并发送
     */
    public void share(Activity activity, String description, String url, String imageFile, String imageUrl, String tag, WXShareListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Text is description, a space, then url: "come and play" and "u" give "come and play u".
        intent.putExtra(Intent.EXTRA_TEXT, description + " " + url);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(imageFile)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageFile)));
        }
        // With no app able to take the intent, failure is reported and no chooser opens.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onShareFailure("没有可以分享的应用");
            return;
        }
        // The tag becomes the chooser title; success means the chooser started, not that the user
        // shared anything.
        activity.startActivity(Intent.createChooser(intent, tag));
        listener.onShareSuccess();
    }

    public void addAccountListener(WXAccountListener listener) {
        this.accountListener = listener;
    }

    public void bind(Activity activity, final WXBindCallListener listener) {
        // Without a current user, no request is sent.
        if (user == null) {
            listener.onBindFailure("请先登录");
            return;
        }
        WXCallCenter.getInstance().onBindRequest(user.getUid(), new WXCommonListener<String>() {
            @Override
            public void onSuccess(String s) {
                // The uid the server echoes back is ignored.
                listener.onBindSuccess();
            }

            @Override
            public void onFailure(String msg) {
                listener.onBindFailure(msg);
            }
        });
    }

    public void queryBindingStatus(final WXQueryBindingStatusListener listener) {
        if (user == null) {
            listener.onQueryFailure("请先登录");
            return;
        }
        WXCallCenter.getInstance().onBindingStatusRequest(user.getUid(), new WXCommonListener<String>() {
            @Override
            public void onSuccess(String bound) {
                // Only "true" in some letter case gives true; "", "1" or "yes" give false.
                listener.onQueryResult(Boolean.parseBoolean(bound));
            }

            @Override
            public void onFailure(String msg) {
                listener.onQueryFailure(msg);
            }
        });
    }

    /**
     * Answered at once from the stored user, with no server call.
     */
    public void authenticate(WXAuthenticateCallListener listener) {
        if (user == null) {
            listener.onAuthenticateFailure("未登录或未完成实名认证");
        } else {
            listener.onAuthenticateSuccess(user);
        }
    }

    /**
     * 平台服务器验证渠道登录, 以返回的 uid 建立用户交给渠道的 authenticate
     */
    public void onLoginNew(String openid, String nickName, Map<String, Object> map, final WXUserCallBackListener callback) {
        // Logs openid and nickName at error level.
        LogTools.e(TAG, "onLoginNew:" + openid + "|" + nickName);
        // The channel's login fields are sent as one JSON object, and the uid in the reply builds
        // the user.
        WXCallCenter.getInstance().onLoginRequest(new JSONObject(map).toString(), new WXCommonListener<String>() {
            @Override
            public void onSuccess(String uid) {
                // The current user is not set here; it is set only when onLoginSuccess is later
                // called.
                callback.authenticate(new WXUser(uid));
            }

            @Override
            public void onFailure(String msg) {
                // Goes through onLoginFailure, which clears the user and picks the switch or login
                // listener.
                onLoginFailure(msg);
            }
        });
    }

    public void onInitSuccess() {
        if (initListener != null) {
            initListener.onInitSuccess();
        }
    }

    public void onInitFailure(String msg) {
        if (initListener != null) {
            initListener.onInitFailure(msg);
        }
    }

    /**
     * 切换账号中时结果交给切换监听
     */
    public void onLoginSuccess(WXUser user) {
        // Set before the listeners run, so a listener can call bind or authenticate right away.
        this.user = user;
        // A switch listener gets one result and is then cleared, while the login listener stays;
        // after a login and then a switch, the first success goes to the switch listener and later
        // ones go to the login listener.
        if (switchListener != null) {
            switchListener.onSwitchSuccess(user);
            switchListener = null;
        } else if (loginListener != null) {
            loginListener.onLoginSuccess(user);
        }
    }

    public void onLoginFailure(String msg) {
        // Failure also clears any user from an earlier login.
        this.user = null;
        if (switchListener != null) {
            switchListener.onSwitchFailure(msg);
            switchListener = null;
        } else if (loginListener != null) {
            loginListener.onLoginFailure(msg);
        }
    }

    /**
     * The pay listener is never cleared, so later results for any order reach the last one
     * registered.
     */
    public void onPaySuccess(String orderId) {
        if (payListener != null) {
            payListener.onPaySuccess(orderId);
        }
    }

    public void onPayFailure(String msg, String orderId) {
        if (payListener != null) {
            payListener.onPayFailure(msg, orderId);
        }
    }

    public void onLogoutSuccess() {
        // Cleared before the listener is told, so authenticate called from within it already
        // fails.
        this.user = null;
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
    }

    public void onAccountLogout() {
        // Also cleared before the account listener runs.
        this.user = null;
        if (accountListener != null) {
            accountListener.onAccountLogout();
        }
    }

    /**
     * Every lifecycle method below forwards only when a channel listener is registered.
     */
    public void onStart(Activity activity) {
        if (activityListener != null) {
            activityListener.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (activityListener != null) {
            activityListener.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (activityListener != null) {
            activityListener.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (activityListener != null) {
            activityListener.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (activityListener != null) {
            activityListener.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (activityListener != null) {
            activityListener.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (activityListener != null) {
            activityListener.onNewIntent(activity, intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityListener != null) {
            activityListener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (activityListener != null) {
            activityListener.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (activityListener != null) {
            activityListener.onSaveInstanceState(activity, outState);
        }
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (activityListener != null) {
            activityListener.onRestoreInstanceState(activity, savedInstanceState);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activityListener != null) {
            activityListener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
