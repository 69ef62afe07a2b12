/*
 * Abstraction of switch states that predicates can query: the keys, and the state of each key.
 */
package rules;

import java.util.Collection;

/**
 * A set of switch keys with their states.
 */
public interface SwitchRule {
    Collection<String> getConditions();

    int getState(String key);
}
