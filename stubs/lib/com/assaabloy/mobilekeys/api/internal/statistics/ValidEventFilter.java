// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.internal.statistics;

import java.util.Set;

/** The names of the events that are passed on. */
public class ValidEventFilter {
    private final Set<String> events;

    public ValidEventFilter(Set<String> events) {
        this.events = events;
    }

    public Set<String> getEvents() { return events; }
}
