package com.samsung.android.gru.statsd.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.statsd.SwitchPolicyManager;

/**
 * Mode 1 matches by label and also requires isPaused, which registerFeature sets from
 * featureHasUI. Every other mode matches by label only, and labels are config entry names. An
 * empty list matches nothing.
 */
public final class FeatureFilter implements Predicate {
    public final int mode;
    public final List labels;

    public FeatureFilter(ArrayList labels, int mode) {
        this.mode = mode;
        this.labels = labels;
    }

    @Override
    public final boolean test(Object item) {
        switch (this.mode) {
            case 0:
                ConfigTask configTask = (ConfigTask) item;
                int resetMode = DeviceConfigReset.DEFAULT_MODE;
                return this.labels.contains(configTask.getLabel());
            case 1:
                ConfigTask pausedTask = (ConfigTask) item;
                String policyAction = SwitchPolicyManager.ACTION_SET_POLICY;
                return this.labels.contains(pausedTask.getLabel()) && pausedTask.isPaused();
            default:
                ConfigTask listedTask = (ConfigTask) item;
                String listedPolicyAction = SwitchPolicyManager.ACTION_SET_POLICY;
                return this.labels.contains(listedTask.getLabel());
        }
    }
}
