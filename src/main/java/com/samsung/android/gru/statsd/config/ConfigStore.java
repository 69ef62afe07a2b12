/*
 * Process-wide store of statsd runtime configs, persisted as configInfo.json in the
 * statsd_runtime_config report directory. The constructor loads that file into configInfo and an
 * activeConfigs map keyed by string. Later changes are queued in pendingConfigs and
 * pendingRemovals and take effect only when flushPending runs. Each flush rebuilds configInfo from
 * activeConfigs, saves it, reloads the FeatureRegistry features and tells RuntimeConfigStore which
 * names to enable or disable. The static helpers let the consumer classes in this package edit the
 * private collections.
 */
package com.samsung.android.gru.statsd.config;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.samsung.android.gru.statsd.ConfigFunction;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import app.statsd.RuntimeConfigStore;
import util.ReportDirs;

public class ConfigStore implements StatsdConfigProvider {
    private static final String CONFIG_FILE_NAME = "configInfo.json";
    public static final int DEFAULT_FLAG = 0;
    private static final String TAG;
    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static ConfigStore instance;
    private final Context context;
    private final RuntimeConfigStore deviceStore;
    private StatsdConfigProvider.ConfigInfo configInfo;
    /**
     * Current configs by key; loadConfig reads it, and flushPending rebuilds configInfo from its
     * values.
     */
    private Map<String, StoredConfig> activeConfigs;
    private Map<String, StoredConfig> pendingConfigs;
    /**
     * Names queued for disabling; addPendingRemoval fills it and flushPending drains it.
     */
    private Set<String> pendingRemovals;

    static {
        TAG = "Gru-".concat(ConfigStore.class.getSimpleName());
        instance = null;
    }

    public ConfigStore(Context context) {
        this.context = context;
        this.deviceStore = new RuntimeConfigStore(context);
        StatsdConfigProvider.ConfigInfo loadedInfo = new StatsdConfigProvider.ConfigInfo();
        try {
            // A missing or unreadable file still yields an empty ConfigInfo through
            // parseConfigInfo; the catch covers ReportDirs.getDir throwing, which also keeps the
            // empty default.
            loadedInfo = ConfigLoader.parseConfigInfo(ConfigLoader.fileLoader.apply(new File(ReportDirs.getDir(context, "statsd_runtime_config"), CONFIG_FILE_NAME)));
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        this.configInfo = loadedInfo;
        HashMap<String, StoredConfig> map = new HashMap<>();
        // FeatureMapBuilder mode 1 receives each loaded entry along with the new map, which then
        // becomes activeConfigs.
        loadedInfo.configs.stream().forEach(new FeatureMapBuilder(map, 1));
        this.activeConfigs = map;
        this.pendingConfigs = new HashMap<>();
        this.pendingRemovals = new HashSet<>();
    }

    public static void putActiveConfig(ConfigStore configStore, String str, StoredConfig storedConfig) {
        configStore.activeConfigs.put(str, storedConfig);
    }

    public static void addPendingRemoval(ConfigStore configStore, StoredConfig storedConfig) {
        configStore.pendingRemovals.add(storedConfig.config.name);
    }

    public static void removeActiveConfig(ConfigStore configStore, String str) {
        configStore.activeConfigs.remove(str);
    }

    public static ConfigStore getInstance(Context context) {
        if (instance == null) {
            // Stores the application context, which lives as long as the process, in place of the
            // caller's context.
            instance = new ConfigStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override // com.samsung.android.gru.statsd.config.StatsdConfigProvider
    public final Optional loadConfig(String str) {
        // A key not in activeConfigs gives Optional.empty(); otherwise the stored config is mapped
        // by ConfigFunction(17), and the Optional it produces is returned.
        return (Optional) Optional.ofNullable(this.activeConfigs.get(str)).map(new ConfigFunction(17)).orElse(Optional.empty());
    }

    @Override // com.samsung.android.gru.statsd.config.StatsdConfigProvider
    public final StatsdConfigProvider.ConfigInfo loadConfigInfo() {
        return this.configInfo;
    }

    public final Set getEnabledNames() {
        return this.deviceStore.getEnabledNames();
    }

    /**
     * Order matters: both queues are emptied first, then the name of each active config is queued,
     * so the next flushPending only handles removal of the configs active now.
     */
    public final void clearPending() {
        this.pendingRemovals.clear();
        this.pendingConfigs.clear();
        this.activeConfigs.values().stream().forEach(new ConfigStoreConsumer(this, 0));
    }

    public final void saveConfigInfo(StatsdConfigProvider.ConfigInfo configInfo) {
        try (FileOutputStream fileOutputStream = new FileOutputStream(new File(ReportDirs.getDir(this.context, "statsd_runtime_config"), CONFIG_FILE_NAME));
             BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream, Charset.defaultCharset()))) {
            bufferedWriter.write(new Gson().toJson(configInfo));
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public final void flushPending() {
        if (!this.pendingConfigs.isEmpty()) {
            // Additions are handled first, with each pending key and value passed to
            // PropertiesBuilderConsumer mode 2 along with this store.
            this.pendingConfigs.forEach(new PropertiesBuilderConsumer(2, this));
            // Collecting into a Set keeps a StoredConfig instance that sits under two keys only
            // once in the rebuilt list.
            Iterable activeSet = (Set) this.activeConfigs.values().stream().collect(Collectors.toSet());
            StatsdConfigProvider.ConfigInfo configInfo = new StatsdConfigProvider.ConfigInfo();
            activeSet.forEach(new ConfigStoreAction(0, configInfo));
            this.configInfo = configInfo;
            saveConfigInfo(configInfo);
            // Reloading runs only after configInfo has been replaced and saved.
            FeatureRegistry.getInstance(this.context).loadFeatures();
            // Names are collected before pendingConfigs is cleared two lines below;
            // ConfigFunction(16) maps each StoredConfig to what enableConfigs receives.
            Set names = (Set) this.pendingConfigs.values().stream().map(new ConfigFunction(16)).collect(Collectors.toSet());
            this.deviceStore.enableConfigs(names);
            this.pendingConfigs.clear();
        }
        if (!this.pendingRemovals.isEmpty()) {
            // The device store is told while pendingRemovals still holds the names; each name is
            // then removed from activeConfigs, and the file is rebuilt as above.
            this.deviceStore.disableConfigs(this.pendingRemovals);
            this.pendingRemovals.forEach(new ConfigStoreConsumer(this, 1));
            Iterable activeSet = (Set) this.activeConfigs.values().stream().collect(Collectors.toSet());
            StatsdConfigProvider.ConfigInfo configInfo = new StatsdConfigProvider.ConfigInfo();
            activeSet.forEach(new ConfigStoreAction(0, configInfo));
            this.configInfo = configInfo;
            saveConfigInfo(configInfo);
            FeatureRegistry.getInstance(this.context).loadFeatures();
            this.pendingRemovals.clear();
        }
    }

    public static class StoredConfig {
        public StatsdConfigProvider.ConfigEntry config;
        /**
         * Set to null by the constructor, and nothing in this class assigns it.
         */
        public byte[] payload;

        public StoredConfig(StatsdConfigProvider.ConfigEntry configEntry) {
            this.config = configEntry;
            this.payload = null;
        }
    }
}
