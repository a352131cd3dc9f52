/* Stand-in for Tencent Bugly (crash reporting): the custom log call, logged under tag "Bugly". */
package com.tencent.bugly.crashreport;

import android.util.Log;

public final class BuglyLog {
    private BuglyLog() {
    }

    public static void w(String tag, String msg) {
        Log.w("Bugly", "BuglyLog.w: " + tag + ": " + msg);
    }
}
