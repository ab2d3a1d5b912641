// Stand-in for androidx's ServiceCompat (shrunk names): foreground with the manifest's service type.
package s;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

public class c_2 {
    public static void g(Service service, int id, Notification notification) {
        service.startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
    }
}
