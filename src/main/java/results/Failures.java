/*
 * Static factory that wraps a throwable in a lang.Failure value.
 */
package results;

import lang.Failure;

public final class Failures {
    public static Failure create(Throwable exception) {
        return new Failure(exception);
    }
}
