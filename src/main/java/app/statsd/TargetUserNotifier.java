package app.statsd;

import java.util.function.Consumer;

/**
 * Passes a changed target user to a {@link TargetUserListener}.
 */
public final class TargetUserNotifier implements Consumer {
    public final int targetUser;

    public TargetUserNotifier(int targetUser) {
        this.targetUser = targetUser;
    }

    /**
     * Each element is cast to TargetUserListener, so any other type in the set throws
     * ClassCastException.
     */
    @Override
    public final void accept(Object object) {
        ((TargetUserListener) object).onTargetUserChanged(this.targetUser);
    }
}
