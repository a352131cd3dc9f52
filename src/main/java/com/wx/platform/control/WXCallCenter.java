/*
 * Sends platform requests as JSON POST bodies to UrlAddress.platformUrl plus a path, and reduces
 * each reply to one string for a WXCommonListener. A reply whose code is 0 yields the field named
 * by key. Any other or missing code yields msg. An unparseable body or a failed transfer yields a
 * fixed message. Listeners run where ConfigDownloader posts them, on the main looper.
 */
package com.wx.platform.control;

import com.wx.platform.callback.WXCommonListener;
import com.wx.platform.net.ConfigCallback;
import com.wx.platform.net.ConfigDownloader;
import com.wx.platform.net.UrlAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台服务器请求: JSON POST 到 UrlAddress.platformUrl, code 为 0 时成功, 结果在主线程回调
 */
public class WXCallCenter {
    private static WXCallCenter instance;

    public static synchronized WXCallCenter getInstance() {
        if (instance == null) {
            instance = new WXCallCenter();
        }
        return instance;
    }

    /**
     * 登录验证, 成功时回调 uid
     */
    public void onLoginRequest(String json, WXCommonListener<String> listener) {
        request("login", json, "uid", listener);
    }

    /**
     * 应用宝订单查询, 成功即已发货
     */
    public void onCheckYYBRequest(String json, WXCommonListener<String> listener) {
        request("yyb/check", json, "orderid", listener);
    }

    public void onBindRequest(String uid, WXCommonListener<String> listener) {
        // JSONObject.quote adds the quotes and escapes, so a uid of a"b becomes {"uid":"a\"b"}.
        request("bind", "{\"uid\":" + JSONObject.quote(uid) + "}", "uid", listener);
    }

    /**
     * 绑定状态, 成功时回调 "true" 或 "false"
     */
    public void onBindingStatusRequest(String uid, WXCommonListener<String> listener) {
        request("bind/status", "{\"uid\":" + JSONObject.quote(uid) + "}", "bound", listener);
    }

    /**
     * 防沉迷时间到, 通知游戏账号已登出
     */
    public void onTimeOver() {
        // Clears the current user before the game's account listener hears of it.
        WXControlCenter.getInstance().onAccountLogout();
    }

    private void request(String path, String json, final String key, final WXCommonListener<String> listener) {
        ConfigDownloader.request(UrlAddress.platformUrl + path, json, new ConfigCallback() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject obj = new JSONObject(content);
                    // Missing code defaults to -1, so it counts as failure; {"code":0,"uid":"42"}
                    // gives onSuccess("42"), and {"code":3,"msg":"x"} gives onFailure("x").
                    if (obj.optInt("code", -1) == 0) {
                        // optString returns an empty string when the field is absent, so success
                        // can carry "".
                        listener.onSuccess(obj.optString(key));
                    } else {
                        listener.onFailure(obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    // Thrown only when the body is not a JSON object, for example an HTML error
                    // page.
                    listener.onFailure("数据解析失败");
                }
            }

            @Override
            public void onFailure() {
                // ConfigDownloader reports no detail, so every transport or non-200 failure gets
                // this one message.
                listener.onFailure("网络连接失败");
            }
        });
    }
}
