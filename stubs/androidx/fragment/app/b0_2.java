// Stand-in for androidx's FragmentManager (shrunk name): whether its logging is on at a level.
package androidx.fragment.app;

import android.util.Log;

public class b0_2 {
    public static boolean J(int level) {
        return Log.isLoggable("FragmentManager", level);
    }
}
