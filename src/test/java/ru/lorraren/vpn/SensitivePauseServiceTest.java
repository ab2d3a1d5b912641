/*
 * Robolectric tests for SensitivePauseService, which watches the foreground app through usage
 * events, stops the core service while a listed app is in front and restarts it after that app
 * leaves. State lives in the service's MMKV store and is announced by broadcasts, and idling the
 * main looper drives time and the 2 s checks. Each test first clears the stored keys, grants usage
 * access, clears BoxService.startFailure and starts the core, so BoxService.running begins true.
 */
package ru.lorraren.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;


import com.tencent.mmkv.MMKV;

import io.nekohasekai.sfa.bg.BoxService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowUsageStatsManager;

import kotlin.collections.EmptySet;

@RunWith(RobolectricTestRunner.class)
public class SensitivePauseServiceTest {
    /**
     * The action of the broadcasts that announce pause state changes.
     */
    static final String STATE = "ru.lorraren.vpn.SENSITIVE_PAUSE_STATE";
    final Application app = RuntimeEnvironment.getApplication();
    final MMKV store = SensitivePauseService.getStore();

    @Before
    public void setUp() {
        for (String key : new String[]{"paused", "package", "packages", "session_desired"}) {
            store.removeValueForKey(key);
        }
        usageAccess(true);
        BoxService.startFailure = null;
        BoxService.Companion.start();
    }

    void usageAccess(boolean allowed) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
    }

    void front(String packageName) {
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(packageName).setTimeStamp(ShadowSystem.currentTimeMillis() - 1)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    ServiceController<SensitivePauseService> start(Intent intent) {
        // Creates the service and delivers one start command with start id 1.
        return Robolectric.buildService(SensitivePauseService.class, intent).create().startCommand(0, 1);
    }

    static Intent intent(boolean sessionDesired, String... packages) {
        // Packages travel as a string list extra, with session_desired as a boolean.
        return new Intent().putStringArrayListExtra("packages", new ArrayList<>(Arrays.asList(packages)))
                .putExtra("session_desired", sessionDesired);
    }

    String notificationText(SensitivePauseService service) {
        // Reads the text line of the last notification the service put in the foreground.
        return shadowOf(service).getLastForegroundNotification().extras.getCharSequence("android.text").toString();
    }

    List<Intent> stateBroadcasts() {
        List<Intent> states = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (STATE.equals(intent.getAction())) {
                states.add(intent);
            }
        }
        return states;
    }

    @Test
    public void createMakesLowChannelOnceAndGoesForeground() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        SensitivePauseService service = Robolectric.buildService(SensitivePauseService.class).create().get();
        NotificationChannel channel = manager.getNotificationChannel("sensitive_pause");
        // The first create makes the channel with low importance.
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertEquals("Защита активна", notificationText(service));
        channel.setDescription("changed");
        manager.createNotificationChannel(channel);
        Robolectric.buildService(SensitivePauseService.class).create();
        // A second create must leave the existing channel alone, so the description changed here
        // survives.
        assertEquals("changed", manager.getNotificationChannel("sensitive_pause").getDescription());
    }

    @Test
    public void startStoresPackagesAndRestoresThemWithoutIntent() {
        SensitivePauseService service = start(intent(false, "com.bank", "org.pay")).get();
        // Packages are stored newline-joined, in the order given.
        assertEquals("com.bank\norg.pay", store.decodeString("packages", null));
        assertFalse(store.decodeBool("session_desired", true));
        store.encode("packages", "com.bank\n \n\norg.pay");
        store.encode("paused", true);
        // A null intent restores packages from the store, dropping blank and whitespace-only
        // lines, and takes paused from it; sessionDesired comes back true although false is
        // stored.
        service.onStartCommand(null, 0, 2);
        assertEquals(Arrays.asList("com.bank", "org.pay"), new ArrayList<>(service.packages));
        assertTrue(service.sessionDesired);
        assertTrue(service.paused);
    }

    @Test
    public void pausesWhileListedAppIsInFrontAndResumesAfterHoldAndGrace() {
        // An event for com.bank:sync matches the listed com.bank, and the stored package keeps the
        // suffix.
        front("com.bank:sync");
        SensitivePauseService service = start(intent(true, "com.bank")).get();
        assertFalse(BoxService.running);
        assertTrue(store.decodeBool("paused", false));
        assertEquals("com.bank:sync", store.decodeString("package", null));
        assertEquals("Пауза: совместимость приложений", notificationText(service));
        Intent paused = stateBroadcasts().get(0);
        assertTrue(paused.getBooleanExtra("paused", false));
        assertEquals("com.bank:sync", paused.getStringExtra("package"));
        // Pausing also sends a service-close broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.clashsing.vpn.SERVICE_CLOSE".equals(i.getAction())));

        front("org.mail");
        // The core is restarted from outside so the next check can be seen stopping it.
        BoxService.Companion.start();
        idle(2);
        assertFalse("the core is stopped again at each check", BoxService.running);
        // At 20 s with org.mail in front, the pause still holds and no second state broadcast has
        // gone out.
        idle(18);
        assertTrue(service.paused);
        assertEquals(1, stateBroadcasts().size());
        // The check reached at 22 s lifts the pause: the core runs, the store is cleared, the
        // notification text returns to normal and a paused=false broadcast is sent.
        idle(2);
        assertFalse(service.paused);
        assertTrue(BoxService.running);
        assertFalse(store.decodeBool("paused", true));
        assertEquals("", store.decodeString("package", ""));
        assertEquals("Защита активна", notificationText(service));
        assertFalse(stateBroadcasts().get(1).getBooleanExtra("paused", true));
    }

    @Test
    public void failedRestartKeepsThePauseAndIsRetried() {
        front("com.bank");
        SensitivePauseService service = start(intent(true, "com.bank")).get();
        front("org.mail");
        // While the restart fails, the pause and its stored state stay as they were and no resume
        // broadcast is sent.
        BoxService.startFailure = new IllegalStateException("no tunnel");
        idle(22);
        assertTrue(service.paused);
        assertTrue(store.decodeBool("paused", false));
        assertEquals("com.bank", store.decodeString("package", ""));
        assertEquals("Пауза: совместимость приложений", notificationText(service));
        assertEquals(1, stateBroadcasts().size());
        BoxService.startFailure = null;
        front("org.mail");
        // Once the restart works and org.mail is in front again, a check within 8 s resumes.
        idle(8);
        assertFalse(service.paused);
        assertTrue(BoxService.running);
    }

    @Test
    public void pauseIsNeverLiftedWhenSessionIsNotDesired() {
        front("com.bank");
        SensitivePauseService service = start(intent(false, "com.bank")).get();
        front("org.mail");
        // With session_desired false, 60 s without the listed app still leaves the core stopped.
        idle(60);
        assertTrue(service.paused);
        assertFalse(BoxService.running);
    }

    @Test
    public void checkDoesNothingWithoutUsageAccessOrPackages() {
        front("com.bank");
        usageAccess(false);
        // Starting without usage access must not pause, even with com.bank in front.
        SensitivePauseService service = start(intent(true, "com.bank")).get();
        usageAccess(true);
        // With access back but no packages, the 2 s check still finds nothing to pause.
        service.packages = EmptySet.INSTANCE;
        idle(2);
        assertFalse(service.paused);
        assertTrue(BoxService.running);
    }

    @Test
    public void noForegroundEventResetsGraceAndKeepsPause() {
        front("com.bank");
        SensitivePauseService service = start(intent(true, "com.bank")).get();
        // A nonzero grace start lets the test see it reset.
        service.graceStartTime = 5L;
        BoxService.Companion.start();
        // With no new foreground event over 32 s, the grace start resets to 0, the pause holds and
        // the core is stopped again.
        idle(32);
        assertEquals(0L, service.graceStartTime);
        assertTrue(service.paused);
        assertFalse(BoxService.running);
    }

    @Test
    public void stopActionAndDestroyRemoveTheCheck() {
        ServiceController<SensitivePauseService> controller = start(intent(true, "com.bank"));
        SensitivePauseService service = controller.get();
        assertTrue(service.handler.hasCallbacks(service.checkRunnable));
        // The stop action makes the service stop itself and removes the pending check.
        controller.withIntent(new Intent("ru.lorraren.vpn.SENSITIVE_PAUSE_STOP")).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.handler.hasCallbacks(service.checkRunnable));
        // Destroying a started service also removes its pending check.
        service = start(intent(true, "com.bank")).destroy().get();
        assertFalse(service.handler.hasCallbacks(service.checkRunnable));
    }
}
