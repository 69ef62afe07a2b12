/*
 * Mutable description of one config feature. FeatureRegistry.registerFeature fills every field
 * through the final setters. Subclasses such as LatencyFeature implement start, stop and execute,
 * and reach the Android context through the protected field.
 */
package com.samsung.android.gru.statsd.config;

import android.content.Context;

/**
 * Base for a feature's lifecycle. Fields are plain and unsynchronized, and subclasses supply
 * start, stop and execute.
 */
public abstract class ConfigFeature {

    /**
     * Copied from the entry's enabled flag at registration.
     */
    private boolean enabled;
    private boolean hasAotTrace;
    private boolean hasBugreport;
    private boolean hasReport;

    /**
     * Protected so that subclasses can use it; LatencyFeature passes it to DeviceConfigUtil.
     */
    protected Context context;

    /**
     * This value is also the statsd config key: StatsdConfigUpdater passes it to addConfig,
     * removeConfig and the pending intent calls.
     */
    private long trackingId;
    /**
     * The name is the base of config lookups and of preference keys built as prefix + name. A
     * null name yields a key ending in "null".
     */
    private String name;
    /**
     * True when the tracking id lies in FeatureRegistry's id range, the same test that chooses the
     * category.
     */
    private boolean inIdRange;
    private boolean refreshConfig;

    private boolean hasSubscription;
    private boolean hasUI;
    /**
     * Registration sets "statsd-" plus the name, the bare name for runtime-generated entries, or
     * "others" when the id is outside the range.
     */
    private String category;
    /**
     * FeatureRegistry always sets this to "switch_" plus the name.
     */
    private String switchName;
    /**
     * When true, StatsdConfigUpdater.setConfig also looks the config up under the name plus the
     * target user suffix.
     */
    private boolean targetUserVariant;

    public ConfigFeature(Context context) {
        this.context = context;
    }

    /**
     * The accessors are final, so subclasses cannot change what callers read back.
     */
    public final long getTrackingId() {
        return trackingId;
    }

    public final String getName() {
        return name;
    }

    public final String getCategory() {
        return category;
    }

    public final String getSwitchName() {
        return switchName;
    }

    public final boolean isTargetUserVariant() {
        return targetUserVariant;
    }

    public final boolean hasReport() {
        return hasReport;
    }

    public final boolean hasSubscription() {
        return hasSubscription;
    }

    public final boolean hasUI() {
        return hasUI;
    }

    public abstract void start();

    public abstract void stop();

    public abstract void execute();

    public final void setEnabled(boolean b) {
        enabled = b;
    }

    public final void setHasAotTrace(boolean b) {
        hasAotTrace = b;
    }

    public final void setHasBugreport(boolean b) {
        hasBugreport = b;
    }

    public final void setHasReport(boolean b) {
        hasReport = b;
    }

    public final void setHasSubscription(boolean b) {
        hasSubscription = b;
    }

    public final void setHasUI(boolean b) {
        hasUI = b;
    }

    /**
     * Registration passes the entry's id unchanged, so the tracking id equals the feature's key in
     * FeatureRegistry's id map.
     */
    public final void setTrackingId(long i) {
        trackingId = i;
    }

    public final void setName(String s) {
        name = s;
    }

    public final void setInIdRange(boolean b) {
        inIdRange = b;
    }

    public final void setRefreshConfig(boolean b) {
        refreshConfig = b;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public final void setTargetUserVariant(boolean targetUserVariant) {
        this.targetUserVariant = targetUserVariant;
    }
}
