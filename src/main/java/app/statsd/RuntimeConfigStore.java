/*
 * Keeps the set of config names switched on at runtime, persisted as JSON in policy.json inside
 * the statsd_runtime_config directory. The constructor loads the set once. enableConfigs and
 * disableConfigs check a request against the features registered in FeatureRegistry and against
 * the current set. They then update the set in memory, write it back with saveNames, and push
 * switch states to statsd through notifySwitches.
 */
package app.statsd;

import android.content.Context;
import android.util.Log;

import app.common.PolicyJson;
import util.ReportDirs;
import app.prefs.Prefs;
import app.switches.SwitchStateStore;

import com.google.gson.Gson;
import com.samsung.android.gru.statsd.config.ConfigFeature;
import com.samsung.android.gru.statsd.config.FeatureRegistry;
import com.samsung.android.gru.statsd.config.StatsdConfigUpdater;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class RuntimeConfigStore {
    private static final String TAG = "Gru-" + RuntimeConfigStore.class.getSimpleName();
    public static final int UNSET_TARGET = 0;

    private final Context context;
    private final SwitchStateStore switchState;
    /**
     * Shared and mutable: getEnabledNames returns this same set, and enableConfigs and
     * disableConfigs change it in place before saving.
     */
    private Set<String> enabledNames;

    private static final String POLICY_FILE_NAME = "policy.json";

    public RuntimeConfigStore(Context c) {
        this.context = c;
        this.switchState = SwitchStateStore.getInstance(c);
        RuntimeConfigData runtimeConfigData = new RuntimeConfigData();
        try {
            // A missing file, a read failure or a null parse result gives an empty
            // RuntimeConfigData. The catch only covers getNamedDir failing, and then the default
            // created above stays.
            runtimeConfigData = RuntimeConfigStore
                    .loadPolicyFromDir(ReportDirs.getNamedDir(c, "statsd_runtime_config"))
                    .map(RuntimeConfigData.class::cast)
                    .orElse(new RuntimeConfigData());
        } catch (IOException e) {
            Log.e(TAG, "Failed to get runtime configs");
        }
        this.enabledNames = runtimeConfigData.names;
    }

    public static Optional<?> loadPolicyFromDir(File file) {
        try {
            File policy = new File(file, POLICY_FILE_NAME);
            if (policy.exists()) {
                try (FileInputStream in = new FileInputStream(policy)) {
                    // Parsed as RuntimeConfigData, unlike PolicyStore's loader, which reads a file
                    // of the same name as a Policy.
                    return Optional.ofNullable(PolicyJson.parse(in, RuntimeConfigData.class));
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to load policy from dir: " + file.getPath());
            Log.e(TAG, e.getMessage());
        }
        return Optional.empty();
    }

    /**
     * For each name, writes defaultValue under the switch_policy_<name> key, then looks up the
     * feature's switch name and sends that switch's current state to statsd. A name missing from
     * the registry uses switch_unknown as its switch name.
     */
    public final void notifySwitches(Set<String> names, int defaultValue) {
        for (String name : names) {
            context.getSharedPreferences(Prefs.getPrefsName(context), 0).edit();

            String switchKey = "switch_policy_" + name;

            String switchName = FeatureRegistry.getInstance(context).findByName(name)
                    .map(ConfigFeature::getSwitchName)
                    .orElse("switch_unknown");

            // Written before getState, so the read below happens after the policy key has been
            // updated.
            switchState.setStates(Arrays.asList(switchKey), defaultValue);
            int currentState = switchState.getState(switchName);
            new StatsdConfigUpdater(switchState.context).setConfig(switchName, currentState);
        }
    }

    public final void disableConfigs(Set<String> names) {
        Set<String> registeredNames = FeatureRegistry.getInstance(context)
                .getFeatures()
                .stream()
                .map(ConfigFeature::getName)
                .collect(Collectors.toSet());
        // An empty request returns before any check, so nothing is logged, saved or notified.
        if (names.isEmpty()) {
            return;
        }
        // All or nothing: every name must be registered and currently enabled. For example,
        // disabling {a,b} when only a is enabled rejects the whole request.
        boolean isValidInput = registeredNames.containsAll(names) && enabledNames.containsAll(names);

        if (!isValidInput) {
            Log.e(TAG, "Failed to disable runtime configs: " + names + " as input check fails");
            Log.e(TAG, "Registered Config Names: " + registeredNames + " Enabled Runtime Config names: " + enabledNames);
            return;
        }

        // Order is memory, then file, then statsd. A failed save is only logged, so memory and
        // file can differ until the next successful save.
        enabledNames.removeAll(names);
        saveNames(enabledNames);
        notifySwitches(names, -1);
    }

    public final void enableConfigs(Set<String> names) {
        Set<String> registeredNames = FeatureRegistry.getInstance(context)
                .getFeatures()
                .stream()
                .map(ConfigFeature::getName)
                .collect(Collectors.toSet());

        if (names.isEmpty()) {
            return;
        }
        // Passes unless every name is already enabled. So {a,b} with a already enabled is
        // accepted, a is re-added without change, and a is notified again.
        boolean isValidInput = registeredNames.containsAll(names) && !(enabledNames.containsAll(names));

        if (!isValidInput) {
            Log.e(TAG, "Failed to enable runtime configs: " + names + " as input check fails");
            Log.e(TAG, "Registered Config Names: " + registeredNames + " Enabled Runtime Config names: " + enabledNames);
            return;
        }

        enabledNames.addAll(names);
        saveNames(enabledNames);
        notifySwitches(names, 1);
    }

    public final Set<String> getEnabledNames() {
        return enabledNames;
    }

    /**
     * Overwrites the whole file with the given set. If the directory cannot be resolved or the
     * write fails, the error is logged and nothing is retried.
     */
    public final void saveNames(Set<String> names) {
        RuntimeConfigData data = new RuntimeConfigData();
        data.names = names;

        File file;
        try {
            file = new File(ReportDirs.getNamedDir(context, "statsd_runtime_config"), POLICY_FILE_NAME);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            return;
        }

        try (FileOutputStream outputStream = new FileOutputStream(file);
             BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, Charset.defaultCharset()))
        ) {
            Gson gson = new Gson();
            writer.write(gson.toJson(data));
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
