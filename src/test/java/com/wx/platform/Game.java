package com.wx.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.tencent.ysdk.api.YSDKApi;
import com.wx.channel.Platform;
import com.wx.common.tools.ResTools;
import com.wx.common.tools.SpTools;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXBindCallListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.callback.WXQueryBindingStatusListener;
import com.wx.platform.callback.WXShareListener;
import com.wx.platform.callback.WXSwitchListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXUser;
import com.wx.platform.net.UrlAddress;
import com.wx.platform.utils.PermissionManager;
import com.wx.stubs.Billing;
import com.wx.stubs.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: the game's side. Records every callback as text, starts the stub server and waits
 * on the main looper for answers from it.
 */
public class Game implements WXInitListener, WXLoginListener, WXPayListener, WXLogoutListener, WXSwitchListener,
        WXExitListener, WXShareListener, WXAccountListener, WXBindCallListener, WXQueryBindingStatusListener,
        WXAuthenticateCallListener {
    public final List<String> events = new ArrayList<>();
    public final Activity activity;

    /** Fresh singletons and a new game Activity, with the stub server running and billing off. */
    public Game() {
        // Built first: an answer still on its way from the last test arrives while the old
        // singletons stand.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        StubServer.start();
        Billing.paid = false;
        YSDKApi.logout();
        Platform.mAntiAddictExecuteState = false;
        UrlAddress.platformUrl = UrlAddress.rgUrl = null;
        try {
            for (Class<?> c : new Class<?>[]{WXCommPlatform.class, WXControlCenter.class, Platform.class,
                    PermissionManager.class, SpTools.class}) {
                Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the event has been recorded (the stub server answers from a thread). */
    public void await(String event) {
        await(() -> events.contains(event));
    }

    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps a view and lets the main looper run what the tap posts. */
    public static void tap(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps QQ or WX ("qq", "wx") in the showing login dialog. */
    public void tapLogin(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(ResTools.getId(activity, "qq_wx_login_ui_" + button)));
    }

    /** Logs in with QQ and gives the recorded "login:uid". */
    public String login() {
        WXCommPlatform.getInstance().login(activity, this);
        tapLogin("qq");
        await(() -> last().startsWith("login:"));
        return last();
    }

    /** Shipped settings: init through the primary config. */
    public Game started() {
        WXCommPlatform.getInstance().onCreate(activity, this);
        await("initSuccess");
        return this;
    }

    /** Changes one of the application's meta-data settings, as another game's manifest would. */
    public void setting(String key, String value) {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    public String last() {
        return events.get(events.size() - 1);
    }

    @Override public void onInitSuccess() { events.add("initSuccess"); }
    @Override public void onInitFailure(String msg) { events.add("initFailure:" + msg); }
    @Override public void onLoginSuccess(WXUser user) { events.add("login:" + user.getUid()); }
    @Override public void onLoginFailure(String msg) { events.add("loginFailure:" + msg); }
    @Override public void onPaySuccess(String orderId) { events.add("paid:" + orderId); }
    @Override public void onPayFailure(String msg, String orderId) { events.add("payFailure:" + msg + ":" + orderId); }
    @Override public void onLogoutSuccess() { events.add("logout"); }
    @Override public void onSwitchSuccess(WXUser user) { events.add("switch:" + user.getUid()); }
    @Override public void onSwitchFailure(String msg) { events.add("switchFailure:" + msg); }
    @Override public void onExit() { events.add("exit"); }
    @Override public void onShareSuccess() { events.add("share"); }
    @Override public void onShareFailure(String msg) { events.add("shareFailure:" + msg); }
    @Override public void onAccountLogout() { events.add("accountLogout"); }
    @Override public void onBindSuccess() { events.add("bind"); }
    @Override public void onBindFailure(String msg) { events.add("bindFailure:" + msg); }
    @Override public void onQueryResult(boolean bound) { events.add("bound:" + bound); }
    @Override public void onQueryFailure(String msg) { events.add("queryFailure:" + msg); }
    @Override public void onAuthenticateSuccess(WXUser user) { events.add("realName:" + user.getUid()); }
    @Override public void onAuthenticateFailure(String msg) { events.add("realNameFailure:" + msg); }
}
