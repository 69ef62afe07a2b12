/*
 * Maps one input object to one derived value, with the switch on the selector fixed at
 * construction deciding which cast and accessor run, so a single class can stand in for many small
 * lambdas passed to Optional.map or Stream.map. Most selectors read a field or getter from a
 * ConfigFeature, a StatsdConfigProvider config record, a stored config or a Map.Entry. Others
 * parse a byte array into a policy object or build a deferred loader. The caller must pair each
 * selector with the matching input type, because a mismatch fails with ClassCastException at apply
 * time.
 */
package com.samsung.android.gru.statsd;

import com.samsung.android.gru.statsd.config.ConfigLoader;
import com.samsung.android.gru.statsd.config.ConfigStore;
import com.samsung.android.gru.statsd.config.ConfigFeature;
import com.samsung.android.gru.statsd.config.StatsdConfigProvider;

import app.common.Policy;
import app.statsd.PolicyFactory;
import app.statsd.RuntimeConfigData;
import util.ProtoParser;

import java.io.File;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class ConfigFunction implements Function {

    public final int selector;

    @Override
    public final Object apply(Object obj) {
        switch (this.selector) {
            case 0:
                // Selector 0 returns the feature's category; uploadReport in DiagMonClient uses it
                // as the custom event description.
                return ((ConfigFeature) obj).getCategory();
            case 1:
                return ((ConfigFeature) obj).getTrackingId();
            case 2: {
                return ((ConfigFeature) obj).getSwitchName();
            }
            case 4: {
                return ((ConfigFeature) obj).hasReport();
            }
            case 5: {
                File file = (File) obj;
                // The file is not read here: the returned Supplier calls ConfigLoader.loadFromFile
                // only when get() is invoked, and it runs again on every get().
                return (Supplier<Optional>) () -> ConfigLoader.loadFromFile(file);
            }
            case 6:
                return ((StatsdConfigProvider) obj).loadConfigInfo();
            case 7: {
                return ((StatsdConfigProvider.ConfigInfo) obj).version;
            }
            case 8: {
                // Selectors 8 and 9 return the same fresh stream over the configs list, so each
                // call can be consumed once by its own pipeline.
                return ((StatsdConfigProvider.ConfigInfo) obj).configs.stream();
            }
            case 9: {
                return ((StatsdConfigProvider.ConfigInfo) obj).configs.stream();
            }
            case 10: {
                return ((StatsdConfigProvider.ConfigEntry) obj).name;
            }
            case 11:
                // Formats the id as lowercase hex with no prefix or padding, for example 255L
                // gives "ff" and -1L gives sixteen f characters; a null input throws
                // NullPointerException on unboxing.
                return Long.toHexString((Long) obj);
            case 12:
                return (String) obj;
            case 13:
                return (String) ((Map.Entry) obj).getKey();
            case 14:
                return (String) ((Map.Entry) obj).getValue();
            case 15:
                return (String) ((Map.Entry) obj).getKey();
            case 16: {
                return ((ConfigStore.StoredConfig) obj).config.name;
            }
            case 17: {
                // A null payload becomes Optional.empty() instead of null, so later map or filter
                // steps skip that config.
                return Optional.ofNullable(((ConfigStore.StoredConfig) obj).payload);
            }
            case 18: {
                return ((ConfigFeature) obj).hasSubscription();
            }
            case 19: {
                return ((ConfigFeature) obj).hasSubscription();
            }
            case 20:
                return ((ConfigFeature) obj).getTrackingId();
            case 21:
                // Optional.get throws NoSuchElementException when the Optional is empty, so
                // callers must filter out empty values first, as ConfigPredicate selector 4 does.
                return (Long) ((Optional) obj).get();
            case 22:
                return ((ConfigFeature) obj).getTrackingId();
            case 23: {
                // Selectors 23, 24 and 25 all parse the raw bytes through ProtoParser and differ
                // only in the PolicyFactory argument and the target class.
                return (Policy) ProtoParser.parse(Policy.class, new PolicyFactory(1), (byte[]) obj);
            }
            case 24: {
                return (Policy) ProtoParser.parse(Policy.class, new PolicyFactory(0), (byte[]) obj);
            }
            case 25: {
                return (RuntimeConfigData) ProtoParser.parse(RuntimeConfigData.class, new PolicyFactory(2), (byte[]) obj);
            }
            case 26:
                return ((ConfigFeature) obj).getTrackingId();
            case 27:
                return ((ConfigFeature) obj).getTrackingId();
            default: {
                // Any selector without its own case, including 3 and any value above 27, falls
                // here and reads the switch name of a ConfigFeature.
                return ((ConfigFeature) obj).getSwitchName();
            }
        }
    }

    public ConfigFunction(int selector) {
        this.selector = selector;
    }
}
