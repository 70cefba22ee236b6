/*
 * Stand-in, not the real report server: takes the app's event reports (POST /report/v2, JSON) and
 * keeps them, so a test can see what arrived.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ReportStandIn {
    private static final List<String> received = new ArrayList<>();

    private ReportStandIn() {
    }

    static void register() {
        StandInServer.handle("/report/v2", ex -> {
            String body = new String(StandInServer.body(ex), StandardCharsets.UTF_8);
            synchronized (received) {
                received.add(body);
                received.notifyAll();
            }
            StandInServer.json(ex, "{\"code\":0}");
        });
    }

    /** The report bodies received so far. */
    public static List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Waits up to timeoutMs for a report whose body contains text; returns it or null. */
    public static String await(String text, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (String r : received) if (r.contains(text)) return r;
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                received.wait(left);
            }
        }
    }
}
