/*
 * Turns YSDK callbacks for login, Bugly crash reports, payment and anti-addiction into calls on
 * the shared Platform singleton, or on WXControlCenter in some login cases. Login results are
 * gated by Platform's isLogin and isShowUI flags, which this class both reads and resets. Payment
 * results are reported as failures or handed on to an order check. Anti-addiction notices run
 * Platform's instruction handling first and then show a dialog when an activity is present.
 */
package com.wx.channel;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.wx.common.tools.LogTools;
import com.wx.platform.channel.WXAntiadditionHelper;
import com.wx.platform.control.WXControlCenter;
import com.wx.sdk.utils.PAlertManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One instance can serve as the user, Bugly, pay and anti-addiction listener, since all four
 * interfaces are implemented here.
 */
public class YSDKCallback implements UserListener, BuglyListener, PayListener, AntiAddictListener {
    private static final String TAG = "YSDKCallback";

    //QQ或微信登录回调
    @Override
    public void OnLoginNotify(UserLoginRet userLoginRet) {
        // Handles a login result: flag 3105 while the UI is shown takes the early logout path,
        // otherwise the result is acted on only if Platform has a login pending.
        LogTools.e(TAG, "OnLoginNotify" + userLoginRet.toString());
        LogTools.e(TAG, "OnLoginNotify" + "  isShowUI ===> " + Platform.getInstance().isShowUI);
        //界面已显示时收到3105，通知游戏账号登出
        if (Platform.getInstance().isShowUI && userLoginRet.flag == 3105) {
            // isShowUI is cleared before the logout so a repeated 3105 does not trigger a second
            // onAccountLogout.
            Platform.getInstance().isShowUI = false;
            LogTools.e(TAG, "OnLoginNotify" + " ===> onAccountLogout...");
            WXControlCenter.getInstance().onAccountLogout();
            // Returning here skips the isLogin gate, so this logout happens even when no login
            // request is pending.
            return;
        }
        // For 3101 and 3103, isShowUI is set before the isLogin check, so it becomes true even
        // when the result is otherwise ignored.
        if (userLoginRet.flag == 3101 ||
                userLoginRet.flag == 3103) {
            Platform.getInstance().isShowUI = true;
        }
        LogTools.e(TAG, "Platform.getInstance().isLogin" + " ===> " + Platform.getInstance().isLogin);
        // With no login pending, duplicate or unrequested notifications change nothing beyond the
        // flags above.
        if (!Platform.getInstance().isLogin) {
            return;
        }
        // Cleared before the switch so a second callback for the same request is dropped; only
        // case 3103 sets it back.
        Platform.getInstance().isLogin = false;
        switch (userLoginRet.flag) {
            case 0:
                Platform.getInstance().login(userLoginRet);
                break;
            case 3103:
                //需要实名登录，保留登录状态
                Platform.getInstance().isLogin = true;
                Platform.getInstance().needRealName = true;
                Platform.getInstance().isShowUI = true;
                Platform.getInstance().dismiss();
                Platform.getInstance().login(userLoginRet);
                LogTools.e(TAG, "Login_NeedRegisterRealName");
                break;
            case 3101:
                Platform.getInstance().needRealName = true;
                Platform.getInstance().isShowUI = true;
                Platform.getInstance().dismiss();
                Platform.getInstance().login(userLoginRet);
                LogTools.e(TAG, "Login_NotRegisterRealName");
                break;
            case 1001:
                // Every failure branch logs out of YSDK before reporting, so no half-finished
                // session is kept.
                YSDKApi.logout();
                Platform.getInstance().onLoginFailure("登录失败:用户取消");
                break;
            case 1002:
                YSDKApi.logout();
                Platform.getInstance().onLoginFailure("登录失败:QQ登录失败,请重试");
                break;
            case 1003:
                YSDKApi.logout();
                Platform.getInstance().onLoginFailure("登录失败:QQ登录异常,请重试");
                break;
            case 1004:
                YSDKApi.logout();
                Platform.getInstance().onLoginFailure("登录失败:手机未安装手Q,请安装后重试");
                break;
            case 1005:
                YSDKApi.logout();
                Platform.getInstance().onLoginFailure("登录失败:手Q版本太低,请升级后重试");
                break;
            case 2000:
                YSDKApi.logout();
                Platform.getInstance().onLoginFailure("登录失败:手机未安装微信,请安装后重试");
                break;
            case 2001:
                YSDKApi.logout();
                Platform.getInstance().onLoginFailure("登录失败:手机微信呢版本太低,请升级后重试");
                break;
            case 2002:
                YSDKApi.logout();
                Platform.getInstance().onLoginFailure("登录失败:用户取消授权,请重试");
                break;
            case 2003:
                YSDKApi.logout();
                WXControlCenter.getInstance().onLoginFailure("登录失败:用户拒绝了授权,请重试");
                break;
            case 2004:
                YSDKApi.logout();
                Platform.getInstance().onLoginFailure("登录失败:微信登录失败,请重试");
                break;
            case 3100:
                YSDKApi.logout();
                Platform.getInstance().onLoginFailure("登录失败:您尚未登录或者之前的登录已过期,请重试");
                break;
            default:
                // Unlisted flags are treated as failures too, with a generic message.
                YSDKApi.logout();
                Platform.getInstance().onLoginFailure("登录失败:显示登录界面");
                break;
        }
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // No extra binary data is attached to crash reports.
        return null;
    }

    //返回附加到bugly崩溃上报中的额外信息
    @Override
    public String OnCrashExtMessageNotify() {
        // msg is only logged; the returned text is built separately.
        String msg = String.format(Locale.CHINA,"OnCrashExtMessageNotify called");
        LogTools.e("", msg);
        Date now = new Date();
        // HH is the 24-hour hour field, so 15:05:09 prints as 15:05:09.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "new Upload extra crashing message for bugly on " + format.format(now);
    }

    //关系链回调
    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {

    }

    //唤醒回调
    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {

    }

    // 支付结果回调
    @Override
    public void OnPayNotify(PayRet payRet) {
        // Two levels of result: ret 0 means the payment flow ran, and payState gives the outcome;
        // any other ret is sorted by flag.
        LogTools.e(TAG,"支付回调");
        if (payRet.ret == 0) {
            LogTools.e(TAG,"支付流程成功");
            LogTools.e(TAG, "ret.payState :" + payRet.payState);
            // Only payState 0 goes on to checkOrder; -1, 1 and 2 report failures, and any other
            // value reports nothing to Platform.
            switch (payRet.payState) {
                case -1:
                    Platform.getInstance().payFailure("支付结果未知");
                    break;
                case 0:
                    //支付成功，查询订单
                    Platform.getInstance().checkOrder();
                    break;
                case 1:
                    Platform.getInstance().payFailure("支付取消");
                    break;
                case 2:
                    Platform.getInstance().payFailure("支付失败");
                    break;
                default:
                    break;
            }
        } else {
            LogTools.e(TAG,"支付流程失败");
            switch (payRet.flag) {
                case 3100:
                    // The failure is reported before the YSDK logout, the reverse of the order
                    // used on the login path.
                    Platform.getInstance().payFailure("支付失败,登录过期");
                    YSDKApi.logout();
                    break;
                case 4002:
                    Platform.getInstance().payFailure("参数错误");
                    break;
                case 4001:
                    Platform.getInstance().payFailure("用户取消");
                    break;
                case -1:
                    Platform.getInstance().payFailure("支付异常");
                    break;
                default:
                    // Unlisted flags all get the same generic failure message.
                    Platform.getInstance().payFailure("支付失败");
                    break;

            }
        }
    }


    @Override
    public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
        // Only results with ret 0 are acted on; anything else is ignored with no dialog.
        if (antiAddictRet.ret != 0) {
            return;
        }

        // Every case just breaks, so ruleFamily does not change what follows; a null ruleFamily
        // would throw a NullPointerException from the String switch.
        switch (antiAddictRet.ruleFamily) {
            case "xg_work_noplay":
                //上班时间禁止游戏
                break;
            case "xg_work_tip":
                //上班时间提示下班
                break;
            case "xg_guset":
                //普通游客提示
                break;
            case "xg_holiday_noplay":
                //法定节假日禁止游戏
                break;
            case "xg_holiday_tip":
                //法定节假日提示下班
                break;
            case "xg_alltime_noplaytime":
                //全时段禁止游戏
                break;
            default:
                break;
        }
        // The instruction runs before any dialog and even when no activity is available.
        Platform.getInstance().executeInstruction(antiAddictRet);
        // type 2 shows the helper's message UI and type 1 shows an OK alert with no listener;
        // other types show nothing.
        if (antiAddictRet.type == 2){
            // With no activity the dialog is skipped silently, but the instruction above has
            // already run.
            if(Platform.getInstance().mActivity != null)
                WXAntiadditionHelper.getInstance().showMessageUi(Platform.getInstance().mActivity, antiAddictRet.content);
        } //有的防沉迷会要求 弹出一个界面 告诉用户下线了；这里执行类似弹出界面的逻辑
        else if (antiAddictRet.type == 1) {
            if(Platform.getInstance().mActivity != null)
                PAlertManager.showMessageOK(Platform.getInstance().mActivity, antiAddictRet.content, null);
        }
    }

    @Override
    public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
        // Time-limit notices follow the same path as login-limit notices: ignored unless ret is 0.
        if (antiAddictRet.ret != 0) {
            return;
        }

        // As in onLoginLimitNotify, no branch does any work.
        switch (antiAddictRet.ruleFamily) {
            case "xg_work_noplay":
                //上班时间禁止游戏
                break;
            case "xg_work_tip":
                //上班时间提示下班
                break;
            case "xg_guset":
                //普通游客提示
                break;
            case "xg_holiday_noplay":
                //法定节假日禁止游戏
                break;
            case "xg_holiday_tip":
                //法定节假日提示下班
                break;
            case "xg_alltime_noplaytime":
                //全时段禁止游戏
                break;
            default:
                break;
        }

        // Runs for every notice that has ret 0, before any UI decision.
        Platform.getInstance().executeInstruction(antiAddictRet);
        // Same type-to-dialog mapping as for login limits, and it likewise needs a non-null
        // activity.
        if (antiAddictRet.type == 2){
            if(Platform.getInstance().mActivity != null)
                WXAntiadditionHelper.getInstance().showMessageUi(Platform.getInstance().mActivity, antiAddictRet.content);
        } //有的防沉迷会要求 弹出一个界面 告诉用户下线了；这里执行类似弹出界面的逻辑
        else if (antiAddictRet.type == 1) {
            if(Platform.getInstance().mActivity != null)
                PAlertManager.showMessageOK(Platform.getInstance().mActivity, antiAddictRet.content, null);
        }
    }
}
