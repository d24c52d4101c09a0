// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.Permission), which is not served.
package com.tbruyelle.rxpermissions2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of one permission request, or of several combined into one.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    /**
     * Combines several outcomes: the names are joined with ", ", it is granted only when all are,
     * and a rationale is due when one is due for any of them.
     */
    public Permission(List<Permission> permissions) {
        List<String> names = new ArrayList<>();
        boolean allGranted = true;
        boolean anyRationale = false;
        for (Permission permission : permissions) {
            names.add(permission.name);
            allGranted &= permission.granted;
            anyRationale |= permission.shouldShowRequestPermissionRationale;
        }
        this.name = TextUtils.join(", ", names);
        this.granted = allGranted;
        this.shouldShowRequestPermissionRationale = anyRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
