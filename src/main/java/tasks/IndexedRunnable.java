/*
 * Branches on the index fixed at construction and casts target to the type that index needs, so a
 * mismatched target fails with ClassCastException when run. Index 1 runs the service check and
 * reposts itself on the service handler until its callbacks are removed. Index 2 advances an edge
 * auto-scroll by one frame and reposts on the host's animation queue while scrolling lasts. Any
 * other index does nothing.
 */
package tasks;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import ru.lorraren.vpn.SensitivePauseService;

import ui.view.EdgeAutoScrollListener;
import ui.view.ScrollRamp;

/**
 * One runnable class for several tasks, chosen by index: 1 the sensitive-pause check, 2 the edge
 * auto-scroll step.
 */
public class IndexedRunnable implements Runnable {
    public final int index;
    public final Object target;

    public IndexedRunnable(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public void run() {
        if (index == 1) {
            SensitivePauseService service = (SensitivePauseService) target;
            // The repost comes after the check, so an exception from runCheck stops all further
            // checks.
            SensitivePauseService.runCheck(service);
            // Checks run every 2 s: last seen at 0 s, the clear check at 16 s, resume at 22 s.
            service.handler.postDelayed(this, 2000L);
        } else if (index == 2) {
            scrollStep((EdgeAutoScrollListener) target);
        }
    }

    private void scrollStep(EdgeAutoScrollListener listener) {
        if (!listener.scrolling) {
            return;
        }
        ScrollRamp ramp = listener.state;
        long now = AnimationUtils.currentAnimationTimeMillis();
        if (listener.resetOnStop) {
            listener.resetOnStop = false;
            // Restarting also sets lastTime to now, so the first step after a reset moves zero
            // pixels.
            ramp.start(now);
        }
        if (ramp.isFinished(now) || !listener.canScrollInDirection()) {
            listener.scrolling = false;
            return;
        }
        if (listener.touching) {
            // The list's own touch handling is cancelled once per gesture.
            listener.touching = false;
            long time = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
            listener.host.onTouchEvent(cancel);
            cancel.recycle();
        }
        // Pixels follow elapsed time: 16 ms since the last step at ramp value 0.5 and deltaY 2
        // px/ms gives 16 px. The int cast truncates, so a step under one pixel moves nothing, yet
        // lastTime still advances.
        int dy = (int) ((now - ramp.lastTime) * ramp.valueAt(now) * ramp.deltaY);
        ramp.lastTime = now;
        listener.host.scrollListBy(dy);
        listener.host.postOnAnimation(this);
    }
}
