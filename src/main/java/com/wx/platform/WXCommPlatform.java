/*
 * Exposes a singleton facade that a host game calls from its Activity. onCreate uses the settings
 * held by WXControlCenter to choose one of three paths: initialize at once, show an agreement
 * dialog and request READ_PHONE_STATE, or only request that permission. Every path ends in initSdk
 * or an init failure. Before the control center is initialized, loadUrlConfig downloads a per-app
 * JSON config, falls back to a backup base when the primary fails, and copies the service
 * addresses into UrlAddress and SpTools. The activity and init listener kept from onCreate let a
 * network-error dialog restart the whole flow, while the remaining public methods forward straight
 * to WXControlCenter.
 */
package com.wx.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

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
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.platform.net.ConfigCallback;
import com.wx.platform.net.ConfigDownloader;
import com.wx.platform.net.UrlAddress;
import com.wx.platform.utils.PermissionManager;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.SPutils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供对外的接口方法
 */
public class WXCommPlatform {

    /**
     * Created lazily by getInstance under a class lock; the constructor is private, so this is the
     * only instance.
     */
    private static WXCommPlatform instance;
    /**
     * Set by onCreate and onLauncher; used as the download context in loadUrlConfigFrom and as the
     * retry target in showNetworkError.
     */
    private Activity activity=null;
    /**
     * Set by onCreate and onLauncher; config failures are reported to it, and the retry dialog
     * needs it non-null.
     */
    private WXInitListener initListener=null;

    private WXCommPlatform() {

    }

    /**
     * Checks instance once without the lock and again inside it, so concurrent first calls create
     * a single object.
     */
    public static WXCommPlatform getInstance() {
        if (instance == null) {
            synchronized (WXCommPlatform.class) {
                if (instance == null) {
                    instance = new WXCommPlatform();
                }
            }
        }
        return instance;
    }

    /**
     * 给 Activity#onCreate() 调用
     */
    public void onCreate(final Activity activity, final WXInitListener listener) {
        // init() and onCreate(activity) run before the setting is read, and both run again
        // whenever showNetworkError retries this method.
        WXControlCenter.getInstance().init();
        WXControlCenter.getInstance().onCreate(activity);
        this.activity=activity;
        this.initListener=listener;
        final WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        // 未开启敏感权限读取（permissions 为 "0"）且未配置快手、百度 appId 时直接初始化
        if (setting.isSuccessful() && "0".equals(setting.getString("permissions"))
         && (TextUtils.isEmpty(setting.getString("kuaishou_appId")) || "0".equals(setting.getString("kuaishou_appId")))
         && (TextUtils.isEmpty(setting.getString("baidu_appId")) || "0".equals(setting.getString("baidu_appId")))) {
            // Reached when settings loaded, permissions is "0" and each of kuaishou_appId and
            // baidu_appId is empty or "0": no permission prompt, straight to initSdk.
            initSdk(activity, listener);
            return;
        }
        // 渠道需要显示隐私协议弹窗
        if (setting.isSuccessful() && !"116".equals(setting.getString("channel"))
         && !TextUtils.isEmpty(setting.getString("channel"))
         && !"0".equals(setting.getString("permissions_dialog"))) {
            // Agreement-dialog branch, taken when settings loaded, channel is non-empty and not
            // "116", and permissions_dialog is not "0"; otherwise control falls to the plain
            // permission request at the end, where a denial fails init.
            LogUtils.e("Point","权限弹窗...");
            final SPutils spUtils = SPutils.getUtils(activity);
            // Time of the last permission request in epoch milliseconds, stored as a string; "0"
            // when never stored.
            String time = spUtils.getString("SP_WX_PERMISSION_TIME_PHONE", "0");
            long lastRequestTime = 0;
            try {
                // An unparsable value leaves lastRequestTime at 0, which counts as long ago.
                lastRequestTime = Long.parseLong(time);
            } catch (Exception e) {
                // 解析失败时按 0 处理
            }
            //距上次申请是否已超过两天
            if (!TextUtils.isEmpty(time) && lastRequestTime + (2 * 24 * 60 * 60 * 1000) <= System.currentTimeMillis()) {
                // Runs when time is non-empty and at least 172,800,000 ms (two days) have passed.
                // For example, a stored 0 always passes, while a request made one day ago skips to
                // initSdk below with no dialog or prompt. The config is loaded here first and
                // again inside initSdk.
                loadUrlConfig(new InitStep() {
                    @Override
                    public void execute() {
                        // False until the right button of the agreement dialog has been pressed
                        // once; afterwards only the permission is re-checked.
                        boolean firstDealDialog = spUtils.getBoolean("SP_WX_FIRST_DEAL_PERMISSION_DIALOG", false);
                        if (!firstDealDialog) {
                            PAlertManager.showDealAlertDialog(activity,
                                    setting.getString("deal_private"),
                                    setting.getString("deal_user"), new PAlertManager.OnWxAlertDialogClickListener() {
                                        @Override
                                        public void onClickRightBtn() {
                                            // Pressing the right button stores the flag and the
                                            // current time before prompting, so the dialog is not
                                            // shown again and the next prompt waits two days.
                                            spUtils.putBoolean("SP_WX_FIRST_DEAL_PERMISSION_DIALOG", true);
                                            spUtils.putString("SP_WX_PERMISSION_TIME_PHONE", "" + System.currentTimeMillis());
                                            PermissionManager.getInstance().requestPermission(activity, new PermissionManager.PermissionCallback() {
                                                @Override
                                                public void onGranted() {
                                                    initSdk(activity, listener);
                                                }
                                                @Override
                                                public void onDenied() {
                                                    // Unlike the final fallback branch, a denial here
                                                    // still initializes the SDK, after refreshing the
                                                    // timestamp.
                                                    spUtils.putString("SP_WX_PERMISSION_TIME_PHONE", "" + System.currentTimeMillis());
                                                    initSdk(activity, listener);
                                                }
                                            }, Manifest.permission.READ_PHONE_STATE);
                                        }
                                        @Override
                                        public void onClickLeftBtn() {
                                            // The left button closes the activity without calling
                                            // the listener, so init neither succeeds nor fails.
                                            activity.finish();
                                        }
                                    });
                        } else {
                            // With the permission already held nothing is stored, so the two-day
                            // timestamp is left as it was.
                            if (!PermissionManager.getInstance().hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                                spUtils.putString("SP_WX_PERMISSION_TIME_PHONE", "" + System.currentTimeMillis());
                                PermissionManager.getInstance().requestPermission(activity, new PermissionManager.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        initSdk(activity, listener);
                                    }
                                    @Override
                                    public void onDenied() {
                                        spUtils.putString("SP_WX_PERMISSION_TIME_PHONE", "" + System.currentTimeMillis());
                                        initSdk(activity, listener);
                                    }
                                }, Manifest.permission.READ_PHONE_STATE);
                            } else {
                                initSdk(activity, listener);
                            }
                        }
                    }
                });
                return;
            }
            // Within the two-day window, or when time is empty, init proceeds without showing
            // anything.
            initSdk(activity, listener);
            return;
        }
        // Fallback for all other settings, including an unsuccessful setting: init only if
        // READ_PHONE_STATE is granted, else report failure.
        PermissionManager.getInstance().requestPermission(activity, new PermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                initSdk(activity, listener);
            }
            @Override
            public void onDenied() {
                if (listener != null) {
                    listener.onInitFailure("权限授权失败");
                }
            }
        }, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Calls onLaunchApp at once, but calls WXControlCenter.init(activity, listener) only after the
     * URL config has been loaded and UrlAddress filled; on config failure the listener gets
     * onInitFailure instead.
     */
    private void initSdk(Activity activity, WXInitListener listener) {
        WXControlCenter.getInstance().onLaunchApp(activity);
        loadUrlConfig(new InitStep() {
            @Override
            public void execute() {
                WXControlCenter.getInstance().init(activity,listener);
            }
        });

    }

    /**
     * 给 Activity#onLaunchCreate() 调用
     *
     */
    public void onLaunchCreate(Activity activity) { 
        // Same init() then lifecycle-call order as onCreate, but with no permission check, no
        // config load and no stored state.
        WXControlCenter.getInstance().init();
        WXControlCenter.getInstance().onLaunchCreate(activity);
    }

    /**
     * 给 Activity#onLaunchCreate() 调用
     *
     * @param listener : 初始化监听器
     */
    public void onLauncher(final Activity activity, final WXInitListener listener) {
        this.activity=activity;
        this.initListener=listener;
        WXControlCenter.getInstance().onLauncher(activity);
        // Reports success to the listener itself once permission is granted and config is loaded,
        // without calling WXControlCenter.init; a denial reports failure.
        PermissionManager.getInstance().requestPermission(activity, new PermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                loadUrlConfig(new InitStep() {
                    @Override
                    public void execute() {
                        if (listener != null) {
                            listener.onInitSuccess();
                        }
                    }
                });
                // 已授权，可以进行相关操作
            }
            @Override
            public void onDenied() {
                if (listener != null) {
                    listener.onInitFailure("权限授权失败");
                }
            }
        }, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 给 ==> 登录 按钮设置的监听器设置调用
     *
     * @param listener : 登录回调监听
     */
    public void login(Activity activity, WXLoginListener listener) {
        // This and the following public methods pass their arguments unchanged to WXControlCenter;
        // the wrapper adds no checks of its own.
        WXControlCenter.getInstance().login(activity,listener);
    }

    /**
     * 给 支付 按钮设置的监听器设置调用
     *
     * @param info     : 支付参数{@link WXPayInfo}
     * @param listener : 支付回调监听
     */
    public void pay(Activity activity, WXPayInfo info, WXPayListener listener) {
        WXControlCenter.getInstance().pay(activity,info,listener);
    }

    /**
     * 给 切换账号按钮设置的监听器设置调用
     */
    @Deprecated
    public void switchAccount(Activity activity, WXSwitchListener listener) {
        WXControlCenter.getInstance().switchAccount(activity,listener);
    }

    /**
     * 给 上传游戏用户信息 调用
     *
     * @param activity 上下文
     * @param data     用户信息
     */
    public void submitRoleData(Activity activity, SubmitData data) {
        WXControlCenter.getInstance().submitRoleData(activity,data);
    }

    /**
     * 给 游戏切换帐号或退出登录 设置的监听器调用
     *
     * @param listener : 登出回调监听
     */
    public void logout(Activity activity, WXLogoutListener listener) {
        WXControlCenter.getInstance().logout(activity,listener );
    }

    /**
     * 给 退出游戏 设置的监听器调用
     *
     * @param listener : 退出回调监听
     */
    public void exit(Activity activity, WXExitListener listener) {
        WXControlCenter.getInstance().exit(activity,listener );
    }

    /**
     * 给 分享 调用
     *
     * @param activity    上下文
     * @param description 描述
     * @param url         链接地址
     * @param imageFile   图片本地路径
     * @param imageUrl    图片地址
     * @param tag         标签
     * @param listener    分享监听
     */
    public void share(Activity activity, String description, String url, String imageFile, String imageUrl, String tag, WXShareListener listener) {
        WXControlCenter.getInstance().share(activity,description,url,imageFile,imageUrl,tag,listener );
    }

    /**
     * 添加监听：用于给框架添加支付、登录监听
     *
     * @param listener : 支付、登录监听
     */
    public void addAccountListener(WXAccountListener listener) {
        WXControlCenter.getInstance().addAccountListener(listener);
    }

    /**
     * 二面账号绑定
     *
     * @param activity       上下文
     * @param listener : 绑定回调
     */
    public void bind(Activity activity, WXBindCallListener listener) {
        WXControlCenter.getInstance().bind(activity,listener );
    }

    /**
     * 查询渠道综合账号绑定状态
     *
     * @param listener : 查询回调
     */
    public void queryBindingStatus(WXQueryBindingStatusListener listener) {
        WXControlCenter.getInstance().queryBindingStatus(listener);
    }

    /**
     * 实名认证
     *
     * @param listener : 实名认证回调
     */
    public void authenticate(WXAuthenticateCallListener listener) {
        WXControlCenter.getInstance().authenticate(listener);
    }

    /**
     * 给 Activity的生命方法调用
     */
    public void onStart(Activity activity) {
        WXControlCenter.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
        WXControlCenter.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        WXControlCenter.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        WXControlCenter.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        WXControlCenter.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        WXControlCenter.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        WXControlCenter.getInstance().onNewIntent(activity,intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        WXControlCenter.getInstance().onActivityResult(activity,requestCode,resultCode,data);
        // Results go to the control center first and to PermissionManager second;
        // onRequestPermissionsResult below uses the opposite order.
        PermissionManager.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        WXControlCenter.getInstance().onConfigurationChanged(activity,newConfig);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        WXControlCenter.getInstance().onSaveInstanceState(activity,outState);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        WXControlCenter.getInstance().onRestoreInstanceState(activity,savedInstanceState);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
        WXControlCenter.getInstance().onRequestPermissionsResult(activity,requestCode, permissions, grantResults);
    }
    
    
    /**
     * 显示网络错误信息
     * @param activity
     */
    private void  showNetworkError(Activity activity){
        // Shown on any config failure. Its OK button reruns onCreate with the stored activity and
        // listener, which repeats the settings checks, dialogs and both config URLs. Callers
        // report onInitFailure right after showing it, so the listener can see a failure before a
        // retry succeeds.
        PAlertManager.showMessageOK(activity, "网络连接失败,请检查网络!", new PAlertManager.onClickListener() {
            @Override
            public void onClick() {
                if(initListener!=null&&WXCommPlatform.this.activity!=null){
                    WXCommPlatform.this.onCreate(WXCommPlatform.this.activity,WXCommPlatform.this.initListener);
                }
            }
        });
    }

    /**
     * 加载服务地址配置
     */
    private void loadUrlConfig(InitStep nextStep){
        // Always starts from the primary base; loadUrlConfigFrom switches to the backup by itself.
        loadUrlConfigFrom(nextStep,"https://config-primary.example/files/");
    }
    /**
     * 加载服务地址配置，主地址失败时改用备用地址
     */
    private void loadUrlConfigFrom(InitStep nextStep, String url){
        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        // The config file name is the base plus the play800_aid setting plus .txt; for example,
        // aid 123 gives .../files/123.txt. Without that setting the config error is reported.
        String aid = setting.getString("play800_aid");
        String configUrl = url + aid + ".txt";
        if(!TextUtils.isEmpty(aid)){
            // The download uses the stored activity field rather than a parameter, so onCreate or
            // onLauncher must have run first.
            ConfigDownloader.download(activity, configUrl, new ConfigCallback() {

                @Override
                public void onSuccess(String content) {
                    String  platformUrl;
                    String  generalUrl;
                    String  rgUrl;//订单号生成
                    String dataUrl;
                    String fcmUrl;//防沉迷地址
                    try {
                        // Expects an object whose url_address holds platform_url, rg_url, data_url
                        // and fcm_url. Bad JSON or any missing key throws and ends in the
                        // network-error path without running nextStep.
                        JSONObject obj = new JSONObject(content);
                        JSONObject url_address = obj.getJSONObject("url_address");
                        // generalUrl and platformUrl both take the platform_url value.
                        generalUrl =   url_address.getString("platform_url");
                        rgUrl =   url_address.getString("rg_url");
                        dataUrl =   url_address.getString("data_url");
                        platformUrl = url_address.getString("platform_url");
                        fcmUrl = url_address.getString("fcm_url");

                        // UrlAddress receives four addresses; fcm_url is kept only in the SpTools
                        // map below.
                        UrlAddress.generalUrl =generalUrl;
                        UrlAddress.platformUrl =platformUrl;
                        UrlAddress.dataUrl =dataUrl;
                        UrlAddress.rgUrl =rgUrl;

                        Map<String,String> map = new HashMap<>();
                        map.put("platform_url"  ,platformUrl);
                        map.put("general_url"   ,generalUrl );
                        map.put("rg_url"        ,rgUrl      );
                        map.put("data_url"      ,dataUrl    );
                        map.put("fcm_url"       ,fcmUrl     );
                        SpTools.getInstance().putAll(map);
                        
                        // The continuation runs only after both UrlAddress and SpTools are
                        // updated.
                        nextStep.execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showNetworkError(activity);
                        if(initListener!=null){
                            initListener.onInitFailure("当前网络连接失败");
                        }
                    }
                }
                
                @Override
                public void onFailure() {
                    // A primary failure retries once with the backup base. The backup URL does not
                    // match this string, so its own failure falls through to the error dialog and
                    // the retries cannot loop.
                    if(url.equals("https://config-primary.example/files/")){
                        loadUrlConfigFrom(nextStep,"https://config-backup.example/");
                        return;
                    }
                    showNetworkError(activity);
                    if(initListener!=null){
                        initListener.onInitFailure("当前网络连接失败");
                    }
                }
            });
        }else{
            if(initListener!=null){
                initListener.onInitFailure("WXApplication config error");
            }
        }
    }
    

    /**
     * Continuation passed to loadUrlConfig, run once the config has been parsed and stored; it is
     * never run on failure.
     */
    private interface InitStep{
        void execute();
    } 
}
