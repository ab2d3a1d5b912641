// The app's start under Robolectric: launches MainActivity as Android does, then plays the Flutter host,
// the Dart side and the device, one input line at a time, from the file named by -Dinput.
package ru.lorraren.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.nekohasekai.sfa.bg.BoxService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class HostConsole {
    private MainActivity activity;
    private Application app;
    /**
     * Controller for SensitivePauseService, built from the first start intent that report sees; it
     * is null whenever no service is running.
     */
    private ServiceController<SensitivePauseService> service;
    /**
     * How many entries of the application's accumulated broadcast list have already been printed.
     */
    private int broadcastsSeen;
    /**
     * The last state line printed; starting empty makes the first report print one.
     */
    private String lastState = "";
    /**
     * The most recent permission-request activity intent, kept so a later permission input can
     * answer it.
     */
    private Intent permissionRequest;

    @Test
    public void run() throws Exception {
        // setup drives the activity through create, start and resume, as a real launch would.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = activity.getApplication();
        // A fresh device: no usage access yet; the user has the VPN connected.
        handle(new String[]{"usage", "off"});
        BoxService.Companion.start();
        System.out.println("MainActivity started; channel ru.lorraren.vpn/notifications ready; VPN connected");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("input")))) {
            // Blank lines and lines starting with # are skipped, and report does not run for them.
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // Splitting into at most three words keeps the spaces inside a JSON argument: call
                // m {"a": 1} gives call, m and {"a": 1}.
                handle(line.trim().split("\\s+", 3));
            } catch (Exception e) {
                // A failing line prints its error and the run goes on; report still runs after it.
                System.out.println("error: " + e);
            }
            report();
        }
    }

    private void handle(String[] words) throws Exception {
        // on is true only for the exact word on, so any other word, or none at all, means off.
        String arg = words.length > 1 ? words[1] : "";
        boolean on = arg.equals("on");
        switch (words[0]) {
            case "call":
                // The third word is parsed as JSON and turned into plain lists and maps; with no
                // third word the call carries null arguments.
                call(arg, words.length > 2 ? json(new JSONTokener(words[2]).nextValue()) : null);
                break;
            case "usage":
                shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), app.getPackageName(), on ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
                break;
            case "front":
                // Adds a foreground event for the named package, stamped one millisecond before
                // the shadow clock's now so that it already lies in the past.
                shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder
                        .buildEvent().setPackage(arg).setTimeStamp(ShadowSystem.currentTimeMillis() - 1)
                        .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
                break;
            case "battery":
                shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), on);
                break;
            case "notifications":
                shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(on);
                break;
            case "permission": {
                // The user's answer, delivered to the activity as Android does.
                boolean grant = arg.equals("grant");
                // An answer given before any request was seen only prints a note.
                if (permissionRequest == null) {
                    System.out.println("no permission request was made");
                    break;
                }
                // Only the word grant grants the permission. Any other word is a denial, reported
                // with result -1 instead of 0.
                if (grant) {
                    shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
                }
                // permissionRequest is not cleared, so a later answer is delivered against the
                // same request.
                shadowOf(activity).receiveResult(permissionRequest, Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.POST_NOTIFICATIONS})
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant ? 0 : -1}));
                break;
            }
            case "wait":
                // Advances main-looper time by the given seconds, and fractions are allowed: wait
                // 1.5 runs 1500 ms of pending work.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(arg) * 1000)));
                break;
            default:
                System.out.println("unknown input; use call, usage, front, battery, notifications, permission, wait");
        }
    }

    /** Calls the method through the engine's messenger, as the Dart side would. */
    private void call(String method, Object arguments) {
        // A one-element array lets the anonymous Result write to it. A reply that arrives during
        // send prints as reply. Otherwise pending is printed and answered is set, so a later reply
        // prints as reply to the method name.
        boolean[] answered = {false};
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("ru.lorraren.vpn/notifications",
                new MethodCall(method, arguments), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        System.out.println((answered[0] ? "reply to " + method + ": " : "reply: ") + result);
                        answered[0] = true;
                    }

                    @Override
                    public void notImplemented() {
                        System.out.println("reply: not implemented");
                        answered[0] = true;
                    }
                });
        if (!answered[0]) {
            System.out.println("reply: pending");
            answered[0] = true;
        }
    }

    /**
     * Recursively turns a JSONArray into a List, a JSONObject into a LinkedHashMap that keeps key
     * order, and JSONObject.NULL into null. Other values pass through unchanged, so [1,{"a":null}]
     * becomes [1, {a=null}].
     */
    private static Object json(Object value) throws Exception {
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(json(((JSONArray) value).get(i)));
            }
            return list;
        }
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (java.util.Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json(((JSONObject) value).get(key)));
            }
            return map;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** What the app did: activities, services, broadcasts, the notification and the VPN core. */
    private void report() {
        ShadowApplication shadowApp = shadowOf(app);
        // Each getNextStartedActivity call removes the intent it returns, so this loop sees only
        // activities started since the last report.
        for (Intent started; (started = shadowApp.getNextStartedActivity()) != null; ) {
            System.out.println("activity started: " + started.getAction() + (started.getData() != null ? " " + started.getData() : ""));
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
                permissionRequest = started;
            }
        }
        for (Intent started; (started = shadowApp.getNextStartedService()) != null; ) {
            System.out.println("service started: " + started.getComponent().getShortClassName() + " " + extras(started.getExtras()));
            // The first start builds and creates the service, and later starts reuse the running
            // controller with the new intent. Every start then runs startCommand with flags 0 and
            // start id 1.
            if (service == null) {
                service = Robolectric.buildService(SensitivePauseService.class, started).create();
            } else {
                service.withIntent(started);
            }
            service.startCommand(0, 1);
        }
        // An outside stop destroys the controller, so the next start builds a fresh one.
        for (Intent stopped; (stopped = shadowApp.getNextStoppedService()) != null; ) {
            System.out.println("service stopped: " + stopped.getComponent().getShortClassName());
            destroyService();
        }
        // A service that stopped itself is torn down the same way as one stopped from outside.
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            System.out.println("service stopped itself");
            destroyService();
        }
        List<Intent> broadcasts = shadowApp.getBroadcastIntents();
        // getBroadcastIntents keeps every broadcast ever sent, so only the entries past
        // broadcastsSeen are new.
        for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
            Intent broadcast = broadcasts.get(broadcastsSeen);
            System.out.println("broadcast: " + broadcast.getAction() + " " + extras(broadcast.getExtras()));
        }
        // Reads the android.text extra of the last notification the service put in the foreground.
        String notification = service == null ? "none"
                : "\"" + shadowOf(service.get()).getLastForegroundNotification().extras.getCharSequence("android.text") + "\"";
        String state = "[service: " + (service == null ? "not running" : "running") + ", notification: " + notification
                + ", vpn core: " + (BoxService.running ? "running" : "stopped") + "]";
        // The state line prints only when it differs from the previous one, so an input that
        // changes nothing adds no line.
        if (!state.equals(lastState)) {
            System.out.println(state);
            lastState = state;
        }
    }

    private void destroyService() {
        service.destroy();
        // Clearing the field tells report and later starts that no service is running.
        service = null;
    }

    /**
     * Copies the bundle into an insertion-ordered map for printing; a null bundle prints as {}.
     */
    private static String extras(Bundle bundle) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map.toString();
    }
}
