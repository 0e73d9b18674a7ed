package sm.com.vadodrasetunew;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import portal.PortalStandIn;

/**
 * The host's part of a run under Robolectric: the portal stand-in, which the app reaches through
 * the JVM's proxy settings under the host name in URL.java, and the main looper, run until the
 * app's background work has come back.
 */
final class Host {
    private static PortalStandIn portal;

    static synchronized PortalStandIn portal() throws IOException {
        if (portal == null) {
            portal = new PortalStandIn(Paths.get("stubs/portal/data"), 0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(portal.port()));
        }
        return portal;
    }

    static synchronized void stopPortal() {
        if (portal != null) {
            portal.stop();
            portal = null;
        }
    }

    static void runUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("The app did not finish its background work in time");
    }
}
