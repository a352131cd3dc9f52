/*
 * Exercises the account entry points of WXCommPlatform against the server that Game starts, with
 * Game recording each callback as text. Every test begins with a fresh, initialized game. Logins
 * go through the QQ/WX choice dialog, and some checks read lines logged under the YSDK tag.
 * Answers from the server come on another thread, so those asserts wait in Game.await while the
 * main looper runs.
 */
package com.wx.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.wx.channel.Platform;
import com.wx.channel.YSDKCallback;
import com.wx.common.tools.ResTools;
import com.wx.platform.model.SubmitData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Game game;
    private WXCommPlatform platform;

    @Before
    public void start() {
        game = new Game().started();
        platform = WXCommPlatform.getInstance();
    }

    /**
     * Builds a login result that carries only a flag, for feeding OnLoginNotify directly.
     */
    static UserLoginRet flag(int flag) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        return ret;
    }

    /**
     * Prefix match on YSDK-tagged log lines, so anything logged after the given text is ignored.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("YSDK").stream().anyMatch(l -> l.msg.startsWith(message));
    }

    @Test
    public void loginThroughTheQqChoiceThenFromTheStoredRecord() {
        // The first login goes through the dialog. The second login uses the stored record and
        // shows no dialog; its event (the third, after initSuccess) equals the first login's.
        String user = game.login();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        platform.login(game.activity, game);
        Game.await(() -> game.events.size() == 3);
        assertEquals(user, game.last());
    }

    @Test
    public void failureFlagReportsAndFreesTheButtons() {
        platform.login(game.activity, game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResTools.getId(game.activity, "qq_wx_login_ui_qq")).performClick();
        // Tapping QQ blocks the QQ button until a result arrives. Flag 1001 reports a
        // user-cancelled failure and frees the button again.
        assertFalse(Platform.getInstance().isCanUseQQ);
        new YSDKCallback().OnLoginNotify(flag(1001));
        assertEquals("loginFailure:登录失败:用户取消", game.last());
        assertTrue(Platform.getInstance().isCanUseQQ);
    }

    @Test
    public void accountListenerHears3105WhileTheRealNameUiShows() {
        platform.addAccountListener(game);
        // 3101 brings up the real-name UI. A 3105 arriving while it shows reaches the account
        // listener as a logout.
        new YSDKCallback().OnLoginNotify(flag(3101));
        new YSDKCallback().OnLoginNotify(flag(3105));
        assertEquals("[initSuccess, accountLogout]", game.events.toString());
    }

    @Test
    public void switchAccountLogsInAgainThroughWx() {
        String qq = game.login();
        platform.switchAccount(game.activity, game);
        game.tapLogin("wx");
        Game.await(() -> game.last().startsWith("switch:"));
        // "login:" is six characters and "switch:" seven, so both substrings are bare uids, and
        // the QQ and WX uids must differ.
        assertNotEquals(qq.substring(6), game.last().substring(7));
    }

    @Test
    public void logoutEndsTheSession() {
        game.login();
        // After logout, authenticate finds no user and fails. The logout is the third event and is
        // also sent to YSDK.
        platform.logout(game.activity, game);
        platform.authenticate(game);
        assertEquals("logout", game.events.get(2));
        assertTrue(game.last().startsWith("realNameFailure:"));
        assertTrue(logged("logout"));
    }

    @Test
    public void roleDataReachesYsdk() {
        // Arguments go in this order: zone id, zone name, role id, role name, create time, level,
        // as the logged line shows.
        platform.submitRoleData(game.activity, new SubmitData("3", "三区", "r9", "hero", "1700000000", "42"));
        assertTrue(logged("reportGameRoleInfo: zoneId=3 zoneName=三区 roleId=r9 roleName=hero createTime=1700000000 level=42"));
    }

    @Test
    public void exitTellsTheGameToClose() {
        platform.exit(game.activity, game);
        assertEquals("exit", game.last());
    }

    @Test
    public void shareStartsAChooserOrFailsWithNoTaker() {
        // With nothing able to take ACTION_SEND, sharing fails. Once a resolver is added, it
        // starts a chooser whose inner intent's text is the title and the URL joined by a space.
        platform.share(game.activity, "come", "https://game.example/", null, null, "share", game);
        assertTrue(game.last().startsWith("shareFailure:"));

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo taker = new ResolveInfo();
        taker.activityInfo = new android.content.pm.ActivityInfo();
        taker.activityInfo.packageName = "com.taker";
        taker.activityInfo.name = "Share";
        shadowOf(game.activity.getPackageManager()).addResolveInfoForIntent(send, taker);
        platform.share(game.activity, "come", "https://game.example/", null, null, "share", game);
        assertEquals("share", game.last());
        Intent chooser = shadowOf(game.activity).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("come https://game.example/", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bindNeedsALoggedInUser() {
        // Bind fails before any login and succeeds through the server after one.
        platform.bind(game.activity, game);
        assertTrue(game.last().startsWith("bindFailure:"));
        game.login();
        platform.bind(game.activity, game);
        game.await("bind");
    }

    @Test
    public void bindingStatusComesFromTheServer() {
        // The query fails with no user. After binding, the server reports the account as bound.
        platform.queryBindingStatus(game);
        assertTrue(game.last().startsWith("queryFailure:"));
        game.login();
        platform.bind(game.activity, game);
        game.await("bind");
        platform.queryBindingStatus(game);
        game.await("bound:true");
    }

    @Test
    public void realNameAnswersWithTheAuthenticatedUser() {
        platform.authenticate(game);
        assertTrue(game.last().startsWith("realNameFailure:"));
        String user = game.login();
        platform.authenticate(game);
        // substring(6) strips "login:", leaving the uid the real-name answer must carry.
        assertEquals("realName:" + user.substring(6), game.last());
    }

    @Test
    public void lifecycleReachesThePlatform() {
        // Resume before login starts no anti-addiction timing. The log is cleared after login so
        // that only the later resume, pause and onActivityResult lines are checked.
        platform.onResume(game.activity);
        assertFalse(logged("setAntiAddictGameStart"));
        game.login();
        ShadowLog.clear();
        platform.onResume(game.activity);
        platform.onPause(game.activity);
        platform.onActivityResult(game.activity, 7, 0, null);
        assertTrue(logged("setAntiAddictGameStart"));
        assertTrue(logged("setAntiAddictGameEnd"));
        assertTrue(logged("onActivityResult: requestCode=7"));
    }
}
