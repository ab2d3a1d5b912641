// Stand-in for the VPN core: records whether the tunnel runs; no network.
package io.nekohasekai.sfa.bg;

public class BoxService {
    public static final Companion Companion = new Companion();
    public static volatile boolean running;

    public static final class Companion {
        public void start() {
            running = true;
        }

        public void stop() {
            running = false;
        }
    }
}
