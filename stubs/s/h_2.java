// Stand-in for androidx's notification builder (shrunk names).
package s;

import android.app.Notification;
import android.content.Context;

public class h_2 {
    private final Context context;
    private final String channelId;
    public CharSequence e;
    public CharSequence f;
    public final Notification o = new Notification();
    /** A quiet notification: no sound or vibration. */
    public boolean p;

    public h_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public void c(int flag) {
        o.flags |= flag;
    }

    /** The text as it will be shown: at most 5120 characters. */
    public static CharSequence b(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    /**
     * Only the ongoing and only-alert-once flags set through c reach the built notification here,
     * whereas androidx's builder keeps every flag it was given.
     */
    public Notification a() {
        Notification notification = new Notification.Builder(context, channelId)
                .setContentTitle(e)
                .setContentText(f)
                .setSmallIcon(o.icon)
                .setOngoing((o.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((o.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .build();
        if (p) {
            notification.sound = null;
            notification.vibrate = null;
            notification.defaults = 0;
        }
        return notification;
    }
}
