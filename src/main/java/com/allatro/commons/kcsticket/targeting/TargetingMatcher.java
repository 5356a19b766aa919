/*
 * Decides whether a set of targeting rules fits the current context by asking one AttributeLookup
 * per category. Rules within one category are alternatives, and every category named by a rule
 * must pass.
 */
package com.allatro.commons.kcsticket.targeting;

import com.allatro.api.v1.ticket.TargetingCategory;
import com.allatro.api.v1.ticket.TargetingData;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

public class TargetingMatcher {

    /**
     * Holds one flag per category ordinal and is reused by every matches call, so calls on one
     * instance must not overlap.
     */
    private final boolean[] matched;
    private final Map<TargetingCategory, AttributeLookup> lookups;

    public TargetingMatcher(Map<TargetingCategory, AttributeLookup> lookups) {
        matched = new boolean[TargetingCategory.values().length];
        this.lookups = lookups;
    }

    public boolean matches(TargetingData[] targetings) {
        // Without any targeting rules everything matches
        if (targetings == null || targetings.length <= 0) {
            return true;
        }

        // Categories with no rule start as true. A category with rules starts as false when a
        // lookup is registered for it, and stays true when none is registered, so its rules are
        // ignored.
        Arrays.fill(matched, true);
        for (TargetingData targeting : targetings) {
            TargetingCategory category = targeting.getCategory();
            matched[category.ordinal()] = !lookups.containsKey(category);
        }

        // For example, take rules A include x=1, A include x=2 and B exclude y=3, with lookups
        // giving x=2 and y=3. A becomes true through the second rule, B stays false, so the result
        // is false.
        for (TargetingData targeting : targetings) {
            TargetingCategory category = targeting.getCategory();
            matched[category.ordinal()] |= matchRule(targeting, lookups.get(category));
        }

        boolean matched = true;

        for (boolean m : this.matched) {
            matched &= m;
        }

        return matched;
    }

    /**
     * A null lookup fails the rule. In matches, that happens only for a category missing from the
     * map, whose flag is already true, or for one mapped to null.
     */
    protected static boolean matchRule(TargetingData targeting, AttributeLookup lookup) {
        if(lookup == null) {
            return false;
        }
        // Include rules pass when the looked-up value equals the rule value, and exclude rules
        // pass when it differs. Two nulls count as equal.
        if (targeting.isInclude()) {
            return Objects.equals(targeting.getValue(), lookup.lookup(targeting.getCondition()));
        } else {
            return !Objects.equals(targeting.getValue(), lookup.lookup(targeting.getCondition()));
        }
    }
}
