package app.statsd;

import app.common.Policy;

/**
 * Informs the {@link SwitchPolicyManager} that a new policy is applied.
 */
public final class PolicyChangeListener implements PolicyListener {
    public final SwitchPolicyManager manager;

    public PolicyChangeListener(SwitchPolicyManager manager) {
        this.manager = manager;

    }

    /**
     * The policy argument is unused, and the manager is only told that a new policy exists.
     */
    @Override
    public final void onPolicyChanged(Policy policy) {
        this.manager.onPolicyApplied();
    }
}
