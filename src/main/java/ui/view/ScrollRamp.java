/*
 * Mutable timing state read by the scroll step; start clears any stop by setting stopTime to -1.
 */
package ui.view;

/**
 * The speed ramp of an edge auto-scroll: 0 before the start, rising to 1 over startDuration, and
 * after a stop running down from stopValue to 0 over stopElapsed.
 */
public final class ScrollRamp {
    public long startTime;
    public long stopTime;
    /** When the last scroll step ran. */
    public long lastTime;
    public int startDuration;
    public int stopDuration;
    public int stopElapsed;
    public float stopValue;
    /** Target speeds in pixels per millisecond. */
    public float deltaX;
    public float deltaY;

    public void start(long now) {
        startTime = now;
        stopTime = -1L;
        lastTime = now;
    }

    public boolean isFinished(long now) {
        // A stopTime of -1 or 0 never counts as stopped, so the ramp finishes only after a
        // positive stop time plus stopElapsed.
        return stopTime > 0 && now >= stopTime + stopElapsed;
    }

    public float valueAt(long now) {
        if (now < startTime) {
            return 0.0f;
        }
        if (stopTime < 0 || now < stopTime) {
            // A linear rise: with startDuration 500, 250 ms after the start gives 0.5, and from
            // 500 ms on the value stays 1.
            return Math.min(1.0f, (now - startTime) / (float) startDuration);
        }
        if (stopElapsed == 0) {
            return 0.0f;
        }
        // With stopValue 0.8 and stopElapsed 200, 50 ms after the stop gives 0.8 × 0.75 = 0.6.
        return stopValue * Math.max(0.0f, 1.0f - (now - stopTime) / (float) stopElapsed);
    }
}
