/*
 * A sample game activity that starts the platform in onCreate, passing itself as both the activity
 * and the listener. It exposes one public method per platform call, each forwarding to the same
 * WXCommPlatform instance. Every callback interface is implemented here, and each callback prints
 * one line and appends it to heard. The test reads heard as the only shared state. Every lifecycle
 * and result hook calls super first and then forwards the same arguments to the platform, so a
 * channel hooked into the platform sees the activity's real lifecycle.
 */
package com.wx.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ra.lib.bugly.BCReport;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.*;
import com.wx.platform.model.*;

import java.util.ArrayList;
import java.util.List;

/** A short game: starts the platform, forwards its lifecycle, offers its calls and prints each callback. */
public class GameActivity extends Activity implements WXInitListener, WXLoginListener, WXPayListener,
        WXLogoutListener, WXSwitchListener, WXExitListener, WXShareListener, WXAccountListener,
        WXBindCallListener, WXQueryBindingStatusListener, WXAuthenticateCallListener {
    /**
     * Callback lines in arrival order; the test polls this list for prefixes, so the line formats
     * below are what it matches.
     */
    public final List<String> heard = new ArrayList<>();
    /**
     * Fetched when the activity object is constructed, before onCreate runs.
     */
    private final WXCommPlatform sdk = WXCommPlatform.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new BCReport(this);
        // The second argument is this activity in its role as listener; the test waits for
        // onInitSuccess before making any other call.
        sdk.onCreate(this, this);
    }

    public void login() { sdk.login(this, this); }
    /**
     * The amount is in fen, so 600 is 6.00 yuan; "gems" goes in as the pass-through extra text.
     */
    public void pay(String orderId, int fen) { sdk.pay(this, new WXPayInfo(orderId, fen, "gems"), this); }
    /**
     * Arguments in order are zone id, zone name, role id, role name, creation time and level; the
     * last two are numeric text, as SubmitData expects.
     */
    public void submitRoleData() { sdk.submitRoleData(this, new SubmitData("1", "一区", "r1", "hero", "1700000000", "9")); }
    public void bind() { sdk.bind(this, this); }
    /**
     * Only the activity is passed, so the query result reaches this activity through its listener
     * role.
     */
    public void queryBindingStatus() { sdk.queryBindingStatus(this); }
    public void authenticate() { sdk.authenticate(this); }
    /**
     * Description and url are passed with no image file or image URL; "share" is the tag.
     */
    public void share() { sdk.share(this, "come and play", "https://game.example/", null, null, "share", this); }
    public void switchAccount() { sdk.switchAccount(this, this); }
    public void logout() { sdk.logout(this, this); }
    public void exit() { sdk.exit(this, this); }
    public void addAccountListener() { sdk.addAccountListener(this); }

    /**
     * Prints for the log and records the line for the test, in that order.
     */
    private void say(String line) { System.out.println(line); heard.add(line); }

    @Override public void onInitSuccess() { say("onInitSuccess"); }
    @Override public void onInitFailure(String msg) { say("onInitFailure " + msg); }
    /**
     * The test cuts the uid from the text after "uid=", so this prefix must stay as written.
     */
    @Override public void onLoginSuccess(WXUser user) { say("onLoginSuccess uid=" + user.getUid()); }
    @Override public void onLoginFailure(String msg) { say("onLoginFailure " + msg); }
    @Override public void onPaySuccess(String orderId) { say("onPaySuccess order=" + orderId); }
    /**
     * The message comes first and the order id last, after " order=".
     */
    @Override public void onPayFailure(String msg, String orderId) { say("onPayFailure " + msg + " order=" + orderId); }
    @Override public void onBindSuccess() { say("onBindSuccess"); }
    @Override public void onBindFailure(String msg) { say("onBindFailure " + msg); }
    @Override public void onQueryResult(boolean bound) { say("onQueryResult bound=" + bound); }
    @Override public void onQueryFailure(String msg) { say("onQueryFailure " + msg); }
    @Override public void onAuthenticateSuccess(WXUser user) { say("onAuthenticateSuccess uid=" + user.getUid()); }
    @Override public void onAuthenticateFailure(String msg) { say("onAuthenticateFailure " + msg); }
    @Override public void onShareSuccess() { say("onShareSuccess"); }
    @Override public void onShareFailure(String msg) { say("onShareFailure " + msg); }
    @Override public void onSwitchSuccess(WXUser user) { say("onSwitchSuccess uid=" + user.getUid()); }
    @Override public void onSwitchFailure(String msg) { say("onSwitchFailure " + msg); }
    @Override public void onLogoutSuccess() { say("onLogoutSuccess"); }
    @Override public void onAccountLogout() { say("onAccountLogout"); }
    /**
     * Finishes the activity after recording the line; the test checks isFinishing afterwards.
     */
    @Override public void onExit() { say("onExit"); finish(); }

    /**
     * Each lifecycle override runs the framework step first and then tells the platform.
     */
    @Override protected void onStart() { super.onStart(); sdk.onStart(this); }
    @Override protected void onRestart() { super.onRestart(); sdk.onRestart(this); }
    @Override protected void onResume() { super.onResume(); sdk.onResume(this); }
    @Override protected void onPause() { super.onPause(); sdk.onPause(this); }
    @Override protected void onStop() { super.onStop(); sdk.onStop(this); }
    @Override protected void onDestroy() { super.onDestroy(); sdk.onDestroy(this); }
    @Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); sdk.onNewIntent(this, intent); }

    /**
     * Result data goes on unchanged, so a channel activity started for a result can read it.
     */
    @Override protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        sdk.onActivityResult(this, request, result, data);
    }
    @Override public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        sdk.onConfigurationChanged(this, config);
    }
    @Override protected void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        sdk.onSaveInstanceState(this, out);
    }
    @Override protected void onRestoreInstanceState(Bundle saved) {
        super.onRestoreInstanceState(saved);
        sdk.onRestoreInstanceState(this, saved);
    }
    @Override public void onRequestPermissionsResult(int request, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(request, permissions, results);
        sdk.onRequestPermissionsResult(this, request, permissions, results);
    }
}
