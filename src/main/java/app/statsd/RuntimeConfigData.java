/*
 * Gson model for the runtime config file: a JSON object whose "names" array becomes a set.
 */
package app.statsd;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Set;

public class RuntimeConfigData {
    @SerializedName("names")
    public Set<String> names = new HashSet<>();
}
