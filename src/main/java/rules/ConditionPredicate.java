/*
 * Stream predicate that keeps the switch keys with a set state in a given SwitchRule.
 */
package rules;

import java.util.function.Predicate;

/**
 * True for a key whose state in the rule is set (not 0).
 */
public final class ConditionPredicate implements Predicate {
    public final SwitchRule rule;
    public final int mode;

    public ConditionPredicate(SwitchRule rule, int mode) {
        this.rule = rule;
        this.mode = mode;
    }

    @Override
    public boolean test(Object key) {
        // States 1 and -1 both pass; only 0 fails. With SwitchStore, a missing key also reads 0.
        return rule.getState((String) key) != 0;
    }
}
