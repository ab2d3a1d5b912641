/*
 * Two static helpers. One hands an int and a parameter name on to
 * FragmentEffects.checkNotNullParam. The other trims a throwable's stack trace so that it begins
 * just below the last frame of the named class.
 */
package checks;

import java.util.Arrays;

import ui.view.FragmentEffects;

public final class NullChecks {
    /** Throws when value is 0, naming the caller of this method. */
    public static void checkNotNullParameter(int value, String paramName) {
        FragmentEffects.checkNotNullParam(value, paramName);
    }

    /** Drops the frames from the top through the last frame of the class, so the trace starts at its caller. */
    public static void sanitizeStackTrace(Throwable throwable, String className) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int last = -1;
        for (int i = 0; i < trace.length; i++) {
            if (trace[i].getClassName().equals(className)) {
                last = i;
            }
        }
        // If the class never appears, last stays -1 and the whole trace is kept. For frames X, C,
        // C, B with class C, last is 2 and only B remains.
        throwable.setStackTrace(Arrays.copyOfRange(trace, last + 1, trace.length));
    }
}
