/*
 * Rejects a missing or empty statsd report by throwing IOException.
 */
package util;

import java.io.IOException;

public abstract class ReportChecker {
    /**
     * statsd answers an empty report when it holds no data for the config.
     */
    public static void check(byte[] report) throws IOException {
        // Both null and a zero-length array throw, so callers handle no data through their
        // IOException path.
        if (report == null || report.length == 0) {
            throw new IOException("Empty report");
        }
    }
}
