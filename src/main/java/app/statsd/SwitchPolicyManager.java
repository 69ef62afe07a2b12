/*
 * Applies the current policy's on/off decisions to switch states and pushes them to statsd. If the
 * states are already reflected, applySwitchPolicy only re-sends pending intents. Otherwise it
 * updates config defaults and splits the registered features into enabled and disabled by
 * StatsdConfigManager's list. It then stores those states as 1 and -1, sends each switch state to
 * statsd, writes preference values for enabled features and broadcasts ACTION_SET_POLICY. It
 * registers listeners with PolicyStore and TargetUserDetector whose callbacks process every stored
 * switch state.
 */
package app.statsd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.common.Policy;
import app.prefs.Prefs;
import app.switches.SwitchStateMapper;
import app.switches.SwitchStateStore;

import com.samsung.android.gru.statsd.ConfigPredicate;
import com.samsung.android.gru.statsd.config.ConfigDefaults;
import com.samsung.android.gru.statsd.config.ConfigKeyFunction;
import com.samsung.android.gru.statsd.config.ConfigPairConsumer;
import com.samsung.android.gru.statsd.config.DefaultValueWriter;
import com.samsung.android.gru.statsd.config.FeatureFilter;
import com.samsung.android.gru.statsd.config.FeatureRegistry;
import com.samsung.android.gru.statsd.config.StatsdConfigUpdater;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Gru switch policy class which applies the enabled/disabled switch states of the policy to statsd.
 */
public class SwitchPolicyManager {

    private static final String TAG = "Gru-" + SwitchPolicyManager.class.getSimpleName();

    private final Context context;
    private final PolicyStore policyStore;
    private final StatsdConfigManager statsdConfig;
    private final FeatureRegistry gruConfig;
    private final SwitchStateStore switchState;
    private final TargetUserDetector targetUser;

    public static final String ACTION_SET_POLICY = "SwitchPolicyManager.setPolicy";

    private static SwitchPolicyManager instance = null;

    public SwitchPolicyManager(Context c) {
        this.context = c;

        this.gruConfig = FeatureRegistry.getInstance(c);
        this.statsdConfig = StatsdConfigManager.getInstance(c);
        this.policyStore = PolicyStore.getInstance(c);
        this.switchState = SwitchStateStore.getInstance(c);
        this.targetUser = TargetUserDetector.getInstance(c);
        // These subscriptions link policy changes and target user changes to this manager;
        // TargetUserForwarder kind 1 routes to onTargetUserChanged.
        this.policyStore.addListener(new PolicyChangeListener(this));
        this.targetUser.addListener(new TargetUserForwarder(1, this));
    }

    public final void onPolicyApplied() {
        Log.i(TAG, "Remove all switch state as new policy info is applied");
        // Uses the same per-entry processing as onTargetUserChanged; neither callback uses its
        // argument beyond logging.
        switchState.states.forEach(new ConfigPairConsumer(2));
    }

    public final void onTargetUserChanged(int targetUserType) {
        Log.i(TAG, "Remove all switch state as target user changed as " + targetUserType);
        switchState.states.forEach(new ConfigPairConsumer(2));
    }

    public static SwitchPolicyManager getInstance(Context c) {
        if (instance == null) {
            instance = new SwitchPolicyManager(c.getApplicationContext());
        }
        return instance;
    }

    public final void applySwitchPolicy() {
        // Ensure updated policy is reflected.
        boolean alreadyReflected = this.switchState.states.entrySet()
                .stream()
                .anyMatch(new ConfigPredicate(5));

        if (alreadyReflected) {
            Log.i(TAG, "The policy is already reflected.");
            List<String> names = this.switchState.getSwitchNames();
            StatsdConfigUpdater statsdConfigUpdater = new StatsdConfigUpdater(this.switchState.context);
            for (String name : names) {
                statsdConfigUpdater.setPendingIntent(name, this.switchState.getState(name));
            }
            return;
        }

        Policy policy = policyStore.getPolicy();

        ConfigDefaults.updateDefaults(context, policy);

        // Apply policy and flush enabled/disabled states to statsd
        ArrayList<String> enabledConfigs = this.statsdConfig.getEnabledConfigs();
        SwitchStateMapper switchStateMapper = new SwitchStateMapper(context, 0);

        // partitioningBy always yields both TRUE and FALSE keys, even when one side is empty, so
        // the two get calls below never return null.
        Map<Boolean, List<String>> switchPolicies = (Map<Boolean, List<String>>) gruConfig.getFeatures()
                .stream()
                .collect(
                        Collectors.partitioningBy(
                                new FeatureFilter(enabledConfigs, 2),
                                Collectors.mapping(
                                        new ConfigKeyFunction(3, switchStateMapper),
                                        Collectors.toList()
                                )
                        )
                );

        // Enabled switches are stored as 1 and disabled ones as -1, the same values
        // RuntimeConfigStore passes to setStates.
        switchState.setStates(switchPolicies.get(Boolean.TRUE), 1);
        switchState.setStates(switchPolicies.get(Boolean.FALSE), -1);
        List<String> names = this.switchState.getSwitchNames();
        StatsdConfigUpdater statsdConfigUpdater = new StatsdConfigUpdater(this.switchState.context);
        // Sends every known switch name's state, not only the ones set just above.
        for (String name : names) {
            statsdConfigUpdater.setConfig(name, this.switchState.getState(name));
        }

        // Recomputed after the states are written, reading the same policy, sampling result and
        // registry as the first call.
        ArrayList<String> enabledConfigs2 = statsdConfig.getEnabledConfigs();
        List<?> enabledFeatures = (List<?>) gruConfig.getFeatures().stream()
                .filter(new FeatureFilter(enabledConfigs2, 1))
                .collect(Collectors.toList());
        SharedPreferences.Editor editor = Prefs.getPrefs(context).edit();
        enabledFeatures.forEach(new DefaultValueWriter(editor, 1));
        // apply updates the preferences in memory at once and writes them to disk asynchronously,
        // so the broadcast below can arrive before the disk write completes.
        editor.apply();

        // Notify that the policy is applied
        context.sendBroadcast(new Intent(ACTION_SET_POLICY));
    }
}
