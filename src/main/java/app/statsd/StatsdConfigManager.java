/*
 * Works out which statsd config names are active for this device. The answer is none unless
 * SamplingGate has sampled the device. Otherwise it is the policy's list for the current target
 * user merged with ConfigStore's enabled names, filtered to features registered in
 * FeatureRegistry. isEnabledTrackingId checks a tracking id against that list and removes it from
 * statsd if it is not there. The manager registers with TargetUserDetector, so a switch to the
 * non-consent group removes every registered config.
 */
package app.statsd;

import android.content.Context;
import android.util.Log;

import app.common.Policy;

import com.samsung.android.gru.statsd.config.ConfigStore;
import com.samsung.android.gru.statsd.config.ConfigFeature;
import com.samsung.android.gru.statsd.config.FeatureRegistry;
import com.samsung.android.gru.statsd.config.StatsdConfigUpdater;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class StatsdConfigManager {
    private static final String TAG = "Gru-" + StatsdConfigManager.class.getSimpleName();

    private final Context context;
    private final PolicyStore policyStore;
    private final ConfigStore policyConfig;
    private final FeatureRegistry statsdConfig;
    private final TargetUserDetector targetUser;
    private final SamplingGate sampling;

    private static StatsdConfigManager instance = null;

    public StatsdConfigManager(Context c) {
        context = c;
        statsdConfig = FeatureRegistry.getInstance(c);
        policyConfig = ConfigStore.getInstance(c);
        policyStore = PolicyStore.getInstance(c);
        targetUser = TargetUserDetector.getInstance(c);
        sampling = SamplingGate.getInstance(c);
        // Registered in the constructor, so each instance subscribes once; kind 0 routes the
        // callback to onUserChanged.
        targetUser.addListener(new TargetUserForwarder(0, this));
    }

    /**
     * Empty when no feature with that name is registered.
     */
    public static Optional<Long> findTrackingId(StatsdConfigManager manager, String name) {
        return manager.statsdConfig.findByName(name).map(ConfigFeature::getTrackingId);
    }

    public static StatsdConfigManager getInstance(Context c) {
        if (instance == null) {
            instance = new StatsdConfigManager(c.getApplicationContext());
        }
        return instance;
    }

    public final ArrayList<String> getEnabledConfigs() {
        // Checked first, so an unsampled device gets an empty list even when the policy lists
        // configs for its group.
        if (!sampling.isSampled()) {
            return new ArrayList<>();
        }
        Policy policy = policyStore.getPolicy();

        List<String> userConfigs;
        int otaType = targetUser.getTargetUser();
        switch (otaType) {
            case TargetUserDetector.TARGET_USER: {
                userConfigs = policy.enabledConfigs.user;
                break;
            }
            case TargetUserDetector.TARGET_TRIAL: {
                userConfigs = policy.enabledConfigs.userTrial;
                break;
            }
            case TargetUserDetector.TARGET_BETA: {
                userConfigs = policy.enabledConfigs.userBeta;
                break;
            }
            case TargetUserDetector.TARGET_NONCONSENT: {
                return new ArrayList<>();
            }
            default: {
                Log.i(TAG, targetUser.getTargetUser() + " is unknown target");
                return new ArrayList<>();
            }
        }
        // add qualification config keys
        Set<String> configs = new HashSet<>(userConfigs);
        configs.addAll(policyConfig.getEnabledNames());

        Set<String> registered = statsdConfig.getFeatures().stream()
                .map(ConfigFeature::getName)
                .collect(Collectors.toSet());

        Set<String> enabledConfigs = new HashSet<>(configs);
        // Drops names with no registered feature, so unknown policy entries never reach callers.
        // The result order follows the HashSet and is unspecified.
        enabledConfigs.retainAll(registered);
        return new ArrayList<>(enabledConfigs);
    }

    /**
     * Rebuilds the enabled list on every call and skips names without a registered feature. If the
     * id is not in the set, it is removed from statsd before false is returned.
     */
    public final boolean isEnabledTrackingId(long trackingId) {
        Set<Long> enabledTrackingIds = getEnabledConfigs().stream()
                .map(name -> findTrackingId(this, name))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toSet());
        if (enabledTrackingIds.contains(trackingId)) {
            return true;
        }
        new StatsdConfigUpdater(context).removeConfig(trackingId);
        return false;
    }

    /**
     * Ignores every change except a change to the non-consent group. It then removes each
     * registered feature id from statsd and clears and flushes ConfigStore's pending entries.
     */
    public final void onUserChanged(int changedTargetUser) {
        if (changedTargetUser != TargetUserDetector.TARGET_NONCONSENT) {
            return;
        }
        StatsdConfigUpdater updater = new StatsdConfigUpdater(context);
        for (Long id : this.statsdConfig.getFeatureIds()) {
            updater.removeConfig(id);
        }
        ConfigStore.getInstance(context).clearPending();
        ConfigStore.getInstance(context).flushPending();
    }

    public final void refresh() {
        // The target user is updated first because the sampling ratio and the model check read the
        // freshly detected group.
        targetUser.updateTargetUser();
        sampling.updateSampling();
    }
}
