/*
 * Reads the app's manifest meta-data once, at construction. If the lookup fails, the failure is
 * logged and metaData stays null, after which isSuccessful is false and getString returns null for
 * every key.
 */
package com.wx.platform.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.wx.common.tools.LogTools;

/**
 * 渠道参数, 读取自应用的 meta-data
 */
public class WXSetting {
    private Bundle metaData;

    public WXSetting(Context context) {
        try {
            // The Bundle itself is null when the manifest declares no meta-data, which has the
            // same effect as a failed lookup.
            metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogTools.e("WXSetting", "meta-data 读取失败:" + e);
        }
    }

    /**
     * 参数已读取并含有 play800_aid
     */
    public boolean isSuccessful() {
        return metaData != null && metaData.containsKey("play800_aid");
    }

    /**
     * 以文本返回参数值(aapt 把数字存为 Integer), 没有时返回 null
     */
    public String getString(String key) {
        Object value = metaData == null ? null : metaData.get(key);
        // Non-string values come back as text, so an Integer 123 becomes "123".
        return value == null ? null : String.valueOf(value);
    }
}
