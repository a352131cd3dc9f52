/*
 * Lifecycle hooks for a channel, registered through WXControlCenter.setActivityListener.
 * WXControlCenter holds one listener at a time and forwards each activity callback only while one
 * is set; calls made with no listener are dropped.
 */
package com.wx.platform.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity 生命周期监听, 由渠道注册到 WXControlCenter
 */
public interface WXActivityListener {
    /**
     * Runs from WXControlCenter.onCreate after the activity and its WXSetting are stored, so the
     * setting can be read here.
     */
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * Receives the request and result codes unchanged, so a channel can pick out its own requests.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * The permissions and grant results arrays arrive as the activity received them.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
