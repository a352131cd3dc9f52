package com.ra.lib.bugly;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bra.lib.RAReport;
import com.tencent.bugly.agent.GameAgent;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Implements RAReport by passing reports and key-value info to the Bugly SDK. The constructor
 * initialises the SDK, so setInfo and report are expected to run on a built instance.
 */
public class BCReport implements RAReport {

	/**
	 * Fallback app id returned by getBuglyId when the application meta-data has no RABuglyId
	 * string.
	 */
	public static String BUGLY_ID = "YOUR_BUGLY_APP_ID";
	
	public Context context;
	
	public BCReport(Context context) {
		this.context = context;
		
		// All four values are read from application meta-data. Each helper applies its own default
		// when the lookup throws.
		String bugly_id = getBuglyId(context);
		String channelId = getChannelId(context);
		String clientVersion = getClientVersion(context);
		String updateVersion = getUpdateVersion(context);
		
		CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
		userStrategy.setAppChannel(channelId); // 设置channel
		userStrategy.setAppVersion(clientVersion); // 设置版本
		userStrategy.setAppPackageName(context.getPackageName()); // 包名
		
		// Initialisation runs before setUserId and setUserSceneTag so that those calls reach an
		// already configured reporter.
		CrashReport.initCrashReport(context, bugly_id, true, userStrategy);
		
		// userId = channel_clientVersion_updateVersion
		String user_id = channelId + "_" + clientVersion + "_" + updateVersion;
		// With the helper defaults this is, for example, "11_5.0.0_1000".
		CrashReport.setUserId(context, user_id); // 设置用户唯一标识
		
		int bugly_tag = getBuglyTag(context);
		// getBuglyTag returns 0 for a missing or unparsable value, so that case sends no scene
		// tag.
		if (bugly_tag != 0) {
			Log.i("BuglyTag", ":::" + bugly_tag);
			CrashReport.setUserSceneTag(context, bugly_tag);
		}
		Log.i("BCReport", "INIT:" + bugly_id + "|" + channelId + "|" + clientVersion + "|" + updateVersion + "|" + user_id + "|" + bugly_tag);
		
	}
	
	/**
	 * The meta-data value may be stored as a number or as text, so it is turned into a string and
	 * then parsed. A non-numeric value is caught and yields 0.
	 */
	public static final int getBuglyTag(Context context) {
        int code = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object msg = appInfo.metaData.get("RABuglyTag");
            if (msg == null)
                return 0;
            String msgString = String.valueOf(msg);
            Log.d("!!getBuglyTag", " msg == " + msgString);
            code = Integer.parseInt(msgString);
        } catch (Exception e) {
            Log.e("getBuglyTag", "Exception", e);
            return 0;
        }
        return code;
    }
	
	/**
	 * The "5.0.0" default remains when the game_clientver key is missing or the lookup throws,
	 * for example when metaData itself is null.
	 */
	public static final String getClientVersion(Context context) {
        String version = "5.0.0";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String msg = appInfo.metaData.getString("game_clientver");
            Log.d("!!getClientVersion", " msg == " + msg);
            if (msg != null) {
                version = msg;
            }
        } catch (Exception e) {
            Log.e("ClientVersion", "Exception", e);
        }
        return version;
    }
	
	public static final String getUpdateVersion(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // get is used rather than getString, so a value stored as a number, such as 1000, is
            // also accepted and converted with String.valueOf.
            Object msg = appInfo.metaData.get("game_updatever");
            Log.d("!!getUpdateVersion", " msg == " + msg);
            if (msg != null) {
                return String.valueOf(msg);
            }
        } catch (Exception ex) {
            Log.e("getUpdateVersion", "Exception", ex);
        }

        return "1000";
    }
	
	public static final String getBuglyId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String msg = appInfo.metaData.getString("RABuglyId");
            Log.d("!!getBuglyId", " msg == " + msg);
            if (msg != null) {
                return msg;
            }
        } catch (Throwable ex) {
            Log.e("getBuglyId", "Exception", ex);
        }

        return BUGLY_ID;
    }
	
	public static final String getChannelId(Context context) {
        String channelId = "11";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String msg = appInfo.metaData.getString("game_channelId");
            // Every A is removed, not only a leading one, so "A12A" becomes "12". A missing key
            // leaves msg null, and channelId keeps its "11" default.
            if (msg != null) {
                // 去掉渠道号中的 A
                msg = msg.replace("A", "");
                channelId = msg;
            }
            Log.d("!!getChannelId", " msg == " + msg);
        } catch (Exception e) {
            Log.e("getChannelId", "Exception", e);
        }
        return channelId;
    }
	
	@Override
	public void report(String title, String msg) {
		// The report goes through GameAgent rather than CrashReport, with title and msg passed
		// unchanged.
		GameAgent.postException(6, "", title, msg, false);
	}

	@Override
	public void setInfo(String key, String subKey, String value) {
		Log.i("Bugly", "setInfo: " + key + "|" + subKey + "|" + value);
		if (key == null) return;
		try {
			if ("tag".equals(key)) {
				// A non-numeric value throws NumberFormatException. The catch below only logs it.
				int intValue = Integer.parseInt(value);
				CrashReport.setUserSceneTag(context, intValue);
			} else if ("user_id".equals(key)) {
				CrashReport.setUserId(context, value);
			} else if ("user_data".equals(key)) {// 个性化统计
				CrashReport.putUserData(context, subKey, value);
			} else {
				// key cannot be null at this point. An empty key skips the "current" user-data
				// entry, but the warning log with subKey as its tag is still written.
				if (key != null && !"".equals(key)) {
					CrashReport.putUserData(context, "current", key);
				}
				BuglyLog.w(subKey, value);
			}
		} catch (Exception e) {
			Log.e("Bugly", "setInfo error! " + key + "|" + subKey + "|" + value, e);
		}
	}

}
