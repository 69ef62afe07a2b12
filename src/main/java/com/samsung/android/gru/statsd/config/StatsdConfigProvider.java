package com.samsung.android.gru.statsd.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import json.SerializedKey;

public interface StatsdConfigProvider {

    /**
     * Defaults are version 0 and an empty list, so missing fields lose a version tie to local
     * info.
     */
    class ConfigInfo {
        @SerializedKey("version")
        public int version = 0;

        @SerializedKey("configs")
        public List<ConfigEntry> configs = new ArrayList<>();
    }

    class ConfigEntry {
        public boolean enabled;

        @SerializedKey("targetUserVariant")
        public boolean targetUserVariant;

        @SerializedKey("id")
        public long id;

        @SerializedKey("name")
        public String name;

        @SerializedKey("runtimeGenerated")
        public boolean runtimeGenerated;

        @SerializedKey("featureHasReport")
        public boolean featureHasReport;

        @SerializedKey("featureHasUI")
        public boolean featureHasUI;

        @SerializedKey("featureRefreshConfig")
        public boolean featureRefreshConfig;

        @SerializedKey("featureHasSubscription")
        public boolean featureHasSubscription;

        @SerializedKey("featureHasAotTrace")
        public boolean featureHasAotTrace;

        @SerializedKey("featureHasBugreport")
        public boolean featureHasBugreport;

        @SerializedKey("subscriptions")
        public List<Long> subscriptions;
    }

    ConfigInfo loadConfigInfo();

    /**
     * Empty when no config for the name can be read.
     */
    Optional<String> loadConfig(String name);
}
