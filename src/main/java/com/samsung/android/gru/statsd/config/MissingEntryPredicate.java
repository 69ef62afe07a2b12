/*
 * A Predicate whose mode selects the test: mode 0 checks map entries against the target map, and
 * any other mode asks SamplingGate.modelStartsWith whether the target gate matches a string.
 */
package com.samsung.android.gru.statsd.config;

import java.util.Map;
import java.util.function.Predicate;

import app.statsd.SamplingGate;

public final class MissingEntryPredicate implements Predicate {
    public final int mode;
    public final Object target;

    public MissingEntryPredicate(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean test(Object arg) {
        switch (this.mode) {
            case 0:
                Map map = (Map) this.target;
                Map.Entry entry = (Map.Entry) arg;
                // An entry is kept when its key is absent or the strings differ. A target of
                // {enabled=false} keeps the entry enabled=true, while a target of {enabled=true}
                // drops it.
                if (!map.containsKey(entry.getKey())
                        || ((String) map.get(entry.getKey())).compareTo((String) entry.getValue()) != 0) {
                    return true;
                }
                return false;
            default:
                return SamplingGate.modelStartsWith((SamplingGate) this.target, (String) arg);
        }
    }
}
