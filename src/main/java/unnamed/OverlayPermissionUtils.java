/*
 * Helpers for a device maker that manages the overlay permission on a screen of its own.
 * requiresSpecialPermission spots such a device, isPermissionGranted asks AppOpsManager directly,
 * and createPermissionIntent builds an intent for that maker's permission editor, for the given
 * package.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

/**
 * The overlay permission on MIUI, which keeps it on a permission screen of its own, outside
 * Android's standard overlay setting.
 */
public class OverlayPermissionUtils {

    public static Intent createPermissionIntent(Context context, String packageName) {
        return new Intent("miui.intent.action.APP_PERM_EDITOR")
                .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                .putExtra("extra_pkgname", packageName);
    }

    public static boolean isPermissionGranted(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as granted; ignored, errored and default modes all return
        // false.
        return appOps.checkOpNoThrow("android:system_alert_window", Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean requiresSpecialPermission() {
        // The manufacturer string is compared without regard to case.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
