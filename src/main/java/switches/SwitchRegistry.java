/*
 * Builds one SwitchStore for each SwitchType and keeps them keyed by type.
 */
package switches;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

public class SwitchRegistry {
    /**
     * EnumMap iterates in declaration order, so RUNTIME comes before POLICY, matching the order in
     * which they decide.
     */
    public final Map<SwitchType, SwitchStore> storesByType = new EnumMap<>(SwitchType.class);

    public SwitchRegistry(Context context) {
        for (SwitchType type : SwitchType.values()) {
            storesByType.put(type, new SwitchStore(context, type));
        }
    }
}
