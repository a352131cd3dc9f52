/*
 * Resolves resources by name and type in the context's own package through getIdentifier.
 * getIdentifier returns 0 instead of throwing when nothing matches, so a misspelled name gives id
 * 0 and findViewById then finds nothing.
 */
package com.wx.common.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * 按名称查找资源
 */
public class ResTools {
    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    /**
     * 以 style 主题创建显示 layout 的对话框
     */
    public static Dialog getDialog(Activity activity, String layout, String style) {
        // The theme is looked up as a style resource by name; if no style matches, the id is 0,
        // and Dialog then uses the default dialog theme.
        Dialog dialog = new Dialog(activity, get(activity, style, "style"));
        dialog.setContentView(getLayoutId(activity, layout));
        return dialog;
    }

    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
