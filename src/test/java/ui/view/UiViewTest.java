/*
 * Robolectric tests for an edge auto-scroll touch listener on a list, the accessibility state and
 * paging of NestedScrollView, and the FragmentEffects helpers for visibility codes, the FIPS flag,
 * results, null checks, sizes and names. Each test instance owns a resumed activity and replaces
 * its content view, then idles the main looper in 16 ms steps so that layout and frame callbacks
 * run as the clock advances. The list tests send touches through touch and measure how far the
 * list has moved with offset.
 */
package ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import checks.NullChecks;

import fips.FipsConfig;

import io.flutter.plugins.webviewflutter.AndroidWebKitError;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lang.Failure;
import lang.Outcome;
import lang.VoidValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import widget.HostListView;

@RunWith(RobolectricTestRunner.class)
public class UiViewTest {
    /**
     * JUnit makes a new instance per test method, so every test gets its own activity, taken
     * through create, start and resume by setup().
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Lets time pass a frame at a time, running each frame's callbacks. */
    static void idle(long millis) {
        // The last step takes only what is left: idle(40) advances 16, 16 and 8 ms, and a count of
        // zero or less advances nothing.
        for (long done = 0; done < millis; done += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - done)));
        }
    }

    /**
     * Shows a list of rows identical items with the enabled listener as its touch listener, and
     * lets it lay out so that children and a height exist.
     */
    EdgeAutoScrollListener list(int rows) {
        // Animation frames run as the clock reaches them, not all at once.
        ShadowChoreographer.setPaused(true);
        HostListView list = new HostListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(rows, "row")));
        EdgeAutoScrollListener listener = new EdgeAutoScrollListener(list);
        listener.enabled = true;
        list.setOnTouchListener(listener);
        activity.setContentView(list);
        idle(100);
        return listener;
    }

    /**
     * Treats every row as tall as the first visible child: with first visible position 3, rows 48
     * px tall and that child's top at -10, the result is 3 * 48 + 10 = 154.
     */
    static int offset(HostListView list) {
        return list.getFirstVisiblePosition() * list.getChildAt(0).getHeight() - list.getChildAt(0).getTop();
    }

    /**
     * Down time and event time are both the current uptime, and x is always 10; the result is what
     * the listener's onTouch returns.
     */
    static boolean touch(EdgeAutoScrollListener listener, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        return listener.onTouch(listener.host, event);
    }

    /**
     * A hold 2 px above the bottom must wait out the tap timeout, then scroll faster the longer it
     * lasts, keep moving briefly after lift and then stop; a touch at the top scrolls back.
     */
    @Test
    public void edgeTouchScrollsRampingUpAndStopsAfterLift() {
        EdgeAutoScrollListener listener = list(300);
        HostListView list = listener.host;
        assertFalse(touch(listener, MotionEvent.ACTION_DOWN, list.getHeight() - 2));
        idle(EdgeAutoScrollListener.tapTimeout - 10);
        assertEquals(0, offset(list));
        // first is the distance covered in the first 310 ms and second the distance in the next
        // 300 ms, so second > first shows the speed ramping up.
        idle(310);
        int first = offset(list);
        idle(300);
        int second = offset(list) - first;
        assertTrue(first > 0 && second > first);
        assertFalse(touch(listener, MotionEvent.ACTION_UP, list.getHeight() - 2));
        int lifted = offset(list);
        idle(100);
        assertTrue(offset(list) > lifted);
        // By now the motion after lift has ended and scrolling is false, so further idling must
        // leave the offset unchanged.
        idle(600);
        assertFalse(listener.scrolling);
        int stopped = offset(list);
        idle(200);
        assertEquals(stopped, offset(list));

        assertFalse(touch(listener, MotionEvent.ACTION_DOWN, 1));
        idle(300);
        assertTrue(offset(list) < stopped);
    }

    /**
     * A touch in the middle, then a move to y 1 while the list is already at offset 0, must not
     * scroll; nor may a bottom-edge touch on a two-row list, whose rows all fit.
     */
    @Test
    public void noScrollInTheMiddleAtTheTopOrWhenAllFits() {
        EdgeAutoScrollListener listener = list(300);
        touch(listener, MotionEvent.ACTION_DOWN, listener.host.getHeight() / 2f);
        touch(listener, MotionEvent.ACTION_MOVE, 1);
        idle(500);
        assertEquals(0, offset(listener.host));
        assertFalse(listener.scrolling);

        listener = list(2);
        touch(listener, MotionEvent.ACTION_DOWN, listener.host.getHeight() - 2);
        idle(500);
        assertFalse(listener.scrolling);
    }

    /**
     * The viewport inside the 10 px top and bottom padding is 220 - 20 = 200 px over a 500 px
     * child, so the scroll range is 500 - 200 = 300.
     */
    NestedScrollView scrollView() {
        NestedScrollView scroll = new NestedScrollView(activity);
        scroll.setPadding(0, 10, 0, 10);
        TextView child = new TextView(activity);
        child.setHeight(500);
        scroll.addView(child);
        activity.setContentView(scroll, new FrameLayout.LayoutParams(-1, 220));
        idle(100);
        return scroll;
    }

    /**
     * Keeps only the four scroll actions, in the node's own order; retainAll matches them through
     * AccessibilityAction.equals, which compares action ids.
     */
    static List<AccessibilityAction> scrollActions(View view) {
        List<AccessibilityAction> actions = new ArrayList<>(view.createAccessibilityNodeInfo().getActionList());
        actions.retainAll(Arrays.asList(AccessibilityAction.ACTION_SCROLL_BACKWARD, AccessibilityAction.ACTION_SCROLL_UP,
                AccessibilityAction.ACTION_SCROLL_FORWARD, AccessibilityAction.ACTION_SCROLL_DOWN));
        return actions;
    }

    /**
     * Forward and down move one 200 px viewport and clamp at the range: 0 to 200, then 300 rather
     * than 400, and up goes from 300 to 100. Only directions that can still move are offered, and
     * a move that cannot happen returns false.
     */
    @Test
    public void scrollViewReportsStateAndPagesThroughActions() {
        NestedScrollView scroll = scrollView();
        assertEquals(300, scroll.getScrollRange());
        AccessibilityEvent event = AccessibilityEvent.obtain();
        scroll.onInitializeAccessibilityEvent(event);
        assertEquals("android.widget.ScrollView", event.getClassName());
        assertTrue(event.isScrollable());
        assertEquals(300, event.getMaxScrollY());
        AccessibilityNodeInfo node = scroll.createAccessibilityNodeInfo();
        assertEquals("android.widget.ScrollView", node.getClassName());
        assertTrue(node.isScrollable());
        assertEquals(Arrays.asList(AccessibilityAction.ACTION_SCROLL_FORWARD, AccessibilityAction.ACTION_SCROLL_DOWN), scrollActions(scroll));

        assertFalse(scroll.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null));
        assertTrue(scroll.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null));
        assertEquals(200, scroll.getScrollY());
        assertEquals(4, scrollActions(scroll).size());
        assertTrue(scroll.performAccessibilityAction(android.R.id.accessibilityActionScrollDown, null));
        assertEquals(300, scroll.getScrollY());
        assertFalse(scroll.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null));
        assertEquals(Arrays.asList(AccessibilityAction.ACTION_SCROLL_BACKWARD, AccessibilityAction.ACTION_SCROLL_UP), scrollActions(scroll));
        assertTrue(scroll.performAccessibilityAction(android.R.id.accessibilityActionScrollUp, null));
        assertEquals(100, scroll.getScrollY());
        event = AccessibilityEvent.obtain();
        scroll.onInitializeAccessibilityEvent(event);
        assertEquals(100, event.getScrollY());

        scroll.setEnabled(false);
        assertTrue(scrollActions(scroll).isEmpty());
        assertFalse(scroll.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null));
    }

    /**
     * The codes follow visibilityName. 1 removes the view from its parent. 2 leaves a view that
     * has a parent where it is, but adds a parentless view to the container and makes it visible.
     * 3 sets GONE and 4 sets INVISIBLE.
     */
    @Test
    public void applyVisibilityForEachCode() {
        LinearLayout parent = new LinearLayout(activity);
        LinearLayout container = new LinearLayout(activity);
        View view = new View(activity);
        parent.addView(view);
        FragmentEffects.applyVisibility(2, view, container);
        assertSame(parent, view.getParent());
        FragmentEffects.applyVisibility(1, view, container);
        assertEquals(0, parent.getChildCount());
        view.setVisibility(View.GONE);
        FragmentEffects.applyVisibility(2, view, container);
        assertSame(container, view.getParent());
        assertEquals(View.VISIBLE, view.getVisibility());
        FragmentEffects.applyVisibility(3, view, container);
        assertEquals(View.GONE, view.getVisibility());
        FragmentEffects.applyVisibility(4, view, container);
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void fipsChecks() {
        assertTrue(FragmentEffects.isFipsEnabled(1));
        assertTrue(FragmentEffects.isFipsEnabled(0));
        // fipsOnly is static and shared by every test in the JVM, so the finally block restores
        // false even when an assertion fails.
        FipsConfig.fipsOnly = true;
        try {
            assertFalse(FragmentEffects.isFipsEnabled(1));
            assertFalse(FragmentEffects.isFipsEnabled(0));
        } finally {
            FipsConfig.fipsOnly = false;
        }
    }

    @Test
    public void resultsAndNullChecks() {
        // The Failure's exception is an AndroidWebKitError carrying the code, message and details;
        // emitError and emitValue each hand the consumer one Outcome holding that same instance,
        // in call order.
        Failure failure = FragmentEffects.errorResult("E1", "failed", "details");
        AndroidWebKitError error = (AndroidWebKitError) failure.exception;
        assertEquals(Arrays.asList("E1", "failed", "details"), Arrays.asList(error.code, error.getMessage(), error.details));
        List<Object> outcomes = new ArrayList<>();
        FragmentEffects.emitError(failure, outcomes::add);
        FragmentEffects.emitValue(VoidValue.INSTANCE, outcomes::add);
        assertSame(failure, ((Outcome) outcomes.get(0)).value);
        assertSame(VoidValue.INSTANCE, ((Outcome) outcomes.get(1)).value);

        // 1 passes and 0 throws; the message names the calling test class, and the top stack frame
        // is the test class rather than the helper.
        NullChecks.checkNotNullParameter(1, "name");
        NullPointerException npe = assertThrows(NullPointerException.class, () -> NullChecks.checkNotNullParameter(0, "name"));
        assertTrue(npe.getMessage(), npe.getMessage().startsWith("Parameter specified as non-null is null: method ui.view.UiViewTest."));
        assertTrue(npe.getMessage().endsWith(", parameter name"));
        assertEquals(UiViewTest.class.getName(), npe.getStackTrace()[0].getClassName());

        FragmentEffects.throwIfNotNull(null);
        assertThrows(ClassCastException.class, () -> FragmentEffects.throwIfNotNull("x"));
    }

    @Test
    public void sizesAndNames() {
        // With the same first four arguments, a last argument of 12 comes back unchanged while 5
        // gives 9.
        assertEquals(12, FragmentEffects.computeScaledSize(10, 3, 4, 2, 12));
        assertEquals(9, FragmentEffects.computeScaledSize(10, 3, 4, 2, 5));
        // The int goes between the two strings; in concatWithSuffix the second int follows the
        // suffix, giving a1b2.
        assertEquals("a5b", FragmentEffects.concatIntAndString(5, "a", "b"));
        assertEquals("a1b2", FragmentEffects.concatWithSuffix("a", 1, 2, "b"));
        assertEquals("x3y", FragmentEffects.appendIntAndString(new StringBuilder("x"), 3, "y"));
        assertEquals("p4s", FragmentEffects.newBuilder(4, "p", "s").toString());
        assertEquals(Arrays.asList("NONE", "ADDING", "REMOVING", "null"),
                Arrays.asList(FragmentEffects.changeTypeName(1), FragmentEffects.changeTypeName(2), FragmentEffects.changeTypeName(3), FragmentEffects.changeTypeName(9)));
        assertEquals(Arrays.asList("REMOVED", "VISIBLE", "GONE", "INVISIBLE", "null"),
                Arrays.asList(FragmentEffects.visibilityName(1), FragmentEffects.visibilityName(2), FragmentEffects.visibilityName(3),
                        FragmentEffects.visibilityName(4), FragmentEffects.visibilityName(0)));
    }
}
