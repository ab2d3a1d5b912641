/*
 * Routes Flutter method-channel calls to features of the host activity. These cover foreground-app
 * and usage-access queries, the battery-optimisation and notification-permission flows, and
 * starting, stopping and reading a pause service whose state is kept in a multi-process MMKV store
 * named sensitive_pause. The single target field is cast according to the entry point that runs:
 * invoke treats it as a CancellationSignal, onMethodCall as MainActivity and run as a Class array.
 * Each instance therefore has to be built with the object that matches the role it will serve.
 * Calls with a null or unrecognised method name are answered with notImplemented.
 */
package app.channel;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import androidx.lifecycle.u;

import collections.CollectionHelpers;
import collections.EmptyLists;
import collections.MapHelpers;

import com.tencent.mmkv.MMKV;

import compat.NotificationHelper;
import compat.PermissionHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.util.ViewUtils;
import io.nekohasekai.libbox.Func;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lang.KeyValue;

import ru.lorraren.vpn.MainActivity;
import ru.lorraren.vpn.SensitivePauseService;

/**
 * Обработчик нативных вызовов из Flutter; тот же класс служит колбэком отмены
 * и обходчиком вью — в зависимости от того, что лежит в target.
 */
public final class NativeChannelHandler implements MethodChannel.MethodCallHandler, ViewUtils.ViewVisitor, Func, u {

    /**
     * Role-dependent object that is cast only inside each entry point, so a wrong type shows up as
     * a ClassCastException when that entry point runs.
     */
    public final Object target;

    public NativeChannelHandler(Object target) {
        this.target = target;
    }

    /**
     * Cancels the CancellationSignal held in target; the instance must have been constructed with
     * one.
     */
    @Override
    public void invoke() {
        ((CancellationSignal) target).cancel();
    }

    @SuppressWarnings({"deprecation", "BatteryLife"})
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if (method == null) {
            result.notImplemented();
            return;
        }
        // The cast comes after the null-method check, so a nameless call is rejected before
        // target's type matters.
        MainActivity activity = (MainActivity) target;
        switch (method) {
            case "findSensitiveActive": {
                Object arg = call.arguments;
                // A non-list argument, including null, becomes the shared empty list, so the
                // lookup is skipped and null is answered. The cast is unchecked, so a list holding
                // non-strings is not rejected here.
                List<String> packages = (arg instanceof List) ? (List<String>) arg : (List<String>) EmptyLists.EMPTY;
                String found = null;
                // Without usage access the foreground package is never queried, and the answer is
                // null rather than an error.
                if (!packages.isEmpty() && activity.hasUsageAccess()) {
                    // Duplicates collapse in the set, and each membership test is constant time.
                    // Example: with [a, b, a] and foreground b the answer is b; with foreground c
                    // it is null.
                    HashSet wanted = CollectionHelpers.toHashSet(packages);
                    String fg = activity.getForegroundPackage();
                    if (fg != null && wanted.contains(fg)) found = fg;
                }
                result.success(found);
                break;
            }
            case "getForegroundPackage":
                result.success(activity.getForegroundPackage());
                break;
            case "hasUsageAccess":
                result.success(activity.hasUsageAccess());
                break;
            case "openUsageAccessSettings":
                // First tries the generic settings screen. If starting it throws, the same action
                // is retried with a package: URI for this app, and an exception from that retry is
                // not caught here.
                try {
                    activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                } catch (Exception e) {
                    Intent app = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    app.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(app);
                }
                // Answers null as soon as a screen is launched; the call does not wait for the
                // user.
                result.success(null);
                break;
            case "isIgnoringBatteryOptimizations": {
                PowerManager pm = activity.getSystemService(PowerManager.class);
                // A missing PowerManager counts as not exempt.
                result.success(pm != null && pm.isIgnoringBatteryOptimizations(activity.getPackageName()));
                break;
            }
            case "requestIgnoreBatteryOptimizations": {
                PowerManager pm = activity.getSystemService(PowerManager.class);
                boolean already = pm != null && pm.isIgnoringBatteryOptimizations(activity.getPackageName());
                // Skips the prompt when the app is already exempt, so repeated calls do not reopen
                // a dialog.
                if (!already) {
                    try {
                        Intent i = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        i.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(i);
                    } catch (Exception e) {
                        // Falls back to the general exemption list when the per-app request cannot
                        // be started; a failure of this launch is not caught.
                        activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                    }
                }
                result.success(null);
                break;
            }
            case "areNotificationsEnabled":
                // Builds a fresh helper on each call and reports the current enabled state.
                result.success(new NotificationHelper(activity).manager.areNotificationsEnabled());
                break;
            case "requestNotifications": {
                // Before API 33 there is no runtime POST_NOTIFICATIONS permission to ask for, so
                // the current enabled state is the answer.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    result.success(new NotificationHelper(activity).manager.areNotificationsEnabled());
                    break;
                }
                if (PermissionHelper.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_GRANTED) {
                    result.success(true);
                    break;
                }
                if (activity.pendingResult != null) {
                    result.success(false); // запрос уже идёт — не теряем первый ответ
                    break;
                }
                // The Result is parked on the activity, and the answer comes from the permission
                // callback, which receives request code 10021. Until something clears
                // pendingResult, the check above makes every later request answer false.
                activity.pendingResult = result;
                PermissionHelper.requestPermissions(activity,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        10021);
                break; // result отвечается позже
            }
            case "startSensitivePause": {
                // A non-map argument behaves like an empty map, so both keys fall back to their
                // defaults.
                Map<?, ?> args = (call.arguments instanceof Map) ? (Map<?, ?>) call.arguments : null;
                Object rawPkgs = (args != null) ? args.get("packages") : null;
                List<String> pkgs = new ArrayList<>();
                // Non-string elements are dropped, and a missing or non-list value yields an empty
                // list. Example: ["a", 5, "b"] is sent as [a, b].
                if (rawPkgs instanceof List) {
                    for (Object o : (List<?>) rawPkgs) {
                        if (o instanceof String) pkgs.add((String) o);
                    }
                } else {
                    pkgs = (List<String>) EmptyLists.EMPTY;
                }
                Object rawSd = (args != null) ? args.get("sessionDesired") : null;
                // Defaults to true when the key is absent or does not hold a Boolean.
                boolean sessionDesired = (rawSd instanceof Boolean) ? (Boolean) rawSd : true;

                Intent svc = new Intent(activity, SensitivePauseService.class);
                svc.setAction("ru.example.vpn.SENSITIVE_PAUSE_START");
                // Wrapped in a new ArrayList because putStringArrayListExtra takes that type.
                svc.putStringArrayListExtra("packages", new ArrayList<>(pkgs));
                svc.putExtra("session_desired", sessionDesired);
                activity.startForegroundService(svc);
                result.success(null);
                break;
            }
            case "stopSensitivePause": {
                // Multi-process mode makes the keys visible across processes. The flags are reset
                // and the package removed before the service is stopped.
                MMKV kv = MMKV.mmkvWithID("sensitive_pause", MMKV.MULTI_PROCESS_MODE);
                kv.encode("paused", false);
                kv.encode("session_desired", false);
                kv.removeValueForKey("package");
                activity.stopService(new Intent(activity, SensitivePauseService.class));
                result.success(null);
                break;
            }
            case "isSensitivePaused": {
                KeyValue[] entries = new KeyValue[2];
                MMKV kv = MMKV.mmkvWithID("sensitive_pause", MMKV.MULTI_PROCESS_MODE);
                // The defaults of false and an empty string mean the answer always carries both
                // keys, even when no pause was ever recorded.
                Boolean isPaused = kv.decodeBool("paused", false);
                entries[0] = new KeyValue("paused", isPaused);
                String pkg = kv.decodeString("package", "");
                entries[1] = new KeyValue("package", pkg);
                // LinkedHashMap keeps paused ahead of package in the answer, and the map is sized
                // for exactly two entries.
                Map<Object, Object> map = new LinkedHashMap<>(MapHelpers.capacityFor(2));
                for (KeyValue entry : entries) {
                    map.put(entry.key, entry.value);
                }
                result.success(map);
                break;
            }
            default:
                result.notImplemented();
        }
    }

    @Override
    public boolean run(View view) {
        // Passes the Class array held in target and the visited view to ViewUtils.a and returns
        // that result; target must be a Class array here.
        return ViewUtils.a((Class[]) target, view);
    }
}
