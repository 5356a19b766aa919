// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api;

public interface EventReceiver {
    void onEvent(Object event);
}
