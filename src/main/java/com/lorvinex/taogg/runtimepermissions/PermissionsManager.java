/*
 * Keeps the pending result actions in a single shared list, guarded by the manager's lock. A
 * request registers its action for every permission in the manifest, dispatches right away the
 * ones already settled, and asks the system for the rest. notifyPermissionsChange later feeds the
 * system's answers through the same dispatch.
 */
package com.lorvinex.taogg.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 运行时权限：申请清单中声明且尚未授予的权限，结果经 notifyPermissionsChange 交给等待的 PermissionsResultAction
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 1;
    private static PermissionsManager mInstance;

    private final List<PermissionsResultAction> mPendingActions = new ArrayList<>();

    /**
     * Created on first use under the class lock.
     */
    public static synchronized PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        if (activity == null) {
            return;
        }
        // The action registers every requested permission before any dispatch, so it completes
        // only after all of them have a result.
        String[] permissions = getManifestPermissions(activity);
        if (action != null) {
            action.registerPermissions(permissions);
            mPendingActions.add(action);
        }
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            Permissions result;
            // A permission the system does not know is dispatched as NOT_FOUND, which removes it
            // from the action without denying it.
            if (!isKnownPermission(activity, permission)) {
                result = Permissions.NOT_FOUND;
            } else if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                result = Permissions.GRANTED;
            } else {
                // Missing permissions are gathered into one system request, whose answers arrive
                // through notifyPermissionsChange.
                needed.add(permission);
                continue;
            }
            dispatch(permission, result);
        }
        // With an empty manifest list nothing would ever be dispatched, so the action is granted
        // here directly.
        if (permissions.length == 0 && action != null) {
            mPendingActions.remove(action);
            action.onGranted();
        }
        if (!needed.isEmpty()) {
            ActivityCompat.requestPermissions(activity, needed.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * To be called from Activity.onRequestPermissionsResult.
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // Uses the shorter of the two arrays. An empty result, as when the request is interrupted,
        // dispatches nothing and the actions stay pending.
        int size = Math.min(permissions.length, results.length);
        for (int i = 0; i < size; i++) {
            dispatch(permissions[i], results[i] == PackageManager.PERMISSION_GRANTED
                    ? Permissions.GRANTED : Permissions.DENIED);
        }
    }

    private void dispatch(String permission, Permissions result) {
        Iterator<PermissionsResultAction> iterator = mPendingActions.iterator();
        while (iterator.hasNext()) {
            // Every pending action gets each result: two actions both waiting on CAMERA both
            // receive it, and only those that report done are dropped.
            if (iterator.next().onResult(permission, result)) {
                iterator.remove();
            }
        }
    }

    private static String[] getManifestPermissions(Activity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                return packageInfo.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new String[0];
    }

    private static boolean isKnownPermission(Activity activity, String permission) {
        try {
            activity.getPackageManager().getPermissionInfo(permission, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
