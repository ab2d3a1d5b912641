/*
 * Looks up the NotificationManager once from the given context and keeps it in a final field.
 */
package compat;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationHelper {
    public final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.manager = context.getSystemService(NotificationManager.class);
    }
}
