/*
 * A lazily created singleton that stores platform strings through SPutils. It opens SPutils on the
 * activity last kept by WXControlCenter, so one of that class's keep paths (onCreate, onLaunchApp
 * or onLauncher) must run before any read or write.
 */
package com.wx.common.tools;

import com.wx.platform.control.WXControlCenter;
import com.wx.sdk.utils.SPutils;

import java.util.Map;

/**
 * 平台数据(服务地址、最近订单)的持久化, 交给 SPutils, 使用 WXControlCenter 保存的 Activity
 */
public class SpTools {
    private static SpTools instance;

    public static synchronized SpTools getInstance() {
        if (instance == null) {
            instance = new SpTools();
        }
        return instance;
    }

    /**
     * Looked up on every call, so it follows whichever activity WXControlCenter kept most
     * recently.
     */
    private SPutils sp() {
        return SPutils.getUtils(WXControlCenter.getInstance().getActivity());
    }

    /**
     * Entries are written one by one in the map's iteration order.
     */
    public void putAll(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            putString(entry.getKey(), entry.getValue());
        }
    }

    public void putString(String key, String value) {
        sp().putString(key, value);
    }

    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return sp().getString(key, "");
    }
}
