package com.wx.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ra.lib.bugly.BCReport;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.*;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXUser;

import java.util.ArrayList;
import java.util.List;

/** A short game: starts the platform, forwards its lifecycle, offers its calls and prints every callback. */
public class GameActivity extends Activity implements WXInitListener, WXLoginListener, WXPayListener,
        WXLogoutListener, WXSwitchListener, WXExitListener, WXShareListener, WXAccountListener,
        WXBindCallListener, WXQueryBindingStatusListener, WXAuthenticateCallListener {
    public final List<String> heard = new ArrayList<>();
    private final WXCommPlatform platform = WXCommPlatform.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new BCReport(this);
        platform.onCreate(this, this);
    }

    public void login() { platform.login(this, this); }
    public void pay(String orderId, int fen) { platform.pay(this, new WXPayInfo(orderId, fen, "gems"), this); }
    public void submitRoleData() { platform.submitRoleData(this, new SubmitData("1", "一区", "r1", "hero", "1700000000", "10")); }
    public void bind() { platform.bind(this, this); }
    public void queryBindingStatus() { platform.queryBindingStatus(this); }
    public void authenticate() { platform.authenticate(this); }
    public void share() { platform.share(this, "come and play", "https://game.example/", null, null, "share", this); }
    public void switchAccount() { platform.switchAccount(this, this); }
    public void logout() { platform.logout(this, this); }
    public void exit() { platform.exit(this, this); }
    public void addAccountListener() { platform.addAccountListener(this); }

    private void say(String line) { System.out.println(line); heard.add(line); }

    @Override public void onInitSuccess() { say("onInitSuccess"); }
    @Override public void onInitFailure(String msg) { say("onInitFailure " + msg); }
    @Override public void onLoginSuccess(WXUser user) { say("onLoginSuccess uid=" + user.getUid()); }
    @Override public void onLoginFailure(String msg) { say("onLoginFailure " + msg); }
    @Override public void onPaySuccess(String orderId) { say("onPaySuccess order=" + orderId); }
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
    @Override public void onExit() { say("onExit"); finish(); }

    @Override protected void onStart() { super.onStart(); platform.onStart(this); }
    @Override protected void onRestart() { super.onRestart(); platform.onRestart(this); }
    @Override protected void onResume() { super.onResume(); platform.onResume(this); }
    @Override protected void onPause() { super.onPause(); platform.onPause(this); }
    @Override protected void onStop() { super.onStop(); platform.onStop(this); }
    @Override protected void onDestroy() { super.onDestroy(); platform.onDestroy(this); }
    @Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); platform.onNewIntent(this, intent); }

    @Override protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        platform.onActivityResult(this, request, result, data);
    }
    @Override public void onConfigurationChanged(Configuration config) { super.onConfigurationChanged(config); platform.onConfigurationChanged(this, config); }
    @Override protected void onSaveInstanceState(Bundle state) { super.onSaveInstanceState(state); platform.onSaveInstanceState(this, state); }
    @Override protected void onRestoreInstanceState(Bundle state) { super.onRestoreInstanceState(state); platform.onRestoreInstanceState(this, state); }
    @Override public void onRequestPermissionsResult(int request, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(request, permissions, results);
        platform.onRequestPermissionsResult(this, request, permissions, results);
    }
}
