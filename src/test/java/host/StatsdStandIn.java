// Host stand-in for the statsd service: Robolectric's ShadowStatsManager, extended to keep the
// fetch-reports operation per config key and to fire it as statsd does when a report is ready.
package host;

import android.app.PendingIntent;
import android.app.StatsManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowStatsManager;

import java.util.HashMap;
import java.util.Map;

@Implements(value = StatsManager.class, isInAndroidSdk = false)
public class StatsdStandIn extends ShadowStatsManager {
    /**
     * Static and keyed by config key, so it outlives StatsManager instances until reset; setting a
     * key again replaces its operation.
     */
    private static final Map<Long, PendingIntent> fetchOperations = new HashMap<>();
    /** Set by a test: statsd is not running, so the fetch operation cannot be set. */
    public static boolean unavailable;

    @Implementation
    protected void setFetchReportsOperation(PendingIntent operation, long configKey)
            throws StatsManager.StatsUnavailableException {
        // Checked first, so while unavailable is set even a null operation throws and the map
        // stays as it was.
        if (unavailable) {
            throw new StatsManager.StatsUnavailableException("statsd is not running");
        }
        // A null operation removes the key, after which getFetchOperation gives null and fireFetch
        // gives false.
        if (operation == null) {
            fetchOperations.remove(configKey);
        } else {
            fetchOperations.put(configKey, operation);
        }
    }

    public static PendingIntent getFetchOperation(long configKey) {
        return fetchOperations.get(configKey);
    }

    /** Fires the fetch operation kept for the key; false when none is kept. */
    public static boolean fireFetch(Context context, long configKey) throws PendingIntent.CanceledException {
        PendingIntent operation = fetchOperations.get(configKey);
        if (operation == null) {
            return false;
        }
        // The fill-in intent adds the config key as an extra, so the receiver can tell which
        // config's report is ready; a cancelled operation throws CanceledException to the caller.
        operation.send(context, 0, new Intent().putExtra(StatsManager.EXTRA_STATS_CONFIG_KEY, configKey));
        return true;
    }

    @Resetter
    public static void reset() {
        // Clears the base shadow's state as well as this class's map and flag; Host.start calls it
        // too, not only Robolectric's reset between tests.
        ShadowStatsManager.reset();
        fetchOperations.clear();
        unavailable = false;
    }
}
