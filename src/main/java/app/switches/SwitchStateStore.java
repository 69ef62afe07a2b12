/*
 * Process-wide singleton over the inherited map that holds one SwitchStore per SwitchType. It
 * lists the switch names found in all stores' conditions, reads a name's state from the first
 * store whose value passes ConfigPredicate, and routes each write to the store whose key prefix
 * fits best.
 */
package app.switches;

import android.content.Context;

import com.samsung.android.gru.statsd.ConfigPredicate;
import com.samsung.android.gru.statsd.config.ConfigKeyFunction;
import com.samsung.android.gru.statsd.config.PreferenceValueMapper;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import prefs.SwitchKeyMapper;
import switches.SwitchRegistry;
import switches.SwitchStore;
import switches.SwitchType;

/**
 * Switch states of every SwitchType. A switch name is "switch_<config name>"; its state is the
 * first set one in SwitchType order, 0 when none is set.
 */
public final class SwitchStateStore extends SwitchRegistry {
    private static SwitchStateStore instance = null;

    public final Context context;
    public final Map<SwitchType, SwitchStore> states;

    public SwitchStateStore(Context context) {
        super(context);
        this.context = context;
        // states is the inherited storesByType map itself, not a copy, so both names see the same
        // stores.
        this.states = storesByType;
    }

    public static SwitchStateStore getInstance(Context context) {
        if (instance == null) {
            // The singleton keeps the application context, so no short-lived context is retained.
            instance = new SwitchStateStore(context.getApplicationContext());
        }
        return instance;
    }

    public List<String> getSwitchNames() {
        // distinct keeps the first occurrence of each name, in the order the stores are iterated.
        return (List<String>) states.values().stream()
                .flatMap(store -> store.getConditions().stream())
                .map(new ConfigKeyFunction(4, new SwitchKeyMapper()))
                .distinct()
                .collect(Collectors.toList());
    }

    public int getState(String name) {
        return (Integer) states.entrySet().stream()
                .map(new PreferenceValueMapper(1, this, name))
                .filter(new ConfigPredicate(6))
                .findFirst()
                .orElse(0);
    }

    /**
     * Each key goes to the store with the longest prefix it carries.
     */
    public void setStates(List<String> keys, int state) {
        for (String key : keys) {
            // Example: with store prefixes "switch_" and "switch_a_", the key "switch_a_x" goes to
            // the second store. A key that matches no prefix goes to the POLICY store.
            SwitchStore store = states.values().stream()
                    .filter(candidate -> key.startsWith(candidate.getKeyPrefix()))
                    .max(Comparator.comparingInt(candidate -> candidate.getKeyPrefix().length()))
                    .orElse(states.get(SwitchType.POLICY));
            // Each key is written and applied before the next one; apply commits in the background
            // and reports no failure.
            store.editor.putInt(key, state);
            store.editor.apply();
        }
    }
}
