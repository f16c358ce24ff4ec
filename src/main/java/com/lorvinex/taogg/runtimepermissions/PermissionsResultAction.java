package com.lorvinex.taogg.runtimepermissions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Callback for a permission request made through PermissionsManager: onGranted once every
 * requested permission is granted, onDenied for the first one that is denied (the action is then
 * done). A permission the system does not know (NOT_FOUND) is skipped, not counted as denied.
 */
public abstract class PermissionsResultAction {

    /**
     * Permissions still awaited. A set, so a duplicate counts once.
     */
    private final Set<String> mPermissions = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized void registerPermissions(String[] permissions) {
        Collections.addAll(mPermissions, permissions);
    }

    /**
     * @return true when the action is done and can be dropped
     */
    synchronized boolean onResult(String permission, Permissions result) {
        // Results for permissions this action is not waiting on, or has already resolved, are
        // ignored.
        if (!mPermissions.remove(permission)) {
            return false;
        }
        if (result == Permissions.DENIED) {
            onDenied(permission);
            return true;
        }
        // GRANTED and NOT_FOUND both just remove the permission; the last removal fires onGranted.
        if (mPermissions.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
