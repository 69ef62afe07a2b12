/*
 * Per-key default values for the jank and latency trackers.
 */
package util;

import java.util.HashMap;
import java.util.Map;

/**
 * Default values of the jank and latency trackers, by preference key.
 */
public class DefaultValues {
    /**
     * Both maps start empty; they stay empty until a caller fills them.
     */
    public Map<String, Integer> jankDefault = new HashMap<>();
    public Map<String, Integer> latencyDefault = new HashMap<>();
}
