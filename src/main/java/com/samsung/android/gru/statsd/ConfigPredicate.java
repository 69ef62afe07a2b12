/*
 * Tests one input object with a check chosen by the selector fixed at construction, for use as a
 * filter in Stream or Optional pipelines. Each selector expects one input type, such as a
 * ConfigFeature, a config record, a Map.Entry or an Optional, and a mismatch fails with
 * ClassCastException.
 */
package com.samsung.android.gru.statsd;

import com.samsung.android.gru.statsd.config.ConfigFeature;
import com.samsung.android.gru.statsd.config.StatsdConfigProvider;

import rules.ConditionPredicate;
import rules.SwitchRule;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

public final class ConfigPredicate implements Predicate {
	public final int selector;

	public ConfigPredicate(int selector) {
		this.selector = selector;
	}

	@Override
	public boolean test(Object o) {
		switch (this.selector) {
			case 0:
				return ((ConfigFeature) o).hasReport();
			case 1:
				return Objects.isNull((StatsdConfigProvider.ConfigEntry) o);
			case 2:
				// Only a strictly positive version passes, so a config whose version is 0 or
				// negative is rejected.
				return ((StatsdConfigProvider.ConfigInfo) o).version > 0;
			case 3:
				// Unboxing throws NullPointerException if the entry's value is null.
				return (Boolean) ((Map.Entry) o).getValue();
			case 4:
				return ((Optional) o).isPresent();
			case 5:
				SwitchRule task = (SwitchRule) ((Map.Entry) o).getValue();
				// Passes if at least one condition matches the rule; a rule whose condition list
				// is empty never passes.
				return task.getConditions().stream().anyMatch(new ConditionPredicate(task, 0));

			default:
				// Any other selector treats the input as an Integer and passes every nonzero
				// value, negative ones included.
				return ((Integer) o).intValue() != 0;
		}
	}
}
