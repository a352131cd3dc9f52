/* Stand-in for Tencent Bugly (crash reporting): logs every value it is given. Log tag "Bugly". */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public final class CrashReport {
    private static final String TAG = "Bugly";

    private CrashReport() {
    }

    /**
     * Nothing is set up in this stub: no crash handler is installed and nothing is uploaded. Bugly
     * starts capturing and reporting crashes here.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Log.i(TAG, "initCrashReport: appId=" + appId + " debug=" + debug
                + (strategy == null ? " strategy=null"
                : " channel=" + strategy.appChannel + " version=" + strategy.appVersion
                + " package=" + strategy.appPackageName));
    }

    public static void setUserId(Context context, String userId) {
        Log.i(TAG, "setUserId: " + userId);
    }

    public static void setUserSceneTag(Context context, int tag) {
        Log.i(TAG, "setUserSceneTag: " + tag);
    }

    public static void putUserData(Context context, String key, String value) {
        Log.i(TAG, "putUserData: " + key + "=" + value);
    }

    public static class UserStrategy {
        private String appChannel;
        private String appVersion;
        private String appPackageName;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String appChannel) {
            Log.i(TAG, "UserStrategy.setAppChannel: " + appChannel);
            this.appChannel = appChannel;
            return this;
        }

        public UserStrategy setAppVersion(String appVersion) {
            Log.i(TAG, "UserStrategy.setAppVersion: " + appVersion);
            this.appVersion = appVersion;
            return this;
        }

        public UserStrategy setAppPackageName(String appPackageName) {
            Log.i(TAG, "UserStrategy.setAppPackageName: " + appPackageName);
            this.appPackageName = appPackageName;
            return this;
        }
    }
}
