/*
 * A source of statsd configs. loadConfigInfo returns a descriptor holding a version and a list of
 * entries, and loadConfig returns one config's bytes by name as an Optional. In LocalConfigSource,
 * loadConfigInfo also decides where later loadConfig calls read from.
 */
package com.samsung.android.gru.statsd.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.google.gson.annotations.SerializedName;

public interface StatsdConfigProvider {

    class ConfigInfo {
        /**
         * A ConfigInfo created with new has version 0 and an empty list. LocalConfigSource relies
         * on this when a read fails, and compares versions against it.
         */
        @SerializedName("version")
        public int version = 0;

        @SerializedName("configs")
        public List<ConfigEntry> configs = new ArrayList<>();
    }

    class ConfigEntry {
        public boolean enabled;

        @SerializedName("targetUserVariant")
        public boolean targetUserVariant;

        @SerializedName("id")
        public long id;

        @SerializedName("name")
        public String name;

        @SerializedName("runtimeGenerated")
        public boolean runtimeGenerated;

        @SerializedName("featureHasReport")
        public boolean featureHasReport;

        @SerializedName("featureHasUI")
        public boolean featureHasUI;

        @SerializedName("featureRefreshConfig")
        public boolean featureRefreshConfig;

        @SerializedName("featureHasSubscription")
        public boolean featureHasSubscription;

        @SerializedName("featureHasAotTrace")
        public boolean featureHasAotTrace;

        @SerializedName("featureHasBugreport")
        public boolean featureHasBugreport;

        /**
         * Unlike configs, this list has no initializer, so it stays null when not set.
         */
        @SerializedName("subscriptions")
        public List<Long> subscriptions;
    }

    ConfigInfo loadConfigInfo();

    Optional<byte[]> loadConfig(String name);
}
