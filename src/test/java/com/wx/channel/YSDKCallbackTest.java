/*
 * Checks how YSDKCallback turns YSDK anti-addiction instructions into UI on the game Activity, and
 * what it returns for crash extras. Type 1 instructions show an alert dialog and type 3 a popup
 * WebView. Executions are counted from "reportAntiAddictExecute" lines in the YSDK log. Each test
 * starts a fresh game registered as account listener, so a session end shows up as
 * "accountLogout".
 */
package com.wx.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.wx.common.tools.ResTools;
import com.wx.platform.Game;
import com.wx.platform.WXCommPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YSDKCallbackTest {
    private Game game;

    @Before
    public void start() {
        game = new Game().started();
        WXCommPlatform.getInstance().addAccountListener(game);
    }

    /**
     * Builds an instruction with fixed title, content and URL. type picks the presentation, and
     * modal decides what closing it does; type 1 with modal 1 ends the session.
     */
    private static AntiAddictRet instruction(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        ret.title = "健康游戏";
        ret.content = "今日游戏时间已用完";
        ret.url = "https://fcm.example/notice";
        ret.ruleFamily = "xg_guset";
        return ret;
    }

    /**
     * Number of execution reports logged so far under the YSDK tag.
     */
    private static long executed() {
        return ShadowLog.getLogsForTag("YSDK").stream().filter(l -> l.msg.startsWith("reportAntiAddictExecute")).count();
    }

    @Test
    public void alertInstructionWithModalOneEndsTheSessionAndDropsAnother() {
        new YSDKCallback().onTimeLimitNotify(instruction(1, 1));
        // The alert is found by its title, because a second dialog also shows, with the content as
        // its message.
        AlertDialog alert = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> "健康游戏".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).findFirst().get();
        // the helper's OK message shows the content too
        assertEquals("今日游戏时间已用完", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // While the alert is up, a second instruction is dropped, so there is still only one
        // execution report.
        new YSDKCallback().onLoginLimitNotify(instruction(3, 0));
        assertEquals(1, executed());

        // Pressing OK on a modal 1 alert finishes the Activity and tells the account listener that
        // the account logged out.
        Game.tap(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(game.activity.isFinishing());
        assertEquals("accountLogout", game.last());
    }

    @Test
    public void webInstructionShowsThePageUntilClosed() {
        // Type 3 opens a PopupWindow whose WebView loads the instruction's URL.
        new YSDKCallback().onLoginLimitNotify(instruction(3, 0));
        PopupWindow popup = shadowOf(game.activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WebView web = popup.getContentView().findViewById(ResTools.getId(game.activity, "pop_window_webview"));
        assertEquals("https://fcm.example/notice", shadowOf(web).getLastLoadedUrl());
        Game.tap(popup.getContentView().findViewById(ResTools.getId(game.activity, "pop_window_close")));
        // Closing the popup neither finishes the Activity nor ends the session.
        assertTrue(!popup.isShowing() && !game.activity.isFinishing());
        assertEquals(1, executed());
    }

    @Test
    public void crashExtrasCarryTheTime() {
        YSDKCallback callback = new YSDKCallback();
        // The message ends with the current time in yyyy-MM-dd HH:mm:ss form, and the data notify
        // returns null.
        assertTrue(callback.OnCrashExtMessageNotify().matches(
                "new Upload extra crashing message for bugly on \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertNull(callback.OnCrashExtDataNotify());
    }
}
