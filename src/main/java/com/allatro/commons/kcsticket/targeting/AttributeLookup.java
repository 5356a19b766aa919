/*
 * Returns the current value of a named attribute, which TargetingMatcher compares with each rule's
 * value through Objects.equals.
 */
package com.allatro.commons.kcsticket.targeting;

public interface AttributeLookup {

    String lookup(String name);
}
