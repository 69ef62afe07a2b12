package com.samsung.android.gru.statsd.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;


/**
 * Mode 1 matches by name and also requires hasUI, which registerFeature sets from
 * featureHasUI. Every other mode matches by name only, and names are config entry names. An
 * empty list matches nothing.
 */
public final class FeatureFilter implements Predicate {
    public final int mode;
    public final List names;

    public FeatureFilter(ArrayList names, int mode) {
        this.mode = mode;
        this.names = names;
    }

    @Override
    public final boolean test(Object item) {
        switch (this.mode) {
            case 0:
                ConfigFeature feature = (ConfigFeature) item;
                return this.names.contains(feature.getName());
            case 1:
                ConfigFeature uiFeature = (ConfigFeature) item;
                return this.names.contains(uiFeature.getName()) && uiFeature.hasUI();
            default:
                ConfigFeature listedFeature = (ConfigFeature) item;
                return this.names.contains(listedFeature.getName());
        }
    }
}
