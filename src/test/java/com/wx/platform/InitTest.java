/*
 * Covers the start-up paths of WXCommPlatform: onCreate with the shipped settings, with settings
 * that select a backup config or none, with the consent dialog and permission request, and the
 * launcher entry points. Settings are changed through Game.setting before onCreate reads them.
 * Results are checked through the recorded init events, UrlAddress and SpTools.
 */
package com.wx.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.wx.common.tools.SpTools;
import com.wx.platform.net.UrlAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void plainStartLoadsPrimaryConfigAndInits() {
        // The shipped settings load the primary config, which fills the platform and rg URLs and
        // stores the fcm URL.
        Game game = new Game().started();
        assertEquals("[initSuccess]", game.events.toString());
        assertEquals("https://platform.example/", UrlAddress.platformUrl);
        assertEquals("https://platform.example/rg/", UrlAddress.rgUrl);
        assertEquals("https://platform.example/fcm/", SpTools.getInstance().getString("fcm_url"));
    }

    @Test
    public void backupConfigWhenPrimaryHasNone() {
        Game game = new Game();
        // With aid 1002 the primary config has nothing, so init falls back to the backup config,
        // whose rg URL differs.
        game.setting("play800_aid", "1002");
        game.started();
        assertEquals("https://platform.example/rg2/", UrlAddress.rgUrl);
    }

    @Test
    public void missingConfigShowsNetworkErrorWhoseOkRetries() {
        Game game = new Game();
        // With aid 1003 no config is found, so init fails and an error dialog shows. Switching to
        // aid 1001 and pressing OK retries, and the retry succeeds.
        game.setting("play800_aid", "1003");
        WXCommPlatform.getInstance().onCreate(game.activity, game);
        game.await("initFailure:当前网络连接失败");
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("网络连接失败,请检查网络!", shadowOf(error).getMessage().toString());

        game.setting("play800_aid", "1001");
        Game.tap(error.getButton(DialogInterface.BUTTON_POSITIVE));
        game.await("initSuccess");
    }

    @Test
    public void agreementDialogLeftFinishesRightAsksPermissionThenInits() {
        Game game = new Game();
        // permissions=1 together with channel=5 shows the agreement dialog first. Disagreeing
        // finishes the Activity with no init event.
        game.setting("permissions", "1");
        game.setting("channel", "5");
        WXCommPlatform.getInstance().onCreate(game.activity, game);
        Game.await(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog deal = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Game.tap(deal.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(game.activity.isFinishing());
        assertTrue(game.events.isEmpty());

        game = new Game();
        game.setting("permissions", "1");
        game.setting("channel", "5");
        WXCommPlatform.getInstance().onCreate(game.activity, game);
        // Waits for a dialog other than the one from the first run, because the latest-dialog
        // record carries over to the new Game.
        Game.await(() -> ShadowAlertDialog.getLatestDialog() != deal && ShadowAlertDialog.getLatestDialog() != null);
        Game.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(game.activity).getLastRequestedPermission().requestedPermissions[0]);
        // A refusal here still initializes.
        WXCommPlatform.getInstance().onRequestPermissionsResult(game.activity,
                shadowOf(game.activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        game.await("initSuccess");
    }

    @Test
    public void refusedPermissionFailsInitOutsideTheAgreementBranch() {
        Game game = new Game();
        game.setting("permissions", "1");
        WXCommPlatform.getInstance().onCreate(game.activity, game);
        // Without channel 5 there is no agreement dialog, so a refused phone-state permission
        // fails init.
        WXCommPlatform.getInstance().onRequestPermissionsResult(game.activity,
                shadowOf(game.activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[initFailure:权限授权失败]", game.events.toString());
    }

    @Test
    public void launcherStartWithPermissionHeld() {
        Game game = new Game();
        // With the permission already held, the launcher path never asks for it and still loads
        // the primary config.
        shadowOf(game.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WXCommPlatform.getInstance().onLaunchCreate(game.activity);
        WXCommPlatform.getInstance().onLauncher(game.activity, game);
        game.await("initSuccess");
        assertNull(shadowOf(game.activity).getLastRequestedPermission());
        assertEquals("https://platform.example/", UrlAddress.platformUrl);
    }

    @Test
    public void launcherStartReportsMissingConfig() {
        Game game = new Game();
        game.setting("play800_aid", "1003");
        shadowOf(game.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // onLauncher alone, with aid 1003, reports the missing config as the same network failure.
        WXCommPlatform.getInstance().onLauncher(game.activity, game);
        game.await("initFailure:当前网络连接失败");
    }
}
