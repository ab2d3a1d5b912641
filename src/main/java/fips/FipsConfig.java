/*
 * Holds a process-wide flag and a logger. The flag is volatile, so a change made on one thread is
 * seen by readers on other threads.
 */
package fips;

import java.util.logging.Logger;

public final class FipsConfig {
    public static final Logger logger = Logger.getLogger(FipsConfig.class.getName());
    /** Off by default; a caller turns it on to allow only FIPS-validated crypto. */
    public static volatile boolean fipsOnly;

    public static boolean isFipsOnly() {
        return fipsOnly;
    }
}
