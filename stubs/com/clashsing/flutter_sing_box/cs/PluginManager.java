// Stand-in for the VPN plugin's manager: it only keeps the application context.
package com.clashsing.flutter_sing_box.cs;

import android.content.Context;

public final class PluginManager {
    public static final PluginManager INSTANCE = new PluginManager();
    public Context context;

    public void init(Context context) {
        this.context = context;
    }
}
