/* Stand-in for Tencent YSDK (sign-in and billing service): supplies extra data for crash reports. */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
