/*
 * Hosts the Flutter UI and serves its native calls. configureFlutterEngine attaches a
 * NativeChannelHandler, given this activity, to the "ru.lorraren.vpn/notifications" method
 * channel. getForegroundPackage reports which app was most recently brought to the front. It works
 * only while hasUsageAccess finds the usage-stats app op allowed. pendingResult is shared with the
 * channel side: when the permission request with code 10021 finishes, the stored result receives
 * whether it was granted and is then cleared.
 */
package ru.lorraren.vpn;

import compat.AppOpsCompat;

import app.channel.NativeChannelHandler;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.pm.PackageManager;
import android.os.Build;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.Iterator;
import java.util.List;

public final class MainActivity extends FlutterActivity {
   public static final int RESULT_DEFAULT = 0;
   /**
    * Answered at most once, for request code 10021, and then set back to null.
    */
   public MethodChannel.Result pendingResult;

   /**
    * Returns null without usage access or without a UsageStatsManager. Otherwise it first scans
    * usage events from the last 10 seconds, then falls back to daily usage stats from the last 15
    * seconds.
    */
   public final String getForegroundPackage() {
      if (!this.hasUsageAccess()) {
         return null;
      } else {
         UsageStatsManager usageStatsManager = this.getSystemService(UsageStatsManager.class);
         if (usageStatsManager == null) {
            return null;
         } else {
            long now = System.currentTimeMillis();
            UsageEvents events = usageStatsManager.queryEvents(now - 10000L, now);
            // One Event object is reused; each getNextEvent call overwrites its fields.
            UsageEvents.Event event = new UsageEvents.Event();
            String packageName = null;

            while(events.hasNextEvent()) {
               events.getNextEvent(event);
               int eventType = event.getEventType();
               // The last move to the foreground wins, so the newest foreground app is returned.
               if (eventType == UsageEvents.Event.MOVE_TO_FOREGROUND || eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                  packageName = event.getPackageName();
               }
            }

            if (packageName != null) {
               return packageName;
            } else {
               // Fall back to the most recently used app
               List<UsageStats> statsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 15000L, now);
               if (statsList == null) {
                  return null;
               } else if (statsList.isEmpty()) {
                  return null;
               } else {
                  Iterator<UsageStats> iterator = statsList.iterator();
                  UsageStats latest;
                  if (!iterator.hasNext()) {
                     latest = null;
                  } else {
                     latest = iterator.next();
                     if (iterator.hasNext()) {
                        long latestTime = latest.getLastTimeUsed();

                        do {
                           UsageStats candidate = iterator.next();
                           long candidateTime = candidate.getLastTimeUsed();
                           // The comparison is strict, so ties keep the earlier entry. For
                           // example, last-used times 100, 300, 300 select the second entry.
                           if (latestTime < candidateTime) {
                              latest = candidate;
                              latestTime = candidateTime;
                           }
                        } while(iterator.hasNext());
                     }
                  }

                  return latest != null ? latest.getPackageName() : null;
               }
            }
         }
      }
   }

   /**
    * True only when the usage-stats app op is allowed. Default or ignored modes count as denied.
    */
   public final boolean hasUsageAccess() {
      AppOpsManager appOps = this.getSystemService(AppOpsManager.class);
      boolean granted = false;
      if (appOps != null) {
         int mode;
         // From Android Q the check goes through AppOpsCompat; older versions pass the op by its
         // string name to checkOpNoThrow.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mode = AppOpsCompat.checkUsageStatsOp(appOps, android.os.Process.myUid(), this.getPackageName());
         } else {
            mode = appOps.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), this.getPackageName());
         }

         granted = mode == AppOpsManager.MODE_ALLOWED;
      }

      return granted;
   }

   @Override
   public final void configureFlutterEngine(FlutterEngine flutterEngine) {
      super.configureFlutterEngine(flutterEngine);
      // The channel name must match the one used on the Dart side, or calls never reach the
      // handler.
      MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "ru.lorraren.vpn/notifications");
      channel.setMethodCallHandler(new NativeChannelHandler(this));
   }

   @Override
   public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      if (requestCode == 10021) {
         // An empty result array, as when the request is cancelled, counts as not granted;
         // otherwise only the first permission's result is used.
         boolean granted = grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

         MethodChannel.Result result = this.pendingResult;
         if (result != null) {
            result.success(granted);
         }

         // Cleared after answering, so a repeated callback with this code cannot reply to the same
         // call again.
         this.pendingResult = null;
      }

   }
}
