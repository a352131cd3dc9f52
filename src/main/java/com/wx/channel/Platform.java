/*
 * Connects the YSDK login, payment, role reporting and anti-addiction APIs to WXControlCenter
 * callbacks through one lazily created instance. init must run first: it stores the Activity,
 * registers listeners and re-queries the last saved order. Login either shows a QQ/WX choice
 * dialog or reuses YSDK's stored login record, and login(UserLoginRet) passes the result to
 * WXControlCenter, whose authenticate callback sets currentUser. pay saves each order id through
 * SpTools so that an unconfirmed order is queried again later; checkOrder polls the same query.
 * Lifecycle callbacks start and end anti-addiction timing only while currentUser is set.
 */
package com.wx.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.wx.common.tools.LogTools;
import com.wx.common.tools.ResTools;
import com.wx.common.tools.SpTools;
import com.wx.platform.callback.WXActivityListener;
import com.wx.platform.callback.WXCommonListener;
import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.control.WXCallCenter;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.platform.model.WXUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Platform implements WXActivityListener {

    private static final String TAG = "yingyongbao";

    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static Platform instance;

    private Platform() {

    }

    /**
     * Set by init and login(Activity); the anti-addiction dialogs are built on it and finished
     * when an instruction forces exit.
     */
    public Activity mActivity;

    public static Platform getInstance() {
        // Checked a second time inside the lock, so that of two threads racing here only the first
        // creates the instance.
        if (instance == null) {
            synchronized (Platform.class) {
                if (instance == null) {
                    instance = new Platform();
                }
            }
        }
        return instance;
    }

    public boolean isLogin = false;       //是否已登录
    /**
     * Cleared when a tap starts a YSDK login, and restored after 5 s by postDelayed or at once by
     * onLoginFailure, so repeated taps in between do nothing.
     */
    public boolean isCanUseQQ = true;     //QQ登录按钮是否可点击
    public boolean isCanUseWX = true;     //微信登录按钮是否可点击
    /**
     * When true, the next login(UserLoginRet) only stores the result and clears this flag instead
     * of reporting the login.
     */
    public boolean needRealName = false;    //需要实名
    public boolean isShowUI = false;        //是否已显示登录UI

    /**
     * Built on the first showLoginUI call and kept; show and dismiss act only when its showing
     * state needs to change.
     */
    private Dialog qq_wx_loginDialog;

    /**
     * 是否显示YSDK调试图标
     */
    private boolean YSDK_DEBUG = false;

    /**
     * 用户登录成功后的信息
     */
    private UserLoginRet ret;

    /**
     * 当前登录用户
     */
    private String currentUser = null;

    /**
     * 订单轮询计时器
     */
    private CountDownTimer timer = null;

    /**
     * 支付信息
     */
    private WXPayInfo payInfo;

    /**
     * True while an anti-addiction alert or web popup is on screen, so a further instruction is
     * dropped until the user closes it.
     */
    public static boolean mAntiAddictExecuteState;
    private static void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }

    /**
     * Reports the init result first, then calls autoPay with an empty id, which only queries the
     * last saved order and saves nothing new.
     */
    public void init(Activity activity, WXSetting setting) {
        mActivity = activity;

        if (setting.isSuccessful()) {
            WXControlCenter.getInstance().onInitSuccess();
        } else {
            WXControlCenter.getInstance().onInitFailure("初始化参数配置失败");
        }

        //检测补单
        autoPay("");

        YSDKApi.setUserListener(new YSDKCallback());
        YSDKApi.setBuglyListener(new YSDKCallback());

        /**
         * 防沉迷回调
         */
        YSDKApi.setAntiAddictListener(new YSDKCallback());

        /**
         * 默认屏蔽日志
         */
        YSDKApi.setAntiAddictLogEnable(false);

        /**
         *  实名注册窗口关闭回调
         */
        YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {
            @Override
            public void onWindowClose() {
                // Replays the result stored by login(UserLoginRet); since that earlier call
                // already cleared needRealName, this second pass goes on to report the login.
                LogTools.e(TAG, "onWindowClose... 实名验证窗口关闭了...");
                if(ret != null){
                    login(ret);
                }
            }
        });
    }


    /**
     * 登录逻辑
     * 没有渠道时显示登录界面
     */
    public void login(Activity activity) {
        isLogin = true;

        mActivity = activity;

        /**
         * 渠道为空,显示登录界面
         */
        if (getPlatform() == ePlatform.None) {
            // getPlatform gives None when the stored record's flag is non-zero, so a missing or
            // unusable record leads to the choice dialog.
            showLoginUI(activity);
        } else {
            // The record is read again; a non-zero ret means the stored session can't be used, so
            // YSDK is logged out and failure reported instead of showing the dialog.
            UserLoginRet loginRet = getUserLoginRet();

            if (loginRet.ret != 0) {//登录态过期或者没登录
                LogTools.e(TAG, "UserLogin logout");
                YSDKApi.logout();
                currentUser = null;
                WXControlCenter.getInstance().onLoginFailure("登录过期,请重新登录");
            } else {
                LogTools.e(TAG, "UserLogin succ");
                login(loginRet);
            }
        }
    }

    /**
     * 显示QQ和微信登录界面
     */
    public void switchAccount(Activity activity) {
        // Clears the session before showing the choice dialog, so the next tap always starts a
        // fresh YSDK login.
        isLogin = true;
        YSDKApi.logout();
        currentUser = null;
        showLoginUI(activity);
    }

    /**
     * 退出逻辑
     */
    public void logout(Activity activity) {
        YSDKApi.logout();
        currentUser = null;
        WXControlCenter.getInstance().onLogoutSuccess();
    }

    /**
     * 支付逻辑
     */
    public void pay(Activity activity, WXPayInfo payInfo) {

        // payInfo is kept for checkOrder and payFailure; autoPay saves the id before the login
        // check, so even an order rejected below is queried on the next init or pay.
        this.payInfo = payInfo;

        //检测补单
        autoPay(payInfo.getOrderId());

        if (getUserLoginRet().ret != 0) {//登录态过期或者没登录
            LogTools.e(TAG, "UserLogin logout");
            YSDKApi.logout();
            currentUser = null;
            WXControlCenter.getInstance().onPayFailure("登录过期", payInfo.getOrderId());
            return;
        }

        /**
         * 支付请求
         * WXPayInfo.getExtraInfo() 为透传字段
         */
        Bitmap mBitmap = getImageFromAssetsFile(activity, "currency_icon.png");
        // getImageFromAssetsFile returns null when the asset can't be opened or decoded, and the
        // payment stops here.
        if (mBitmap == null) {
            WXControlCenter.getInstance().onPayFailure("currency_icon 缺少", payInfo.getOrderId());
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();

        // Price uses integer division before becoming a string: 105 gives "10", dropping the
        // remainder. The first argument is always "1", extra info passes through unchanged, and
        // the outcome arrives at a new YSDKCallback.
        YSDKApi.recharge("1", payInfo.getPrice() / 10 + "",
                false, bytes, payInfo.getExtraInfo(), new YSDKCallback());
    }

    /**
     * 数据上报
     */
    public void submitRoleData(Activity activity, SubmitData submitData) {
        // Create time and level strings are parsed with Long.parseLong, so a non-numeric value
        // throws NumberFormatException out of this method.
        YSDKApi.reportGameRoleInfo(submitData.getZoneId(), submitData.getZoneName(), submitData.getRoleId()
                , submitData.getRoleName(), Long.parseLong(submitData.getCreateRoleTime())
                , Long.parseLong(submitData.getRoleLevel()), -1, null);
    }


    /**
     * 补单
     */
    private void autoPay(String orderId) {

        // Queries the previously saved order before overwriting it. Example: pay("A") then
        // pay("B"): the second call queries "A", then saves "B". queryOrder clears the key once
        // that order is delivered.
        String order_last = SpTools.getInstance().getString("order_last");

        if (!TextUtils.isEmpty(order_last)) { //查询订单发货
            LogTools.e(TAG, "自动补单");
            queryOrder(order_last);
        }

        if (!TextUtils.isEmpty(orderId)) { //保存最新订单
            SpTools.getInstance().putString("order_last", orderId);
        }
    }

    /**
     * 轮询查询当前订单发货(5秒查询一次,共51秒)
     */
    public void checkOrder() {
        // 51 s total with 5 s ticks: CountDownTimer ticks once on start, then at about 46, 41 ...
        // 6 s remaining, giving roughly ten queries. Does nothing when no pay has set an order id.
        if (payInfo != null && !TextUtils.isEmpty(payInfo.getOrderId())) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new CountDownTimer(51 * 1000, 5 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // payInfo is read at each tick, so if pay runs again meanwhile the remaining
                    // ticks query the newer order.
                    queryOrder(payInfo.getOrderId());
                }

                @Override
                public void onFinish() {
                    LogTools.e(TAG, "onFinish");
                }
            };
            timer.start();
        }
    }

    /**
     * 支付失败回调
     */
    public void payFailure(String msg) {
        // Does nothing until pay has stored a payInfo.
        if (payInfo != null) {
            WXControlCenter.getInstance().onPayFailure(msg, payInfo.getOrderId());
        }
    }


    /**
     * 登录失败
     */
    public void onLoginFailure(String msg) {
        // Re-enables both buttons at once, so the user can retry without waiting out the 5 s
        // delay.
        isCanUseQQ = true;
        isCanUseWX = true;
        WXControlCenter.getInstance().onLoginFailure(msg);
    }

    /**
     * 查询订单发货
     */
    private void queryOrder(final String order_id) {
        LogTools.e(TAG, "发货中:" + order_id);
        final JSONObject jsonObject = new JSONObject();
        try {
            // Tokens come from a fresh login record, so the query uses whatever session YSDK holds
            // now, not the one from pay time.
            UserLoginRet ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);
            jsonObject.put("openid", ret.open_id);
            jsonObject.put("access_token", ret.getAccessToken());
            jsonObject.put("pay_token", ret.getPayToken());
            jsonObject.put("pf", ret.pf);
            jsonObject.put("pfkey", ret.pf_key);
            jsonObject.put("zoneid", "1");
            jsonObject.put("orderid", order_id);

            WXCallCenter.getInstance().onCheckYYBRequest(jsonObject.toString(), new WXCommonListener<String>() {
                @Override
                public void onSuccess(String s) {
                    // Any successful query stops polling: onFinish is called directly only for its
                    // log line, and cancel stops further ticks. A delivered order that is still the
                    // saved one is cleared, so autoPay does not report it again.
                    if (timer != null) {
                        timer.onFinish();
                        timer.cancel();
                    }
                    if (order_id.equals(SpTools.getInstance().getString("order_last"))) {
                        SpTools.getInstance().putString("order_last", "");
                    }
                    WXControlCenter.getInstance().onPaySuccess(order_id);
                    LogTools.e(TAG, "发货成功:" + s);
                }

                @Override
                public void onFailure(String s) {
                    // A failed answer is only logged; the order stays saved for a later tick or
                    // autoPay.
                    LogTools.e(TAG, "发货失败:" + s);
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
            LogTools.e(TAG, "发货异常");
            // Reached when building the JSON or starting the request throws; that is reported as a
            // pay failure for this order.
            WXControlCenter.getInstance().onPayFailure("发货异常", order_id);

        }
    }

    //读取登录对话框
    private Dialog getDialog(Activity activity) {
        // Layout and style are looked up by name through ResTools.
        return ResTools.getDialog(activity, "qq_wx_login_ui", "login_dialog");
    }

    //读取渠道
    private ePlatform getPlatform() {
        UserLoginRet ret = getUserLoginRet();
        // Any non-zero flag is treated as no platform, even when the record names one.
        if (ret.flag == 0) {
            return ePlatform.getEnum(ret.platform);
        } else {
            return ePlatform.None;
        }
    }

    //读取上次登录数据
    private UserLoginRet getUserLoginRet() {
        // Each call returns a new object filled by YSDK, so two calls can differ if the session
        // changes between them.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret;
    }

    //登录成功
    public void login(final UserLoginRet ret) {
        LogTools.e(TAG, "UserLogin login...");

        // Dismissal goes through runOnUiThread so it works whichever thread calls login; it is
        // skipped when no Activity is set.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }

        //保存登录结果
        this.ret = ret;

        // The result is stored before this check so the window-close listener in init can replay
        // it; clearing the flag lets that replay go through.
        if (needRealName) {
            LogTools.e(TAG, "UserLogin needRealName");
            needRealName = false;
            return;
        }

        LogTools.e(TAG, "登录回调:" + ret.toString());
        // logintype is the numeric platform turned into a string, and version is a fixed string.
        Map<String, Object> userMap = new HashMap<>();
        userMap.put("openid", ret.open_id);
        userMap.put("access_token", ret.getAccessToken());
        userMap.put("logintype", ret.platform + "");
        userMap.put("version", "1.4.5");

        // currentUser is set only when WXControlCenter calls authenticate back; until then
        // onResume and onPause leave anti-addiction timing alone.
        WXControlCenter.getInstance().onLoginNew(ret.open_id, ret.nick_name, userMap, new WXUserCallBackListener() {
            @Override
            public void authenticate(WXUser user) {
                LogTools.e(TAG, "开启渠道实名认证");
                currentUser = user.getUid();
                WXControlCenter.getInstance().onLoginSuccess(user);

                YSDKApi.setAntiAddictGameStart();
            }
        });
    }

    /**
     * 读取图片
     */
    private Bitmap getImageFromAssetsFile(Activity activity, String fileName) {
        Bitmap image = null;
        AssetManager am = activity.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            // decodeStream returns null for data it can't decode, so a null result covers both
            // missing and unreadable files.
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * 注册activity生命周期监听
     */
    public void setActivityListener() {
        // Lifecycle events reach the onXxx methods below only after this registration.
        WXControlCenter.getInstance().setActivityListener(this);
    }

    /**
     * 登录界面,5秒冷却,避免重复点击
     */
    private void postDelayed(Runnable run) {
        // The Handler uses the calling thread's Looper; called from click handlers, so the reset
        // runs on the UI thread 5 s later.
        Handler handler = new Handler();
        handler.postDelayed(run, 5000);
    }

    /**
     * 显示对话框
     */
    public void show() {
        if (qq_wx_loginDialog != null && !qq_wx_loginDialog.isShowing()) {
            qq_wx_loginDialog.show();
        }
    }

    /**
     * 隐藏对话框
     */
    public void dismiss() {
        if (qq_wx_loginDialog != null && qq_wx_loginDialog.isShowing()) {
            qq_wx_loginDialog.dismiss();
        }
    }

    /**
     * 登录界面
     */
    public void showLoginUI(Activity activity) {
        LogTools.e(TAG, "UserLogin showLoginUI");

        // Every showing of the dialog starts from no session and no current user.
        YSDKApi.logout();
        currentUser = null;

        if (qq_wx_loginDialog == null) {
            qq_wx_loginDialog = getDialog(activity);
        }

        // Views are found by id name; an id missing from the layout gives null and fails at
        // setOnClickListener.
        LinearLayout qq = qq_wx_loginDialog.findViewById(ResTools.getId(activity, "qq_wx_login_ui_qq"));
        LinearLayout wx = qq_wx_loginDialog.findViewById(ResTools.getId(activity, "qq_wx_login_ui_wx"));

        // Listeners are set again on each call, replacing the ones from the previous showing.
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isCanUseQQ) {
                    isCanUseQQ = false;
                    YSDKApi.login(ePlatform.QQ);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCanUseQQ = true;
                        }
                    });
                }
                // Set whether or not this tap started a login.
                isLogin = true;
            }
        });

        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isCanUseWX) {
                    isCanUseWX = false;
                    YSDKApi.login(ePlatform.WX);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCanUseWX = true;
                        }
                    });
                }
                isLogin = true;
            }
        });
        show();
    }


    /**
     * 防沉迷处理
     */
    public void executeInstruction(AntiAddictRet ret) {
        // Copied into a final local so the click handlers can read it; 1 makes them end the game
        // session, finish the Activity and clear currentUser, any other value only closes the UI.
        final int modal = ret.modal;
        // Types 1 and 2 show an alert, 3 shows a web page in a popup; any other type is ignored.
        switch(ret.type){
            case 1:
            case 2:
                LogTools.e("Test","AntiAddictRet.TYPE_LOGOUT");
                // The shared flag keeps a second alert or popup from stacking; an instruction
                // arriving while one is open is dropped, neither queued nor reported.
                if(!mAntiAddictExecuteState){
                    mAntiAddictExecuteState = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(ret.title);
                    builder.setMessage(ret.content);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the shared flag before any exit steps, so the next
                            // instruction can show even when modal is not 1.
                            changeExecuteState(false);
                            if(modal == 1){ //需退出游戏
                                /************** 防沉迷接口：游戏退出  **********************/
                                YSDKApi.setAntiAddictGameEnd();
                                if (mActivity != null) {
                                    mActivity.finish();
                                }
                                WXCallCenter.getInstance().onTimeOver();
                                currentUser = null;
                            }
                        }
                    });
                    // Not cancelable, so the alert only closes through the button that clears the
                    // shared flag; execution is reported as soon as it is shown, not when
                    // acknowledged.
                    builder.setCancelable(false);
                    builder.show();

                    /************** 防沉迷接口：上报指令已执行  **********************/
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            case 3: // 打开网页
                LogTools.e(TAG, "AntiAddictRet.TYPE_OPEN_URL");
                if(!mAntiAddictExecuteState){
                    mAntiAddictExecuteState = true;
                    // The layout is inflated on the stored Activity, so an instruction must not
                    // arrive before init or login has set it.
                    Activity activity = mActivity;
                    View view = View.inflate(activity, ResTools.getLayoutId(activity, "pop_window_web_layout"), null);

                    WebView pop_windowWebView = view.findViewById(ResTools.getId(mActivity, "pop_window_webview"));
                    Button pop_window_close = view.findViewById(ResTools.getId(mActivity, "pop_window_close"));

                    pop_windowWebView.getSettings().setJavaScriptEnabled(true);  //允许页面执行脚本
                    pop_windowWebView.setWebViewClient(new WebViewClient());
                    pop_windowWebView.loadUrl(ret.url);

                    // Fixed at 1000 by 1000 pixels whatever the screen size; outside touches don't
                    // dismiss it, so only the close button ends it.
                    final PopupWindow popupWindow = new PopupWindow(view, 1000, 1000);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());

                    pop_window_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is cleared and the popup dismissed before the exit steps,
                            // in the same order as the alert handler.
                            changeExecuteState(false);
                            popupWindow.dismiss();
                            if(modal == 1){ //需退出游戏
                                /************** 防沉迷接口：游戏退出  **********************/
                                YSDKApi.setAntiAddictGameEnd();
                                currentUser = null;
                                if (mActivity != null) {
                                    mActivity.finish();
                                }
                                WXCallCenter.getInstance().onTimeOver();
                            }
                        }
                    });
                    popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0 , 0);
                    /************** 防沉迷接口：上报指令已执行  **********************/
                    YSDKApi.reportAntiAddictExecute(ret,System.currentTimeMillis());
                }
                break;
        }
    }

    @Override
    public void onCreate(Activity activity) {
        //调试模式下显示YSDK调试图标
        if (YSDK_DEBUG) {
            YSDKApi.showDebugIcon(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Timing starts only for a user confirmed by authenticate; currentUser is cleared on
        // logout, account switch, the login dialog and forced exit.
        if (currentUser != null) {
            YSDKApi.setAntiAddictGameStart();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (currentUser != null) {
            YSDKApi.setAntiAddictGameEnd();
        }
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Every activity result is forwarded to YSDK unchanged.
        YSDKApi.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

}
