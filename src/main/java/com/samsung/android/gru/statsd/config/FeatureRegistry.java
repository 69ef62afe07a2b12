/*
 * Builds and serves config features from two providers, a LocalConfigSource and the shared
 * ConfigStore. loadFeatures runs once in the constructor and again whenever a caller asks. It
 * turns each provider into a ConfigInfo, takes a version from the first info that qualifies, and
 * replaces four maps: features by name, features by id, zero-padded names to ids, and config names
 * to providers. The static helpers below write into those maps. Lookups wrap results in Optional
 * and always read the newest maps.
 */
package com.samsung.android.gru.statsd.config;

import android.content.Context;

import com.samsung.android.gru.statsd.ConfigFunction;
import com.samsung.android.gru.statsd.ConfigPredicate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds the features and config sources built from a local asset source and ConfigStore. Every
 * lookup reflects the most recent loadFeatures call.
 */
public class FeatureRegistry {
    private static final String TAG = "Gru-" + FeatureRegistry.class.getSimpleName();
    /**
     * The lower bound is inclusive and the upper bound is exclusive: 83680001 is in range,
     * 83689000 is not.
     */
    private static long[] idRange = {83680001, 83689000};
    /**
     * The version used when no ConfigInfo supplies one.
     */
    public static final int DEFAULT_FLAG = 0;
    private static final String SWITCH_PREFIX = "switch_";

    private int version = 0;
    /**
     * A HashSet drops a provider equal to one already present, so each provider is read once per
     * load.
     */
    private Set<StatsdConfigProvider> providers = new HashSet<>();
    /**
     * These four maps are replaced, not cleared, on every load; references to the old maps stay
     * valid but go stale.
     */
    private Map<String, ConfigFeature> featuresByName;
    private Map<Long, ConfigFeature> featuresById;
    private Map<String, Long> paddedIds;
    private Map<String, StatsdConfigProvider> configsByName;
    private final Context context;
    private static FeatureRegistry instance = null;

    /**
     * Created on first call from the application context, so an Activity is not retained. Later
     * calls ignore their context argument.
     */
    public static FeatureRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new FeatureRegistry(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Both providers must be added before loadFeatures, because loadFeatures reads only from the
     * providers set.
     */
    public FeatureRegistry(Context context) {
        // Assigned first because registerFeature builds each feature with registry.context, and
        // the constructor ends by loading features.
        this.context = context;

        StatsdConfigProvider localSource = new LocalConfigSource(context);
        providers.add(localSource);

        // This is the same ConfigStore instance that other code clears, so a later loadFeatures
        // sees its current contents.
        StatsdConfigProvider configStore = ConfigStore.getInstance(context);
        providers.add(configStore);

        // Loading here means the maps are non-null as soon as construction ends.
        loadFeatures();
    }

    public final Optional<ConfigFeature> findById(long id) {
        // The long is boxed to a Long to match the map's keys; an unknown id gives an empty
        // Optional.
        ConfigFeature feature = featuresById.getOrDefault(id, null);
        return Optional.ofNullable(feature);
    }

    public final Optional<ConfigFeature> findByName(String name) {
        ConfigFeature feature = featuresByName.getOrDefault(name, null);
        return Optional.ofNullable(feature);
    }

    /**
     * Returns empty when no provider was registered for key.
     */
    public final Optional<byte[]> findConfig(String key, String string) {
        // The mapping step yields an Optional of its own, and orElse unwraps that extra level.
        return (Optional<byte[]>) Optional
                .ofNullable(configsByName.get(key))
                .map(new ConfigKeyFunction(0, string))
                .orElse(Optional.empty());
    }

    /**
     * This is a live view of the current map. A set obtained before a reload keeps showing the old
     * map.
     */
    public final Set<Long> getFeatureIds() {
        return featuresById.keySet();
    }

    public final int getVersion() {
        return version;
    }

    /**
     * Returns a copy in registration order, because featuresByName is a LinkedHashMap.
     */
    public final List<ConfigFeature> getFeatures() {
        return featuresByName.values().stream().collect(Collectors.toList());
    }

    /**
     * Rebuilds every map from scratch, so entries dropped by a provider disappear. The version
     * falls back to DEFAULT_FLAG (0) when no info passes the filter. Providers is a HashSet, so
     * which provider is visited first is not defined. When two entries share a name or id, the
     * later put wins.
     */
    public final void loadFeatures() {
        // One ConfigInfo per provider, collected once so every later step reads the same snapshot.
        List<StatsdConfigProvider.ConfigInfo> configInfos =
                (List<StatsdConfigProvider.ConfigInfo>) providers.stream().map(new ConfigFunction(6)).collect(Collectors.toList());
        version = (Integer) configInfos.stream()
                .filter(new ConfigPredicate(2))
                .findFirst()
                .map(new ConfigFunction(7))
                .orElse(DEFAULT_FLAG);
        // A LinkedHashMap keeps a name's first insertion position even when a later duplicate name
        // replaces its value.
        featuresByName = new LinkedHashMap<>();
        featuresById = new HashMap<>();
        configInfos.stream()
                .flatMap(new ConfigFunction(8))
                .forEach(new ConfigManagerConsumer(this, 1));
        paddedIds = new HashMap<>();
        configInfos.stream()
                .flatMap(new ConfigFunction(9))
                .forEach(new ConfigManagerConsumer(this, 2));
        configsByName = new HashMap<>();
        // Config sources are indexed from the providers directly, not from the ConfigInfo list.
        providers.stream().forEach(new ConfigManagerConsumer(this, 0));
    }

    /**
     * Example: name "abc" becomes 13 spaces plus "abc", and each space becomes '0', giving
     * "0000000000000abc". Spaces inside the name also become '0'. Names longer than 16 characters
     * are not cut.
     */
    public static void putPaddedId(
            FeatureRegistry registry,
            StatsdConfigProvider.ConfigEntry configEntry,
            String name) {
        // Names that differ only by leading spaces versus zeros collide: " 7" and "07" both give
        // "0000000000000007", and the later put wins. A null name pads to "000000000000null".
        String key = String.format("%16s", name);
        registry.paddedIds.put(key.replace(' ', '0'), configEntry.id);
    }

    /**
     * A later provider registering the same name replaces the earlier one.
     */
    public static void putConfig(
            FeatureRegistry registry,
            StatsdConfigProvider configProvider,
            String name) {
        registry.configsByName.put(name, configProvider);
    }

    /**
     * Unknown names still get a NoOpFeature, so every entry can be found by name and by id.
     */
    public static void registerFeature(
            FeatureRegistry registry,
            StatsdConfigProvider.ConfigEntry configEntry) {
        ConfigFeature feature;
        String name = configEntry.name;
        // A switch on a null String throws NullPointerException, so every entry must have a name.
        switch (name) {
            case "latency": {
                feature = new LatencyFeature(registry.context);
                break;
            }
            case "jank": {
                feature = new JankFeature(registry.context);
                break;
            }
            case "generic": {
                feature = new GenericFeature(registry.context);
                break;
            }
            default: {
                feature = new NoOpFeature(registry.context);
                break;
            }
        }
        long id = configEntry.id;
        boolean isInIdRange = id >= idRange[0] && id < idRange[1];
        // Example: id 83680005 named "jank" gives "statsd-jank", or just "jank" when
        // runtimeGenerated is set. Id 90000000 gives "others".
        String category = isInIdRange
                ? configEntry.runtimeGenerated
                        ? configEntry.name
                        : "statsd-" + configEntry.name
                : "others";
        // Every value is copied straight from the entry; no defaults are applied here.
        feature.setName(configEntry.name);
        feature.setTargetUserVariant(configEntry.targetUserVariant);
        feature.setTrackingId(configEntry.id);
        // DefaultValueWriter mode 1 uses this "switch_" + name as a preference key.
        feature.setSwitchName(SWITCH_PREFIX + configEntry.name);
        feature.setCategory(category);
        feature.setInIdRange(isInIdRange);
        feature.setHasReport(configEntry.featureHasReport);
        feature.setHasUI(configEntry.featureHasUI);
        feature.setEnabled(configEntry.enabled);
        feature.setRefreshConfig(configEntry.featureRefreshConfig);
        feature.setHasSubscription(configEntry.featureHasSubscription);
        feature.setHasAotTrace(configEntry.featureHasAotTrace);
        feature.setHasBugreport(configEntry.featureHasBugreport);

        // Both maps point at the same object. If a later entry reuses a name with a new id, the
        // name map holds only the new feature. The old id still finds the old feature, which no
        // longer appears in getFeatures.
        registry.featuresByName.put(configEntry.name, feature);
        registry.featuresById.put(configEntry.id, feature);
    }
}
