package com.samsung.android.gru.statsd.config;

import android.content.Context;

/**
 * Base for a feature's lifecycle. Fields are plain and unsynchronized, and subclasses supply
 * start, stop and execute.
 */
public abstract class ConfigTask {

    private boolean repeating;
    private boolean scheduled;
    private boolean forced;
    private boolean running;

    protected Context context;

    /**
     * This value is also the statsd config key: StatsdConfigUpdater passes it to addConfig,
     * removeConfig and the pending intent calls.
     */
    private long timeoutMillis;
    /**
     * The label is the base of config lookups and of preference keys built as prefix + label. A
     * null label yields a key ending in "null".
     */
    private String label;
    private boolean silent;
    private boolean retryable;

    private boolean finished;
    private boolean paused;
    private String description;
    private String summary;
    /**
     * When true, StatsdConfigUpdater.setConfig also looks the config up under the label plus the
     * target user suffix.
     */
    private boolean enabled;

    public ConfigTask(Context context) {
        this.context = context;
    }

    public final long getTimeoutMillis() {
        return timeoutMillis;
    }

    public final long getKey() {
        return timeoutMillis;
    }

    public final String getLabel() {
        return label;
    }

    public final String getDescription() {
        return description;
    }

    public final String getSummary() {
        return summary;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isRunning() {
        return running;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final boolean isPaused() {
        return paused;
    }

    public abstract void start();

    public abstract void stop();

    public abstract void execute();

    public final void setRepeating(boolean b) {
        repeating = b;
    }

    public final void setScheduled(boolean b) {
        scheduled = b;
    }

    public final void setForced(boolean b) {
        forced = b;
    }

    public final void setRunning(boolean b) {
        running = b;
    }

    public final void setFinished(boolean b) {
        finished = b;
    }

    public final void setPaused(boolean b) {
        paused = b;
    }

    public final void setTimeoutMillis(long i) {
        timeoutMillis = i;
    }

    public final void setLabel(String s) {
        label = s;
    }

    public final void setSilent(boolean b) {
        silent = b;
    }

    public final void setRetryable(boolean b) {
        retryable = b;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
