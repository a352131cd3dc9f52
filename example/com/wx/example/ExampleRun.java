/*
 * Drives GameActivity under Robolectric through init, login, pay, role data, binding,
 * authentication, share, switch, logout and exit, in that order. Each step calls one public game
 * method and then waits for its printed callback line. The main looper has to be idled between
 * steps so that callbacks posted to it get delivered. The uid from login is carried forward:
 * authentication must return the same uid, and the switch to the other login button must return a
 * different one.
 */
package com.wx.example;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.wx.common.tools.ResTools;
import com.wx.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Plays the device and the player: starts the game, then goes through the platform's calls. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    /**
     * Set once in play before any await, because await reads its heard list.
     */
    private GameActivity game;

    /** Idles the main looper until a printed line starts with prefix. */
    private String await(String prefix) throws InterruptedException {
        // Up to 500 rounds of idle, scan and a 10 ms sleep, so about five seconds of sleeping
        // before the assertion fails. Every round rescans all of heard, so a prefix that matched
        // earlier returns that old line at once.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String line : game.heard) if (line.startsWith(prefix)) return line;
            Thread.sleep(10);
        }
        throw new AssertionError("no " + prefix + " in " + game.heard);
    }

    private void tap(String button) {  // QQ or WX in the login dialog
        // The view id comes from the name, so "qq" looks up qq_wx_login_ui_qq in the latest shown
        // dialog; performClick is true only when a click listener is attached.
        int id = ResTools.getId(game, "qq_wx_login_ui_" + button);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
    }

    @Test
    public void play() throws InterruptedException {
        StubServer.start();
        var controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // Init has to finish before login or the later calls are made.
        await("onInitSuccess");
        game.addAccountListener();

        game.login();
        tap("qq");
        // "onLoginSuccess uid=" is 14 plus 5 characters, so substring(19) leaves just the uid
        // text.
        String uid = await("onLoginSuccess uid=").substring(19);
        game.pay("order-1", 600);
        await("onPayFailure ");
        game.submitRoleData();
        game.bind();
        await("onBindSuccess");
        game.queryBindingStatus();
        await("onQueryResult bound=true");
        game.authenticate();
        await("onAuthenticateSuccess uid=" + uid);

        // Registers a handler for text/plain ACTION_SEND, so a resolveActivity check such as the
        // one in WXControlCenter.share finds an app instead of reporting failure.
        ResolveInfo taker = new ResolveInfo();  // an app that takes shared text
        taker.activityInfo = new ActivityInfo();
        taker.activityInfo.packageName = "com.taker";
        taker.activityInfo.name = "Share";
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(send, taker);
        game.share();
        await("onShareSuccess");

        game.switchAccount();
        tap("wx");
        // Switching through the other button must produce a different uid than the QQ login.
        assertFalse(await("onSwitchSuccess uid=").endsWith(uid));
        game.logout();
        await("onLogoutSuccess");
        game.exit();
        await("onExit");
        assertTrue(game.isFinishing());
        // Walks the rest of the lifecycle so the forwarded pause, stop and destroy calls run too.
        controller.pause().stop().destroy();
    }
}
