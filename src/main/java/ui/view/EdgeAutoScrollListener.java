/*
 * Scrolls a host list automatically while a finger stays near its edges. onTouch measures the
 * touch against edge zones on both axes through computeScrollDelta and computeEdgeDistance and
 * stores the signed speeds in the shared ScrollRamp. If the list can still move in the vertical
 * direction, it starts an IndexedRunnable, delayed by the tap timeout the first time within a
 * gesture. Lifting or cancelling the touch goes through updateScrollState, which either only
 * clears scrolling or records a stop point in the ramp.
 */
package ui.view;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import tasks.IndexedRunnable;

import widget.HostListView;

/**
 * Scrolls a list automatically while a touch stays near one of its edges.
 */
public final class EdgeAutoScrollListener implements View.OnTouchListener {
    /**
     * Copied into scrollDelay; the first start within a gesture waits this many milliseconds.
     */
    public static final int tapTimeout = ViewConfiguration.getTapTimeout();
    public IndexedRunnable scrollRunnable;
    /**
     * Set after the first start within a gesture, so later starts in the same gesture run at once;
     * ACTION_DOWN clears it.
     */
    public boolean posted;
    /**
     * Set together with scrolling; while it is true, updateScrollState only clears scrolling and
     * leaves the ramp's timing untouched.
     */
    public boolean resetOnStop;
    public boolean touching;
    public boolean scrolling;
    /**
     * Defaults to false, so onTouch ignores every event until it is set.
     */
    public boolean enabled;
    public final ScrollRamp state;
    public final AccelerateInterpolator interpolator;
    /**
     * Every per-axis array uses index 0 for horizontal and index 1 for vertical.
     */
    public final float[] edgeRatio;
    public final float[] maxEdge;
    public final float[] velocityFactor;
    public final float[] minOutput;
    public final float[] maxOutput;
    public final ListView listView;
    /**
     * Mode read by computeEdgeDistance; the value 1 also keeps full strength for a touch past the
     * edge while scrolling is already on.
     */
    public final int edgeLimit;
    public final int scrollDelay;
    public final HostListView host;

    public EdgeAutoScrollListener(HostListView host) {
        ScrollRamp ramp = new ScrollRamp();
        ramp.startTime = Long.MIN_VALUE;
        ramp.stopTime = -1L;
        ramp.lastTime = 0L;
        this.state = ramp;
        this.interpolator = new AccelerateInterpolator();
        this.edgeRatio = new float[]{0.0f, 0.0f};
        this.maxEdge = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.velocityFactor = new float[]{0.0f, 0.0f};
        this.minOutput = new float[]{0.0f, 0.0f};
        this.maxOutput = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.listView = host;
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Speeds are in pixels per millisecond: dp per second are rounded to whole pixels and then
        // divided by 1000. Example at density 2: the maximum is 3150 px/s, or 3.15 px/ms, and the
        // minimum is 630 px/s, or 0.63 px/ms.
        float maxVelocity = (int) ((1575.0f * density) + 0.5f);
        this.maxOutput[0] = maxVelocity / 1000.0f;
        this.maxOutput[1] = maxVelocity / 1000.0f;
        float minVelocity = (int) ((density * 315.0f) + 0.5f);
        this.minOutput[0] = minVelocity / 1000.0f;
        this.minOutput[1] = minVelocity / 1000.0f;
        this.edgeLimit = 1;
        this.maxEdge[0] = Float.MAX_VALUE;
        this.maxEdge[1] = Float.MAX_VALUE;
        // Edge zones are 20% of the touched view's width and height, with no cap because maxEdge
        // stays at Float.MAX_VALUE.
        this.edgeRatio[0] = 0.2f;
        this.edgeRatio[1] = 0.2f;
        // The raw speed is 0.1% of the list's size per unit of edge strength, before clamping.
        this.velocityFactor[0] = 0.001f;
        this.velocityFactor[1] = 0.001f;
        this.scrollDelay = tapTimeout;
        this.state.startDuration = 500;
        this.state.stopDuration = 500;
        this.host = host;
    }

    public static float clamp(float value, float min, float max) {
        return value > max ? max : value < min ? min : value;
    }

    /**
     * Signed speed for one axis: the strength near the end edge minus the strength near the start
     * edge, eased by the interpolator, limited to [-1, 1], multiplied by velocityFactor times
     * targetSize and clamped to [minOutput, maxOutput] with the sign kept. Example: height 1000
     * gives a 200 px zone; at y 900 the strength is 0.5, eased (t squared by default) to 0.25;
     * 0.001 × 1000 × 0.25 = 0.25, which is raised to the minimum of 0.63 at density 2.
     */
    public final float computeScrollDelta(int axis, float position, float size, float targetSize) {
        float edgeSize = clamp(this.edgeRatio[axis] * size, 0.0f, this.maxEdge[axis]);
        float startDistance = computeEdgeDistance(position, edgeSize);
        // Positive near the end edge and negative near the start edge; when a view is small enough
        // for the zones to overlap, the two can cancel out.
        float delta = computeEdgeDistance(size - position, edgeSize) - startDistance;
        float value = delta < 0.0f ? -this.interpolator.getInterpolation(-delta) : delta > 0.0f ? this.interpolator.getInterpolation(delta) : 0.0f;
        if (value < -1.0f) {
            value = -1.0f;
        } else if (value > 1.0f) {
            value = 1.0f;
        }
        // Zero strength returns before clamping, so minOutput applies only once a touch is inside
        // a zone.
        if (value == 0.0f) {
            return 0.0f;
        }
        float factor = this.velocityFactor[axis];
        float min = this.minOutput[axis];
        float max = this.maxOutput[axis];
        float scaled = factor * targetSize;
        if (value <= 0.0f) {
            return -clamp(scaled * (-value), min, max);
        }
        return clamp(scaled * value, min, max);
    }

    /**
     * Turns a distance from an edge into a strength, where 1 is at the edge and the value falls
     * linearly to 0 at edgeSize. Example: edgeSize 200 and distance 50 give 0.75. In modes 0 and 1
     * a negative distance gives 1 only in mode 1 while already scrolling, and 0 otherwise. Mode 2
     * reacts only to negative distances, returning a value that grows past the edge. A zero
     * edgeSize always gives 0.
     */
    public final float computeEdgeDistance(float distance, float edgeSize) {
        if (edgeSize != 0.0f) {
            int mode = this.edgeLimit;
            if (mode != 0 && mode != 1) {
                if (mode == 2 && distance < 0.0f) {
                    return distance / (-edgeSize);
                }
            } else if (distance < edgeSize) {
                if (distance >= 0.0f) {
                    return 1.0f - (distance / edgeSize);
                }
                if (this.scrolling && mode == 1) {
                    return 1.0f;
                }
            }
        }
        return 0.0f;
    }

    /**
     * After a start, resetOnStop is set, so this only clears scrolling. Otherwise it records a
     * stop point: the time elapsed since startTime clamped to [0, stopDuration], the ramp value at
     * the current time, and that time as stopTime.
     */
    public final void updateScrollState() {
        if (this.resetOnStop) {
            this.scrolling = false;
            return;
        }
        ScrollRamp ramp = this.state;
        long now = AnimationUtils.currentAnimationTimeMillis();
        int elapsed = (int) (now - ramp.startTime);
        int limit = ramp.stopDuration;
        int clamped = elapsed > limit ? limit : elapsed < 0 ? 0 : elapsed;
        ramp.stopElapsed = clamped;
        ramp.stopValue = ramp.valueAt(now);
        ramp.stopTime = now;
    }

    public final boolean canScrollInDirection() {
        ScrollRamp ramp = this.state;
        float deltaY = ramp.deltaY;
        // Dividing the vertical delta by its absolute value gives its sign. A zero delta gives
        // NaN, which casts to 0, so there is no scrolling; the horizontal delta is never
        // consulted.
        int direction = (int) (deltaY / Math.abs(deltaY));
        if (direction != 0) {
            HostListView list = this.host;
            int count = list.getCount();
            if (count != 0) {
                int childCount = list.getChildCount();
                int firstVisiblePosition = list.getFirstVisiblePosition();
                // Downward needs items past the visible ones, or a last child extending below the
                // list. Upward needs a first visible position above 0, or a first child starting
                // above the top. An empty list never qualifies.
                if (direction > 0
                        ? firstVisiblePosition + childCount < count
                        || list.getChildAt(childCount - 1).getBottom() > list.getHeight()
                        : direction < 0 && (firstVisiblePosition > 0 || list.getChildAt(0).getTop() < 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Always returns false, so the touch is never consumed and the view still handles it. Down and
     * move fall through to the speed update.
     */
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        if (this.enabled) {
            int action = event.getActionMasked();
            // Up and cancel record the stop and return; any other action that is not down or move
            // is ignored.
            if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_UP) {
                    updateScrollState();
                    return false;
                }
                if (action != MotionEvent.ACTION_MOVE) {
                    if (action != MotionEvent.ACTION_CANCEL) {
                        return false;
                    }
                    updateScrollState();
                    return false;
                }
            } else {
                // A new gesture clears posted, so its first start is delayed again.
                this.touching = true;
                this.posted = false;
            }
            float x = event.getX();
            float width = v.getWidth();
            View view = this.listView;
            // Position is measured against the touched view's own size, while speed is scaled by
            // the list's size.
            float deltaX = computeScrollDelta(0, x, width, view.getWidth());
            float deltaY = computeScrollDelta(1, event.getY(), v.getHeight(), view.getHeight());
            ScrollRamp ramp = this.state;
            ramp.deltaX = deltaX;
            ramp.deltaY = deltaY;
            // Starts at most once until a lift or cancel clears scrolling through
            // updateScrollState.
            if (!this.scrolling && canScrollInDirection()) {
                if (this.scrollRunnable == null) {
                    this.scrollRunnable = new IndexedRunnable(2, this);
                }
                this.scrolling = true;
                this.resetOnStop = true;
                int delay = this.scrollDelay;
                // Runs immediately after the first start within a gesture or when there is no
                // delay; otherwise it is posted on the list's animation timeline after scrollDelay
                // ms.
                if (this.posted || delay <= 0) {
                    this.scrollRunnable.run();
                } else {
                    view.postOnAnimationDelayed(this.scrollRunnable, delay);
                }
                this.posted = true;
            }
        }
        return false;
    }
}
