// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.ble;

public class ServiceNotInForegroundException extends IllegalStateException {
    public ServiceNotInForegroundException(String message) { super(message); }
}
