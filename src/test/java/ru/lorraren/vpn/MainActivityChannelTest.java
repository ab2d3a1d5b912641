/*
 * Robolectric tests for the method channel that MainActivity registers on its Flutter engine,
 * driven by method calls sent through the engine's binary messenger as the Dart side would send
 * them. Robolectric shadows control the platform: app-op modes set usage access, shadow usage
 * events and stats feed foreground detection, and the shadow application records started
 * activities and services. Each test starts from a freshly set-up activity with the usage-stats op
 * at its default mode.
 */
package ru.lorraren.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import app.channel.NativeChannelHandler;

import com.tencent.mmkv.MMKV;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityChannelTest {
    /**
     * A sentinel meaning the handler has not answered yet, distinct from a null success.
     */
    static final Object PENDING = new Object();
    MainActivity activity;
    Object reply;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        usageAccess(AppOpsManager.MODE_DEFAULT);
    }

    /** Calls the channel as the Dart side does and returns the reply. */
    Object call(String method, Object arguments) {
        // Reset before each send, so a reply left over from an earlier call can't pass for this
        // one.
        reply = PENDING;
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("ru.lorraren.vpn/notifications",
                new MethodCall(method, arguments), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply = result;
                    }

                    @Override
                    public void notImplemented() {
                        reply = "not implemented";
                    }
                });
        // reply is read right after send, so a result still PENDING here means the handler is
        // holding it, as it does for a permission request.
        return reply;
    }

    void usageAccess(int mode) {
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), activity.getPackageName(), mode);
    }

    void front(String packageName, long agoMillis) {
        // Records a move-to-foreground event agoMillis before the shadow clock's current time.
        shadowOf(activity.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(packageName).setTimeStamp(ShadowSystem.currentTimeMillis() - agoMillis)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    Intent nextActivity() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /** Delivers the user's answer to a permission request, as Android does. */
    void answerPermission(Intent request, int result) {
        // The result intent carries the permission name and grant code under the keys Android uses
        // for permission results, so the activity's callback receives a well-formed answer.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.POST_NOTIFICATIONS})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void usageAccessOnlyWhenOpIsAllowed() {
        // MODE_DEFAULT and MODE_IGNORED both read as no access; only MODE_ALLOWED gives true.
        assertEquals(false, call("hasUsageAccess", null));
        usageAccess(AppOpsManager.MODE_IGNORED);
        assertEquals(false, call("hasUsageAccess", null));
        usageAccess(AppOpsManager.MODE_ALLOWED);
        assertEquals(true, call("hasUsageAccess", null));
    }

    @Test
    public void foregroundPackageFromRecentEventElseMostRecentlyUsed() {
        front("com.bank", 1);
        // Without usage access the event is not consulted and the reply is null.
        assertNull(call("getForegroundPackage", null));
        usageAccess(AppOpsManager.MODE_ALLOWED);
        assertEquals("com.bank", call("getForegroundPackage", null));

        // Idling the main looper 11 s also advances the clock, so the 1 ms old event becomes about
        // 11 s old and no longer counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(call("getForegroundPackage", null));
        ShadowUsageStatsManager usage = shadowOf(activity.getSystemService(UsageStatsManager.class));
        long now = ShadowSystem.currentTimeMillis();
        for (String name : new String[]{"org.mail", "org.chat", "org.maps"}) {
            UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(name)
                    .setFirstTimeStamp(now - 5000).setLastTimeStamp(now - 1)
                    .setLastTimeUsed(now - (name.equals("org.chat") ? 100 : 3000)).build();
            usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
        }
        // org.chat was last used 100 ms ago against 3000 ms for the others, so with no recent
        // event the most recently used package wins.
        assertEquals("org.chat", call("getForegroundPackage", null));
    }

    @Test
    public void findSensitiveActiveAnswersListedForegroundAppOnly() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        front("com.bank", 1);
        // The foreground package is returned only if it is in the list; a list without it, an
        // empty list and a bare string argument all give null.
        assertEquals("com.bank", call("findSensitiveActive", Arrays.asList("org.pay", "com.bank")));
        assertNull(call("findSensitiveActive", Collections.singletonList("org.pay")));
        assertNull(call("findSensitiveActive", Collections.emptyList()));
        assertNull(call("findSensitiveActive", "com.bank"));
        usageAccess(AppOpsManager.MODE_DEFAULT);
        // Without usage access, even a listed package gives null.
        assertNull(call("findSensitiveActive", Collections.singletonList("com.bank")));
    }

    @Test
    public void openUsageAccessSettingsOpensTheScreen() {
        // The call answers null at once; its effect shows only as a started activity.
        assertNull(call("openUsageAccessSettings", null));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextActivity().getAction());
    }

    @Test
    public void batteryOptimizationStateAndRequest() {
        PowerManager power = activity.getSystemService(PowerManager.class);
        assertEquals(false, call("isIgnoringBatteryOptimizations", null));
        assertNull(call("requestIgnoreBatteryOptimizations", null));
        Intent dialog = nextActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, dialog.getAction());
        // The dialog addresses this app through a package: data URI.
        assertEquals("package:ru.lorraren.vpn", dialog.getDataString());

        // Where the dialog can't open, the settings list opens instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo list = new ResolveInfo();
        list.activityInfo = new ActivityInfo();
        list.activityInfo.packageName = "com.android.settings";
        list.activityInfo.name = "BatteryList";
        // Only the settings list resolves, so with activity checking on the dialog intent fails to
        // start.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), list);
        call("requestIgnoreBatteryOptimizations", null);
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, nextActivity().getAction());

        shadowOf(power).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        assertEquals(true, call("isIgnoringBatteryOptimizations", null));
        call("requestIgnoreBatteryOptimizations", null);
        // Once optimizations are ignored, the request starts nothing.
        assertNull(nextActivity());
    }

    @Test
    public void notificationRequestIsAnsweredWhenResultComesBack() {
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(false, call("areNotificationsEnabled", null));
        // The reply stays pending until the permission result arrives; request code 10021 ties
        // that result to this request.
        assertEquals(PENDING, call("requestNotifications", null));
        Intent request = nextActivity();
        assertEquals(10021, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A second request while one is pending is answered false at once.
        assertEquals(false, call("requestNotifications", null));
        // Reset so that the answer delivered by the permission result shows up in reply.
        reply = PENDING;
        // -1 is PERMISSION_DENIED, so the pending request resolves false and the activity drops
        // its pending result.
        answerPermission(request, -1);
        assertEquals(false, reply);
        assertNull(activity.pendingResult);

        call("requestNotifications", null);
        // 0 is PERMISSION_GRANTED, so the new request resolves true.
        answerPermission(nextActivity(), 0);
        assertEquals(true, reply);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the permission already held, the request answers true without asking.
        assertEquals(true, call("requestNotifications", null));
    }

    @Test
    public void sensitivePauseStartStopAndState() {
        Map<String, Object> args = new HashMap<>();
        // The non-string 7 is dropped from the packages handed to the service.
        args.put("packages", Arrays.asList("com.bank", 7));
        args.put("sessionDesired", false);
        assertNull(call("startSensitivePause", args));
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(SensitivePauseService.class.getName(), started.getComponent().getClassName());
        assertEquals(Collections.singletonList("com.bank"), started.getStringArrayListExtra("packages"));
        assertFalse(started.getBooleanExtra("session_desired", true));

        MMKV store = SensitivePauseService.getStore();
        store.encode("paused", true);
        store.encode("package", "com.bank");
        // The state written to the service's store is read back; the toString comparison relies on
        // paused being listed before package.
        assertEquals("{paused=true, package=com.bank}", call("isSensitivePaused", null).toString());
        assertNull(call("stopSensitivePause", null));
        assertEquals(SensitivePauseService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        // Stopping clears the stored state to not paused with an empty package.
        assertEquals("{paused=false, package=}", call("isSensitivePaused", null).toString());
        assertFalse(store.decodeBool("session_desired", true));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        assertEquals("not implemented", call("noSuchMethod", null));
    }

    @Test
    public void handlerAsCancelCallbackAndViewVisitor() {
        CancellationSignal signal = new CancellationSignal();
        // Built with a CancellationSignal, invoke cancels it.
        new NativeChannelHandler(signal).invoke();
        assertTrue(signal.isCanceled());
        NativeChannelHandler visitor = new NativeChannelHandler(new Class[]{Button.class});
        // Built with a class array, run matches Button but not TextView, though Button is a
        // TextView subclass.
        assertTrue(visitor.run(new Button(activity)));
        assertFalse(visitor.run(new TextView(activity)));
    }
}
