// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api;

/** Told when a transaction of the API has completed. */
public interface MobileKeysCallback {
    void onCompleted();
}
