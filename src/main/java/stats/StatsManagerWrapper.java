/*
 * Wraps StatsManager for one context. It builds the broadcast PendingIntents that statsd fires and
 * installs or clears them for a config key. Reports go to StatsBroadcastReceiver through the
 * fetch-reports operation, and alerts go to StatsAlertBroadcastReceiver through the broadcast
 * subscriber. Each StatsUnavailableException is rethrown as a StatsException, so callers handle a
 * single checked type.
 */
package stats;

import android.app.PendingIntent;
import android.app.StatsManager;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gru.statsd.StatsAlertBroadcastReceiver;
import com.samsung.android.gru.statsd.StatsBroadcastReceiver;

/**
 * Points statsd's fetch-reports operation and broadcast subscriber of a config at this app's
 * receivers, or clears them.
 */
public final class StatsManagerWrapper {
    /**
     * Public so that callers can call addConfig and removeConfig on it directly, as
     * StatsdConfigUpdater does.
     */
    public final StatsManager statsManager;
    private final Context context;

    public StatsManagerWrapper(Context context) {
        this.context = context;
        // Null if the system does not provide the service; the calls below would then throw
        // NullPointerException.
        this.statsManager = context.getSystemService(StatsManager.class);
    }

    /**
     * Mutable, so that statsd can fill in the config key and subscription extras.
     */
    private PendingIntent broadcast(Class<?> receiver, int requestCode) {
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent for the same receiver and request
        // code and refreshes its extras. Every config key therefore shares one intent per
        // receiver.
        return PendingIntent.getBroadcast(context, requestCode, new Intent(context, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    public void setPendingIntent(long configKey, boolean enable) throws StatsException {
        try {
            // Passing null removes the operation for this key, so disabling needs no stored
            // PendingIntent.
            statsManager.setFetchReportsOperation(
                    enable ? broadcast(StatsBroadcastReceiver.class, StatsBroadcastReceiver.REQUEST_CODE) : null, configKey);
        } catch (StatsManager.StatsUnavailableException e) {
            throw new StatsException("setFetchReportsOperation", e);
        }
    }

    /**
     * The subscriber id is the config key.
     */
    public void setBroadcastSubscriber(long configKey, boolean enable) throws StatsException {
        try {
            // The config key serves as both the subscriber id and the config key; passing null
            // clears the subscriber.
            statsManager.setBroadcastSubscriber(
                    enable ? broadcast(StatsAlertBroadcastReceiver.class, StatsAlertBroadcastReceiver.REQUEST_CODE) : null,
                    configKey, configKey);
        } catch (StatsManager.StatsUnavailableException e) {
            throw new StatsException("setBroadcastSubscriber", e);
        }
    }
}
