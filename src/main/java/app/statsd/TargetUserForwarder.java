/*
 * Passes target user callbacks to one of two managers: kind 0 casts target to StatsdConfigManager
 * and calls onUserChanged, and any other kind casts it to SwitchPolicyManager and calls
 * onTargetUserChanged, so target must match the kind.
 */
package app.statsd;

/**
 * Forwards target user changes to a {@link StatsdConfigManager} (kind 0) or a {@link SwitchPolicyManager}.
 */
public final class TargetUserForwarder implements TargetUserListener {
    public final int kind;
    public final Object target;

    public TargetUserForwarder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onTargetUserChanged(int targetUser) {
        switch (this.kind) {
            case 0: {
                ((StatsdConfigManager)this.target)
                        .onUserChanged(targetUser);
                break;
            }
            default: {
                ((SwitchPolicyManager)this.target)
                        .onTargetUserChanged(targetUser);
                break;
            }
        }
    }
}
