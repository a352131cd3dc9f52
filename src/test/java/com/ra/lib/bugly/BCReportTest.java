/*
 * Checks, under Robolectric, what BCReport sends to Bugly by reading the messages logged under the
 * "Bugly" tag. One test uses the manifest settings as shipped and expects the whole call sequence
 * in order. The other rewrites two meta-data values before building the report, to see how the
 * channel and the scene tag are parsed.
 */
package com.ra.lib.bugly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BCReportTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Message text of every "Bugly"-tagged log line, in logging order, so an assert can compare
     * whole sequences.
     */
    private static List<String> bugly() {
        return ShadowLog.getLogsForTag("Bugly").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void reportsTheManifestSettingsToBugly() {
        BCReport report = new BCReport(app);
        report.setInfo("user_data", "level", "42");
        report.report("crash", "stack");
        // The user id is channel, version and a third value joined by underscores. setInfo with a
        // key and value also reports them as user data.
        assertEquals(List.of(
                "UserStrategy.setAppChannel: 12",
                "UserStrategy.setAppVersion: 5.0.1",
                "UserStrategy.setAppPackageName: com.wx.gdt",
                "initCrashReport: appId=wx-bugly-app debug=true channel=12 version=5.0.1 package=com.wx.gdt",
                "setUserId: 12_5.0.1_1001",
                "setUserSceneTag: 7",
                "setInfo: user_data|level|42",
                "putUserData: level=42",
                "postException: category=6 type= msg=crash stack=stack quit=false"), bugly());
    }

    @Test
    public void everyAIsRemovedFromTheChannelAndANonNumericTagIsSkipped() {
        // Meta-data is changed before the BCReport is built, because the constructor reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("game_channelId", "A3A4");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("RABuglyTag", "seven");
        BCReport report = new BCReport(app);
        report.setInfo("tag", "", "eight");
        // Removing each A from "A3A4" leaves channel 34, which then appears in the user id.
        assertTrue(bugly().contains("setUserId: 34_5.0.1_1001"));
        // An empty key makes setInfo log an error that carries its three arguments.
        assertTrue(bugly().contains("setInfo error! tag||eight"));
        // "seven" is not numeric, so no scene tag is set at all.
        assertFalse(bugly().stream().anyMatch(m -> m.startsWith("setUserSceneTag")));
    }
}
