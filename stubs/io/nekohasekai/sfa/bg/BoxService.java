// Stand-in for the VPN core: records whether the tunnel runs; no network.
package io.nekohasekai.sfa.bg;

public class BoxService {
    public static final Companion Companion = new Companion();
    public static volatile boolean running;
    /** When set, start throws it, as a core that cannot start does. */
    public static volatile RuntimeException startFailure;

    public static final class Companion {
        public void start() {
            if (startFailure != null) {
                throw startFailure;
            }
            running = true;
        }

        public void stop() {
            running = false;
        }
    }
}
