/*
 * Thin static wrappers over the platform permission calls. One reports whether the context holds a
 * permission; the other asks the activity to request several.
 */
package compat;

import android.app.Activity;
import android.content.Context;

public final class PermissionHelper {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /** The answer reaches the activity's onRequestPermissionsResult with the same request code. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
