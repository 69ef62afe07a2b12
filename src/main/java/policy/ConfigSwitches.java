/*
 * Lists the config names whose policy switch is on, by reading switch names and states from
 * SwitchStateStore. Each name is mapped through a ConfigKeyFunction, and names that map to null
 * are dropped.
 */
package policy;

import android.content.Context;

import app.switches.SwitchStateStore;

import com.samsung.android.gru.statsd.config.ConfigKeyFunction;

import java.util.ArrayList;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The config names whose switch is on.
 */
public final class ConfigSwitches {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ConfigSwitches instance = null;
    private final SwitchStateStore switchState;

    public ConfigSwitches(Context context) {
        this.switchState = SwitchStateStore.getInstance(context);
    }

    public static ConfigSwitches getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the cached instance does not keep an activity
            // alive.
            instance = new ConfigSwitches(context.getApplicationContext());
        }
        return instance;
    }

    public ArrayList<String> getNames() {
        // The result is a new ArrayList on every call; switch names that the function maps to null
        // are left out.
        return (ArrayList<String>) switchState.getSwitchNames().stream()
                .map(new ConfigKeyFunction(2, this))
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * The config name of a switch that is on, else null.
     */
    public static String resolve(ConfigSwitches switches, String switchName) {
        // Example: "switch_foo" with state 1 gives "foo", while state 0 or -1 gives null.
        // "switch_policy_foo" with state 1 would give "policy_foo".
        return switches.switchState.getState(switchName) == 1 ? switchName.substring("switch_".length()) : null;
    }
}
