// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api;

public class MigrationException extends RuntimeException {
    public MigrationException(String message) { super(message); }

    public MigrationException(String message, Throwable cause) { super(message, cause); }
}
