// Example: a screen with an auto-scrolling list and an accessible scroll view (run: see README).
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import ui.view.EdgeAutoScrollListener;
import widget.HostListView;

@RunWith(RobolectricTestRunner.class)
public class ScreenExample {
    @Test
    public void run() {
        // Pauses the Robolectric choreographer, so frame callbacks run only as idle advances the
        // main looper's clock. The list's movement therefore follows the idle calls step by step.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        HostListView list = new HostListView(activity);
        // A hundred identical rows, far more than fit on screen, so the list has room to scroll.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(100, "row")));
        EdgeAutoScrollListener autoScroll = new EdgeAutoScrollListener(list);
        // Installed as the list's touch listener, so every touch dispatched to the list reaches
        // it.
        autoScroll.enabled = true;
        list.setOnTouchListener(autoScroll);
        NestedScrollView scroll = new NestedScrollView(activity);
        TextView text = new TextView(activity);
        // A 1000 px text inside the scroll view gives it a scroll range once it is laid out.
        text.setHeight(1000);
        scroll.addView(text);
        // Width -1 is MATCH_PARENT. A zero height with weight 1 on both children splits the screen
        // height evenly between them.
        screen.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        screen.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
        activity.setContentView(screen);
        // Lets layout and the first frames run, so the heights printed next are measured values.
        idle(100);

        System.out.println("list: " + list.getHeight() + " px tall, first visible row " + list.getFirstVisiblePosition());
        // Holds a touch 5 px above the list's bottom with no ACTION_UP until the loop ends, so
        // each print shows the effect of holding over time.
        touch(list, MotionEvent.ACTION_DOWN, list.getHeight() - 5);
        for (int i = 1; i <= 4; i++) {
            idle(250);
            System.out.println("held near the bottom " + i * 250 + " ms: first visible row " + list.getFirstVisiblePosition()
                    + ", top " + list.getChildAt(0).getTop());
        }
        touch(list, MotionEvent.ACTION_UP, list.getHeight() - 5);
        for (int i = 1; i <= 3; i++) {
            idle(250);
            System.out.println("lifted " + i * 250 + " ms: first visible row " + list.getFirstVisiblePosition()
                    + ", top " + list.getChildAt(0).getTop() + ", scrolling " + autoScroll.scrolling);
        }
        touch(list, MotionEvent.ACTION_DOWN, list.getHeight() / 2f);
        idle(500);
        System.out.println("touch in the middle 500 ms: first visible row " + list.getFirstVisiblePosition() + ", scrolling " + autoScroll.scrolling);

        System.out.println("scroll view: " + scroll.getHeight() + " px tall, range " + scroll.getScrollRange());
        for (int i = 0; i < 6; i++) {
            AccessibilityNodeInfo node = scroll.createAccessibilityNodeInfo();
            List<String> offered = new ArrayList<>();
            for (AccessibilityNodeInfo.AccessibilityAction action : node.getActionList()) {
                // Keeps only unlabelled actions whose description mentions SCROLL, and the regex
                // cuts each one down to its ACTION_SCROLL_ name.
                if (action.getLabel() == null && action.toString().contains("SCROLL")) {
                    offered.add(action.toString().replaceAll(".*(ACTION_SCROLL_\\w+).*", "$1"));
                }
            }
            // Four forward scrolls, then two backward. Each line shows the position before the
            // action and whether performAccessibilityAction reported success.
            boolean forward = i < 4;
            System.out.println("at " + scroll.getScrollY() + ": " + node.getClassName() + " offers " + offered + "; scroll "
                    + (forward ? "forward: " : "backward: ") + scroll.performAccessibilityAction(forward
                    ? AccessibilityNodeInfo.ACTION_SCROLL_FORWARD : AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null));
        }
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, x is the view's horizontal centre and the meta
        // state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        // recycle hands the event back to the pool, so it must not be used after this.
        event.recycle();
    }

    private static void idle(long millis) {
        // Advances in 16 ms steps so frame callbacks can run between them. Math.min trims the last
        // step, so idle(100) is six 16 ms steps plus one of 4 ms.
        for (long done = 0; done < millis; done += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - done)));
        }
    }
}
