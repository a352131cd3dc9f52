/*
 * Checks runtime permissions and asks the Activity for any that are not yet held, then passes the
 * outcome to one stored callback. requestPermission records the missing permissions and the
 * callback. The host Activity must then pass its results to onRequestPermissionsResult or
 * onActivityResult with the same request code. answer clears the callback, so each request is
 * answered once. All of this state lives in one shared instance, so a second request made before
 * the first is answered overwrites the stored callback, and the earlier callback never hears back.
 */
package com.wx.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限: 已有的直接通过, 否则向 Activity 申请, 结果由 onRequestPermissionsResult 回调
 */
public class PermissionManager {
    /**
     * Request code given to requestPermissions; both result handlers ignore any other code.
     */
    private static final int REQUEST_CODE = 800;

    private static PermissionManager instance;

    /**
     * 正在申请的权限及其回调, 回答后清空
     */
    private String[] pending;
    private PermissionCallback callback;

    private PermissionManager() {

    }

    /**
     * Lazily creates the single shared instance; synchronized so that concurrent first calls all
     * get the same object.
     */
    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only the permissions not yet granted are requested. If none are missing, the callback fires
     * at once and nothing is stored. For example, asking for A and B while A is already held
     * requests only B.
     */
    public void requestPermission(Activity activity, PermissionCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        this.pending = missing.toArray(new String[0]);
        this.callback = callback;
        activity.requestPermissions(pending, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // An empty result array counts as denied; otherwise every entry must be granted for the
        // answer to be true.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        answer(granted);
    }

    /**
     * 从设置页返回时按当前授权状态回答
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // Re-checks each pending permission against its current state and ignores resultCode;
        // pending still holds the last requested set because answer clears only the callback.
        boolean granted = true;
        for (String permission : pending) {
            granted &= hasPermission(activity, permission);
        }
        answer(granted);
    }

    private void answer(boolean granted) {
        // The field is cleared before the callback is invoked, so a callback that starts a new
        // request keeps its own callback, and a repeated result is dropped by the null check.
        PermissionCallback cb = callback;
        callback = null;
        if (granted) {
            cb.onGranted();
        } else {
            cb.onDenied();
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
