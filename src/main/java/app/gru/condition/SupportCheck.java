/*
 * Common contract for each condition: true means the device passes it.
 */
package app.gru.condition;

public abstract class SupportCheck {
    public abstract boolean isSupported();
}
