/*
 * Runs as a foreground service that stops the box service while a listed app is in front, then
 * starts it again once that app has been gone long enough. onStartCommand loads the package list
 * from the intent or from the MMKV store "sensitive_pause" and records session_desired. It also
 * restores the paused flag and posts checkRunnable on a main-looper handler. runCheck performs one
 * check: it reads the newest foreground app from usage events and updates paused, pausedAt and
 * graceStartTime. It stops or restarts the box service, mirrors the state into the store and
 * broadcasts SENSITIVE_PAUSE_STATE on each change. The state kept in the store lets a restarted
 * instance continue a pause.
 */
package ru.lorraren.vpn;

import tasks.MonitorRunnable;

import compat.AppOpsCompat;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.clashsing.flutter_sing_box.cs.PluginManager;
import com.tencent.mmkv.MMKV;

import io.nekohasekai.sfa.bg.BoxService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.text.StringsKt;

public final class SensitivePauseService extends Service {
   public static final int DEFAULT_STATE = 0;
   /**
    * True while the box service is held stopped; it is reloaded from the store on every start
    * command.
    */
   public boolean paused;
   /**
    * Zero means no grace window is running; otherwise it holds the time the window opened.
    */
   public long graceStartTime;
   /**
    * Time of the latest sighting of a sensitive app. Resume waits at least 15 seconds after it. On
    * a new instance it is 0, so this wait is already over.
    */
   public long pausedAt;
   public final Handler handler;
   /**
    * Holds exact package names, which also match that package's "name:process" processes.
    */
   public Set<String> packages;
   /**
    * While false, a pause is never lifted by runCheck.
    */
   public boolean sessionDesired = true;
   public final MonitorRunnable checkRunnable;

   public SensitivePauseService() {
      this.handler = new Handler(Looper.getMainLooper());
      this.packages = EmptySet.INSTANCE;
      this.checkRunnable = new MonitorRunnable(1, this);
   }

   /**
    * Returns without changing any state when packages is empty or the usage-stats op is not
    * allowed.
    */
   public static final void runCheck(SensitivePauseService service) {
      if (!service.packages.isEmpty()) {
         AppOpsManager appOps = service.getSystemService(AppOpsManager.class);
         boolean granted = false;
         if (appOps != null) {
            int mode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
               mode = AppOpsCompat.checkUsageStatsOp(appOps, android.os.Process.myUid(), service.getPackageName());
            } else {
               mode = appOps.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), service.getPackageName());
            }

            granted = mode == AppOpsManager.MODE_ALLOWED;
         }

         if (granted) {
            long now = System.currentTimeMillis();
            String foreground = null;
            UsageStatsManager usageStatsManager = service.getSystemService(UsageStatsManager.class);
            if (usageStatsManager != null) {
               long queryTime = System.currentTimeMillis();
               // Looks back 30 seconds; the last foreground event in that window decides.
               UsageEvents events = usageStatsManager.queryEvents(queryTime - 30000L, queryTime);
               UsageEvents.Event event = new UsageEvents.Event();

               while(events.hasNextEvent()) {
                  events.getNextEvent(event);
                  int eventType = event.getEventType();
                  if (eventType == UsageEvents.Event.MOVE_TO_FOREGROUND || eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                     foreground = event.getPackageName();
                  }
               }
            }

            // No foreground event in 30 seconds: the grace window is reset and, if paused, the box
            // stays stopped. paused itself is not cleared, so resuming needs a non-sensitive app
            // to show up.
            if (foreground == null) {
               service.graceStartTime = 0L;
               if (service.paused) {
                  service.stopBoxService();
               }

            } else {
               // A package matches by its name or as one of its "name:process" processes
               boolean sensitive = false;
               if (service.packages.contains(foreground)) {
                  sensitive = true;
               } else {
                  for (String entry : service.packages) {
                     // For example, "com.bank:remote" matches the entry "com.bank", but
                     // "com.bankx" does not.
                     if (foreground.equals(entry) || StringsKt.startsWith(foreground, entry + ":", false)) {
                        sensitive = true;
                        break;
                     }
                  }
               }

               if (sensitive) {
                  // Every sighting refreshes pausedAt and cancels any grace window, so the resume
                  // delays start over.
                  service.pausedAt = now;
                  service.graceStartTime = 0L;
                  // On the first sighting, the pause is stored, the box is stopped, the
                  // notification is updated and a broadcast is sent. On later checks, stop is
                  // simply issued again.
                  if (!service.paused) {
                     Log.i("SensitivePause", "pause for " + foreground);
                     service.paused = true;
                     service.graceStartTime = 0L;
                     service.pausedAt = System.currentTimeMillis();
                     getStore().encode("paused", true);
                     getStore().encode("package", foreground);
                     service.stopBoxService();
                     service.showNotification("Пауза: совместимость приложений");
                     service.sendBroadcast((new Intent("ru.lorraren.vpn.SENSITIVE_PAUSE_STATE")).setPackage(service.getPackageName()).putExtra("paused", true).putExtra("package", foreground));
                  } else {
                     service.stopBoxService();
                  }

               } else {
                  // Resuming passes three gates. Example: a sensitive app was last seen at t=0.
                  // Checks before t=15 s only keep the box stopped. The first check at or after 15
                  // s opens the grace window, say at t=16 s. The first check at or after t=22 s
                  // resumes.
                  if (service.paused && service.sessionDesired) {
                     if (now - service.pausedAt < 15000L) {
                        service.graceStartTime = 0L;
                        service.stopBoxService();
                        return;
                     }

                     if (service.graceStartTime == 0L) {
                        service.graceStartTime = now;
                        service.stopBoxService();
                        return;
                     }

                     if (now - service.graceStartTime < 6000L) {
                        service.stopBoxService();
                        return;
                     }

                     Log.i("SensitivePause", "resume protection");
                     service.paused = false;
                     service.graceStartTime = 0L;
                     // Read before the key is removed, so a failed start can put it back.
                     String pausedPackage = getStore().decodeString("package", "");
                     getStore().encode("paused", false);
                     getStore().removeValueForKey("package");

                     // The store is cleared before the start attempt. On failure, graceStartTime
                     // is already 0 and pausedAt is unchanged, so the next non-sensitive check
                     // reopens a 6-second grace window before retrying.
                     try {
                        BoxService.Companion.start();
                     } catch (Exception e) {
                        // The pause stands again, so a later check retries the start.
                        Log.w("SensitivePause", "BoxService.start failed", e);
                        service.paused = true;
                        getStore().encode("paused", true);
                        getStore().encode("package", pausedPackage);
                        return;
                     }

                     service.showNotification("Защита активна");
                     service.sendBroadcast((new Intent("ru.lorraren.vpn.SENSITIVE_PAUSE_STATE")).setPackage(service.getPackageName()).putExtra("paused", false));
                  }

               }
            }
         }
      }
   }

   /**
    * Opened on every call in MMKV's multi-process mode.
    */
   public static MMKV getStore() {
      return MMKV.mmkvWithID("sensitive_pause", MMKV.MULTI_PROCESS_MODE);
   }

   public final void showNotification(String text) {
      // Uses the "sensitive_pause" channel with a lock icon; flags 0x2 and 0x8 are the ongoing and
      // only-alert-once flags.
      s.h_2 builder = new s.h_2(this, "sensitive_pause");
      builder.e = s.h_2.b("LorraRen");
      builder.f = s.h_2.b(text);
      builder.o.icon = android.R.drawable.ic_lock_lock;
      builder.c(Notification.FLAG_ONGOING_EVENT);
      builder.c(Notification.FLAG_ONLY_ALERT_ONCE);
      builder.p = true;
      Notification notification = builder.a();
      // Every call uses id 42, so a new text replaces the earlier notification with that id rather
      // than adding one.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
         s.c_2.g(this, 42, notification);
      } else {
         this.startForeground(42, notification);
      }

   }

   /**
    * Stopping and broadcasting are separate attempts, each only logged on failure. The
    * SERVICE_CLOSE broadcast, limited to this package, is still sent when stop throws.
    */
   public final void stopBoxService() {
      try {
         BoxService.Companion.stop();
      } catch (Exception e) {
         Log.w("SensitivePause", "BoxService.stop failed", e);
      }

      try {
         Intent intent = (new Intent("com.clashsing.vpn.SERVICE_CLOSE")).setPackage(this.getPackageName());
         this.sendBroadcast(intent);
      } catch (Exception e) {
         Log.w("SensitivePause", "SERVICE_CLOSE failed", e);
      }

   }

   @Override
   public final IBinder onBind(Intent intent) {
      // Binding is not supported; the service is driven only by start commands.
      return null;
   }

   @Override
   public final void onCreate() {
      super.onCreate();
      // Initialized before any box-service call can happen in this process.
      PluginManager.INSTANCE.init(this.getApplicationContext());
      NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
      if (notificationManager != null) {
         // The channel is created once with low importance; an existing channel is left as it is.
         if (notificationManager.getNotificationChannel("sensitive_pause") == null) {
            NotificationChannel channel = new NotificationChannel("sensitive_pause", "LorraRen", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Совместимость с отдельными приложениями");
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
         }
      }

      // Posts the ongoing notification as soon as the service is created, before any start command
      // arrives.
      this.showNotification("Защита активна");
   }

   @Override
   public final void onDestroy() {
      // Drops any pending check so none runs after the service is gone.
      this.handler.removeCallbacks(this.checkRunnable);
      super.onDestroy();
   }

   @Override
   public final int onStartCommand(Intent intent, int flags, int startId) {
      String action = intent != null ? intent.getAction() : null;

      // The stop action is not sticky, so the system does not restart the service.
      if (action != null && action.equals("ru.lorraren.vpn.SENSITIVE_PAUSE_STOP")) {
         this.handler.removeCallbacks(this.checkRunnable);
         this.stopSelf();
         return START_NOT_STICKY;
      } else {
         // A non-empty list from the intent replaces the set and is saved newline-joined without
         // truncation. A missing or empty list loads the saved one instead.
         ArrayList<String> extraPackages = intent != null ? intent.getStringArrayListExtra("packages") : null;

         if (extraPackages != null && !extraPackages.isEmpty()) {
            // Duplicate names collapse into one entry.
            this.packages = CollectionsKt.toSet(extraPackages);
            getStore().encode("packages", CollectionsKt.joinToString(extraPackages, "\n", "", "", -1, "...", null));
         } else {
            // Restore the newline-separated list saved earlier
            String stored = "";
            String decoded = getStore().decodeString("packages", "");
            if (decoded != null) {
               stored = decoded;
            }

            // Splits on '\n' and keeps empty pieces, so "a\n\nb" gives "a", "", "b". Blank pieces
            // are dropped below.
            String separator = "\n";
            int index = StringsKt.indexOf(stored, separator, 0, false);
            List<String> parts;
            if (index != -1) {
               ArrayList<String> split = new ArrayList<>(10);
               parts = split;
               int start = 0;
               do {
                  split.add(stored.substring(start, index));
                  start = separator.length() + index;
                  index = StringsKt.indexOf(stored, separator, start, false);
               } while (index != -1);
               split.add(stored.substring(start));
            } else {
               parts = CollectionsKt.listOf(stored);
            }

            ArrayList<String> nonBlank = new ArrayList<>();
            for (String part : parts) {
               if (!StringsKt.isBlank(part)) {
                  nonBlank.add(part);
               }
            }

            this.packages = CollectionsKt.toSet(nonBlank);
         }

         // A null intent, as on a sticky restart, counts as desired, and so does an intent without
         // the extra.
         boolean desired = intent == null || intent.getBooleanExtra("session_desired", true);

         this.sessionDesired = desired;
         getStore().encode("session_desired", desired);
         // Only paused is restored; pausedAt keeps its value, which is 0 in a fresh instance, so
         // the 15-second wait is already satisfied.
         this.paused = getStore().decodeBool("paused", false);
         this.graceStartTime = 0L;
         // Removing before posting keeps one pending check, however often the service is started.
         this.handler.removeCallbacks(this.checkRunnable);
         this.handler.post(this.checkRunnable);
         // Sticky: the system may restart the service with a null intent, which the branches above
         // handle.
         return START_STICKY;
      }
   }
}
