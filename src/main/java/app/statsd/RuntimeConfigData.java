package app.statsd;

import app.json.JsonName;

import java.util.HashSet;
import java.util.Set;

public class RuntimeConfigData {
    /**
     * Starts as an empty set, so a new instance saves an empty names list.
     */
    @JsonName("names")
    public Set<String> names = new HashSet<>();
}
