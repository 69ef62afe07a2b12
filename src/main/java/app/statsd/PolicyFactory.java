/*
 * Creates a new default object on each get call: a Policy for kind 0 or 1, and a RuntimeConfigData
 * for any other kind, including negative ones.
 */
package app.statsd;

import app.common.Policy;

import java.util.function.Supplier;

/**
 * Supplies an empty {@link Policy} (kind 0 and 1) or an empty {@link RuntimeConfigData}.
 */
public final class PolicyFactory implements Supplier {
    public final int kind;

    public PolicyFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        Object object;
        switch (this.kind) {
            case 0:
            case 1: {
                object = new Policy();
                return object;
            }
            default: {
                object = new RuntimeConfigData();
                return object;
            }
        }
    }
}
