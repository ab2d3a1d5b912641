/*
 * Reads the usage-stats op mode for a uid and package through unsafeCheckOpNoThrow, which returns
 * a mode rather than throwing.
 */
package compat;

import android.app.AppOpsManager;

public final class AppOpsCompat {
    /** The usage-stats op's mode for the app (API 29 and up). */
    public static int checkUsageStatsOp(AppOpsManager appOps, int uid, String packageName) {
        return appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, packageName);
    }
}
