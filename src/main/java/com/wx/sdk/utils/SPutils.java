/*
 * Wraps the app's private "wx_platform" SharedPreferences file with typed get and put calls. Each
 * getUtils call builds a new wrapper on the application context. Puts use apply, so they return
 * before the data reaches disk.
 */
package com.wx.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SPutils {
    private final SharedPreferences sp;

    private SPutils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("wx_platform", Context.MODE_PRIVATE);
    }

    public static SPutils getUtils(Context context) {
        return new SPutils(context);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
