/*
 * Builds and shows non-cancelable AlertDialogs on the given Activity. One is a one-button notice;
 * the other is a consent dialog whose message holds two HTML links. Button presses go to the small
 * listener interfaces defined at the end.
 */
package com.wx.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * 提示对话框
 */
public class PAlertManager {

    /**
     * 单按钮提示, listener 可为 null
     */
    public static void showMessageOK(Activity activity, String msg, final onClickListener listener) {
        // Because of setCancelable(false), back and outside taps do not dismiss the dialog; only
        // OK closes it and then calls the listener, if there is one.
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                })
                .show();
    }

    /**
     * 隐私协议对话框: 显示两个协议链接, 左键不同意, 右键同意
     */
    public static void showDealAlertDialog(Activity activity, String dealPrivate, String dealUser, final OnWxAlertDialogClickListener listener) {
        // The two URLs become link targets in the message. The two-argument Html.fromHtml form
        // needs API 24 or later.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage(Html.fromHtml("请阅读并同意<a href=\"" + dealPrivate + "\">《隐私政策》</a>和<a href=\""
                        + dealUser + "\">《用户协议》</a>", Html.FROM_HTML_MODE_LEGACY))
                .setCancelable(false)
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike in showMessageOK, the listener is not null-checked here, so
                        // callers must always pass one.
                        listener.onClickLeftBtn();
                    }
                })
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickRightBtn();
                    }
                })
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface onClickListener {
        void onClick();
    }

    public interface OnWxAlertDialogClickListener {
        void onClickRightBtn();

        void onClickLeftBtn();
    }
}
